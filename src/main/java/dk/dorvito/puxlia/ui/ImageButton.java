/*
 * Button drawn with one texture, or with an optional second texture while disabled; both are
 * loaded with the same second argument, 70.
 */
package dk.dorvito.puxlia.ui;

import dk.dorvito.puxlia.graphics.Graphics;

public class ImageButton extends Button {

	private int texture;
	/**
	 * -1 means no disabled texture was set, so draw falls back to the normal texture.
	 */
	private int textureDisabled = -1;

	public ImageButton(Graphics graphics, String id, ButtonClickHandler clickHandler, String src) {
		super(id, clickHandler, 0);
		this.texture = graphics.loadTexture(src, 70);
	}

	public void setDisabledTexture(Graphics graphics, String src) {
		this.textureDisabled = graphics.loadTexture(src, 70);
	}

	public void draw(Graphics graphics) {
		if (visible) {
			if (!enabled && textureDisabled != -1) {
				graphics.setTexture(textureDisabled);
			} else {
				graphics.setTexture(texture);
			}
			graphics.drawBox(this);
		}
	}

}
