/*
 * Builds a parallax backdrop from a sky image that covers the screen and a reused pool of weather
 * particles (clouds, snow or stars) that scroll at a fraction of the camera's movement. setBounds
 * must run first: it stores the screen area and scale, picks the parallax factor for the weather,
 * sizes a 2:1 area covering the screen plus travel, then computes the offset and seeds the
 * particles. Each frame, update recomputes the offset and moves snow. drawSky fills the screen
 * area, and drawWeather draws the active particles shifted by the offset.
 */
package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;

import java.util.List;

public class Background {

    public static final int SKY_DAY = 1;
    public static final int SKY_SUNSET = 2;
    public static final int SKY_NIGHT = 3;

    public static final int WEATHER_CLOUDS = 1;
    public static final int WEATHER_SNOW = 2;
    public static final int WEATHER_STARS = 3;

    /**
     * Pool size: snow uses every entry, while clouds use 8 and stars 50, so those counts must stay
     * within it.
     */
    private static final int MAX_PARTICLES = 200;

    public Box backgroundArea = new Box();
    public Box foregroundArea = new Box();

    private float foregroundScale;
    private int sky;
    private int weather;
    public float scale;
    /**
     * Parallax offset of the weather layer in pixels, set by update and applied negated in
     * drawWeather.
     */
    private float x;
    private float y;

    private int skyTextureDay;
    private int skyTextureSunset;
    private int skyTextureNight;
    private int snowTexture;
    private int cloudTexture;
    private int starTexture;
    private int skyTexture;

    private List<BackgroundParticle> particles;

    public Background(Graphics graphics) {

        skyTextureDay = graphics.loadTexture("assets/background/sky-day.png", -100);
        skyTextureSunset = graphics.loadTexture("assets/background/sky-sunset.png", -100);
        skyTextureNight = graphics.loadTexture("assets/background/sky-night.png", -100);
        snowTexture = graphics.loadTexture("assets/background/snow.png", -10);
        cloudTexture = graphics.loadTexture("assets/background/cloud.png", -80);
        starTexture = graphics.loadTexture("assets/background/star.png", -95);

        particles = GameArray.newArray();

        // Particles are allocated only here and reused; setBackground only reactivates and
        // repositions them.
        for (int i = 0; i < MAX_PARTICLES; i++) {
            GameArray.addObject(particles, new BackgroundParticle());
        }
    }

    public void setBounds(TileMapCamera camera, int sky, int weather) {

        this.backgroundArea.copy(camera.screenArea);

        this.scale = camera.scale;

        this.sky = sky;
        this.weather = weather;

        // A weather code outside these three leaves foregroundScale at its previous value, which
        // is zero on a fresh instance.
        if (this.weather == Background.WEATHER_CLOUDS) {
            foregroundScale = 0.2f;
        } else if (this.weather == Background.WEATHER_SNOW) {
            foregroundScale = 0.6f;
        } else if (this.weather == Background.WEATHER_STARS) {
            foregroundScale = 0.01f;
        }

        // The layer's travel is the camera's scroll range shrunk by the parallax factor, so a
        // camera range of 1000 with clouds gives 200.
        float moveRangeX = (camera.maxX - camera.minX) * foregroundScale;
        float moveRangeY = (camera.maxY - camera.minY) * foregroundScale;

        // The ratio of the screen-plus-travel region that the area must cover.
        float moveRangeAR = (camera.screenArea.width + moveRangeX) / (camera.screenArea.height + moveRangeY);

        float backgroundAR = 2;  // all background images have a 2:1 size

        // Sizes the 2:1 area so it covers the screen plus travel. For a screen of 800x480,
        // moveRangeX 200 and moveRangeY 40, the ratio is 1000 / 520, about 1.9, giving 1040x520.
        if (moveRangeAR > backgroundAR) { // background image is wider than AR based on camera translation range
            this.foregroundArea.width = camera.screenArea.width + moveRangeX;
            this.foregroundArea.height = this.foregroundArea.width / 2;
        } else { // background image is higher than AR based on camera translation range
            this.foregroundArea.height = camera.screenArea.height + moveRangeY;
            this.foregroundArea.width = this.foregroundArea.height * 2;
        }

        // Centres the area on the screen-plus-travel region; in the example above, x = (800 + 200
        // - 1040) / 2 = -20 and y = (480 + 40 - 520) / 2 = 0.
        this.foregroundArea.x = (camera.screenArea.width + moveRangeX - this.foregroundArea.width) / 2;
        this.foregroundArea.y = (camera.screenArea.height + moveRangeY - this.foregroundArea.height) / 2;

        // With t = 0 this computes the offset for the current camera before any draw, without
        // moving particles.
        this.update(camera, 0f);

        setBackground(sky, weather);
    }

