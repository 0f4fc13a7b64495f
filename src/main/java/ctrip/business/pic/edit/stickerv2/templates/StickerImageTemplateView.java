package ctrip.business.pic.edit.stickerv2.templates;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import ctrip.business.pic.edit.resources.download.ResourcesDownLoadManager;
import ctrip.business.pic.edit.stickerv2.model.StickerItemModel;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
            try (InputStream in = new BufferedInputStream(new FileInputStream(ResourcesDownLoadManager.getLocalFile(data.getImageUrl())))) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
