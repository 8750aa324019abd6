package com.valleza.nasob12;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a photo down and writes a JPEG copy of it beside the original; the copy is what gets
 * uploaded.
 */
public class ImageCompress {

    private static final int MAX_SIDE = 1024;

    /**
     * Returns the path of the compressed copy, or the given path when the photo cannot be read or
     * written.
     */
    public static String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles the sample size while halving again still leaves a side of at least 1024.
        // Example: 4000×3000 gives 2 and decodes to about 2000×1500. An unreadable file reports -1
        // sizes, so the loop does not run.
        while (options.outWidth / (sampleSize * 2) >= MAX_SIDE || options.outHeight / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        // Example: 2000×1500 gives scale 0.512, which resizes to 1024×768. Images already within
        // 1024 keep scale 1 and are not resized.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File source = new File(filePath);
        // A timestamped name in the same folder; the original file is never changed or deleted.
        File copy = new File(source.getParentFile(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            // Always JPEG at quality 80, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        }
        return copy.getAbsolutePath();
    }
}
