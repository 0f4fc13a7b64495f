// Stand-in for React Native's ReadableMap: a type only.
package com.facebook.react.bridge;

public interface ReadableMap {
}
