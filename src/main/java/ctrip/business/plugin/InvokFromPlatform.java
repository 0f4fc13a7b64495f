package ctrip.business.plugin;

/**
 * Which side called a shared plugin task.
 */
public enum InvokFromPlatform {
    NATIVE,
    FLUTTER
}