    /**
     * Chooses by the sky and weather fields that setBounds has just stored.
     */
    private void setBackground(int sky, int weather) {

        if (this.sky == Background.SKY_DAY) {
            skyTexture = skyTextureDay;
        } else if (this.sky == Background.SKY_SUNSET) {
            skyTexture = skyTextureSunset;
        } else if (this.sky == Background.SKY_NIGHT) {
            skyTexture = skyTextureNight;
        } else {
            // -1 marks no sky, which drawSky skips.
            skyTexture = -1;
        }

        // Everything is deactivated first, so a switch from snow to clouds leaves no stale
        // particles past the first eight.
        for (int i = 0; i < MAX_PARTICLES; i++) {
            particles.get(i).active = false;
        }

        BackgroundParticle p;
        if (this.weather == Background.WEATHER_CLOUDS) {

            int numberOfParticles = 8;
            // Clouds sit in evenly spaced slots with a random jitter. For a width of 1040, step is
            // about 115.6, so cloud 0 centres near 57.8 and cloud 7 near 866.9, each shifted by
            // 0.5 * step * (0.5 - random).
            float step = this.foregroundArea.width / (numberOfParticles + 1);

            for (int i = 0; i < numberOfParticles; i++) {

                p = particles.get(i);

                float x0 = step / 2 + i * step + 0.25f * step * 2 * (0.5f - GameMath.random());
                float y0 = (0.1f + GameMath.random() * 0.4f) * this.foregroundArea.height;

                // Dividing by scale stores positions in the units that drawWeather multiplies back
                // by scale.
                p.setParticle(Background.WEATHER_CLOUDS, x0 / scale, y0 / scale);
            }
        } else if (this.weather == Background.WEATHER_SNOW) {

            int numberOfParticles = MAX_PARTICLES;

            for (int i = 0; i < numberOfParticles; i++) {

                p = particles.get(i);

                float x0 = GameMath.random() * this.foregroundArea.width;
                float y0 = GameMath.random() * this.foregroundArea.height;

                p.setParticle(Background.WEATHER_SNOW, x0 / scale, y0 / scale);
                // Each flake gets a small random sideways drift and a positive vertical speed, so
                // it moves down; update applies both in proportion to t.
                p.vx = (0.5f - GameMath.random()) * 0.4f;
                p.vy = GameMath.random() * 0.5f + 0.5f;
            }
        } else if (this.weather == Background.WEATHER_STARS) {

            int numberOfParticles = 50;

            for (int i = 0; i < numberOfParticles; i++) {

                p = particles.get(i);

                float x0 = GameMath.random() * this.foregroundArea.width;
                // Stars fill only the upper half of the area.
                float y0 = GameMath.random() * 0.5f * this.foregroundArea.height;

                p.setParticle(Background.WEATHER_STARS, x0 / scale, y0 / scale);
            }
        }
    }

    public void update(TileMapCamera camera, float t) {

        // The offset is zero at the camera's minimum and reaches the full travel at its maximum. A
        // camera range of 0 to 1000 with factor 0.2 gives 0 to 200, the travel the area was sized
        // for.
        this.x = (camera.x - camera.minX) * foregroundScale;
        this.y = (camera.y - camera.minY) * foregroundScale;

        BackgroundParticle p;

        int count;
        int i;

        // Clouds and stars stay still; only snow moves.
        if (this.weather == Background.WEATHER_CLOUDS) {
        } else if (this.weather == Background.WEATHER_SNOW) {

            count = GameArray.getSize(particles);

            for (i = 0; i < count; i++) {
                p = particles.get(i);
                if (p.active) {

                    p.x += p.vx * t;
                    p.y += p.vy * t;

                    // The check is made in pixels because p.y is stored divided by scale. A flake
                    // below the bottom edge re-enters at a small negative y above the top and
                    // keeps its x.
                    if (p.y * scale > this.foregroundArea.height) {
                        p.y = -1.0f - GameMath.random() * 2.0f;
                    }
                }
            }
        } else if (this.weather == Background.WEATHER_STARS) {
        }
    }

    public void drawSky(Graphics graphics) {

        if (skyTexture != -1) {

            graphics.setTexture(skyTexture);
            graphics.drawBox(this.backgroundArea);
        }
    }

    public void drawWeather(Graphics graphics) {

        // One texture serves every particle, and unknown weather draws nothing.
        if (this.weather == Background.WEATHER_CLOUDS) {
            graphics.setTexture(cloudTexture);
        } else if (this.weather == Background.WEATHER_SNOW) {
            graphics.setTexture(snowTexture);
        } else if (this.weather == Background.WEATHER_STARS) {
            graphics.setTexture(starTexture);
        } else {
            return;
        }

        // Particle coordinates are scaled first and then shifted by the negative offset; push and
        // pop keep this transform out of later drawing.
        graphics.pushMatrix();
        graphics.translate(-x, -y);
        graphics.scale(scale, scale);

        int count = GameArray.getSize(particles);
        for (int i = 0; i < count; i++) {
            BackgroundParticle p = particles.get(i);
            if (p.active) {
                p.draw(graphics);
            }
        }

        graphics.popMatrix();
    }
}
