package dk.dorvito.puxlia.graphics;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.base.GamePoint;
import dk.dorvito.puxlia.base.Quad;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.model.Bone;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.UiConstants;

import java.util.List;

/**
 * Graphics object. Holds the textures, the line and triangle buffers and the transformation
 * matrix stack used to transform points to screen coordinates.
 */
public class Graphics {
	/**
	 * Indicates that the blend function uses "source alpha" and "one"
	 */
	public static final int BLEND_MODE_SRC_ALPHA_DST_ONE = 0;

	/**
	 * Indicates that the blend function uses "source alpha" and "one minus source alpha"
	 */
	public static final int BLEND_MODE_SRC_ALPHA_DST_ONE_MINUS_SRC_ALPHA = 1;

	/** The maximum allowed matrix stack size */
	private static final int MATRIX_STACK_SIZE = 50;

	/** Maximum allowed number of textures */
	public static final int MAX_TEXTURES = 250;

	/** The current transformation matrix */
	private Matrix currentMatrix;

	/** The stack of matrices used for push/pop transform operations */
	private List<Matrix> matrixStack;

	/** The index of the current matrix in the matrix stack */
	private int matrixStackIndex;

	/** An array of scaling values for each matrix on the stack */
	private float[] scaleStack;

	/** The current matrix scaling value */
	private float currentScale;

	/** The textures currently in use */
	private List<Texture> textures;

	/** Index of the current texture or -1 if no texture is selected */
	private int currentTexture = -1;

	/** The order in which to render the textures */
	private int[] textureOrder;

	/** The number of textures in the texture vector */
	public int numberOfTextures = 0;

	/** Window area */
	public Box screenArea;

	/** Font renderer object */
	private Font font;

	/**
	 * The current color
	 */
	private Color color;

	/**
	 * Renderer for rendering colored lines.
	 */
	private LineColorBuffer lineColorBuffer;

	/**
	 * Renderer for rendering colored triangles
	 */
	private TriangleColorBuffer triangleColorBuffer;

	/**
	 * Rendering backend that receives every buffer and texture call. It stays null until
	 * initialize() runs, so no drawing or texture method works before then.
	 */
	private GraphicsProvider provider;

	/**
	 * The object is unusable until initialize() is called with a provider.
	 */
	public Graphics() {
		// No-op
	}

	/**
	 * Set up the matrix stack, the texture arrays, the font and the color buffers.
	 */
	public void initialize(final GraphicsProvider provider) {
		this.provider = provider;

		// Set up matrix stack
		matrixStack = GameArray.newArray();
		scaleStack = GameArray.newDoubleArray(MATRIX_STACK_SIZE);
		for (int i=0; i<MATRIX_STACK_SIZE; ++i) {
			// All stack slots are allocated here once. pushMatrix copies into the next slot
			// instead of creating a matrix, and the stack never grows past MATRIX_STACK_SIZE.
			GameArray.addObject(matrixStack, Matrix.createIdentity());
			scaleStack[i] = 1;
		}
		matrixStackIndex = 0;
		// currentMatrix is the stack slot itself, not a copy. translate, rotate and scale
		// therefore change the stored entry at matrixStackIndex.
		currentMatrix = matrixStack.get(matrixStackIndex);
		currentScale = scaleStack[matrixStackIndex];

		// Set up the texture ordering arrays
		textures = GameArray.newArrayOfSize(MAX_TEXTURES);
		// -1 marks an unused entry in the draw order. flush skips every negative entry.
		textureOrder = GameArray.newIntArray(MAX_TEXTURES);
		for (int i=0; i<MAX_TEXTURES; ++i) {
			textureOrder[i] = -1;
		}

		this.screenArea = new Box();

		// Set up font rendering
		this.font = new Font();
		this.font.initialize(this);

		this.color = new Color();
		this.lineColorBuffer = new LineColorBuffer();
		this.triangleColorBuffer = new TriangleColorBuffer();
	}

	public void setSize(final float width, final float height) {
		GameLog.log(GameString.combineArr(GameArray.newStringArray(new String[]{"Setting screen size: ",
				GameString.numberToString(width), " x ", GameString.numberToString(height)})));
		// The screen area always starts at the origin. Only its width and height follow the window
		// size.
		this.screenArea.setBox(0.0f, 0.0f, width, height);
		// UI constants are recomputed on every resize so layout sizes match the new screen size.
		Parameters.getInstance().updateUIConstants(width, height);
	}

