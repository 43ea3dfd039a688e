/*
 * Runs the start and pause menu. enterState chooses which square text buttons show, depending on
 * whether it got the "pause" parameter, places them on a circle and regenerates the background for
 * the current world and level. Each frame, update drifts the camera over the background and ticks
 * every button. transition re-places the visible buttons on a rotating circle, and draw paints the
 * background under the buttons. Clicks come back through onButtonClick, which either switches to
 * another named state or copies the sound and music switches into Settings and saves them.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.audio.Music;
import dk.dorvito.puxlia.background.Background;
import dk.dorvito.puxlia.background.Camera;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.core.Settings;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.ButtonClickHandler;
import dk.dorvito.puxlia.ui.SwitchButton;
import dk.dorvito.puxlia.ui.TextButton;
import dk.dorvito.puxlia.ui.UiConstants;

import java.util.List;

public class MenuState extends State implements ButtonClickHandler {

    /**
     * Seconds since enterState last reset it to zero; it drives the camera drift in update.
     */
    private float time;
    /**
     * Square of the last transition progress, used as an extra rotation in radians for the button
     * circle.
     */
    private float transitionValue;

    private Graphics graphics;
    private Audio audio;
    private LevelIndex levelIndex;

    private Background background;
    private Box worldBounds;
    private Camera camera;

    /**
     * True only when the menu was entered with "pause". It picks the paused-game buttons over the
     * start buttons and is passed on as "pause" to the level and store states.
     */
    private boolean gameIsRunning;

    /**
     * Holds the buttons in creation order, which is also their order around the circle;
     * numberOfButtons is kept equal to its size by addButton.
     */
    private List<TextButton> buttons;
    private int numberOfButtons;

    private TextButton buttonStartGame;
    private TextButton buttonResumeGame;
    private TextButton buttonRestartLevel;
    private TextButton buttonSelectLevel;
    private TextButton buttonFullVersion;
    private TextButton buttonExit;

    /**
     * Round on/off switches in the top-right column; their stateValue is loaded from Settings on
     * every entry.
     */
    private SwitchButton buttonSound;
    private SwitchButton buttonMusic;

    public MenuState(Graphics graphics, Audio audio, LevelIndex levelIndex) {
        super("menu");
        this.graphics = graphics;
        this.audio = audio;
        this.levelIndex = levelIndex;

        background = new Background(graphics);
        worldBounds = new Box();
        camera = new Camera();

        // The world bounds are square: both sides use the screen width times
        // TitleState.backgroundScale. updateViewport repeats this so the camera and background
        // follow size changes.
        worldBounds.setBox(0, 0, TitleState.backgroundScale * this.graphics.screenArea.width, TitleState.backgroundScale * this.graphics.screenArea.width);
        camera.setBounds(this.graphics.screenArea, worldBounds);
        background.setBounds(camera);

        gameIsRunning = false;
        buttons = GameArray.newArray();
        numberOfButtons = 0;

        // With zero rotation the first visible button sits straight above the center, at x0 and y0
        // - ry, and each later one moves toward smaller x first.
        buttonStartGame = addButton("start", GameArray.newStringArray("Start"));
        buttonResumeGame = addButton("resume", GameArray.newStringArray("Resume"));
        buttonRestartLevel = addButton("restart", GameArray.newStringArray("Restart"));
        buttonSelectLevel = addButton("levels", GameArray.newStringArray("Levels"));
        buttonFullVersion = addButton("store", GameArray.newStringArray("Buy"));
        buttonExit = addButton("exit", GameArray.newStringArray("Exit"));
        buttonSound = new SwitchButton(this.graphics, "sound", this, "assets/ui/sound-on.png", "assets/ui/sound-off.png");
        buttonMusic = new SwitchButton(this.graphics, "music", this, "assets/ui/music-on.png", "assets/ui/music-off.png");

    }

    /**
     * Creates a text button with tag 0 that reports clicks to this state and hands it the shared
     * Audio. It then appends the button to buttons and increments numberOfButtons so the loops
     * that use the count see it.
     */
    private TextButton addButton(String id, List<String> texts) {
        TextButton button = new TextButton(id, this, texts, 0);
        button.enableAudio(audio);
        GameArray.addObject(buttons, button);
        numberOfButtons++;
        return button;
    }

    /**
     * Only rebuilds the world box and re-binds camera and background; button boxes change only on
     * the next enterState or transition call.
     */
    public void updateViewport(Graphics graphics) {
        worldBounds.setBox(0, 0, TitleState.backgroundScale * graphics.screenArea.width, TitleState.backgroundScale * graphics.screenArea.width);
        camera.setBounds(graphics.screenArea, worldBounds);
        background.setBounds(camera);
    }

    public void enterState(String parameter) {
        gameIsRunning = GameString.equals(parameter, "pause");
        buttonStartGame.visible = !gameIsRunning;
        buttonResumeGame.visible = gameIsRunning;
        buttonRestartLevel.visible = gameIsRunning;
        buttonFullVersion.visible = !Parameters.getInstance().runsFullVersion;
        // Exit is hidden on every entry, so it never takes a slot on the circle.
        buttonExit.visible = false;
        buttonSound.stateValue = Settings.getInstance().sound;
        buttonMusic.stateValue = Settings.getInstance().music;
        // Must run after the visibility changes above, because the number of visible buttons sets
        // the angle between them.
        updateLayout(graphics);

        // Title music starts only on the start menu; a paused game leaves the current music alone.
        if (!gameIsRunning)
            Music.getInstance().play("assets/title/title.mp3");

        background.generate(levelIndex.getCurrentWorld(), levelIndex.currentLevel);
        // Resetting time puts the camera drift back at its starting phase.
        time = 0;
    }

    /**
     * Squaring the progress eases the start: d = 0.5 adds 0.25 rad of rotation and d = 1 adds 1
     * rad.
     */
    public void transition(float d) {
        final float spacing = UiConstants.SPACING;
        transitionValue = d * d;

        int visibleButtons = 0;
        int i;
        for (i = 0; i < numberOfButtons; i++) {
            TextButton b = buttons.get(i);
            if (b.visible)
                visibleButtons++;
        }

        // Buttons are square and all share one size: the width of "Resume" plus one spacing on
        // each side.
        final float buttonWidth = graphics.textWidth("Resume") + 2 * UiConstants.SPACING;
        final float buttonHeight = buttonWidth;
        final float x0 = graphics.screenArea.width / 2;
        final float y0 = graphics.screenArea.height / 2;
        // The radius leaves room for half a button and two spacings at the top and bottom. For
        // example, height 800, spacing 10 and a 100 button give ry = (800 - 40 - 100) / 2 = 330,
        // so the top button's box starts at y = 400 - 330 - 50 = 20.
        final float ry = (graphics.screenArea.height - 4 * spacing - buttonHeight) / 2;

        // Visible buttons sit evenly on a circle, rotated by the transition progress
        int buttonNo = 0;
        for (i = 0; i < numberOfButtons; i++) {
            TextButton b = buttons.get(i);
            if (b.visible) {

                // A full turn is split evenly by the visible count, so four buttons sit about 0,
                // pi/2, pi and 3pi/2 apart.
                float rad = (float) buttonNo * 2 * 3.14159f / (float) visibleButtons;
                // Subtracting half the button size turns the point on the circle into the box's
                // top-left corner.
                float x = x0 - GameMath.sin(transitionValue + rad) * ry - buttonWidth / 2;
                float y = y0 - GameMath.cos(transitionValue + rad) * ry - buttonHeight / 2;
                b.setBox(x, y, buttonWidth, buttonHeight);
                buttonNo++;
            }
        }
    }

    public void update(float t) {
        time += t;

        // Slow drift of the camera across the background
        float cameraSpeed = 0.3f;
        // cameraX swings between 0.35 and 0.65 with a period of about 21 s. Because cos(4.71) is
        // near 0, it starts at the center. cameraY runs between 0.25 and 0.75, starts near 0.25
        // and takes about 84 s per cycle.
        float cameraX = 0.5f + 0.15f * GameMath.cos(time * cameraSpeed + 4.71f);
        float cameraY = 0.5f + GameMath.sin((0.25f * cameraSpeed) * time + 4.71f) * 0.25f;

        // The world box is square, so both fractions are scaled by the same length.
        camera.setPosition(worldBounds.width * cameraX, worldBounds.height * cameraY);
        camera.update(t);

        background.update(t);
        for (int i = 0; i < numberOfButtons; i++) {
            TextButton b = buttons.get(i);
            b.update(t);
        }
        buttonSound.update(t);
        buttonMusic.update(t);

        // The keyboard exit key only acts while a game is paused, and it returns to the game with
        // "resume".
        if (KeyboardInput.getInstance().exit && gameIsRunning) {
            if (gameIsRunning)
                StateHandler.getInstance().setState("game", "resume");
            else
                StateHandler.getInstance().setState("game", null);
        }
    }

    /**
     * Gives the same circle as transition but with no rotation, and also places the two switches.
     */
    private void updateLayout(Graphics graphics) {
        final float spacing = UiConstants.SPACING;
        final float switchButtonSize = UiConstants.BUTTON_SIZE;

        // Example: width 1280, switch size 64 and spacing 10 put sound at x = 1206, y = 10 and
        // music just below it at y = 84.
        buttonSound.setBox(graphics.screenArea.width - (switchButtonSize + spacing), spacing, switchButtonSize, switchButtonSize);
        buttonMusic.setBox(graphics.screenArea.width - (switchButtonSize + spacing), spacing + switchButtonSize + spacing, switchButtonSize, switchButtonSize);

        int visibleButtons = 0;
        int i;
        for (i = 0; i < numberOfButtons; i++) {
            TextButton b = buttons.get(i);
            if (b.visible)
                visibleButtons++;
        }

        final float buttonWidth = graphics.textWidth("Resume") + 2 * UiConstants.SPACING;
        final float buttonHeight = buttonWidth;
        final float x0 = graphics.screenArea.width / 2;
        final float y0 = graphics.screenArea.height / 2;
        final float ry = (graphics.screenArea.height - 4 * spacing - buttonHeight) / 2;
        int buttonNo = 0;
        for (i = 0; i < numberOfButtons; i++) {
            TextButton b = buttons.get(i);
            if (b.visible) {

                float rad = (float) buttonNo * 2 * 3.14159f / (float) visibleButtons;
                float x = x0 - GameMath.sin(rad) * ry - buttonWidth / 2;
                float y = y0 - GameMath.cos(rad) * ry - buttonHeight / 2;
                b.setBox(x, y, buttonWidth, buttonHeight);
                buttonNo++;
            }
        }
    }

    public void draw(Graphics graphics) {
        background.draw(graphics);

        // Every text button is handed to draw regardless of its visible flag.
        for (int i = 0; i < numberOfButtons; i++) {
            TextButton b = buttons.get(i);
            b.draw(graphics);
        }

        buttonSound.draw(graphics);
        buttonMusic.draw(graphics);
    }

    /**
     * Dispatches on the button id. Every text button here was created with tag 0.
     */
    public void onButtonClick(String id, int tag) {

        if (GameString.equals(id, "start")) {

            // Level 0 of a world opens the world intro first; any other current level starts the
            // game directly.
            if (levelIndex.currentLevel == 0)
                StateHandler.getInstance().setState("world-intro", null);
            else
                StateHandler.getInstance().setState("game", null);

        } else if (GameString.equals(id, "resume")) {

            StateHandler.getInstance().setState("game", "resume");

        } else if (GameString.equals(id, "restart")) {

            StateHandler.getInstance().setState("game", "restart");

        } else if (GameString.equals(id, "levels")) {

            // Passing "pause" on lets the level and store screens come back to the paused menu
            // rather than a fresh one.
            if (gameIsRunning)
                StateHandler.getInstance().setState("levels", "pause");
            else
                StateHandler.getInstance().setState("levels", null);

        } else if (GameString.equals(id, "store")) {

            if (gameIsRunning)
                StateHandler.getInstance().setState("full-version", "pause");
            else
                StateHandler.getInstance().setState("full-version", null);

        } else if (GameString.equals(id, "exit")) {

            // Settings.state is set to "title" and saved before the exit is reported and exitApp
            // is called.
            Settings.getInstance().state = "title";
            Settings.getInstance().save();
            Parameters.getInstance().registerProgress("exit", 0, 0);
            Parameters.getInstance().exitApp();

        } else if (GameString.equals(id, "sound")) {

            // The switch's current stateValue is copied into Settings and saved right away.
            Settings.getInstance().sound = buttonSound.stateValue;
            Settings.getInstance().save();

        } else if (GameString.equals(id, "music")) {

            Settings.getInstance().music = buttonMusic.stateValue;
            Settings.getInstance().save();

            // Turning music on replays whatever path Music last held, not a fixed track.
            if (Settings.getInstance().music) {
                String path = Music.getInstance().path;
                Music.getInstance().play(path);
            } else Music.getInstance().stop();

        }

    }

}
