/*
 * Gives the engine an OpenGL ES 2.0 renderer on Android. The constructor fills a fixed table of
 * MAX_TEXTURES texture slots and compiles three shader programs (plain color, textured, textured
 * times color). Engine code refers to textures by slot index: loadTexture claims a free slot and
 * starts a background task, and generatePendingTextures later uploads whatever that task flagged.
 * Each frame, clear turns alpha blending on, the draw methods copy caller arrays into direct
 * buffers and draw in pixel coordinates, and flush turns blending off. All GL calls need a current
 * GL context, so construction and every draw or upload must run on the GL thread.
 */
package dk.dorvito.puxlia.android_os;

import android.content.Context;
import android.graphics.Bitmap;

import dk.dorvito.puxlia.android_os.loader.LoadTextureTask;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.graphics.GraphicsProvider;
import dk.dorvito.puxlia.graphics.Texture;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.model.Bone;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static android.opengl.GLES20.*;

/**
 * The slot list is created once and never resized, so indices 0..MAX_TEXTURES-1 stay valid handles
 * for the whole life of the provider.
 */
public class AndroidGraphicsProvider implements GraphicsProvider {

    private Context                 context;

    /**
     * Viewport size in pixels, sent to each shader as u_resolution on every draw; setSize must run
     * before the first draw, or the division in the vertex shaders uses zero.
     */
    private double                  width;
    private double                  height;

    private AndroidShader      plainShader;
    private AndroidShader      textureShader;
    private AndroidShader      textureColorShader;

    private List<AndroidTexture>    textureData;

