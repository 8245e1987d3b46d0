/*
 * Stateless Android helpers used across the app. They cover picture transforms for Glide,
 * permission checks, dialog button colours, dp to pixel conversion, the MD5 request signature,
 * sharing a picture, market links, version info and number formatting. The transform factories
 * build CornerTransform objects with radii from dip2px. getSignString sorts the parameter entries,
 * then hands the joined text to md5Decode. Nothing is cached, so each call recomputes its result
 * from its arguments.
 */
package com.lanrerex.myshop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lanrerex.myshop.view.CornerTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyUtil {

    /**
     * Glide transformation: centre-crop with all four corners rounded by 4dp.
     */
    public static CornerTransform getTransFormFour(Context context) {
        // The radius is in pixels, so the 4dp is converted first; on a density of 3.0 this gives
        // 12 pixels.
        return new CornerTransform(context, dip2px(context, 4));
    }

    /**
     * Glide transformation: centre-crop with the two top corners rounded by 10dp.
     */
    public static CornerTransform getTransFormTop(Context context) {
        CornerTransform transform = new CornerTransform(context, dip2px(context, 10));
        // The argument order is leftTop, rightTop, leftBottom, rightBottom, so true for the last
        // two keeps both bottom corners square.
        transform.setExceptCorner(false, false, true, true);
        return transform;
    }

    /**
     * Glide transformation: centre-crop with the two top corners rounded by 5dp.
     */
    public static CornerTransform getTransFormTop5(Context context) {
        CornerTransform transform = new CornerTransform(context, dip2px(context, 5));
        transform.setExceptCorner(false, false, true, true);
        return transform;
    }

    /**
     * True when every result of a permission request is a grant (and there is at least one).
     */
    public static boolean permissionAllGranted(int[] grantResults) {
        // An empty result array is what a request returns when it is interrupted, so it counts as
        // a refusal and not as "all granted".
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the app already holds every one of the permissions.
     */
    public static boolean permissionAllGranted(Context context, String[] permissions) {
        // An empty permissions array passes this loop, so the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Colours the buttons of a dialog that is already showing: confirm red, cancel grey.
     */
    public static void setDialogStyle(AlertDialog dialog) {
        // getButton returns null until the dialog has been shown, so calling this before show()
        // throws a NullPointerException.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E4393C"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#888888"));
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.0, which is 5 pixels.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Request signature: the "name=value" entries sorted in natural String order, joined with
     * "&", MD5 as lowercase hex.
     */
    public static String getSignString(List<String> params) {
        // The sort works on a copy, so the caller's list keeps its order.
        List<String> sorted = new ArrayList<>(params);
        // Sorting is by UTF-16 code unit and is case-sensitive, so "B=1" comes before "a=1", and
        // "a=1" comes before "ab=2" because '=' is lower than 'b'.
        Collections.sort(sorted);
        // For example, ["b=2", "a=1"] is signed as the MD5 of "a=1&b=2".
        return md5Decode(TextUtils.join("&", sorted));
    }

    /**
     * Saves the picture to external storage and offers it to other apps (ACTION_SEND chooser)
     * through the app's FileProvider.
     */
    public static void shareImg(Bitmap bitmap, Activity activity) {
        // The directory and file name are fixed, so each share overwrites the picture from the
        // previous one.
        File dir = new File(Environment.getExternalStorageDirectory(), "myshop_share");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // stream fails and the method returns without sharing.
            dir.mkdirs();
        }
        File file = new File(dir, "share.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority must match the FileProvider declared for the app, and the file must lie
        // under a path that provider exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.lanrerex.myshop.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant, the app chosen from the chooser could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * True when the app with this package name is installed.
     */
    public static boolean hasApp(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package is known; NameNotFoundException is the
            // not-installed case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String md5Decode(String content) {
        try {
            // Every Java platform must provide MD5, so the NoSuchAlgorithmException branch is only
            // there to satisfy the checked exception.
            byte[] hash = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Bytes are signed, so the mask lifts them to 0..255 and every byte becomes
                // exactly two hex digits: byte -1 becomes 255, which prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the app's page in a market app: the one named by marketPkg, or any when it is empty.
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        // The market scheme is handled by installed store apps; the details page is found through
        // the id query parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            // With a package set, only that store app may handle the intent; otherwise the system
            // picks one or asks the user.
            intent.setPackage(marketPkg);
        }
        // NEW_TASK lets a non-Activity context such as the Application start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, nothing opens and the caller is not told.
            e.printStackTrace();
        }
    }

    public static boolean isDestory(Activity activity) {
        // A null activity also counts as destroyed, so callers can use this check before touching
        // UI after asynchronous work.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version when the app's own package info cannot
            // be read.
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version code here.
            return 0;
        }
    }

    /**
     * A number given as a string, rounded half-up to the given number of decimals
     * ("1234.5", 0 gives "1235").
     */
    public static String formatNumberStr(String number, int digits) {
        // The BigDecimal string constructor throws NumberFormatException for text that is not a
        // number. toPlainString never uses exponent notation, so "2.345" with 2 gives "2.35", and
        // a negative digits value rounds to tens: "1234.5" with -1 gives "1230".
        return new BigDecimal(number).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A number with at most two decimals, trailing zeros dropped ("250", "250.5").
     */
    public static String formatNumberDouble(double number) {
        // DecimalFormat rounds HALF_EVEN and uses the default locale's decimal separator, so 0.125
        // gives "0.12", and some locales print a comma.
        return new DecimalFormat("0.##").format(number);
    }
}
