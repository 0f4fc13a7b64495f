// Stand-in for React Native's NativeModule: a module exposed to scripts under its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
