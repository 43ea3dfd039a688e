/*
 * Hazardous water tile. It draws a full square, or, for a surface cell, eight textured strips
 * whose top edge follows a sum of three sine waves. Wave height depends on world x, row y and
 * time, so neighbouring cells meet at shared edges and the surface moves each frame. The Box and
 * Quad fields are scratch objects overwritten on every draw.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Quad;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeWater extends TileType {

	private Box fullBox;
	private Box texCoords;
	private Quad waterQuad;

	public TileTypeWater() {
		super("water");
		this.global = true;
		this.z = 5;
		this.hasTexture = true;
		this.color.setColor(0.2f, 0.3f, 1.0f, 0.8f);
		this.glow = true;
		this.hazardous = true;
		this.setBox(0.0f, 0.5f, 1.0f, 0.5f);
		this.drawArea.setBox(0.0f, 0.5f, 1.0f, 0.5f);

		fullBox = new Box();
		fullBox.setBox(0.0f, 0.0f, 1.0f, 1.0f);

		texCoords = new Box();
		waterQuad = new Quad();
	}

	/**
	 * Computes one wave term with amplitude waveHeight and spatial frequency waveWidth along x+y,
	 * its phase shifting by waveSpeed per unit of time.
	 */
	private float getWavePoint(float x, int y, float time, float waveSpeed, float waveWidth, float waveHeight) {
		return GameMath.sin((y + x) * waveWidth + waveSpeed * time) * waveHeight;
	}

	/**
	 * Three waves with different speeds and directions are added; their amplitudes total at most
	 * 0.037, keeping the surface close to the half-cell line.
	 */
	private float getWavePointSum(float x, int y, float time) {
		return getWavePoint(x, y, time, 3.0f, 6.0f, 0.02f)
				+ getWavePoint(x, y, time, -5.0f, 10.0f, 0.01f)
				+ getWavePoint(x, y, time, 6.0f, 12.0f, 0.007f);
	}

	@Override
	public void draw(Graphics graphics, int x, int y, boolean eqLeft, boolean eqRight, boolean eqUp, boolean eqDown, boolean powerOn, float time) {
		graphics.setTexture(texture);

		// With eqUp set, the whole cell is filled with no wavy surface.
		if (eqUp) {
			graphics.drawBoxTranslated(fullBox, x, y);
		} else {
			int steps = 8;
			float waterHeight = 0.5f;
			// Each strip samples one eighth of the texture width and the band from 0.5 to 1.0
			// vertically.
			texCoords.width = 1 / (float) steps;
			texCoords.height = waterHeight;
			for (int i = 0; i < steps; i++) {
				texCoords.x = i / (float) steps;
				texCoords.y = 1.0f - waterHeight;

				// Both top corners use world x, so each strip's edge matches the next strip and
				// the neighbouring cell. For example, i=7 gives x2 = x+1.
				waterQuad.x1 = i / (float) steps + x;
				waterQuad.y1 = y + waterHeight + getWavePointSum(waterQuad.x1, y, time);

				waterQuad.x2 = (i + 1) / (float) steps + x;
				waterQuad.y2 = y + waterHeight + getWavePointSum(waterQuad.x2, y, time);

				waterQuad.x3 = waterQuad.x2;
				// The bottom corners sit on the cell's lower edge, y+1.
				waterQuad.y3 = y + 1;

				waterQuad.x4 = waterQuad.x1;
				waterQuad.y4 = y + 1;

				graphics.drawQuad(waterQuad, texCoords);
			}
		}

	}

}
