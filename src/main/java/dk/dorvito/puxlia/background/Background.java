/*
 * Draws a level's backdrop in three parts: an optional sky texture, three parallax BackgroundLayer
 * objects and a fixed pool of weather particles. generate chooses the sky and weather from the
 * level number and the layer shapes from the world name. setBounds must come before update, and
 * before any generate that produces weather, because both read the camera bounds. Each update
 * moves the layers with the camera and advances active particles. draw paints the sky, then the
 * layers from far to near, then the particles.
 */
package dk.dorvito.puxlia.background;

import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;

import java.util.List;

public class Background {

	private Graphics graphics;
	private Camera camera;

	/**
	 * Pool size. The particles are allocated once in the constructor and reused by every weather
	 * change.
	 */
	private static final int MAX_PARTICLES = 200;

	/**
	 * 0 means no weather, and other values are BackgroundWeather constants.
	 */
	private int weather;
	private List<BackgroundParticle> particles;

	private int snowTexture;
	private int cloudTexture;
	private int starTexture;
	/**
	 * Current BackgroundSky value.
	 */
	private int sky;

	private int skyTexture;
	private int skyTextureDay;
	private int skyTextureSunset;
	private int skyTextureNight;

	private BackgroundLayer farLayer;
	private BackgroundLayer middleLayer;
	private BackgroundLayer nearLayer;

	public Background(Graphics graphics) {
		this.graphics = graphics;
		weather = 0;
		snowTexture = this.graphics.loadTexture("assets/background/snow.png",
				-10);
		cloudTexture = this.graphics.loadTexture("assets/background/cloud.png",
				-80);
		starTexture = this.graphics.loadTexture("assets/background/star.png",
				-95);
		sky = 0;
		skyTexture = -1;
		skyTextureDay = this.graphics.loadTexture(
				"assets/background/sky-day.png", -100);
		skyTextureSunset = this.graphics.loadTexture(
				"assets/background/sky-sunset.png", -100);
		skyTextureNight = this.graphics.loadTexture(
				"assets/background/sky-night.png", -100);

		// Layers are built from far to near, and draw paints them in that order.
		farLayer = new BackgroundLayer(this.graphics, 0.05f, -90,
				0.65f);
		middleLayer = new BackgroundLayer(this.graphics, 0.15f,
				-70, 0.50f);
		nearLayer = new BackgroundLayer(this.graphics, 0.3f, -50,
				0.35f);

		particles = GameArray.newArray();
		// Every slot is filled here, so generateWeather can index any slot below MAX_PARTICLES
		// without checking.
		for (int i = 0; i < MAX_PARTICLES; i++) {
			GameArray.addObject(particles, new BackgroundParticle());
		}
	}

	private void generateWeather(int weather) {
		this.weather = weather;
		// Every particle is deactivated first so the previous weather doesn't carry over, and
		// weather 0 leaves them all inactive.
		for (int i = 0; i < MAX_PARTICLES; i++) {
			particles.get(i).active = false;
		}
		if (this.weather == BackgroundWeather.STARS) {
			// Stars use the first 100 slots, placed at random in the top half of the camera
			// bounds.
			int numberOfParticles = 100;
			for (int i = 0; i < numberOfParticles; i++) {
				BackgroundParticle p = particles.get(i);
				float x0 = GameMath.random() * camera.bounds.width;
				float y0 = GameMath.random() * 0.5f * camera.bounds.height;
				p.setParticle(this.weather, x0, y0);
			}
		} else if (this.weather == BackgroundWeather.CLOUDS) {
			// Clouds use only 6 slots, in the top 30% of the bounds.
			int numberOfParticles = 6;
			for (int i = 0; i < numberOfParticles; i++) {
				BackgroundParticle p = particles.get(i);
				float x0 = GameMath.random() * camera.bounds.width;
				float y0 = GameMath.random() * 0.3f * camera.bounds.height;
				p.setParticle(this.weather, x0, y0);
			}
		} else if (this.weather == BackgroundWeather.SNOW) {
			// Snow fills the whole pool across the full bounds.
			int numberOfParticles = MAX_PARTICLES;
			for (int i = 0; i < numberOfParticles; i++) {
				BackgroundParticle p = particles.get(i);
				float x0 = GameMath.random() * camera.bounds.width;
				float y0 = GameMath.random() * camera.bounds.height;
				p.setParticle(this.weather, x0, y0);
			}
		}
	}

	/**
	 * Each known sky sets its texture and a tint for each layer. Any other value clears the sky
	 * texture and resets all three layers to white.
	 */
	private void generateSky(int sky) {
		this.sky = sky;
		if (this.sky == BackgroundSky.DAY) {
			skyTexture = skyTextureDay;
			farLayer.setColor(0.6f, 0.6f, 0.6f);
			middleLayer.setColor(0.75f, 0.75f, 0.75f);
			nearLayer.setColor(1.0f, 1.0f, 1.0f);
		} else if (this.sky == BackgroundSky.SUNSET) {
			skyTexture = skyTextureSunset;
			farLayer.setColor(0.5f, 0.5f, 0.5f);
			middleLayer.setColor(0.5f, 0.5f, 0.4f);
			nearLayer.setColor(0.8f, 0.8f, 0.8f);
		} else if (this.sky == BackgroundSky.NIGHT) {
			skyTexture = skyTextureNight;
			farLayer.setColor(0.5f, 0.5f, 0.5f);
			middleLayer.setColor(0.5f, 0.5f, 0.7f);
			nearLayer.setColor(0.7f, 0.7f, 1.0f);
		} else {
			farLayer.setColor(1, 1, 1);
			middleLayer.setColor(1, 1, 1);
			nearLayer.setColor(1, 1, 1);
			skyTexture = -1;
		}
	}

