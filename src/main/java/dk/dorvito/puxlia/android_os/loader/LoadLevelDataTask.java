/*
 * Parses a level description from a JSON asset into a LevelData: title, size, two optional flags,
 * start and exit points, named tile groups of points, and optional troll and archer point lists.
 * Points are built by jsonObjectToLevelPoint, which recurses through getLevelPoint for its three
 * optional links. Any parse error at any depth is caught in doInBackground, which then returns
 * null instead of a partly filled object.
 */
package dk.dorvito.puxlia.android_os.loader;

import android.content.Context;

import dk.dorvito.puxlia.base.GameSize;
import dk.dorvito.puxlia.level.data.LevelData;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.level.data.TilesInfo;
import dk.dorvito.puxlia.loader.OnLoadHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadLevelDataTask extends LoadTask {

	public LoadLevelDataTask(Context context, OnLoadHandler onLoadHandler, String path) {
		super(context, onLoadHandler, path);
	}

	@Override
	protected Object doInBackground(Void ... arg0) {
		LevelData levelData = null;
		try {
			String jsonString = stringFromAsset(this.path);
			JSONObject jsonObject = new JSONObject(jsonString);
			// levelData exists before parsing starts, so resetting it to null in the catch is what
			// keeps a half-filled level from being returned.
			levelData = new LevelData();
			levelData.title = jsonObject.getString("title");
			levelData.size = new GameSize();
			JSONObject size = jsonObject.getJSONObject("size");
			levelData.size.width = size.getInt("width");
			levelData.size.height = size.getInt("height");
			// A missing hasBorder or inside defaults to false, while a present but non-boolean
			// value throws and nulls the whole result.
			levelData.hasBorder = jsonObject.has("hasBorder") && jsonObject.getBoolean("hasBorder");
			levelData.inside = jsonObject.has("inside") && jsonObject.getBoolean("inside");
			// start and exit may be absent or JSON null, which leaves the field null.
			levelData.start = getLevelPoint(jsonObject, "start");
			levelData.exit = getLevelPoint(jsonObject, "exit");
			// tiles is required, and each group needs a name and an entries array, though that
			// array may be empty.
			JSONArray tiles = jsonObject.getJSONArray("tiles");
			levelData.tiles = new ArrayList<TilesInfo>();
			for(int t = 0; t < tiles.length(); t++) {
				TilesInfo tilesInfo = new TilesInfo();
				JSONObject tile = tiles.getJSONObject(t);
				tilesInfo.name = tile.getString("name");
				JSONArray entries = tile.getJSONArray("entries");
				tilesInfo.entries = new ArrayList<LevelPoint>();
				for(int e = 0; e < entries.length(); e++) {
					JSONObject entry = entries.getJSONObject(e);
					LevelPoint levelPoint = jsonObjectToLevelPoint(entry);
					tilesInfo.entries.add(levelPoint);
				}
				levelData.tiles.add(tilesInfo);
			}
			// trolls and archers are not assigned here when the key is missing or null, so they
			// are not replaced by an empty list.
			if(jsonObject.has("trolls") && !jsonObject.isNull("trolls")) {
				JSONArray trolls = jsonObject.getJSONArray("trolls");
				levelData.trolls = new ArrayList<LevelPoint>();
				for(int t = 0; t < trolls.length(); t++) {
					JSONObject troll = trolls.getJSONObject(t);
					levelData.trolls.add(jsonObjectToLevelPoint(troll));
				}
			}
			if(jsonObject.has("archers") && !jsonObject.isNull("archers")) {
				JSONArray archers = jsonObject.getJSONArray("archers");
				levelData.archers = new ArrayList<LevelPoint>();
				for(int t = 0; t < archers.length(); t++) {
					JSONObject archer = archers.getJSONObject(t);
					levelData.archers.add(jsonObjectToLevelPoint(archer));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			levelData = null;
		}
		return levelData;
	}

	/**
	 * x and y are required; a missing one throws JSONException, which propagates to the catch in
	 * doInBackground.
	 */
	private LevelPoint jsonObjectToLevelPoint(JSONObject levelObject) throws JSONException {
		LevelPoint levelPoint = new LevelPoint();
		levelPoint.x = levelObject.getInt("x");
		levelPoint.y = levelObject.getInt("y");
		levelPoint.link = getLevelPoint(levelObject, "link");
		levelPoint.objectLink = getLevelPoint(levelObject, "objectLink");
		levelPoint.powerLink = getLevelPoint(levelObject, "powerLink");
		return levelPoint;
	}

	/**
	 * Returns null for a missing or JSON-null key. Otherwise it recurses through
	 * jsonObjectToLevelPoint, so links can nest inside links.
	 */
	private LevelPoint getLevelPoint(JSONObject jsonObject, String pointName) throws JSONException {
		LevelPoint levelPoint = null;
		if(jsonObject.has(pointName) && !jsonObject.isNull(pointName)) {
			JSONObject point = jsonObject.getJSONObject(pointName);
			levelPoint = jsonObjectToLevelPoint(point);
		}
		return levelPoint;
	}
}
