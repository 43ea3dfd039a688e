/*
 * Lazily created singleton that holds runtime flags and forwards platform requests (clock, screen
 * density, exit, ads, store, progress, screenshots) to a SystemProvider. initialize must run
 * before any forwarding method, because provider stays null until then. It also derives the shared
 * UiConstants sizes from the screen density.
 */
package dk.dorvito.puxlia.core;

import dk.dorvito.puxlia.ui.UiConstants;

public class Parameters
{
	private static Parameters instance = null;
	
	private SystemProvider provider;

	public boolean runsOnSmartphone = false;
	public boolean runsFullVersion = true;
	public boolean debugMode = false;
	public boolean editMode = false;
	public boolean hasNewVersion = false;
	
	private Parameters()
	{
	}
	
	public static Parameters getInstance() 
	{
		if(instance == null)
			instance = new Parameters();
		return instance;
	}

	public void initialize(SystemProvider provider)
	{
		this.provider = provider;
		// Read once here, so the flag does not update afterwards unless initialize runs again.
		hasNewVersion = this.provider.hasNewVersion();
	}
	
	public int getTime()
	{
		return this.provider.getTime();
	}
	
	public float getPixelsPerInch()
	{
		return this.provider.getPixelsPerInch();
	}

	public void exitApp()
	{
		this.provider.exitApp();
	}

	public void prepareAd()
	{
		this.provider.prepareAd();
	}

	public void showAd()
	{
		this.provider.showAd();
	}

	public void openAppStore()
	{
		this.provider.openAppStore();
	}

	public void registerProgress(String state, int world, int level)
	{
		this.provider.registerProgress(state, world, level);
	}

	public void registerModel()
	{
		this.provider.registerModel();
	}

	public void storeScreenShot(String filename)
	{
		this.provider.storeScreenShot(filename);
	}
	
	public void updateUIConstants(float width, float height)
	{
		// Density-based scale: at 240 ppi, scale is 1.7 and the 380-unit design height needs 646
		// pixels. On a 500 pixel tall screen the scale is capped at 500 / 380, about 1.32.
		float scale = getPixelsPerInch() / 240.0f * 1.7f;

		float scaleHeight = scale * 380.0f;
		if(scaleHeight > height)
		{
			scale = height / 380.0f;
		}

		// Edit mode overrides both the density and the height cap.
		if(editMode)
			scale = 0.5f;

		UiConstants.SCALE = scale;
		UiConstants.MARGIN =  scale * 10.0f;
		UiConstants.SPACING =  scale * 10.0f;
		UiConstants.BUTTON_SIZE =  60.0f * scale;
		UiConstants.FONT_SIZE =  30.0f * scale;
		// Line spacing follows the font size, so it scales twice removed from the base scale.
		UiConstants.LINE_SPACING =  UiConstants.FONT_SIZE * 0.1f;
	}
}
