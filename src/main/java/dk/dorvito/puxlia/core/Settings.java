/*
 * Singleton of user settings and progress, loaded from Storage once when getInstance first creates
 * it. Callers change the public fields directly, and save writes every field back as a string
 * through GameString. The keys in load and save must match, or saved values are not read back.
 */
package dk.dorvito.puxlia.core;

import dk.dorvito.puxlia.storage.Storage;
import dk.dorvito.puxlia.system.GameString;

public class Settings
{
	private static Settings instance = null;
	
	public boolean sound;
	public boolean music;
	public int worldProgress;
	public int levelProgress;
	public String state;
	public int currentWorld;
	public int currentLevel;
	
	private Settings()
	{
		load();
	}
	
	public static Settings getInstance() 
	{
		if(instance == null)
			instance = new Settings();
		return instance;
	}
	
	private void load()
	{
		sound = Storage.getInstance().getBoolean("sound", true);
		music = Storage.getInstance().getBoolean("music", true);
		worldProgress = Storage.getInstance().getInteger("worldProgress", 0);
		levelProgress = Storage.getInstance().getInteger("levelProgress", 0);
		// Unlike the other fields, state is read with no second argument.
		state = Storage.getInstance().getValue("state");
		currentWorld = Storage.getInstance().getInteger("currentWorld", 0);
		currentLevel = Storage.getInstance().getInteger("currentLevel", 0);
	}

	public void save()
	{
		// Every field is written back on each save, including those that have not changed.
		Storage.getInstance().setValue("sound", GameString.booleanToString(sound));
		Storage.getInstance().setValue("music", GameString.booleanToString(music));
		Storage.getInstance().setValue("worldProgress", GameString.intToString(worldProgress));
		Storage.getInstance().setValue("levelProgress", GameString.intToString(levelProgress));
		Storage.getInstance().setValue("state", state);
		Storage.getInstance().setValue("currentWorld", GameString.intToString(currentWorld));
		Storage.getInstance().setValue("currentLevel", GameString.intToString(currentLevel));
		
	}
}
