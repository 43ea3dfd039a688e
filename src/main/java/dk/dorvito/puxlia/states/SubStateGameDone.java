/*
 * Plays a fireworks show under a "Game completed!" caption. Rockets, trail and explosion
 * particles, and rings live in fixed pools that are created on the first tweenIn and reused by
 * taking the first inactive slot. Everything moves in a virtual space 100 units tall that draw
 * scales to the screen, so updateViewport must have run before rockets launch. After five seconds
 * any touch or key requests the next screen, which depends on whether the full version is running.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.effects.Particle;
import dk.dorvito.puxlia.effects.Ring;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.input.TouchInput;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;

import java.util.List;

public class SubStateGameDone extends SubState {

    /**
     * Pool sizes; when a pool has no free slot, the new rocket, particle or ring is dropped.
     */
    private static final int MAX_ROCKETS = 10;
    private static final int MAX_PARTICLES = 500;
    private static final int MAX_RINGS = 10;

    private int particleTexture;
    private int ringTexture;

    private List<Particle> rockets;
    private List<Particle> particles;
    private List<Ring> rings;

    private int soundExplosion;

    /**
     * Time since the last launch, and the gap before the next one.
     */
    private float rocketTime;
    private float nextRocketTime;

    private float fireworksHeight;
    private float fireworksWidth;

    /**
     * Screen pixels per virtual unit.
     */
    private float fireworksScale;

    /**
     * Pools and assets load once, on the first tweenIn, and are kept for later showings.
     */
    private boolean initialized = false;

    public SubStateGameDone(Graphics graphics, Audio audio, LevelIndex levelIndex) {
        super(graphics, audio, levelIndex, "game-done");
    }

    public void initialize() {
        this.rockets = GameArray.newArray();
        for (int i = 0; i < MAX_ROCKETS; i++) {
            GameArray.addObject(this.rockets, new Particle());
        }

        this.particles = GameArray.newArray();
        for (int i = 0; i < MAX_PARTICLES; i++) {
            GameArray.addObject(this.particles, new Particle());
        }

        this.rings = GameArray.newArray();
        for (int i = 0; i < MAX_RINGS; i++) {
            GameArray.addObject(this.rings, new Ring());
        }

        this.particleTexture = this.graphics.loadTexture("assets/effects/particle.png", -60);
        this.ringTexture = this.graphics.loadTexture("assets/effects/ring.png", -60);

        this.soundExplosion = this.audio.loadSound("assets/effects/fireworks-explosion.wav");
    }

    @Override
    public void updateViewport(Graphics graphics) {
        this.fireworksHeight = 100.0f;
        // Virtual height is fixed at 100 and width follows the aspect ratio; a 1920×1080 screen
        // gives scale 10.8 and a width of about 177.8.
        this.fireworksScale = graphics.screenArea.height / this.fireworksHeight;
        this.fireworksWidth = graphics.screenArea.width / this.fireworksScale;
    }

    @Override
    public void tweenIn(boolean tween, boolean gameIsRunning) {
        super.tweenIn(tween, gameIsRunning);

        if (!this.initialized) {
            this.initialized = true;
            initialize();
        }

        // The first rocket leaves half a second after the panel appears.
        this.rocketTime = 0;
        this.nextRocketTime = 0.5f;

        // Gravity is set through a static on Particle, so it applies to every particle, not only
        // to this panel's.
        Particle.setGravity(20);
    }

    @Override
    public void tweenOut() {
        super.tweenOut();
    }

    @Override
    public boolean hasTweenedIn() {
        return true;
    }

    @Override
    public boolean hasTweenedOut() {
        return true;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // Skips while hidden or before the pools exist, since the lists stay null until initialize
        // runs.
        if ((!this.isActive && !this.isTweeningIn && !this.isTweeningOut) || !this.initialized) {
            return;
        }

        this.rocketTime += dt;
        if (this.rocketTime > this.nextRocketTime) {
            this.rocketTime = 0;

            // Later gaps are random between 0.1 and 1.1 seconds.
            this.nextRocketTime = 0.1f + 1.0f * GameMath.random();

            addRocket();
        }

        int numRockets = GameArray.getSize(this.rockets);
        for (int i = 0; i < numRockets; i++) {
            Particle rocket = this.rockets.get(i);
            rocket.update(dt);
            if (rocket.active) {
                // Each flying rocket has its life refilled to 1 every frame and drops one trail
                // particle: size 1, life 0.5, velocity between -1 and 1 on each axis, in the
                // rocket's color.
                rocket.life = 1.0f;
                float v = 1.0f;
                float vx = (GameMath.random() - 0.5f) * 2.0f * v;
                float vy = (GameMath.random() - 0.5f) * 2.0f * v;
                addParticle(rocket.x, rocket.y, vx, vy, 1.0f, 0.5f, rocket.color);

                // Rockets start with negative vy, so vy turning positive marks the reversal of
                // vertical motion, where the rocket bursts.
                if (rocket.vy > 0) {
                    rocket.active = false;
                    createExplosion(rocket.x, rocket.y, rocket.color);
                }
            }
        }

        int numParticles = GameArray.getSize(this.particles);
        for (int i = 0; i < numParticles; i++) {
            Particle particle = this.particles.get(i);
            particle.update(dt);
        }

        int numRings = GameArray.getSize(this.rings);
        for (int i = 0; i < numRings; i++) {
            Ring ring = this.rings.get(i);
            ring.update(dt);
        }

        // Checked every frame after five seconds, so held input just sets the same request again.
        // The full version goes to the parent "company" state; otherwise the "full-version"
        // substate is shown.
        if (this.time > 5.0f && (TouchInput.getInstance().anyTouch() || KeyboardInput.getInstance().any)) {
            if (Parameters.getInstance().runsFullVersion) {
                this.nextParentState = "company";
            } else {
                this.nextState = "full-version";
            }
        }
    }

    @Override
    public void draw(Graphics graphics) {
        if ((!this.isActive && !this.isTweeningIn && !this.isTweeningOut) || !this.initialized) {
            return;
        }

        graphics.pushMatrix();
        graphics.scale(this.fireworksScale, this.fireworksScale);

        // Rockets themselves are not drawn; only their trail particles show them. Particles are
        // drawn with one texture, then rings with another, all under the fireworks scale.
        graphics.setTexture(this.particleTexture);
        int numParticles = GameArray.getSize(this.particles);
        for (int i = 0; i < numParticles; i++) {
            Particle particle = this.particles.get(i);
            particle.draw(graphics);
        }

        graphics.setTexture(this.ringTexture);
        int numRings = GameArray.getSize(this.rings);
        for (int i = 0; i < numRings; i++) {
            Ring ring = this.rings.get(i);
            ring.draw(graphics);
        }

        graphics.popMatrix();

        // The caption is drawn after popMatrix, so it is centered in unscaled screen coordinates.
        graphics.drawTextCentered(graphics.screenArea, "Game completed!");
    }

    private void addRocket() {
        int numRockets = GameArray.getSize(this.rockets);
        for (int i = 0; i < numRockets; i++) {
            Particle rocket = this.rockets.get(i);
            if (!rocket.active) {
                // Launches from y = fireworksHeight at a random x across the width, with vx
                // between -20 and 20 and vy between -60 and -45.
                float x = GameMath.random() * this.fireworksWidth;
                float y = this.fireworksHeight;

                float vx = 2.0f * (GameMath.random() - 0.5f) * 20.0f;
                float vy = -(0.75f + GameMath.random() * 0.25f) * 60.0f;

                Color color = new Color();
                // Each channel lies between 0.5 and 1, so no rocket is dark.
                color.r = 0.5f + GameMath.random() * 0.5f;
                color.g = 0.5f + GameMath.random() * 0.5f;
                color.b = 0.5f + GameMath.random() * 0.5f;

                rocket.setParticle(x, y, 1.0f + GameMath.random(), vx, vy, true, 1.0f, color.r, color.g, color.b);
                break;
            }
        }
    }

    private void addParticle(float x, float y, float vx, float vy, float size, float life, Color color) {
        int numParticles = GameArray.getSize(this.particles);
        for (int i = 0; i < numParticles; i++) {
            Particle particle = this.particles.get(i);
            if (!particle.active) {
                particle.setParticle(x, y, size, vx, vy, true, life, color.r, color.g, color.b);
                break;
            }
        }
    }

    private void addRing(float x, float y, float r, float g, float b) {
        int numRings = GameArray.getSize(this.rings);
        for (int i = 0; i < numRings; i++) {
            Ring ring = this.rings.get(i);
            if (!ring.active) {
                // The ring color is the rocket color scaled down to 20 percent.
                float m = 0.2f;
                ring.setRing(x, y, 100.0f, 1.0f, r * m, g * m, b * m);
                break;
            }
        }
    }

    /**
     * Public, so it can also be called outside the rocket loop. It spawns one ring and 50
     * particles moving at speeds from 10 to 20 in random directions over 0 to 6.28 radians, each
     * with size 1 to 2 and life 2, then plays the explosion sound.
     */
    public void createExplosion(float x, float y, Color color) {
        addRing(x, y, color.r, color.g, color.b);

        float numberOfParticles = 50;
        for (int i = 0; i < numberOfParticles; i++) {
            float magnitude = 20.0f * (0.5f + 0.5f * GameMath.random());
            float angle = GameMath.random() * 2.0f * 3.14f;
            float vx = magnitude * GameMath.cos(angle);
            float vy = magnitude * GameMath.sin(angle);
            addParticle(x, y, vx, vy, 1.0f + GameMath.random(), 2.0f, color);
        }

        this.audio.play(this.soundExplosion);
    }

}
