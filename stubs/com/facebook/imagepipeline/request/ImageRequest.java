// Stand-in for the Fresco fork's ImageRequest, which carries the UBT data of the page that asked for the image.
package com.facebook.imagepipeline.request;

import java.util.Map;

public class ImageRequest {
    private final String sourceUri;
    private final Map<String, String> ubtData;

    public ImageRequest(String sourceUri, Map<String, String> ubtData) {
        this.sourceUri = sourceUri;
        this.ubtData = ubtData;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public Map<String, String> getUbtData() {
        return ubtData;
    }
}
