/*
 * Rectangular touch button that on each update asks the touch input whether its box is touched. It
 * fires once per press: onClick runs first, then the handler receives the id and tag. The pressed
 * flag clears only once the touch is gone, so holding a finger down does not repeat clicks, and
 * drawing is left to subclasses.
 */
package dk.dorvito.puxlia.ui;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.TouchInput;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameString;

public class Button extends Box {
	public String id;
	public boolean pressed;
	public boolean visible;
	public boolean enabled;
	public boolean highlighted;

	private ButtonClickHandler clickHandler;
	private Audio audio = null;
	private TouchInput touchInput = TouchInput.getInstance();
	private int tag;

	public Button(String id, ButtonClickHandler clickHandler, int tag) {
		this.id = id;
		this.clickHandler = clickHandler;
		this.tag = tag;
		this.pressed = false;
		this.visible = true;
		this.enabled = true;
		this.highlighted = false;
	}

	public void enableAudio(Audio audio) {
		this.audio = audio;
	}

	public void onClick() {
		GameLog.log(GameString.combine("Button clicked: ", id));
		if (audio != null) {
			audio.buttonClick();
		}
	}

	public void update(float delta) {
		// A hidden or disabled button skips touch checks entirely, so pressed keeps its last value
		// until the button is shown and enabled again.
		if (visible && enabled) {
			if (touchInput.touch(this)) {
				if (!pressed) {
					pressed = true;
					onClick();

					if (clickHandler != null) {
						clickHandler.onButtonClick(id, tag);
					}
				}
			} else {
				pressed = false;
			}
		}
	}

	public void draw(Graphics graphics) {
		// Override in subclasses
	}
}