	public void sortBones(final List<Bone> boneList) {
		this.provider.sortBones(boneList);
	}

	/**
	 * Load a texture at a specific z order from a file.
	 *
	 * @param filePath The path to the file to load the texture from.
	 * @param z The z order in the texture stack to load the texture at. A texture with a negative z
	 *          value will be rendered below all lines and triangles while a textured drawn at
	 *          positive z value will be rendered above lines and triangles.
	 *
	 * @return The index of the texture, or -1 if the maximum number of textures is reached. Used later
	 *         to set which texture to use when rendering triangles
	 */
	public int loadTexture(final String filePath, final int z) {
		for (int i=0; i<MAX_TEXTURES; ++i) {
			// The first empty slot is taken, so an index freed by deleteTexture is handed out
			// again. An old index kept by a caller can then refer to a different texture.
			if (GameArray.arrayObjectIsNull(textures, i)) {
				GameLog.log(GameString.combineArr(GameArray.newStringArray(new String[]{"Texture ", GameString.intToString(i), ": ", filePath})));
				final Texture texture = new Texture();
				texture.initialize(this.provider, z, filePath);
				GameArray.setObject(textures, i, texture);
				// Re-sorting here lets the new texture appear in textureOrder and numberOfTextures
				// before the next flush.
				sortTextures();
				return i;
			}
		}

		GameLog.error("Maximum number of textures reached");
		// -1 is not a usable texture index. Passing it to setTexture makes the later draw calls
		// fail when they look up the texture.
		return -1;
	}

	/**
	 * Resort the textures. Perform this after a texture have been added or removed.
	 */
	private void sortTextures() {
		// The provider writes list indices into textureOrder in draw order and returns how many it
		// wrote. flush draws every non-negative entry, so unused entries must stay negative.
		this.numberOfTextures = this.provider.sortTextures(textures, textureOrder, MAX_TEXTURES);
	}

	/**
	 * Set the blend mode of a texture.
	 *
	 * @param textureIndex The index of the texture.
	 * @param blendMode Either BLEND_MODE_SRC_ALPHA_DST_ONE or BLEND_MODE_SRC_ALPHA_DST_ONE_MINUS_SRC_ALPHA
	 */
	public void setTextureBlendMode(final int textureIndex, final int blendMode) {
		// Does nothing if no texture is loaded at the index.
		if (!GameArray.arrayObjectIsNull(textures, textureIndex)) {
			(textures.get(textureIndex)).setBlendMode(blendMode);
		}
	}

	/**
	 * Deletes a texture. Does nothing if no texture is loaded at the index.
	 *
	 * @param textureIndex The ID of the texture to delete.
	 */
	public void deleteTexture(final int textureIndex) {
		if (!GameArray.arrayObjectIsNull(textures, textureIndex)) {
			GameLog.log(GameString.combineArr(GameArray.newStringArray(new String[]{"Deleting texture: ", GameString.intToString(textureIndex)})));
			final Texture t = textures.get(textureIndex);
			// The provider handle is released before the slot is emptied. Once the slot is null,
			// the handle can no longer be reached.
			this.provider.deleteTexture(t.texture);
			// An empty slot can be reused by loadTexture. currentTexture is not changed here.
			GameArray.setObject(textures, textureIndex, null);
			sortTextures();
		}
	}

	/**
	 * Select which texture to use for rendering triangles.
	 *
	 * @param textureIndex The index of the texture, as returned by loadTexture.
	 */
	public void setTexture(final int textureIndex) {
		// Not checked here. Most draw calls later read textures.get(currentTexture), so the
		// initial -1 or an empty slot makes them fail. Only drawColorTriangle skips an empty slot.
		this.currentTexture = textureIndex;
	}

	/**
	 * Clears the screen, all textures and the line and triangle buffers.
	 * 
	 * You should probably call this function before calling flush().
	 */
	public void clear() {
		// Only buffered geometry is reset. Loaded textures, their blend modes and the draw order
		// stay.
		this.provider.clear();

		for (int i=0; i<MAX_TEXTURES; ++i) {
			if (!(GameArray.arrayObjectIsNull(this.textures, i))) {
				final Texture t = this.textures.get(i);
				t.clear();
			}
		}

		this.lineColorBuffer.clear();
		this.triangleColorBuffer.clear();
	}

