/*
 * Shows the current world's intro text with a back button and a Start button. enterState lays out
 * both buttons, and draw centres the text lines in the upper three quarters of the screen. Clicks
 * return through onButtonClick, which switches to the title menu or to the game.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.level.data.WorldInfo;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.ButtonClickHandler;
import dk.dorvito.puxlia.ui.ImageButton;
import dk.dorvito.puxlia.ui.TextButton;
import dk.dorvito.puxlia.ui.UiConstants;

public class WorldIntroState extends State implements
      ButtonClickHandler
{
   private Graphics g;
   private Audio audio;
   private LevelIndex levelIndex;

   private ImageButton buttonBack;
   private TextButton buttonStart;

   private boolean gameIsRunning;

   public WorldIntroState(Graphics g, Audio audio,
         LevelIndex levelIndex)
   {
      super("world-intro");

      this.g = g;
      this.audio = audio;
      this.levelIndex = levelIndex;

      // The ids "back" and "start" are the strings onButtonClick matches on.
      buttonBack =
            new ImageButton(this.g, "back", this,
                  "assets/ui/back.png");
      buttonBack.enableAudio(this.audio);

      buttonStart =
            new TextButton("start", this,
                  GameArray.newStringArray(new String[]
                  {
                     "Start"
                  }), 0);
      buttonStart.enableAudio(this.audio);
   }

   @Override
   public void enterState(String parameter)
   {
      // Back sits one spacing in from the top-left corner; Start is a square whose side is the
      // label width plus four spacings, centred horizontally, two spacings above the bottom edge.
      float spacing = UiConstants.SPACING,
            buttonSize = UiConstants.BUTTON_SIZE;

      buttonBack.setBox(spacing, spacing, buttonSize,
            buttonSize);

      float buttonWidth =
            g.textWidth("Start") + 4.0f
                  * UiConstants.SPACING;

      buttonStart.setBox(
            g.screenArea.width / 2.0f - buttonWidth
                  / 2.0f,
            g.screenArea.height - buttonWidth - UiConstants.SPACING
                  * 2.0f, buttonWidth, buttonWidth);
   }

   @Override
   public void update(float t)
   {
      buttonBack.update(t);
      buttonStart.update(t);
   }

   @Override
   public void draw(Graphics g)
   {
      buttonBack.draw(g);

      WorldInfo worldInfo =
            levelIndex.worlds.get(levelIndex.currentWorld);

      int numberOfLines = GameArray
            .getSize(worldInfo.text);

      // n lines take n font heights plus n - 1 gaps, so 3 lines take 3 × FONT_SIZE + 2 ×
      // LINE_SPACING.
      float linesHeight =
            numberOfLines * UiConstants.FONT_SIZE
                  + (numberOfLines - 1)
                  * UiConstants.LINE_SPACING;

      // The block is centred in 0.75 of the screen height, so a block 100 tall on an 800-tall
      // screen starts at screenArea.y + (600 - 100) / 2 = screenArea.y + 250.
      float y0 =
            g.screenArea.y
                  + (0.75f * g.screenArea.height - linesHeight)
                  / 2.0f;

      Box box = new Box();

      for (int i = 0; i < numberOfLines; i++)
      {
         float y =
               i * (UiConstants.FONT_SIZE
                     + UiConstants.LINE_SPACING);

         box.setBox(g.screenArea.x, y0 + y,
               g.screenArea.width,
               UiConstants.FONT_SIZE);

         g.drawTextCentered(box,
               worldInfo.text.get(i));
      }

      buttonStart.draw(g);
   }

   @Override
   public void onButtonClick(String id, int tag)
   {
      if (GameString.equals(id, "back"))
      {
         // TitleState turns the "menu" parameter into its menu sub-state, shown without a tween.
         StateHandler.getInstance().setState("title",
               "menu");
      }
      else if (GameString.equals(id, "start"))
      {
         StateHandler.getInstance().setState("game",
               null);
      }
   }
}
