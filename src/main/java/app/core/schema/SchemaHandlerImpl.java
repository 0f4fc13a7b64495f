package app.core.schema;

import android.content.Context;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.schema.CtripSchemaUtil;

/**
 * Opens web URLs in the H5 container; other schemes are left to other handlers.
 */
public class SchemaHandlerImpl implements CtripSchemaUtil.SchemaHandler {
    @Override
    public boolean handleUrl(Context context, String url, String title) {
        if (context == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        CtripH5Manager.openUrl(context, url, title);
        return true;
    }
}
