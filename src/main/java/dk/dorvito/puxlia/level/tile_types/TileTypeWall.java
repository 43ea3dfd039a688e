/*
 * Blocking wall tile that picks one of 16 textures from the four neighbour flags. load fills a
 * 16-slot texture table from the world's tile folder, and draw packs the flags into a 4-bit index
 * into that table, so load must run before draw.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameString;

public class TileTypeWall extends TileType {

	/**
	 * Texture ids are indexed 0 to 15 by neighbour mask, and -1 marks a slot with nothing loaded.
	 */
	private int[] textures;

	public TileTypeWall() {
		super("wall");
		this.blocks = true;
		this.z = 10;
		this.textures = GameArray.newIntArray(16);
		for (int i = 0; i < 16; i++) {
			textures[i] = -1;
		}
	}

	@Override
	public void load(Graphics graphics, Audio audio, String worldName) {
		for (int i = 0; i < 16; i++) {
			// For index 5 this builds "assets/worlds/<worldName>/tiles/wall-5.png".
			String texturePath = GameString.combineArr(GameArray.newStringArray(new String[] {"assets/worlds/", worldName, "/tiles/wall-", GameString.intToString(i), ".png"}));
			// On reload the previous texture is deleted first, so loading another world frees the
			// old ones.
			if (textures[i] != -1) {
				graphics.deleteTexture(textures[i]);
			}
			textures[i] = graphics.loadTexture(texturePath, z);
		}
	}

	@Override
	public void draw(Graphics graphics, int x, int y, boolean eqLeft, boolean eqRight, boolean eqUp, boolean eqDown, boolean powerOn, float time) {
		// The bits are up=1, down=2, left=4 and right=8. For example, up plus right gives 9 and
		// selects wall-9.
		int index = 0;
		if (eqUp) {
			index += 1;
		}
		if (eqDown) {
			index += 2;
		}
		if (eqLeft) {
			index += 4;
		}
		if (eqRight) {
			index += 8;
		}

		graphics.setTexture(textures[index]);
		graphics.drawBoxTranslated(this, x, y);
	}

}
