/*
 * Two-state button where a touch flips stateValue and the drawn texture shows the current state.
 */
package dk.dorvito.puxlia.ui;

import dk.dorvito.puxlia.graphics.Graphics;

public class SwitchButton extends Button {
	public boolean stateValue;

	private int textureOn;
	private int textureOff;

	public SwitchButton(Graphics graphics, String id, ButtonClickHandler clickHandler, String srcOn, String srcOff) {
		super(id, clickHandler, 0);
		this.textureOn = graphics.loadTexture(srcOn, 70);
		this.textureOff = graphics.loadTexture(srcOff, 70);
	}

    public void setState(boolean state) {
        this.stateValue = state;
    }

	/**
	 * Replaces the base onClick, so a click toggles the state without the base log line or audio;
	 * the handler is still called afterwards by update and sees the new stateValue.
	 */
	@Override
	public void onClick() {
		stateValue = !stateValue;
	}

	@Override
	public void draw(Graphics graphics) {
		if (visible) {
			if (stateValue) {
				graphics.setTexture(textureOn);
			} else {
				graphics.setTexture(textureOff);
			}
			graphics.drawBox(this);
		}
	}
}
