/*
 * Contract for a string-keyed store; the boolean and integer getters take a fallback default.
 */
package dk.dorvito.puxlia.storage;

public interface StorageProvider {
    boolean getBoolean(String key, boolean defVal);
    int getInteger(String key, int defVal);
    String getValue(String key);
    void setValue(String key, String value);
}
