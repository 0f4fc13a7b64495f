// Stand-in for React Native's Callback: answers a script call.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
