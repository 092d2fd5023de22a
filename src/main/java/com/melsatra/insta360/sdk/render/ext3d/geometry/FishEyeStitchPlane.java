/*
 * Builds a flat grid of columns by rows cells, centred on the origin in the plane perpendicular to
 * the chosen axis, whose texture coordinates sample a fisheye image through an IFishEyeLens. The
 * columns unwrap a band of azimuths that is blend width plus 180 degrees wide, and the rows cover
 * polar angles from 0 to π before the lens angles are applied. The plane's width follows from its
 * height and the lens blend width, so updateLens recomputes width before building again. The
 * constructors upload through setData, while updateLens passes only new vertex and
 * texture-coordinate buffers to A.a.
 */
package com.melsatra.insta360.sdk.render.ext3d.geometry;

import com.melsatra.insta360.sdk.render.vo.IFishEyeLens;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.c;
import org.rajawali3d.math.vector.Vector3;

public class FishEyeStitchPlane extends Object3D {
    /**
     * Derived in the constructor and in updateLens as (blend width + 180)/180 times height; e.g.
     * blend width 0 gives width equal to height, and 180 gives twice the height.
     */
    protected float width;
    protected float height;
    protected int columns;
    protected int rows;
    private boolean withTexCoords;
    private boolean withColors;
    protected int layer;
    /**
     * Plane normal; every vertex is zero along this axis.
     */
    private Vector3.Axis axis;

    private IFishEyeLens lens;
    private final float    pi = (float) Math.PI;


    public FishEyeStitchPlane(IFishEyeLens lens, int height, int columns, int rows) {
        // The int height is widened to float; the defaults are axis Z, texture coordinates and
        // colors on, and layer 1.
        this(lens, height, columns, rows, Vector3.Axis.Z, true, true, 1, false);
    }

    public FishEyeStitchPlane(IFishEyeLens lens, float height, int columns, int rows, Vector3.Axis axis, boolean clr,
                              boolean sign, int layer, boolean hasTexture) {
        super();
        this.lens = lens;
        this.width = (this.lens.getBlendWidth()+ 180)/180*height;
        this.height = height;
        this.columns = columns;
        this.rows = rows;
        this.axis = axis;
        // clr becomes withTexCoords and sign becomes withColors.
        this.withTexCoords = clr;
        this.withColors = sign;
        this.layer = layer;
        buildMesh(false);
    }

    /**
     * update the lens and the vertexs of plane
     * @param lens
     */
    public void updateLens(IFishEyeLens lens) {
        // Rebuilds only when the old and new lens are both non-null and not equal by equals;
        // otherwise the call does nothing.
        if (this.lens != null && lens != null && !this.lens.equals(lens)) {
            this.lens = lens;
            // Width depends on the blend width, so it is refreshed before the vertices are
            // rebuilt.
            this.width = (this.lens.getBlendWidth()+ 180)/180*height;
            buildMesh(true);
        }
    }

