package ctrip.common.util;

import android.annotation.TargetApi;
import android.location.Location;
import android.media.ExifInterface;

@TargetApi(5)
public class GpsExifWriter {
    /**
     * Writes degrees, minutes, and whole seconds as rationals over 1. For example, 31.2304
     * converts to "31:13:49.44" and is stored as "31/1,13/1,49/1". Exactly 0 gets ref S or W. Any
     * failure is printed and swallowed.
     */
    public static void writeGpsExif(String path, double latitude, double longitude) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String[] numStr = Location.convert(Math.abs(latitude), 2).split(":");
            String[] num = numStr[2].split("[.,]");
            String seconds = num.length == 0 ? numStr[2] : num[0];
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, numStr[0] + "/1," + numStr[1] + "/1," + seconds + "/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0.0d ? "N" : "S");
            String[] numStr2 = Location.convert(Math.abs(longitude), 2).split(":");
            String[] num2 = numStr2[2].split("[.,]");
            String seconds2 = num2.length == 0 ? numStr2[2] : num2[0];
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, numStr2[0] + "/1," + numStr2[1] + "/1," + seconds2 + "/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0.0d ? "E" : "W");
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
