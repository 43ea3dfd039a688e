/*
 * Runs the main menu: a horizontal row of text buttons, whose set depends on whether a game is
 * running and on the full-version flag, plus sound and music switches at the top right. tweenIn
 * and tweenOut fix the vertical start and end centers, and updateButtons computes each button's x.
 * update then moves the visible buttons vertically in turn, each one BUTTON_TWEEN_DELAY after the
 * one before. Clicks choose the next state or parent state, or toggle and save settings; once the
 * inherited time passes 20, which each click resets, the menu returns to the title.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.audio.Music;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.core.Settings;
import dk.dorvito.puxlia.effects.Tween;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.ButtonClickHandler;
import dk.dorvito.puxlia.ui.SwitchButton;
import dk.dorvito.puxlia.ui.TextButton;
import dk.dorvito.puxlia.ui.UiConstants;

import java.util.List;

public class SubStateMenu
    extends SubState
    implements ButtonClickHandler {
  /**
   * Each visible button starts 0.15 later than the one before and moves for 0.25; the fourth ends
   * at 3 * 0.15 + 0.25 = 0.7, just when the whole tween ends.
   */
  private static float BUTTON_TWEEN_DELAY = 0.15f;
  private static float BUTTON_TWEEN_DURATION = 0.25f;
  private static float TWEEN_DELAY = 0.0f;
  /**
   * At most four text buttons are visible at once, since start shows only when resume and restart
   * are hidden, so this length always covers the last one.
   */
  private static float TWEEN_DURATION = 3 * BUTTON_TWEEN_DELAY + BUTTON_TWEEN_DURATION;

  /**
   * Vertical centers the buttons move between; tweening out runs from buttonEndY back to
   * buttonStartY.
   */
  private float buttonStartY;
  private float buttonEndY;

  /**
   * These fields must stay declared before the button fields: initializers run in order, and
   * addButton needs the list, the counter and both arrays already set.
   */
  private List<TextButton> buttons = GameArray.newArray();

  private int numberOfButtons = 0;

  /**
   * Per-button x and center y, indexed like buttons; there are only six slots, so at most six text
   * buttons fit.
   */
  private float[] buttonXs = GameArray.newDoubleArray(6);

  private float[] buttonYs = GameArray.newDoubleArray(6);

  /**
   * The addButton calls set the left-to-right order on screen, which is also the order in which
   * buttons start moving.
   */
  private TextButton buttonStartGame = addButton("start", GameArray.newStringArray("Start"));

  private TextButton buttonResumeGame = addButton("resume", GameArray.newStringArray("Resume"));

  private TextButton buttonRestartLevel = addButton("restart", GameArray.newStringArray("Restart"));

  private TextButton buttonSelectLevel = addButton("levels", GameArray.newStringArray("Levels"));

  private TextButton buttonFullVersion = addButton("store", GameArray.newStringArray("Buy"));

  private SwitchButton buttonSound =
      new SwitchButton(graphics, "sound", this, "assets/ui/sound-on.png", "assets/ui/sound-off.png");

  private SwitchButton buttonMusic =
      new SwitchButton(graphics, "music", this, "assets/ui/music-on.png", "assets/ui/music-off.png");

  public SubStateMenu(Graphics graphics,
                      Audio audio,
                      LevelIndex levelIndex) {
    super(graphics, audio, levelIndex, "menu");
  }

  /**
   * Creates a text button, appends it to buttons and claims the next slot in buttonXs and
   * buttonYs; it runs from field initializers, after super(...) has returned.
   */
  private TextButton addButton(String id, List<String> texts) {
    TextButton button = new TextButton(id, this, texts, 0);
    button.enableAudio(audio);
    GameArray.addObject(buttons, button);

    buttonXs[numberOfButtons] = 0.0f;
    buttonYs[numberOfButtons] = 0.0f;
    numberOfButtons++;

    return button;
  }

  @Override
  public void updateViewport(Graphics graphics) {
    // Re-spreads the buttons across the current screen width.
    updateButtons();
  }

  @Override
  public void tweenIn(boolean tween, boolean gameIsRunning) {
    super.tweenIn(tween, gameIsRunning);

    // A center half a button height above the top leaves the button's bottom edge at the top edge,
    // fully hidden; the end is the screen's vertical middle.
    float buttonHeight = UiConstants.FONT_SIZE * 3.5f + UiConstants.SPACING * 2;
    buttonStartY = -buttonHeight / 2;
    buttonEndY = graphics.screenArea.height / 2;

    updateButtons();
  }

  @Override
  public void tweenOut() {
    super.tweenOut();

    // Tweening out moves from buttonEndY to buttonStartY, so a start below the bottom edge makes
    // the buttons leave downward after entering from above.
    float buttonHeight = UiConstants.FONT_SIZE * 3.5f + UiConstants.SPACING * 2;
    buttonStartY = graphics.screenArea.height + buttonHeight / 2;
    buttonEndY = graphics.screenArea.height / 2;
  }

  /**
   * Sets visibility and switch states, then spreads the visible buttons with equal gaps at both
   * edges and between them: gap = (width - n * buttonWidth) / (n + 1). Width 1000, buttonWidth 100
   * and 4 visible give a gap of 120 and x values 120, 340, 560 and 780, leaving 120 on the right.
   * Each button is placed at buttonStartY.
   */
  public void updateButtons() {
    buttonStartGame.visible = !gameIsRunning;
    buttonResumeGame.visible = gameIsRunning;
    buttonRestartLevel.visible = gameIsRunning;
    buttonFullVersion.visible = !Parameters.getInstance().runsFullVersion;

    buttonSound.stateValue = Settings.getInstance().sound;
    buttonMusic.stateValue = Settings.getInstance().music;

    float buttonWidth = UiConstants.FONT_SIZE * 3.5f + UiConstants.SPACING * 2;
    float buttonHeight = buttonWidth;

    int numberOfVisibleButtons = 0;
    for (int i = 0; i < numberOfButtons; i++) {
      TextButton button = buttons.get(i);
      if (button.visible) {
        numberOfVisibleButtons++;
      }
    }

    float totalSpaceBetweenButtons = graphics.screenArea.width - numberOfVisibleButtons * buttonWidth;
    float spaceBetweenButtons = totalSpaceBetweenButtons / (numberOfVisibleButtons + 1);

    int buttonNo = 0;
    for (int i = 0; i < numberOfButtons; i++) {
      TextButton button = buttons.get(i);

      // buttonNo counts only visible buttons, so a hidden button takes the x of the next visible
      // slot.
      buttonXs[i] = buttonNo * (buttonWidth + spaceBetweenButtons) + spaceBetweenButtons;
      buttonYs[i] = buttonStartY;
      // The box is centered on the y using the button's height from before this call.
      button.setBox(buttonXs[i], buttonYs[i] - button.height / 2, buttonWidth, buttonHeight);

      if (button.visible) {
        buttonNo++;
      }
    }
  }

  @Override
  public boolean hasTweenedIn() {
    return tweenTime >= TWEEN_DELAY + TWEEN_DURATION;
  }

  @Override
  public boolean hasTweenedOut() {
    return tweenTime >= TWEEN_DELAY + TWEEN_DURATION;
  }

  @Override
  public void update(float deltaTime) {
    float spacing = UiConstants.SPACING;
    super.update(deltaTime);

    // Each visible button runs its own clock, offset by its rank among the visible ones; at
    // tweenTime 0.4 the third (rank 2) has 0.4 - 0.3 = 0.1 of its 0.25 elapsed. Before its clock
    // starts it waits at the start, and after 0.25 it rests at the end.
    if (isTweeningIn) {
      int buttonNo = 0;
      for (int i = 0; i < numberOfButtons; i++) {
        TextButton button = buttons.get(i);
        if (button.visible) {
          float buttonTime = tweenTime - TWEEN_DELAY - buttonNo * BUTTON_TWEEN_DELAY;

          if (buttonTime < 0) {
            buttonYs[i] = buttonStartY;
          } else if (buttonTime < BUTTON_TWEEN_DURATION) {
            buttonYs[i] = Tween.tweenInOutCubic(buttonStartY, buttonEndY, BUTTON_TWEEN_DURATION, buttonTime);
          } else {
            buttonYs[i] = buttonEndY;
          }

          buttonNo++;
        }
      }
    } else if (isTweeningOut) {
      // Same staggering, from buttonEndY to buttonStartY, with the leftmost visible button leaving
      // first.
      int buttonNo = 0;
      for (int i = 0; i < numberOfButtons; i++) {
        TextButton button = buttons.get(i);
        if (button.visible) {
          float buttonTime = tweenTime - TWEEN_DELAY - buttonNo * BUTTON_TWEEN_DELAY;

          if (buttonTime < 0) {
            buttonYs[i] = buttonEndY;
          } else if (buttonTime < BUTTON_TWEEN_DURATION) {
            buttonYs[i] = Tween.tweenInOutCubic(buttonEndY, buttonStartY, BUTTON_TWEEN_DURATION, buttonTime);
          } else {
            buttonYs[i] = buttonStartY;
          }

          buttonNo++;
        }
      }
    } else if (isActive) {
      // Once active, all buttons, hidden ones included, sit at the middle.
      for (int i = 0; i < numberOfButtons; i++) {
        buttonYs[i] = buttonEndY;
      }
    }

    // switch buttons
    float switchButtonSize = UiConstants.BUTTON_SIZE;
    // The switches are placed every frame at the top right, music one button size plus a spacing
    // below sound, so they follow changes in screen width.
    buttonSound.setBox(graphics.screenArea.width - (switchButtonSize + spacing), spacing,
                       switchButtonSize, switchButtonSize);
    buttonMusic.setBox(graphics.screenArea.width - (switchButtonSize + spacing), spacing + switchButtonSize + spacing,
                       switchButtonSize, switchButtonSize);

    int i;
    // Only the y changes here; x comes from updateButtons.
    for (i = 0; i < numberOfButtons; i++) {
      TextButton button = buttons.get(i);
      button.setBox(button.x, buttonYs[i] - button.height / 2, button.width, button.height);
    }

    if (isActive || isTweeningIn || isTweeningOut) {
      // Buttons take input while tweening as well as when active.
      for (i = 0; i < numberOfButtons; i++) {
        TextButton button = buttons.get(i);
        button.update(deltaTime);
      }

      buttonSound.update(deltaTime);
      buttonMusic.update(deltaTime);

      // After more than 20 units of time the menu falls back to the title screen.
      if (time > 20f) {
        time = 0f;
        nextState = "title";
      }
    }
  }

  @Override
  public void draw(Graphics graphics) {
    if (isActive || isTweeningIn || isTweeningOut) {
      for (int i = 0; i < numberOfButtons; i++) {
        TextButton button = buttons.get(i);
        button.draw(graphics);
      }

      buttonSound.draw(graphics);
      buttonMusic.draw(graphics);
    }
  }

  @Override
  public void onButtonClick(String id, int tag) {
    // Every click first zeroes the idle timer, then acts on the id.
    time = 0f;

    if (GameString.equals(id, "start")) {
      if (levelIndex.currentLevel == 0) {
        nextParentState = "world-intro";
      } else {
        nextParentState = "game";
      }
    } else if (GameString.equals(id, "resume")) {
      nextParentState = "game";
      // Resume passes the "resume" parameter along with "game"; restart asks for "game" without
      // it.
      nextParentStateParameter = "resume";
    } else if (GameString.equals(id, "restart")) {
      nextParentState = "game";
    } else if (GameString.equals(id, "levels")) {
      nextState = "levels";
    } else if (GameString.equals(id, "store")) {
      nextState = "full-version";
    } else if (GameString.equals(id, "sound")) {
      // The switch's stateValue is copied into Settings and saved at once.
      Settings.getInstance().sound = buttonSound.stateValue;
      Settings.getInstance().save();
    } else if (GameString.equals(id, "music")) {
      Settings.getInstance().music = buttonMusic.stateValue;
      Settings.getInstance().save();

      // Turning music on replays the path Music already holds; turning it off stops playback.
      if (Settings.getInstance().music) {
        String path = Music.getInstance().path;
        Music.getInstance().play(path);
      } else {
        Music.getInstance().stop();
      }
    }
  }
}
