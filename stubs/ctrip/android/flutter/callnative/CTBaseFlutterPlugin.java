// Stand-in for the Flutter bridge's plugin base: a channel call reaches the annotated method of the same name.
package ctrip.android.flutter.callnative;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class CTBaseFlutterPlugin {

    public abstract String getPluginName();

    public void onMethodCall(Activity activity, FlutterEngine engine, String method, JSONObject arguments, MethodChannel.Result result) {
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(CTFlutterPluginMethod.class)) {
                try {
                    m.invoke(this, activity, engine, arguments, result);
                } catch (InvocationTargetException e) {
                    result.error(getPluginName() + "." + method, String.valueOf(e.getCause()), null);
                } catch (IllegalAccessException e) {
                    result.error(getPluginName() + "." + method, String.valueOf(e), null);
                }
                return;
            }
        }
        result.notImplemented();
    }
}
