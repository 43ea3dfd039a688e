package dk.dorvito.puxlia.android_os;

import android.graphics.Bitmap;

/**
 * One slot of AndroidGraphicsProvider's texture pool: the GL texture name, the bitmap loaded for
 * it and the flags that say whether the slot is taken and waits for upload.
 */
public class AndroidTexture {

    private int texture;
    private Bitmap bitmap;
    private boolean generate;
    private boolean inUse;
    private String path;

    public AndroidTexture(int texture) {
        this.texture = texture;
    }

    public int getTexture() {
        return texture;
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isGenerate() {
        return generate;
    }

    public void setGenerate(boolean generate) {
        this.generate = generate;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
