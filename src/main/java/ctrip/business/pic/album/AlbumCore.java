package ctrip.business.pic.album;

import android.app.Activity;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;

/**
 * Opens the album with a config; the choice comes back to the callback.
 */
public class AlbumCore {
    private final AlbumConfig mConfig;

    private AlbumCore(AlbumConfig config) {
        mConfig = config;
    }

    public static AlbumCore create(AlbumConfig config) {
        return new AlbumCore(config);
    }

    public void start(Activity activity, AlbumSelectedCallback callback) {
        AlbumPickerActivity.start(activity, mConfig, callback);
    }
}
