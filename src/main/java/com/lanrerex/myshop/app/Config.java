/*
 * Holds app-wide constants: the folder for update downloads and the runtime permission groups
 * requested before camera and storage use.
 */
package com.lanrerex.myshop.app;

import android.Manifest;
import android.os.Environment;

/**
 * All values are fixed when the class first loads. The path reads the external storage directory
 * at that moment and ends with a slash, so a file name can be appended directly.
 */
public class Config {

    /**
     * Folder the update APK is downloaded into; MainActivity creates it (one level) and empties it
     * before each download.
     */
    public static final String UPDATE_APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/myshop/";

    /**
     * Scanning a QR code, choosing or taking a photo.
     */
    public static final String[] permission_camera = {
            Manifest.permission.CAMERA
    };

    /**
     * Downloading the update, saving a share picture.
     */
    public static final String[] permission_storage = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
