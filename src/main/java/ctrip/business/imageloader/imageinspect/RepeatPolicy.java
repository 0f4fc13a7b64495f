/*
 * Lets each url and pageid pair through only the first time it is seen while it remains in an LRU
 * cache sized by the config.
 */
package ctrip.business.imageloader.imageinspect;

import android.util.LruCache;

import ctrip.foundation.util.StringUtil;

public class RepeatPolicy implements ImageInspectUbtPolicy {
    private final ImageInspectConfigModel mConfigModel;
    private final LruCache<String, Object> mCache;
    private final Object PLACEHOLDER_OBJ = new Object();

    public RepeatPolicy(ImageInspectConfigModel configModel) {
        this.mConfigModel = configModel;
        this.mCache = new LruCache<>(configModel.getRepeatCacheMaxSize());
    }

    @Override
    public boolean check(ImageInspectBean data) {
        // A null bean or an empty URL is rejected and nothing is cached.
        if (data == null || !StringUtil.isNotEmpty(data.getUrl())) {
            return false;
        }
        String key = data.getUrl() + "-" + data.getPageid();
        // put returns the value previously stored under the key, so null means a new pair; a
        // repeat gets false and refreshes the entry's recency.
        return mCache.put(key, PLACEHOLDER_OBJ) == null;
    }
}
