/*
 * Tracks a scrolling viewport in scaled pixel space. setBounds fixes the screen, scale and allowed
 * scroll range, setPosition snaps to a target box's centre, and update eases toward it; setBounds
 * must run first, and both other calls clamp to the range.
 */
package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.base.Box;

public class TileMapCamera {
	
	public Box screenArea;
	
	public float centerX;
	public float centerY;
	
	public float x;
	public float y;
	
	public float minX;
	public float minY;
	
	public float maxX;
	public float maxY;
	
	public float scale;
	
	public float targetX;
	public float targetY;

	public void setBounds(Box screenArea, Box bounds, float scale) {
		
		this.screenArea = screenArea;
		this.scale = scale;
		
		centerX = screenArea.width / 2;
		centerY = screenArea.height / 2;
		
		// A level narrower than the screen pins min and max to the same negative value, which
		// centres it; bounds 600 and screen 800 give -100.
		if (bounds.width <= screenArea.width) {
			minX = (bounds.width - screenArea.width) / 2;
			maxX = (bounds.width - screenArea.width) / 2;
		}
		else {
			minX = 0f;
			maxX = bounds.width - screenArea.width;
		}
		
		if (bounds.height <= screenArea.height) {
			minY = (bounds.height - screenArea.height) / 2;
			maxY = (bounds.height - screenArea.height) / 2;
		}
		else {
			minY = 0f;
			maxY = bounds.height - screenArea.height;
		}
	}
	
	public void setPosition(Box target) {
		
		// The target centre is scaled to pixels, then shifted so that it lands at the screen
		// centre.
		x = scale * (target.x + target.width / 2) - centerX;
		y = scale * (target.y + target.height / 2) - centerY;
		
		if (x < minX)
			x = minX;
		
		if (x > maxX)
			x = maxX;
		
		if (y < minY)
			y = minY;
		
		if (y > maxY)
			y = maxY;
		
		targetX = x;
		targetY = y;
	}
	
	public void update(float t, Box target) {

		targetX = scale * (target.x + target.width / 2) - centerX;
		targetY = scale * (target.y + target.height / 2) - centerY;
		
		float dx = targetX - x;
		float dy = targetY - y;
	
		float speed = 3f;
	
		// Each step covers the fraction speed * t of the remaining gap, so t = 0.1 closes 30% of
		// it.
		x += speed * t * dx;
		y += speed * t * dy;
		
		if (x < minX)
			x = minX;
		
		if (x > maxX)
			x = maxX;
		
		if (y < minY)
			y = minY;
		
		if (y > maxY)
			y = maxY;
	}
}
