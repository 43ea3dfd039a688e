/*
 * Parses a model description from a JSON asset into ModelData: name, frame count, a bone tree
 * built recursively by fromJson, a list of animations with frame range, speed and loop flag, and
 * optional sounds that each list their frames. doInBackground returns null on any error in the
 * top-level fields. fromJson handles its own errors instead: a bone that fails to parse becomes
 * null without stopping the rest of the model from loading.
 */
package dk.dorvito.puxlia.android_os.loader;

import android.content.Context;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.loader.OnLoadHandler;
import dk.dorvito.puxlia.model.AnimationData;
import dk.dorvito.puxlia.model.BoneData;
import dk.dorvito.puxlia.model.BonePoint;
import dk.dorvito.puxlia.model.ModelData;
import dk.dorvito.puxlia.model.ModelSound;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadModelDataTask extends LoadTask {
	public LoadModelDataTask(Context context, OnLoadHandler onLoadHandler, String path) {
		super(context, onLoadHandler, path);
	}

	@Override
	protected Object doInBackground(Void ... arg0) {
		ModelData modelData = null;
		try {
			String jsonString = stringFromAsset(this.path);
			JSONObject jsonModelData = new JSONObject(jsonString);
			modelData = new ModelData();
			modelData.name = jsonModelData.getString("name");
			modelData.numberOfFrames  = jsonModelData.getInt("numberOfFrames");
			JSONObject jsonSkeleton = jsonModelData.getJSONObject("skeleton");
			// fromJson never throws, so a broken root bone leaves skeleton null rather than
			// failing the whole load.
			modelData.skeleton = fromJson(jsonSkeleton);
			JSONArray jsonAnimations = jsonModelData.getJSONArray("animations");
			modelData.animations = new ArrayList<AnimationData>();
			for(int i = 0; i < jsonAnimations.length(); i++) {
				JSONObject jsonAnimation = jsonAnimations.getJSONObject(i);
				AnimationData animationData = new AnimationData();
				animationData.name = jsonAnimation.getString("name");
				// JSONObject has no float getter, so values are read as double and cast, dropping
				// precision beyond float.
				animationData.animationSpeed = (float)jsonAnimation.getDouble("animationSpeed");
				animationData.firstFrame = jsonAnimation.getInt("firstFrame");
				animationData.lastFrame = jsonAnimation.getInt("lastFrame");
				animationData.loop = jsonAnimation.getBoolean("loop");
				modelData.animations.add(animationData);
			}
			
			// sounds is always a non-null list, empty when the key is missing or null, unlike
			// rotations and positions in fromJson.
			modelData.sounds = new ArrayList<ModelSound>();
			if(jsonModelData.has("sounds") && !jsonModelData.isNull("sounds")) {
				JSONArray jsonSounds = jsonModelData.getJSONArray("sounds");
				for(int i = 0; i < jsonSounds.length(); i++) {
					ModelSound modelSound = new ModelSound();
					modelSound.name = jsonSounds.getJSONObject(i).getString("name");
					JSONArray framesArray = jsonSounds.getJSONObject(i).getJSONArray("frames");
					modelSound.frames = new int[framesArray.length()];
					// numberOfFrames mirrors the array length; for example, frames [3, 7, 12]
					// gives numberOfFrames 3.
					modelSound.numberOfFrames = framesArray.length();
					for(int f = 0; f < framesArray.length(); f++) {
						modelSound.frames[f] = framesArray.getInt(f);
					}
					modelData.sounds.add(modelSound);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			modelData = null;
		}
		return modelData;
	}
	
	/**
	 * Recursively builds one bone and its children. Any exception inside is swallowed and that
	 * bone comes back as null. Because children are added exactly as returned, a child that fails
	 * to parse shows up as a null entry in its parent's children list, while its siblings are
	 * still parsed.
	 */
	private BoneData fromJson(JSONObject data) {
		BoneData boneData = null;
		
		try {
			boneData = new BoneData();
			
			boneData.name = data.getString("name");
			boneData.visible = data.getBoolean("visible");
			boneData.basePosition = new BonePoint();
			JSONObject basePosition = data.getJSONObject("basePosition");
			boneData.basePosition.x = (float)basePosition.getDouble("x");
			boneData.basePosition.y = (float)basePosition.getDouble("y");
			boneData.basePosition.z = (float)basePosition.getDouble("z");
			boneData.baseRotation = (float)data.getDouble("baseRotation");
			
			// rotations and positions are optional and stay unassigned when the key is absent or
			// null.
			if(data.has("rotations") && !data.isNull("rotations")) {
				JSONArray rotations = data.getJSONArray("rotations");
				if(rotations != null) {
					boneData.rotations = new float[rotations.length()];
					for(int i = 0; i < rotations.length(); i++) {
						boneData.rotations[i] = (float)rotations.getDouble(i);
					}
				}
			}
			
			if(data.has("positions") && !data.isNull("positions")) {
				JSONArray jsonPositions = data.getJSONArray("positions");
				boneData.positions = new ArrayList<BonePoint>();
				for(int i = 0; i < jsonPositions.length(); i++) {
					BonePoint bonePoint = new BonePoint();
					JSONObject jsonPosition = jsonPositions.getJSONObject(i);
					bonePoint.x = (float)jsonPosition.getDouble("x");
					bonePoint.y = (float)jsonPosition.getDouble("y");
					bonePoint.z = (float)jsonPosition.getDouble("z");
					boneData.positions.add(bonePoint);
				}
			}
			
			// Only visible bones read box, texCoords and order, so for invisible bones these keys
			// may be absent.
			if(boneData.visible) {
				boneData.box = new Box();
				JSONObject box = data.getJSONObject("box");
				boneData.box.x = (float)box.getDouble("x");
				boneData.box.y = (float)box.getDouble("y");
				boneData.box.width = (float)box.getDouble("width");
				boneData.box.height = (float)box.getDouble("height");
				boneData.texCoords = new Box();
				JSONObject texCoords = data.getJSONObject("texCoords");
				boneData.texCoords.x = (float)texCoords.getDouble("x");
				boneData.texCoords.y = (float)texCoords.getDouble("y");
				boneData.texCoords.width = (float)texCoords.getDouble("width");
				boneData.texCoords.height = (float)texCoords.getDouble("height");
				boneData.order = data.getInt("order");
			}
			// children is always a list, empty for a leaf bone.
			boneData.children = new ArrayList<BoneData>();
			if(data.has("children") && !data.isNull("children")) {
				JSONArray childData = data.getJSONArray("children");
				for(int i = 0; i < childData.length(); i++) {
					boneData.children.add(fromJson(childData.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			boneData = null;
		}
		
		return boneData;
	}

}
