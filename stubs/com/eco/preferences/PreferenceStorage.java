/* A stand-in for the maker's preference SDK, which no reachable registry serves. */
package com.eco.preferences;

import android.content.Context;

public class PreferenceStorage {
    /** The preferences file that the cross-promotion settings are kept in. */
    public static final String CROSSPROMO_FS_ENVIRONMENT = "crosspromo_fs_environment";

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
