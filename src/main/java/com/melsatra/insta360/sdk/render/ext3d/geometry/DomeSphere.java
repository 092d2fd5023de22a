/*
 * Builds a UV-sphere mesh of the given radius and hands its vertex, normal, texture-coordinate,
 * color and index arrays to setData in a single pass. Rings run from +Y down to -Y, and slices go
 * around the Y axis. The constructors store their parameters and then call buildMesh, so every
 * field it reads must be set before that call. The top flag never changes the geometry, which is
 * always the full sphere; it only picks which half of the texture the v coordinates fall in.
 */
package com.melsatra.insta360.sdk.render.ext3d.geometry;

import org.rajawali3d.Object3D;

public class DomeSphere extends Object3D {

    /**
     * Float copy of π so the angle arithmetic stays in float.
     */
    private final float pi = (float) Math.PI;

    private float     radius;
    private boolean topHalf = true;
    private int        slices;
    private int        stacks;
    private boolean withTexCoords;
    private boolean withColors;

    /**
     * Creates a sphere based upon specified parameters.
     *
     * @param segmentsW     Number of horizontal segments
     * @param segmentsH     Number of vertical segments
     * @param withTexCoords Create texture coordinates
     */
    public DomeSphere(float radius, int segmentsW, int segmentsH,
                      boolean top, boolean withTexCoords, boolean withColors,
                      boolean createVBOs) {
        super();
        this.radius = radius;
        this.slices = segmentsW;
        this.topHalf = top;
        this.stacks = segmentsH;
        this.withTexCoords = withTexCoords;
        this.withColors = withColors;
        buildMesh(createVBOs);
    }

    /**
     * Shortcut that turns texture coordinates on, colors off and VBO creation on.
     */
    public DomeSphere(float radius, int segmentsW, int segmentsH,
                      boolean top) {
        this(radius, segmentsW, segmentsH, top, true, false, true);
    }

    protected void buildMesh(boolean createVBOs) {
        int i, j;
        // Each of the stacks+1 rings holds slices+1 vertices; the last one repeats the first
        // position at the seam so it can carry its own texture coordinate.
        float[] vertices = new float[((slices + 1) * (stacks + 1)) * 3];
        float[] textureCoords = null;
        float[] normals = new float[((slices + 1) * (stacks + 1)) * 3];
        float[] colors = null;
        // Rings touching a pole add one triangle per slice and inner rings add two, giving
        // slices*2*(stacks-1) triangles; e.g. slices 4 and stacks 3 give 4+8+4 = 16 triangles and
        // 48 indices, which needs stacks of at least 2.
        int[] indices = new int[(slices * 2 * (stacks - 1) * 3)];

        int vertCtr = 0;
        int trglCtr = 0;
        // Dividing positions by the radius gives unit normals, so radius must be nonzero.
        float rev = 1.0f / radius;

        for (j = 0; j <= stacks; j++) {
            // Polar angle from +Y: j 0 is the top pole (Y = radius) and j equal to stacks is the
            // bottom pole; Z is the ring radius, which is zero at both poles.
            float horiRadius = pi * (float) j / (float) stacks;
            float Y = radius * (float) Math.cos(horiRadius);
            float Z = radius * (float) Math.sin(horiRadius);

            for (i = 0; i <= slices; i++) {

                // Azimuth around Y; the vertex is (Z cos, Y, Z sin), so i 0 and i equal to slices
                // land on the same point.
                float vertRadius = (float) (2 * pi * (float) i / (float) slices);
                float X = Z * (float) Math.cos(vertRadius);
                float Y2 = Z * (float) Math.sin(vertRadius);

                normals[vertCtr] = X * rev;
                vertices[vertCtr] = X;
                vertCtr++;

                normals[vertCtr] = Y * rev;
                vertices[vertCtr] = Y;
                vertCtr++;

                normals[vertCtr] = Y2 * rev;
                vertices[vertCtr] = Y2;
                vertCtr++;

                // a and b are slots i and i-1 on this ring, while c and d are the same slots on
                // the previous ring; the quad is split into triangles a,b,c and a,c,d.
                if (i > 0 && j > 0) {
                    int a = (slices + 1) * j + i;
                    int b = (slices + 1) * j + i - 1;
                    int c = (slices + 1) * (j - 1) + i - 1;
                    int d = (slices + 1) * (j - 1) + i;

                    // On the last ring a and b both sit on the bottom pole, so only a,c,d has
                    // area.
                    if (j == stacks) {
                        indices[trglCtr] = a;
                        trglCtr++;
                        indices[trglCtr] = c;
                        trglCtr++;
                        indices[trglCtr] = d;
                        trglCtr++;
                    } else if (j == 1) {
                        indices[trglCtr] = a;
                        trglCtr++;
                        indices[trglCtr] = b;
                        trglCtr++;
                        indices[trglCtr] = c;
                        trglCtr++;
                    } else {
                        indices[trglCtr] = a;
                        trglCtr++;
                        indices[trglCtr] = b;
                        trglCtr++;
                        indices[trglCtr] = c;
                        trglCtr++;
                        indices[trglCtr] = a;
                        trglCtr++;
                        indices[trglCtr] = c;
                        trglCtr++;
                        indices[trglCtr] = d;
                        trglCtr++;
                    }
                }

            }
        }

        if (withTexCoords) {
            // Texture coordinates are written in the same ring-by-ring order as the vertices.
            textureCoords = new float[((stacks + 1) * (slices + 1)) * 2];
            int numTextureCoords = 0;

            for (int ti = 0; ti <= stacks; ++ti) {
                // tj counts down while the vertex index i counts up, so vertex i gets u = (slices
                // - i)/slices, which mirrors the texture around the sphere.
                for (int tj = slices; tj >= 0; --tj) {
                    textureCoords[numTextureCoords++] = ((float) (tj)) / slices;
                    // v runs 0 to 1 down the rings before being squeezed into one half; e.g.
                    // stacks 4 and ti 2 give 0.5, which becomes 0.25 for the top half and 0.75
                    // otherwise.
                    textureCoords[numTextureCoords++] = ((float) ti)
                            / (stacks);

                    // the top half maps to the upper half of the texture, the bottom half to the lower
                    if (topHalf) {
                        textureCoords[numTextureCoords - 1] = (textureCoords[numTextureCoords - 1] * 0.5f);
                    } else {
                        textureCoords[numTextureCoords - 1] = (textureCoords[numTextureCoords - 1] * 0.5f) + 0.5f;
                    }
                }
            }
        }

        if (withColors) {
            // Every vertex gets opaque red (1, 0, 0, 1).
            colors = new float[((slices + 1) * (stacks + 1)) * 4];
            for (i = 0; i < colors.length; i += 4) {
                colors[i] = 1;
                colors[i + 1] = 0;
                colors[i + 2] = 0;
                colors[i + 3] = 1;
            }
        }

        // textureCoords and colors stay null when their flags are off.
        setData(vertices, normals, textureCoords, colors, indices, createVBOs);
    }

}
