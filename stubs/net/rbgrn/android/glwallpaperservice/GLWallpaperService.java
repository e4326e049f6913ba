/*
 * Stand-in for GLWallpaperService, the GL wallpaper library that ChristmasCrystalBall and its
 * CrystalBallEngine are built on; no registry serves that library, and the GL device it drives is
 * missing here. GLEngine has no GL thread, no EGL config to choose and no drawing loop: it keeps
 * the renderer, hands the surface's creation and size to it through a GL10 that does nothing, and
 * pauses when the wallpaper is hidden and resumes when it is shown.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Hands surface creation and size straight to the renderer, with a do-nothing GL10 and a null
 * config, where the library uses its own GL thread and a chosen EGLConfig.
 */
public abstract class GLWallpaperService extends WallpaperService {
	public class GLEngine extends WallpaperService.Engine {
		public static final int RENDERMODE_CONTINUOUSLY = 1;

		private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
		private GLSurfaceView.Renderer renderer;

		/** With no EGL here there is no config to choose. */
		public void setEGLConfigChooser(boolean needDepth) {
		}

		public void setRenderer(GLSurfaceView.Renderer renderer) {
			this.renderer = renderer;
		}

		/** With no GL thread there is no render mode to set. */
		public void setRenderMode(int renderMode) {
		}

		/** Called when the wallpaper is hidden. */
		public void onPause() {
		}

		/** Called when the wallpaper is shown. */
		public void onResume() {
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) onResume();
			else onPause();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			renderer.onSurfaceCreated(gl, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderer.onSurfaceChanged(gl, width, height);
		}
	}
}
