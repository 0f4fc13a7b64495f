// Stand-in for the React Native container's fragment hooks: a type only.
package ctrip.android.reactnative;

public class CRNFragmentShadow {
}
