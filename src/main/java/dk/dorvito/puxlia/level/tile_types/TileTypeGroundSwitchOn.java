/*
 * Defines the on state of a ground switch with the same thin bottom strip as the off state, hidden
 * from the editor and given a faint blue glow.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeGroundSwitchOn extends TileType {

    public TileTypeGroundSwitchOn() {
        super("ground-switch-on");
        global = true;
        hasTexture = true;
        showInEditor = false;
        hasSound = true;
        hasAction = false;
        setBox(0.1f, 0.9f, 0.8f, 0.1f);
        drawArea.setBox(0.0f, 0.0f, 1.0f, 1.0f);
        color.setColor(0.25f, 0.25f, 0.5f, 0.1f);
        glow = true;
    }
    
}
