/*
 * Shows the end-of-level tally. setInfo resets the counters and works out the time bonus from the
 * level's start and end times. update then moves along a timeline that counts crystals, then
 * coins, then bonus seconds, one after another, and plays a rate-limited tick whenever a shown
 * number changes. draw renders a dimmed panel with the rows and the running total. setInfo must
 * run before the first update of each showing, since update reads the values it sets.
 */
package dk.dorvito.puxlia.level.popups;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.UiConstants;

public class LevelDoneBox extends Box {
    private int overlayTexture;
    private Box overlayBox;
    private int countSound;
    /**
     * Seconds since the tick sound last played; it is forced to 1 in the blank and hold phases so
     * the first change in the next count ticks at once.
     */
    private float countTime;

    /**
     * Values currently shown; each rises from 0 to its final level value during its own phase.
     */
    private int coinsCounter, crystalsCounter, secondsCounter;
    private int score;
    /**
     * Seconds since setInfo; it picks the phase in update and decides which values draw shows.
     */
    public float time;
    /**
     * Bonus seconds: 60 minus the seconds used, floored at 0.
     */
    private int secondsTotal;

    private Audio audio;
    private TileMap level;

    public LevelDoneBox(Graphics graphics, Audio audio, TileMap level) {
        this.audio = audio;
        this.level = level;
        overlayTexture = graphics.loadTexture("assets/ui/dark-overlay.png", 50);
        graphics.setTextureBlendMode(overlayTexture, Graphics.BLEND_MODE_SRC_ALPHA_DST_ONE_MINUS_SRC_ALPHA);
        overlayBox = new Box();
        countSound = audio.loadSound("assets/worlds/global/tiles/coin.wav");
    }

    public void setInfo() {
        crystalsCounter = 0;
        coinsCounter = 0;
        secondsCounter = 0;
        int secondsUsed = level.endTime - level.startTime;
        // Example: a level finished in 45 s gives 15 bonus seconds, and one that took 75 s gives 0
        // rather than -15.
        secondsTotal = (int)GameMath.max(0.0f, 60 - secondsUsed);
        time = 0;
        countTime = 0;
    }

    private void playCountSound() {
        GameLog.log("Count sound");
        // Limits ticks to one per 0.1 s, so a fast count gives a steady beat rather than one sound
        // per frame; the log line above still runs on every call.
        if(countTime > 0.1f) {
            countTime = 0;
            audio.play(countSound);
        }
    }

    /**
     * Runs in one-second phases: 0-1 blank, 1-2 crystals count, 2-3 hold, 3-4 coins count, 4-5
     * hold, 5-6 bonus seconds count, then the final values from 6 on. Score is 100 per crystal and
     * per coin plus 10 per bonus second.
     */
    public void update(float dt) {
        time += dt;
        countTime += dt;
        // The previous values let the end of the method detect a change and tick.
        int prevCrystals = crystalsCounter;
        int prevCoins = coinsCounter;
        int prevSeconds = secondsCounter;
        if(time < 1) {
            crystalsCounter = 0;
            coinsCounter = 0;
            secondsCounter = 0;
            score = 0;
            countTime = 1;
        }
        else if(time < 2) {
            // Example: with 10 crystals collected, time 1.5 gives round(0.5 × 10) = 5 shown and a
            // score of 500.
            crystalsCounter = GameMath.round((time - 1) * level.crystalsCollected);
            coinsCounter = 0;
            secondsCounter = 0;
            score = crystalsCounter * 100;
            // With 0 or 1 crystals there is nothing to count, so time jumps a second ahead into
            // the hold phase.
            if(level.crystalsCollected <= 1) time += 1;
        }
        else if(time < 3) {
            crystalsCounter = level.crystalsCollected;
            coinsCounter = 0;
            secondsCounter = 0;
            score = crystalsCounter * 100;
            countTime = 1;
        }
        else if(time < 4) {
            crystalsCounter = level.crystalsCollected;
            coinsCounter = GameMath.round((time - 3) * level.coinsCollected);
            secondsCounter = 0;
            score = crystalsCounter * 100 + coinsCounter * 100;
            // Same skip when there are 0 or 1 coins.
            if(level.coinsCollected <= 1) time += 1;
        }
        else if(time < 5) {
            crystalsCounter = level.crystalsCollected;
            coinsCounter = level.coinsCollected;
            secondsCounter = 0;
            score = crystalsCounter * 100 + coinsCounter * 100;
            countTime = 1;
        }
        else if(time < 6) {
            crystalsCounter = level.crystalsCollected;
            coinsCounter = level.coinsCollected;
            // Example: 15 bonus seconds at time 5.4 gives round(0.4 × 15) = 6 shown, worth 60
            // points.
            secondsCounter = GameMath.round((time - 5) * secondsTotal);
            score = crystalsCounter * 100 + coinsCounter * 100 + secondsCounter * 10;
            if(secondsTotal <= 1) time += 1;
        }
        else {
            crystalsCounter = level.crystalsCollected;
            coinsCounter = level.coinsCollected;
            secondsCounter = secondsTotal;
            score = crystalsCounter * 100 + coinsCounter * 100 + secondsCounter * 10;
            countTime = 1;
        }
        // Ticks only when a shown number moved this frame, still subject to the 0.1 s limit.
        if(prevCoins != coinsCounter ||
           prevCrystals != crystalsCounter ||
           prevSeconds != secondsCounter) {
            playCountSound();
        }
    }

