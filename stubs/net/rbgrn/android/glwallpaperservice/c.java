/*
 * Stand-in for the EGL config chooser of the GL wallpaper library that CrystalBallEngine is built
 * on; no registry serves that library under these names. It only keeps what the engine asks for,
 * since this host has no EGL to choose a config from.
 */
package net.rbgrn.android.glwallpaperservice;

public class c {
	final boolean withDepthBuffer;

	public c(boolean withDepthBuffer) {
		this.withDepthBuffer = withDepthBuffer;
	}
}
