/*
 * Holds the shared state of a level object: a box plus flags for blocking, pushing, hazards,
 * mounting and power, contact flags, velocity and displacement, a virtual box and a tower list.
 * The base update only applies gravity, and draw does nothing.
 */
package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;

import java.util.List;

public class MovingObject extends Box {
	
	public static final int MAX_TOWER = 3;
	
	public boolean active = true;
	public boolean blocks = true;		// blocks other blocking moving objects
	
	public boolean pushable = false;
	
	public boolean hazardous = false;
	public boolean hazardousToObjects = false;
	
	public LevelPoint powerLink = null;
	public boolean hasPower = true;
	
	public boolean canMount = false;
	public boolean destroyedByOtherObjects = false;
	
	public boolean destroysBubbles = false;
	
	public MovingObject mountedOn = null;
	
	public boolean invertedGravity = false;
	
	public boolean crushes = false;
	
	public boolean touchesGround;
	public boolean touchesRoof;
	public boolean touchesWall;
	
	public boolean pushes;
	
	public boolean touchesConveyor;
	public float conveyorX;
	
	public float vx = 0f;
	public float vy = 0f;
	
	public float dx = 0f;
	public float dy = 0f;
	
	public Box virtual = new Box();
	
	public boolean preCollides = false;
	
	public List<MovingObject> tower = GameArray.newArray();
	
	public MovingObject() {
		
		// Fills MAX_TOWER null slots so that indexes 0 to 2 exist before anything is stored.
		for (int i = 0; i < MAX_TOWER; i++)
			GameArray.addObject(tower, null);
	}
	
	public void destroy() {
	
		active = false;
	}
	
	public void setPosition(int x, int y) {
		
		// Centres the box in the unit cell at (x, y); a width of 0.5 at column 3 gives x = 3.25.
		this.x = x + (1 - width) / 2;
		this.y = y + (1 - height) / 2;
		
		vx = 0f;
		vy = 0f;
	}
	
	/**
	 * Distance between the two box centres.
	 */
	public float distance(MovingObject o) {
		
		float dx = x + width / 2 - (o.x + o.width / 2);
		float dy = y + height / 2 - (o.y + o.height / 2);
		
		return GameMath.sqrt(dx * dx + dy * dy);
	}
	
	public void update(TileMap level, float t) {
		
		// Horizontal speed restarts at zero each step. Resting on ground, roof or a conveyor
		// clears vertical speed, so gravity builds again from zero.
		vx = 0f;
		
		if (touchesGround || touchesRoof || touchesConveyor)
			vy = 0f;
		
		float GRAVITY = 30f;

		float invertedFactor = 1f;
		
		if (invertedGravity)
			invertedFactor = -1f;
		
		// Gravity is 30 per unit of t, with its sign flipped when inverted; for example, t = 0.016
		// adds 0.48.
		vy += t * invertedFactor * GRAVITY;
		
		// clamp vertical speed to the maximum fall speed
		if (vy > 19f)
			vy = 19f;
		else if (vy < -19f)
			vy = -19f;
	}
	
	public void draw(Graphics graphics) {
	}
}
