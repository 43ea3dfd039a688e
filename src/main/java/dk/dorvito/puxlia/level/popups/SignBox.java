/*
 * Sign popup whose constructor, setText, update and draw all have empty bodies; it holds only the
 * position and size it inherits from Box.
 */
package dk.dorvito.puxlia.level.popups;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileMap;

public class SignBox extends Box {
    public SignBox(Graphics graphics, Audio audio, TileMap level) {
    }

    public void setText(String text) {
    }

    public void update(float dt) {
    }

    public void draw(Graphics graphics) {
    }
};
