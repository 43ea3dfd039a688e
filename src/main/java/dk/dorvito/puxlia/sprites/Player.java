/*
 * Player character that merges keyboard and touch buttons into its SpriteControls each frame and
 * casts spells by using up mana items from its inventory. While teleporting it skips input and
 * physics and is not drawn. Otherwise, after inverted gravity, input and spells are handled,
 * Sprite.update moves it, and a landing sound plays on the frame it first reaches ground.
 */
package dk.dorvito.puxlia.sprites;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TouchControls;
import dk.dorvito.puxlia.level.objects.Bubble;
import dk.dorvito.puxlia.level.objects.Missile;
import dk.dorvito.puxlia.level.objects.Platform;
import dk.dorvito.puxlia.model.ModelBank;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;

import java.util.List;

public class Player extends Sprite {

	private Effects effects;
	private KeyboardInput keyboardInput;
	private Color glowColor;
	/**
	 * Inventory of item names; giveItem keeps each name at most once and useItem removes one when
	 * a spell is cast.
	 */
	public List<String> items;
	public boolean touchedGround;
	public boolean teleporting;
	public float teleportingTime;
	public float invertedGravityTime;
	private TouchControls touchControls;
	private boolean usedAction;
	
	public Player(Graphics graphics, Audio audio, TouchControls touchControls) {
		super(graphics, audio);
		this.touchControls = touchControls;
		usedAction = false;
		effects = Effects.getInstance();
		keyboardInput = KeyboardInput.getInstance();
		width = 0.5f;
		height = 0.7f;
		speed = 3.125f;
		glowColor = new Color();
		glowColor.setColor(.2f, .4f, .6f, .3f);
		items = GameArray.newArray();
		
		model = ModelBank.getInstance().getModel("player");
	}

	/**
	 * Restores a living, standing, active state with an empty inventory and normal gravity;
	 * position and velocity are not touched.
	 */
	public void reset() {
		items = GameArray.clearArray(items);
		alive = true;
		model.setAnimation("stand");
		model.update(0);
		teleporting = false;
		active = true;
		spellTime = 0;
		castsSpell = false;
		invertedGravity = false;
	}

	public void destroy() {
		super.destroy();
		alive = false;
		effects.createPuff(x + width / 2, y + height / 2);
	}

	/*
	 * 
	 * Update
	 */

	public void update(TileMap level, float deltaTime) {

		// This class never clears teleportingTime, so the half-second count starts from whatever
		// value it already holds.
		if (teleporting) {
			teleportingTime += deltaTime;
			if (teleportingTime > .5f) {
				teleporting = false;
				effects.createTeleportEnter(x + width / 2, y + height / 2);
			}
		} else {
			
			if (invertedGravity) {
				invertedGravityTime += deltaTime;
				// Inverted gravity lasts just over 5 seconds; giveItem("invert-gravity") restarts
				// the count.
				if (invertedGravityTime > 5) {
					invertedGravity = false;
					GameLog.log("Gravity no longer inverted");
				}
			}

			/*
			 * Input
			 */

			input.up = keyboardInput.up || touchControls.buttonUp.pressed;
			input.left = keyboardInput.left || touchControls.buttonLeft.pressed;
			input.right = keyboardInput.right
					|| touchControls.buttonRight.pressed;
			
			input.action = keyboardInput.action
					|| touchControls.buttonAction.pressed;
			
			// Should not be able to press and hold action button
			if (input.action) {
				// usedAction latches on the first frame of a press. On later frames the flag and
				// both of its sources are cleared, so a held button gives true for one frame only.
				if (usedAction) {
					input.action = false;
					keyboardInput.action = false;
					touchControls.buttonAction.pressed = false;
				} else {
					usedAction = true;
				}
			} else {
				usedAction = false;
			}
			
			input.spellBubble = touchControls.buttonBubble.pressed;
			input.spellPlatform = touchControls.buttonPlatform.pressed;
			input.spellMissile = touchControls.buttonMissile.pressed;

			// spellTime is increased in Sprite.update, giving a cooldown of over 1 second. The
			// checks below are not retested after a cast, so pressing several buttons at once
			// casts each spell whose item is held.
			if (spellTime > 1) {

				// useItem runs only when the button is pressed, so no mana is used without a
				// press.
				if (input.spellBubble && useItem("mana-bubble")) {
					spellTime = 0;
					castsSpell = true;
					GameLog.log("Creating bubble");
					float x2 = x + width / 2 + direction;
					float y2 = y + height / 2 - 0.15f;
					float size = 0.85f;
					// With size 0.85 this gives floor(x2)+0.5, the centre of the tile ahead, e.g.
					// x=2.1, width 0.5 facing right: 3.35 becomes 3.5.
					x2 = GameMath.floor(x2) + size / 2 + (1 - size) / 2;
					Bubble bubble = new Bubble();
					bubble.initialize(x2, y2);
					level.addObject(bubble);
					level.updateSpellInterface();
				}

				if (input.spellPlatform && useItem("mana-platform")) {
					spellTime = 0;
					castsSpell = true;
					GameLog.log("Creating platform");
					// This width is still the player's field; the local declared below shadows it
					// only from there on.
					float x2 = x + width / 2.0f + 1.25f * direction;
					float y2 = y + height + .1f;
					float width = 0.8f;
					// With the local width 0.8 the platform is also centred on its tile,
					// floor(x2)+0.5.
					x2 = GameMath.floor(x2) + width / 2 + (1 - width) / 2;
					// The platform snaps to the tile row just under the player's feet, 0.1 below
					// its top.
					y2 = GameMath.floor(y2) + 0.1f;
					Platform platform = new Platform(x2, y2);
					level.addObject(platform);
					level.updateSpellInterface();
				}

				if (input.spellMissile && useItem("mana-missile")) {
					spellTime = 0;
					castsSpell = true;
					float x2 = x + width / 2;
					float y2 = y + height / 2;
					Missile missile = new Missile(x2 + (direction * .7f), y2,
							direction);
					level.addObject(missile);
					level.updateSpellInterface();
				}
			}

			super.update(level, deltaTime);

			// Comparing with last frame's value makes the sound play once per landing, not on
			// every frame on the ground.
			if (touchesGround && !touchedGround) {
				audio.play(model.landSound);
			}
			touchedGround = touchesGround;
		}
	}

	/*
	 * 
	 * Draw
	 */

	public void draw(Graphics graphics) {
		if (!teleporting) {
			super.draw(graphics);
			effects.drawGlow(graphics, x + width / 2, y + height / 2, glowColor);
		}
	}

	/**
	 * "invert-gravity" starts an effect and is never stored, so it always returns true. Any other
	 * name already held returns false and is not added again.
	 */
	public boolean giveItem(String item) {
		boolean added = true;
		if (GameString.equals(item, "invert-gravity")) {
			GameLog.log("Gravity inverted");
			invertedGravity = true;
			invertedGravityTime = 0;
		} else if (GameArray.indexOf(items, item) >= 0) {
			added = false;
		} else {
			GameArray.addObject(items, item);
		}
		return added;
	}

	public boolean hasItem(String item) {
		return GameArray.indexOf(items, item) >= 0;
	}

	/**
	 * Reports whether the item was held, so it serves both as the cast check and as the cost.
	 */
	public boolean useItem(String item) {
		return GameArray.removeObject(items, item);
	}
}
