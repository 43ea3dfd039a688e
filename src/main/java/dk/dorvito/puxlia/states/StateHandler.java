/*
 * Keeps the game's top-level states in a single shared instance and switches between them through
 * a half-second fade under a dark overlay texture. setState looks the target up by name and saves
 * it with the current world and level. It then either makes the target current at once or asks the
 * current state to leave and starts a fade-out. update drives the fade-out, swaps the states,
 * calls enterState on the first fade-in frame and then fades the overlay away, while draw renders
 * the current state with the overlay on top. initialize must run before setState and draw, since
 * they use the level index and overlay texture it sets.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.core.Settings;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;

import java.util.List;

public class StateHandler {

    /**
     * Seconds for each half of a switch: first the fade-out of the old state, then the fade-in of
     * the new one.
     */
    private static final float TRANSITION_TIME = 0.5f;

    private static StateHandler instance = null;

    private List<State> states;
    private State currentState;
    private State nextState;

    private Graphics graphics;

    private int overlayTexture;

    /**
     * Overlay opacity shared by update and draw; it starts at 1 in initialize, so the first state
     * fades in from a fully covered screen.
     */
    private float fadeAlpha;
    private boolean fadingIn;
    private boolean fadingOut;
    private float transitionTime;

    private LevelIndex levelIndex;
    /**
     * Kept until the next state actually enters, because enterState runs frames later, on the
     * first fade-in update.
     */
    private String nextStateParameter;

    /**
     * Makes enterState run once per switch; fadeInNextState resets it and the first fade-in update
     * sets it.
     */
    private boolean hasEnteredCurrentState = false;

    private StateHandler() {
        this.states = GameArray.newArray();
        this.currentState = null;
        this.nextState = null;
    }

    public static StateHandler getInstance() {
        if (instance == null) {
            instance = new StateHandler();
        }
        return instance;
    }

    public void initialize(Graphics graphics, LevelIndex levelIndex) {
        this.graphics = graphics;

        this.overlayTexture = this.graphics.loadTexture("assets/ui/dark-overlay.png", 999);
        this.graphics.setTextureBlendMode(this.overlayTexture, Graphics.BLEND_MODE_SRC_ALPHA_DST_ONE_MINUS_SRC_ALPHA);

        this.levelIndex = levelIndex;

        this.fadeAlpha = 1.0f;
    }

    public void addState(State state) {
        GameLog.log(GameString.combine("StateHandler: Adding state: ", state.name));
        GameArray.addObject(this.states, state);
    }

    /**
     * Settings are saved and progress is registered before the lookup, so they change even when no
     * state matches the name; in that case the pending target is cleared and only an error is
     * logged. Calling this again during a fade calls leaveState on the current state and restarts
     * the fade-out from zero toward the new target.
     */
    public void setState(String requestedState, String stateParameter) {
        GameLog.log(GameString.combine("StateHandler: Set state: ", requestedState));
        Settings.getInstance().state = requestedState;
        Settings.getInstance().currentWorld = this.levelIndex.currentWorld;
        Settings.getInstance().currentLevel = this.levelIndex.currentLevel;
        Settings.getInstance().save();

        Parameters.getInstance().registerProgress(requestedState, this.levelIndex.currentWorld, this.levelIndex.currentLevel);
        this.nextStateParameter = stateParameter;

        this.nextState = null;
        int numStates = GameArray.getSize(this.states);
        for (int i = 0; i < numStates; i++) {
            State state = this.states.get(i);
            if (GameString.equals(state.name, requestedState)) {
                this.nextState = this.states.get(i);
                break;
            }
        }
        if (nextState == null) {
            GameLog.error(GameString.combine("StateHandler: State not found: ", requestedState));
            return;
        }

        // With nothing current there is nothing to fade out, so the fade-in starts at once.
        if (this.currentState == null) {
            fadeInNextState();
        } else {
            this.currentState.leaveState();
            this.fadingIn = false;
            this.fadingOut = true;
            this.transitionTime = 0;
        }
    }

    /**
     * Completes the swap: the old state gets leftState, the pending state becomes current and the
     * timer restarts for the fade-in. enterState is deferred to update.
     */
    private void fadeInNextState() {
        if (!GameArray.objectIsNull(this.currentState)) {
            this.currentState.leftState();
        }
        this.currentState = this.nextState;
        this.nextState = null;
        this.fadingIn = true;
        this.fadingOut = false;
        this.transitionTime = 0;
        this.hasEnteredCurrentState = false;
    }

    public void update(Graphics graphics, float dt) {
        Loader loader = Loader.getInstance();
        // Nothing advances while the loader is busy, so fades and state updates pause during
        // loading.
        if (loader.isLoading()) {
            return;
        }

        if (this.fadingOut) {
            this.transitionTime += dt;
            // Alpha rises linearly and is not clamped here; with dt 0.2 it reads 0.4, 0.8, then
            // 1.2 on the frame that triggers the swap.
            this.fadeAlpha = (this.transitionTime / TRANSITION_TIME);
            if (this.currentState != null) {
                this.currentState.transition(this.fadeAlpha);
            }
            if (this.transitionTime >= TRANSITION_TIME) {
                fadeInNextState();
            }
        } else if (this.fadingIn) {
            // Runs on the first fade-in frame that the loader doesn't block, and hands over the
            // parameter stored by setState.
            if (!this.hasEnteredCurrentState) {
                this.hasEnteredCurrentState = true;
                this.currentState.enterState(this.nextStateParameter);
            }

            this.transitionTime += dt;
            // Clamped at 0; with dt 0.2 the alpha goes 0.6, 0.2, then 0 (from -0.2) as fadingIn
            // ends, and the state still receives that final 0 through transition.
            this.fadeAlpha = GameMath.max(0, 1 - (this.transitionTime / TRANSITION_TIME));
            if (this.transitionTime >= TRANSITION_TIME) {
                this.fadingIn = false;
            }
            this.currentState.transition(this.fadeAlpha);
            this.currentState.update(dt);
        } else {
            if (this.currentState != null) {
                this.currentState.update(dt);
            }
        }
    }

    /**
     * Every registered state is laid out again, not only the current one, so a state entered later
     * already fits the screen size.
     */
    public void updateViewport(Graphics graphics) {
        int numStates = GameArray.getSize(this.states);
        for (int i = 0; i < numStates; i++) {
            State state = this.states.get(i);
            state.updateViewport(graphics);
        }
    }

    public void draw(Graphics graphics) {
        Loader loader = Loader.getInstance();
        if (this.currentState != null) {
            // While loading, a "Loading..." text replaces the current state, except when the saved
            // state name is "company".
            if (loader.isLoading() && !GameString.equals(Settings.getInstance().state, "company")) {
                String text = "Loading...";
                graphics.drawTextCentered(graphics.screenArea, text);
            } else {
                this.currentState.draw(graphics);
            }
        } else {
            String text = "No state is active";
            graphics.drawTextCentered(graphics.screenArea, text);
        }
        // The overlay appears only during fades; fadeAlpha keeps its last value afterwards but is
        // not drawn.
        if (this.fadingOut || this.fadingIn) {
            fadeOverlay(graphics, this.fadeAlpha);
        }
    }

    /**
     * Draws the overlay texture over the whole screen area in white, with the fade opacity as its
     * alpha, using the source-alpha blending set in initialize.
     */
    private void fadeOverlay(Graphics graphics, float alpha) {
        graphics.setTexture(this.overlayTexture);
        Color color = new Color();
        color.setColor(1, 1, 1, alpha);
        graphics.drawColorTextureBox(graphics.screenArea, color);
    }
}
