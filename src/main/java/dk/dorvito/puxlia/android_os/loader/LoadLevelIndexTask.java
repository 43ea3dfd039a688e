/*
 * Parses a JSON array of worlds from the asset at this.path into a list of WorldInfo, each holding
 * a name, a path and string lists of levels and text. Any missing key or wrong type throws, and
 * the whole result becomes null.
 */
package dk.dorvito.puxlia.android_os.loader;

import android.content.Context;

import dk.dorvito.puxlia.level.data.WorldInfo;
import dk.dorvito.puxlia.loader.OnLoadHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLevelIndexTask extends LoadTask {

	public LoadLevelIndexTask(Context context, OnLoadHandler onLoadHandler, String path) {
		super(context, onLoadHandler, path);
	}

	@Override
	protected Object doInBackground(Void ... arg0) {
		List<WorldInfo> worlds = null;
		try {
			String jsonString = stringFromAsset(this.path);
			JSONArray jsonWorlds = new JSONArray(jsonString);

			// An empty top-level array yields an empty list, not null.
			worlds = new ArrayList<WorldInfo>();
			for(int i = 0; i < jsonWorlds.length(); i++) {
				JSONObject worldRoot = jsonWorlds.getJSONObject(i);
				WorldInfo worldInfo = new WorldInfo();
				worldInfo.name = worldRoot.getString("name");
				worldInfo.path = worldRoot.getString("path");
				JSONArray jsonArray = worldRoot.getJSONArray("levels");
				worldInfo.levels = new ArrayList<String>();
				for(int l = 0; l < jsonArray.length(); l++) {
					worldInfo.levels.add(jsonArray.getString(l));
				}
				// jsonArray is reused for the text array; both levels and text are required keys,
				// though either may be empty.
				jsonArray = worldRoot.getJSONArray("text");
				worldInfo.text = new ArrayList<String>();
				for(int l = 0; l < jsonArray.length(); l++) {
					worldInfo.text.add(jsonArray.getString(l));
				}
				worlds.add(worldInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			worlds = null;
		}
		return worlds;
	}

}
