/*
 * Tracks outstanding asset loads and routes each one through a pluggable provider. A load method
 * records the path in a shared queue and then hands the request to the provider together with this
 * loader. The provider is expected to call onLoad when the data is ready, which drops the path
 * from the queue and passes the data to the caller's handler. initialize must run before any load
 * call, and isLoading stays true until every registered path has come back through onLoad.
 */
package dk.dorvito.puxlia.loader;

import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameString;

import java.util.List;

public class Loader
{
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static Loader instance = null;

	private LoaderProvider provider;

	/**
	 * Paths that have been requested but not yet delivered to onLoad.
	 */
	private List<String> queue = GameArray.newArray();

	private Loader()
	{
	}

	public static Loader getInstance()
	{
		if (Loader.instance == null)
		{
			Loader.instance = new Loader();
		}

		return Loader.instance;
	}

	public void initialize(LoaderProvider provider)
	{
		this.provider = provider;
	}

	public void registerLoad(String id)
	{
		GameLog.log(GameString.combine("Loading: ", id));
		GameArray.addObject(this.queue, id);
	}

	public void unregisterLoad(String id)
	{
		GameArray.removeObject(this.queue, id);
		GameLog.log(GameString.combineArr(GameArray.newStringArray(new String[] {"Done loading: ", 
			id, ", Queue size: ", GameString.intToString(GameArray.getSize(this.queue))})));
	}

	public boolean isLoading()
	{
		return GameArray.getSize(this.queue) > 0;
	}

	/**
	 * Entry point for providers once data for path arrives: the path leaves the queue before the
	 * handler runs.
	 */
	public void onLoad(String path, OnLoadHandler onLoadHandler, Object data)
	{
		this.unregisterLoad(path);
		onLoadHandler.onLoad(path, data);
	}

	public void loadLevelIndex(OnLoadHandler onLoadHandler, String path)
	{
		this.registerLoad(path);
		this.provider.loadLevelIndex(this, onLoadHandler, path);
	}

	public void loadLevelData(OnLoadHandler onLoadHandler, String path)
	{
		this.registerLoad(path);
		this.provider.loadLevelData(this, onLoadHandler, path);
	}

	public void loadModelData(OnLoadHandler onLoadHandler, String path)
	{
		this.registerLoad(path);
		this.provider.loadModelData(this, onLoadHandler, path);
	}
	
	public void loadFontWidths(OnLoadHandler onLoadHandler, String path)
	{
		this.registerLoad(path);
		this.provider.loadFontWidths(this, onLoadHandler, path);
	}
}
