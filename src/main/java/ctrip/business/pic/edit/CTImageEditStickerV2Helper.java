/*
 * Wraps sticker template views in movable, scalable sticker views, places them in a container, and
 * keeps the image edit view's shared allStickersV2 list in step with the container. addStickerV2
 * fills the template with text, builds an anonymous CTImageEditEditStickerV2View around it,
 * positions it and registers callbacks. When a sticker reports showing, the other stickers are
 * dismissed. A removed sticker is taken out of the list and its parent, and the removal is logged.
 * The list also backs the exporting of property data, dismissing and clearing. While a template's
 * edit dialog is open, the top menu of a multiple-images edit activity is hidden.
 */
package ctrip.business.pic.edit;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ctrip.business.pic.edit.imagesedit.CTMultipleImagesEditActivity;
import ctrip.business.pic.edit.imagesedit.utils.MultipleImagesEditLogUtil;
import ctrip.business.pic.edit.resources.download.ResourcesDownLoadManager;
import ctrip.business.pic.edit.stickerv2.action.CTImageEditEditStickerV2;
import ctrip.business.pic.edit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.business.pic.edit.stickerv2.action.CTImageEditStickerV2Portrait;
import ctrip.business.pic.edit.stickerv2.menu.StickerListAdapter;
import ctrip.business.pic.edit.stickerv2.model.StickerItemModel;
import ctrip.business.pic.edit.stickerv2.model.StickerItemPropertyModel;
import ctrip.business.pic.edit.stickerv2.model.StickerItemPropertyTextModel;
import ctrip.business.pic.edit.stickerv2.templates.StickerImageTemplateView;
import ctrip.business.pic.edit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.business.pic.edit.stickerv2.templates.StickerText17TemplateView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 编辑图片 - stickers v2 相关功能帮助类
 */
public class CTImageEditStickerV2Helper {
    /**
     * allStickersV2 is owned by the image edit view; this helper adds to it, removes from it and
     * clears it, so it must mirror what sits in the container.
     */
    private CTImageEditView mImageEditView;
    private FrameLayout     mStickerV2ContainerView;

    public CTImageEditStickerV2Helper(CTImageEditView imageEditView, FrameLayout stickerV2ContainerView) {
        mImageEditView = imageEditView;
        mStickerV2ContainerView = stickerV2ContainerView;
    }

