/*
 * Entry map keyed by activity hash whose get creates and stores an empty WatchEntry on a miss.
 */
package com.ctrip.apm.uiwatch;

import android.util.SparseArray;

public class WatchEntryStore extends SparseArray<WatchEntry> {
    @Override
    public WatchEntry get(int key) {
        WatchEntry entry = super.get(key);
        if (entry == null) {
            entry = new WatchEntry();
            put(key, entry);
        }
        return entry;
    }
}