    /**
     * Slots are created before the shaders are compiled; both need the GL context that is current
     * when the constructor runs.
     */
    public AndroidGraphicsProvider(Context context) {
        this.context = context;
        this.createTextures();

        this.loadPlainShader();
        this.loadTextureShader();
        this.loadTextureColorShader();
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sorts in place so that bones with a lower order value come first in the list.
     */
    public void sortBones(List<Bone> boneList) {
        Collections.sort(boneList, new Comparator<Bone>() {
            @Override
            public int compare(Bone b1, Bone b2) {
                return (b1.order - b2.order);
            }
        });
    }

    /**
     * The null check makes repeat calls do nothing. Each slot gets its own GL texture name and a
     * 1x1 placeholder bitmap, so binding an unused or unloaded slot still finds valid texture
     * storage.
     */
    public void createTextures() {
        if (this.textureData == null) {
            this.textureData = new ArrayList<>();
            for (int i = 0; i < Graphics.MAX_TEXTURES; i++) {
                int[] texturesBuffer = new int[1];
                glGenTextures(1, texturesBuffer, 0);
                int texture = texturesBuffer[0];

                AndroidTexture androidTexture = new AndroidTexture(texture);

                Bitmap bitmap = AndroidTextureHelper.createImage(1, 1, 0);
                androidTexture.setBitmap(bitmap);
                AndroidTextureHelper.generateTexture(
                        androidTexture.getTexture(), androidTexture.getBitmap());

                this.textureData.add(androidTexture);
            }
        }
    }

    /**
     * Must be called on the GL thread; it finishes the upload half of loadTexture for each slot
     * whose task set the generate flag.
     */
    public void generatePendingTextures() {
        for (int i = 0; i < Graphics.MAX_TEXTURES; i++) {
            AndroidTexture androidTexture = this.textureData.get(i);
            if (androidTexture.isGenerate()) {
                // The flag is cleared first so that each finished load is handled exactly once,
                // even if the upload below fails.
                androidTexture.setGenerate(false);

                if (androidTexture.getBitmap() != null) {
                    // A name of -1 means deleteTexture has released this slot's GL texture, so a
                    // new name is generated before the upload.
                    if (androidTexture.getTexture() == -1) {
                        int[] texturesBuffer = new int[1];
                        glGenTextures(1, texturesBuffer, 0);
                        int texture = texturesBuffer[0];
                        androidTexture.setTexture(texture);
                    }
                    AndroidTextureHelper.generateTexture(
                            androidTexture.getTexture(), androidTexture.getBitmap());
                }
                else {
                    // A flagged slot with no bitmap releases its GL texture and becomes free
                    // again.
                    this.deleteTexture(i);
                }

                // Ends the load that loadTexture registered for this path, both on upload and on
                // the delete branch.
                Loader.getInstance().unregisterLoad(androidTexture.getPath());
            }
        }
    }

    /**
     * Takes the first slot that is not in use and returns its index, or -1 if every slot is busy.
     * The slot is marked in use and given the path at once, so a second call cannot take it, but
     * it still shows its old or placeholder image until generatePendingTextures runs after the
     * task finishes.
     */
    public int loadTexture(String path) {
        int index = -1;
        for (int i = 0; i < Graphics.MAX_TEXTURES; i++) {
            AndroidTexture androidTexture = this.textureData.get(i);
            if (!androidTexture.isInUse()) {
                // Registered only when a slot takes the load, since only its task ends it.
                Loader.getInstance().registerLoad(path);
                androidTexture.setInUse(true);
                androidTexture.setPath(path);
                new LoadTextureTask(this.context, androidTexture).execute();
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Takes a slot index, not a GL texture name. After this call the slot holds -1 as its name and
     * can be taken by loadTexture again.
     */
    public void deleteTexture(int texture) {
        AndroidTexture androidTexture = this.textureData.get(texture);
        int[] texturesBuffer = new int[] { androidTexture.getTexture() };
        glDeleteTextures(1, texturesBuffer, 0);
        androidTexture.setTexture(-1);
        androidTexture.setInUse(false);
    }

    /**
     * Binds the slot's GL texture to GL_TEXTURE_2D on whichever texture unit is active at the
     * time.
     */
    public void setTexture(int texture) {
        glBindTexture(GL_TEXTURE_2D, this.textureData.get(texture).getTexture());
    }

    /**
     * Writes into textureOrder the indices of the first numberOfTextures entries, ordered by
     * ascending z, and returns how many of those entries are not null. Example: [A with z 5, null,
     * B with z 2] gives textureOrder [-1, 2, 0] and returns 2.
     */
    public int sortTextures(
            final List<Texture> textures, int[] textureOrder, int numberOfTextures) {

        int numberOfActiveTextures = 0;
        for (int i = 0; i < numberOfTextures; i++) {
            if (textures.get(i) == null) {
                // A null entry is marked -1, and the comparator below gives it a sort key of -1.
                textureOrder[i] = -1;
            }
            else {
                textureOrder[i] = i;
                numberOfActiveTextures++;
            }
        }

        // Arrays.sort with a Comparator needs boxed values, so the indices are copied into an
        // Integer array. That object sort is stable, so entries with equal z keep their index
        // order.
        Integer[] sorted = new Integer[numberOfTextures];
        for (int i = 0; i < numberOfTextures; i++) {
            sorted[i] = textureOrder[i];
        }

        Arrays.sort(sorted, new Comparator<Integer>() {
            @Override
            public int compare(Integer t1, Integer t2) {
                int a = (t1 == -1 || textures.get(t1) == null ? -1 : textures.get(t1).z);
                int b = (t2 == -1 || textures.get(t2) == null ? -1 : textures.get(t2).z);

                return a - b;
            }
        });

        for (int i = 0; i < numberOfTextures; i++) {
            textureOrder[i] = sorted[i];
        }

        return numberOfActiveTextures;
    }

    /**
     * Clears to opaque black with depth 1.0, then turns on standard alpha blending, which every
     * draw call of the frame relies on.
     */
    public void clear() {
        glClearColor(0, 0, 0, 1);
        glClearDepthf(1.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Turns blending off again. It pairs with clear and is called after the last draw of the
     * frame.
     */
    public void flush() {
        glDisable(GL_BLEND);
    }

    /**
     * Each line has 2 vertices of 2 position floats and 4 color floats. For lineCount 3 that is 12
     * position floats (48 bytes) and 24 color floats (96 bytes). The arrays must hold at least
     * that many floats, or put throws IndexOutOfBoundsException.
     */
    public void drawColorLines(float[] linePositions, float[] lineColors, int lineCount) {
        glUseProgram(this.plainShader.program);
        glUniform2f(this.plainShader.resolutionUniformLocation, (float) this.width, (float) this.height);

        // Client-side vertex pointers in GLES20 need a direct buffer in native byte order.
        // Positions are pixels, and the shader maps x 200 on an 800 wide view to clip x -0.5.
        ByteBuffer byteBuffer1 = ByteBuffer.allocateDirect(lineCount * 2 * 2 * 4);
        byteBuffer1.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer1 = byteBuffer1.asFloatBuffer();
        vertexBuffer1.put(linePositions, 0, lineCount * 2 * 2);
        // The buffer is rewound after put, because GL reads from the buffer's current position.
        vertexBuffer1.position(0);
        glEnableVertexAttribArray(this.plainShader.positionAttributeLocation);
        // A stride of 8 bytes is two tightly packed floats per vertex, and the 16-byte stride for
        // colors below is four floats.
        glVertexAttribPointer(this.plainShader.positionAttributeLocation, 2, GL_FLOAT, false, 8, vertexBuffer1);

        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(lineCount * 2 * 4 * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer2 = byteBuffer2.asFloatBuffer();
        vertexBuffer2.put(lineColors, 0, lineCount * 2 * 4);
        vertexBuffer2.position(0);
        glEnableVertexAttribArray(this.plainShader.colorAttributeLocation);
        glVertexAttribPointer(this.plainShader.colorAttributeLocation, 4, GL_FLOAT, false, 16, vertexBuffer2);

        // Draws 2 vertices per line, so each consecutive pair of positions is one segment.
        glDrawArrays(GL_LINES, 0, lineCount * 2);
    }

    /**
     * Same layout as drawColorLines, but with 3 vertices per triangle. A triangleCount of 2 needs
     * 12 position floats and 24 color floats.
     */
    public void drawColorTriangles(float[] trianglePositions, float[] triangleColors, int triangleCount) {
        glUseProgram(this.plainShader.program);
        glUniform2f(this.plainShader.resolutionUniformLocation, (float) this.width, (float) this.height);

        ByteBuffer byteBuffer1 = ByteBuffer.allocateDirect(triangleCount * 3 * 2 * 4);
        byteBuffer1.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer1 = byteBuffer1.asFloatBuffer();
        vertexBuffer1.put(trianglePositions, 0, triangleCount * 3 * 2);
        vertexBuffer1.position(0);
        glEnableVertexAttribArray(this.plainShader.positionAttributeLocation);
        glVertexAttribPointer(this.plainShader.positionAttributeLocation, 2, GL_FLOAT, false, 8, vertexBuffer1);

        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(triangleCount * 3 * 4 * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer2 = byteBuffer2.asFloatBuffer();
        vertexBuffer2.put(triangleColors, 0, triangleCount * 3 * 4);
        vertexBuffer2.position(0);
        glEnableVertexAttribArray(this.plainShader.colorAttributeLocation);
        glVertexAttribPointer(this.plainShader.colorAttributeLocation, 4, GL_FLOAT, false, 16, vertexBuffer2);

        glDrawArrays(GL_TRIANGLES, 0, triangleCount * 3);
    }

    /**
     * Texture coordinates are 2 floats per vertex, like positions. The texture argument is a slot
     * index, bound through setTexture before the buffers are filled.
     */
    public void drawTextureTriangles(
            float[] trianglePositions, float[] triangleTexCoords, int triangleCount, int texture) {

        glUseProgram(this.textureShader.program);
        glUniform2f(this.textureShader.resolutionUniformLocation, (float) this.width, (float) this.height);
        this.setTexture(texture);

        ByteBuffer byteBuffer1 = ByteBuffer.allocateDirect(triangleCount * 3 * 2 * 4);
        byteBuffer1.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer1 = byteBuffer1.asFloatBuffer();
        vertexBuffer1.put(trianglePositions, 0, triangleCount * 3 * 2);
        vertexBuffer1.position(0);
        glEnableVertexAttribArray(this.textureShader.positionAttributeLocation);
        glVertexAttribPointer(this.textureShader.positionAttributeLocation, 2, GL_FLOAT, false, 8, vertexBuffer1);

        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(triangleCount * 3 * 2 * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer2 = byteBuffer2.asFloatBuffer();
        vertexBuffer2.put(triangleTexCoords, 0, triangleCount * 3 * 2);
        vertexBuffer2.position(0);
        glEnableVertexAttribArray(this.textureShader.texCoordAttributeLocation);
        glVertexAttribPointer(this.textureShader.texCoordAttributeLocation, 2, GL_FLOAT, false, 8, vertexBuffer2);

        glDrawArrays(GL_TRIANGLES, 0, triangleCount * 3);
    }

    /**
     * Uses the blend function that blendMode selects for this draw only. An unmatched blendMode
     * keeps whatever function is current. The texel is multiplied by the vertex color.
     */
    public void drawTextureColorTriangles(
            float[] trianglePositions, float[] triangleTexCoords, float[] triangleColors,
            int triangleCount, int texture, int blendMode) {

        // 0: additive blending, 1: alpha fade blending
        if (blendMode == Graphics.BLEND_MODE_SRC_ALPHA_DST_ONE) {
            glBlendFunc(GL_SRC_ALPHA, GL_ONE);
        }
        else if (blendMode == Graphics.BLEND_MODE_SRC_ALPHA_DST_ONE_MINUS_SRC_ALPHA) {
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        }

        glUseProgram(this.textureColorShader.program);
        glUniform2f(this.textureColorShader.resolutionUniformLocation, (float) this.width, (float) this.height);
        this.setTexture(texture);

        ByteBuffer byteBuffer1 = ByteBuffer.allocateDirect(triangleCount * 3 * 2 * 4);
        byteBuffer1.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer1 = byteBuffer1.asFloatBuffer();
        vertexBuffer1.put(trianglePositions, 0, triangleCount * 3 * 2);
        vertexBuffer1.position(0);
        glEnableVertexAttribArray(this.textureColorShader.positionAttributeLocation);
        glVertexAttribPointer(this.textureColorShader.positionAttributeLocation, 2, GL_FLOAT, false, 8, vertexBuffer1);

        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(triangleCount * 3 * 2 * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer2 = byteBuffer2.asFloatBuffer();
        vertexBuffer2.put(triangleTexCoords, 0, triangleCount * 3 * 2);
        vertexBuffer2.position(0);
        glEnableVertexAttribArray(this.textureColorShader.texCoordAttributeLocation);
        glVertexAttribPointer(this.textureColorShader.texCoordAttributeLocation, 2, GL_FLOAT, false, 8, vertexBuffer2);

        ByteBuffer byteBuffer3 = ByteBuffer.allocateDirect(triangleCount * 3 * 4 * 4);
        byteBuffer3.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer3 = byteBuffer3.asFloatBuffer();
        vertexBuffer3.put(triangleColors, 0, triangleCount * 3 * 4);
        vertexBuffer3.position(0);
        glEnableVertexAttribArray(this.textureColorShader.colorAttributeLocation);
        glVertexAttribPointer(this.textureColorShader.colorAttributeLocation, 4, GL_FLOAT, false, 16, vertexBuffer3);

        glDrawArrays(GL_TRIANGLES, 0, triangleCount * 3);

        // Puts back the alpha blending that clear set up, so the additive mode does not leak into
        // later draws.
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * The vertex shader turns pixel positions into clip space: divide by the resolution, scale to
     * 0..2, shift to -1..1, then flip y so that y 0 is the top of the screen. The fragment shader
     * outputs the interpolated vertex color.
     */
    private void loadPlainShader() {
        final String vertexShader =
            "uniform vec2 u_resolution;\n" +
            "attribute vec2 a_position;\n" +
            "attribute vec4 a_vertexColor;\n" +
            "varying lowp vec4 vColor;\n" +
            "void main() {\n" +
            "\tvec2 zeroToOne = a_position / u_resolution;\n" +
            "\tvec2 zeroToTwo = zeroToOne * 2.0;\n" +
            "\tvec2 clipSpace = zeroToTwo - 1.0;\n" +
            "\tvec2 flipped = clipSpace * vec2(1, -1);\n" +
            "\tgl_Position = vec4(flipped, 0, 1);\n" +
            "\tvColor = a_vertexColor;\n" +
            "}\n";

        final String fragmentShader =
            "precision mediump float;\n" +
            "varying vec4 vColor;\n" +
            "void main() {\n" +
            "\tgl_FragColor = vColor;\n" +
            "}";

        this.plainShader = new AndroidShader();
        this.plainShader.loadProgram(vertexShader, fragmentShader);
    }

    /**
     * Samples u_texture at the interpolated coordinate. The sampler uniform is never set here, so
     * it keeps its GL default of unit 0.
     */
    private void loadTextureShader() {
        final String vertexShader =
            "uniform vec2 u_resolution;\n" +
            "\n" +
            "attribute vec2 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "\n" +
            "varying vec2 v_texcoord;\n" +
            "\n" +
            "void main() {\n" +
            "\tvec2 zeroToOne = a_position / u_resolution;\n" +
            "\tvec2 zeroToTwo = zeroToOne * 2.0;\n" +
            "\tvec2 clipSpace = zeroToTwo - 1.0;\n" +
            "\tvec2 flipped = clipSpace * vec2(1, -1);\n" +
            "\tgl_Position = vec4(flipped, 0, 1);\n" +
            "\tv_texcoord = a_texCoord;\n" +
            "}";

        final String fragmentShader =
            "precision mediump float;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "\tgl_FragColor = texture2D(u_texture, v_texcoord);\n" +
            "}";

        this.textureShader = new AndroidShader();
        this.textureShader.loadProgram(vertexShader, fragmentShader);
    }

    /**
     * Same position mapping as the other shaders; the output is the vertex color multiplied
     * component-wise by the texel, which allows tinting and fading.
     */
    private void loadTextureColorShader() {
        final String vertexShader =
            "uniform vec2 u_resolution;\n" +
            "\n" +
            "attribute vec2 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "attribute vec4 a_vertexColor;\n" +
            "\n" +
            "varying lowp vec4 vColor;\n" +
            "varying vec2 v_texcoord;\n" +
            "\n" +
            "void main() {\n" +
            "\tvec2 zeroToOne = a_position / u_resolution;\n" +
            "\tvec2 zeroToTwo = zeroToOne * 2.0;\n" +
            "\tvec2 clipSpace = zeroToTwo - 1.0;\n" +
            "\tvec2 flipped = clipSpace * vec2(1, -1);\n" +
            "\tgl_Position = vec4(flipped, 0, 1);\n" +
            "\tvColor = a_vertexColor;\n" +
            "\tv_texcoord = a_texCoord;\n" +
            "}";

        final String fragmentShader =
            "precision mediump float;\n" +
            "\n" +
            "uniform sampler2D u_texture;\n" +
            "\n" +
            "varying vec4 vColor;\n" +
            "varying vec2 v_texcoord;\n" +
            "\n" +
            "void main() {\n" +
            "\tgl_FragColor = vColor * texture2D(u_texture, v_texcoord);\n" +
            "}";

        this.textureColorShader = new AndroidShader();
        this.textureColorShader.loadProgram(vertexShader, fragmentShader);
    }
}
