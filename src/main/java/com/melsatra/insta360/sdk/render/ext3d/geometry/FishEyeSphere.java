/*
 * Builds a sphere mesh whose texture coordinates come from projecting the same ring and slice
 * angles through an IFishEyeLens model, so the sphere samples a circular fisheye image. buildMesh
 * makes the geometry and, when enabled, the lens-driven coordinates. The constructors call it with
 * keepPosition false, so setData receives everything. updateLens calls it with true, so only a
 * fresh texture-coordinate buffer is passed to A.a. Because lens and rotated are read on every
 * build, changing them takes another buildMesh call.
 */
package com.melsatra.insta360.sdk.render.ext3d.geometry;

import com.melsatra.insta360.sdk.render.vo.IFishEyeLens;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.c;
import org.rajawali3d.math.vector.Vector3;

/**
 * <p>
 * A sphere whose texture coordinates are mapped from a fisheye lens image.
 */
public class FishEyeSphere extends Object3D {

    public static float maxU = Float.MIN_VALUE;
    public static float minU = Float.MAX_VALUE;

    private final float pi = (float) Math.PI;

    private float radius;
    private int slices;
    private int stacks;
    private boolean withTexCoords;
    /**
     * Read only by buildMesh, where it adds one more rm.a call with 90 degrees.
     */
    boolean rotated = false;
    private boolean withColors;
    private IFishEyeLens lens;

    /**
     * Creates a sphere based upon specified parameters.
     *
     * @param segmentsW Number of horizontal segments
     * @param segmentsH Number of vertical segments
     * @param withTexCoords Create texture coordinates
     */
    public FishEyeSphere(float radius, int segmentsW, int segmentsH, boolean withTexCoords, boolean withColors, IFishEyeLens lens) {
        super();
        this.lens = lens;
        this.radius = radius;
        // Only half of segmentsW becomes slices, by integer division; e.g. 64 gives 32, and 65
        // also gives 32.
        this.slices = segmentsW / 2;
        this.stacks = segmentsH;
        this.withTexCoords = withTexCoords;
        this.withColors = withColors;
        buildMesh(false);
    }

    /**
     * Defaults to texture coordinates on and colors off.
     */
    public FishEyeSphere(float radius, int segmentsW, int segmentsH, IFishEyeLens lens) {
        this(radius, segmentsW, segmentsH, true, false, lens);
    }

    public FishEyeSphere(float radius, int segmentsW, int segmentsH, IFishEyeLens lens, boolean rotated) {
        this(radius, segmentsW, segmentsH, true, false, lens);
        // This is set only after the delegated constructor has built the mesh, so the mesh is
        // built again here to apply the extra 90 degree turn.
        this.rotated = rotated;
        buildMesh(false);
    }

    /**
     * A null lens is ignored. The rebuild takes the keepPosition path, which reads textureCoords
     * and so relies on withTexCoords being true.
     */
    public void updateLens(IFishEyeLens lens) {
        if (lens != null) {
            this.lens = lens;
            buildMesh(true);
        }
    }

