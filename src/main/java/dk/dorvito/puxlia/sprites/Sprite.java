/*
 * Base class for animated characters. It turns the booleans in its SpriteControls into velocity,
 * ladder climbing, jumps and an animation name, then draws its model fitted to the collision box.
 * Each update runs MovingObject.update first, then takes one of three states: dead, mounted on
 * another object, or free movement. Subclasses set input fields, or replace input through
 * setControls, before calling update. skipUpdate stops the free state from reading input.
 */
package dk.dorvito.puxlia.sprites;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.model.Model;
import dk.dorvito.puxlia.system.GameMath;

public class Sprite extends MovingObject {

    public Model model;
    public Graphics graphics;
    public Audio audio;
    public SpriteControls input;
    public float speed;
    public float acceleration;
    public float direction;
    public boolean alive;
    public boolean skipUpdate;
    public boolean canClimb;
    public boolean onLadder;
    public boolean collidesWithWall;
    public boolean didJump;
    public boolean hasAction;
    public float spellTime;
    public boolean castsSpell;
    public float mountTime;
    public Sprite(Graphics graphics, Audio audio) {
        blocks = true;
        pushable = true;
        width = 0.7f;
        height = 0.7f;
        this.graphics = graphics;
        this.audio = audio;
        input = new SpriteControls();
        // Speed defaults to 6.25 and acceleration to 15.625; subclasses override speed.
        speed = 100 * 0.0625f;
        acceleration = 250 * 0.0625f;
        direction = 1;
        onLadder = false;
        alive = true;
        skipUpdate = false;
        canMount = true;
        hasAction = false;
        spellTime = 0;
        castsSpell = false;
        destroysBubbles = true;
        mountTime = 0;
    }

    public void setControls(SpriteControls input) {
        this.input = input;
    }

    public void kill() {
        // Only the first call acts, and it drops the ladder state so a dead sprite is no longer
        // held as climbing.
        if (alive) {
            alive = false;
            onLadder = false;
        }
    }

    private void startClimbingAndFixX() {
        onLadder = true;
        // Centres the box in its tile column, e.g. width 0.7 at x=4.9 gives 4.15.
        x = GameMath.floor(x) + (1 - width) / 2;
    }

    public void update(TileMap level, float deltaTime) {

        super.update(level, deltaTime);

        if (!alive) {
            model.setAnimation("die");
            model.update(deltaTime);
        } else if (mountedOn != null) {
            mountTime += deltaTime;
            model.setAnimation("stand");
            if (input.left) {
                // A mounted sprite moves at half speed and copies its velocity to the mount, so
                // both travel together.
                vx = -speed / 2;
            } else if (input.right) {
                vx = speed / 2;
            } else {
                vx = 0;
            }
            mountedOn.vx = vx;
            // Pressing up dismounts only after more than 0.5 seconds on the mount; jumping off
            // destroys the mount.
            if (mountTime > 0.5f && input.up) {
                vy = -9;
                mountedOn.destroy();
                mountedOn = null;
            }

            if (vx < 0) {
                direction = -1;
            } else if (vx > 0) {
                direction = 1;
            }

            model.update(deltaTime);
        } else {
            mountTime = 0;
            if (!skipUpdate) {

                if (!input.up) {
                    didJump = false;
                }

                // Climbing starts only with vertical input and no horizontal input. The left/right
                // step below clears onLadder, so walking ends a climb.
                if (canClimb && input.up && !input.left && !input.right) {
                    startClimbingAndFixX();
                    vx = 0;
                    vy = -speed;
                    model.setAnimation("climb");
                } else if (canClimb && input.down && !input.left && !input.right) {
                    startClimbingAndFixX();
                    vx = 0;
                    vy = speed;
                    model.setAnimation("climb");
                }

                if (input.left) {
                    vx = -speed;
                    onLadder = false;
                } else if (input.right) {
                    vx = speed;
                    onLadder = false;
                } else {
                    vx = 0;
                }
                
                if (pushes) {
                	// Pushing slows walking to 30%, e.g. 3.125 becomes 0.9375.
                	vx *= 0.3f;
                }

                // didJump is cleared only when up is released, so holding up gives one jump. With
                // inverted gravity the jump pushes off a roof or conveyor with vy +9.
                if (!onLadder && touchesGround && !didJump && input.up) {
                    vy = -9;
                    didJump = true;
                } else if (!onLadder && invertedGravity && (touchesRoof || touchesConveyor) && !didJump && input.up) {
                    vy = 9;
                    didJump = true;
                }

                if (vx < 0) {
                    direction = -1;
                } else if (vx > 0) {
                    direction = 1;
                }

                if (touchesGround || (invertedGravity && (touchesRoof || touchesConveyor))) {
                    if (touchesWall || (!input.left && !input.right)) {
                        model.setAnimation("stand");
                    } else {
                    	if (pushes) {
                    		model.setAnimation("push");
                    	} else {
                    		model.setAnimation("walk");
                    	}
                    }
                } else if (vy < 0) {
                    model.setAnimation("jump");
                } else if (vy > 0) {
                    model.setAnimation("fall");
                }
            }
            
            // spellTime only grows while the sprite is alive and not mounted. For 0.5 seconds
            // after a cast the "spell" animation overrides the one chosen above.
            spellTime += deltaTime;
            if (castsSpell) {
            	if (spellTime < .5f) {
            		model.setAnimation("spell");
            	} else {
            		castsSpell = false;
            	}
            }

            model.update(deltaTime);
        }
    }

    public void draw(Graphics graphics) {
        if (model != null) {
            graphics.pushMatrix();
            // The origin is moved to the bottom centre of the box so mirroring for a left-facing
            // sprite happens about its centre line.
            graphics.translate(x + width / 2, y + height);
            if (direction == -1) {
                graphics.scale(-1, 1);
            }
            if (invertedGravity) {
            	// Moving up by height before the vertical flip makes the flipped model hang from
            	// the top edge of the box.
            	graphics.translate(0, -height);
                graphics.scale(1, -1);
            }
            // The model is drawn 0.2 wider and 0.1 taller than the collision box.
            graphics.scale(width + 0.2f, height + 0.1f);
            model.draw(graphics, false);
            graphics.popMatrix();
        }
    }
}
