/*
 * Action that a dialog button runs when it is clicked.
 */
package ctrip.base.component.dialog;

public interface CtripDialogHandleEvent {
    void callBack();
}
