package ctrip.base.component.dialog;

/**
 * What the dialog's buttons call.
 */
public class CtripDialogCallBackContainer {
    public CtripDialogHandleEvent positiveClickCallBack;
    public CtripDialogHandleEvent negativeClickCallBack;
}