	/**
	 * Flush the graphics buffer. Renders textures with negative z first, then lines and
	 * triangles, then textures with non-negative z.
	 *
	 * You should only call this function once per frame e.g. in the main loop. You should call
	 * clear() before you start appending objects to the renderer for each frame.
	 */
	public void flush() {
		// First pass of two, over the same sorted order: textures with negative z are drawn before
		// the line and color buffers. The second pass draws the rest after them.
		for (int i = 0; i< MAX_TEXTURES; ++i) {
			final int o = textureOrder[i];
			if (o >= 0) {
				final Texture t = this.textures.get(o);
				if (t.z < 0) {
					t.drawTriangles(this.provider);
				}
			}
		}

		// Lines are submitted before color triangles on every frame.
		this.lineColorBuffer.drawLines(this.provider);
		this.triangleColorBuffer.drawTriangles(this.provider);

		for (int i=0; i<MAX_TEXTURES; ++i) {
			final int o = textureOrder[i];
			if (o >= 0) {
				final Texture t = this.textures.get(o);
				if (t.z >= 0) {
					t.drawTriangles(this.provider);
				}
			}
		}

		// Called only after all buffers are submitted, once per frame.
		this.provider.flush();
	}



	/**
	 * Push the matrix stack and duplicate the current top matrix.
	 *
	 * This can be used to transform objects in returning functions or simply to enable or disable
	 * certain transform settings. Make sure each call to pushMatrix matches a call to popMatrix.
	 */
	public void pushMatrix() {
		// On overflow the index stays at the last slot. That slot is copied again from the one
		// below it, which discards any transforms applied at the top level.
		this.matrixStackIndex += 1;
		if (this.matrixStackIndex >= MATRIX_STACK_SIZE) {
			this.matrixStackIndex = MATRIX_STACK_SIZE - 1;
			GameLog.error("Matrix stack size limit reached");
		}

		// The new top starts as a copy of its parent. Later transforms build on the parent, and
		// the parent is unchanged when popped back to.
		this.matrixStack.get(this.matrixStackIndex).copyFrom(this.matrixStack.get(this.matrixStackIndex - 1));
		this.currentMatrix = this.matrixStack.get(this.matrixStackIndex);
		// The scale value is inherited the same way as the matrix.
		this.scaleStack[this.matrixStackIndex] = this.scaleStack[this.matrixStackIndex - 1];
		this.currentScale = this.scaleStack[this.matrixStackIndex];
	}

	public void popMatrix() {
		// On underflow the index stays at 0 and the base matrix stays current. The popped slot
		// keeps its values until the next push overwrites it.
		this.matrixStackIndex -= 1;
		if (this.matrixStackIndex < 0) {
			this.matrixStackIndex = 0;
			GameLog.error("Too many popMatrix operations");
		}

		this.currentMatrix = this.matrixStack.get(this.matrixStackIndex);
		this.currentScale = this.scaleStack[this.matrixStackIndex];
	}

	/**
	 * Apply translate effect on the current transform matrix
	 *
	 * @param x Offset in X direction
	 * @param y Offset in Y direction
	 */
	public void translate(final float x, final float y) {
		final Matrix m = Matrix.createTranslation(x, y);
		// Changes the current stack slot in place. The effect lasts until popMatrix returns to the
		// parent slot.
		this.currentMatrix.multiply(m);
	}


	/**
	 * Apply rotate effect on the current transform matrix
	 *
	 * @param r Rotate
	 */
	public void rotate(final float r) {
		final Matrix m = Matrix.createRotation(r);
		this.currentMatrix.multiply(m);
	}

	/**
	 * Apply scaling effect on the current transform matrix
	 *
	 * @param x Scaling in x axis
	 * @param y Scaling in y axis
	 */
	public void scale(final float x, final float y) {
		final Matrix m = Matrix.createScaling(x, y);
		this.currentMatrix.multiply(m);
		// Only the x factor is tracked. For example, scale(2, 3) followed by scale(0.5, 1) leaves
		// currentScale at 1.
		this.currentScale *= x;
	}

	/**
	 * Use the current transform matrix to transform a point into another point.
	 *
	 * @param x X coordinate of the point to transform
	 * @param y Y coordinate of the point to transform
	 * @return Transformed point
	 */
	public GamePoint transform(final float x, final float y) {
		return this.currentMatrix.transform(x, y);
	}