    /**
     * 获取stickerItemModel数据：清空文本（text_h_main_sub_7 除外），再用属性数据中的文本填充
     */
    private StickerItemModel getStickerItemModelData(StickerItemModel stickerItemModel, StickerItemPropertyModel stickerItemPropertyModel) {
        // Mutates the passed model in place and returns the same instance. Property texts are
        // matched by index. If the property list is shorter, missing or of another type, the
        // exception is caught and that text keeps its cleared value. For example, 3 model texts
        // with 2 property texts leaves the third as "" (its default for text_h_main_sub_7).
        if (stickerItemModel != null && stickerItemModel.getTexts() != null) {
            for (int textsIndex = 0; textsIndex < stickerItemModel.getTexts().size(); textsIndex++) {
                if (!"text_h_main_sub_7".equals(stickerItemModel.getType())) {
                    stickerItemModel.getTexts().get(textsIndex).setText("");
                }

                if (stickerItemPropertyModel != null) {
                    try {
                        StickerItemPropertyTextModel stickerItemPropertyTextModel = (StickerItemPropertyTextModel) stickerItemPropertyModel.getTexts().get(textsIndex);
                        if (stickerItemPropertyTextModel != null) {
                            stickerItemModel.getTexts().get(textsIndex).setText(stickerItemPropertyTextModel.getText());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stickerItemModel;
    }

    /**
     * Only the text-17 and image templates return false; they get the model's fixed pixel size,
     * and every other template wraps its content.
     */
    private boolean isNeedExtendSize(final StickerTemplateBaseView templateView) {
        if (templateView instanceof StickerText17TemplateView) {
            return false;
        } else if (templateView instanceof StickerImageTemplateView) {
            return false;
        }
        return true;
    }

    private boolean canRotation(StickerItemModel stickerItemModel) {
        return true;
    }

    /**
     * The view is removed from the shared list first, then detached from whatever parent holds it,
     * which is assumed to be a ViewGroup.
     */
    private void onRemoveSticker(final View view) {
        mImageEditView.allStickersV2.remove(view);

        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public void addStickerV2(StickerTemplateBaseView templateView, StickerItemModel stickerItemModel, StickerItemPropertyModel stickerItemPropertyModel, Map logMap) {

        // Nothing is added and the edit mode is left unchanged when either argument is null.
        if (stickerItemModel == null || templateView == null) {
            return;
        }

        boolean isNeedExtendSize = isNeedExtendSize(templateView);
        boolean isNeedRotation = canRotation(stickerItemModel);

        // toPX returns 0 for non-positive sizes, which the next two lines turn into WRAP_CONTENT.
        int originW = toPX(stickerItemModel.getWidth());
        int originH = toPX(stickerItemModel.getHeight());

        originW = originW > 0 ? originW : ViewGroup.LayoutParams.WRAP_CONTENT;
        originH = originH > 0 ? originH : ViewGroup.LayoutParams.WRAP_CONTENT;

        // The template must hold its data before the wrapper asks for it as content in
        // onCreateContentView.
        templateView.setData(getStickerItemModelData(stickerItemModel, stickerItemPropertyModel));

        // Copies that the anonymous subclass below can capture.
        int finalOriginW = originW;
        int finalOriginH = originH;
        final CTImageEditEditStickerV2View stickerView = new CTImageEditEditStickerV2View(mImageEditView.getContext()) {
            @Override
            public RectF getImageFrame() {
                return mImageEditView.getImageEditHelper().getFrame();
            }

            @Override
            public View onCreateContentView(Context context) {
                return templateView;
            }

            @Override
            protected ViewGroup.LayoutParams getContentLayoutParams() {
                if (isNeedExtendSize) {
                    return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    return new ViewGroup.LayoutParams(finalOriginW, finalOriginH);
                }
            }

            @Override
            protected StickerItemModel getStickerItemModel() {
                return stickerItemModel;
            }

            @Override
            protected boolean canRotation() {
                return isNeedRotation;
            }
        };
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without both percentages the sticker is centred. With them, no gravity is set and
        // placement is left to setPropertyShow.
        if (stickerItemPropertyModel == null || stickerItemPropertyModel.getPercentX() == null || stickerItemPropertyModel.getPercentY() == null) {
            lp.gravity = Gravity.CENTER;
        }
        stickerView.setLayoutParams(lp);
        boolean isShowOnAdd = true;
        if (stickerItemPropertyModel != null) {
            // Restoring from saved properties stops here, before anything is added, if any of the
            // sticker's resources are not downloaded yet.
            if (!ResourcesDownLoadManager.checkIsAllDownLoad(StickerListAdapter.getResourceSet(stickerItemModel))) {
                return;
            }

            // A restored sticker is added invisible and revealed after its first layout pass, when
            // its stored properties are applied. It is not shown as selected.
            isShowOnAdd = false;
            stickerView.setAlpha(0);
            mStickerV2ContainerView.addView(stickerView);

            stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 避免循环调用
                    stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    stickerView.setAlpha(1);
                    stickerView.setPropertyShow(stickerItemPropertyModel);
                }
            });
        } else {
            // A new sticker deselects every existing one before being added; it is shown as
            // selected at the end of this method.
            setAllStickersV2Dismiss();
            mStickerV2ContainerView.addView(stickerView);
        }
        // Restored and new stickers both join the list in add order, which
        // getStickersV2PropertyData follows.
        mImageEditView.allStickersV2.add(stickerView);
        stickerView.registerCallback(new CTImageEditStickerV2Portrait.Callback() {
            @Override
            public <V extends View & CTImageEditEditStickerV2> void onShowing(V v) {
                // Callbacks are posted to the UI thread because they touch views.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 显示时，需要隐藏其他StickerV2
                        setOtherStickersV2Dismiss(v);
                        templateView.onShowing();
                    }
                });
            }

            @Override
            public <V extends View & CTImageEditEditStickerV2> void onDismiss(V v, boolean outsideClick) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        templateView.onDismiss();
                    }
                });
            }

            @Override
            public boolean isShowing() {
                return stickerView.isShowing();
            }

            @Override
            public <V extends View & CTImageEditEditStickerV2> boolean onRemove(V v) {
                // Removal unregisters this callback and logs the deletion with the same logMap
                // given at add time.
                onRemoveSticker(v);
                ((CTImageEditStickerV2Portrait) v).unregisterCallback(this);
                MultipleImagesEditLogUtil.stickerItemDeleteLog(logMap);
                return true;
            }

            @Override
            public void onScale() {
                MultipleImagesEditLogUtil.stickerItemAdjustLog(logMap);
            }
        });
        // While the template's edit dialog is open, the top menu is hidden and this sticker is
        // deselected.
        templateView.setOnStickerTemplateViewListener(new StickerTemplateBaseView.onStickerTemplateViewListener() {
            @Override
            public void onEditDialogShow() {
                whenEditDialogShow();
                // 编辑文本编辑dialog时，铺开显示，去除所有选中
                stickerView.dismiss();
            }

            @Override
            public void onEditDialogDismiss() {
                whenEditDialogDismiss();
            }
        });

        if (isShowOnAdd) {
            stickerView.show();
        }

        // Every add that gets past the early returns switches the editor into sticker mode.
        mImageEditView.setMode(CTImageEditMode.STICKER);
    }

    /**
     * Stickers whose property is null are skipped, so the result can be shorter than the sticker
     * list.
     */
    public ArrayList<StickerItemPropertyModel> getStickersV2PropertyData() {
        ArrayList<StickerItemPropertyModel> propertyModels = new ArrayList<>();
        for (CTImageEditEditStickerV2View stickerView : mImageEditView.allStickersV2) {
            StickerItemPropertyModel stickerItemProperty = stickerView.getStickerItemProperty();
            if (stickerItemProperty != null) {
                propertyModels.add(stickerItemProperty);
            }
        }
        return propertyModels;
    }

    /**
     * Clears every child of the container, then the list, so both end up empty together.
     */
    public void removeAllStickerV2View() {
        mStickerV2ContainerView.removeAllViews();
        mImageEditView.allStickersV2.clear();
    }

    /**
     * Returns true if at least one sticker was showing and got dismissed, letting callers tell
     * whether anything was deselected.
     */
    public boolean setAllStickersV2Dismiss() {
        boolean isDismissView = false;
        for (CTImageEditEditStickerV2View portrait : mImageEditView.allStickersV2) {
            if (portrait.isShowing()) {
                // 选中项需要dismiss
                isDismissView = true;
                portrait.dismiss();
            }
        }
        return isDismissView;
    }

    public void setOtherStickersV2Dismiss(View showingView) {
        for (CTImageEditEditStickerV2View portrait : mImageEditView.allStickersV2) {
            // Compared by reference, so only the exact showing instance is spared.
            if (showingView != portrait && portrait.isShowing()) {
                portrait.dismiss();
            }
        }
    }

    /**
     * The model size is halved before the dip-to-pixel conversion. For example, 200 becomes 100
     * dip, then pixels; 0 or less returns 0.
     */
    private static int toPX(float dip) {
        if (dip <= 0) {
            return 0;
        }
        dip = dip / 2f;
        return DeviceUtil.getPixelFromDip(dip);
    }

    public void whenEditDialogShow() {
        // Has an effect only when the view's context is a CTMultipleImagesEditActivity; in other
        // hosts it does nothing.
        if (mImageEditView.getContext() instanceof CTMultipleImagesEditActivity) {
            ((CTMultipleImagesEditActivity) mImageEditView.getContext()).setTopMenuViewVisibility(false);
        }
    }

    public void whenEditDialogDismiss() {
        if (mImageEditView.getContext() instanceof CTMultipleImagesEditActivity) {
            ((CTMultipleImagesEditActivity) mImageEditView.getContext()).setTopMenuViewVisibility(true);
        }
    }

}
