/*
 * Finds and reads a barcode in a picture file with ZXing. The file is decoded into a Bitmap, its
 * ARGB pixels are copied into a luminance source, that source is binarised, and MultiFormatReader
 * is asked for the text. Every failure along the way, whether the file cannot be opened, is not a
 * picture, or holds no code, ends as null rather than an exception.
 */
package com.lanrerex.myshop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeDecoder {

    /**
     * Reads the code in the picture at imagePath; null when the picture holds none (or cannot be
     * read). Blocks: call it off the main thread.
     */
    public static String syncDecodeQRCode(String imagePath) {
        // Read through a stream of our own: decodeFile closes its file through a libcore call that
        // Robolectric's host cannot run on Java 17 without --add-opens java.base/java.io.
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(imagePath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing or unreadable file lands here, and so does an error while closing the
            // stream.
            return null;
        }
        if (bitmap == null) {
            // decodeStream returns null when the bytes are not a picture it can decode.
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel in ARGB form; a 1000x1000 picture needs a 4 MB array on top of the
        // Bitmap itself.
        int[] pixels = new int[width * height];
        // The stride equals the width, so row y starts at index y * width and the array is filled
        // with no gaps.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time looking for a code, which helps with photos and rotated or
        // small codes.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // The character set is used when the code's bytes are turned into text, so UTF-8 content
        // decodes correctly.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            // MultiFormatReader tries every barcode format it supports, not just QR, and the first
            // one that decodes wins.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
