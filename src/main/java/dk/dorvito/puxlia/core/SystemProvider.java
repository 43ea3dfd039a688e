/*
 * Platform hooks the core reaches through Parameters: clock, screen density, app exit, ads, store
 * page, progress and model reporting, update check, and screenshots.
 */
package dk.dorvito.puxlia.core;

public interface SystemProvider
{
	public int getTime();
	public float getPixelsPerInch();
	public void exitApp();
	public void prepareAd();
	public void showAd();
	public void openAppStore();
	public void registerProgress(String state, int world, int level);
	public void registerModel();
	public boolean hasNewVersion();
	public void storeScreenShot(String filename);
}
