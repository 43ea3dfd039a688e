package dk.dorvito.puxlia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.audio.AudioProvider;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.game.Game;
import dk.dorvito.puxlia.graphics.Font;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.states.State;
import dk.dorvito.puxlia.states.StateHandler;
import dk.dorvito.puxlia.states.SubState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helper: starts MainActivity under Robolectric and plays the GL thread's part, which
 * Robolectric's GLSurfaceView never does: it creates and sizes the surface, then draws frames
 * while idling the main looper, so load tasks, posts and the music's prepared callback run.
 */
public class GameRun {

    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    /** The game time one frame counts for, the renderer's largest step. */
    public static final float FRAME = 0.05f;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final MyGLSurfaceView view;
    public final MyGLRenderer renderer;
    /** The text that the last frame drew, and the handles of the sounds played since the start. */
    public final List<String> texts = new ArrayList<>();
    public final List<Integer> sounds = new ArrayList<>();
    /** The boxes that fingers press, by pointer id; null where a finger is up. */
    private final List<Box> fingers = new ArrayList<>();

    /**
     * The game's singletons outlive an activity, as in one app process; a new start in a test
     * begins a new process, so they are cleared first.
     */
    public static GameRun start() {
        resetSingletons();
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return new GameRun();
    }

    public static void resetSingletons() {
        for (String name : new String[] {"loader.Loader", "states.StateHandler", "core.Settings",
                "core.Parameters", "model.ModelBank", "effects.Effects", "audio.Music",
                "input.TouchInput", "input.KeyboardInput", "storage.Storage"}) {
            try {
                set(null, Class.forName("dk.dorvito.puxlia." + name), "instance", null);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    private GameRun() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = (MyGLSurfaceView) get(activity, "mGLView");
        renderer = (MyGLRenderer) get(view, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);

        Audio audio = (Audio) get(game(), "audio");
        AudioProvider provider = (AudioProvider) get(audio, "provider");
        set(audio, Audio.class, "provider", new PlayedSounds(provider, sounds));
    }

    /**
     * One frame that counts for FRAME seconds of game time, then the main looper runs what was
     * posted to it.
     */
    public void frame() {
        texts.clear();
        Graphics graphics = (Graphics) get(game(), "graphics");
        Font font = (Font) get(graphics, "font");
        if (!(font instanceof DrawnText) && (boolean) get(font, "loaded")) {
            set(graphics, Graphics.class, "font", new DrawnText(font, texts));
        }
        set(renderer, MyGLRenderer.class, "lastTime", System.currentTimeMillis() - (long) (FRAME * 1000));
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void run(float seconds) {
        for (int i = 0; i < Math.round(seconds / FRAME); i++) {
            frame();
        }
    }

    /**
     * Draws frames until the condition holds; loads run on real threads meanwhile.
     */
    public void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what + " in state " + stateName()
                        + (stateName().equals("game") ? " with the player at " + level().player.x + ", " + level().player.y : ""));
            }
            frame();
            sleep();
        }
    }

    public void untilLoaded() {
        until("loads", () -> !Loader.getInstance().isLoading());
    }

    public void untilState(String name) {
        until("state " + name, () -> name.equals(stateName()) && !Loader.getInstance().isLoading()
                && (boolean) get(StateHandler.getInstance(), "hasEnteredCurrentState")
                && !(boolean) get(StateHandler.getInstance(), "fadingOut"));
    }

    /** Enters a shipped level, as the level grid does, and returns it loaded and playing. */
    public TileMap enter(int world, int level) {
        levelIndex().currentWorld = world;
        levelIndex().currentLevel = level;
        StateHandler.getInstance().setState("game", null);
        untilState("game");
        untilLoaded();
        return level();
    }

    /** The first active moving object of a type in the level on show. */
    public <T> T object(Class<T> type) {
        for (MovingObject object : level().movingObjects) {
            if (type.isInstance(object) && object.active) {
                return type.cast(object);
            }
        }
        return null;
    }

    public Game game() {
        return (Game) get(renderer, "game");
    }

    public LevelIndex levelIndex() {
        return (LevelIndex) get(game(), "levelIndex");
    }

    /** A registered state by name. */
    public State state(String name) {
        for (Object state : (List<?>) get(StateHandler.getInstance(), "states")) {
            if (((State) state).name.equals(name)) {
                return (State) state;
            }
        }
        throw new AssertionError("No state " + name);
    }

    /** The title's sub-state on show. */
    public SubState subState() {
        return (SubState) get(state("title"), "currentState");
    }

    public TileMap level() {
        return (TileMap) get(state("game"), "level");
    }

    /**
     * Plays the level on show from where the player stands to its exit, with fingers on the
     * control buttons (Routes).
     */
    public void finishLevel() {
        Routes.finish(this);
    }

    public static KeyboardInput keys() {
        return KeyboardInput.getInstance();
    }

    public State state() {
        return (State) get(StateHandler.getInstance(), "currentState");
    }

    public String stateName() {
        State state = state();
        return state == null ? null : state.name;
    }

    /** A finger down at (x, y) for a few frames, then up, as MotionEvents to the view. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Puts a finger on the middle of a box, beside the fingers already down, unless one is there; a
     * finger's pointer id is the lowest one free, as Android gives them.
     */
    public void press(Box box) {
        if (fingers.contains(box)) {
            return;
        }
        int id = fingers.indexOf(null);
        if (id < 0) {
            id = fingers.size();
            fingers.add(null);
        }
        fingers.set(id, box);
        fingerEvent(id, MotionEvent.ACTION_POINTER_DOWN);
    }

    public void lift(Box box) {
        int id = fingers.indexOf(box);
        if (id >= 0) {
            fingerEvent(id, MotionEvent.ACTION_POINTER_UP);
            fingers.set(id, null);
        }
    }

    /** Slides the finger on one box onto another, as an ACTION_MOVE that carries every finger. */
    public void slide(Box from, Box to) {
        int id = fingers.indexOf(from);
        fingers.set(id, to);
        fingerEvent(id, MotionEvent.ACTION_MOVE);
    }

    private void fingerEvent(int id, int pointerAction) {
        List<MotionEvent.PointerProperties> properties = new ArrayList<>();
        List<MotionEvent.PointerCoords> coords = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < fingers.size(); i++) {
            Box box = fingers.get(i);
            if (box != null) {
                if (i == id) {
                    index = properties.size();
                }
                MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
                p.id = i;
                properties.add(p);
                MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
                c.x = box.x + box.width / 2;
                c.y = box.y + box.height / 2;
                coords.add(c);
            }
        }
        int action = pointerAction == MotionEvent.ACTION_MOVE ? pointerAction
                : properties.size() == 1
                ? (pointerAction == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP)
                : pointerAction | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, properties.size(),
                properties.toArray(new MotionEvent.PointerProperties[0]),
                coords.toArray(new MotionEvent.PointerCoords[0]), 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the middle of a button or other box. */
    public void tap(Box box) {
        tap(box.x + box.width / 2, box.y + box.height / 2);
    }

    public void tap(Object owner, String button) {
        tap((Box) get(owner, button));
    }

    public static void sleep() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static Object get(Object object, String name) {
        Class<?> type = object.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw new AssertionError(e);
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void set(Object object, Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(object, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/** Test helper: the font of the running game, noting each text it draws. */
class DrawnText extends Font {
    private final List<String> texts;

    DrawnText(Font font, List<String> texts) {
        this.texts = texts;
        for (Field field : Font.class.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                field.set(this, field.get(font));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void text(float x, float y, String s) {
        texts.add(s);
        super.text(x, y, s);
    }
}

/** Test helper: the game's audio provider, noting the handle of each sound it plays. */
class PlayedSounds implements AudioProvider {
    private final AudioProvider provider;
    private final List<Integer> sounds;

    PlayedSounds(AudioProvider provider, List<Integer> sounds) {
        this.provider = provider;
        this.sounds = sounds;
    }

    public void pause() { provider.pause(); }
    public void resume() { provider.resume(); }
    public int loadSound(String path) { return provider.loadSound(path); }
    public void deleteSound(int sound) { provider.deleteSound(sound); }
    public void playSound(int sound) { sounds.add(sound); provider.playSound(sound); }
    public int loadSong(String path) { return provider.loadSong(path); }
    public void playSong(int song) { provider.playSong(song); }
    public void deleteSong(int song) { provider.deleteSong(song); }
    public void stopSong(int song) { provider.stopSong(song); }
}
