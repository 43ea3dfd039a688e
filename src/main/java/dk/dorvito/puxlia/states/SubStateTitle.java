/*
 * Animates the title word: six letters drop from above the screen to mid-height on a staggered
 * elastic curve, rest, then lift back on a cubic curve. update sets each letter's y from the
 * inherited tweenTime and phase flags. draw centres the word and tilts each letter by how far it
 * still has to travel. updateViewport must run first, since it sets the letter size and both
 * heights.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.effects.Tween;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.input.TouchInput;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.system.GameArray;

public class SubStateTitle extends SubState
{
   /**
    * Tween-in lasts 4.5 s in all; the last letter starts at 1.0 + 5 × 0.15 = 1.75 s and lands at
    * 3.75 s, so every letter has settled before hasTweenedIn turns true.
    */
   private static float TWEEN_IN_DELAY = 1.0f;
   private static float TWEEN_IN_DURATION = 3.5f;
   /**
    * Tween-out lasts 0.8 s, while the last letter finishes at 5 × 0.05 + 0.5 = 0.75 s.
    */
   private static float TWEEN_OUT_DELAY = 0.0f;
   private static float TWEEN_OUT_DURATION = 0.8f;

   private static float LETTER_TWEEN_IN_DELAY = 0.15f;
   private static float LETTER_TWEEN_IN_DURATION = 2.0f;
   private static float LETTER_TWEEN_OUT_DELAY = 0.05f;
   private static float LETTER_TWEEN_OUT_DURATION = 0.5f;


   /**
    * Set by input in any phase and cleared only in tweenIn, so a key pressed during the intro
    * makes the title leave as soon as it becomes active.
    */
   private boolean clicked;

   private Box letterBox;

   private int[] letters;
   private float[] letterYs;
   private float[] letterWidths;

   private float letterStartY;

   private float letterEndY;

   private float letterScale;

   public SubStateTitle(Graphics g, Audio audio,
         LevelIndex levelIndex)
   {
      super(g, audio, levelIndex, "title");

      letterBox = new Box();

      letters = GameArray.newIntArray(6);
      letterYs = GameArray.newDoubleArray(6);
      letterWidths = GameArray.newDoubleArray(6);

      loadLetter(g, "assets/title/p.png", 0, 0.8f);
      loadLetter(g, "assets/title/u.png", 1, 0.9f);
      loadLetter(g, "assets/title/x.png", 2, 0.85f);
      loadLetter(g, "assets/title/l.png", 3, 0.7f);
      loadLetter(g, "assets/title/i.png", 4, 0.7f);
      loadLetter(g, "assets/title/a.png", 5, 0.9f);
   }

   private void loadLetter(Graphics g, String path,
         int letterNo, float width)
   {
      letters[letterNo] =
            g.loadTexture(path, 20);
      letterYs[letterNo] = 0.0f;
      letterWidths[letterNo] = width;
   }

   @Override
   public void updateViewport(Graphics g)
   {
      // Six cells span the screen width; a width of 1200 gives letterScale 200 and a box from -100
      // to 100 around the origin, so translate places each letter by its centre.
      letterScale = g.screenArea.width / 6.0f;
      letterBox.setBox(-letterScale / 2.0f,
            -letterScale / 2.0f, letterScale,
            letterScale);

      // One letter size above y = 0 keeps each letter out of view before it falls.
      letterStartY = -letterScale;
      letterEndY = 0.5f * g.screenArea.height;
   }

   @Override
   public void tweenIn(boolean tween, boolean gameIsRunning)
   {
      super.tweenIn(tween, gameIsRunning);

      clicked = false;
   }

   @Override
   public boolean hasTweenedIn()
   {
      return tweenTime >= TWEEN_IN_DELAY + TWEEN_IN_DURATION;
   }

   @Override
   public boolean hasTweenedOut()
   {
      return tweenTime >= TWEEN_OUT_DELAY
            + TWEEN_OUT_DURATION;
   }

   @Override
   public void update(float t)
   {
      super.update(t);

      if (isTweeningIn)
      {
         for (int i = 0; i < 6; i++)
         {
            // Each letter's local time subtracts the shared delay and its own stagger; outside 0
            // to the duration the y is pinned to an end height, so elastic overshoot never
            // lingers.
            float tI =
                  tweenTime - TWEEN_IN_DELAY
                        - i * LETTER_TWEEN_IN_DELAY;

            if (tI < 0.0f)
            {
               letterYs[i] = letterStartY;
            }
            else if (tI < LETTER_TWEEN_IN_DURATION)
            {
               letterYs[i] = Tween.tweenOutElastic(
                     letterStartY, letterEndY,
                     LETTER_TWEEN_IN_DURATION, tI);
            }
            else
            {
               letterYs[i] = letterEndY;
            }
         }
      }
      else if (isTweeningOut)
      {
         for (int i = 0; i < 6; i++)
         {
            float tI =
                  tweenTime - i * LETTER_TWEEN_OUT_DELAY;

            if (tI < 0.0f)
            {
               letterYs[i] = letterEndY;
            }
            else if (tI < LETTER_TWEEN_OUT_DURATION)
            {
               letterYs[i] = Tween.tweenInOutCubic(
                     letterEndY, letterStartY,
                     LETTER_TWEEN_OUT_DURATION, tI);
            }
            else
            {
               letterYs[i] = letterStartY;
            }
         }
      }
      else if (isActive)
      {
         for (int i = 0; i < 6; i++)
         {
            letterYs[i] = letterEndY;
         }

         // Setting the inherited nextState to "menu" is how TitleState learns to switch; this
         // happens after nine seconds of inherited time or after a click.
         if (time > 9.0f || clicked)
         {
            time = 0.0f;
            nextState = "menu";
         }
      }

      // Checked after the branches above, so a press takes effect on the next frame.
      if (TouchInput.getInstance().anyTouch()
            || KeyboardInput.getInstance().any)
      {
         clicked = true;
      }
   }

   @Override
   public void draw(Graphics g)
   {
      if (isActive || isTweeningIn || isTweeningOut)
      {
         // The widths sum to 4.85, so with letterScale 200 the word is 970 wide and starts at
         // (1200 - 970) / 2 = 115.
         float textWidth = 0.0f;

         for (int i = 0; i < 6; i++)
         {
            textWidth += letterScale * letterWidths[i];
         }

         // x0 is the left edge of the letter to draw; the box is centered, so each letter is
         // placed half its width past it.
         float x0 =
               (g.screenArea.width - textWidth) / 2.0f;

         for (int i = 0; i < 6; i++)
         {
            g.setTexture(letters[i]);

            g.pushMatrix();

            g.translate(x0 + letterScale * letterWidths[i] / 2.0f, letterYs[i]);

            // r is 1 at the start height and 0 at rest, so halfway down the tilt is about 0.78
            // rad; elastic overshoot past the end makes r briefly negative and tilts the letter
            // back.
            float r =
                  (letterEndY - letterYs[i])
                        / (letterEndY - letterStartY);

            // Even-indexed letters turn the other way, so neighbours spin in alternating
            // directions.
            if (i % 2 == 0)
            {
               r *= -1.0f;
            }

            g.rotate(1.57f * r);
            g.drawBox(letterBox);

            g.popMatrix();

            x0 += letterScale * letterWidths[i];
         }
      }
   }
}
