package dk.dorvito.puxlia;

import static dk.dorvito.puxlia.GameRun.get;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TouchControls;
import dk.dorvito.puxlia.level.objects.Arrow;
import dk.dorvito.puxlia.level.objects.Bubble;
import dk.dorvito.puxlia.level.objects.Crate;
import dk.dorvito.puxlia.level.objects.Lift;
import dk.dorvito.puxlia.sprites.Player;
import dk.dorvito.puxlia.sprites.Troll;

import java.util.function.BooleanSupplier;

/**
 * Test helper: a route for each shipped level, played from its start to its exit with fingers on
 * the control buttons. Where the level asks for it, the route waits as a player would: for a
 * burner's off phase, a troll coming, the lift, a bubble or a rotating block's turn.
 */
class Routes {

    private final GameRun run;
    private final TileMap level;
    private final Player player;
    private final TouchControls controls;
    private final Box right, up;

    private Routes(GameRun run) {
        this.run = run;
        level = run.level();
        player = level.player;
        controls = (TouchControls) get(level, "controls");
        right = controls.buttonRight;
        up = controls.buttonUp;
    }

    static void finish(GameRun run) {
        Routes routes = new Routes(run);
        switch (routes.level.levelData.title) {
            case "First Steps": routes.firstSteps(); break;
            case "Power Plant": routes.powerPlant(); break;
            case "Burning Woods": routes.burningWoods(); break;
            case "Sand Lift": routes.sandLift(); break;
            case "Ice Gate": routes.iceGate(); break;
            case "Castle Walls": routes.castleWalls(); break;
            default: throw new AssertionError("No route for " + routes.level.levelData.title);
        }
        routes.toExit();
    }

    private void firstSteps() {
        walk(1.85f);
        action(); // the sign
        jumpOnto(7.3f, 8.2f);
        overTroll(8);
        toX(13.3f);
        jump();
        toX(16);
        run.lift(right);
        action(); // the key in its keyhole opens the door
    }

    private void powerPlant() {
        walk(2.15f); // on the switch that runs the belt under the box
        Crate crate = run.object(Crate.class);
        until("the box to fall off its belt", () -> crate.y > 8);
        walk(5.85f); // pushing the box, taking the coin and the power crystal
        action(); // the lever runs the floor belts
        until("the belt to carry the box onto the switch", () -> tile(8, 8).equals("ground-switch-on"));
        run.press(right);
        jump();
        until("the player on the box", () -> player.touchesGround && player.y < 8);
        jump();
        toX(10.85f);
        run.lift(right);
        action(); // the crystal in its slot powers the step to the exit
        run.press(right); // over the bridge that the box on its switch holds
        until("the gate", () -> player.touchesWall);
        run.lift(right);
        until("an arrow", () -> run.object(Arrow.class) != null);
        until("the arrow to hit the gate", () -> run.object(Arrow.class) == null);
        action(); // the crystal taken from the gate's slot opens it
        run.press(right); // down the hole before the next arrow
        until("the lever under the archer", () -> player.x > 22.3f && player.touchesWall);
        run.lift(right);
        action(); // the lever opens the block
        walk(26.3f);
        action(); // the teleport
        until("the teleport", () -> !player.teleporting && player.touchesGround);
        run.press(right);
        toX(21.3f);
        jump();
        until("the player on the step", () -> player.touchesGround && player.y < 3);
        jump();
    }

    private void burningWoods() {
        walk(4.2f);
        afterOn(5, 8);
        jumpOnto(0, 6.2f); // over the fire
        afterOn(7, 8);
        jumpOnto(0, 8.5f); // over the water
        afterOn(10, 9);
        walk(13.1f);
        walk(14);
        afterOn(15, 9);
        walk(18.1f);
        walk(19);
        afterOn(20, 9);
        walk(23.1f);
        walk(24.3f);
        boardBubble(25);
        until("the bubble up at the path", () -> player.y + player.height < 7.5f);
        run.press(right);
        jump(); // off the bubble, onto the path to the inverted gravity
        toX(32.2f); // along the roof over the wall
        run.lift(right);
        until("gravity to turn back", () -> !player.invertedGravity && player.touchesGround);
        afterOn(34, 6);
        walk(35.1f);
        until("the rotating block to bear", () -> tile(37, 7).equals("rotating-block-on"));
        run.press(right);
        jump();
        until("the player on the rotating block", () -> player.touchesGround && player.x > 36.6f);
        jump();
        toX(39.85f);
        run.lift(right);
        action(); // the key in its keyhole opens the door
    }

