/*
 * Shared layout sizes read by UI code; the fields are public and not final, so any code can
 * reassign them.
 */
package dk.dorvito.puxlia.ui;

public class UiConstants {
    public static float MARGIN = 20f;
    public static float SPACING = 20f;
    public static float FONT_SIZE = 50f;
    public static float LINE_SPACING = 5f;
    public static float BUTTON_SIZE = 50f;

    // Scale factor
    public static float SCALE = 1f;
}
