/*
 * Holds one shared set of flags for six logical keys. keyDown and keyUp update the flags, and
 * callers read them directly through the public fields.
 */
package dk.dorvito.puxlia.input;

public class KeyboardInput {
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 3;
    public static final int KEY_RIGHT = 4;
    public static final int KEY_ACTION = 5;
    public static final int KEY_EXIT = 6;

    private static KeyboardInput instance =  null;
    public boolean up, down, left, right, action, exit, any;

    private KeyboardInput() {
        this.up = false;
        this.down = false;
        this.left = false;
        this.right = false;
        this.action = false;
        this.exit = false;
        this.any = false;
    }

    /**
     * Created lazily on the first call and shared by every later call.
     */
    public static KeyboardInput getInstance() {
        if (instance == null) {
            instance = new KeyboardInput();
        }
        return instance;
    }

    public void keyDown(int key) {
        if (key == KEY_UP) up = true;
        else if (key == KEY_DOWN) down = true;
        else if (key == KEY_LEFT) left = true;
        else if (key == KEY_RIGHT) right = true;
        else if (key == KEY_ACTION) action = true;
        else if (key == KEY_EXIT) exit = true;
        // Set for any key code, including codes outside the six constants.
        any = true;
    }

    public void keyUp(int key) {
        if (key == KEY_UP) up = false;
        else if (key == KEY_DOWN) down = false;
        else if (key == KEY_LEFT) left = false;
        else if (key == KEY_RIGHT) right = false;
        else if (key == KEY_ACTION) action = false;
        else if (key == KEY_EXIT) exit = false;
        // Cleared on every release, even while another key is still held, so it reflects only the
        // most recent event.
        any = false;
    }
}
