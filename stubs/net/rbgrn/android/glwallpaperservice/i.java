/*
 * Stand-in for the GL wallpaper engine of the GL wallpaper library that CrystalBallEngine extends;
 * no registry serves that library under these names, and the GL device it drives is missing here.
 * It has no GL thread and no drawing loop: it keeps the config chooser and the renderer, hands the
 * surface's creation and size to the renderer through a GL10 that does nothing, and pauses (a())
 * when the wallpaper is hidden and resumes (b()) when it is shown.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class i extends WallpaperService.Engine {
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	private c configChooser;
	private GLSurfaceView.Renderer renderer;

	public i(WallpaperService service) {
		service.super();
	}

	public void a(c configChooser) {
		this.configChooser = configChooser;
	}

	public void a(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	/** Sets the render mode; with no GL thread there is nothing to set. */
	public void c() {
	}

	/** Pause: called when the wallpaper is hidden. */
	public void a() {
	}

	/** Resume: called when the wallpaper is shown. */
	public void b() {
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) b();
		else a();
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
