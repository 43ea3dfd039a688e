/*
 * Shows the levels of one world at a time as a numbered grid under the world name, with arrows to
 * step between worlds, a back button and a buy button. enterState reads its mode from the
 * parameter ("edit" for the editor, "pause" for a running game), takes the world from the
 * LevelIndex, rebuilds the level buttons and then lays everything out. Each level button is
 * enabled from Settings progress, edit mode and the full-version flag. Picking one writes the
 * world and level into the LevelIndex and switches to the editor, the world intro or the game.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.background.Background;
import dk.dorvito.puxlia.background.Camera;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.core.Settings;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.level.data.WorldInfo;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.ButtonClickHandler;
import dk.dorvito.puxlia.ui.ImageButton;
import dk.dorvito.puxlia.ui.TextButton;
import dk.dorvito.puxlia.ui.UiConstants;

import java.util.List;

public class SelectLevelState extends State implements ButtonClickHandler {

    /**
     * Set by "edit"; sends a picked level to the editor instead of into play.
     */
    private boolean forEditor;
    private boolean gameIsRunning;
    private float time;
    private Graphics graphics;
    private Audio audio;
    private LevelIndex levelIndex;

    private Background background;
    private Box worldBounds;
    private Camera camera;
    private ImageButton backButton;
    private Box worldLabelBox;
    private ImageButton buttonNextWorld;
    private ImageButton buttonPreviousWorld;
    private TextButton buttonFullVersion;

    private List<TextButton> levelButtons;
    /**
     * The world being browsed. It can differ from levelIndex.currentWorld until a level is picked,
     * and it is then copied back.
     */
    private int currentWorld;

    public SelectLevelState(Graphics graphics, Audio audio, LevelIndex levelIndex) {
        super("levels");
        this.graphics = graphics;
        this.audio = audio;
        this.levelIndex = levelIndex;

        background = new Background(graphics);
        worldBounds = new Box();
        camera = new Camera();

        worldBounds.setBox(0, 0, TitleState.backgroundScale * this.graphics.screenArea.width, TitleState.backgroundScale * this.graphics.screenArea.width);
        camera.setBounds(this.graphics.screenArea, worldBounds);
        background.setBounds(camera);

        backButton = new ImageButton(this.graphics, "back", this, "assets/ui/back.png");
        backButton.enableAudio(this.audio);
        worldLabelBox = new Box();
        buttonNextWorld = new ImageButton(this.graphics, "nextWorld", this, "assets/ui/next.png");
        buttonNextWorld.enableAudio(this.audio);
        buttonPreviousWorld = new ImageButton(this.graphics, "previousWorld", this, "assets/ui/previous.png");
        buttonPreviousWorld.enableAudio(this.audio);
        buttonFullVersion = new TextButton("buy", this, GameArray.newStringArray("Buy"), 0);
        buttonFullVersion.enableAudio(this.audio);
        levelButtons = GameArray.newArray();

        currentWorld = this.levelIndex.currentWorld;
    }

    public void enterState(String parameter) {
        forEditor = GameString.equals(parameter, "edit");
        gameIsRunning = GameString.equals(parameter, "pause");
        // Browsing restarts at the LevelIndex world on each entry, so earlier arrow presses are
        // dropped.
        currentWorld = levelIndex.currentWorld;

        // Buttons are rebuilt before the layout, because updateLayout only positions what
        // levelButtons already holds.
        updateLevels();
        updateLayout(graphics);

        background.generate(levelIndex.getCurrentWorld(), levelIndex.currentLevel);
        time = 0;
    }

    public void update(float t) {
        time += t;

        // Slow drift of the camera across the background
        float cameraSpeed = 0.3f;
        float cameraX = 0.5f + 0.15f * GameMath.cos(time * cameraSpeed + 4.71f);
        float cameraY = 0.5f + GameMath.sin((0.25f * cameraSpeed) * time + 4.71f) * 0.25f;

        camera.setPosition(worldBounds.width * cameraX, worldBounds.height * cameraY);
        camera.update(t);

        background.update(t);
        backButton.update(t);
        buttonPreviousWorld.update(t);
        buttonNextWorld.update(t);
        buttonFullVersion.update(t);

        int l = GameArray.getSize(levelButtons);
        for (int i = 0; i < l; i++) {
            TextButton b = levelButtons.get(i);
            b.update(t);
        }

        // The exit key goes back to the menu and keeps the paused mode if there is one.
        if (KeyboardInput.getInstance().exit) {
            if (gameIsRunning)
                StateHandler.getInstance().setState("menu", "pause");
            else
                StateHandler.getInstance().setState("menu", null);
        }
    }

    public void draw(Graphics graphics) {
        background.draw(graphics);

        // currentWorld must be a valid index here; the arrow handlers keep it in range with
        // modulo.
        WorldInfo worldInfo = levelIndex.worlds.get(currentWorld);
        graphics.drawTextCentered(worldLabelBox, worldInfo.name);

        backButton.draw(graphics);
        buttonPreviousWorld.draw(graphics);
        buttonNextWorld.draw(graphics);
        buttonFullVersion.draw(graphics);

        int l = GameArray.getSize(levelButtons);
        for (int i = 0; i < l; i++) {
            TextButton b = levelButtons.get(i);
            b.draw(graphics);
        }
    }

    private void updateLayout(Graphics graphics) {
        final float spacing = UiConstants.SPACING;
        float buttonSize = UiConstants.BUTTON_SIZE;
        // The label width is fixed from one sample name, so every world name is centered in the
        // same box.
        float labelWidth = graphics.textWidth("Enchanted Forest") + 2 * UiConstants.SPACING;

        backButton.setBox(spacing, spacing, buttonSize, buttonSize);

        buttonSize = UiConstants.BUTTON_SIZE * 1.1f;
        float y0;
        // In the full version the label row moves down by one button height plus a spacing;
        // otherwise it sits one spacing from the top.
        y0 = Parameters.getInstance().runsFullVersion ? buttonSize + spacing : spacing;
        worldLabelBox.setBox((graphics.screenArea.width - labelWidth) / 2, y0, labelWidth, buttonSize);

        buttonPreviousWorld.setBox(worldLabelBox.x - buttonSize - spacing, worldLabelBox.y, buttonSize, buttonSize);
        // Arrows hide at the first and last world, so the wrap-around in onButtonClick is not
        // reached through them.
        buttonPreviousWorld.visible = currentWorld > 0;
        buttonNextWorld.setBox(worldLabelBox.x + worldLabelBox.width + spacing, worldLabelBox.y, buttonSize, buttonSize);
        buttonNextWorld.visible = currentWorld < GameArray.getSize(levelIndex.worlds) - 1;

        // Level buttons in a grid of five per row below the world label
        float levelsWidth = 5 * buttonSize + 4 * spacing;
        float x = (graphics.screenArea.width - levelsWidth) / 2;
        float y = worldLabelBox.y + worldLabelBox.height + spacing;
        float buttonsPerRow = 5;
        float bx;

        int l = GameArray.getSize(levelButtons);
        for (int i = 0; i < l; i++) {
            TextButton b = levelButtons.get(i);
            // fmod gives the column and floor(i / 5) the row, so index 7 lands in column 2 of row
            // 1.
            bx = GameMath.fmod(i, buttonsPerRow);
            b.setBox(x + bx * (buttonSize + spacing), y + GameMath.floor(i / buttonsPerRow) * (buttonSize + spacing), buttonSize, buttonSize);
        }

        // Buy is shown only outside the full version and only for worlds after the first.
        buttonFullVersion.visible = Parameters.getInstance().runsFullVersion ? false : currentWorld > 0;
        float buttonWidth = this.graphics.textWidth("Resume") + 2 * UiConstants.SPACING;
        // Square, the same size as the menu buttons, centered horizontally and two spacings above
        // the bottom edge.
        buttonFullVersion.setBox(graphics.screenArea.width / 2 - buttonWidth / 2, graphics.screenArea.height - buttonWidth - 2 * spacing, buttonWidth, buttonWidth);

    }

    public void onButtonClick(String id, int tag) {

        if (GameString.equals(id, "back")) {

            // Edit mode returns to the editor whatever the pause state.
            if (Parameters.getInstance().editMode)
                StateHandler.getInstance().setState("edit-level", null);
            else if (gameIsRunning)
                StateHandler.getInstance().setState("menu", "pause");
            else
                StateHandler.getInstance().setState("menu", null);

        } else if (GameString.equals(id, "nextWorld")) {

            // Steps forward and wraps from the last world back to world 0.
            currentWorld = (currentWorld + 1) % GameArray.getSize(levelIndex.worlds);
            updateLevels();
            updateLayout(graphics);

        } else if (GameString.equals(id, "previousWorld")) {

            // Adding the world count before the modulo keeps the index non-negative: with 3
            // worlds, world 0 goes to (0 - 1 + 3) % 3 = 2.
            currentWorld = (currentWorld - 1 + GameArray.getSize(levelIndex.worlds)) % GameArray.getSize(levelIndex.worlds);
            updateLevels();
            updateLayout(graphics);

        } else if (GameString.equals(id, "level")) {

            // The tag is the level's index within the world, and together with the browsed world
            // it becomes the current selection.
            levelIndex.currentWorld = currentWorld;
            levelIndex.currentLevel = tag;

            if (forEditor)
                StateHandler.getInstance().setState("edit-level", null);
            else if (levelIndex.currentLevel == 0)
                StateHandler.getInstance().setState("world-intro", null);
            else
                StateHandler.getInstance().setState("game", null);

        } else if (GameString.equals(id, "buy")) {

            if (gameIsRunning)
                StateHandler.getInstance().setState("full-version", "pause");
            else
                StateHandler.getInstance().setState("full-version", null);

        }
    }

    /**
     * Discards the old buttons and makes one per level of the browsed world, each tagged with its
     * level index.
     */
    private void updateLevels() {

        Settings settings = Settings.getInstance();
        levelButtons = GameArray.clearArray(levelButtons);

        WorldInfo worldInfo = levelIndex.worlds.get(currentWorld);
        int l = GameArray.getSize(worldInfo.levels);
        for (int i = 0; i < l; i++) {

            // Labels count ten per world, so world 1 with level index 3 shows 14.
            String buttonText = GameString.intToString(currentWorld * 10 + i + 1);
            TextButton button = new TextButton("level", this, GameArray.newStringArray(buttonText), i);
            button.enableAudio(audio);
            // Enabled in edit mode, for any world before worldProgress, or up to levelProgress
            // within the progress world. With worldProgress 1 and levelProgress 2, all of world 0
            // and levels 0 to 2 of world 1 are open.
            button.enabled = Parameters.getInstance().editMode || (currentWorld < settings.worldProgress)
                    || (currentWorld <= settings.worldProgress && i <= settings.levelProgress);

            // Without the full version every world after the first is locked, even in edit mode.
            if (!Parameters.getInstance().runsFullVersion && currentWorld > 0)
                button.enabled = false;

            // Marks the level that is current in the LevelIndex, but only while its own world is
            // the one being browsed.
            button.highlighted = levelIndex.currentWorld == currentWorld && levelIndex.currentLevel == i;
            GameArray.addObject(levelButtons, button);
        }
    }
}
