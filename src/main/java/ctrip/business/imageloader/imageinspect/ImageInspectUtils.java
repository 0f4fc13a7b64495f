/*
 * Finds images decoded at many more pixels than their view shows, reports them as metrics and can
 * mark them on screen. The static initializer reads the "ImageInspect" config once at class load.
 * When that config is missing, unparsable or disabled, checkConfig fails and each public entry
 * returns at once. inspectImage compares the image area with the view area, waiting for a pre-draw
 * pass if the view has no size yet. Each image over the threshold gets a view-id chain, goes
 * through every policy in sendInspectUbt before a metric is logged, and may get a warning overlay.
 */
package ctrip.business.imageloader.imageinspect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.imageloader.BadImageDrawable;
import ctrip.business.imageloader.util.LogDelegateUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageInspectUtils {

    private static final String TAG = "CtripImageLoader_ImageInspectUtils";

    /**
     * Policies run in the order added, SmallPixelPolicy first, and the first false stops the loop;
     * so RepeatPolicy only records a URL that SmallPixelPolicy has let through.
     */
    private static final List<ImageInspectUbtPolicy> imageInspectUbtPolicyList = new ArrayList<>();

    /**
     * Stays null when the config is absent or parsing throws, and checkConfig then reports
     * inspection as off.
     */
    private static ImageInspectConfigModel configModel;

    private static boolean checkConfig() {
        return configModel != null && configModel.isEnable();
    }

    static {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageInspect");
            if (mobileConfigModel != null && mobileConfigModel.configContent != null) {
                configModel = JsonUtils.parse(mobileConfigModel.configContent, ImageInspectConfigModel.class);
                // Policies are registered only when the parsed config is enabled, so the list is
                // empty whenever checks are off.
                if (checkConfig()) {
                    imageInspectUbtPolicyList.add(new SmallPixelPolicy(configModel));
                    imageInspectUbtPolicyList.add(new RepeatPolicy(configModel));
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged; the class still loads, with inspection off if
            // configModel was not set.
            LogUtil.e(TAG, e);
        }
    }

    /**
     * A positive id is written in hex (26 becomes "1a") and ends the walk, since that view can be
     * found by id. Other ids are written in decimal ("-1") and the walk continues to the parent.
     * Recursion stops when the parent is not a View, such as the root of the window.
     */
    private static void findParentViewInfo(View view, ImageInspectBean.ViewNode node) {
        if (view == null) return;
        int id = view.getId();
        node.setViewId(id > 0 ? Integer.toHexString(id) : (id + ""));
        node.setViewType(view.getClass().getSimpleName());
        if (id > 0) {
            return;
        }

        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            ImageInspectBean.ViewNode viewNode = new ImageInspectBean.ViewNode();
            node.setParent(viewNode);
            findParentViewInfo((View) parent, viewNode);
        }
    }

    /**
     * Returns the head node, which describes the image view itself; its parents hang off it.
     */
    private static ImageInspectBean.ViewNode flowView(ImageView view) {
        if (view == null) return null;
        ImageInspectBean.ViewNode node = new ImageInspectBean.ViewNode();
        findParentViewInfo(view, node);
        return node;
    }

    /**
     * A width or height of 0 or 1 is taken to mean the view has not been laid out.
     */
    private static final int MIN_VIEW_SIZE_IGNORE = 1;

    /**
     * Needs non-null imageInfo, imageRequest and view once config is enabled, since all three are
     * dereferenced without checks.
     */
    public static void inspectImage(final ImageInfo imageInfo, ImageRequest imageRequest, final ImageView view, final String url, final DraweeHolder draweeHolder) {
        if (!checkConfig()) {
            return;
        }
        final double ratio = configModel.getRatio();
        Map<String, String> extra = imageRequest.getUbtData();
        //获取pageid
        final String from = extra == null || !extra.containsKey("_ubt_start_pageid") ? "" : extra.get("_ubt_start_pageid");

        final int imageWidth = imageInfo.getWidth();
        final int imageHeight = imageInfo.getHeight();
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        if (viewWidth > MIN_VIEW_SIZE_IGNORE && viewHeight > MIN_VIEW_SIZE_IGNORE) {
            // Example: a 1000x1000 image in a 200x200 view gives 1,000,000 / 40,000 = 25, which is
            // above the default 3, so it is reported.
            float realRatio = ((float) (imageWidth * imageHeight)) / (viewWidth * viewHeight);
            if (realRatio > ratio) {
                LogUtil.d(TAG, "1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                LogUtil.d(TAG, "from>" + from + "url> " + url + " imageInspectConfig configRation> " + ratio);
                LogUtil.d(TAG, "inspectImage image: w > " + imageWidth + " h >" + imageHeight + " targetView: w > " + viewWidth + " h >" + viewHeight + " realRatio > " + realRatio);
                LogUtil.d(TAG, "Biggggggggggg!!!!!!");
                ImageInspectBean.ViewNode node = flowView(view);
                // 0 marks a check made directly after load, with the view already sized.
                sendInspectUbt(url, realRatio, from, imageWidth, imageHeight, viewWidth, viewHeight, node, 0);
                showBigImageLayer(imageWidth, imageHeight, viewWidth, viewHeight, realRatio, draweeHolder, view);
            }
        } else {
            // view not laid out yet, check again before it is drawn
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int viewWidthNew = view.getWidth();
                    int viewHeightNew = view.getHeight();
                    float viewSize = viewWidthNew * viewHeightNew;
                    if (viewWidthNew > MIN_VIEW_SIZE_IGNORE && viewHeightNew > MIN_VIEW_SIZE_IGNORE && viewSize > 0) {
                        float realRatio = (imageWidth * imageHeight) / viewSize;
                        if (realRatio > ratio) {
                            LogUtil.d(TAG, "2>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                            LogUtil.d(TAG, "from>" + from + "url> " + url + " imageInspectConfig configRation> " + ratio);
                            LogUtil.d(TAG, "inspectImage image: w > " + imageWidth + " h >" + imageHeight + " targetView: w > " + viewWidthNew + " h >" + viewHeightNew + " realRatio > " + realRatio);
                            LogUtil.d(TAG, "Biggggggggggg!!!!!!");
                            ImageInspectBean.ViewNode node = flowView(view);
                            // 1 marks a check made later, from the pre-draw listener.
                            sendInspectUbt(url, realRatio, from, imageWidth, imageHeight, viewWidthNew, viewHeightNew, node, 1);
                            showBigImageLayer(imageWidth, imageHeight, viewWidthNew, viewHeightNew, realRatio, draweeHolder, view);
                        }
                        // Removed only once a usable size was seen, whether or not the image was
                        // reported, so each view is judged once.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // Returning true lets the current frame draw as normal.
                    return true;
                }
            });
        }
    }

    /**
     * Runs the same policy chain on caller-supplied sizes, without a view chain, and returns true
     * only if every policy passes. Because RepeatPolicy stores its key, a second call with the
     * same url and pageid returns false while the key is still cached.
     */
    public static boolean isNeedToLogCRNCheckData(String url, float ratio, String pageid, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        if (!checkConfig()) {
            return false;
        }
        ImageInspectBean bean = new ImageInspectBean(url, ratio, pageid, imageWidth, imageHeight, viewWidth, viewHeight);
        for (ImageInspectUbtPolicy algorithm : imageInspectUbtPolicyList) {
            // 只要某一个策略返回false，则终止循环
            if (!algorithm.check(bean)) {
                LogUtil.d(TAG, "crn check false>>>>>>>>>>>>>>>" + algorithm.getClass().getSimpleName());
                LogUtil.d(TAG, "crn check false>" + bean);
                LogUtil.d(TAG, "crn check false>" + configModel);
                return false;
            }
        }
        return true;
    }

    /**
     * The bean's ratio is the rounded value, and that is what the policies check and what the
     * metric carries.
     */
    private static void sendInspectUbt(String url, float ratio, String pageid, int imageWidth, int imageHeight, int viewWidth, int viewHeight, ImageInspectBean.ViewNode node, int inspectWhere) {
        ImageInspectBean bean = new ImageInspectBean(url, ratio, pageid, imageWidth, imageHeight, viewWidth, viewHeight, node);
        bean.setInspectWhere(inspectWhere);
        for (ImageInspectUbtPolicy algorithm : imageInspectUbtPolicyList) {
            // 只要某一个策略返回false，则终止循环
            if (!algorithm.check(bean)) {
                LogUtil.d(TAG, "check false>>>>>>>>>>>>>>>" + algorithm.getClass().getSimpleName());
                LogUtil.d(TAG, "check false>" + bean);
                LogUtil.d(TAG, "check false>" + configModel);
                return;
            }
        }
        // URLs ending in "gif" go to a separate metric name; both metrics use the same value and
        // tags.
        if (url.endsWith("gif")) {
            UBTLogUtil.logMetric("o_image_inspect_gif", bean.getRatio(), bean.formatMap());
        } else {
            UBTLogUtil.logMetric("o_image_inspect_v2", bean.getRatio(), bean.formatMap());
        }
    }

    /**
     * Skipped for release packages, and when the "imageInspect" flag in the "ConfigSetting"
     * preferences is false; the flag defaults to true.
     */
    private static void showBigImageLayer(int imageWidth, int imageHeight, int viewWidth, int viewHeight, float ratio, DraweeHolder draweeHolder, ImageView target) {
        //发包不用显示
        if (ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            return;
        }
        boolean isNeedToShowBigImageLayer = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).getBoolean("imageInspect", true);
        if (!isNeedToShowBigImageLayer) {
            return;
        }
        if (viewHeight > 0 && viewWidth > 0) {
            DraweeHierarchy hierarchy = draweeHolder.getHierarchy();
            // A generic hierarchy takes the badge as its overlay and keeps its own layers.
            // Otherwise the holder's top-level drawable and the badge are stacked in a
            // LayerDrawable, badge on top, and set on the target directly.
            if (hierarchy instanceof GenericDraweeHierarchy) {
                GenericDraweeHierarchy genericDraweeHierarchy = (GenericDraweeHierarchy) hierarchy;
                BadImageDrawable badImageDrawable = new BadImageDrawable(viewWidth, viewHeight, imageWidth, imageHeight, ratio);
                genericDraweeHierarchy.setOverlayImage(badImageDrawable);
            } else {
                Drawable baseDrawable = draweeHolder.getTopLevelDrawable();
                final BadImageDrawable badImageDrawable = new BadImageDrawable(viewWidth, viewHeight, imageWidth, imageHeight, ratio);
                Drawable[] layers = new Drawable[2];
                layers[0] = baseDrawable;
                layers[1] = badImageDrawable;

                LayerDrawable badImageLayerDrawable = new LayerDrawable(layers);
                target.setImageDrawable(badImageLayerDrawable);
            }
        } else {
            LogDelegateUtil.d(TAG, "view size illegal w>" + viewWidth + " h >" + viewHeight);
        }
    }

    /**
     * The Runnable runs later on the view's message queue, so it logs the view size as it is at
     * that time next to the original size.
     */
    private static void testGif(final ImageView view, final int originWidth, final int originHeight) {
        if (view == null) return;
        view.post(new Runnable() {
            @Override
            public void run() {
                int postWidth = view.getWidth();
                int postHeight = view.getHeight();
                Map<String, Object> map = new HashMap<>();
                map.put("originHeight", originHeight);
                map.put("originWidth", originWidth);
                map.put("postWidth", postWidth);
                map.put("postHeight", postHeight);
                UBTLogUtil.logDevTrace("o_image_inspect_gif_test", map);
            }
        });
    }
}
