/*
 * Bubble that grows from a point, then floats and can carry one mountable object. initializeClass
 * must load the shared sounds and texture before initialize, which records the centre and plays
 * the create sound and effect. During the first half second, update only grows the bubble around
 * that centre. After that it bursts on roof, wall or conveyor contact or when outside the level.
 * Otherwise it picks up a nearby object, or, when loaded, bursts if hit by a bubble-destroying
 * object. destroy clears the passenger's mountedOn so the object is released.
 */
package dk.dorvito.puxlia.level.objects;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;

public class Bubble extends MovingObject {
	private static Graphics graphics;
	private static int texture = -1;
	private static Audio audio;
	private static Effects effects;
	private static int soundCreate = -1;
	private static int soundBurst = -1;
	private static int soundMount = -1;

	/**
	 * Fixed centre the bubble grows around.
	 */
	private float x1, y1;
	private float time;

	/**
	 * The single mounted object, or null.
	 */
	private MovingObject passenger;

	static public void initializeClass(Graphics graphics, Audio audio) {
		Bubble.graphics = graphics;
		Bubble.audio = audio;
		Bubble.effects = Effects.getInstance();
		Bubble.texture = graphics
				.loadTexture("assets/worlds/global/objects/bubble.png",1);
		soundCreate = audio
				.loadSound("assets/worlds/global/objects/bubble-create.wav");
		soundBurst = audio
				.loadSound("assets/worlds/global/objects/bubble-burst.wav");
		soundMount = audio
				.loadSound("assets/worlds/global/objects/bubble-mount.wav");
	}

	public void initialize(float x1, float y1) {
		this.x1 = x1;
		this.y1 = y1;
		blocks = false;
		pushable = false;
		width = 0.1f;
		height = 0.1f;
		time = 0;
		passenger = null;
		destroysBubbles = false;
		audio.play(soundCreate);
		effects.createBubbleCreate(this.x1, this.y1);
	}

	@Override
	public void destroy() {
		super.destroy();
		audio.play(soundBurst);
		effects.createBubbleBurst(x + width / 2, y + height / 2);
		if (passenger != null)
			passenger.mountedOn = null;
	}

	@Override
	public void update(TileMap level, float t) {
		super.update(level, t);
		float bubbleTime = 0.5f;
		float bubbleSize = 0.85f;
		time += t;
		if (time < bubbleTime) {
			// Size grows linearly to 0.85: at time 0.25 it is 0.25 / 0.5 * 0.85 = 0.425, kept
			// centred on x1, y1.
			width = time / bubbleTime * bubbleSize;
			height = time / bubbleTime * bubbleSize;
			x = x1 - width / 2;
			y = y1 - height / 2;
			vx = 0;
			vy = 0;
		} else { // We reached full size of bubble
			width = bubbleSize;
			height = bubbleSize;

			if (touchesRoof || touchesWall || touchesConveyor) { // the bubble
																	// has hit
																	// something
																	// - burst
																	// it!
				GameLog.log("Bubble collided with level");
				destroy();
			} else if (x + width < 0 || y + height < 0
					|| x > level.levelData.size.width
					|| y > level.levelData.size.height) { // the bubble is out
															// of map - burst it
															// now!
				GameLog.log("Bubble is out of level range");
				destroy();
			} else { // The bubble didn't burst, yet
				// Lets try to get some passengers!
				if (passenger == null) {
					vy = -1;
					// The first active, mountable, unmounted object within 0.25 of the bubble
					// becomes its passenger and is snapped to the bubble's centre.
					for (int i = 0; i < TileMap.MAX_OBJECTS; i++) {
						MovingObject mo = (MovingObject) GameArray.getObject(
								level.movingObjects, i);
						if (mo != null && mo != this && mo.active
								&& mo.canMount && mo.mountedOn == null) {
							float me = 0.25f;
							if (this.distance(mo) < me) {
								passenger = mo;
								passenger.mountedOn = this;
								passenger.x = x + width / 2 - passenger.width
										/ 2;
								passenger.y = y + height / 2 - passenger.height
										/ 2;
								audio.play(soundMount);
								GameLog.log("Bubble picked up passenger");
								break;
							}
						}
					}
				} else { // Bubble has passenger. Look for others to bump into
					// Check for objects bumping into us
					for (int i = 0; i < TileMap.MAX_OBJECTS; i++) {
						MovingObject mo = (MovingObject) GameArray.getObject(
								level.movingObjects, i);
						// The passenger is excluded so the carried object cannot burst its own
						// bubble; returning right after destroy skips the passenger updates below.
						if (mo != null && mo != this && mo != passenger
								&& mo.active && mo.destroysBubbles
								&& collidesWith(mo)) {
							GameLog.log("Bubble collided with other object");
							destroy();
							return;
						}
					}
				}
				
				if (passenger != null) {
					// For the first 2 seconds the passenger is pulled to the bubble's horizontal
					// centre; afterwards the bubble follows the passenger's x instead, so a
					// passenger moving sideways drags the bubble along.
					if (time > 2) {
						if (!touchesConveyor)
							x = passenger.x + passenger.width / 2 - width / 2;
					} else {
						passenger.x = x + width / 2 - passenger.width / 2;
					}
					vy = -0.6f;
					// Keeping the passenger centred and giving it the bubble's vertical speed
					// makes both move together.
					passenger.y = y + height / 2 - passenger.height / 2;
					passenger.vy = vy;
				}

				if (touchesConveyor)
					vy = 0;
			}
		}
	}

	@Override
	public void draw(Graphics graphics) {
		graphics.setTexture(texture);
		graphics.drawBox(this);
	}

}
