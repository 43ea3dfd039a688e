/*
 * Intro popup box whose setBox simply defers to Box; setIntro, update and draw have empty bodies,
 * so it keeps no intro data and draws nothing.
 */
package dk.dorvito.puxlia.level.popups;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;

public class LevelIntroBox extends Box {
    @Override
    public void setBox(float x, float y, float width, float height) {
        super.setBox(x, y, width, height);
    }

    public void setIntro(String worldName,
                         String levelName,
                         int levelNumber,
                         int numberOfLevels) {
    }

    public void update(float dt) {
    }

    public void draw(Graphics graphics) {
    }
};
