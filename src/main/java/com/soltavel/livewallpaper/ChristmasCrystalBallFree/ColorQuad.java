/*
 * Holds one colored rectangle for OpenGL ES 1.x: two triangles over four corners at z -10.5, each
 * corner with its own RGBA color, so the fill can be a vertical gradient. The constructor builds
 * the index and color buffers and calls setSize for the vertex buffer. The color setters change
 * the color array and rebuild its buffer, and draw hands all three buffers to GL. The corner order
 * is top-left, top-right, bottom-right, bottom-left, and both the index list and the color layout
 * rely on it.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class ColorQuad {

	private float[] vertices;
	private short[] indices;
	/**
	 * Sixteen floats, one RGBA set per corner in vertex order: the first eight color the top edge
	 * and the last eight the bottom edge.
	 */
	private float[] colors;

	private FloatBuffer vertexBuffer;
	private int indexCount;
	private FloatBuffer colorBuffer;
	private ShortBuffer indexBuffer;

	public ColorQuad(boolean landscape, float scale) {

		vertices = new float[] {
				-5.5f, 13.0f, -10.5f, 
				5.5f, 13.0f, -10.5f, 
				5.5f, -13.0f, -10.5f,
				-5.5f, -13.0f, -10.5f, };

		indices = new short[] { 
				0, 1, 2,
				0, 2, 3 };

		// The top corners start opaque black and the bottom corners opaque (1, 0.5, 0).
		colors = new float[] { 0.0f, 0.0f, 0.0f, 1.0f,  
							   0.0f, 0.0f, 0.0f, 1.0f,  
							   1.0f, 0.5f, 0.0f, 1.0f,
							   1.0f, 0.5f, 0.0f, 1.0f };

		// This must run after vertices is assigned, because it writes into that array and builds
		// vertexBuffer from it.
		this.setSize(landscape, scale);
		indexCount = indices.length;

		// Each short takes two bytes, so the 6 indices need 12 bytes.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(indexCount * 2);
		byteBuf.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuf.asShortBuffer();
		indexBuffer.put(indices);
		((Buffer) indexBuffer).position(0);

		byteBuf = ByteBuffer.allocateDirect(colors.length * 2 * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		colorBuffer = byteBuf.asFloatBuffer();
		colorBuffer.put(colors);
		((Buffer) colorBuffer).position(0);
	}
	
	/**
	 * Only corners 2 and 3, the bottom edge, change, so the top keeps its color. Each call
	 * allocates a new direct buffer.
	 */
	public final void setLowerColors(float red, float green, float blue, float alpha) {
		// R, G, B and alpha
		colors[8] = red;
		colors[9] = green;
		colors[10] = blue;
		colors[11] = alpha;

		colors[12] = red;
		colors[13] = green;
		colors[14] = blue;
		colors[15] = alpha;

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(colors.length * 2 * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		colorBuffer = byteBuf.asFloatBuffer();
		colorBuffer.put(colors);
		((Buffer) colorBuffer).position(0);
	}

	/**
	 * Only the color array state is switched here, so the caller must already have the vertex
	 * array enabled. Blending follows enableAlpha during this draw and is switched back on at the
	 * end, whatever the argument was.
	 */
	public final void draw(GL10 gl, boolean enableAlpha) {
		if (enableAlpha)
			gl.glEnable(GL10.GL_BLEND);
		else
			gl.glDisable(GL10.GL_BLEND);

		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT,
				indexBuffer);

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
	}

	/**
	 * Half-width is 14.5 * scale in landscape and 5.5 * scale otherwise, so scale 2 gives 29
	 * or 11. The height stays 26.
	 */
	public final void setSize(boolean landscape, float scale) {
		if (landscape) {
			vertices[0] = -14.5f * scale;
			vertices[1] = 13.0f;
			vertices[2] = -10.5f;
			vertices[3] = 14.5f * scale;
			vertices[4] = 13.0f;
			vertices[5] = -10.5f;
			vertices[6] = 14.5f * scale;
			vertices[7] = -13.0f;
			vertices[8] = -10.5f;
			vertices[9] = -14.5f * scale;
			vertices[10] = -13.0f;
			vertices[11] = -10.5f;
		} else {
			vertices[0] = -5.5f * scale;
			vertices[1] = 13.0f;
			vertices[2] = -10.5f;
			vertices[3] = 5.5f * scale;
			vertices[4] = 13.0f;
			vertices[5] = -10.5f;
			vertices[6] = 5.5f * scale;
			vertices[7] = -13.0f;
			vertices[8] = -10.5f;
			vertices[9] = -5.5f * scale;
			vertices[10] = -13.0f;
			vertices[11] = -10.5f;
		}

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
	}
	
	/**
	 * Gives all four corners one color for a flat fill; a later setLowerColors call brings the
	 * gradient back.
	 */
	public final void setAllColors(float red, float green, float blue, float alpha) {

		// R, G, B and alpha
		colors[0] = red;
		colors[1] = green;
		colors[2] = blue;
		colors[3] = alpha;

		colors[4] = red;
		colors[5] = green;
		colors[6] = blue;
		colors[7] = alpha;

		colors[8] = red;
		colors[9] = green;
		colors[10] = blue;
		colors[11] = alpha;

		colors[12] = red;
		colors[13] = green;
		colors[14] = blue;
		colors[15] = alpha;

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(colors.length * 2 * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		colorBuffer = byteBuf.asFloatBuffer();
		colorBuffer.put(colors);
		((Buffer) colorBuffer).position(0);
	}
}
