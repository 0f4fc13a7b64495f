/*
 * Holds the state of one watched page: its class, URL and type, the start, draw and finish times,
 * the counts of scanned views, the error type and exception page, and merged extra values. The
 * entry also owns at most one pending timeout task. begin marks the entry active, startTimeout
 * replaces any queued task with a new one, and cancelTimeout drops it. toString writes every field
 * on one line for logs.
 */
package com.ctrip.apm.uiwatch;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** One watched page: what it is, when it started, drew and finished, what was seen and how it ended. */
public class WatchEntry {

    /** Sends the render log of an entry that ended abnormally. */
    public interface LogRenderSender {
        void send(boolean aborted);
    }

    /**
     * A single handler on the main looper is shared by all entries, so every timeout task runs on
     * the UI thread.
     */
    private static final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private; in this class only toString reads it.
     */
    int checkTimes;
    private String className;
    private String url;
    private String pageType;
    private String crnLoadStep;
    private long startTime;
    private long drawTime;
    private long postAndDrawTime;
    private long finishTime;
    private String errorType;
    private String exceptionPage;
    private int textViewCount;
    private int imageCount;
    private boolean active;
    private boolean customWatch;
    private float edgeIgnoreTop;
    private float edgeIgnoreBottom;
    /**
     * Final and never replaced, so values merged by setExtParams build up over the entry's whole
     * life.
     */
    private final Map<String, String> extParams = new HashMap<>();
    private LogRenderSender logRenderSender;
    /**
     * The one task queued on timeoutHandler, or null when none is pending.
     */
    private Runnable timeoutTask;

    /** Begins a watch of the page: it becomes active with its class name, URL and start time. */
    void begin(String className, String url, long startTime) {
        // Only these four fields change here. Draw and finish times, view counts, error type and
        // extras keep any values set earlier on this entry.
        this.className = className;
        this.url = url;
        this.startTime = startTime;
        this.active = true;
    }

    public void startTimeout(long delayMs, Runnable task) {
        // Cancelling first keeps at most one task queued. For example, startTimeout(5000, a)
        // followed by startTimeout(3000, b) removes a, and only b runs 3000 ms later.
        cancelTimeout();
        timeoutTask = task;
        timeoutHandler.postDelayed(task, delayMs);
    }

    public void cancelTimeout() {
        // With no pending task this does nothing, so a second call after the task was cleared has
        // no effect.
        if (timeoutTask != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /** Values are added to those already set, so scanned texts and page info are both kept. */
    public void setExtParams(Map<String, String> params) {
        // A null map is ignored; a key already present takes the new value.
        if (params != null) {
            extParams.putAll(params);
        }
    }

    public Map<String, String> getExtParams() {
        // Returns the live map, so a caller's changes go straight into the entry.
        return extParams;
    }

    public void setViewsCount(int textViewCount, int imageCount) {
        this.textViewCount = textViewCount;
        this.imageCount = imageCount;
    }

    public int getTextViewCount() {
        return textViewCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public float getEdgeIgnoreTop() {
        return edgeIgnoreTop;
    }

    public float getEdgeIgnoreBottom() {
        return edgeIgnoreBottom;
    }

    public String getClassName() {
        return className;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCustomWatch() {
        return customWatch;
    }

    /** The page reports its own finish (finishWatchAt); the content scan stops. */
    public void setCustomWatch(boolean customWatch) {
        this.customWatch = customWatch;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setCrnLoadStep(String crnLoadStep) {
        this.crnLoadStep = crnLoadStep;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    public long getPostAndDrawTime() {
        return postAndDrawTime;
    }

    public void setPostAndDrawTime(long postAndDrawTime) {
        this.postAndDrawTime = postAndDrawTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getExceptionPage() {
        return exceptionPage;
    }

    public void setExceptionPage(String exceptionPage) {
        this.exceptionPage = exceptionPage;
    }

    public LogRenderSender getLogRenderSender() {
        return logRenderSender;
    }

    public void setLogRenderSender(LogRenderSender logRenderSender) {
        this.logRenderSender = logRenderSender;
    }

    @Override
    public String toString() {
        return "WatchEntry{" + className + ", url=" + url + ", pageType=" + pageType + ", crnLoadStep=" + crnLoadStep
                + ", start=" + startTime + ", draw=" + drawTime + ", postAndDraw=" + postAndDrawTime
                + ", finish=" + finishTime + ", errorType=" + errorType + ", exceptionPage=" + exceptionPage
                + ", texts=" + textViewCount + ", images=" + imageCount + ", checkTimes=" + checkTimes
                + ", ext=" + extParams + '}';
    }
}
