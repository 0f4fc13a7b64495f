package com.ctrip.apm.uiwatch;

public interface WatchCallback {

    /** A watch starts checking a page. */
    void startCheck();

    /** A watch ended; the entry holds its times, texts and error type. */
    void callback(WatchEntry entry);
}
