/*
 * Builds Android identity strings. It forms a display model name from the build manufacturer and
 * model, reads the installed app's version name, and makes an identifier by passing the OS, model,
 * current time and a random number through HashUtil.SHA1.
 */
package dk.dorvito.puxlia.android_os.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ModelUtils {

	public static String getModelName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// The check is case-sensitive, and the manufacturer is added only when the model doesn't
		// already start with it, so "Google" with "Pixel 5" gives "GOOGLE Pixel 5".
		if (!model.startsWith(manufacturer)) {
			model = manufacturer.toUpperCase() + " " + model;
		}
		return model;
	}

	public static String getAppVersion(Context appContext) {
		// This stays "N/A" when the package lookup throws NameNotFoundException.
		String version = "N/A";
		try {
			PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e("ModelUtils", ex.getMessage());
			ex.printStackTrace();
		}
		return version;
	}

	public static String generateUid() {
		String os = "Android";
		String model = ModelUtils.getModelName();
		String timestamp = String.valueOf(System.currentTimeMillis());
		// The cast truncates, so the random part is a whole number from 0 to 99998.
		String randString = String.valueOf((long) (Math.random() * 99999));
		String uidRaw = os + "-" + model + "-" + timestamp + "-" + randString;
		String uid;
		try {
			uid = HashUtil.SHA1(uidRaw);
		} catch (Exception ex) {
			Log.e("ModelUtils", ex.getMessage());
			ex.printStackTrace();
			// If hashing throws, the joined string is returned unhashed as the identifier.
			uid = uidRaw;
		}
		return uid;
	}
}
