/*
 * Shows a logo splash screen with the title music, then moves to the "title" state with parameter
 * "from_company" after more than five seconds or on any touch or key. updateViewport refits the
 * logo box to the screen, and draw uses whichever box was last set there.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Music;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.input.TouchInput;

public class CompanyState extends State {
    private float time;
    private int textureCompany;
    private Box imageBox;

    public CompanyState(Graphics graphics) {
        super("company");
        textureCompany = graphics.loadTexture("assets/title/rorbech-it.png", 10);
        imageBox = new Box();
    }

    @Override
    public void enterState(String parameter) {
        Music.getInstance().play("assets/title/title.mp3");

        // Time restarts on every entry, so the five-second limit counts from each visit rather
        // than from the first.
        this.time = 0;
    }

    @Override
    public void update(float tpf) {
        time += tpf;

        if (time > 5 || TouchInput.getInstance().anyTouch() || KeyboardInput.getInstance().any) {
            StateHandler.getInstance().setState("title", "from_company");
        }
    }

    @Override
    public void updateViewport(Graphics graphics) {
        imageBox.setToFitWithScale(graphics.screenArea, 512, 128, 0.3f);
    }

    @Override
    public void draw(Graphics graphics) {
        graphics.setTexture(textureCompany);
        graphics.drawBox(imageBox);
    }
}
