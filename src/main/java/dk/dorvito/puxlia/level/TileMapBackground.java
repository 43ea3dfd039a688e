package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;

/**
 * Textured parallax layer that moves at backgroundScale times the camera's travel; texture starts
 * as -1.
 */
public class TileMapBackground {

	public Box area = new Box();

	private float backgroundScale;
	public float x;
	public float y;

	public int texture;

	public TileMapBackground(float scale) {
		this.backgroundScale = scale;
		texture = -1;
	}
	
	public void setBounds(TileMapCamera camera) {

		float moveRangeX = (camera.maxX - camera.minX) * this.backgroundScale;
		float moveRangeY = (camera.maxY - camera.minY) * this.backgroundScale;

		// The ratio of the screen-plus-travel region that the area must cover.
		float moveRangeAR = (camera.screenArea.width + moveRangeX) / (camera.screenArea.height + moveRangeY);

		float backgroundAR = 2;  // all background images have a 2:1 size

		if (moveRangeAR > backgroundAR) { // background image is wider than AR based on camera translation range
			this.area.width = camera.screenArea.width + moveRangeX;
			this.area.height = this.area.width / 2;
		} else { // background image is higher than AR based on camera translation range
			this.area.height = camera.screenArea.height + moveRangeY;
			this.area.width = this.area.height * 2;
		}

		// Centres the 2:1 area on the screen-plus-travel region.
		this.area.x = (camera.screenArea.width + moveRangeX - this.area.width) / 2;
		this.area.y = (camera.screenArea.height + moveRangeY - this.area.height) / 2;

		// Syncs the parallax offset immediately so a draw before the next update is already
		// placed.
		this.update(camera);
	}

	
	public void update(TileMapCamera camera) {
		
		this.x = (camera.x - camera.minX) * this.backgroundScale;
		this.y = (camera.y - camera.minY) * this.backgroundScale;
	}
	
	public void draw(Graphics graphics) {
		
		graphics.setTexture(this.texture);
		graphics.drawBoxTranslated(this.area, -x, -y);
	}
}
