/*
 * Hosts the title-screen sub-states over a slowly drifting background and switches between them
 * with tweens. enterState picks the background and the first sub-state from its parameter.
 * setState finds a sub-state by name and either tweens it in at once or tweens the current one out
 * and parks the target in nextState. Each update moves the camera and updates every sub-state. It
 * then acts on the current sub-state's request: a sibling name goes through setState and a parent
 * state goes to StateHandler. A parked target is tweened in once the current sub-state reports
 * hasTweenedOut.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.audio.Music;
import dk.dorvito.puxlia.background.Background;
import dk.dorvito.puxlia.background.Camera;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;

import java.util.List;

public class TitleState extends State
{
   private Graphics g;
   private Audio audio;
   private LevelIndex levelIndex;
   private Background background;
   private Box worldBounds;
   private Camera camera;

   private float time;

   /**
    * The world is a square with sides of 1.1 screen widths, so a 1000-wide screen gives 1100 by
    * 1100.
    */
   public static float backgroundScale = 1.1f;

   private boolean gameIsRunning;

   private List<SubState> states;
   private SubState currentState;
   private SubState nextState;

   private String nextParentState;
   private String nextParentStateParameter;

   public TitleState(Graphics g, Audio audio,
         LevelIndex levelIndex)
   {
      super("title");

      this.g = g;
      this.audio = audio;
      this.levelIndex = levelIndex;

      background = new Background(g);
      worldBounds = new Box();
      camera = new Camera();

      states = GameArray.newArray();

      GameArray.addObject(states, new SubStateTitle(g,
            audio, levelIndex));
      GameArray.addObject(states, new SubStateMenu(g,
            audio, levelIndex));
      GameArray.addObject(states, new SubStateLevels(g,
            audio, levelIndex));
      GameArray.addObject(states, new SubStateGameDone(g,
            audio, levelIndex));
      GameArray.addObject(states, new SubStateFullVersion(g,
            audio, levelIndex));
   }

   @Override
   public void enterState(String parameter)
   {
      // A "pause" parameter means a game is in progress; the flag is passed to every tweenIn.
      gameIsRunning = GameString.equals(parameter, "pause");

      nextParentState = null;
      nextParentStateParameter = null;

      nextState = null;
      currentState = null;

      int l = GameArray.getSize(states);

      // Clearing isActive on all sub-states stops one left active on a previous visit from still
      // behaving as active.
      for (int i = 0; i < l; i++)
      {
         SubState s = states.get(i);

         s.isActive = false;
      }

      worldBounds.setBox(0.0f, 0.0f, backgroundScale * g.screenArea.width, backgroundScale * g.screenArea.width);
      camera.setBounds(g.screenArea, worldBounds);
      background.setBounds(camera);

      time = 0.0f;

      // Pause or "menu" open the menu without a tween; "game-done" and "full-version" tween in;
      // any other parameter starts the title sequence with music.
      if (gameIsRunning)
      {
         background.generate(levelIndex.getCurrentWorld(),
               levelIndex.currentLevel);

         setState("menu", false);
      }
      else if (GameString.equals(parameter, "menu"))
      {
         background.generate("city", 9);

         setState("menu", false);
      }
      else if (GameString.equals(parameter, "game-done"))
      {
         Music.getInstance().play("assets/title/title.mp3");

         background.generate("city", 5);

         setState("game-done", true);
      }
      else if (GameString.equals(parameter, "full-version"))
      {
         background.generate("winter", 9);

         setState("full-version", true);
      }
      else
      {
         Music.getInstance().play("assets/title/title.mp3");

         background.generate(levelIndex.getCurrentWorld(), levelIndex.currentLevel);

         setState("title", true);
      }
   }

   public void setState(String stateName, boolean tween)
   {
      GameLog.log(GameString.combine("TitleState: setState: ", stateName));

      int l = GameArray.getSize(states);

      for (int i = 0; i < l; i++)
      {
         SubState s = states.get(i);

         if (GameString.equals(s.name, stateName))
         {
            nextState = states.get(i);
            break;
         }
      }

      if (nextState == null)
      {
         GameLog.error(GameString.combine("TitleState: SubState not found: ", stateName));
      }
      else if (currentState == null)
      {
         currentState = nextState;
         nextState = null;

         currentState.tweenIn(tween, gameIsRunning);
      }
      else
      {
         currentState.tweenOut();
      }
   }

   @Override
   public void updateViewport(Graphics g)
   {
      worldBounds.setBox(0.0f, 0.0f, backgroundScale * g.screenArea.width, backgroundScale * g.screenArea.width);
      camera.setBounds(g.screenArea, worldBounds);
      background.setBounds(camera);

      int l = GameArray.getSize(states);

      for (int i = 0; i < l; i++)
      {
         SubState s = states.get(i);

         s.updateViewport(g);
      }
   }

   @Override
   public void update(float t)
   {
      time += t;

      float cameraSpeed = 0.3f;

      // cos(4.71) is close to 0, so the camera starts at the centre; x swings between 0.35 and
      // 0.65 of the world width with a period of about 21 s, and y between 0.25 and 0.75 four
      // times more slowly.
      float cameraX =
            0.5f + 0.15f * GameMath.cos(time * cameraSpeed + 4.71f);

      float cameraY =
            0.5f
                  + GameMath.sin(0.25f * cameraSpeed * time + 4.71f)
                        * 0.25f;

      camera.setPosition(worldBounds.width * cameraX, worldBounds.height * cameraY);
      camera.update(t);

      background.update(t);

      int l = GameArray.getSize(states);

      // Every sub-state is updated, not only the current one, so one that is tweening out keeps
      // advancing its own time.
      for (int i = 0; i < l; i++)
      {
         SubState s = states.get(i);

         s.update(t);
      }

      if (currentState != null)
      {
         // Request fields are cleared after they are read, so each request is handled once.
         if (currentState.nextState != null)
         {
            setState(currentState.nextState, true);

            currentState.nextState = null;
         }
         else if (currentState.nextParentState != null)
         {
            nextParentState = currentState.nextParentState;
            nextParentStateParameter =
                  currentState.nextParentStateParameter;

            currentState.nextParentState = null;
            currentState.nextParentStateParameter = null;

            // The parent switch is asked for at once; nextParentState is kept only until the
            // current sub-state has tweened out, then cleared.
            StateHandler.getInstance().setState(
                  nextParentState, nextParentStateParameter);
         }
      }

      // currentState is non-null whenever nextState is set, because setState parks a target only
      // while something is current.
      if (nextState != null && currentState.hasTweenedOut())
      {
         currentState = nextState;
         nextState = null;

         currentState.tweenIn(true, gameIsRunning);
      }
      else if (nextParentState != null && currentState.hasTweenedOut())
      {
         nextParentState = null;
         nextParentStateParameter = null;
      }
   }

   @Override
   public void draw(Graphics g)
   {
      background.draw(g);

      int l = GameArray.getSize(states);

      // Drawn in list order after the background, so later sub-states appear over earlier ones.
      for (int i = 0; i < l; i++)
      {
         SubState s = states.get(i);

         s.draw(g);
      }
   }
}
