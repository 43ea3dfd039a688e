/*
 * Keeps loaded model definitions in a fixed set of slots and builds Model instances from them.
 * setProviders stores graphics and audio and starts three model loads through the shared Loader,
 * so the Loader must already be initialized. onLoad loads each model's sounds and files the data
 * in the first free slot. getModel finds a definition by name, loads its texture on first use and
 * returns a new Model set to the "stand" animation.
 */
package dk.dorvito.puxlia.model;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.loader.OnLoadHandler;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameString;

import java.util.List;

public class ModelBank implements OnLoadHandler
{
	private static final int MAX_MODELS = 10;
	private static ModelBank instance = null;
	private Graphics graphics;
	private Audio audio;
	/**
	 * Holds MAX_MODELS slots; an empty slot is one not yet filled.
	 */
	private List<ModelData> bank = GameArray.newArrayOfSize(MAX_MODELS);

	private ModelBank()
	{
	}

	public static ModelBank getInstance()
	{
		if (instance == null)
		{
			instance = new ModelBank();
		}

		return instance;
	}

	public void setProviders(Graphics graphics, Audio audio)
	{
		this.graphics = graphics;
		this.audio = audio;

		this.loadModel("assets/models/player.json");
		this.loadModel("assets/models/archer.json");
		this.loadModel("assets/models/troll.json");
	}

	@Override
	public void onLoad(String id, Object data)
	{
		ModelData modelData = (ModelData)data;

		if (modelData.sounds != null)
		{
			int l = GameArray.getSize(modelData.sounds);
			
			for (int i = 0; i < l; i++)
			{
				ModelSound modelSound = modelData.sounds.get(i);
				
				String filePath = GameString.combineArr(GameArray.newStringArray(new String[] {"assets/models/", 
						modelSound.name, ".wav"}));
				// Sound files are found by convention as assets/models/<name>.wav.
				modelSound.sound = this.audio.loadSound(filePath);
			}
		}
		
		modelData.landSound = this.audio.loadSound("assets/models/land.wav");
		// -1 marks a texture not yet loaded; getModel loads it on demand.
		modelData.texture = -1;

		for (int i = 0; i < ModelBank.MAX_MODELS; i++)
		{
			if (GameArray.arrayObjectIsNull(this.bank, i))
			{
				GameArray.setObject(this.bank, i, modelData);
				
				return;
			}
		}

		// Reached only when every slot is taken, and then this definition is not stored.
		GameLog.error("Maximum number of model definitions loaded");
	}

	public void loadModel(String filename)
	{
		Loader.getInstance().loadModelData(this, filename);
	}

	public Model getModel(String modelName)
	{
		for (int i = 0; i < ModelBank.MAX_MODELS; i++)
		{
			if (!GameArray.arrayObjectIsNull(this.bank, i))
			{
				ModelData modelData = this.bank.get(i);

				if (GameString.equals(modelData.name, modelName))
				{
					// The texture id is written back into the shared ModelData, so later models of
					// the same name reuse it.
					if (modelData.texture == -1)
					{
						String filePath = GameString.combineArr(GameArray.newStringArray(new String[] {"assets/models/", 
								modelData.name, ".png"}));
						modelData.texture = this.graphics.loadTexture(filePath, 0);
					}

					Model model = new Model(this.graphics, this.audio, modelData);
					model.setAnimation("stand");
					return model;
				}
			}
		}

		GameLog.error(GameString.combine("Model not found: ", modelName));
		// Callers get null when no stored definition has this name.
		return null;
	}
}
