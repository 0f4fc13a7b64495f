package ctrip.business.pic.edit.stickerv2.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.business.pic.edit.stickerv2.model.StickerItemModel;
import ctrip.business.pic.edit.stickerv2.model.StickerItemPropertyModel;
import ctrip.business.pic.edit.stickerv2.model.StickerItemPropertyTextModel;
import ctrip.business.pic.edit.stickerv2.model.StickerItemTextModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker over the edited image: its content view inside a frame and a remove button that show
 * while it is selected. A tap selects it, one finger moves it and two fingers scale it. Its place
 * is kept relative to the image frame, so it can be saved and restored.
 */
public abstract class CTImageEditEditStickerV2View extends FrameLayout implements CTImageEditStickerV2Portrait, CTImageEditEditStickerV2 {
    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View mRemoveView;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mShowing;
    private float mLastX;
    private float mLastY;

    public CTImageEditEditStickerV2View(Context context) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setWillNotDraw(false);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2);
        addView(onCreateContentView(context), getContentLayoutParams());
        TextView removeView = new TextView(context);
        removeView.setText("×");
        removeView.setTextColor(Color.WHITE);
        removeView.setBackgroundColor(Color.DKGRAY);
        removeView.setGravity(Gravity.CENTER);
        removeView.setVisibility(GONE);
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        addView(removeView, new LayoutParams(2 * pad, 2 * pad, Gravity.TOP | Gravity.START));
        mRemoveView = removeView;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor());
                return true;
            }
        });
    }

    public abstract RectF getImageFrame();

    public abstract View onCreateContentView(Context context);

    protected abstract ViewGroup.LayoutParams getContentLayoutParams();

    protected abstract StickerItemModel getStickerItemModel();

    protected abstract boolean canRotation();

    @Override
    public void registerCallback(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public boolean show() {
        if (mShowing) {
            return false;
        }
        mShowing = true;
        mRemoveView.setVisibility(VISIBLE);
        invalidate();
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onShowing(this);
        }
        return true;
    }

    @Override
    public boolean dismiss() {
        if (!mShowing) {
            return false;
        }
        mShowing = false;
        mRemoveView.setVisibility(GONE);
        invalidate();
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onDismiss(this, false);
        }
        return true;
    }

    @Override
    public boolean remove() {
        boolean removed = false;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            removed |= callback.onRemove(this);
        }
        return removed;
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Scales the sticker by the factor, keeping its centre.
     */
    public void scaleBy(float factor) {
        float scale = getScaleX() * factor;
        setScaleX(scale);
        setScaleY(scale);
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onScale();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mShowing) {
                        setTranslationX(getTranslationX() + event.getRawX() - mLastX);
                        setTranslationY(getTranslationY() + event.getRawY() - mLastY);
                    }
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    break;
                default:
                    break;
            }
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShowing) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mFramePaint);
        }
    }

    /**
     * Places the sticker from saved properties: its centre at the saved share of the image frame,
     * with the saved scale and, when it may rotate, the saved rotation.
     */
    public void setPropertyShow(StickerItemPropertyModel property) {
        if (property == null) {
            return;
        }
        RectF frame = getImageFrame();
        if (frame != null && property.getPercentX() != null && property.getPercentY() != null) {
            float cx = frame.left + property.getPercentX() * frame.width();
            float cy = frame.top + property.getPercentY() * frame.height();
            setTranslationX(cx - getWidth() / 2f - getLeft());
            setTranslationY(cy - getHeight() / 2f - getTop());
        }
        if (property.getScale() != null) {
            setScaleX(property.getScale());
            setScaleY(property.getScale());
        }
        if (canRotation() && property.getRotation() != null) {
            setRotation(property.getRotation());
        }
    }

    /**
     * The sticker's place relative to the image frame, its scale, rotation and texts; null without
     * a model.
     */
    public StickerItemPropertyModel getStickerItemProperty() {
        StickerItemModel model = getStickerItemModel();
        if (model == null) {
            return null;
        }
        StickerItemPropertyModel property = new StickerItemPropertyModel();
        RectF frame = getImageFrame();
        if (frame != null && frame.width() > 0 && frame.height() > 0) {
            property.percentX = (getLeft() + getTranslationX() + getWidth() / 2f - frame.left) / frame.width();
            property.percentY = (getTop() + getTranslationY() + getHeight() / 2f - frame.top) / frame.height();
        }
        property.scale = getScaleX();
        property.rotation = getRotation();
        if (model.getTexts() != null) {
            property.texts = new ArrayList<>();
            for (StickerItemTextModel text : model.getTexts()) {
                StickerItemPropertyTextModel propertyText = new StickerItemPropertyTextModel();
                propertyText.text = text.getText();
                property.texts.add(propertyText);
            }
        }
        return property;
    }
}