    protected void buildMesh(boolean keepPosition) {
        int i, j;
        float[] vertices = new float[((slices + 1) * (stacks + 1)) * 3];
        float[] textureCoords = null;
        float[] normals = new float[((slices + 1) * (stacks + 1)) * 3];
        float[] colors = null;
        int[] indices = new int[(slices * 2 * (stacks - 1) * 3)];

        int vertCtr = 0;
        int trglCtr = 0;
        // Unit normals come from dividing by the radius, which must be nonzero.
        float rev = 1.0f / radius;

        // lens is dereferenced on every build, so it must be non-null from construction on.
        System.out.println("lens:"+lens.toString());
        for (j = 0; j <= stacks; j++) {
            // Polar angle from +Y: the stored vertex height -Z equals radius times cos, and Y here
            // is the ring radius, not a height.
            float horiRadius = pi * (float) j / (float) stacks;
            float Z = -radius * (float) Math.cos(horiRadius);
            float Y = radius * (float) Math.sin(horiRadius);

            for (i = 0; i <= slices; i++) {
                float vertRadius = (float) (2 * pi * (float) i / (float) slices);
                float X = Y * (float) Math.cos(vertRadius);
                float Y2 = Y * (float) Math.sin(vertRadius);
                normals[vertCtr] = X * rev;
                vertices[vertCtr++] = X;
                normals[vertCtr] = Z * rev;
                vertices[vertCtr++] = -Z;
                normals[vertCtr] = Y2 * rev;
                vertices[vertCtr++] = Y2;

                // Triangles follow the UV-sphere layout: rings touching a pole get one triangle
                // per slice, since the other half of the quad would collapse onto the pole point,
                // and inner rings get two.
                if (i > 0 && j > 0) {
                    int a = (slices + 1) * j + i;
                    int b = (slices + 1) * j + i - 1;
                    int c = (slices + 1) * (j - 1) + i - 1;
                    int d = (slices + 1) * (j - 1) + i;

                    if (j == stacks) {
                        indices[trglCtr++] = a;
                        indices[trglCtr++] = c;
                        indices[trglCtr++] = d;
                    } else if (j == 1) {
                        indices[trglCtr++] = a;
                        indices[trglCtr++] = b;
                        indices[trglCtr++] = c;
                    } else {
                        indices[trglCtr++] = a;
                        indices[trglCtr++] = b;
                        indices[trglCtr++] = c;

                        indices[trglCtr++] = a;
                        indices[trglCtr++] = c;
                        indices[trglCtr++] = d;

                    }
                }
            }
        }

        if (withTexCoords) {
            textureCoords = new float[((stacks+1) * (slices + 1)) * 2];
            int numTextureCoords = 0;

            // rotate the sphere points into the lens orientation
            c rm = new c();

            // rm gets a fixed -90 degree step and then the lens pitch, yaw and roll with their
            // signs flipped, in that order.
            rm.a(Vector3.e,-90d);
            rm.a(Vector3.e, -lens.getPitchAngle());
            rm.a(Vector3.f, -lens.getYawAngle());
            rm.a(Vector3.d, -lens.getRollAngle());
            if(rotated){
                rm.a(Vector3.f, 90d);
            }
            for (int ti = 0; ti <=stacks; ++ti) {
                // zd runs 0 to 1 over the rings; (x, z, y) is a unit direction whose third
                // component is cos of the ring's polar angle, so ring 0 starts at (0, 0, 1) before
                // rm.b is applied.
                double zd = ((double) ti) / (stacks);
                double y = Math.cos(zd*pi);
                double R = Math.sin(zd*pi);
                // tj counts up like the vertex index, so each coordinate pair lines up with the
                // vertex of the same ring and slice.
                for (int tj = 0; tj <= slices; ++tj) {
                    double turnd = ((double) tj) / slices;
                    double z = R * Math.sin(turnd * (2 * pi));
                    double x = R * Math.cos(turnd * (2 * pi));
                    Vector3 v = new Vector3(x, z, y);
                    rm.b(v);
                    // beta is the angle between v and +Z (0 to π), and alpha is its azimuth in the
                    // XY plane.
                    double beta = Math.atan2(Math.sqrt(v.x * v.x + v.y * v.y), v.z);
                    double alpha = Math.atan2(v.y, v.x);
                    // Image radius is lens.map of beta in degrees over lens.map of half the field
                    // of view, times getCenterR; e.g. field of view 200 and beta 100 degrees give
                    // a ratio of 1, landing on the circle of radius getCenterR around the lens
                    // centre.
                    double r = (lens.map((beta / Math.PI) * 180) / lens.map(lens.getFieldOfView() / 2))*lens.getCenterR();
                    double s = r*Math.cos(alpha)+lens.getCenterX();
                    double t = r*Math.sin(alpha)+lens.getCenterY();

                    // Dividing by the source image size turns pixel positions into normalized
                    // texture coordinates.
                    textureCoords[numTextureCoords++] = (float) s / lens.getOriginWidth();
                    textureCoords[numTextureCoords++] = (float) t / lens.getOriginHeight();

                }
            }
        }

        if (withColors) {
            // Every vertex is opaque red.
            colors = new float[((slices + 1) * (stacks + 1)) * 4];
            for (i = 0; i < colors.length; i += 4) {
                colors[i] = 1;
                colors[i + 1] = 0;
                colors[i + 2] = 0;
                colors[i + 3] = 1;
            }
        }

        // setData is not called on this path: only the new texture coordinates go out, copied into
        // a direct buffer of 4 bytes per float in native byte order and passed to A.a with A.r().
        if (keepPosition) {
            ByteBuffer textureBuffer =  ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = textureBuffer.asFloatBuffer();
            floatBuffer.put(textureCoords);
            A.a(A.r(), floatBuffer, 0);
        } else {
            // Full upload, in which textureCoords or colors are null when their flag is off.
            setData(vertices, normals, textureCoords, colors, indices, true);
        }
    }

}
