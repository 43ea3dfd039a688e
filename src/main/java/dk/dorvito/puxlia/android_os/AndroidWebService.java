package dk.dorvito.puxlia.android_os;

import android.net.Uri;

import dk.dorvito.puxlia.android_os.utils.WebServiceTask;

/**
 * Each call builds a form-style query string from its arguments and hands it with the endpoint to
 * a new WebServiceTask. Text values are URL-encoded, so an '&', '=' or '%' in one stays in its
 * field.
 */
public class AndroidWebService {
	private final static String host = "http://game-service.example/puxlia/service/";
	
	public static void registerModel(String uid, String os, String osVersion, String model, String appVersion, int fullVersion) {
		String service = host+"device.php";
		String data = String.format("uid=%s&os=%s&osVersion=%s&model=%s&appVersion=%s&fullVersion=%s",
				Uri.encode(uid), Uri.encode(os), Uri.encode(osVersion), Uri.encode(model),
				Uri.encode(appVersion), String.valueOf(fullVersion));
		
		WebServiceTask task = new WebServiceTask(service, data);
		task.execute();
	}
	
	public static void registerProgress(String uid, String state, int world, int level) {
		String service = host+"progress.php";
		String data = String.format("uid=%s&state=%s&world=%s&level=%s",
				Uri.encode(uid), Uri.encode(state), String.valueOf(world), String.valueOf(level));
		
		WebServiceTask task = new WebServiceTask(service, data);
		task.execute();
	}
	
	public static void crashReport(String uid, String report) {
		String service = host+"crash.php";
		String data = String.format("uid=%s&report=%s",
				Uri.encode(uid), Uri.encode(report));
		
		WebServiceTask task = new WebServiceTask(service, data);
		task.execute();
	}
}
