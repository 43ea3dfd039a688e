/*
 * Callback that receives a decoded Bitmap along with the AndroidTexture it belongs to.
 */
package dk.dorvito.puxlia.android_os;

import android.graphics.Bitmap;

public interface LoadTextureTaskListener {
	public void onLoadBitmap(AndroidTexture texture, Bitmap bitmap);
}
