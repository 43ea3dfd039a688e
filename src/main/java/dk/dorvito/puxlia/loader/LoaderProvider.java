/*
 * Contract for the component that fetches each kind of asset and reports back through
 * Loader.onLoad.
 */
package dk.dorvito.puxlia.loader;

public interface LoaderProvider
{
	void loadLevelIndex(Loader loader, OnLoadHandler onLoadHandler, String path);
	void loadLevelData(Loader loader, OnLoadHandler onLoadHandler, String path);
	void loadModelData(Loader loader, OnLoadHandler onLoadHandler, String path);
	void loadFontWidths(Loader loader, OnLoadHandler onLoadHandler, String path);
}
