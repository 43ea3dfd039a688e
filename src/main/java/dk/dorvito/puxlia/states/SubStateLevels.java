/*
 * Runs the level-selection screen for one world at a time: a back button, the world name between
 * previous and next arrows, a five-column grid of numbered level buttons, and a purchase button.
 * tweenIn copies the world from levelIndex, rebuilds the level buttons, lays them out and then
 * parks every control at its off-screen start. update then drives tweenButtons with the tween's
 * progress until the screen is active, when the controls take input. Arrow clicks change only the
 * local currentWorld and rebuild the grid. A level click writes both world and level back into the
 * shared levelIndex before asking for the next parent state.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.core.Settings;
import dk.dorvito.puxlia.effects.Tween;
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

public class SubStateLevels
    extends SubState
    implements ButtonClickHandler {
  /**
   * Length of both the tween in and the tween out, in the same units as tweenTime; hasTweenedIn
   * and hasTweenedOut compare against it.
   */
  private static float TWEEN_DURATION = 0.25f;

  /**
   * World shown on screen; it is reloaded from levelIndex.currentWorld on each tweenIn and written
   * back to levelIndex only when a level is picked.
   */
  private int currentWorld;

  /**
   * Field initializers run right after super(...) returns, so this button is built with whatever
   * graphics value the super constructor left.
   */
  private ImageButton backButton = new ImageButton(graphics, "back", this, "assets/ui/back.png");

  private ImageButton buttonNextWorld;

  private Box worldLabelBox;

  private ImageButton buttonPreviousWorld;

  /**
   * Rebuilt by updateLevels whenever the world changes; a button's index in this list is also its
   * tag and its grid slot.
   */
  private List<TextButton> levelButtons;

  private TextButton buttonFullVersion;

  public SubStateLevels(Graphics graphics,
                        Audio audio,
                        LevelIndex levelIndex) {
    super(graphics, audio, levelIndex, "levels");

    backButton.enableAudio(this.audio);

    buttonNextWorld = new ImageButton(this.graphics, "nextWorld", this, "assets/ui/next.png");
    buttonNextWorld.enableAudio(this.audio);

    worldLabelBox = new Box();

    buttonPreviousWorld = new ImageButton(this.graphics, "previousWorld", this, "assets/ui/previous.png");
    buttonPreviousWorld.enableAudio(this.audio);

    levelButtons = GameArray.newArray();

    // Tag 0 is never read; onButtonClick acts on the "buy" id alone.
    buttonFullVersion = new TextButton("buy", this, GameArray.newStringArray("Buy"), 0);
    buttonFullVersion.enableAudio(this.audio);
  }

  @Override
  public void updateViewport(Graphics graphics) {
  }

  @Override
  public void tweenIn(boolean tween, boolean gameIsRunning) {
    super.tweenIn(tween, gameIsRunning);

    currentWorld = levelIndex.currentWorld;

    // Levels are rebuilt before the layout so the grid loops see the new list.
    updateLevels();
    updateLayout(graphics);

    // Progress 0 moves every control to its start, off screen, so the tween-in does not begin from
    // the final layout.
    tweenButtons(0.0f);
  }

  @Override
  public boolean hasTweenedIn() {
    return tweenTime >= TWEEN_DURATION;
  }

  @Override
  public boolean hasTweenedOut() {
    return tweenTime >= TWEEN_DURATION;
  }

  @Override
  public void update(float deltaTime) {
    super.update(deltaTime);

    // Progress runs from 0 to 1 while tweening in and from 1 back to 0 while tweening out, so both
    // directions follow the same path.
    if (isTweeningIn) {
      tweenButtons(tweenTime / TWEEN_DURATION);
    } else if (isTweeningOut) {
      tweenButtons(1.0f - tweenTime / TWEEN_DURATION);
    } else if (isActive) {
      // Input is handled only in the active phase, with every control pinned at its final place.
      tweenButtons(1.0f);

      backButton.update(deltaTime);

      buttonPreviousWorld.update(deltaTime);
      buttonNextWorld.update(deltaTime);

      buttonFullVersion.update(deltaTime);

      int count = GameArray.getSize(levelButtons);
      for (int i = 0; i < count; i++) {
        TextButton button = levelButtons.get(i);
        button.update(deltaTime);
      }

      // The keyboard exit key leads back to the menu, as the back button does.
      if (KeyboardInput.getInstance().exit) {
        nextState = "menu";
      }
    }
  }

  /**
   * Linear blend: progress 0 gives start and 1 gives end; start -40, end 10 and progress 0.5 give
   * -15.
   */
  private float interpolate(float start, float end, float progress) {
    return (1 - progress) * start + progress * end;
  }

  /**
   * Places every control for a progress from 0 to 1. Progress is first eased, then each moving
   * edge is blended from an off-screen start to its final place. The back button slides in from
   * the left, the label with its arrows drops from above the top, and the level grid rises from
   * the bottom edge. The purchase button does not move.
   */
  private void tweenButtons(float progress) {
    // Maps progress in 0..1 to an eased 0..1 over a duration of 1, slow at both ends.
    float position = Tween.tweenInOutCubic(0.0f, 1.0f, 1.0f, progress);

    float spacing = UiConstants.SPACING;
    float buttonSize = UiConstants.BUTTON_SIZE;
    // The label width is measured on a fixed string rather than the world name, so the arrows keep
    // the same place in every world.
    float labelWidth = graphics.textWidth("Enchanted Forest") + 2 * UiConstants.SPACING;

    // back button
    backButton.setBox(interpolate(-buttonSize, spacing, position), spacing,
                      buttonSize, buttonSize);
// labels
    buttonSize = UiConstants.BUTTON_SIZE * 1.1f;

    // buttonSize was just scaled by 1.1, so the label, arrows and level buttons are 10% larger
    // than the back button; in the full version the label ends one enlarged button height lower.
    float top;
    if (Parameters.getInstance().runsFullVersion) {
      top = interpolate(-buttonSize, buttonSize + spacing, position);
    } else {
      top = interpolate(-buttonSize, spacing, position);
    }
    worldLabelBox.setBox((graphics.screenArea.width - labelWidth) / 2, top,
                         labelWidth, buttonSize);

    // next and previous buttons
    buttonPreviousWorld.setBox(worldLabelBox.x - buttonSize - spacing, worldLabelBox.y,
                               buttonSize, buttonSize);
    // The arrows hide at the first and last world: with 3 worlds, world 0 shows only next and
    // world 2 only previous.
    buttonPreviousWorld.visible = currentWorld > 0;

    buttonNextWorld.setBox(worldLabelBox.x + worldLabelBox.width + spacing, worldLabelBox.y,
                           buttonSize, buttonSize);
    buttonNextWorld.visible = currentWorld < GameArray.getSize(levelIndex.worlds) - 1;

    // level buttons
    float levelWidth = 5 * buttonSize + 4 * spacing;
    // Five buttons and four gaps make one row, and left centers that row on screen.
    float left = (graphics.screenArea.width - levelWidth) / 2;
    // The grid rises from the bottom edge to two enlarged button heights plus two spacings below
    // the top.
    top = interpolate(graphics.screenArea.height, buttonSize + spacing + buttonSize + spacing, position);

    float buttonsPerRow = 5;

    int count = GameArray.getSize(levelButtons);
    for (int i = 0; i < count; i++) {
      TextButton button = levelButtons.get(i);

      // buttonsPerRow is a float, so i / buttonsPerRow is not integer division and floor yields
      // the row; i = 7 gives column 2 and row 1, at left + 2 * (size + spacing), top + 1 * (size +
      // spacing).
      float col = GameMath.fmod(i, buttonsPerRow);
      button.setBox(left + col * (buttonSize + spacing), top + GameMath.floor(i / buttonsPerRow) *
                                                            (buttonSize + spacing),
                    buttonSize, buttonSize);
    }

    // full version button
    buttonFullVersion.visible = !Parameters.getInstance().runsFullVersion && currentWorld > 0;
    // The purchase button is a square sized from a fixed string's text width, centered
    // horizontally with its bottom edge two spacings above the screen's bottom.
    float buttonWidth = graphics.textWidth("Resume") + 2 * UiConstants.SPACING;
    buttonFullVersion.setBox(graphics.screenArea.width / 2 - buttonWidth / 2,
                             graphics.screenArea.height - buttonWidth - 2 * spacing,
                             buttonWidth, buttonWidth);
  }

  @Override
  public void draw(Graphics graphics) {
    // Nothing is drawn unless the screen is active or tweening.
    if (isActive || isTweeningIn || isTweeningOut) {
      // currentWorld must be a valid index into levelIndex.worlds here.
      WorldInfo worldInfo = levelIndex.worlds.get(currentWorld);
      graphics.drawTextCentered(worldLabelBox, worldInfo.name);

      backButton.draw(graphics);

      buttonPreviousWorld.draw(graphics);
      buttonNextWorld.draw(graphics);

      buttonFullVersion.draw(graphics);

      int count = GameArray.getSize(levelButtons);
      for (int i = 0; i < count; i++) {
        TextButton button = levelButtons.get(i);
        button.draw(graphics);
      }
    }
  }

  /**
   * Places every control at its final spot without animation, matching tweenButtons at full
   * progress except that the grid top follows the label's bottom edge plus one spacing.
   * onButtonClick calls it after a world change so the arrows' visibility and the grid fit the new
   * world.
   */
  private void updateLayout(Graphics graphics) {
    float spacing = UiConstants.SPACING;
    float buttonSize = UiConstants.BUTTON_SIZE;
    float labelWidth = graphics.textWidth("Enchanted Forest") + 2 * UiConstants.SPACING;

    // back button
    backButton.setBox(spacing, spacing,
                      buttonSize, buttonSize);

    // labels
    buttonSize = UiConstants.BUTTON_SIZE * 1.1f;

    float top;
    if (Parameters.getInstance().runsFullVersion) {
      top = buttonSize + spacing;
    } else {
      top = spacing;
    }
    worldLabelBox.setBox((graphics.screenArea.width - labelWidth) / 2, top,
                         labelWidth, buttonSize);

    // next and previous buttons
    buttonPreviousWorld.setBox(worldLabelBox.x - buttonSize - spacing, worldLabelBox.y,
                               buttonSize, buttonSize);
    buttonPreviousWorld.visible = currentWorld > 0;

    buttonNextWorld.setBox(worldLabelBox.x + worldLabelBox.width + spacing, worldLabelBox.y,
                           buttonSize, buttonSize);
    buttonNextWorld.visible = currentWorld < GameArray.getSize(levelIndex.worlds) - 1;

    // level buttons
    float levelWidth = 5 * buttonSize + 4 * spacing;
    float left = (graphics.screenArea.width - levelWidth) / 2;
    top = worldLabelBox.y + worldLabelBox.height + spacing;

    float buttonsPerRow = 5;

    int count = GameArray.getSize(levelButtons);
    for (int i = 0; i < count; i++) {
      TextButton button = levelButtons.get(i);

      float col = GameMath.fmod(i, buttonsPerRow);
      button.setBox(left + col * (buttonSize + spacing), top + GameMath.floor(i / buttonsPerRow) *
                                                            (buttonSize + spacing),
                    buttonSize, buttonSize);
    }

    // full version button
    buttonFullVersion.visible = !Parameters.getInstance().runsFullVersion && currentWorld > 0;
    float buttonWidth = this.graphics.textWidth("Resume") + 2 * UiConstants.SPACING;
    buttonFullVersion.setBox(graphics.screenArea.width / 2 - buttonWidth / 2,
                             graphics.screenArea.height - buttonWidth - 2 * spacing,
                             buttonWidth, buttonWidth);
  }

  /**
   * Replaces the level buttons with one per level of currentWorld and sets each one's enabled and
   * highlighted flags. Callers run updateLayout afterwards, since the new buttons are not placed
   * here.
   */
  private void updateLevels() {
    Settings settings = Settings.getInstance();

    levelButtons = GameArray.clearArray(levelButtons);
    WorldInfo worldInfo = levelIndex.worlds.get(currentWorld);
    int count = GameArray.getSize(worldInfo.levels);
    for (int i = 0; i < count; i++) {
      // Numbers count ten per world, so world 1, level index 2 shows "13"; they stay distinct only
      // while a world has at most ten levels.
      String buttonText = GameString.intToString(currentWorld * 10 + i + 1);
      // The tag i is the level's index within its world, handed back to onButtonClick.
      TextButton button =
          new TextButton("level", this, GameArray.newStringArray(buttonText), i);
      button.enableAudio(this.audio);
      // A level opens in edit mode, in any world before worldProgress, or in the progress world up
      // to levelProgress; with worldProgress 1 and levelProgress 3, world 0 is fully open and
      // world 1 opens levels 0 to 3.
      button.enabled = Parameters.getInstance().editMode ||
                       currentWorld < settings.worldProgress ||
                       currentWorld <= settings.worldProgress && i <= settings.levelProgress;

      // Outside the full version every world after the first is locked, and because this runs
      // after the rule above it overrides edit mode as well.
      if (!Parameters.getInstance().runsFullVersion && currentWorld > 0) {
        button.enabled = false;
      }

      // Marks the level chosen last, only while its own world is shown.
      button.highlighted = levelIndex.currentWorld == currentWorld && levelIndex.currentLevel == i;

      GameArray.addObject(levelButtons, button);
    }
  }

  /**
   * Handles clicks from every control on this screen, told apart by id; tag is read only for level
   * buttons.
   */
  @Override
  public void onButtonClick(String id, int tag) {
    if (GameString.equals(id, "back")) {
      nextState = "menu";
    } else if (GameString.equals(id, "nextWorld")) {
      // Steps one world forward with wrap-around: with 3 worlds, 2 goes to 0.
      currentWorld = (currentWorld + 1) % GameArray.getSize(levelIndex.worlds);
      updateLevels();
      updateLayout(graphics);
    } else if (GameString.equals(id, "previousWorld")) {
      // Adding the world count before the remainder keeps the result non-negative: with 3 worlds,
      // 0 goes to (0 - 1 + 3) % 3 = 2.
      currentWorld = (currentWorld - 1 + GameArray.getSize(levelIndex.worlds)) %
                     GameArray.getSize(levelIndex.worlds);
      updateLevels();
      updateLayout(graphics);
    } else if (GameString.equals(id, "level")) {
      // The choice is stored in levelIndex before the state change so the next state can read it.
      levelIndex.currentWorld = currentWorld;
      levelIndex.currentLevel = tag;

      // The first level of a world goes through the world intro; any other level starts the game
      // directly.
      if (levelIndex.currentLevel == 0) {
        nextParentState = "world-intro";
      } else {
        nextParentState = "game";
      }
    } else if (GameString.equals(id, "buy")) {
      nextState = "full-version";
    }
  }
}
