/*
 * Creates the on-screen touch buttons for movement, action, exit and the bubble, platform and
 * missile spawns, lays them out over the game area, and forwards each frame's update and draw to
 * every button. The constructor only creates the buttons and loads their images. Their positions
 * are set only in updateDimensions.
 */
package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.ui.ButtonClickHandler;
import dk.dorvito.puxlia.ui.ImageButton;
import dk.dorvito.puxlia.ui.UiConstants;

public class TouchControls extends Box implements ButtonClickHandler {
	public ImageButton buttonUp, buttonLeft, buttonRight, buttonAction, buttonExit;
	public ImageButton buttonBubble, buttonPlatform, buttonMissile;
	
	@Override
	public void onButtonClick(String id, int tag) {
		// Nothing
	}
	
	public TouchControls(Graphics graphics, Audio audio) {
		super();
		buttonUp = new ImageButton(graphics, "up", this, "assets/ui/up.png");
		buttonLeft = new ImageButton(graphics, "left", this, "assets/ui/left.png");
		buttonRight = new ImageButton(graphics, "right", this, "assets/ui/right.png");
		buttonAction = new ImageButton(graphics, "action", this, "assets/ui/action.png");
		// The action button and the three spawn buttons get a second image for their disabled
		// state; only the exit button gets audio.
		buttonAction.setDisabledTexture(graphics, "assets/ui/action-disabled.png");
		buttonExit = new ImageButton(graphics, "exit", this, "assets/ui/exit.png");
		buttonExit.enableAudio(audio);
		buttonBubble = new ImageButton(graphics, "bubble", this, "assets/ui/bubble.png");
		buttonBubble.setDisabledTexture(graphics, "assets/ui/bubble-disabled.png");
		buttonPlatform = new ImageButton(graphics, "platform", this, "assets/ui/platform.png");
		buttonPlatform.setDisabledTexture(graphics, "assets/ui/platform-disabled.png");
		buttonMissile = new ImageButton(graphics, "missile", this, "assets/ui/missile.png");
		buttonMissile.setDisabledTexture(graphics, "assets/ui/missile-disabled.png");
	}
	
	/**
	 * Puts the exit button at the corner with the game area's smallest x and y. Left and right sit
	 * side by side on the row inset m from the far y edge. Up, action, bubble, platform and
	 * missile share that row, starting at the high-x end and moving toward lower x in steps of s +
	 * m. Example with x = 0, width = 1000, s = 100, m = 10: up at 890, action 780, bubble 670,
	 * platform 560, missile 450.
	 */
	public void updateDimensions(Box gameAreaBox) {
		final float m = UiConstants.MARGIN;
		final float s = UiConstants.BUTTON_SIZE;
		
		buttonExit.setBox(gameAreaBox.x + m, gameAreaBox.y + m,              s, s);
		
		buttonLeft.setBox(gameAreaBox.x + m, gameAreaBox.y + gameAreaBox.height - s - m, s, s);
		buttonRight.setBox(buttonLeft.x + s + m,   gameAreaBox.y + gameAreaBox.height - s - m, s, s);
		

		buttonUp.setBox(gameAreaBox.x + gameAreaBox.width - s - m, gameAreaBox.y + gameAreaBox.height - s -m, s, s);
		// Each button reads the previous button's x, so these calls must stay in this order.
		buttonAction.setBox(buttonUp.x - s - m, gameAreaBox.y + gameAreaBox.height - s -m, s, s);
		buttonBubble.setBox(buttonAction.x - s - m, gameAreaBox.y + gameAreaBox.height - s -m, s, s);
		buttonPlatform.setBox(buttonBubble.x - s - m, gameAreaBox.y + gameAreaBox.height - s -m, s, s);
		buttonMissile.setBox(buttonPlatform.x - s - m, gameAreaBox.y + gameAreaBox.height - s -m, s, s);
	}
	
	public void update(float t) {
		buttonUp.update(t);
		buttonLeft.update(t);
		buttonRight.update(t);
		buttonAction.update(t);
		buttonExit.update(t);

		buttonBubble.update(t);
		buttonPlatform.update(t);
		buttonMissile.update(t);
	}
	
	public void draw(Graphics graphics) {
		buttonUp.draw(graphics);
		buttonLeft.draw(graphics);
		buttonRight.draw(graphics);
		buttonAction.draw(graphics);
		buttonExit.draw(graphics);

		buttonBubble.draw(graphics);
		buttonPlatform.draw(graphics);
		buttonMissile.draw(graphics);
	}
}
