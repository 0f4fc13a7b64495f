/* Stand-in for the base business library's SOTP response model: the outcome of one SOTP request. */
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
    public String traceId;
    /** "0" when the request succeeded, "1" when it failed. */
    public String responseState = "0";
    public int errorCode;
    public String errorInfo = "";
    public Object responseBean;
}
