/*
 * Draws a blocking belt tile: a background, a wheel spun about the tile centre, and small side
 * segments that scroll along its faces. load fetches the three textures once each, using -1 as the
 * not-yet-loaded mark, so draw must follow load. With power off, both the rotation and the scroll
 * offset stay 0 and the belt is drawn still.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeConveyorLeft extends TileType {
    public TileTypeConveyorLeft() {
        super("conveyor-left");
        global = true;
        blocks = true;

        wheelBox = new Box();
        wheelBox.setBox(-0.5f, -0.5f, 1, 1);
        sideBox = new Box();
        sideBox.setBox(0, 0, 12.0f / 128.0f, 12.0f / 128.0f);
        textureWheel = -1;
        textureSide = -1;
        textureBackground = -1;
    }

    /**
     * The wheel box spans -0.5 to 0.5, so after translating to the tile centre, rotate spins it
     * about its middle.
     */
    private Box wheelBox;
    /**
     * One belt segment, 12/128 of a tile square; segments are spaced 1/8 tile apart.
     */
    private Box sideBox;
    private int textureWheel;
    private int textureSide;
    private int textureBackground;

    @Override
    public void load(
        Graphics graphics, Audio audio, String worldName) {

        super.load(graphics, audio, worldName);

        // A handle of -1 means not yet loaded, so repeated load calls reuse the handles already
        // held.
        if(textureBackground == -1) {
            textureBackground = graphics.loadTexture(
                "assets/worlds/global/tiles/conveyor-background.png",
                -2);
        }

        if(textureWheel == -1) {
            textureWheel = graphics.loadTexture(
                "assets/worlds/global/tiles/conveyor-wheel.png",
                -1);
        }

        if(textureSide == -1) {
            textureSide = graphics.loadTexture(
                "assets/worlds/global/tiles/conveyor-side.png",
                0);
        }
    }

    @Override
    public void draw(Graphics graphics,
                     int x, int y,
                     boolean eqLeft, boolean eqRight,
                     boolean eqUp, boolean eqDown,
                     boolean powerOn, float time) {

        float rotation = 0;
        float translation = 0;
        // translation is the fractional scroll offset; multiplied by 0.125, it moves each segment
        // by up to one segment spacing, so the repeating pattern looks continuous.
        if(powerOn) {
            rotation = -3.5f * time;
            translation = GameMath.fmod(-6 * time, 1);
        }

        graphics.setTexture(textureBackground);
        graphics.drawBoxTranslated(this, x, y);

        // pushMatrix and popMatrix keep the wheel's translate and rotate from affecting the side
        // segments drawn after it.
        graphics.pushMatrix();
        graphics.translate(x + 0.5f, y + 0.5f);
        graphics.rotate(rotation);
        graphics.setTexture(textureWheel);
        graphics.drawBox(wheelBox);
        graphics.popMatrix();

        graphics.setTexture(textureSide);
        // A face whose eq flag is set gets no segment row. Top segments move with +translation and
        // bottom and left ones with 1 - translation, so the belt appears to circulate. Example:
        // translation 0.5 puts the first top segment at x + 0.1875.
        if(!eqUp) {
            for(int i = 1; i < 8; ++i) {
                graphics.drawBoxTranslated(
                    sideBox,
                    x + i * 0.125f + 0.125f * translation,
                    y);
            }
        }

        if(!eqDown) {
            for(int i = -1; i < 6; ++i) {
                graphics.drawBoxTranslated(
                    sideBox,
                    x + i * 0.125f + (1 - translation) * 0.125f,
                    y + 1 - sideBox.height);
            }
        }

        if(!eqLeft) {
            for(int j = -1; j < 6; ++j) {
                graphics.drawBoxTranslated(
                    sideBox,
                    x,
                    y + j * 0.125f + (1 - translation) * 0.125f);
            }
        }
        else {
            // With eqLeft set, a single bottom segment at -2/8 tile is drawn into the neighbouring
            // cell, carrying the bottom belt across that side.
            int i = -2;
            graphics.drawBoxTranslated(
                sideBox,
                x + i * 0.125f + (1 - translation) * 0.125f,
                y + 1 - sideBox.height);
        }

        if(!eqRight) {
            for(int j = 1; j < 8; ++j) {
                graphics.drawBoxTranslated(
                    sideBox,
                    x + 1 - sideBox.width,
                    y + j * 0.125f + 0.125f * translation);
            }
        }
        else {
            // With eqRight set, a single top segment at 8/8 tile is drawn past the right edge into
            // the neighbouring cell.
            int i = 8;
            graphics.drawBoxTranslated(
                    sideBox,
                    x + i * 0.125f + 0.125f * translation,
                    y);
        }
    }
}