	/**
	 * Use the current transform matrix to transform a box. The source will not be modified.
	 *
	 * @param source The box to transform
	 * @param dest A quad that will contain the transformed box when this function is complete
	 */
	public void transformBox(final Box source, final Quad dest)
	{
		this.currentMatrix.transformBox(source, dest);
	}

	/**
	 * Set the current drawing color. All triangles and lines drawn after this function has been
	 * used, will be drawn in this color unless otherwise specified.
	 * 
	 */
	public void setColor(final float r, final float g, final float b, final float a) {
		// Values are copied into this object's own Color, so the caller can reuse its variables.
		this.color.r = r;
		this.color.g = g;
		this.color.b = b;
		this.color.a = a;
	}

	/**
	 * Draw a line between two points using the current color and transform matrix.
	 */
	public void drawLine(final float x1, final float y1, final float x2, final float y2) {
		final GamePoint p1 = this.currentMatrix.transform(x1, y1);
		final GamePoint p2 = this.currentMatrix.transform(x2, y2);
		// The color is copied into the line buffer at call time. A later setColor does not change
		// lines already drawn.
		this.lineColorBuffer.drawLine(p1.x, p1.y, p2.x, p2.y, this.color.r, this.color.g, this.color.b, this.color.a);
	}

	/**
	 * Draw a line between two points using the current color. Input coordinates are assumed to be
	 * absolute screen coordinates.
	 *
	 * @param p1 First line point
	 * @param p2 Second line point
	 */
	public void drawLineNoTransform(final GamePoint p1, final GamePoint p2) {
		// The matrix is not applied. The points are used as given.
		this.lineColorBuffer.drawLine(p1.x, p1.y, p2.x, p2.y, this.color.r, this.color.g, this.color.b, this.color.a);
	}

