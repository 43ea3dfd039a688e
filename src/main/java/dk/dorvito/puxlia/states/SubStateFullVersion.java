/*
 * Shows a panel asking the player to buy the full version, with a back button and a store button.
 * updateViewport lays these out from the screen size and the text widths. update passes time to
 * the buttons only once the panel is fully shown. Clicks come back through onButtonClick, which
 * either requests the "menu" substate or opens the app store through Parameters.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.ButtonClickHandler;
import dk.dorvito.puxlia.ui.ImageButton;
import dk.dorvito.puxlia.ui.TextButton;
import dk.dorvito.puxlia.ui.UiConstants;

public class SubStateFullVersion extends SubState implements ButtonClickHandler {

    private ImageButton buttonBack;
    private Box labelBox;
    private TextButton buttonFullVersion;

    public SubStateFullVersion(Graphics graphics, Audio audio, LevelIndex levelIndex) {
        super(graphics, audio, levelIndex, "full-version");

        this.buttonBack = new ImageButton(this.graphics, "back", this, "assets/ui/back.png");
        this.buttonBack.enableAudio(this.audio);

        this.labelBox = new Box();

        this.buttonFullVersion = new TextButton("buy", this, GameArray.newStringArray(new String [] {"Store"}), 0);
        this.buttonFullVersion.enableAudio(this.audio);
    }

    @Override
    public void updateViewport(Graphics graphics) {
        float space = UiConstants.SPACING;
        float size = UiConstants.BUTTON_SIZE;
        this.buttonBack.setBox(space, space, size, size);

        // The label box is the measured text width plus one spacing on each side, centered
        // horizontally and placed two spacings below the top edge.
        float width = this.graphics.textWidth("Buy full version on app store") + UiConstants.SPACING * 2;
        this.labelBox.setBox((this.graphics.screenArea.width - width) / 2.0f, space * 2, width, size);

        width = this.graphics.textWidth("App store") + UiConstants.SPACING * 2;
        // The store button is a square whose side is the measured width, centered on both axes; an
        // 800×600 screen with width 100 gives the box 350, 250, 100, 100.
        this.buttonFullVersion.setBox(this.graphics.screenArea.width / 2.0f - width / 2.0f, this.graphics.screenArea.height / 2.0f - width / 2.0f, width, width);
    }

    @Override
    public boolean hasTweenedIn() {
        return true;
    }

    @Override
    public boolean hasTweenedOut() {
        return true;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Buttons get no time while tweening or inactive, so they cannot be used mid-transition.
        if (this.isTweeningIn || this.isTweeningOut || !this.isActive) {
            return;
        }

        this.buttonBack.update(dt);
        this.buttonFullVersion.update(dt);
    }

    @Override
    public void draw(Graphics graphics) {
        if (!this.isActive && !this.isTweeningIn && !this.isTweeningOut) {
            return;
        }

        this.buttonBack.draw(graphics);
        graphics.drawTextCentered(this.labelBox, "Buy full version on app store");
        this.buttonFullVersion.draw(graphics);
    }

    // ButtonClickHandler

    @Override
    public void onButtonClick(String buttonId, int index) {
        // The click index is not used; ids are matched against those given to the buttons in the
        // constructor.
        if (GameString.equals(buttonId, "back")) {
            this.nextState = "menu";
        } else if (GameString.equals(buttonId, "buy")) {
            Parameters.getInstance().openAppStore();
        }
    }
}
