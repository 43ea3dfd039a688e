/*
 * Base for panels shown inside a state. tweenIn activates a panel and clears its pending requests,
 * tweenOut begins hiding it, and update advances the time counters and ends a tween once
 * hasTweenedIn or hasTweenedOut reports it done. Subclasses override layout, drawing and the tween
 * checks, and ask for a switch by setting nextState or nextParentState.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameString;

public class SubState {

    public String name;

    public Graphics graphics;
    public Audio audio;
    public LevelIndex levelIndex;

    public boolean isActive;
    /**
     * Seconds since the last tweenIn, counted only while the panel is active.
     */
    public float time;
    public boolean isTweeningIn;
    public boolean isTweeningOut;
    public float tweenTime;

    // If a transition to a parent state needs to be done
    public String nextParentState;
    /**
     * Parameter paired with nextParentState; nextState names another substate, such as
     * "full-version".
     */
    public String nextParentStateParameter;
    public String nextState;

    public boolean gameIsRunning;

    public SubState(Graphics graphics, Audio audio, LevelIndex levelIndex, String name) {
        this.graphics = graphics;
        this.audio = audio;
        this.levelIndex = levelIndex;
        this.name = name;
        this.time = 0;
        this.isTweeningIn = false;
        this.isTweeningOut = false;
        this.tweenTime = 0;
        this.isActive = false;
    }

    public void updateViewport(Graphics graphics) {
    }

    /**
     * Clearing the request fields here keeps a request from an earlier showing from firing again
     * as soon as the panel reappears. Passing false for tween makes the panel active with no
     * tween-in phase.
     */
    public void tweenIn(boolean tween, boolean gameIsRunning) {
        GameLog.log(GameString.combine("SubState: Tweening in: ", this.name));
        this.isTweeningIn = tween;
        this.isTweeningOut = false;
        this.tweenTime = 0;
        this.gameIsRunning = gameIsRunning;
        this.isActive = true;
        this.time = 0;

        this.nextParentState = null;
        this.nextParentStateParameter = null;
        this.nextState = null;
    }

    public void tweenOut() {
        GameLog.log(GameString.combine("SubState: Tweening out: ", this.name));
        this.isTweeningOut = true;
        this.isTweeningIn = false;
        this.tweenTime = 0;
    }

    /**
     * The base checks return true, so a tween started by tweenIn or tweenOut ends on the next
     * update.
     */
    public boolean hasTweenedIn() {
        return true;
    }

    public boolean hasTweenedOut() {
        return true;
    }

    public void update(float dt) {
        if (this.isActive) {
            this.time += dt;
        }

        if (this.isTweeningIn) {
            this.tweenTime += dt;
            if (hasTweenedIn()) {
                GameLog.log(GameString.combine("SubState: Tweened in: ", this.name));
                this.isTweeningIn = false;
            }
        }

        // Finishing the tween-out is what clears isActive; tweenOut alone leaves the panel active.
        if (this.isTweeningOut) {
            this.tweenTime += dt;
            if (hasTweenedOut()) {
                GameLog.log(GameString.combine("SubState: Tweened out: ", this.name));
                this.isTweeningOut = false;
                this.isActive = false;
            }
        }
    }

    public void draw(Graphics graphics) {
    }
}
