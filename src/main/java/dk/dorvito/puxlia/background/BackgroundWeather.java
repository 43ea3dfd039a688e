package dk.dorvito.puxlia.background;

/**
 * Weather kinds as BackgroundParticle.setParticle reads them; 0 is no weather.
 */
public class BackgroundWeather {
    public final static int STARS = 1;
    public final static int CLOUDS = 2;
    public final static int SNOW = 3;
}
