/*
 * Records each PackageModel as JSON in private SharedPreferences, keyed by its productName. Saving
 * the same product again replaces the earlier entry, and a product never saved reads back as null.
 */
package ctrip.android.pkg;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import ctrip.foundation.FoundationContextHolder;

/** Record of the installed packages, one entry per product. */
public class PackageDBUtil {

    private static SharedPreferences store() {
        return FoundationContextHolder.getContext().getSharedPreferences("ctrip_hybrid_packages", Context.MODE_PRIVATE);
    }

    public static synchronized void saveDownloadedHybridPackageModel(PackageModel model) {
        // commit writes synchronously, and both methods are synchronized, so a save finishes
        // before any read in this process.
        store().edit().putString(model.productName, JSON.toJSONString(model)).commit();
    }

    public static synchronized PackageModel getDownloadedHybridPackageModel(String productName) {
        String json = store().getString(productName, null);
        return json == null ? null : JSON.parseObject(json, PackageModel.class);
    }
}
