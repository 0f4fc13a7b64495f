// Stand-in for the React Native container's activity hooks: a type only.
package ctrip.android.reactnative;

public class CRNActivityShadow {
}