    /**
     * Panel width fits the widest label and a five-digit value with a 100-unit gap between them;
     * height fits seven text rows (title, blank, three counters, blank, total) with six gaps.
     */
    public void draw(Graphics graphics) {
        float w1 = graphics.textWidth("Total score");
        float w2 = graphics.textWidth("10000");
        float w = 100 + w1 + w2;
        float centerX = x + width / 2;

        float h = 7 * UiConstants.FONT_SIZE + 6 * UiConstants.SPACING;

        float d = 20.0f;
        // The overlay is centred on the screen area with a 20-unit margin, while the text is
        // centred on this box's own x and width.
        overlayBox.setBox(
            (graphics.screenArea.width  - w) / 2 - d,
            (graphics.screenArea.height - h) / 2 - d,
            w + 2 * d,
            h + 2 * d);
        graphics.setTexture(overlayTexture);
        Color color = new Color();
        color.setColor(1, 1, 1, 0.5f);
        graphics.drawColorTextureBox(overlayBox, color);

        float y = (graphics.screenArea.height - h) / 2;

        graphics.drawText(
            centerX - graphics.textWidth("Level completed!") / 2, y,
            "Level completed!");

        y += UiConstants.FONT_SIZE + UiConstants.SPACING;
        y += UiConstants.FONT_SIZE + UiConstants.SPACING;
        // centerX becomes the left edge of the label column; x2 starts the value column past the
        // widest label plus the gap.
        centerX = centerX - w / 2;
        float x2 = centerX + w1 + 100;

        graphics.drawText(centerX, y, "Crystals");
        // Each value appears only once its counting phase has begun; the total shows from the
        // first count on.
        if(time > 1) {
            String text = GameString.combineArr(GameArray.newStringArray(new String[]{
                GameString.intToString(crystalsCounter), " / ", GameString.intToString(level.crystalsTotal)}));
            graphics.drawText(x2, y, text);
        }
        y += UiConstants.FONT_SIZE + UiConstants.SPACING;
        graphics.drawText(centerX, y, "Coins");
        if(time > 3) {
            String text = GameString.combineArr(GameArray.newStringArray(new String[]{
                GameString.intToString(coinsCounter), " / ", GameString.intToString(level.coinsTotal)}));
            graphics.drawText(x2, y, text);
        }
        y += UiConstants.FONT_SIZE + UiConstants.SPACING;
        graphics.drawText(centerX, y, "Time bonus");
        if(time > 5) {
            String text = GameString.combine(GameString.intToString(secondsCounter), " s");
            graphics.drawText(x2, y, text);
        }
        y += UiConstants.FONT_SIZE + UiConstants.SPACING;
        y += UiConstants.FONT_SIZE + UiConstants.SPACING;
        graphics.drawText(centerX, y, "Total score");
        if(time > 1) {
            String text = GameString.combine(GameString.intToString(score), " ");
            graphics.drawText(x2, y, text);
        }
    }
};
