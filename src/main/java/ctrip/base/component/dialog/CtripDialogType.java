package ctrip.base.component.dialog;

/**
 * EXCUTE asks the user to confirm or cancel.
 */
public enum CtripDialogType {
    EXCUTE
}
