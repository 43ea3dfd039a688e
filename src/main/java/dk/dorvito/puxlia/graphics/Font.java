/*
 * Lays out text from a 16 by 16 glyph atlas. `load` requests the atlas texture and a per-character
 * width list, and `onLoad` turns the 256 widths into a size box and an inset texture box per
 * character code. `textWidth` and `text` then walk a string's character codes, advancing by the
 * same scaled width, so measured and drawn text agree. Both do nothing until `onLoad` has run.
 */
package dk.dorvito.puxlia.graphics;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.loader.OnLoadHandler;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.UiConstants;

import java.util.List;

public class Font implements OnLoadHandler {

	private Graphics graphics;

	private List<Box> positions;
	private List<Box> texCoords;

	public int texture;
	private boolean loaded;

	public void initialize(Graphics g) {
		graphics = g;
		load();
	}

	public void onLoad(String id, Object data) {
		// The width list is read by character code, so it needs at least 256 entries.
		List<Object> widths = (List<Object>)data;

		positions = GameArray.newArray();
		texCoords = GameArray.newArray();

		// Each texture box is shrunk by this amount on every side, keeping sampling inside its own
		// atlas cell.
		float ebs = 0.0015f;
		for (int charCode = 0; charCode < 256; charCode++) {
			float widthValue = GameArray.objectToInt(widths, charCode);
			// The raw width becomes a fraction of a cell: a raw width of 24 gives 0.95.
			float width = 0.95f * widthValue / 24.0f;

			float charWidth = width;

			Box position = new Box();
			position.setBox(0.0f, 0.0f, charWidth, 1.0f);

			// Centres the glyph horizontally in its cell. For code 65 (column 1, row 4) with width
			// 0.95: x1 = (1 + 0.5 - 0.475) / 16 ≈ 0.064 and y1 = 4 / 16 = 0.25.
			float x1 = (charCode % 16 + 0.5f - width / 2.0f) / 16.0f;
			float texWidth = width / 16.0f;
			float texHeight = 1.0f / 16.0f;
			float y1 = GameMath.floor(charCode / 16) / 16.0f;

			Box texCoords = new Box();
			texCoords.setBox(x1 + ebs, y1 + ebs, texWidth - 2.0f * ebs, texHeight - 2.0f * ebs);

			GameArray.addObject(positions, position);
			GameArray.addObject(this.texCoords, texCoords);
		}

		loaded = true;
	}

	public void load() {
		loaded = false;

		texture = graphics.loadTexture("assets/font/font.png", 100);
		String filename = "assets/font/widths.json";

		Loader.getInstance().loadFontWidths(this, filename);
	}

	public float textWidth(String s) {
		if (!loaded) {
			return 0.0f;
		}

		float width = 0.0f;

		for (int i = 0, l = GameString.getLength(s); i < l; i++) {
			int charCode = GameString.charCodeAt(s, i);
			// Character codes must be below 256, because only that many boxes exist.
			Box b = positions.get(charCode);

			width += b.width;
		}

		return 0.95f * width * UiConstants.FONT_SIZE;
	}

	public void text(float x, float y, String s) {
		if (!loaded) {
			return;
		}

		graphics.setTexture(texture);

		float x0 = x;
		for (int i = 0, l = GameString.getLength(s); i < l; i++) {
			int charCode = GameString.charCodeAt(s, i);

			graphics.drawLetter(x0, y, positions.get(charCode), texCoords.get(charCode), UiConstants.FONT_SIZE);

			// Uses the same 0.95 × width × font size advance as `textWidth`.
			x0 += 0.95f * positions.get(charCode).width * UiConstants.FONT_SIZE;
		}
	}
}
