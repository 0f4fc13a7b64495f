package ctrip.business.pic.edit.stickerv2.action;

import android.view.View;

/**
 * A sticker that can be selected (shown with its frame), dismissed and removed, telling its
 * callbacks each time.
 */
public interface CTImageEditStickerV2Portrait {

    boolean show();

    boolean dismiss();

    boolean remove();

    boolean isShowing();

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    interface Callback {
        <V extends View & CTImageEditEditStickerV2> void onShowing(V v);

        <V extends View & CTImageEditEditStickerV2> void onDismiss(V v, boolean outsideClick);

        boolean isShowing();

        <V extends View & CTImageEditEditStickerV2> boolean onRemove(V v);

        void onScale();
    }
}
