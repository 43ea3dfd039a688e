/*
 * Fixed 1x1 spawner that never moves and releases bubbles at its centre. Each update counts down a
 * delay of 4 plus twice GameMath.random() seconds. When the delay runs out it adds a new Bubble to
 * the level and draws a fresh delay.
 */
package dk.dorvito.puxlia.level.objects;

import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;

public class BubbleFountain extends MovingObject {
	private float bubbleTime;

	public BubbleFountain() {
		super();
		width = 1;
		height = 1;
		blocks = false;
		resetBubbleTime();
	}

	public void resetBubbleTime() {
		this.bubbleTime = 4 + 2 * GameMath.random();
	}

	@Override
	public void update(TileMap level, float t) {
		vx = 0;
		vy = 0;

		bubbleTime -= t;
		if (bubbleTime <= 0) {
			GameLog.log("BubbleFountain: Creating bubble");
			Bubble bubble = new Bubble();
			bubble.initialize(x + width / 2, y + height / 2);
			level.addObject(bubble);
			resetBubbleTime();
		}
	}
}
