/*
 * Prepares a local picture for upload by decoding it downsampled, turning it upright from EXIF,
 * re-encoding it under a byte limit and writing it to a new path, and reports failures as dev
 * traces. compressImageByScaleSize drives the work: readDegree supplies the rotation and encode
 * runs the quality and scale loop. copyExif copies selected tags onto the written file afterwards,
 * so the file must already exist when it runs. logImageHandleErro stands apart and only logs.
 */
package ctrip.business.pic.picupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImagePickerUtil {
    /**
     * Longest side, in pixels, that the decode step aims for before any quality reduction.
     */
    private static final int MAX_SIDE = 1920;
    /**
     * Tags copied by copyExif; TAG_ORIENTATION is not among them, so the result never receives the
     * source's orientation tag.
     */
    private static final String[] EXIF_TAGS = {ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE};

    /**
     * Shrinks a picture to at most maxSizeBytes: scaled down to a longest side of 1920 pixels, turned
     * upright from its EXIF orientation when needRotate, then written as PNG when the original is a
     * PNG and as JPEG otherwise, at falling quality (and smaller scale) until it fits. Returns
     * outPath, or srcPath when the picture already fits and needs no turning. needExif copies the original's EXIF tags to the result.
     */
    public static String compressImageByScaleSize(String srcPath, String outPath, int maxSizeBytes, boolean needExif, boolean needRotate) throws IOException {
        File src = new File(srcPath);
        int degree = needRotate ? readDegree(srcPath) : 0;
        // File.length() is 0 for a missing file, so a missing path with a non-negative limit comes
        // back unchanged.
        if (src.length() <= maxSizeBytes && degree == 0) {
            return srcPath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits: for 4000x3000, 4000 and 2000 exceed
        // 1920, so inSampleSize ends at 4 and decodes about 1000x750. If the bounds decode failed,
        // outWidth and outHeight are -1, the loop stops at 1 and the full decode below returns
        // null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // outMimeType is set by the decode, so a PNG source stays PNG and every other type becomes
        // JPEG.
        Bitmap.CompressFormat format = "image/png".equals(options.outMimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        byte[] data = encode(bitmap, format, maxSizeBytes);
        File out = new File(outPath);
        // Parent directories are created so a fresh output folder works; if creating them fails,
        // the failure shows up as an IOException when the stream opens.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(data);
        }
        if (needExif) {
            copyExif(srcPath, outPath);
        }
        return outPath;
    }

    /**
     * JPEG tries qualities 90 down to 30 in steps of 10 per round, while PNG tries once per round.
     * After each failed round the bitmap shrinks to 70 percent, for example 1000x750 to 700x525 to
     * 490x367, for at most five shrinks. When nothing fits, the last attempt is returned even
     * though it is over maxSizeBytes.
     */
    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int maxSizeBytes) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int round = 0; ; round++) {
            for (int quality = 90; quality >= 30; quality -= 10) {
                // The buffer is reused, so it is cleared before each attempt to measure only that
                // encoding.
                bytes.reset();
                bitmap.compress(format, quality, bytes);
                if (bytes.size() <= maxSizeBytes) {
                    return bytes.toByteArray();
                }
                if (format == Bitmap.CompressFormat.PNG) {
                    // PNG ignores the quality: only a smaller scale makes it smaller
                    break;
                }
            }
            // A side under 2 pixels would scale to 0 (1*7/10), which createScaledBitmap does not
            // accept, so shrinking stops there.
            if (round >= 5 || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
                return bytes.toByteArray();
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 7 / 10, bitmap.getHeight() * 7 / 10, true);
        }
    }

    private static int readDegree(String path) {
        try {
            // Mirrored and transposed orientations map to 0 here, as does a file whose EXIF cannot
            // be read.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static void copyExif(String srcPath, String outPath) throws IOException {
        ExifInterface src = new ExifInterface(srcPath);
        ExifInterface out = new ExifInterface(outPath);
        for (String tag : EXIF_TAGS) {
            String value = src.getAttribute(tag);
            if (value != null) {
                out.setAttribute(tag, value);
            }
        }
        // Writes the tags into outPath in place; tags absent from the source are skipped, not
        // cleared.
        out.saveAttributes();
    }

    /**
     * Writes the exception to the log and a dev trace named o_image_handle_error with the error
     * text, both paths and the caller's where label.
     */
    public static void logImageHandleErro(Exception e, String filePath, String outPath, String where) {
        LogUtil.e("ImagePickerUtil", e);
        Map<String, Object> map = new HashMap<>();
        map.put("error", String.valueOf(e));
        map.put("filePath", filePath);
        map.put("outPath", outPath);
        map.put("where", where);
        UBTLogUtil.logDevTrace("o_image_handle_error", map);
    }
}
