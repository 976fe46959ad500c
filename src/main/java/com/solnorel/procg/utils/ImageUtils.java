/*
 * Helpers that correct photo orientation from EXIF data and write bitmaps as JPEG.
 * fixImageOrientation reads the rotation with readExifRotation. Only when that is non-zero, it
 * decodes an upright copy with decodeRotatedBitmap and writes it back over the same file at
 * quality 100. decodeRotatedBitmap validates the file, probes its bounds, retries decoding at
 * larger sample sizes after OutOfMemoryError, and rotates the result about its centre.
 */
package com.solnorel.procg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes bitmap as JPEG at the given quality, 0 to 100, replacing targetFile. Returns true
     * when no IOException occurs while opening, compressing and flushing; otherwise it prints the
     * stack trace and returns false.
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, File targetFile) {
        boolean result = false;

        try (BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(targetFile))) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();

            result = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 修正图片角度
     */
    public static void fixImageOrientation(String filePath) {

        // Only 90, 180 and 270 trigger a rewrite; mirrored or undefined orientations yield 0 and
        // leave the file untouched.
        int rotation = readExifRotation(filePath);

        if (rotation != 0) {
            Bitmap newBitmap = decodeRotatedBitmap(filePath);
            saveBitmap(newBitmap, 100, new File(filePath));
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees; returns 0 for any other tag value and when the
     * file cannot be read.
     */
    public static int readExifRotation(String filePath) {
        ExifInterface exif;
        int ori = 0;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED); // check orientation tag of image

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ori = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ori = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ori = 90;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ori;
    }

    public final static Bitmap decodeRotatedBitmap(final String fileName) {

        // A null or empty name, a missing file or a zero-length file all yield null.
        boolean isFileNameNotNull = (fileName != null);
        boolean isFileValid = ((isFileNameNotNull) ? (fileName.length() > 0) : false);

        Bitmap ret = null;

        if (isFileNameNotNull & isFileValid) {
            File file = new File(fileName);
            if (file.exists()) {
                if (file.length() > 0) {
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions. A width or height of -1 means
                        // the file could not be decoded, so null is returned before any pixels are
                        // allocated.
                        options.inJustDecodeBounds = true;

                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        if ((options.mCancel) || (options.outWidth == -1)
                                || (options.outHeight == -1)) {

                            AppLogger.logTagged("File2BitmapHW", "alert!!!" + String.valueOf(options.mCancel)
                                    + options.outWidth + " " + options.outHeight);
                            return null;
                        }

                        int rotate = 0;
                        ExifInterface exif = new ExifInterface(
                                file.getAbsolutePath());
                        // Defaults to normal here, where readExifRotation defaults to undefined;
                        // both map to no rotation.
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                            default:
                                break;
                        }

                        // decode
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 1;

                        Bitmap decodeBitmap = null;
                        // Each OutOfMemoryError raises the sample size by one and retries while it
                        // is at most 8. If sizes 1 and 2 fail and 3 succeeds, the bitmap is
                        // decoded with sample size 3. Any other exception ends the loop with no
                        // bitmap.
                        do {
                            if (decodeBitmap == null) {
                                try {
                                    decodeBitmap = BitmapFactory.decodeFile(
                                            file.getAbsolutePath(), options);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    break;
                                } catch (OutOfMemoryError e) {
                                    // 内存不足时增大采样率重试
                                    options.inSampleSize += 1;
                                    AppLogger.logTagged("OutOfMemoryError", e.toString());
                                }
                            }
                        } while ((decodeBitmap == null)
                                && (options.inSampleSize <= 8));
                        if (decodeBitmap != null) {
                            if (rotate != 0) {
                                Matrix matrix = new Matrix();
                                matrix.reset();
                                // Rotates about the bitmap's centre. createBitmap with filtering
                                // sizes the result to the rotated bounds, so width and height swap
                                // for 90 and 270.
                                matrix.setRotate(rotate,
                                        decodeBitmap.getWidth() / 2,
                                        decodeBitmap.getHeight() / 2);

                                try {

                                    ret = Bitmap.createBitmap(decodeBitmap, 0, 0,
                                            decodeBitmap.getWidth(),
                                            decodeBitmap.getHeight(), matrix, true);
                                } catch (OutOfMemoryError e) {
                                    AppLogger.logTagged("OutOfMemoryError", e.toString());
                                }
                                // The unrotated bitmap is recycled either way, so a rotation that
                                // runs out of memory returns null rather than the unrotated image.
                                decodeBitmap.recycle();
                            } else {
                                ret = decodeBitmap;
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }
}
