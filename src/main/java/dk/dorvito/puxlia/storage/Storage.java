/*
 * Keeps one lazily created shared instance that forwards every typed or string read and every
 * write to whichever StorageProvider was last set.
 */
package dk.dorvito.puxlia.storage;

public class Storage {
    private static Storage instance = null;

    private StorageProvider provider;

    private Storage() {
    }

    public static Storage getInstance() {
        // setStorageProvider must run before any getter or setValue, since each of them calls the
        // provider directly.
        if (instance == null) {
            instance = new Storage();
        }
        return instance;
    }

    public void setStorageProvider(StorageProvider provider) {
        this.provider = provider;
    }

    public String getValue(String key) {
        return provider.getValue(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return provider.getBoolean(key, defaultValue);
    }

    public int getInteger(String key, int defaultValue) {
        return provider.getInteger(key, defaultValue);
    }

    public void setValue(String key, String value) {
        provider.setValue(key, value);
    }
}
