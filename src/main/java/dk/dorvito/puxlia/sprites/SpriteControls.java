/*
 * Input flags for one sprite: held-state booleans for movement and spells, plus two readers that
 * consume a one-shot press, returning true once and clearing the action or fire flag.
 */
package dk.dorvito.puxlia.sprites;

public class SpriteControls {

    public boolean up = false;
    public boolean down = false;
    public boolean left = false;
    public boolean right = false;
    public boolean action = false;
    public boolean fire;
    public boolean spellBubble = false;
    public boolean spellPlatform = false;
    public boolean spellMissile = false;

    public boolean actionKeyPressed() {
        boolean pressed = false;
        if (action) {
            action = false;
            pressed = true;
        }
        return pressed;
    }

    public boolean fireKeyPressed() {
        boolean pressed = false;
        if (fire) {
            fire = false;
            pressed = true;
        }
        return pressed;
    }
}
