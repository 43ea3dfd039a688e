/*
 * Stores settings as strings in one private SharedPreferences file and turns them back into
 * booleans and integers on read. Each call looks up the preferences again through the context
 * instead of holding on to them.
 */
package dk.dorvito.puxlia.android_os;

import android.content.Context;
import android.content.SharedPreferences;

import dk.dorvito.puxlia.storage.StorageProvider;

public class AndroidStorageProvider implements StorageProvider {

    private Context     context;

    /**
     * Also opened by AndroidSystemProvider for its "uid" entry, so that key shares this file.
     */
    public static final String SHARED_PREFERENCES = "Puxlia";

    public AndroidStorageProvider(Context context) {
        this.context = context;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Only the exact string "true" counts as true. Any other stored text reads as false.
        return this.getValue(key, String.valueOf(defaultValue)).equals("true");
    }

    public int getInteger(String key, int defaultValue) {
        String value = this.getValue(key, String.valueOf(defaultValue));
        // Throws NumberFormatException if the stored string is not a decimal integer.
        return Integer.valueOf(value);
    }

    public void setValue(String key, String value) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(
                AndroidStorageProvider.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously before returning, so a value set here can be read
        // back at once.
        editor.commit();
    }

    public String getValue(String key) {
        return this.context.getSharedPreferences(
                AndroidStorageProvider.SHARED_PREFERENCES, Context.MODE_PRIVATE).
                getString(key, null);
    }

    public String getValue(String key, String defaultValue) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(
                AndroidStorageProvider.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

}