	/**
	 * Draw a filled triangle using the current color and transform matrix.
	 */
	public void fillTriangle(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
		final GamePoint p1 = this.currentMatrix.transform(x1, y1);
		final GamePoint p2 = this.currentMatrix.transform(x2, y2);
		final GamePoint p3 = this.currentMatrix.transform(x3, y3);
		this.triangleColorBuffer.drawTriangle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, this.color.r, this.color.g, this.color.b, this.color.a);
	}

	/**
	 * Draw a filled rectangle using the current color and transform matrix.
	 *
	 * @param x Left edge
	 * @param y Top edge
	 * @param width Width of the rectangle
	 * @param height Height of the rectangle
	 */
	public void fillRectangle(final float x, final float y, final float width, final float height) {
		final GamePoint p1 = this.currentMatrix.transform(x, y);
		final GamePoint p2 = this.currentMatrix.transform(x + width, y);
		final GamePoint p3 = this.currentMatrix.transform(x + width, y + height);
		final GamePoint p4 = this.currentMatrix.transform(x, y + height);
		// The rectangle is split along the p1 to p3 diagonal into triangles p1-p2-p3 and p1-p3-p4.
		this.triangleColorBuffer.drawTriangle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, this.color.r, this.color.g, this.color.b, this.color.a);
		this.triangleColorBuffer.drawTriangle(p1.x, p1.y, p3.x, p3.y, p4.x, p4.y, this.color.r, this.color.g, this.color.b, this.color.a);
	}

	/**
	 * Draw a filled box using the current color and transform matrix.
	 *
	 * @param box The area to fill
	 */
	public void fillBox(final Box box) {
		final GamePoint p1 = this.currentMatrix.transform(box.x, box.y);
		final GamePoint p2 = this.currentMatrix.transform(box.x + box.width, box.y);
		final GamePoint p3 = this.currentMatrix.transform(box.x + box.width, box.y + box.height);
		final GamePoint p4 = this.currentMatrix.transform(box.x, box.y + box.height);
		this.triangleColorBuffer.drawTriangle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, this.color.r, this.color.g, this.color.b, this.color.a);
		this.triangleColorBuffer.drawTriangle(p1.x, p1.y, p3.x, p3.y, p4.x, p4.y, this.color.r, this.color.g, this.color.b, this.color.a);
	}

	/**
	 * Draw a rectangle outline around the area defined in box.
	 *
	 * @param box The coordinates of the box to draw the wireframe around.
	 */
	public void drawBoxLines(final Box box) {
		final GamePoint p1 = this.currentMatrix.transform(box.x, box.y);
		final GamePoint p2 = this.currentMatrix.transform(box.x + box.width, box.y);
		final GamePoint p3 = this.currentMatrix.transform(box.x + box.width, box.y + box.height);
		final GamePoint p4 = this.currentMatrix.transform(box.x, box.y + box.height);
		// Four edges, ending back at p1 to close the outline.
		this.lineColorBuffer.drawLine(p1.x, p1.y, p2.x, p2.y, this.color.r, this.color.g, this.color.b, this.color.a);
		this.lineColorBuffer.drawLine(p2.x, p2.y, p3.x, p3.y, this.color.r, this.color.g, this.color.b, this.color.a);
		this.lineColorBuffer.drawLine(p3.x, p3.y, p4.x, p4.y, this.color.r, this.color.g, this.color.b, this.color.a);
		this.lineColorBuffer.drawLine(p4.x, p4.y, p1.x, p1.y, this.color.r, this.color.g, this.color.b, this.color.a);
	}

	/**
	 * Draw an unfilled circle approximated by 32 line segments, using the current color and
	 * transform matrix.
	 *
	 * @param x Center of the circle
	 * @param y Center of the circle
	 * @param r Radius of the circle
	 */
	public void drawCircle(final float x, final float y, final float r) {
		// The angle step is about 2 * 3.14159 / 32, roughly 0.196 radians. For example, i = 8
		// gives about 1.5708, a quarter turn. The last step ends at 6.28318, just short of a full
		// turn.
		final int steps = 32;
		for (int i=0; i<steps; ++i) {
			final float rad1 = (float)(i) / (float)(steps) * 2.0f * 3.14159f;
			final float rad2 = (float)(i+1) / (float)(steps) * 2.0f * 3.14159f;
			
			final GamePoint p2 = this.currentMatrix.transform(GameMath.cos(rad1) * r + x, GameMath.sin(rad1) * r + y);
			final GamePoint p3 = this.currentMatrix.transform(GameMath.cos(rad2) * r + x, GameMath.sin(rad2) * r + y);
			this.lineColorBuffer.drawLine(p2.x, p2.y, p3.x, p3.y, this.color.r, this.color.g, this.color.b, this.color.a);
		}
	}

	/**
	 * Draw a filled circle approximated by 32 triangles, using the current color and
	 * transform matrix.
	 *
	 * @param x Center of the circle
	 * @param y Center of the circle
	 * @param r Radius of the circle
	 */
	public void fillCircle(final float x, final float y, final float r) {
		// The center is transformed once and shared by all 32 triangles, which form a fan around
		// it.
		final GamePoint p1 = this.currentMatrix.transform(x, y);
		final int steps = 32;
		for (int i=0; i<steps; ++i) {
			final float rad1 = (float)(i) / (float)(steps) * 2.0f * 3.14159f;
			final float rad2 = (float)(i+1) / (float)(steps) * 2.0f * 3.14159f;
			
			final GamePoint p2 = this.currentMatrix.transform(GameMath.cos(rad1) * r + x, GameMath.sin(rad1) * r + y);
			final GamePoint p3 = this.currentMatrix.transform(GameMath.cos(rad2) * r + x, GameMath.sin(rad2) * r + y);
			this.triangleColorBuffer.drawTriangle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, this.color.r, this.color.g, this.color.b, this.color.a);
		}
	}

	/**
	 * Draw a textured triangle with the current texture. The transform matrix will be applied to
	 * each corner of the triangle; (u, v) are the texture coordinates of each corner.
	 */
	public void drawTriangle(final float x1, final float y1, final float u1, final float v1,
			                 final float x2, final float y2, final float u2, final float v2,
			                 final float x3, final float y3, final float u3, final float v3) {
		final GamePoint p1 = this.currentMatrix.transform(x1, y1);
		final GamePoint p2 = this.currentMatrix.transform(x2, y2);
		final GamePoint p3 = this.currentMatrix.transform(x3, y3);
		// currentTexture must name a loaded texture. Index -1 fails in the list lookup, and an
		// empty slot gives null here.
		final Texture t = this.textures.get(this.currentTexture);
		t.drawTriangle(p1.x, p1.y, u1, v1, p2.x, p2.y, u2, v2, p3.x, p3.y, u3, v3);
	}

	/**
	 * Draw a textured triangle with the current texture. Does not transform the coordinates
	 * with the matrix.
	 */
	public void drawTriangleNoTransform(final float x1, final float y1, final float u1, final float v1,
			                 final float x2, final float y2, final float u2, final float v2,
			                 final float x3, final float y3, final float u3, final float v3)
	{
		// The matrix is not applied. Positions are used as given.
		final Texture t = this.textures.get(this.currentTexture);
		t.drawTriangle(x1, y1, u1, v1, x2, y2, u2, v2, x3, y3, u3, v3);
	}

	/**
	 * Letter offsets are added unscaled, and only the letter size is multiplied by fontSize. For
	 * example, x 10, letter.x 2, width 5 and fontSize 3 give a left edge of 12 and a right edge of
	 * 27.
	 */
	public void drawLetter(final float x, final float y, final Box letter, final Box texCoords, final float fontSize) {
		drawTriangleNoTransform(x + letter.x, y + letter.y, texCoords.x, texCoords.y,
	            x + letter.x + letter.width * fontSize, y + letter.y, texCoords.x + texCoords.width, texCoords.y,
	            x + letter.x + letter.width * fontSize, y + letter.y + letter.height * fontSize, texCoords.x + texCoords.width, texCoords.y + texCoords.height);
		drawTriangleNoTransform(x + letter.x, y + letter.y, texCoords.x, texCoords.y,
                       x + letter.x + letter.width * fontSize, y + letter.y + letter.height * fontSize, texCoords.x + texCoords.width, texCoords.y + texCoords.height,
                       x + letter.x, y + letter.y + letter.height * fontSize, texCoords.x, texCoords.y + texCoords.height);
	}

	/**
	 * Draw the whole current texture in a box using the transform matrix
	 *
	 * @param box The area to draw the texture in
	 */
	public void drawBox(final Box box) {
		final GamePoint p1 = this.currentMatrix.transform(box.x, box.y);
		final GamePoint p2 = this.currentMatrix.transform(box.x + box.width, box.y);
		final GamePoint p3 = this.currentMatrix.transform(box.x + box.width, box.y + box.height);
		final GamePoint p4 = this.currentMatrix.transform(box.x, box.y + box.height);
		final Texture t = this.textures.get(this.currentTexture);
		// The whole texture is mapped, with u and v from 0 to 1. (0, 0) sits at box.x, box.y.
		t.drawTriangle(p1.x, p1.y, 0.0f, 0.0f, p2.x, p2.y, 1.0f, 0.0f, p3.x, p3.y, 1.0f, 1.0f);
		t.drawTriangle(p1.x, p1.y, 0.0f, 0.0f, p3.x, p3.y, 1.0f, 1.0f, p4.x, p4.y, 0.0f, 1.0f);
	}

	/**
	 * Left and right corners are swapped relative to drawBox, so u = 0 lands on the right edge and
	 * the texture is flipped horizontally.
	 */
	public void drawBoxMirrored(final Box box) {
		final GamePoint p1 = this.currentMatrix.transform(box.x + box.width, box.y);
		final GamePoint p2 = this.currentMatrix.transform(box.x, box.y);
		final GamePoint p3 = this.currentMatrix.transform(box.x, box.y + box.height);
		final GamePoint p4 = this.currentMatrix.transform(box.x + box.width, box.y + box.height);
		final Texture t = this.textures.get(this.currentTexture);
		t.drawTriangle(p1.x, p1.y, 0.0f, 0.0f, p2.x, p2.y, 1.0f, 0.0f, p3.x, p3.y, 1.0f, 1.0f);
		t.drawTriangle(p1.x, p1.y, 0.0f, 0.0f, p3.x, p3.y, 1.0f, 1.0f, p4.x, p4.y, 0.0f, 1.0f);
	}

	/**
	 * Uses the color argument, not the current color. An empty texture slot is skipped silently,
	 * but index -1 still fails in the lookup.
	 */
	public void drawColorTriangle(final float x1, final float y1, final float u1, final float v1,
            final float x2, final float y2, final float u2, final float v2,
            final float x3, final float y3, final float u3, final float v3,
            final Color color) {
		final GamePoint p1 = this.currentMatrix.transform(x1, y1);
		final GamePoint p2 = this.currentMatrix.transform(x2, y2);
		final GamePoint p3 = this.currentMatrix.transform(x3, y3);
		final Texture t = this.textures.get(this.currentTexture);
		if (t != null)
		{
			t.drawColorTriangle(p1.x, p1.y, u1, v1, p2.x, p2.y, u2, v2, p3.x, p3.y, u3, v3, color.r, color.g, color.b, color.a);
		}
	}

	/**
	 * Uses the color argument. Unlike drawColorTriangle, there is no check for an empty texture
	 * slot.
	 */
	public void drawColorTextureBox(final Box box, final Color color) {
		final GamePoint p1 = this.currentMatrix.transform(box.x, box.y);
		final GamePoint p2 = this.currentMatrix.transform(box.x + box.width, box.y);
		final GamePoint p3 = this.currentMatrix.transform(box.x + box.width, box.y + box.height);
		final GamePoint p4 = this.currentMatrix.transform(box.x, box.y + box.height);
		final Texture t = this.textures.get(this.currentTexture);
		t.drawColorTriangle(p1.x, p1.y, 0.0f, 0.0f,
						p2.x, p2.y, 1.0f, 0.0f,
						p3.x, p3.y, 1.0f, 1.0f, color.r, color.g, color.b, color.a);
		t.drawColorTriangle(p1.x, p1.y, 0.0f, 0.0f,
						p3.x, p3.y, 1.0f, 1.0f,
						p4.x, p4.y, 0.0f, 1.0f, color.r, color.g, color.b, color.a);
	}

	/**
	 * Draw a texture in the specified box area
	 *
	 * @param box
	 * @param texCoords
	 */
	public void drawBoxTextured(final Box box, final Box texCoords) {
		final GamePoint p1 = this.currentMatrix.transform(box.x, box.y);
		final GamePoint p2 = this.currentMatrix.transform(box.x + box.width, box.y);
		final GamePoint p3 = this.currentMatrix.transform(box.x + box.width, box.y + box.height);
		final GamePoint p4 = this.currentMatrix.transform(box.x, box.y + box.height);
		// texCoords gives the top-left corner and size of the region in the same 0 to 1 units
		// drawBox uses.
		final Texture t = this.textures.get(this.currentTexture);
		t.drawTriangle(
				p1.x, p1.y, texCoords.x, texCoords.y,
				p2.x, p2.y, texCoords.x + texCoords.width, texCoords.y,
				p3.x, p3.y, texCoords.x + texCoords.width, texCoords.y + texCoords.height);

		t.drawTriangle(
				p1.x, p1.y, texCoords.x, texCoords.y,
				p3.x, p3.y, texCoords.x + texCoords.width, texCoords.y + texCoords.height,
				p4.x, p4.y, texCoords.x, texCoords.y + texCoords.height);
	}

	/**
	 * Draw the whole current texture in a box offset by (x, y), using the transform matrix
	 *
	 * @param box The boundary box of the object
	 * @param x Offset in X direction
	 * @param y Offset in Y direction
	 */
	public void drawBoxTranslated(final Box box, final float x, final float y) {
		final GamePoint p1 = this.currentMatrix.transform(box.x + x, box.y + y);
		final GamePoint p2 = this.currentMatrix.transform(box.x + x + box.width, box.y + y);
		final GamePoint p3 = this.currentMatrix.transform(box.x + x + box.width, box.y + y + box.height);
		final GamePoint p4 = this.currentMatrix.transform(box.x + x, box.y + y + box.height);
		final Texture t = this.textures.get(this.currentTexture);
		t.drawTriangle(p1.x, p1.y, 0.0f, 0.0f, p2.x, p2.y, 1.0f, 0.0f, p3.x, p3.y, 1.0f, 1.0f);
		t.drawTriangle(p1.x, p1.y, 0.0f, 0.0f, p3.x, p3.y, 1.0f, 1.0f, p4.x, p4.y, 0.0f, 1.0f);
	}

	/**
	 * Draw a tile of the current texture using the transform matrix. The texture is cut into a
	 * 4 x 4 grid, where an index of 0 renders the upper left tile and an index of 15 the tile
	 * at the bottom right.
	 *
	 * @param box The area of the drawn tile.
	 * @param x Offset in X direction
	 * @param y Offset in Y direction
	 * @param index The tile to draw from 0 to 15
	 */
	public void drawTile(final Box box, final float x, final float y, final float index) {
		final GamePoint p1 = this.currentMatrix.transform(box.x + x, box.y + y);
		final GamePoint p2 = this.currentMatrix.transform(box.x + x + box.width, box.y + y);
		final GamePoint p3 = this.currentMatrix.transform(box.x + x + box.width, box.y + y + box.height);
		final GamePoint p4 = this.currentMatrix.transform(box.x + x, box.y + y + box.height);

		// The index is not rounded. Index 6 gives tx 0.5 and ty 0.25, and 5.5 gives tx 0.375.
		// Indexes of 16 or more give ty of 1 or more, outside the 4 x 4 grid.
		final float tx = GameMath.fmod(index, 4.0f) / 4.0f;
		final float ty = GameMath.floor(index / 4.0f) / 4.0f;

		final Texture t = this.textures.get(this.currentTexture);
		t.drawTriangle(p1.x, p1.y, tx, ty, p2.x, p2.y, tx + 0.25f, ty, p3.x, p3.y, tx + 0.25f, ty + 0.25f);
		t.drawTriangle(p1.x, p1.y, tx, ty, p3.x, p3.y, tx + 0.25f, ty + 0.25f, p4.x, p4.y, tx, ty + 0.25f);
	}

	/**
	 * Quad corners 1 to 4 get the top-left, top-right, bottom-right and bottom-left corners of
	 * texCoords, split along the corner 1 to corner 3 diagonal.
	 */
	public void drawQuad(final Quad quad, final Box texCoords) {
		final GamePoint p1 = this.currentMatrix.transform(quad.x1, quad.y1);
		final GamePoint p2 = this.currentMatrix.transform(quad.x2, quad.y2);
		final GamePoint p3 = this.currentMatrix.transform(quad.x3, quad.y3);
		final GamePoint p4 = this.currentMatrix.transform(quad.x4, quad.y4);
		final Texture t = this.textures.get(this.currentTexture);

		t.drawTriangle(
				p1.x, p1.y, texCoords.x, texCoords.y,
				p2.x, p2.y, texCoords.x + texCoords.width, texCoords.y,
				p3.x, p3.y, texCoords.x + texCoords.width, texCoords.y + texCoords.height);

		t.drawTriangle(
				p1.x, p1.y, texCoords.x, texCoords.y,
				p3.x, p3.y, texCoords.x + texCoords.width, texCoords.y + texCoords.height,
				p4.x, p4.y, texCoords.x, texCoords.y + texCoords.height);
	}

	/**
	 * Same mapping as drawQuad, without the matrix.
	 */
	public void drawQuadNoTransform(final Quad quad, final Box texCoords) {
		final Texture t = this.textures.get(this.currentTexture);

		t.drawTriangle(
				quad.x1, quad.y1, texCoords.x, texCoords.y,
				quad.x2, quad.y2, texCoords.x + texCoords.width, texCoords.y,
				quad.x3, quad.y3, texCoords.x + texCoords.width, texCoords.y + texCoords.height);

		t.drawTriangle(
				quad.x1, quad.y1, texCoords.x, texCoords.y,
				quad.x3, quad.y3, texCoords.x + texCoords.width, texCoords.y + texCoords.height,
				quad.x4, quad.y4, texCoords.x, texCoords.y + texCoords.height);
	}

	/**
	 * Measure the width of a text as rendered by the font.
	 *
	 * @param text Text to measure
	 * @return The width of the text
	 */
	public float textWidth(final String text) {
		return this.font.textWidth(text);
	}

	public void drawText(final float x, final float y, final String text) {
		this.font.text(x, y, text);
	}

	/**
	 * Render text centered inside a box.
	 *
	 * @param box The area in which the text should be drawn centered
	 * @param text Text to center in the box
	 */
	public void drawTextCentered(final Box box, final String text)
	{
		final float textWidth = this.font.textWidth(text);
		// The width is measured and the height is taken from UiConstants.FONT_SIZE. For example,
		// box width 100 and text width 40 give x = box.x + 30.
		final float x = box.x + (box.width - textWidth) / 2.0f;
		final float y = box.y + (box.height - UiConstants.FONT_SIZE) / 2.0f;
		this.font.text(x, y, text);
	}
}
