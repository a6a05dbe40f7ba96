/*
 * Plain holder that SnowfallPrefs.getStoredVersion fills from the stored version preferences.
 */
package com.pritemex.snowfalllibrary;

public final class StoredVersion {
    String versionName;
    int versionId;

	public StoredVersion() {
    }
}
