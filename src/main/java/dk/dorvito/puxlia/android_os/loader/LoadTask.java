package dk.dorvito.puxlia.android_os.loader;

import android.content.Context;
import android.os.AsyncTask;

import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.loader.OnLoadHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the asset loads: doInBackground parses the asset at path, and the result, null on
 * failure, goes back on the UI thread through Loader.onLoad with the same path.
 */
public abstract class LoadTask extends AsyncTask<Void, Void, Object> {
	protected Context context;
	protected OnLoadHandler onLoadHandler;
	protected String path;

	public LoadTask(Context context, OnLoadHandler onLoadHandler, String path) {
		this.context = context;
		this.onLoadHandler = onLoadHandler;
		this.path = path;
	}

	/**
	 * The whole asset as UTF-8 text.
	 */
	protected String stringFromAsset(String path) throws IOException {
		InputStream inputStream = this.context.getAssets().open(path);
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			return outputStream.toString("UTF-8");
		} finally {
			inputStream.close();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		Loader.getInstance().onLoad(this.path, this.onLoadHandler, result);
	}
}
