/*
 * A pooled box for one weather particle. setParticle activates it and sizes it by weather type,
 * and draw renders it with whatever texture the caller has bound.
 */
package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;

public class BackgroundParticle extends Box {

    private static final int WEATHER_CLOUDS = 1;
    private static final int WEATHER_SNOW = 2;
    private static final int WEATHER_STARS = 3;

    public float vx;
    public float vy;

    public boolean active = false;

    public BackgroundParticle() {
    }

    /**
     * type is a float compared against the int codes, which match Background's. An unknown type
     * still activates the particle but leaves its box unchanged.
     */
    public void setParticle(float type, float x, float y) {

        this.active = true;

        if (type == WEATHER_STARS) {
            this.setBox(x, y, 0.1f, 0.1f);
        } else if (type == WEATHER_CLOUDS) {
            this.setBox(x, y, 1.0f, 0.5f);
        } else if (type == WEATHER_SNOW) {
            this.setBox(x, y, 0.2f, 0.2f);
        }
    }

    public void draw(Graphics graphics) {
        graphics.drawBox(this);
    }
}
