/*
 * Drives the share sheet dialog fragment tagged "ShareDialog", the image dialog for
 * CTShareTypeBuildPic, the promo banner read from mobile config, and the privacy consent dialog.
 * Views inside these dialogs are found by id, laid out by hand so RecyclerViews create their
 * children, then clicked. Outcomes are read from started intents, toasts and the listener's
 * results. tearDown clears the "CTShareActivity" config so a promo entry set in one test does not
 * reach the next.
 */
package ctrip.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.business.share.CTShare.CTShareResult;
import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;

/** The share sheet, the image dialog, the promo banner and the privacy gate, reached through CTShare. */
@RunWith(RobolectricTestRunner.class)
public class CTShareTest extends CTShareTestBase {

    @After
    public void tearDown() {
        // An empty value replaces the promo JSON one test registers under this key.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("CTShareActivity", "");
    }

    private Dialog sheet() {
        // Idling first lets pending fragment transactions commit. A dismissed sheet therefore
        // reads as null, which tests use to assert that the sheet closed.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ShareDialog");
        return fragment == null ? null : fragment.getDialog();
    }

    private static <T extends View> T laidOut(T view) {
        // Measures 4000 px wide exactly and at most 2000 px tall, so the RecyclerView binds
        // children. Without layout, getChildCount is 0 and item throws.
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 4000, view.getMeasuredHeight());
        return view;
    }

    private static View item(ViewGroup list, CTShareType type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // equals is called on type, so children without a tag simply do not match. Only
            // children already laid out are searched.
            if (type.equals(list.getChildAt(i).getTag(R.id.share_type))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + type);
    }

    @Test
    public void commonShareSheetOffersTheDefaultChannelsAndSharesTheTappedOne() {
        new CTShare(activity, "food").doCommonShare(model(), listener);
        RecyclerView grid = laidOut((RecyclerView) sheet().findViewById(R.id.share_sdk_recycler_grid));
        // The grid shows exactly the default channel list.
        assertEquals(CTShareModel.initDefaultChannelTypes().size(), grid.getAdapter().getItemCount());
        item(grid, CTShareType.CTShareTypeSMS).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping a channel also dismisses the sheet.
        assertNull(sheet());
    }

    @Test
    public void missingConfigSourceOrItemListenerDoesNotCrash() {
        // The fragment is built directly with only shareTypes set, so no item listener exists. A
        // tap must neither crash nor start anything.
        CTShareDialog dialog = new CTShareDialog();
        Bundle args = new Bundle();
        args.putInt("shareTypes", CTShareType.CTShareTypeSMS.getValue());
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "ShareDialog");
        RecyclerView grid = laidOut((RecyclerView) sheet().findViewById(R.id.share_sdk_recycler_grid));
        item(grid, CTShareType.CTShareTypeSMS).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no config source, getPromoModel returns null and shows the not-initialized toast.
        CTShareConfig.getInstance().setShareConfigSource(null);
        assertNull(new CTShare(activity, "food").getPromoModel());
        assertEquals("分享未初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelButtonAndBackReportCancel() {
        CTShare share = new CTShare(activity, "food");
        share.doCommonShare(model(), listener);
        sheet().findViewById(R.id.share_sdk_cancel_btn1).performClick();
        // The second share is closed with back instead of the cancel button. Both closings report
        // the same cancel result, type and message.
        share.doCommonShare(model(), listener);
        sheet().onBackPressed();
        idle();
        assertEquals(2, results.size());
        for (Object[] result : results) {
            assertEquals(CTShareResult.CTShareResultCancel, result[0]);
            assertEquals(CTShareType.CTShareTypeCancel, result[1]);
            assertEquals("收起浮层", result[2]);
        }
        assertNull(sheet());
    }

    @Test
    public void customShareTakesTheModelPerChannelAndOffersCustomItemsAndTemplates() {
        List<CTShareType> asked = new ArrayList<>();
        CTShare share = new CTShare(activity, "food");
        CTShareCustomItem custom = new CTShareCustomItem();
        custom.customTitle = "Coupon";
        custom.customLink = "https://m.example.org/coupon";
        share.setCustomShare(new ArrayList<>(List.of(custom)));
        CTShareTemplateItem template = new CTShareTemplateItem();
        template.templateTitle = "Poster";
        template.templateLinkUrl = "https://m.example.org/poster";
        share.setTemplatesData(new ArrayList<>(List.of(template)));
        // The data source records each channel it is asked for, showing the model is fetched per
        // tap, not up front.
        CTShare.CTShareDataSourceListener data = type -> {
            asked.add(type);
            return model();
        };
        // Setting both the Custom and Template bits adds the custom item to the row and the
        // template list to the content area.
        int mask = CTShareType.CTShareTypeCustom.getValue() | CTShareType.CTShareTypeTemplate.getValue();

        share.doCustomShare(data, listener, mask);
        RecyclerView row = laidOut((RecyclerView) sheet().findViewById(R.id.share_sdk_recycler_horizontal));
        // The row holds the default channels plus the one custom item.
        assertEquals(CTShareModel.initDefaultChannelTypes().size() + 1, row.getAdapter().getItemCount());
        item(row, CTShareType.CTShareTypeCustom).performClick();
        idle();
        // Tapping the custom item opens customLink through H5Container.EXTRA_URL.
        assertEquals(custom.customLink, shadowOf(activity).getNextStartedActivity().getStringExtra(H5Container.EXTRA_URL));

        share.doCustomShare(data, listener, mask);
        LinearLayout widgets = sheet().findViewById(R.id.share_sdk_content_container);
        // The template list is the first child of the content container.
        RecyclerView templates = laidOut((RecyclerView) widgets.getChildAt(0));
        templates.getChildAt(0).performClick();
        idle();
        assertEquals(template.templateLinkUrl, shadowOf(activity).getNextStartedActivity().getStringExtra(H5Container.EXTRA_URL));

        assertEquals(List.of(CTShareType.CTShareTypeCustom, CTShareType.CTShareTypeTemplate), asked);
        assertEquals(CTShareResult.CTShareResultSuccess, results.get(0)[0]);
        assertEquals(CTShareType.CTShareTypeCustom, results.get(0)[1]);
        assertEquals(CTShareType.CTShareTypeTemplate, results.get(1)[1]);
    }

    @Test
    public void promoBannerOfTheBizCodeOpensItsDetailAndTopRightEntryHandsOverItsModel() throws Exception {
        File banner = new File(activity.getCacheDir(), "banner.jpg");
        CTUtil.saveMyBitmap(banner.getPath(), Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        // businesscode "hotel,food" includes "food", which matches this share. The "train" share
        // at the end gets no promo model.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("CTShareActivity", "{\"Prolist\":[{\"businesscode\":"
                + "\"hotel,food\",\"proId\":\"p1\",\"SharelayerImg\":\"" + banner.getPath() + "\",\"ShareboxImg\":\"\","
                + "\"ShareboxNote\":\"<b>10% off</b>\"}]}");
        List<String> topRight = new ArrayList<>();
        CTShare share = new CTShare(activity, "food");
        // With needShow set to 1, the top-right entry is shown, and its click hands over this
        // JSON.
        share.setTopRightClickListener("{\"needShow\":1,\"url\":\"https://m.example.org/report\"}", topRight::add);
        share.doCommonShare(model(), listener);

        View promo = sheet().findViewById(R.id.share_sdk_promo_btn);
        assertEquals(View.VISIBLE, promo.getVisibility());
        // The promo click listener appears only after the banner image finishes loading, so the
        // test polls for it.
        for (int i = 0; i < 300 && !promo.hasOnClickListeners(); i++) {
            sleep();
            idle();
        }
        promo.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.promo_content_html));
        ShadowDialog.getLatestDialog().dismiss();

        View entry = sheet().findViewById(R.id.llShareTopRight);
        assertEquals(View.VISIBLE, entry.getVisibility());
        // Clicking the entry passes the JSON to the callback and closes the sheet.
        entry.performClick();
        assertTrue(topRight.get(0).contains("\"needShow\":1"));
        assertTrue(topRight.get(0).contains("https://m.example.org/report"));
        assertNull(sheet());

        assertNull(new CTShare(activity, "train").getPromoModel());
    }

    @Test
    public void weiboInPrivacyModeAsksFirstAndDeclineSharesNothing() {
        // The info provider reports privacy-restricted mode, which makes CTShareTypeSinaWeibo ask
        // for consent first.
        FoundationLibConfig.init(activity, "5230", activity.getPackageName(), "1", "1", "1", "Ctrip", "8892",
                new RestrictedInfoProvider());
        CTShare share = new CTShare(activity, "food");
        share.doOneShare(model(), CTShareType.CTShareTypeSinaWeibo, listener);
        idle();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining starts nothing. The next share accepts, and that one reaches
        // WBSinaEntryActivity.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        share.doOneShare(model(), CTShareType.CTShareTypeSinaWeibo, listener);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(WBSinaEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buildPictureShowsTheImageWithItsOwnRowAndSavesToTheAlbum() {
        // MediaStore inserts are routed to AlbumProvider.
        Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Id 1 matches the URI AlbumProvider.insert returns, so the saved bytes land in album.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        CTShareModel model = new CTShareModel("Dinner", "Try this.", LINK, Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888));
        new CTShare(activity, "food").doOneShare(model, CTShareType.CTShareTypeBuildPic, listener);
        idle();
        // A bitmap model is written to a local file before the image dialog opens.
        assertTrue(new File(model.getImageUrl()).isFile());
        // The image dialog lives in the support fragment manager, unlike the share sheet.
        CTShareImageDialog dialog = (CTShareImageDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("CTShareImageDialog");
        RecyclerView row = laidOut((RecyclerView) dialog.getDialog().findViewById(R.id.share_sdk_image_recycler));
        // The row shows exactly five items.
        assertEquals(5, row.getAdapter().getItemCount());
        item(row, CTShareType.CTShareTypeBuildPic).performClick();
        // The toast text and the listener message differ, so the two are checked separately.
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        assertEquals(CTShareResult.CTShareResultSuccess, results.get(0)[0]);
        assertEquals("已保存到相册", results.get(0)[2]);
        assertEquals("image/jpeg", AlbumProvider.inserted.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // Every byte of the model's file is written to the album.
        assertEquals(new File(model.getImageUrl()).length(), album.size());
        idle();
        // After saving, the dialog is removed once the looper runs.
        assertFalse(dialog.isAdded());
    }

    /** The system picture collection, which Robolectric does not have. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * Holds the values from the most recent insert, for the MIME type check. It is static
         * because the test cannot reach the provider instance.
         */
        static ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Always returns id 1, the id the test registered an output stream for.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No rows are needed here, so query returns null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Reports privacy-restricted mode for the consent test. Every other getter returns an empty
     * string.
     */
    private static class RestrictedInfoProvider extends BaseInfoProvider {
        @Override
        public boolean getPrivacyRestrictedMode() {
            return true;
        }

        @Override
        public String getClientID() {
            return "";
        }

        @Override
        public String getDeviceId() {
            return "";
        }

        @Override
        public String getUserSAuth() {
            return "";
        }

        @Override
        public String getFcmPushToken() {
            return "";
        }

        @Override
        public String getPushToken() {
            return "";
        }

        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public String getUserAuth() {
            return "";
        }

        @Override
        public String getLocale() {
            return "";
        }
    }
}
