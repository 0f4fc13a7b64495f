/*
 * Robolectric tests, with native graphics, for several picture features hosted by a
 * CTMultipleImagesEditActivity. They cover oversized-image inspection through ImageInspectUtils
 * and its analytics events, the text edit dialog, the sticker v2 helper of the edit view, the
 * Flutter album plugin's three selection modes, and the Flutter video player's full-screen path.
 * setUp registers an ImageInspect mobile config before the activity starts, and the inspection
 * thresholds below follow from it. Analytics assertions read UBTMobileAgent.events() and compare
 * counts before and after an action rather than totals.
 */
package ctrip.business.pic.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import ctrip.android.commoncomponent.R;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.gallery.GalleryDetailActivity;
import ctrip.business.imageloader.BadImageDrawable;
import ctrip.business.imageloader.imageinspect.ImageInspectUtils;
import ctrip.business.pic.album.AlbumPickerActivity;
import ctrip.business.pic.edit.imagesedit.CTMultipleImagesEditActivity;
import ctrip.business.pic.edit.resources.download.ResourcesDownLoadManager;
import ctrip.business.pic.edit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.business.pic.edit.stickerv2.model.StickerItemModel;
import ctrip.business.pic.edit.stickerv2.model.StickerItemPropertyModel;
import ctrip.business.pic.edit.stickerv2.model.StickerItemTextModel;
import ctrip.business.pic.edit.stickerv2.templates.StickerImageTemplateView;
import ctrip.business.pic.edit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.business.plugin.flutter.FlutterAlbumPlugin;
import ctrip.business.plugin.flutter.FlutterTripVideoPlayerViewManager;

