package ctrip.business.pic.edit;

import android.graphics.RectF;

/**
 * Where the edited image lies in its view: the image scaled to fit the view, centred.
 */
public class CTImageEditHelper {
    private final RectF mFrame = new RectF();
    private int mImageWidth;
    private int mImageHeight;
    private int mViewWidth;
    private int mViewHeight;

    void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        update();
    }

    void setViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        update();
    }

    private void update() {
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            mFrame.set(0, 0, mViewWidth, mViewHeight);
            return;
        }
        float scale = Math.min((float) mViewWidth / mImageWidth, (float) mViewHeight / mImageHeight);
        float w = mImageWidth * scale;
        float h = mImageHeight * scale;
        float left = (mViewWidth - w) / 2f;
        float top = (mViewHeight - h) / 2f;
        mFrame.set(left, top, left + w, top + h);
    }

    public RectF getFrame() {
        return mFrame;
    }
}
