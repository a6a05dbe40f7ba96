/*
 * Static accessors over the app's default SharedPreferences, plus file helpers for importing a
 * background image. The getters convert stored strings into enum values, table entries or scaled
 * factors on every call, so SnowfallRenderer, which calls them each frame, picks up changes
 * without caching anything itself. getPrefs caches the SharedPreferences object on first use.
 * importBackground copies the image, records its name with a unique suffix that getBackgroundName
 * strips again, and then stamps the modification time.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

public final class SnowfallPrefs {
    /**
     * Set from whichever context first reaches getPrefs; later contexts reuse it.
     */
    private static SharedPreferences prefs = null;

    public static FixMode getFixMode(Context context) {
        // The default is UNKNOWN; a stored string that is not a constant name makes valueOf throw
        // IllegalArgumentException.
        return FixMode.valueOf(getPrefs(context).getString("fix_launcher_key", FixMode.UNKNOWN.toString()));
    }

    public static void saveFixMode(Context context, FixMode fixMode) {
        Editor edit = getPrefs(context).edit();
        edit.putString("fix_launcher_key", fixMode.toString());
        edit.commit();
    }

    /**
     * Copies the image to images/wlp.jpg in app data, invalidates the cache and records the path.
     * Null or missing paths, and a failed copy, do nothing.
     */
    public static void importBackground(Context context, String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                String internalImageDirectory = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/images";
                // Each import overwrites the same wlp.jpg under the app's data directory.
                String internalFileName = internalImageDirectory + "/wlp.jpg";
                File fileDest = new File(internalFileName);
                ensureParentDirs(fileDest);
                try {
                    copyFile(file, fileDest);
                    file.setLastModified(System.currentTimeMillis());
                    BackgroundCache.invalidate(getImagesDir(context));
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                    return;
                }
                Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // The random suffix makes the stored string differ on every import, even for the
                // same path, so SharedPreferences reports a change; getBackgroundName removes
                // those 36 characters again.
                edit.putString("background_image_key", fileDest.toString() + UUID.randomUUID());
                edit.commit();
                saveLastModifiedDate(context);
            }
        }
    }

    /**
     * Acts only when the target is missing; mkdirs creates all missing ancestors, and a failure
     * shows up later as an IOException when the output stream opens.
     */
    public static void ensureParentDirs(File file) {
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
    }

    public static void copyFile(File fileSrc, File fileDest) throws IOException {
        FileInputStream inputStream = new FileInputStream(fileSrc);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(fileDest);
        } catch (IOException e) {
            // The input is closed before rethrowing, so a failed open of the destination leaves no
            // descriptor behind.
            inputStream.close();
            throw e;
        }
        FileChannel fromChannel = inputStream.getChannel();
        FileChannel toChannel = outputStream.getChannel();
        try {
            // Copies from offset 0 for the source's full size; closing each channel in finally
            // also closes its stream.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            toChannel.close();
            fromChannel.close();
        }
    }

    public static IntensityLevel getSnowIntensity(Context context) {
        IntensityLevel level;
        try {
            // The stored string is an ordinal: "1" gives MIDDLE (200 flakes) and "4" gives
            // THUNDERSNOW.
            int ordinal = Integer.parseInt(getPrefs(context).getString("snow_intensity_key", "0"));
            level = IntensityLevel.values()[ordinal];
        } catch (Exception e) {
            // A non-numeric string or an ordinal above 4 falls back to EASY.
            level = IntensityLevel.EASY;
        }
        return level;
    }

    public static int getLastModifiedDate(Context context) {
        return getPrefs(context).getInt("last_modified_date", 0);
    }

    public static int saveLastModifiedDate(Context context) {
        Editor edit = getPrefs(context).edit();
        // The cast keeps only the low 32 bits of the millisecond clock, so the stored number can
        // be negative.
        int systemCurrentTimeMillis = (int) System.currentTimeMillis();
        edit.putInt("last_modified_date", systemCurrentTimeMillis);
        edit.commit();
        return systemCurrentTimeMillis;
    }

    public static int getTransparency(Context context) {
        return getPrefs(context).getInt("transparency_key", 100);
    }

    public static int getSnowflakeSize(Context context) {
        // The stored string indexes the size table, with default "0" for its first entry; unlike
        // getSnowIntensity, bad or out-of-range values throw.
        return SnowflakeSizeLevels.getValues()[Integer.parseInt(getPrefs(context).getString("snowflake_size_key", "0"))];
    }

    public static float getSnowflakeSpeed(Context context) {
        // Maps a table value v to (v - 3) / 4 + 1: a value of 3 gives 1.0, 7 gives 2.0 and 1 gives
        // 0.5.
        return ((float) (SnowflakeSpeedLevels.getValues()[Integer.parseInt(getPrefs(context).getString("snowflake_speed_key", "2"))] - 1 - 2)) / 4.0f + 1.0f;
    }

    public static StoredVersion getStoredVersion(Context context) {
        StoredVersion storedVersion = new StoredVersion();
        storedVersion.versionId = getPrefs(context).getInt("stored_version_id_key", 0);
        storedVersion.versionName = getPrefs(context).getString("stored_version_str_key", "");
        return storedVersion;
    }

    public static void saveCurrentVersion(Context context) {
        Editor edit = getPrefs(context).edit();
        PackageInfo packageInfo = getPackageInfo(context);
        // Without package info, an empty name and 0 are stored, matching the read defaults.
        edit.putString("stored_version_str_key", packageInfo == null ? "" : packageInfo.versionName);
        edit.putInt("stored_version_id_key", packageInfo == null ? 0 : packageInfo.versionCode);
        edit.commit();
    }

    public static boolean isGravityEnabled(Context context) {
        return getPrefs(context).getBoolean("gravity_key", false);
    }

    public static boolean isBatterySaving(Context context) {
        return getPrefs(context).getBoolean("battery_saving_key", false);
    }

    public static boolean isDefaultBackground(Context context) {
        return getPrefs(context).getBoolean("default_background_key", false);
    }

    public static boolean isCenterImage(Context context) {
        return getPrefs(context).getBoolean("center_image_key", false);
    }

    public static boolean isEasyBackgroundChange(Context context) {
        return getPrefs(context).getBoolean("easy_background_change_key", false);
    }

    public static String getImagesDir(Context context) {
        // API 8 and below use a fixed path on external storage; newer versions use the app's
        // external files directory.
        return VERSION.SDK_INT <= VERSION_CODES.FROYO ? Environment.getExternalStorageDirectory() + "/Android/customData/" + context.getPackageName() + "/files/images" : context.getExternalFilesDir(null) + "/images";
    }

    public static String getBackgroundName(Context context) {
        String substring;
        if (isDefaultBackground(context)) {
            substring = "background.jpg";
        } else {
            String string = getPrefs(context).getString("background_image_key", "");
            // A UUID string is always 36 characters, the length of the suffix importBackground
            // appends.
            int length = UUID.randomUUID().toString().length();
            if (string == null || string.length() < length) {
                substring = "";
            } else {
                // Example: ".../images/wlp.jpg" followed by a 36-character UUID yields
                // ".../images/wlp.jpg".
                substring = string.substring(0, string.length() - length);
            }
        }
        // An empty or too-short stored value falls back to background.jpg, the same name the
        // default-background setting uses.
        return (substring == null || substring.length() == 0) ? "background.jpg" : substring;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request no extra data; NameNotFoundException yields null, which callers
            // replace with "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            return null;
        }
    }
}
