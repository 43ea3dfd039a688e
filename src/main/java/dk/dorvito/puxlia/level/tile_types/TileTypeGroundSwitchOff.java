/*
 * Defines the off state of a ground switch: a global, textured tile with sound, no action, and a
 * thin collision strip along the bottom edge.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeGroundSwitchOff extends TileType {

    public TileTypeGroundSwitchOff() {
        super("ground-switch-off");
        global = true;
        hasTexture = true;
        hasSound = true;
        hasAction = false;
        setBox(0.1f, 0.9f, 0.8f, 0.1f);
        drawArea.setBox(0.0f, 0.0f, 1.0f, 1.0f);
    }
    
}