    private void sandLift() {
        walk(3.85f);
        Lift lift = run.object(Lift.class);
        action(); // the lever powers the lift
        until("the lift down", () -> lift.y > 9.99f);
        run.press(right);
        jump();
        until("the player on the lift", () -> player.touchesGround && player.x > 5);
        run.lift(right);
        until("the lift up", () -> lift.y < 7.6f);
        run.press(right);
        jump();
        toX(12.2f);
        run.lift(right);
        poke(controls.buttonBubble); // a bubble beside the sand bank
        run.press(right);
        until("the player at the bubble", () -> player.x + player.width / 2 > 13.4f);
        run.lift(right);
        until("the player on the bubble", () -> player.mountedOn != null);
        until("the bubble up at the bank", () -> player.y + player.height < 4.4f);
        run.press(right);
        jump();
    }

    private void iceGate() {
        walk(5.6f);
        poke(controls.buttonPlatform); // a platform at the edge of the gap
        run.press(right);
        toX(7.6f);
        jump();
        toX(10.85f);
        run.lift(right);
        action(); // the key in its keyhole opens the gate
    }

    private void castleWalls() {
        jumpOnto(3.3f, 4.2f);
        overTroll(4);
        toX(9.3f);
        jump();
        toX(11);
        run.lift(right);
        landed();
        poke(controls.buttonMissile); // a missile at the wall
        until("the wall blasted", () -> tile(14, 6).equals("empty"));
    }

    /** Walks right to the exit's tile at the level's right wall and takes it. */
    private void toExit() {
        run.press(right);
        until("the exit", () -> player.x > level.levelData.exit.x + 0.4f && player.touchesGround);
        run.lift(right);
        action();
        until("the level to be won", () -> level.state == TileMap.LEVEL_STATE_WON);
    }

    /**
     * Jumps the troll between the block that the player stands on, at x block, and the next one,
     * when the troll comes towards the player far enough from the block, and goes on right.
     */
    private void overTroll(float block) {
        Troll troll = run.object(Troll.class);
        until("the troll to come", () -> troll.direction < 0 && troll.x > block + 2 && troll.x < block + 3.2f);
        run.press(right);
        jump();
    }

    /**
     * Steps off the ledge left of the fountain's column into one of its bubbles: counts the frames
     * that the walk takes and how far the player drops meanwhile, and sets off when a bubble is as
     * far below the player as it rises in that time.
     */
    private void boardBubble(int column) {
        float x = player.x;
        float vy = 0;
        float drop = 0;
        int frames = 0;
        while (x + player.width / 2 < column + 0.36f) {
            x += player.speed * GameRun.FRAME;
            frames++;
            if (x >= column) {
                vy += 30 * GameRun.FRAME;
                drop += vy * GameRun.FRAME;
            }
        }
        float below = frames * GameRun.FRAME + drop;
        until("a bubble from the fountain", () -> {
            for (MovingObject bubble : level.movingObjects) {
                if (bubble instanceof Bubble && bubble.active && bubble.width > 0.8f && Math.abs(
                        bubble.y + bubble.height / 2 - player.y - player.height / 2 - below) < 0.05f) {
                    return true;
                }
            }
            return false;
        });
        run.press(right);
        run.run(frames * GameRun.FRAME);
        run.lift(right);
        until("the player on the bubble", () -> player.mountedOn != null);
    }

    /** Runs right, jumps from x and lets go at x to land (a from 0 jumps at once). */
    private void jumpOnto(float from, float to) {
        run.press(right);
        toX(from);
        jump();
        toX(to);
        run.lift(right);
        landed();
    }

    /** Walks right to x. */
    private void walk(float x) {
        run.press(right);
        toX(x);
        run.lift(right);
    }

    private void toX(float x) {
        until("the player at " + x, () -> player.x >= x);
    }

    private void landed() {
        until("the player to land", () -> player.touchesGround);
    }

    /** Waits for the burner or rotating block at x, y to turn on and then off again. */
    private void afterOn(int x, int y) {
        until(tile(x, y) + " to turn on", () -> tile(x, y).endsWith("-on"));
        until(tile(x, y) + " to turn off", () -> tile(x, y).endsWith("-off"));
    }

    private void jump() {
        poke(up);
    }

    private void action() {
        poke(controls.buttonAction);
    }

    /** A finger on a button for one frame. */
    private void poke(Box button) {
        run.press(button);
        run.frame();
        run.lift(button);
        run.frame();
    }

    private void until(String what, BooleanSupplier condition) {
        run.until(level.levelData.title + ": " + what, () -> {
            if (!player.alive) {
                throw new AssertionError(level.levelData.title + ": the player died at " + player.x + ", " + player.y
                        + " waiting for " + what);
            }
            return condition.getAsBoolean();
        });
    }

    private String tile(int x, int y) {
        return level.getTileType(x, y).name;
    }
}
