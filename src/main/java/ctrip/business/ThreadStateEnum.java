package ctrip.business;

/** State of a keyed background task, read through ThreadStateManager. */
public enum ThreadStateEnum {
    running,
    cancel
}
