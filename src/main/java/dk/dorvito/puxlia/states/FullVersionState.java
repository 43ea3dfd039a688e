/*
 * Shows a screen asking the player to buy the full version, with a back button and a store button
 * over a slowly drifting "city" background. Both buttons report clicks to onButtonClick under the
 * ids "back" and "buy". enterState lays out the widgets and records whether it was entered with
 * "pause". That flag decides whether back returns to the menu with "pause" or with null. update
 * moves the camera along a slow cosine and sine path, then updates the background and buttons.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.background.Background;
import dk.dorvito.puxlia.background.Camera;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.ButtonClickHandler;
import dk.dorvito.puxlia.ui.ImageButton;
import dk.dorvito.puxlia.ui.TextButton;
import dk.dorvito.puxlia.ui.UiConstants;

public class FullVersionState extends State implements ButtonClickHandler {
    /**
     * True only when enterState received "pause", so the menu can be told that a game is still in
     * progress.
     */
    private boolean gameIsRunning;

    private float time;
    private Background background;
    private Box worldBounds;
    private Camera camera;
    private Graphics graphics;
    private Audio audio;

    private ImageButton buttonBack;

    private Box labelBox;
    private TextButton buttonFullVersion;

    public FullVersionState(Graphics graphics, Audio audio) {
        super("full-version");

        background = new Background(graphics);
        worldBounds = new Box();
        camera = new Camera();

        // The world is square: both sides are TitleState.backgroundScale times the screen width,
        // and height does not enter into it.
        worldBounds.setBox(0, 0, TitleState.backgroundScale * graphics.screenArea.width, TitleState.backgroundScale * graphics.screenArea.width);
        camera.setBounds(graphics.screenArea, worldBounds);
        background.setBounds(camera);

        this.graphics = graphics;
        this.audio = audio;

        buttonBack = new ImageButton(this.graphics, "back", this, "assets/ui/back.png");
        buttonBack.enableAudio(this.audio);

        labelBox = new Box();
        // The id "buy" is the one onButtonClick matches to open the store.
        buttonFullVersion = new TextButton("buy", this, GameArray.newStringArray("Store"), 0);
        buttonFullVersion.enableAudio(this.audio);
    }

    @Override
    public void enterState(String parameter) {
        gameIsRunning = GameString.equals(parameter, "pause");


        float spacing = UiConstants.SPACING;
        float buttonSize = UiConstants.BUTTON_SIZE;

        buttonBack.setBox(spacing, spacing, buttonSize, buttonSize);

        float labelWidth = graphics.textWidth("Buy full version on app store") + 2 * UiConstants.SPACING;
        // The label is centered horizontally at y = 2 * spacing, as wide as its text plus one
        // spacing on each side.
        labelBox.setBox((graphics.screenArea.width - labelWidth) / 2, 2 * spacing, labelWidth, buttonSize);

        float buttonWidth = graphics.textWidth("App store") + 2 * UiConstants.SPACING;
        // The store button is square, with its side equal to the text width plus two spacings, and
        // it is centered on the screen in both directions.
        buttonFullVersion.setBox(graphics.screenArea.width / 2 - buttonWidth / 2, graphics.screenArea.height / 2 - buttonWidth / 2, buttonWidth, buttonWidth);

        background.generate("city", 0);

        this.time = 0;
    }

    @Override
    public void update(float tpf) {
        time += tpf;

        final float cameraSpeed = 0.3f;
        // At time 0, cos(4.71) is about 0 and sin(4.71) about -1, so the camera starts near (0.5,
        // 0.25) of the world. From there x swings between 0.35 and 0.65 with a period of about 2π
        // / 0.3 ≈ 21 s. y swings between 0.25 and 0.75 four times more slowly.
        float cameraX = 0.5f + 0.15f * GameMath.cos(time * cameraSpeed + 4.71f);
        float cameraY = 0.5f + GameMath.sin(time * cameraSpeed * 0.25f + 4.71f) * 0.25f;
        camera.setPosition(worldBounds.width * cameraX, worldBounds.height * cameraY);
        camera.update(tpf);

        background.update(tpf);

        buttonBack.update(tpf);
        buttonFullVersion.update(tpf);
    }

    @Override
    public void draw(Graphics graphics) {
        background.draw(graphics);
        buttonBack.draw(graphics);
        graphics.drawTextCentered(labelBox, "Buy full version on app store");
        buttonFullVersion.draw(graphics);
    }

    @Override
    public void onButtonClick(String id, int tag) {
        if (GameString.equals(id, "back")) {
            // A game paused earlier is passed back to the menu as "pause"; otherwise the menu is
            // entered with null.
            if (gameIsRunning) {
                StateHandler.getInstance().setState("menu", "pause");
            } else {
                StateHandler.getInstance().setState("menu", null);
            }
        } else if (GameString.equals(id, "buy")) {
            Parameters.getInstance().openAppStore();
        }
    }
}
