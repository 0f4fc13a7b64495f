// Stand-in for React Native's ReactPackage (React Native is not served here): a type only.
package com.facebook.react;

public interface ReactPackage {
}