import io.flutter.plugin.common.MethodChannel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native mode makes Robolectric run real Android graphics rather than shadowed stubs, so drawables
 * and bitmaps behave as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturePagesTest {
    /**
     * The host activity is created once per test in setUp; picker is replaced by each openAlbum
     * call.
     */
    private CTMultipleImagesEditActivity activity;
    private Activity picker;

    @Before
    public void setUp() {
        // With ratio 3, an image whose pixel area is more than three times its view's area counts
        // as oversized: 601x450 on 300x300 gives 270450/90000, about 3.005, while 600x450 gives
        // exactly 3.0.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("ImageInspect",
                "{\"enable\":true,\"ratio\":3,\"minImageWidth\":100,\"minImageHeight\":100,\"repeatCacheMaxSize\":50}");
        activity = Robolectric.buildActivity(CTMultipleImagesEditActivity.class).setup().get();
        idle();
    }

    /**
     * Advances looper time by 100 ms, so work posted with a delay up to that runs too.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<Object[]> events(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] e : UBTMobileAgent.events()) {
            if (name.equals(e[1])) {
                found.add(e);
            }
        }
        return found;
    }

    /**
     * Assumes each matching event stores an Object[] at index 2 whose element 1 is the tag map;
     * any other shape throws ClassCastException.
     */
    private static Map<?, ?> lastTags(String name) {
        List<Object[]> found = events(name);
        return (Map<?, ?>) ((Object[]) found.get(found.size() - 1)[2])[1];
    }

    /**
     * The fake ImageInfo reports the given size, and the request carries a start page id parameter
     * that comes back as the "pageid" tag. The holder is returned so marked() can check whether
     * inspection decorated it.
     */
    private DraweeHolder<GenericDraweeHierarchy> inspect(String url, int w, int h, ImageView view) {
        DraweeHolder<GenericDraweeHierarchy> holder = DraweeHolder.create(new GenericDraweeHierarchy(new ColorDrawable(Color.GRAY)), activity);
        ImageInfo info = new ImageInfo() {
            @Override
            public int getWidth() {
                return w;
            }

            @Override
            public int getHeight() {
                return h;
            }
        };
        ImageInspectUtils.inspectImage(info, new ImageRequest(url, Collections.singletonMap("_ubt_start_pageid", "10650")), view, url, holder);
        return holder;
    }

    /**
     * layout() gives the view a size without a parent, so inspection can compare sizes at once; an
     * unlaid view has size 0.
     */
    private ImageView laidOut(int w, int h) {
        ImageView view = new ImageView(activity);
        view.layout(0, 0, w, h);
        return view;
    }

    /**
     * Marked means the top-level drawable is a LayerDrawable whose layer at index 1 is a
     * BadImageDrawable.
     */
    private static boolean marked(DraweeHolder<?> holder) {
        Drawable top = holder.getTopLevelDrawable();
        return top instanceof LayerDrawable && ((LayerDrawable) top).getDrawable(1) instanceof BadImageDrawable;
    }

    @Test
    public void inspectImageReportsAndMarksOversizedImagesOnly() {
        int v2 = events("o_image_inspect_v2").size();
        DraweeHolder<?> big = inspect("https://img.example/big.jpg", 1080, 1080, laidOut(300, 300));
        assertEquals(v2 + 1, events("o_image_inspect_v2").size());
        // 1080x1080 on 300x300 is 1166400/90000 = 12.96, so the reported ratio is rounded; 12.96
        // itself would miss the 0.001 tolerance around 13.0.
        assertEquals(13.0f, ((Number) lastTags("o_image_inspect_v2").get("ratio")).floatValue(), 0.001f);
        assertEquals("10650", lastTags("o_image_inspect_v2").get("pageid"));
        assertTrue(marked(big));

        // A same-size image is neither marked nor logged.
        assertFalse(marked(inspect("https://img.example/fit.jpg", 300, 300, laidOut(300, 300))));
        assertEquals(v2 + 1, events("o_image_inspect_v2").size());

        // A gif URL is logged under its own event name.
        int gif = events("o_image_inspect_gif").size();
        inspect("https://img.example/anim.gif", 1080, 1080, laidOut(300, 300));
        assertEquals(gif + 1, events("o_image_inspect_gif").size());

        // For a view not yet laid out, inspection waits until pre-draw: after layout at 200x200
        // the image is 29.16 times the view, so it is logged with inspectWhere 1 and marked.
        ImageView later = new ImageView(activity);
        DraweeHolder<?> preDraw = inspect("https://img.example/later.jpg", 1080, 1080, later);
        later.layout(0, 0, 200, 200);
        later.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, lastTags("o_image_inspect_v2").get("inspectWhere"));
        assertTrue(marked(preDraw));
    }

    @Test
    public void inspectionThresholdsAndCrnCheck() {
        int v2 = events("o_image_inspect_v2").size();
        inspect("https://img.example/three.jpg", 600, 450, laidOut(300, 300));
        assertEquals(v2, events("o_image_inspect_v2").size());
        inspect("https://img.example/over.jpg", 601, 450, laidOut(300, 300));
        assertEquals(v2 + 1, events("o_image_inspect_v2").size());
        // The same URL again adds no event; it was already reported once.
        inspect("https://img.example/over.jpg", 601, 450, laidOut(300, 300));
        assertEquals(v2 + 1, events("o_image_inspect_v2").size());

        // Only the fourth argument differs between the first two calls: 99 is rejected, 100
        // accepted. Repeating the accepted URL with the same page is rejected, while a different
        // page is accepted again.
        assertFalse(ImageInspectUtils.isNeedToLogCRNCheckData("https://img.example/narrow.jpg", 20f, "p1", 99, 3000, 10, 10));
        assertTrue(ImageInspectUtils.isNeedToLogCRNCheckData("https://img.example/wide.jpg", 20f, "p1", 100, 3000, 10, 10));
        assertFalse(ImageInspectUtils.isNeedToLogCRNCheckData("https://img.example/wide.jpg", 20f, "p1", 100, 3000, 10, 10));
        assertTrue(ImageInspectUtils.isNeedToLogCRNCheckData("https://img.example/wide.jpg", 20f, "p2", 100, 3000, 10, 10));
    }

    @Test
    public void textDialogHandsTheTextToTheCallback() {
        List<CTImageEditText> texts = new ArrayList<>();
        // The callback receives the edited text with the original color, and the finish button
        // dismisses the dialog.
        CTImageEditTextEditDialog dialog = new CTImageEditTextEditDialog(activity, texts::add);
        dialog.setText(new CTImageEditText("Noodles", Color.WHITE));
        dialog.show();
        idle();
        EditText edit = dialog.findViewById(R.id.edit_img_text_dialog_edittext);
        assertEquals("Noodles", edit.getText().toString());
        assertEquals("请输入文字", edit.getHint().toString());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);

        edit.setText("Dumplings");
        dialog.findViewById(R.id.edit_img_text_dialog_finish).performClick();
        assertEquals("Dumplings", texts.get(0).getText());
        assertEquals(Color.WHITE, texts.get(0).getColor());
        assertFalse(dialog.isShowing());

        // reset() clears the text that was set before it; finishing with the field empty yields a
        // null text, not an empty string.
        dialog.setText(new CTImageEditText("Old", Color.WHITE));
        dialog.reset();
        dialog.show();
        idle();
        assertEquals("", edit.getText().toString());
        dialog.findViewById(R.id.edit_img_text_dialog_finish).performClick();
        assertNull(texts.get(1).getText());
    }

    /**
     * A sticker of type "text_1" with a single text line.
     */
    private static StickerItemModel textSticker(String text) {
        StickerItemModel model = new StickerItemModel();
        model.type = "text_1";
        StickerItemTextModel line = new StickerItemTextModel();
        line.setText(text);
        model.texts = new ArrayList<>(Arrays.asList(line));
        return model;
    }

    @Test
    public void stickerHelperAddsRestoresRemovesAndEditsStickers() throws Exception {
        // The stickers' views live in the edit view's child at index 1.
        CTImageEditView editView = activity.findViewById(R.id.pic_edit_image_view);
        CTImageEditStickerV2Helper helper = editView.getStickerV2Helper();
        FrameLayout container = (FrameLayout) editView.getChildAt(1);
        Map<String, String> logMap = new HashMap<>(Collections.singletonMap("sticker", "s1"));
        StickerTemplateBaseView firstTemplate = new StickerTemplateBaseView(activity);
        helper.addStickerV2(firstTemplate, textSticker("Hi"), null, logMap);
        idle();
        CTImageEditEditStickerV2View first = (CTImageEditEditStickerV2View) container.getChildAt(0);
        assertTrue(first.isShowing());
        // Adding a sticker with no saved property switches the editor to STICKER mode and places
        // the sticker at the centre (0.5, 0.5).
        assertEquals(CTImageEditMode.STICKER, editView.getMode());
        StickerItemPropertyModel placed = helper.getStickersV2PropertyData().get(0);
        assertEquals(0.5f, placed.getPercentX(), 0.01f);
        assertEquals(0.5f, placed.getPercentY(), 0.01f);

        helper.addStickerV2(new StickerTemplateBaseView(activity), textSticker("Two"), null, logMap);
        idle();
        CTImageEditEditStickerV2View second = (CTImageEditEditStickerV2View) container.getChildAt(1);
        // Adding a second sticker hides the first, so only the newest one is showing.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        StickerItemModel image = new StickerItemModel();
        image.type = "image";
        image.width = 120;
        image.height = 120;
        image.imageUrl = "https://res.example/sticker/star.png";
        StickerItemPropertyModel saved = new StickerItemPropertyModel();
        saved.percentX = 0.25f;
        saved.percentY = 0.75f;
        helper.addStickerV2(new StickerImageTemplateView(activity), image, saved, logMap);
        // While the image file is not yet on disk, adding the image sticker adds no view.
        assertEquals(2, container.getChildCount());
        File resource = ResourcesDownLoadManager.getLocalFile(image.imageUrl);
        resource.getParentFile().mkdirs();
        // Writing a bitmap at the local path for the image URL lets the next add succeed, and the
        // saved percentages are restored as given.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", resource);
        helper.addStickerV2(new StickerImageTemplateView(activity), image, saved, logMap);
        idle();
        assertEquals(3, helper.getStickersV2PropertyData().size());
        StickerItemPropertyModel restored = helper.getStickersV2PropertyData().get(2);
        assertEquals(0.25f, restored.getPercentX(), 0.01f);
        assertEquals(0.75f, restored.getPercentY(), 0.01f);

        int deletes = events("c_platform_image_edit_sticker_delete").size();
        // Removing a sticker logs one delete and drops both its view and its property entry;
        // scaling logs one adjust.
        second.remove();
        assertEquals(deletes + 1, events("c_platform_image_edit_sticker_delete").size());
        assertEquals(2, container.getChildCount());
        assertEquals(2, helper.getStickersV2PropertyData().size());
        int adjusts = events("c_platform_image_edit_sticker_adjust").size();
        first.scaleBy(1.5f);
        assertEquals(adjusts + 1, events("c_platform_image_edit_sticker_adjust").size());

        first.show();
        idle();
        // Clicking the first child of the text template opens the text dialog, hides the top menu
        // and hides the sticker frame. Finishing the dialog brings the menu back and writes the
        // new text into property entry 0.
        firstTemplate.getChildAt(0).performClick();
        idle();
        View topMenu = activity.findViewById(R.id.pic_edit_top_menu);
        assertEquals(View.GONE, topMenu.getVisibility());
        assertFalse(first.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_img_text_dialog_edittext)).setText("Menu");
        dialog.findViewById(R.id.edit_img_text_dialog_finish).performClick();
        idle();
        assertEquals(View.VISIBLE, topMenu.getVisibility());
        assertEquals("Menu", helper.getStickersV2PropertyData().get(0).getTexts().get(0).getText());

        first.show();
        idle();
        // Returns true only while some sticker was showing, so a second call returns false.
        assertTrue(helper.setAllStickersV2Dismiss());
        assertFalse(helper.setAllStickersV2Dismiss());
        helper.removeAllStickerV2View();
        assertEquals(0, container.getChildCount());
        assertTrue(helper.getStickersV2PropertyData().isEmpty());
    }

    /**
     * Collects success values in order; error and notImplemented fail the test immediately.
     */
    private static class Answers implements MethodChannel.Result {
        final List<Object> values = new ArrayList<>();

        @Override
        public void success(Object result) {
            values.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            throw new AssertionError(errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("notImplemented");
        }
    }

    /**
     * The plugin starts AlbumPickerActivity from the host with a two-item limit, and that picker
     * starts the content chooser for a result. The chooser intent is returned so a test can answer
     * through receiveResult on picker.
     */
    private ShadowActivity.IntentForResult openAlbum(String method, Answers answers) throws Exception {
        new FlutterAlbumPlugin().onMethodCall(activity, null, method, new JSONObject("{\"maxPhotoCount\":2}"), answers);
        Intent album = shadowOf(activity).getNextStartedActivity();
        picker = Robolectric.buildActivity(AlbumPickerActivity.class, album).setup().get();
        return shadowOf(picker).getNextStartedActivityForResult();
    }

    @Test
    public void flutterPhotoPluginOpensTheAlbumInItsModeAndAnswersWithTheChoice() throws Exception {
        File dir = activity.getFilesDir();
        File a = new File(dir, "a.jpg");
        File b = new File(dir, "b.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", a);
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", b);
        File clip = new File(dir, "clip.mp4");
        // A small byte file named clip.mp4 serves as the video choice.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});

        Answers answers = new Answers();
        ShadowActivity.IntentForResult pick = openAlbum("selectImage", answers);
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clipData = ClipData.newRawUri("", Uri.fromFile(a));
        clipData.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent chosen = new Intent();
        chosen.setClipData(clipData);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        JSONObject images = (JSONObject) answers.values.get(0);
        assertEquals(2, images.getJSONArray("images").length());
        assertEquals(a.getPath(), images.getJSONArray("images").getJSONObject(0).getString("imagePath"));
        assertEquals(64, images.getJSONArray("images").getJSONObject(0).getInt("width"));

        pick = openAlbum("selectVideo", answers);
        assertEquals("video/*", pick.intent.getType());
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals(clip.getPath(), ((JSONObject) answers.values.get(1)).getJSONObject("video").getString("videoPath"));

        pick = openAlbum("selectImageAndVideo", answers);
        // Mixed mode lists both MIME types, and a video choice is answered under "video".
        assertEquals(Arrays.asList("image/*", "video/*"), Arrays.asList(pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals(clip.getPath(), ((JSONObject) answers.values.get(2)).getJSONObject("video").getString("videoPath"));

        // closing the picker without a choice still answers, with null
        pick = openAlbum("selectImage", answers);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(4, answers.values.size());
        assertNull(answers.values.get(3));
    }

    @Test
    public void openFullScreenGoesToAHandlerOrTheGalleryPage() {
        // The manager is a singleton, so a handler left registered would affect later callers; the
        // finally block removes it.
        FlutterTripVideoPlayerViewManager manager = FlutterTripVideoPlayerViewManager.getInstance();
        String url = "https://video.example/dish.mp4";
        // With no handler, full screen opens GalleryDetailActivity, which shows the URL and a
        // "1/1" counter, so two matching views are found.
        manager.openFullScreen(activity, "ev1", url, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), intent.getComponent().getClassName());
        GalleryDetailActivity page = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(shown, url, View.FIND_VIEWS_WITH_TEXT);
        page.getWindow().getDecorView().findViewsWithText(shown, "1/1", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, shown.size());

        List<String> handled = new ArrayList<>();
        FlutterTripVideoPlayerViewManager.IHandlerFullScreen handler = (eventCode, videoUrl) -> handled.add(eventCode + " " + videoUrl);
        manager.addFullScreenHandler(handler);
        try {
            // With a handler registered, the handler receives the event code and URL, and no
            // activity is started.
            manager.openFullScreen(activity, "ev2", url, null);
        } finally {
            manager.removeFullScreenHandler(handler);
        }
        assertEquals(Collections.singletonList("ev2 " + url), handled);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
