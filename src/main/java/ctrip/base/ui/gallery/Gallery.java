package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Intent;

public class Gallery {

    /**
     * Opens the gallery page on the option's items. The event is the caller's listener of the page.
     */
    public static void openPhotoViewDetailPage(Activity activity, PhotoViewDetailOption option, PhotoViewDetailEvent event) {
        if (activity == null || option == null || option.images == null || option.images.isEmpty()) {
            return;
        }
        activity.startActivity(new Intent(activity, GalleryDetailActivity.class).putExtra(GalleryDetailActivity.EXTRA_OPTION, option));
    }
}
