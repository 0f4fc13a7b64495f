/*
 * Writes a latitude and longitude into an image file's EXIF GPS tags as whole degrees, minutes and
 * seconds with hemisphere references, then saves the file.
 */
package ctrip.common.util;

import android.annotation.TargetApi;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class GpsExifWriter {
    public static void writeGpsExif(String path, double latitude, double longitude) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Location.convert with FORMAT_SECONDS gives "degrees:minutes:seconds". For 31.2345
            // that is about "31:14:4.2", which is written as "31/1,14/1,4/1", so fractional
            // seconds are dropped.
            String[] latParts = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS).split(":");
            // Splitting on both dot and comma covers locales that use a comma as the decimal
            // separator. The fallback applies only when the seconds text is nothing but
            // separators.
            String[] latSecondParts = latParts[2].split("[.,]");
            String latSeconds = latSecondParts.length == 0 ? latParts[2] : latSecondParts[0];
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latParts[0] + "/1," + latParts[1] + "/1," + latSeconds + "/1");
            // The sign is taken from the raw value, because Math.abs was applied only for the
            // conversion. Exactly 0 is labelled S here and W for longitude.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0.0d ? "N" : "S");
            String[] lonParts = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS).split(":");
            String[] lonSecondParts = lonParts[2].split("[.,]");
            String lonSeconds = lonSecondParts.length == 0 ? lonParts[2] : lonSecondParts[0];
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lonParts[0] + "/1," + lonParts[1] + "/1," + lonSeconds + "/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0.0d ? "E" : "W");
            exif.saveAttributes();
        } catch (Exception e) {
            // A failure at any step, including opening the path, is only printed. If it happens
            // before saveAttributes, the file is not rewritten.
            e.printStackTrace();
        }
    }
}