    private void buildMesh(boolean keepPosition) {
        int i, j;
        // Vertices are laid out column by column: vertex j*(rows+1)+i is column j, row i.
        int numVertices = (columns + 1) * (rows + 1);
        float[] vertices = new float[numVertices * 3];
        float[] textureCoords = withTexCoords ? new float[numVertices * 2] : null;
        float[] normals = new float[numVertices * 3];
        float[] colors = withColors ? new float[numVertices * 4] : null;
        int[] indices = new int[(columns * rows) * 6];

        int numTextureCoords = 0;
        int index = 0;
        System.out.println("lens="+lens.toString());
        for (j = 0; j <= columns; ++j) {
            for (i = 0; i <= rows; ++i) {
                // The grid is centred on the origin; e.g. columns 2 gives x = -width/2, 0 and
                // width/2.
                float x = ((float) j / columns - .5f) * width;
                float y = ((float) i / rows - .5f) * height;

                if (axis == Vector3.Axis.X)
                {
                    vertices[index]			= 0;
                    vertices[index+1]		= x;
                    vertices[index+2]		= y;
                }else if (axis == Vector3.Axis.Y) {
                    vertices[index]			= x;
                    vertices[index+1]		= 0;
                    vertices[index+2]		= y;
                }else if (axis == Vector3.Axis.Z) {
                    vertices[index]			= x;
                    vertices[index+1]		= y;
                    vertices[index+2]		= 0;
                }

                if (withTexCoords) {
                    // rm is rebuilt for each vertex with a fixed -90 degree step followed by the
                    // negated pitch, yaw and roll.
                    c rm = new c();
                    rm.a(Vector3.e, -90d);
                    rm.a(Vector3.e, -lens.getPitchAngle());
                    rm.a(Vector3.f, -lens.getYawAngle());
                    rm.a(Vector3.d, -lens.getRollAngle());

                    double zd = ((double) i) / rows;
                    // Row i sets the polar angle: z goes from -1 at row 0 to +1 at the last row,
                    // and R is the matching circle radius.
                    double z = -Math.cos(zd*pi);
                    double R = Math.sin(zd*pi);

                    double random11;

                    // The start azimuth is half of what remains of 360 degrees after the band of
                    // blend width + 180; e.g. blend width 0 gives 90 degrees.
                    random11 = ((360-(lens.getBlendWidth() + 180))*pi/2)/180.0f;

                    // Azimuth falls as j rises: with blend width 0, column 0 sits at 270 degrees,
                    // the middle column at 180 and the last column at 90, a 180 degree span.
                    double turnd = random11+((pi* (lens.getBlendWidth() + 180)/180)*(1-((double)j) / columns));

                    double y11 = R*Math.sin(turnd);
                    double x11 = R*Math.cos(turnd);
                    Vector3 v = new Vector3(x11, y11, z);
                    rm.b(v);

                    // limit the polar angle
                    double beta = Math.min(Math.atan2(Math.sqrt(v.x * v.x + v.y * v.y), v.z),Math.toRadians((lens.getBlendWidth()+180)/2+10));

                    double alpha = Math.atan2(v.y, v.x);

                    // A beta of half the field of view maps to a radius of getCenterR around the
                    // lens centre, and the result is then divided by the source image size.
                    double r = (lens.map((beta / Math.PI) * 180) / lens.map(lens.getFieldOfView() / 2))*lens.getCenterR();
                    double s = r*Math.cos(alpha)+lens.getCenterX();
                    double t = r*Math.sin(alpha)+lens.getCenterY();

                    textureCoords[numTextureCoords++] = (float) s / lens.getOriginWidth();
                    textureCoords[numTextureCoords++] = (float) t / lens.getOriginHeight();
                }

                // Unit normal along the plane axis.
                normals[index] = axis == Vector3.Axis.X ? 1 : 0;
                normals[index + 1] = axis == Vector3.Axis.Y ? 1 : 0;
                normals[index + 2] = axis == Vector3.Axis.Z ? 1 : 0;
                index += 3;
            }
        }

        index = 0;
        int tr1 = 0;
        // col is the vertex stride between columns, so tr1+col is the same row in the next column
        // and tr1+1 is the next row in the same column.
        int col = rows + 1;
        for (j = 0; j < columns; ++j) {
            for (i = 0; i < rows; ++i) {
                tr1 = j * col + i;

                // For the Y axis tr2+1 equals tr1+col+1, so both branches emit the same two
                // triangles per cell but with opposite winding, which decides the front face.
                if (axis != Vector3.Axis.X && axis != Vector3.Axis.Z) {
                    int tr2 = (j + 1) * col + i;
                    indices[index++] = tr1 + col;
                    indices[index++] = tr1;
                    indices[index++] = tr2 + 1;
                    indices[index++] = tr2 + 1;
                    indices[index++] = tr1;
                    indices[index++] = tr1 + 1;
                } else {
                    indices[index++] = tr1 + col;
                    indices[index++] = tr1 + col + 1;
                    indices[index++] = tr1;
                    indices[index++] = tr1 + col + 1;
                    indices[index++] = tr1 + 1;
                    indices[index++] = tr1;
                }
            }
        }

        if (withColors) {
            numVertices = vertices.length / 3;
            for (i = 0; i < numVertices; ++i) {
                // Every vertex is opaque white.
                colors[i * 4] = colors[i * 4 + 1] = colors[i * 4 + 2] = colors[i * 4 + 3] = 1;
            }
        }

        // Columns, rows and axis do not change between builds, so indices, normals and colors
        // would come out the same; only the texture coordinates (with A.r()) and positions (with
        // A.p()) are copied into native-order direct buffers for A.a. This path reads
        // textureCoords, so withTexCoords must be true.
        if (keepPosition) {
            ByteBuffer textureBuffer =  ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = textureBuffer.asFloatBuffer();
            floatBuffer.put(textureCoords);
            A.a(A.r(), floatBuffer, 0);

            ByteBuffer vertexBuffer =  ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer2 = vertexBuffer.asFloatBuffer();
            floatBuffer2.put(vertices);
            A.a(A.p(), floatBuffer2, 0);
        } else {
            setData(vertices, normals, textureCoords, colors, indices, true);
        }
    }

    /**
     * Reflects the current lens blend width, since updateLens recomputes it.
     */
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
