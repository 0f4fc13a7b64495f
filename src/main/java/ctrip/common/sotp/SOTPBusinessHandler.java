/*
 * Holds SOTP responses in a static map keyed by trace id until a caller collects them with
 * takeResponse.
 */
package ctrip.common.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

import java.util.HashMap;

public class SOTPBusinessHandler {
    /**
     * Entries remain until takeResponse removes them, and a later put with the same trace id
     * replaces the earlier response.
     */
    private static HashMap<String, ResponseModel> responseCache = new HashMap<>();

    public enum BusinessTypeEnum {
        BusinessType_None,
        BusinessType_Common,
        BusinessType_Hotel,
        BusinessType_Flight,
        BusinessType_Payment,
        BusinessType_Train,
        BusinessType_Destination,
        BusinessType_Schedule
    }

    /**
     * Called by the SOTP sender with each response's trace id.
     */
    public static void putResponse(String traceId, ResponseModel response) {
        responseCache.put(traceId, response);
    }

    public static ResponseModel takeResponse(String traceId) {
        // The entry is removed after reading, so a second take for the same id, or a take for an
        // unknown id, returns null.
        ResponseModel response = responseCache.get(traceId);
        responseCache.remove(traceId);
        return response;
    }
}
