/*
 * Posts the stored data to the stored URL off the UI thread through AsyncTask, ignores the execute
 * arguments and gives no result.
 */
package dk.dorvito.puxlia.android_os.utils;

import android.os.AsyncTask;

public class WebServiceTask extends AsyncTask<String, Integer, String> {

	private String urlStr;
	private String data;

	public WebServiceTask(String urlStr, String data) {
		this.urlStr = urlStr;
		this.data = data;
	}

	@Override
	protected String doInBackground(String... arg0) {
		PostRequest.createPostRequest(urlStr, data);
		return null;
	}

}
