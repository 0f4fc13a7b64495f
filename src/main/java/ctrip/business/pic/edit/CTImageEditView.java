package ctrip.business.pic.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.business.pic.edit.stickerv2.action.CTImageEditEditStickerV2View;

import java.util.ArrayList;
import java.util.List;

/**
 * The image being edited, with the sticker layer over it.
 */
public class CTImageEditView extends FrameLayout {
    final List<CTImageEditEditStickerV2View> allStickersV2 = new ArrayList<>();
    private final CTImageEditHelper mImageEditHelper = new CTImageEditHelper();
    private final ImageView mImageView;
    private final CTImageEditStickerV2Helper mStickerV2Helper;
    private CTImageEditMode mMode = CTImageEditMode.NONE;

    public CTImageEditView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout stickerContainer = new FrameLayout(context);
        addView(stickerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStickerV2Helper = new CTImageEditStickerV2Helper(this, stickerContainer);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        mImageEditHelper.setImageSize(bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mImageEditHelper.setViewSize(w, h);
    }

    public CTImageEditHelper getImageEditHelper() {
        return mImageEditHelper;
    }

    public CTImageEditStickerV2Helper getStickerV2Helper() {
        return mStickerV2Helper;
    }

    public CTImageEditMode getMode() {
        return mMode;
    }

    public void setMode(CTImageEditMode mode) {
        mMode = mode;
    }
}
