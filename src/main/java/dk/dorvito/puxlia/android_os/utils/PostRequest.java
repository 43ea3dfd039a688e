package dk.dorvito.puxlia.android_os.utils;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends form data with an HTTP POST. It runs inside WebServiceTask, so a failure is logged and
 * never thrown.
 */
public class PostRequest {

	public static void createPostRequest(String urlStr, String data) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlStr).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(data.getBytes("UTF-8"));
			outputStream.close();
			Log.i("PostRequest", urlStr + ": " + connection.getResponseCode());
		} catch (Exception ex) {
			Log.e("PostRequest", urlStr + ": " + ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
