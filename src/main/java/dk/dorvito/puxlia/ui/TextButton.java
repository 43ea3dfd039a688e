/*
 * Button drawn with a background texture chosen by state and one or more text lines centred inside
 * it. The four textures are static and shared by all instances, so initialize must run before any
 * draw; until then each holds -1.
 */
package dk.dorvito.puxlia.ui;

import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameArray;

import java.util.List;

public class TextButton extends Button {
    private List<String> texts;

    private static int textureNormal = -1;
    private static int texturePressed = -1;
    private static int textureDisabled = -1;
    private static int textureHighlighted = -1;

    public TextButton(String id, ButtonClickHandler clickHandler, List<String> texts, int tag) {
        super(id, clickHandler, tag);
        this.texts = texts;
    }

    public static void initialize(Graphics graphics) {
        textureNormal = graphics.loadTexture("assets/ui/button.png", 0);
        texturePressed = graphics.loadTexture("assets/ui/button-pressed.png", 0);
        textureDisabled = graphics.loadTexture("assets/ui/button-disabled.png", 0);
        textureHighlighted = graphics.loadTexture("assets/ui/button-highlighted.png", 0);
    }

    public void draw(Graphics graphics) {
        if (visible) {
            // Pressed beats highlighted, which beats enabled, so a disabled button that is
            // highlighted still shows the highlighted texture.
            if (pressed) {
                graphics.setTexture(texturePressed);
            } else if (highlighted) {
                graphics.setTexture(textureHighlighted);
            } else if (enabled) {
                graphics.setTexture(textureNormal);
            } else {
                graphics.setTexture(textureDisabled);
            }

            graphics.drawBox(this);

            int items = GameArray.getSize(texts);
            // Block height is every line's font size plus spacing between lines; for 2 lines, 2*50
            // + 1*5 = 105, so in a box 200 high the first line starts at y + 47.5.
            float height = (items * UiConstants.FONT_SIZE) + ((items - 1) * UiConstants.LINE_SPACING);
            float y0 = this.y + (this.height - height) / 2f;

            for (int i=0; i<items; i++) {
                float x0;
                float width = graphics.textWidth(texts.get(i));
                // Each line is centred horizontally on its own measured width.
                x0 = this.x + (this.width - width) / 2f;
                graphics.drawText(x0, y0, texts.get(i));
                y0 += UiConstants.FONT_SIZE + UiConstants.LINE_SPACING;
            }
        }
    }
}
