/*
 * Plays a fireworks celebration once the game is finished, over the drifting "city" background
 * with "Game completed!" centered on screen. Rockets, trail particles and rings live in fixed
 * pools filled in the constructor. Spawning reuses the first inactive entry and does nothing when
 * a pool has none free. Each update launches rockets on a random timer and emits a trail particle
 * for each active rocket. A rocket whose vy turns positive becomes one ring, 50 particles and an
 * explosion sound. After one second, any touch or key leads to "company" in the full version and
 * to "full-version" otherwise.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.audio.Music;
import dk.dorvito.puxlia.background.Background;
import dk.dorvito.puxlia.background.Camera;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.effects.Particle;
import dk.dorvito.puxlia.effects.Ring;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.input.TouchInput;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;

import java.util.List;

public class GameDoneState extends State {
	/**
	 * Pool sizes are fixed. Each burst asks for 50 particles and every active rocket asks for one
	 * per frame, so requests beyond the 500 free entries are dropped.
	 */
	private static final int MAX_ROCKETS = 10;
	private static final int MAX_RINGS = 10;
	private static final int MAX_PARTICLES = 500;

	private float stateTime;

	private float rocketTime;
	private float nextRocketTime;

	private float fireworksWidth;
	private float fireworksHeight;
	private float fireworksScale;

	private Graphics graphics;
	private Audio audio;

	private Background background;
	private Box worldBounds;
	private Camera camera;
	private float time;

	private List<Particle> rockets;
	private List<Particle> particles;
	private List<Ring> rings;

	private int particleTexture;
	private int ringTexture;

	private int soundExplosion;

	public GameDoneState(Graphics graphics, Audio audio) {
		super("game-done");

		this.graphics = graphics;
		this.audio = audio;

		background = new Background(graphics);
		worldBounds = new Box();
		camera = new Camera();
		worldBounds.setBox(0, 0, TitleState.backgroundScale * graphics.screenArea.width, TitleState.backgroundScale * graphics.screenArea.width);
		camera.setBounds(graphics.screenArea, worldBounds);
		background.setBounds(camera);

		rockets = GameArray.newArray();
		for (int i = 0; i < MAX_ROCKETS; i++) {
			GameArray.addObject(rockets, new Particle());
		}

		particles = GameArray.newArray();
		for (int i = 0; i < MAX_PARTICLES; i++) {
			GameArray.addObject(particles, new Particle());
		}

		rings = GameArray.newArray();
		for (int i = 0; i < MAX_RINGS; i++) {
			GameArray.addObject(rings, new Ring());
		}

		particleTexture = graphics.loadTexture("assets/effects/particle.png", -60);
		ringTexture = graphics.loadTexture("assets/effects/ring.png", -60);

		soundExplosion = audio.loadSound("assets/effects/fireworks-explosion.wav");
	}

	@Override
	public void enterState(String parameter) {
		Music.getInstance().play("assets/title/title.mp3");

		rocketTime = 0;
		nextRocketTime = 0.5f;

		// Gravity is a static setting shared by all Particles, so it is set on each entry;
		// GameState sets its own value of 10.
		Particle.setGravity(20);

		stateTime = 0;

		background.generate("city", 9);

		time = 0;
	}

	@Override
	public void updateViewport(Graphics graphics) {
		// Fireworks use a space 100 units tall. On a screen 1080 pixels high the scale is 10.8,
		// and a width of 1920 pixels becomes about 177.8 units.
		fireworksHeight = 100;
		fireworksScale = graphics.screenArea.height / fireworksHeight;
		fireworksWidth = graphics.screenArea.width / fireworksScale;
	}

	@Override
	public void update(float tpf) {
		time += tpf;

		final float cameraSpeed = 0.3f;
		float cameraX = 0.5f + 0.15f * GameMath.cos(4.71f + time * cameraSpeed);
		float cameraY = 0.5f + 0.25f * GameMath.sin(4.71f + 0.25f * cameraSpeed * time);
		camera.setPosition(worldBounds.width * cameraX, worldBounds.height * cameraY);
		camera.update(tpf);

		background.update(tpf);

		stateTime += tpf;

		rocketTime += tpf;
		// Launches happen at irregular intervals: the delay after each one is 0.1 s plus a random
		// value scaled by 1.0.
		if (rocketTime > nextRocketTime) {
			rocketTime = 0;
			nextRocketTime = 0.1f + GameMath.random() * 1.0f;
			addRocket();
		}

		int size = GameArray.getSize(rockets);
		for (int i = 0; i < size; i++) {
			Particle p = rockets.get(i);
			p.update(tpf);
			if (p.active) {
				// life is set back to 1 on every active frame; this loop switches the rocket off
				// only through the vy check below.
				p.life = 1;

				float vFactor = 1;
				float vx = vFactor * (GameMath.random() * 2 - 1);
				float vy = vFactor * (GameMath.random() * 2 - 1);
				addParticle(p.x, p.y, vx, vy, 1, 0.5f, p.color);

				// vy starts negative in addRocket, so a positive vy means the rocket's vertical
				// direction has turned, and the rocket bursts at that point.
				if (p.vy > 0) {
					p.active = false;
					createExplosion(p.x, p.y, p.color);
				}
			}
		}

		size = GameArray.getSize(particles);
		for (int i = 0; i < size; i++) {
			Particle p = particles.get(i);
			p.update(tpf);
		}

		size = GameArray.getSize(rings);
		for (int i = 0; i < size; i++) {
			Ring p = rings.get(i);
			p.update(tpf);
		}

		// Input is ignored for the first second of the state.
		if (stateTime > 1 && (TouchInput.getInstance().anyTouch() || KeyboardInput.getInstance().any)) {
			if (Parameters.getInstance().runsFullVersion) {
				StateHandler.getInstance().setState("company", null);
			} else {
				StateHandler.getInstance().setState("full-version", null);
			}
		}
	}

	@Override
	public void draw(Graphics graphics) {
		background.draw(graphics);

		// The push and pop confine the fireworks scale to the particles and rings, leaving the
		// background and the centered text in screen units.
		graphics.pushMatrix();
		graphics.scale(fireworksScale, fireworksScale);
		graphics.setTexture(particleTexture);
		int size = GameArray.getSize(particles);
		for (int i = 0; i < size; i++) {
			Particle p = particles.get(i);
			p.draw(graphics);
		}

		graphics.setTexture(ringTexture);
		size = GameArray.getSize(rings);
		for (int i = 0; i < size; i++) {
			Ring p = rings.get(i);
			p.draw(graphics);
		}

		graphics.popMatrix();

		graphics.drawTextCentered(graphics.screenArea, "Game completed!");
	}

	private void addRocket() {
		// Only the first inactive rocket is launched; if all ten are active, this launch is
		// skipped.
		int size = GameArray.getSize(rockets);
		for (int i = 0; i < size; i++) {
			Particle p = rockets.get(i);
			if (p.active) continue;

			float x = GameMath.random() * fireworksWidth;
			// Rockets start at y = fireworksHeight, the bottom edge of the 100-unit space,
			// anywhere across its width.
			float y = fireworksHeight;

			float vxFactor = 20;
			// For random values in [0, 1), vx spans -20 to 20 and vy spans -60 to -45.
			float vx = vxFactor * (GameMath.random() * 2 - 1);

			float vyFactor = 60;
			float vy = -vyFactor * (0.75f + 0.25f * GameMath.random());

			Color color = new Color();
			// Each channel lies between 0.5 and 1, which keeps the rocket colors bright.
			color.r = 0.5f + 0.5f * GameMath.random();
			color.g = 0.5f + 0.5f * GameMath.random();
			color.b = 0.5f + 0.5f * GameMath.random();

			p.setParticle(x, y, 1 + GameMath.random(), vx, vy, true, 1, color.r, color.g, color.b);
			break;
		}
	}

	private void addParticle(float x, float y, float vx, float vy, float size, float lifeTime, Color color) {
		int count = GameArray.getSize(particles);
		for (int i = 0; i < count; i++) {
			Particle p = particles.get(i);
			if (p.active) continue;

			p.setParticle(x, y, size, vx, vy, true, lifeTime, color.r, color.g, color.b);
			break;
		}
	}

	private void addRing(float x, float y, float r, float g, float b) {
		int count = GameArray.getSize(rings);
		for (int i = 0; i < count; i++) {
			Ring p = rings.get(i);
			if (p.active) continue;

			final float colorScale = 0.2f;
			// The ring takes the rocket color scaled to 20%, so a red of 0.8 becomes 0.16.
			p.setRing(x, y, 100, 1, r * colorScale, g * colorScale, b * colorScale);
			break;
		}
	}

	public void createExplosion(float x, float y, Color color) {
		addRing(x, y, color.r, color.g, color.b);

		final float numberOfParticles = 50;
		for (int i = 0; i < numberOfParticles; i++) {
			// Speed m lies between 10 and 20 and the angle between 0 and about 2π. For example, m
			// = 15 with an angle of π/2 gives vx ≈ 0 and vy ≈ 15.
			float m = 20 * (0.5f + 0.5f * GameMath.random());
			float r = GameMath.random() * 2 * 3.14f;
			float vx = m * GameMath.cos(r);
			float vy = m * GameMath.sin(r);
			addParticle(x, y, vx, vy, 1 + GameMath.random(), 2, color);
		}

		// One sound plays per burst, however many particles found a free slot.
		audio.play(soundExplosion);
	}

}
