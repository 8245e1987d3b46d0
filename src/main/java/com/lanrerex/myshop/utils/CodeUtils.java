/*
 * Draws a random four-character picture code and remembers its text for checking. createBitmap
 * picks the characters, stores them in the shared instance's code field, then paints them skewed
 * and scattered, with random lines and dots on top. getCode returns whatever the last createBitmap
 * stored, so a check must run after the bitmap the user sees was made. Each new bitmap replaces
 * the stored code.
 */
package com.lanrerex.myshop.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture captcha of the login screen: createBitmap draws a new random code, getCode returns it.
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 90;
    private static final int FONT_SIZE = 56;
    private static final int LINE_COUNT = 4;

    /**
     * One shared instance, so the stored code belongs to whichever caller drew last.
     */
    private static CodeUtils instance;

    private final Random random = new Random();
    /**
     * Null until createBitmap first runs, and replaced on every later call.
     */
    private String code;

    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // 240 / 5 = 48: each character gets a 48-px slot, leaving room for glyph width inside 240.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // nextInt(11) gives 0 to 10, so the skew runs from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            // Starts half a slot in, plus 0 to 23 px of jitter. For i = 0, x is 24 to 47; for i =
            // 3, x is 168 to 191.
            float x = step * (i + 0.5f) + random.nextInt(step / 2);
            // The baseline is 45 + 18.67 plus or minus 5, about 58.7 to 68.7, which keeps 56-px
            // glyphs roughly centred in the 90-px height.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(11) - 5;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        // Noise: a few lines and dots.
        paint.setTextSkewX(0);
        // This width also sets the size of the dots drawn next.
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        // 60 single dots of random colour spread over the whole bitmap.
        for (int i = 0; i < 60; i++) {
            paint.setColor(randomColor());
            canvas.drawPoint(random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * Returns the text with the case as drawn. Whether a check ignores case is up to the caller.
     */
    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, so every colour stays dark enough to stand out on the
        // light 238 grey.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
