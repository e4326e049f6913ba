package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/*
 * Helper class to render the snowflakes
 */
public final class SnowRenderer {
	private FloatBuffer vertexBuffer;					// Buffer for vertex-array
	private ShortBuffer indexBuffer;					// Buffer for index-array
	private FloatBuffer texCoordBuffer;					// Buffer for texture-coords-array
	private FloatBuffer colorBuffer;					// Buffer for coloring-coords-array
	private int count = 50;								// Number of particles
	private float[] vertices;							// A vertex is one point in a triangle.
	private float[] texCoords;							// Array for full texture coordinates
	private float[] colors;								// Array for full color coordinates
	/**
	 * Per flake: [0..2] x, y, z; [3] quad size; [4] own sideways drift; [5] own fall speed; [6]
	 * rotation angle in degrees; [7] upward push; [8] sideways push. Slots 6 to 8 start at zero.
	 * The constructor replaces this 50-flake array with one of numFlakes entries.
	 */
	private float[][] flakes = new float[count][9];		// Contains information about all snowflakes
	private short[] indices;							// Which vertex to render
	private ByteBuffer vertexBytes = null;				// Vertex bytes
	private Random random;								// Required for randomized positions
	private float speedScale = 1.0f;		
	private float windSpeed;
	private float fallSpeed;
	private int mode = 0;

