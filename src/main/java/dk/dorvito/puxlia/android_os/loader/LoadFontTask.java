/*
 * Parses the asset at this.path as a JSON array and returns its values as an integer list, or null
 * on any failure.
 */
package dk.dorvito.puxlia.android_os.loader;

import android.content.Context;

import dk.dorvito.puxlia.loader.OnLoadHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LoadFontTask extends LoadTask {

	public LoadFontTask(Context context, OnLoadHandler onLoadHandler, String path) {
		super(context, onLoadHandler, path);
	}

	@Override
	protected Object doInBackground(Void ... arg0) {
		List<Integer> fontWidths = null;
		try {
			String jsonString = stringFromAsset(this.path);
			JSONArray jsonFontWidths = new JSONArray(jsonString);

			fontWidths = new ArrayList<Integer>();
			// Exactly 256 entries are read: a shorter array or a non-numeric entry throws, which
			// makes the result null, and any extra entries are ignored.
			for(int i = 0; i < 256; i++) {
				fontWidths.add(jsonFontWidths.getInt(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			fontWidths = null;
		}
		return fontWidths;
	}

}
