/*
 * Base data holder for business service payloads: it carries a service code, a charset, a JSON
 * body or a raw byte body, a cache key and a processing time, exposed through get/set pairs. clone
 * uses Object.clone, so a copy is shallow and shares the same dataBody array. clean does nothing
 * and isValidate always returns true here; subclasses may override either.
 */
package ctrip.business;

import java.io.Serializable;

public class CtripBusinessBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    protected String realServiceCode = "";
    protected String charsetName = "";
    protected String jsonBody = "";
    protected byte[] dataBody;
    private String cacheKey;
    private long processingDataBodyTime;
    /**
     * Starts at -1; in this class it is read only by toString.
     */
    public int cachedSerializedSize = -1;
    public int pk;

    public String cacheKey() {
        return cacheKey;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void clean() {

    }


    public String getCharsetName() {
        return charsetName;
    }

    public byte[] getDataBody() {
        return dataBody;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public long getProcessingDataBodyTime() {
        return processingDataBodyTime;
    }

    public String getRealServiceCode() {
        return realServiceCode;
    }

    public boolean isValidate() {
        return true;
    }

    public CtripBusinessBean() {
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void setDataBody(byte[] dataBody) {
        this.dataBody = dataBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setProcessingDataBodyTime(long processingDataBodyTime) {
        this.processingDataBodyTime = processingDataBodyTime;
    }

    public void setRealServiceCode(String realServiceCode) {
        this.realServiceCode = realServiceCode;
    }

    /**
     * Lists the service code, charset, JSON body, cached size and pk, and leaves out the byte
     * body, cache key and processing time.
     */
    public String toString() {
        return "CtripBusinessBean{realServiceCode='" + this.realServiceCode + '\'' + ", charsetName='" + this.charsetName + '\'' + ", jsonBody='" + this.jsonBody + '\'' + ", cachedSerializedSize=" + this.cachedSerializedSize + ", pk=" + this.pk + '}';
    }
}