	/**
	 * Indices are shorts, so numFlakes may be at most 8192 (last vertex index 4 * numFlakes - 1
	 * must fit 32767). Zero flakes gives empty buffers and draws nothing. textureMode 0 picks
	 * atlas coordinates, any other value the whole texture; values above 1 also make draw rotate
	 * the quads.
	 */
	public SnowRenderer(int numFlakes, int textureMode) {
		count = numFlakes;
		vertices = new float[count * 3 * 4];						// Array of vertices, each particle has 4 points with the respective x,y,z position
		flakes = createFlakes(count);								// Generate the flakes objects
		// buildQuads reads flakes, so it must run after createFlakes.
		buildQuads();
				
		mode = textureMode;
		if(textureMode == 0){
			texCoords = buildAtlasTexCoords(flakes.length * 8);
		} else {
			texCoords = buildUnitTexCoords(flakes.length * 8);
		}
		
		colors = buildColors(flakes.length * 16);													// Generate the colors
		indices = buildIndices(flakes.length * 6);													// Generate the rendering order

		// Kept in a field because rebuildBuffer rewrites these same bytes every frame.
		vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);				// We need a FloatBuffer for OpenGL so we create one
		vertexBytes.order(ByteOrder.nativeOrder());									// The byte order has to be same as the hardware
		vertexBuffer = vertexBytes.asFloatBuffer();									// Create a float-view on the array of bytes
		vertexBuffer.put(vertices);													// Convert a float to a byte and store it into the buffer
		vertexBuffer.position(0);													// Prepare for reading

		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);				// Do the same for the buffer with the index-array (2 bytes for a short)
		ibb.order(ByteOrder.nativeOrder());											// The byte order has to be same as the hardware
		indexBuffer = ibb.asShortBuffer();											// Create a short-view on the array of bytes
		indexBuffer.put(indices);													// Convert a short to a byte and store it into the buffer
		indexBuffer.position(0);													// Prepare for reading
		
		// Texture coordinates and colors are filled only here and never change afterwards.
		ibb = ByteBuffer.allocateDirect(texCoords.length * 2 * 4);					// Now create a ByteBuffer for the texture coords.
		ibb.order(ByteOrder.nativeOrder());											// Align the byte order to the hardware
		texCoordBuffer = ibb.asFloatBuffer();										// Give us also a float array for OpenGL
		texCoordBuffer.put(texCoords);												// Store texCoords into buffer
		texCoordBuffer.position(0);													// Prepare for reading
		
		ibb = ByteBuffer.allocateDirect(colors.length * 2 * 4);						// Now create a ByteBuffer for the colors
		ibb.order(ByteOrder.nativeOrder());											// Align the byte order to the hardware							
		colorBuffer = ibb.asFloatBuffer();											// Give us also a float array for OpenGL
		colorBuffer.put(colors);													// Store colors into buffer
		colorBuffer.position(0);													// Prepare for reading
    }

    /*
     * Builds axis-aligned quads from the snowflake positions
     */
    private void buildQuads() {
        // Writes an unrotated square of side [3] centred on each flake at its z, corners
        // upper-left, upper-right, lower-right, lower-left to match buildIndices. Example: x 1, y
        // 2, size 0.3 gives (0.85, 2.15), (1.15, 2.15), (1.15, 1.85), (0.85, 1.85).
        float x, y;
        float halfSize;
        for (int i = 0, vi = 0; i < count * 3 * 4; i += 3 * 4, vi++) {
            halfSize = flakes[vi][3] / 2;
            x = flakes[vi][0];
            y = flakes[vi][1];
            vertices[i    ] = x - halfSize;
            vertices[i + 1] = y + halfSize;
            vertices[i + 2] = flakes[vi][2];
            vertices[i + 3] = x + halfSize;
            vertices[i + 4] = y + halfSize;
            vertices[i + 5] = flakes[vi][2];
            vertices[i + 6] = x + halfSize;
            vertices[i + 7] = y - halfSize;
            vertices[i + 8] = flakes[vi][2];
            vertices[i + 9] = x - halfSize;
            vertices[i + 10] = y - halfSize;
            vertices[i + 11] = flakes[vi][2];
        }
    }
    
    /*
     * Creates sparse flakes
     */
    private float[][] createFlakes(int num) {
        // Spawn ranges: x in [-8, 8), y in [-6, 6), z in [0, 8), size always 0.3, drift [4] in
        // [-0.24, 0.24), fall [5] in [-0.3, -0.1), so every flake starts falling. Slots 6 to 8
        // stay zero.
        float[][] p = new float[num][9];
        random = new Random();
        
        for (int c = 0; c < num; c++) {
            p[c][0] = random.nextFloat() * 16F + -8F;
            p[c][1] = random.nextFloat() * 12F + -6F;
            p[c][2] = random.nextFloat() * 8F + 0F;
            p[c][3] = .3f;

            p[c][4] = random.nextFloat() * (.24F - -.24F) + -.24F;
            p[c][5] = random.nextFloat() * (-.1F - -.3F) + -.3F;
        }
        return p;
    }
    
    /*
     * Returns the rendering order
     */
    private static short[] buildIndices(int size) {
        // Two triangles per flake, (0,1,2) and (0,2,3), sharing the diagonal from the first to the
        // third corner.
        short idx[] = new short[size];
        for (int i = 0, vi = 0; i < idx.length; i += 6, vi += 4) {
            idx[i    ] = (short) vi;
            idx[i + 1] = (short) (vi + 1);
            idx[i + 2] = (short) (vi + 2);
            idx[i + 3] = (short) vi;
            idx[i + 4] = (short) (vi + 2);
            idx[i + 5] = (short) (vi + 3);
        }
        return idx;
    }
    
    /*
     * Returns the texture coordinates covering the whole texture
     */
    private static float[] buildUnitTexCoords(int size) {
        // Corners get (0,0), (1,0), (1,1), (0,1), so the first corner maps to t 0, whereas the
        // atlas version maps it to t 1.
        float texcoor[] = new float[size];
        
        for (int i = 0, vi = 0; i < texcoor.length; i += 8, vi += 4) {
            texcoor[i    ] = 0.0f;
            texcoor[i + 1] = 0.0f;	
            texcoor[i + 2] = 1.0f;	
            texcoor[i + 3] = 0.0f;	
            texcoor[i + 4] = 1.0f;	
            texcoor[i + 5] = 1.0f;	
            texcoor[i + 6] = 0.0f;	
            texcoor[i + 7] = 1.0f;	
        }

        return texcoor;
    }
    
    /*
     * Returns the texture coordinates, cycling through the four snowflake images of the atlas
     */
    private static float[] buildAtlasTexCoords(int size) {
    	// Flake n uses the quarter-width column starting at 0.25 * (n % 4); snowType runs 1, 2, 3,
    	// 4 and wraps to 1 because it is set to 0 before the increment. Upper corners take t 1,
    	// lower corners t 0.
    	float texcoor[] = new float[size];
        int i = 0;
        int snowType = 1;
        float snowOffset = 0.25f;
        
        for (int vi = 0; i < texcoor.length; i += 8, vi += 4) {
        	float snowLeft;
        	if(snowType == 1){
        		snowLeft = 0;
        	} else if(snowType == 2){
        		snowLeft = 0.25f;
        	} else if(snowType == 3){
        		snowLeft = 0.5f;
        	} else {
        		snowLeft = 0.75f;
        		snowType=0;
        	}
        	
            texcoor[i    ] = snowLeft;
            texcoor[i + 1] = 1.0f;	
            texcoor[i + 2] = snowLeft + snowOffset;
            texcoor[i + 3] = 1.0f;	
            texcoor[i + 4] = snowLeft + snowOffset;	
            texcoor[i + 5] = 0.0f;	
            texcoor[i + 6] = snowLeft;	
            texcoor[i + 7] = 0.0f;	
        	snowType++;
        }
        return texcoor;
    }    
    
    /*
     * Returns the coloring values
     */
    private static float[] buildColors(int size) {
    	// One random grey per flake, copied to all four corners as RGBA, so alpha equals
    	// brightness. nextInt(5) + 5 gives 5 to 9, i.e. 0.5 to 0.9 in steps of 0.1.
    	float rgba[] = new float[size];
        
        for (int i = 0, vi = 0; i < rgba.length; i += (4 * 4), vi += 4) {
        	// Colour between 0.5 and 0.9
        	float colour = ((float)(new Random()).nextInt(5) + 5)/10.0f;
        	rgba[i    ] = colour;		// Red
            rgba[i + 1] = colour;		// Green	
        	rgba[i + 2] = colour;		// Blue	
            rgba[i + 3] = colour;		// Alpha
            
            rgba[i + 4] = colour;	
            rgba[i + 5] = colour;	
            rgba[i + 6] = colour;	
            rgba[i + 7] = colour;
            
            rgba[i + 8] = colour;	
            rgba[i + 9] = colour;	
            rgba[i + 10] = colour;	
            rgba[i + 11] = colour;
            
            rgba[i + 12] = colour;	
            rgba[i + 13] = colour;	
            rgba[i + 14] = colour;	
            rgba[i + 15] = colour;	
        }
        return rgba;
 
    }	
    
    /*
     * Calculates the wind and fall speed.
     */
    public final void setForces(float fspeedX, float fspeedY) {
        // Only a force above 10.5 kicks the flakes, replacing any earlier push. With excess e =
        // fspeedY - 10.5, upward push [7] is random in [e, e + 2) and sideways push [8] is random
        // in [-2, 2) times e / 4.5; fspeedY 15 gives [7] in [4.5, 6.5) and [8] in [-2, 2).
        if (fspeedY > 10.5f) {
			random = new Random();
            for (int c = 0; c < count; c++) {
            	flakes[c][7] = random.nextFloat() * (((fspeedY-10.5f) + 2) - (fspeedY-10.5f)) + ((fspeedY-10.5f));
            	
            	// Random sideways push scaled by the excess force
            	flakes[c][8] = ((random.nextFloat() * (2f - -2.0f) + -2.0f)) * ((fspeedY-10.5f)/4.5f);
            }
        }

        // Positive values are damped three times more: 12 gives fallSpeed 1, -12 gives -3.
        // fallSpeed is subtracted from each flake's vertical speed, so negative values push flakes
        // up.
        if(fspeedY > 0) {
            fallSpeed = (fspeedY / 12.0f);
        } else {
            fallSpeed = (fspeedY / 4.0f);
        }

        // Sign is inverted: fspeedX 10 gives windSpeed -2.
        windSpeed = (fspeedX / -5.0f);
    }	
    
    /*
	 * Updates every snowflake. No hardcore mathematics here just some
	 * assignments and casting.
	 */
	public final void updateFlakes(float interpolation, boolean enable_tornado, boolean enable_limit, float wallWidth, float wallFloor) {
        float lx, ty;
        // Acts as the time step for every movement below.
        float speed = interpolation * speedScale;
        float stopSnow = -3.8f;
        float refUpper = 6.0f;
        
        for (float[] st : flakes) {
            // stop falling if it's below the bottle
        	float stopTmp = stopSnow + ( st[2] / 3.0f) ;
        	// Side limit is plus or minus (wallWidth + sideOff); sideOff shrinks as z grows, e.g.
        	// z 8 and wallFloor 0.1 give 0.2.
        	float sideOff = ( 10.0f - st[2] ) * wallFloor;
        	
        	if(enable_limit){
        		// With the limit on, the floor is 0.5 lower and a flake passing it is respawned
        		// instead of resting.
        		stopTmp -= 0.5f;
        	} 
        	
            // A flake moves when the limit is on, while it is above its floor, or when its net
            // vertical speed is zero or upward; otherwise it rests where it is.
            if (enable_limit || (st[1] >= stopTmp || (st[5] + st[7]) - fallSpeed >= 0.0f)) {
                ty = st[5] + st[7] - fallSpeed;

                if (enable_tornado) {
                    // Own drift plus wind, applied only while the flake is inside the side limit
                    // it is heading for.
                    lx = st[4] + windSpeed;
                    // fly right direction               
                    if (lx > 0 && st[0] < wallWidth + sideOff) {
                        st[0] += lx * speed;
                        // fly into the left direction
                    } else if (lx < 0 && st[0] > -(wallWidth + sideOff)) {
                        st[0] += (lx) * speed;
                    }
                } else if (windSpeed > 0 && st[0] < wallWidth + sideOff) {
                    // only the wind moves the flake sideways
                    st[0] += windSpeed * speed;
                } else if (windSpeed < 0 && st[0] > -(wallWidth + sideOff)) {
                    st[0] += windSpeed * speed;
                }
                
                // calculate the tornadoIntensity
                // make sure it's not comming back
                // this will gradually decrease the intensity of the windspeed 
                // around the snowflake
                if(st[8] > 0.0f && st[0] < (wallWidth + sideOff)){
                    st[0] += (st[8] * speed);
                    // The push shrinks by 1 per unit of speed and is clamped at zero so it never
                    // reverses.
                    st[8] -= (1 * speed);
                    if(st[8] < 0){
                        st[8] = 0;
                    }
                } else if(st[8] < 0.0f && st[0] > -(wallWidth + sideOff)){
                    st[0] += (st[8] * speed);
                    st[8] += (1 * speed);
                    if(st[8] > 0){
                        st[8] = 0;
                    }
                } else {
                	// Zero push, or a flake already at the wall, clears the push.
                	st[8] = 0;
                }
                
                // fall by the flake's own speed, the upward push and the fall speed
                st[1] += ty * speed;
                
                // Let the upward push fade out
                if(st[7] > 0.0f){
                	// Decays by the fraction speed each step, e.g. 0.1 removes a tenth. Results
                	// under 0.005, including negatives when speed exceeds 1, end the push, as does
                	// rising above y 6.
                	st[7] -= st[7] * speed;
                    if(st[7] < 0.005f || st[1] > refUpper){
                    	st[7] = 0;
                    }
                }                

                // respawn at the top once the flake leaves the bottle
                if ((st[1] < stopTmp || st[0] > 11.0f || st[0] < -11.0f) && enable_limit) {
                    // Respawn happens only with the limit on: x in [-8, 8), y in [4, 6), upward
                    // push cleared; z, size and other slots are kept.
                    random = new Random();
                    st[0] = random.nextFloat() * 16F + -8F;
                    st[1] = random.nextFloat() * (6F - 4F) + 4F;
                    st[7] = 0;
                }
            }
        }
    }
    
    /*
     * Set the speed of the movement.
     */
    public final void setSpeed(int speed) {
        // 10 gives rate 1.0, 5 gives half, 0 freezes all motion.
        speedScale = (float) speed / 10F;
    }    
	
    /*
     * Sets up the array pointers.
     */
    public final void setupPointers(GL10 gl) {
		// The pointers stay valid while vertices change because rebuildBuffer writes into the same
		// bytes the vertex pointer refers to.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glEnable(GL10.GL_TEXTURE_2D);										
		
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    }
    
    /*
     * Renders the snowflake.
     */
    public final void draw(GL10 gl, float timeInterval) {
        // Rendering of the vertices for all calculated flakes/particles
    	// -3.8f = starting point of the particle from the bottom
    	if(mode > 1){
	    	// Each quad is rebuilt around its centre from its angle [6].
	    	for (int i = 0, vi = 0; i < count * 3 * 4; i += 3 * 4, vi++) {
		        float size = flakes[vi][3] / 2;
		        float stopSnow = -3.8f + ( flakes[vi][2] / 3.0f ) ;
		        
		        // Set the rotation speed in degrees per second (360 = 1 turn)
	            if (flakes[vi][1] >= stopSnow) {
	            	// Advances only above the floor, at 60 degrees per unit of timeInterval,
	            	// wrapping at 360, so resting flakes stop spinning.
	            	flakes[vi][6] += 60.0f * timeInterval; 
	            	flakes[vi][6] = flakes[vi][6] % 360.0f;
	            } 

	            // Degrees to radians: 90 gives pi / 2.
	            double theta = ( flakes[vi][6] * Math.PI) / 180.0;
	            // The first corner sits half of [3] from the centre, so here the diagonal equals
	            // [3]. At angle 0 and size 0.3 the offsets are (0.15, 0), (0, 0.15), (-0.15, 0),
	            // (0, -0.15), counterclockwise, while buildQuads lists corners clockwise.
	            vertices[i    ] = (float)(Math.cos( theta ) * size );
	            vertices[i + 1] = (float)(Math.sin( theta ) * size );

	            // Rotate the first corner by 90 degrees for each following corner
	            vertices[i + 3] = -vertices[i + 1];
	            vertices[i + 4] = vertices[i];
	            vertices[i + 6] = -vertices[i];
	            vertices[i + 7] = -vertices[i + 1];
	            vertices[i + 9] = vertices[i + 1];
	            vertices[i + 10] = -vertices[i];

	            // Offsets become positions by adding the centre.
	            vertices[i    ] += flakes[vi][0];
	            vertices[i + 1] += flakes[vi][1];
	            vertices[i + 2] = flakes[vi][2];
	            vertices[i + 3] += flakes[vi][0];
	            vertices[i + 4] += flakes[vi][1];
	            vertices[i + 5] = flakes[vi][2];
	            vertices[i + 6] += flakes[vi][0];
	            vertices[i + 7] += flakes[vi][1];
	            vertices[i + 8] = flakes[vi][2];
	            vertices[i + 9] += flakes[vi][0];
	            vertices[i + 10] += flakes[vi][1];
	            vertices[i + 11] = flakes[vi][2];
	    	}
    	} else {
    		buildQuads();
    	}

    	// Vertices must be copied into the direct buffer before drawing, or the previous frame's
    	// positions are drawn.
    	rebuildBuffer();

        // Draws every flake each frame: 6 * count indices.
        gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
    }
    
    private void rebuildBuffer(){
        // asFloatBuffer returns a fresh view at position 0 over the same bytes, so put overwrites
        // the whole array from the start.
        vertexBytes.order(ByteOrder.nativeOrder());									// The byte order has to be same as the hardware
        vertexBuffer = vertexBytes.asFloatBuffer();									// Create a float-view on the array of bytes
        vertexBuffer.put(vertices);													// Convert a float to a byte and store it into the buffer
        vertexBuffer.position(0);	
    }
    
    /**
     * Values above 1 switch draw to rotating quads; texture coordinates chosen in the constructor
     * are not rebuilt.
     */
    public final void setMode(int mode){
    	this.mode = mode;
    }
}
