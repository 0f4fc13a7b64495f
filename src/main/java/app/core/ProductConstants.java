package app.core;

/**
 * The app's identity, set once by AppInitializer's static block.
 */
public class ProductConstants {
    public static String appId = "";
    public static String versionName = "";
    public static String innerVersion = "";
    public static String versionCode = "";
    public static String sourceId = "";
}
