/*
 * Decodes the image asset at the texture's path on a background thread, then hands the result to
 * the AndroidTexture on the UI thread in onPostExecute and flags it for generation. Failures are
 * logged and leave the bitmap null.
 */
package dk.dorvito.puxlia.android_os.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import dk.dorvito.puxlia.android_os.AndroidTexture;

import java.io.IOException;
import java.io.InputStream;

public class LoadTextureTask extends AsyncTask<Void, Void, Bitmap> {
	private Context context;
	private AndroidTexture androidTexture;

	public LoadTextureTask(Context context, AndroidTexture androidTexture) {
		this.context = context;
		this.androidTexture = androidTexture;
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = this.context.getAssets().open(this.androidTexture.getPath());
			// decodeStream returns null when the data cannot be decoded, and that null is still
			// passed on to setBitmap.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed whether the decode succeeded or not.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		this.androidTexture.setBitmap(bitmap);
		this.androidTexture.setGenerate(true);
	}
}
