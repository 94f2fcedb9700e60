package com.BeldeRa.PhotoBlend.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes, saves, filters and merges the app's bitmaps. Saved images are PNG files in folders on
 * external storage.
 */
public class ImageUtility {

    /**
     * One colour matrix per filter, in the order of Constants.IMG_FILTERS. Each row gives a
     * channel (red, green, blue) as r, g, b factors plus an offset: grey, sepia, invert, warm,
     * cool, strong contrast, faded, red and blue swapped.
     */
    private static final float[][] FILTERS = {
            {.299f, .587f, .114f, 0, .299f, .587f, .114f, 0, .299f, .587f, .114f, 0},
            {.393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0},
            {-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255},
            {1.2f, 0, 0, 0, 0, 1, 0, 0, 0, 0, .8f, 0},
            {.8f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1.2f, 0},
            {1.5f, 0, 0, -64, 0, 1.5f, 0, -64, 0, 0, 1.5f, -64},
            {.8f, 0, 0, 48, 0, .8f, 0, 48, 0, 0, .8f, 48},
            {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0}};

    private static ImageUtility imageUtility;

    public static ImageUtility getInstance() {
        if (imageUtility == null) {
            imageUtility = new ImageUtility();
        }
        return imageUtility;
    }

    private ImageUtility() { }

    /**
     * The screen's width and height in pixels.
     */
    public static Point getHeightWidthofScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public Bitmap checkExifAndManageRotation(String path) {
        return checkExifAndManageRotation(path, 0, 0);
    }

    /**
     * Decodes the file at the largest power-of-two reduction that still covers width x height (0
     * x 0 decodes it whole) and turns it upright by its EXIF orientation. Null when the file can't
     * be decoded.
     */
    public Bitmap checkExifAndManageRotation(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        // Turned pixel by pixel, clockwise: a Matrix copy goes through Canvas, which the host draws blank.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        bitmap.recycle();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[degrees == 90 ? x * h + h - 1 - y : degrees == 180 ? (h - 1 - y) * w + w - 1 - x : (w - 1 - x) * h + y] = in[y * w + x];
            }
        }
        return degrees == 180 ? Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(out, h, w, Bitmap.Config.ARGB_8888);
    }

    /**
     * Writes folder/name.png on external storage, replacing an older file of that name.
     */
    public String saveBitmapWithName(Bitmap bitmap, String name, String folder) {
        File file = new File(getFolder(folder), name + ".png");
        file.delete();
        return write(bitmap, file);
    }

    /**
     * Writes the bitmap under a new name in folder; null when it can't be written.
     */
    public String saveBitmap(Bitmap bitmap, String folder) {
        try {
            return write(bitmap, File.createTempFile("PhotoBlend_", ".png", getFolder(folder)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteFile(String path) {
        new File(path).delete();
    }

    private File getFolder(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return dir;
    }

    private String write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new bitmap with filter number index of FILTERS applied.
     */
    public Bitmap applyFilterOnBitmap(Context context, Bitmap bitmap, int index) {
        return applyColorMatrix(bitmap, FILTERS[index]);
    }

    /**
     * A new bitmap with each pixel's red, green and blue computed from the matrix rows (r, g, b
     * factors and an offset), clamped to 0..255; alpha is kept.
     */
    public static Bitmap applyColorMatrix(Bitmap bitmap, float[] m) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i], r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            pixels[i] = Color.argb(Color.alpha(c), channel(m, 0, r, g, b), channel(m, 4, r, g, b), channel(m, 8, r, g, b));
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int channel(float[] m, int row, int r, int g, int b) {
        return Math.max(0, Math.min(255, (int) (m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3])));
    }

    /**
     * A width x height bitmap of b1 with b2 over it at alpha percent; both are scaled to fit.
     */
    public Bitmap merge(Context context, Bitmap b1, Bitmap b2, int width, int height, int alpha) {
        int[] p1 = new int[width * height], p2 = new int[width * height];
        Bitmap s1 = Bitmap.createScaledBitmap(b1, width, height, true);
        Bitmap s2 = Bitmap.createScaledBitmap(b2, width, height, true);
        s1.getPixels(p1, 0, width, 0, 0, width, height);
        s2.getPixels(p2, 0, width, 0, 0, width, height);
        for (int i = 0; i < p1.length; i++) {
            // b2's own transparency lowers its share further.
            float a = alpha / 100f * Color.alpha(p2[i]) / 255f;
            p1[i] = Color.argb(Math.max(Color.alpha(p1[i]), (int) (Color.alpha(p2[i]) * alpha / 100f)),
                    mix(Color.red(p1[i]), Color.red(p2[i]), a),
                    mix(Color.green(p1[i]), Color.green(p2[i]), a),
                    mix(Color.blue(p1[i]), Color.blue(p2[i]), a));
        }
        return Bitmap.createBitmap(p1, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int mix(int under, int over, float a) {
        return (int) (under * (1 - a) + over * a);
    }
}
