/*
 * Callback that receives loaded data keyed by its id.
 */
package dk.dorvito.puxlia.loader;

public interface OnLoadHandler
{
	void onLoad(String id, Object data);
}
