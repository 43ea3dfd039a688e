/*
 * Backs each engine load request with an asynchronous Android task. Every method builds a new task
 * from the stored context, the handler and the path, and calls execute on it, so results reach the
 * handler through that task rather than through a return value.
 */
package dk.dorvito.puxlia.android_os;

import android.content.Context;

import dk.dorvito.puxlia.android_os.loader.LoadFontTask;
import dk.dorvito.puxlia.android_os.loader.LoadLevelDataTask;
import dk.dorvito.puxlia.android_os.loader.LoadLevelIndexTask;
import dk.dorvito.puxlia.android_os.loader.LoadModelDataTask;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.loader.LoaderProvider;
import dk.dorvito.puxlia.loader.OnLoadHandler;

public class AndroidLoaderProvider implements LoaderProvider {

    /**
     * Kept for the tasks, which need it to reach app resources.
     */
    private Context context;

    public AndroidLoaderProvider(Context context) {
        this.context = context;
    }

    public void loadLevelIndex(Loader loader, OnLoadHandler handler, String path) {
        new LoadLevelIndexTask(this.context, handler, path).execute();
    }

    public void loadLevelData(Loader loader, OnLoadHandler handler, String path) {
        new LoadLevelDataTask(this.context, handler, path).execute();
    }

    public void loadModelData(Loader loader, OnLoadHandler handler, String path) {
        new LoadModelDataTask(this.context, handler, path).execute();
    }

    public void loadFontWidths(Loader loader, OnLoadHandler handler, String path) {
        new LoadFontTask(this.context, handler, path).execute();
    }
}
