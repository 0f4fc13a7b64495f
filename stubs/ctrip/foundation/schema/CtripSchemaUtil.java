// Stand-in for the foundation library's URL router: the registered schema handlers are asked in turn.
package ctrip.foundation.schema;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CtripSchemaUtil {
    private static final List<SchemaHandler> handlers = new CopyOnWriteArrayList<>();

    public interface SchemaHandler {
        boolean handleUrl(Context context, String url, String title);
    }

    public static void addSchemaHandler(SchemaHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Returns false when no handler takes the URL.
     */
    public static boolean openUrl(Context context, String url, String title) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        for (SchemaHandler handler : handlers) {
            if (handler.handleUrl(context, url, title)) {
                return true;
            }
        }
        return false;
    }
}
