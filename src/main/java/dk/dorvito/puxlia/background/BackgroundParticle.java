package dk.dorvito.puxlia.background;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.ui.UiConstants;

public class BackgroundParticle extends Box {
    private int weather;
    
    public float vx, vy;
    public boolean active = false;
    
    /**
     * STARS, CLOUDS and SNOW activate the particle. Any other value marks it inactive and leaves
     * the box unchanged.
     */
    public void setParticle(int weather, float x, float y) {
        this.weather = weather;        
        active = true;
        
        if(this.weather == BackgroundWeather.STARS)
        {
            vx = 0;
            vy = 0;
            
            float size = UiConstants.SCALE * 5 + GameMath.random() * 5;
            setBox(x, y, size, size);
        }
        else if(this.weather == BackgroundWeather.CLOUDS)
        {
            // vx is set for clouds as well, but update moves only snow.
            vx = 0.4F * (0.5F - GameMath.random());
            vy = 0;   
            
            setBox(x, y, UiConstants.SCALE * 100, UiConstants.SCALE * 50);
        }
        else if(this.weather == BackgroundWeather.SNOW)
        {
            float size = UiConstants.SCALE * 5 + GameMath.random() * 5;
            
            // Snow drifts sideways by up to half its size either way. vy runs from 2 to 4 times
            // the size, so bigger particles move faster.
            vx = size / 2f * 2f * (0.5F - GameMath.random());
            vy = 2 * size + 2 * size * GameMath.random();
            
            setBox(x, y, size, size);
        }
        else
        {
            active = false;
        }
    }
    
    public void update(float t) {
        // Only snow particles move
        if(weather == BackgroundWeather.SNOW)
        {
            x += vx * t;
            y += vy * t;
        }
    }
    
    public void draw(Graphics graphics) {
        graphics.drawBox(this);
    }
}
