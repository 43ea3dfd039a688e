/*
 * Base class for screens: it stores the name a subclass passes, such as "menu" or "levels", and
 * leaves every hook empty so subclasses override only what they need.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.graphics.Graphics;

public class State {

    public String name;

    public State(String name) {
        this.name = name;
    }

    public void enterState(String parameter) {
    }

    public void leaveState() {
    }

    public void leftState() {
    }

    public void transition(float d) {
    }

    public void update(float t) {
    }

    public void updateViewport(Graphics graphics) {
    }

    public void draw(Graphics graphics) {
    }

}
