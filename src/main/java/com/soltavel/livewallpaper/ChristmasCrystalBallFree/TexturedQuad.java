/*
 * Builds vertex, texture-coordinate and index buffers for either a flat textured rectangle at z
 * -11 or a curved strip of radius 11, for OpenGL ES 1.x. Drawing follows a fixed order: beginDraw
 * binds this quad's arrays, draw issues the triangles and may repeat, and the static endDraw
 * switches the texture-coordinate array off. No method here enables the vertex array state, so the
 * caller must.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TexturedQuad {

	private int indexCount;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;

	public TexturedQuad(float width, float height, float texX0, float texY0, boolean flip, boolean circle) {
		float baseSize = 22.5f;
		// Sizes scale from 22.5 units, so width 1 gives a half-width of 11.25. A width of exactly
		// 1.7 is set to 20 instead of 19.125.
		float halfWidth = baseSize * width / 2.0f;
		float halfHeight = baseSize * height / 2.0f;
		
		if (width == 1.7f) halfWidth = 20.0f;

		float[] vertices;
		float[] texCoords;
		short[] indices ;
		
		// The curved strip ignores the size, texture and flip arguments.
		if (circle) {			
			  vertices = circleVertices();
			    indices = buildIndices();
			    texCoords = buildTexCoords();
		} else {

	    vertices = new float[] { 
	      -halfWidth,  halfHeight, -11F, 
	       halfWidth,  halfHeight, -11F, 
	       halfWidth, -halfHeight, -11F, 
	      -halfWidth, -halfHeight, -11F, 
	    };

	    indices = new short[] { 
	       0, 1, 2,
	       0, 2, 3  
	    };


	    if (flip) {
	      // Selects a centred window of the texture: texX0 0.6 gives x from 0.2 to 0.8. Without
	      // flip, the window runs from 0 to texX0 and texY0.
	      float x0 = (1.0f - texX0) / 2;
	      float y0 = (1.0f - texY0) / 2;
	      float x1 = 1.0f - x0;
	      float y1 = 1.0f - y0;
	      texCoords = new float[] { 
	        x0, y0,    
	        x1, y0,
	        x1, y1,
	        x0, y1,
	      };
	    } else {
	      texCoords = new float[] {
	        0.0f, 0.0f,  
	        texX0, 0.0f,
	        texX0, texY0,
	        0.0f, texY0,
	      };
	    }
	}

    this.indexCount = indices.length;

    ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
    byteBuf.order(ByteOrder.nativeOrder());
    vertexBuffer = byteBuf.asFloatBuffer();
    vertexBuffer.put(vertices);
    ((Buffer) vertexBuffer).position(0);

    byteBuf = ByteBuffer.allocateDirect(indices.length * 2);
    byteBuf.order(ByteOrder.nativeOrder());
    indexBuffer = byteBuf.asShortBuffer();
    indexBuffer.put(indices);
    ((Buffer) indexBuffer).position(0);

    byteBuf = ByteBuffer.allocateDirect(texCoords.length * 2 * 4);
    byteBuf.order(ByteOrder.nativeOrder());
    texCoordBuffer = byteBuf.asFloatBuffer();
    texCoordBuffer.put(texCoords);
    ((Buffer) texCoordBuffer).position(0);
	}

	private static float[] circleVertices() {
		 // length is (51 * 3) x sides
	    float[] v = new float[51 * 3 * 2];

	    int index = 0;
	    // Builds 51 columns at 3 degree steps from 15 to 165 degrees, with x = -11 cos and z = -11
	    // sin. The strip spans about ±10.6 in x and reaches z -11 in the middle. The first 51
	    // vertices form the row at y 11 and the next 51 the row at y -11.
	    for (double theta = 15.0d; index < 51 * 3; theta += 3.0d) {		    
	      float z = -(float)(Math.sin(Math.toRadians(theta)) * 11F);
	      
	      // side A
	      v[index]     = -(float)(Math.cos(Math.toRadians(theta)) * 11F);
	      v[index + 1] = 11F;
	      v[index + 2] = z;
	      
	      // side B
	      v[index + 51 * 3]     = -(float)(Math.cos(Math.toRadians(theta)) * 11F);
	      v[index + 51 * 3 + 1] = -11F;
	      v[index + 51 * 3 + 2] = z;
	      
	      index += 3;
	    }

	    return v;
	  }
	
	/**
	 * Leaves GL_TEXTURE_2D enabled and blending on.
	 */
	public static void endDraw(GL10 gl) {
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
	}
	
	private static short[] buildIndices() {
		  short[] i = new short[50 * 6];

		  // Each of the 50 gaps between columns gets two triangles joining top vertex x to bottom
		  // vertex y = x + 51. The last pair reaches index 101, the final vertex.
		  for (int x = 0, y = 50+1, a = 0; a < i.length; x += 1, y += 1, a += 6) {
	      i[a+0] = (short)(x+0);
	      i[a+1] = (short)(x+1);
	      i[a+2] = (short)(y+1);
	      i[a+3] = (short)(x+0);
	      i[a+4] = (short)(y+1);
	      i[a+5] = (short)(y+0);
	    }

	    return i;
	  }
	
	private static float[] buildTexCoords() {
	    // length is (51 * 2) x sides
	    float[] t = new float[51 * 2 * 2];
	     
	    float x = 0.0f;
	    for (int a = 0; a < 51 * 2; a += 2) {
	      t[a + 0] = x;
	      t[a + 1] = 0.0f;
	      
	      t[a + 0 + 51 * 2] = x;
	      t[a + 1 + 51 * 2] = 1.0f;
	      // Steps of 0.02 over 50 gaps take u from 0 to about 1, with v 0 on the top row and 1 on
	      // the bottom row.
	      x += 0.02f;
	    }
	    
	    return t;
	  }


	public final void beginDraw(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
	}

	public final void draw(GL10 gl) {
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount,
				GL10.GL_UNSIGNED_SHORT, indexBuffer);
	}

}
