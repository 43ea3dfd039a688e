/*
 * Draws a conveyor tile that blocks movement and shows a spinning wheel and belt segments sliding
 * around its edges while it is powered. load fetches three textures once per instance, and draw
 * then layers them in a fixed order: background, rotated wheel, then belt segments. The eqLeft,
 * eqRight, eqUp and eqDown flags decide which edges get a full row of segments and which get a
 * single link piece that runs into the neighbouring tile, so adjacent conveyors read as one belt.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeConveyorRight extends TileType {

    /**
     * Unit box centred on the origin, so rotating about the tile centre after the translate in
     * draw spins the wheel in place.
     */
    private Box wheelBox;
    private Box sideBox;
    private int textureWheel;
    private int textureSide;
    private int textureBackground;

    public TileTypeConveyorRight() {
        super("conveyor-right");
        global = true;
        blocks = true;
        wheelBox = new Box();
        wheelBox.setBox(-0.5f, -0.5f, 1.0f, 1.0f);
        sideBox = new Box();
        // Each belt segment is 0.09375 wide, smaller than the 1/8 spacing in draw, which leaves a
        // gap between segments.
        sideBox.setBox(0.0f, 0.0f, 0.09375f, 0.09375f);
        textureWheel = -1;
        textureSide = -1;
        textureBackground = -1;
    }

    public void load(Graphics g, Audio audio, String worldName) {
        super.load(g, audio, worldName);
        // The -1 sentinel makes each texture load only on the first call to load for this
        // instance.
        if (textureBackground == -1)
            textureBackground = g.loadTexture("assets/worlds/global/tiles/conveyor-background.png", -2);
        if (textureWheel == -1)
            textureWheel = g.loadTexture("assets/worlds/global/tiles/conveyor-wheel.png", -1);
        if (textureSide == -1)
            textureSide = g.loadTexture("assets/worlds/global/tiles/conveyor-side.png", 0);
    }

    /**
     * With no power, both offsets stay 0 and the belt is drawn still; time only drives the
     * animation.
     */
    public void draw(Graphics g, int x, int y, boolean eqLeft, boolean eqRight, boolean eqUp, boolean eqDown, boolean isPowered, float time) {
        final float f = 1.0f / 8.0f;
        float sideRotation = 0.0f;
        float rotation = 0.0f;
        if (isPowered) {
            rotation = 3.50f * time;
            // Belt phase in [0,1) scaled by the spacing f; for example time 0.1 gives rotation
            // 0.35 and sideRotation 0.6, so the first top segment sits at x+0.075.
            sideRotation = GameMath.fmod(6.0f * time, 1.0f);
        }
        g.setTexture(textureBackground);
        g.drawBoxTranslated(this, x, y);
        // draw wheels
        g.pushMatrix();
        g.translate(x + 0.5f, y + 0.5f);
        g.rotate(rotation);
        g.setTexture(textureWheel);
        g.drawBox(wheelBox);
        g.popMatrix();
        // draw sides
        g.setTexture(textureSide);

        // The top row slides towards +x as the phase grows (offset f*s), while the bottom row uses
        // 1-s and slides the other way, so the belt circulates.
        if (!eqUp) {
            for (int i = 0; i < 7; i++) {
                g.drawBoxTranslated(sideBox, x + f * i + f * sideRotation, y);
            }
        }
        if (!eqDown) {
            for (int i = 0; i < 7; i++) {
                g.drawBoxTranslated(sideBox, x + f * i + f * (1.0f - sideRotation), y + 1 - sideBox.height);
            }
        }

        // A left neighbour of the same kind gets no left column; instead segment i=-1 of the
        // bottom row is drawn at x-f*s, overlapping into that neighbour's cell.
        if (!eqLeft) {
            for (int i = 0; i < 7; i++) {
                g.drawBoxTranslated(sideBox, x, y + f * i + f * (1.0f - sideRotation));
            }
        } else {
            // link piece continuing the bottom belt into the neighbour on the left
            int i = -1;
            g.drawBoxTranslated(sideBox, x + f * i + f * (1.0f - sideRotation), y + 1 - sideBox.height);
        }
        if (!eqRight) {
            for (int i = 0; i < 7; i++) {
                // The right column runs in the opposite direction to the left column (s against
                // 1-s), which keeps the circulation consistent around all four edges.
                g.drawBoxTranslated(sideBox, x + 1 - sideBox.width, y + f * i + f * sideRotation);
            }
        } else {
            // link piece continuing the top belt into the neighbour on the right
            int i = 7;
            // Segment i=7 of the top row lands at x+0.875+f*s, so part of it spills into the right
            // neighbour and bridges the gap to its row.
            g.drawBoxTranslated(sideBox, x + f * i + f * sideRotation, y);
        }

    }

    private void drawSide(Graphics g) {

    }

}
