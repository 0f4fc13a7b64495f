package ctrip.business.pic.edit.stickerv2.templates;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import ctrip.business.pic.edit.resources.download.ResourcesDownLoadManager;
import ctrip.business.pic.edit.stickerv2.model.StickerItemModel;

/**
 * An image sticker: shows the model's downloaded image, sized from the model.
 */
public class StickerImageTemplateView extends StickerTemplateBaseView {

    public StickerImageTemplateView(Context context) {
        super(context);
    }

    @Override
    public void setData(StickerItemModel data) {
        super.setData(data);
        if (data != null && !TextUtils.isEmpty(data.getImageUrl())) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(BitmapFactory.decodeFile(ResourcesDownLoadManager.getLocalFile(data.getImageUrl()).getAbsolutePath()));
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
