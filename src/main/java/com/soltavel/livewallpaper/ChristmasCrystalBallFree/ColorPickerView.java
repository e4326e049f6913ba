/*
 * Keeps the colour as hue, saturation, value and alpha, and turns touches into new values of
 * these. refresh lays the panels out around a fixed margin, and every touch and marker is measured
 * against those rectangles, so refresh must run after each size change and each setColor. Only the
 * panel hit by ACTION_DOWN reacts to later moves. Each change is rebuilt into an ARGB int and sent
 * to the OnColorChangedListener.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour by touch: a saturation (left to right) and value (top to bottom) square, a hue
 * bar beside it (360 at the top to 0 at the bottom) and, where alpha is asked for, an alpha bar
 * below them (opaque at the left). Each colour picked is reported to the listener.
 */
public class ColorPickerView extends View {
	/** Space around and between the panels, in dp. */
	private static final float PANEL_SPACING = 10f;
	private static final float HUE_PANEL_WIDTH = 30f;
	private static final float ALPHA_PANEL_HEIGHT = 20f;

	/**
	 * Display density; every dp constant is multiplied by it, so the panels keep their physical
	 * size.
	 */
	private final float density;
	private final Paint paint = new Paint();
	private final RectF satValRect = new RectF();
	private final RectF hueRect = new RectF();
	private final RectF alphaRect = new RectF();
	/** The panel that the current touch began on; it alone follows the touch. */
	private RectF touchedPanel;
	private float hue;
	private float sat;
	private float val;
	private int alpha = 0xFF;
	private boolean showAlpha;
	private OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	/** The space kept around the panels, in pixels. */
	public float getDrawingOffset() {
		return PANEL_SPACING * density;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/** Starts from the given colour, with the alpha bar when showAlpha is set. */
	public void setColor(int color, boolean showAlpha) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		sat = hsv[1];
		val = hsv[2];
		// Without the alpha bar, alpha is forced to opaque, so 0x80FF0000 is treated as
		// 0xFFFF0000.
		alpha = showAlpha ? Color.alpha(color) : 0xFF;
		this.showAlpha = showAlpha;
		refresh();
		// The listener hears the starting colour at once, before any touch.
		if (listener != null) listener.onColorChanged(getColor());
	}

	/** Lays the panels out for the view's size and draws again. */
	public void refresh() {
		float offset = getDrawingOffset();
		// Example at density 1 on a 320 by 240 view: offset 10, hue bar x 280 to 310, square x 10
		// to 270, both spanning y 10 to 230. With the alpha bar, the bar takes y 210 to 230 and
		// the other two panels end at y 200.
		float bottom = getHeight() - offset;
		if (showAlpha) {
			alphaRect.set(offset, bottom - ALPHA_PANEL_HEIGHT * density, getWidth() - offset, bottom);
			bottom = alphaRect.top - offset;
		}
		hueRect.set(getWidth() - offset - HUE_PANEL_WIDTH * density, offset, getWidth() - offset, bottom);
		satValRect.set(offset, offset, hueRect.left - offset, bottom);
		invalidate();
	}

	private int getColor() {
		return Color.HSVToColor(alpha, new float[] { hue, sat, val });
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Only ACTION_DOWN picks the panel. Returning false for a press outside every panel lets
		// the view skip the rest of that gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (satValRect.contains(x, y)) touchedPanel = satValRect;
			else if (hueRect.contains(x, y)) touchedPanel = hueRect;
			else if (showAlpha && alphaRect.contains(x, y)) touchedPanel = alphaRect;
			else touchedPanel = null;
		}
		if (touchedPanel == null) return false;

		// Moves go to the panel first pressed even when they leave it, and fraction clamps them.
		// For example, on a hue bar from y 10 to 230, a touch at y 120 gives fraction 0.5 and hue
		// 180.
		if (touchedPanel == satValRect) {
			sat = fraction(x, satValRect.left, satValRect.width());
			val = 1f - fraction(y, satValRect.top, satValRect.height());
		} else if (touchedPanel == hueRect) {
			hue = 360f - 360f * fraction(y, hueRect.top, hueRect.height());
		} else {
			// The left end is opaque: fraction 0 gives 255 and fraction 1 gives 0.
			alpha = Math.round(0xFF - 0xFF * fraction(x, alphaRect.left, alphaRect.width()));
		}
		invalidate();
		if (listener != null) listener.onColorChanged(getColor());
		return true;
	}

	/** Where position lies along a panel, from 0 to 1; a touch past its ends counts as the end. */
	private static float fraction(float position, float start, float length) {
		return Math.max(0f, Math.min(1f, (position - start) / length));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int pureHue = Color.HSVToColor(new float[] { hue, 1f, 1f });
		// The horizontal white-to-hue gradient, multiplied by the vertical white-to-black one,
		// gives at each point the colour of that saturation and value.
		paint.setShader(new ComposeShader(
				new LinearGradient(satValRect.left, 0, satValRect.right, 0, Color.WHITE, pureHue, Shader.TileMode.CLAMP),
				new LinearGradient(0, satValRect.top, 0, satValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP),
				PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(satValRect, paint);

		int[] hues = new int[7];
		// Seven stops run from 360 down to 0 every 60 degrees and are spaced evenly, since the
		// positions are null. Red therefore appears at both ends, matching hue 360 at the top and
		// 0 at the bottom.
		for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[] { 360f - 60f * i, 1f, 1f });
		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);

		if (showAlpha) {
			paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
					getColor() | 0xFF000000, getColor() & 0x00FFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(alphaRect, paint);
		}
		// The shader is cleared so the markers draw in plain grey.
		paint.setShader(null);

		// Markers at the picked saturation and value, hue and alpha.
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		canvas.drawCircle(satValRect.left + sat * satValRect.width(), satValRect.top + (1f - val) * satValRect.height(), 5 * density, paint);
		float hueY = hueRect.top + (1f - hue / 360f) * hueRect.height();
		canvas.drawLine(hueRect.left, hueY, hueRect.right, hueY, paint);
		if (showAlpha) {
			float alphaX = alphaRect.left + (1f - alpha / 255f) * alphaRect.width();
			canvas.drawLine(alphaX, alphaRect.top, alphaX, alphaRect.bottom, paint);
		}
		// Fill style is restored for the next draw, whose gradients are filled.
		paint.setStyle(Paint.Style.FILL);
	}
}
