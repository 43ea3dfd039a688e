package dk.dorvito.puxlia.background;

/**
 * Sky kinds that Background.generate picks by level number.
 */
public class BackgroundSky {
    public final static int DAY = 1;
    public final static int SUNSET = 2;
    public final static int NIGHT = 3;
}
