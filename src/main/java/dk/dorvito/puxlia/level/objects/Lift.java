/*
 * Powered platform moving back and forth between two tile positions. The constructor places it at
 * the first and targets the second. setPosition and setTarget map a tile to a point centred
 * horizontally in it, with y plus one. Without power, update zeroes the speed. With power it heads
 * for the target at up to 1 per axis, and within 0.05 of it the target switches to the other end.
 */
package dk.dorvito.puxlia.level.objects;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.system.GameMath;

public class Lift extends MovingObject {
	private static Graphics graphics;
	private static int texture = -1;
	private static Audio audio;
	private static Effects effects;
	
	/**
	 * Tile coordinates of the two ends.
	 */
	private int x1,y1,x2,y2;
	/**
	 * False while heading to x2, y2 and true while heading back to x1, y1; switchDirection flips
	 * it each time an end is reached.
	 */
	private boolean state;
	private float destinationX,destinationY;
	
	public Lift(int x1, int y1, int x2, int y2, LevelPoint powerLink) {
		super();
		this.powerLink = powerLink;
		width = 0.9f;
		height = 0.1f;
		blocks = true;
		pushable = false;
		destroysBubbles = true;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		state = false;
		setPosition(x1,y1);
		setTarget(x2,y2);
	}
	
	static public void initializeClass(Graphics graphics, Audio audio) {
		Lift.graphics = graphics;
		Lift.audio = audio;
		Lift.effects = Effects.getInstance();
		Lift.texture = graphics
				.loadTexture("assets/worlds/global/objects/lift.png",1);
	}
	
	@Override
	public void update(TileMap level, float t) {
        float speed = 1.0f;
        
		if (!hasPower) {
			vx = 0;
			vy = 0;
		} else {
	        if (x < destinationX) {
	            // Capping by remaining distance over t keeps speed times t from passing the
	            // target: 0.3 away with t = 0.5 gives min(1, 0.6) = 0.6.
	            vx = GameMath.min(speed, (destinationX - x) / t );
	        } else if (x > destinationX) {
	        	vx = - GameMath.min(speed, (x - destinationX) / t );
	        } else {
	            vx = 0;
	        }
	        
	        if (y < destinationY) {
	            vy = GameMath.min(speed, (destinationY - y) / t );
	        } else if (y > destinationY) {
	        	vy = - GameMath.min(speed, (y - destinationY) / t);
	        } else {
	            vy = 0;
	        }
	        
	        float dx = destinationX - x;
	        float dy = destinationY - y;
	        if (GameMath.sqrt(dx*dx+dy*dy) < 0.05f)
	            switchDirection();      
		}

	}
	
	@Override
	public void draw(Graphics graphics) {
		graphics.setTexture(texture);
		graphics.drawBox(this);
	}
	
    @Override
    public void setPosition(int x, int y){
        // With width 0.9 the offset is (1 - 0.9) / 2 = 0.05, so tile (3, 2) becomes (3.05, 3).
        this.x = x + (1-width) / 2;
        this.y = y + 1;
    }
    
    private void setTarget(float x0, float y0) {
        destinationX = (1-width) / 2 + x0;
        destinationY = y0  + 1;
    }
    
    private void switchDirection() {
        if (state) {
            setTarget(x2,y2);
        }
        else {
            setTarget(x1,y1);
        }
        state = !state;
    }

}