	public void generate(String world, int levelNumber) {
		GameLog.log(GameString.combine("Generating background: ", world));

		// Levels below 5 are day, 5 to 7 are sunset, and 8 and above are night. For example, level
		// 3 in "winter" gives day with snow, level 7 in "city" gives sunset with clouds, level 8
		// in "winter" gives night with snow, and level 9 gives night with stars in any world.
		// Levels 0 to 2 and 5 to 6 have no weather.
		if (levelNumber < 5) {
			generateSky(BackgroundSky.DAY);
			if (levelNumber > 2) {
				if (GameString.equals(world, "winter")) {
					generateWeather(BackgroundWeather.SNOW);
				} else {
					generateWeather(BackgroundWeather.CLOUDS);
				}
			} else {
				generateWeather(0);
			}
		} else if (levelNumber < 8) {
			generateSky(BackgroundSky.SUNSET);
			if (levelNumber > 6) {
				if (GameString.equals(world, "winter")) {
					generateWeather(BackgroundWeather.SNOW);
				} else {
					generateWeather(BackgroundWeather.CLOUDS);
				}
			} else {
				generateWeather(0);
			}
		} else {
			generateSky(BackgroundSky.NIGHT);
			if (levelNumber > 8) {
				generateWeather(BackgroundWeather.STARS);
			} else {
				if (GameString.equals(world, "winter")) {
					generateWeather(BackgroundWeather.SNOW);
				} else {
					generateWeather(0);
				}
			}
		}

		// Layer shapes depend only on the world name, and an unrecognised name leaves the layers
		// as they were last generated.
		if (GameString.equals(world, "city")) {
			farLayer.generate(BackgroundLayer.MOUNTAINS, 0.5f);
			middleLayer.generate(BackgroundLayer.CITY, 0.7f);
			nearLayer.generate(BackgroundLayer.HILLS, 0.7f);
		} else if (GameString.equals(world, "forest")) {
			farLayer.generate(BackgroundLayer.MOUNTAINS, 0.5f);
			middleLayer.generate(BackgroundLayer.FOREST, 0.7f);
			nearLayer.generate(BackgroundLayer.HILLS, 1.0f);
		} else if (GameString.equals(world, "desert")) {
			farLayer.generate(BackgroundLayer.PYRAMIDS, 0.8f);
			middleLayer.generate(BackgroundLayer.PYRAMIDS, 1.0f);
			nearLayer.generate(BackgroundLayer.DESERT, 1.0f);
		} else if (GameString.equals(world, "winter")) {
			farLayer.generate(BackgroundLayer.MOUNTAINS, 1.0f);
			middleLayer.generate(BackgroundLayer.SNOW, 1.0f);
			nearLayer.generate(BackgroundLayer.SNOW, 1.0f);
			// This replaces the sunset tint set by generateSky with a bluer one, so it must run
			// after generateSky.
			if (sky == BackgroundSky.SUNSET) {
				farLayer.setColor(0.7f, 0.7f, 1.0f);
				middleLayer.setColor(0.8f, 0.8f, 1.0f);
				nearLayer.setColor(0.9f, 0.9f, 1.0f);
			}
		} else if (GameString.equals(world, "castle")) {
			farLayer.generate(BackgroundLayer.MOUNTAINS, 0.5f);
			middleLayer.generate(BackgroundLayer.CASTLE, 0.7f);
			nearLayer.generate(BackgroundLayer.CASTLE, 0.5f);
		}
	}

	/**
	 * All three layers share this camera, and update reads it every frame.
	 */
	public void setBounds(Camera camera) {
		this.camera = camera;
		farLayer.setBounds(camera);
		middleLayer.setBounds(camera);
		nearLayer.setBounds(camera);
	}

	public void update(float t) {

		farLayer.update(camera);
		middleLayer.update(camera);
		nearLayer.update(camera);

		int l = GameArray.getSize(particles);
		for (int i = 0; i < l; i++) {
			BackgroundParticle p = particles.get(i);
			if (p.active) {
				p.update(t);
				// Only snow is recycled: a flake below the bottom edge respawns at a random x with
				// y between -10 and 0, just above the top, so the snowfall keeps going.
				if (weather == BackgroundWeather.SNOW) {
					if (p.y > camera.bounds.height) {
						float x0 = GameMath.random() * camera.bounds.width;
						float y0 = -10f * GameMath.random();
						p.setParticle(weather, x0, y0);
					}
				}
			}
		}
	}

	public void draw(Graphics graphics) {
		// -1 means no sky, which is the value from the constructor or from generateSky's fallback.
		if (skyTexture != -1) {
			graphics.setTexture(skyTexture);
			graphics.drawBox(graphics.screenArea);
		}
		farLayer.draw(graphics);
		middleLayer.draw(graphics);
		nearLayer.draw(graphics);

		// The push/pop pair limits the weather translation to the particles.
		graphics.pushMatrix();
		if (weather == BackgroundWeather.STARS) {
			graphics.setTexture(starTexture);
		} else if (weather == BackgroundWeather.CLOUDS) {
			// Clouds shift by the negated average of the far and middle layer offsets, and snow by
			// the near layer's offset. Stars get no translation.
			graphics.translate(-(middleLayer.x + farLayer.x) / 2.0f,
					-(middleLayer.y + farLayer.y) / 2);
			graphics.setTexture(cloudTexture);
		} else if (weather == BackgroundWeather.SNOW) {
			graphics.translate(-nearLayer.x, -nearLayer.y);
			graphics.setTexture(snowTexture);
		}
		int l = GameArray.getSize(particles);
		for (int i = 0; i < l; i++) {
			BackgroundParticle p = particles.get(i);
			if (p.active) {
				p.draw(graphics);
			}
		}
		graphics.popMatrix();
	}

}
