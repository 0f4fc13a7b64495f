// Stand-in for a React Native fork's ResourceDrawableIdHelper: holds the handler for local image sources.
package com.facebook.react.views.imagehelper;

public class ResourceDrawableIdHelper {
    private static CRNLocalSourceHandler localSourceHandler;

    public interface CRNLocalSourceHandler {
    }

    public static void setCRNLocalSourceHandler(CRNLocalSourceHandler handler) {
        localSourceHandler = handler;
    }
}
