/*
 * Moves image files from an images folder in the app's external files directory into the directory
 * SnowfallPrefs reports. It does this only when the stored version id is below 6 and the two paths
 * differ. The current version is saved afterwards in every case, so the move is attempted once.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Migrate image files from the old location to the new location
 */
public final class ImageFileMigrator {
    public static void migrateImageFiles(Context context){
        boolean verSwitch = SnowfallPrefs.getStoredVersion(context).versionId < 6;
        if (verSwitch) {
            String imagesdir = context.getExternalFilesDir(null) +"/images";
            String newImagesDir = SnowfallPrefs.getImagesDir(context);
            if (!imagesdir.equals(newImagesDir)) {
                File file = new File(imagesdir);
                if (file.exists()) {
                    for(File name : file.listFiles()){
                        String imageName = name.getName();
                        try{
                            File desFile = new File(newImagesDir + "/" + imageName);
                            SnowfallPrefs.ensureParentDirs(desFile);
                            SnowfallPrefs.copyFile(name, desFile);
                            // The source is deleted only after a successful copy; an IOException
                            // leaves it in place.
                            name.delete();
                        }catch (IOException e){
                            Log.getStackTraceString(e);
                        }
                    }
                }
            }
        }
        SnowfallPrefs.saveCurrentVersion(context);
    }
}
