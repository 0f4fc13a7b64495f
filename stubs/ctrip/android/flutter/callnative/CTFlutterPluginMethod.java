// Stand-in for the Flutter bridge's marker of plugin methods callable from Dart.
package ctrip.android.flutter.callnative;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CTFlutterPluginMethod {
}
