/*
 * Runs each share channel end to end through CTShare.doOneShare on a Robolectric activity. It then
 * checks the next started intent, the clipboard, toasts and the entries the shared listener
 * collected. A channel sees its app only after install registers that package. Without it, the
 * CTShareTypeSinaWeibo path toasts and shares nothing. Tests that download a picture from the
 * local server poll with sleep and idle, because the load does not finish within one pass of the
 * main looper.
 */
package ctrip.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.trip.gourmet.wxapi.WXEntryActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ctrip.business.share.CTShare.CTShareResult;
import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaEntryActivity;

/** The share channels, reached through CTShare.doOneShare, and the result activities. */
@RunWith(RobolectricTestRunner.class)
public class CTShareChannelTest extends CTShareTestBase {

    /**
     * Makes packageName show as installed to this context's package manager for the rest of the
     * test. Both the PackageInfo and its ApplicationInfo carry the name.
     */
    static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Runs the main looper once after starting the share, so work it posts directly (intents,
     * clipboard, dialogs) is visible afterwards. Work that finishes on another thread needs
     * awaitStarted.
     */
    private void share(CTShareModel model, CTShareType type) {
        new CTShare(activity, "food").doOneShare(model, type, listener);
        idle();
    }

    /**
     * Each call consumes one recorded intent, so a second call returns the following one, or null.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the share to load its picture and start the next screen. */
    private Intent awaitStarted() {
        Intent intent = null;
        // Polls up to 300 times, 30 ms each, about 9 seconds in all. It sleeps before idling so a
        // picture load on another thread can post back first, and returns null if nothing starts
        // in that time.
        for (int i = 0; i < 300 && intent == null; i++) {
            sleep();
            idle();
            intent = nextStarted();
        }
        return intent;
    }

    @Test
    public void weChatShareGoesThroughTheSdkToWeChat() {
        // Without this package the WeChat path is not taken.
        install(activity, "com.tencent.mm");
        share(model(), CTShareType.CTShareTypeWeixinCircle);
        Intent sent = nextStarted();
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // LINK has no query, so the tracking guid is appended after "?".
        assertTrue(sent.getStringExtra("_wxwebpageobject_webpageUrl").startsWith(LINK + "?s_guid="));
        // CTShareTypeWeixinCircle maps to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The type is kept in a static field so the entry activity can report it when the response
        // arrives later.
        assertEquals(CTShareType.CTShareTypeWeixinCircle, ctrip.business.share.wxapi.WXBaseEntryActivity.shareTypeEnum);
    }

    @Test
    public void weChatEntryReportsEachResultCodeAndCloses() {
        // Each row holds an error code, the expected result and the expected toast. For the
        // failure rows, the listener message is resp.errStr rather than the toast text (see the
        // check below).
        Object[][] cases = {
                {BaseResp.ErrCode.ERR_OK, CTShareResult.CTShareResultSuccess, "分享成功"},
                {BaseResp.ErrCode.ERR_USER_CANCEL, CTShareResult.CTShareResultCancel, "分享已取消"},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, CTShareResult.CTShareResultFail, "auth denied"},
                {BaseResp.ErrCode.ERR_SENT_FAILED, CTShareResult.CTShareResultFail, "分享失败"}};
        install(activity, "com.tencent.mm");
        // Sharing first records CTShareTypeWeixinFriend, which every response in the loop must
        // report.
        share(model(), CTShareType.CTShareTypeWeixinFriend);
        for (Object[] c : cases) {
            // A fresh entry activity is used per case because each one finishes after onResp.
            WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = (Integer) c[0];
            // The message is unique per code, so a failure message can be matched exactly.
            resp.errStr = "err" + c[0];
            entry.onResp(resp);
            // Only the newest result belongs to this case; earlier ones stay in the list.
            Object[] result = results.get(results.size() - 1);
            assertEquals(c[1], result[0]);
            assertEquals(CTShareType.CTShareTypeWeixinFriend, result[1]);
            assertEquals(c[1] == CTShareResult.CTShareResultFail ? resp.errStr : c[2], result[2]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void weiboWithoutTheAppToastsAndSharesNothing() {
        // No package is installed here, so the entry activity must take its not-installed branch.
        share(model(), CTShareType.CTShareTypeSinaWeibo);
        Intent intent = nextStarted();
        assertEquals(WBSinaEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Splitting on "?" drops the guid query, leaving the message followed by the bare link.
        assertEquals("Try this. " + LINK, intent.getStringExtra(WBSinaEntryActivity.KEY_CONTENT).split("\\?")[0]);
        // Only create runs, and that alone already toasts, finishes and starts nothing.
        WBSinaEntryActivity entry = Robolectric.buildActivity(WBSinaEntryActivity.class, intent).create().get();
        assertEquals("未安装微博", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }

    @Test
    public void weiboWithTheAppSendsTheMessageAndReportsItsResult() {
        // This test builds the entry intent by hand instead of going through CTShare, so the
        // static listener is set directly.
        install(activity, "com.sina.weibo");
        File missing = new File(activity.getCacheDir(), "missing.jpg");
        WBSinaEntryActivity.shareResultListener = listener;
        Intent intent = new Intent(activity, WBSinaEntryActivity.class)
                .putExtra(WBSinaEntryActivity.KEY_CONTENT, "Try this.")
                .putExtra(WBSinaEntryActivity.KEY_URL, missing.getPath());
        ActivityController<WBSinaEntryActivity> controller = Robolectric.buildActivity(WBSinaEntryActivity.class, intent).setup();
        // The send to the app is not immediate, so the clock is advanced 600 ms before looking for
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Intent toWeibo = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        assertEquals(Intent.ACTION_SEND, toWeibo.getAction());
        assertEquals("Try this.", toWeibo.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(toWeibo.getByteArrayExtra("weibo_image_data"));
        // A result carrying _weibo_resp_errcode 0 reaches the listener as success.
        shadowOf(controller.get()).receiveResult(toWeibo, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals(CTShareResult.CTShareResultSuccess, results.get(0)[0]);
        assertEquals(CTShareType.CTShareTypeSinaWeibo, results.get(0)[1]);
    }

    @Test
    public void smsGoesToTheSmsAppAndItsAnswerReachesTheListener() {
        share(model(), CTShareType.CTShareTypeSMS);
        Intent intent = nextStarted();
        assertEquals(SMSEntryActivity.class.getName(), intent.getComponent().getClassName());
        SMSEntryActivity entry = Robolectric.buildActivity(SMSEntryActivity.class, intent).create().get();
        // The SMS entry starts ACTION_SENDTO for a result, with the message and the guid-tagged
        // link in sms_body.
        Intent sms = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Try this. " + LINK + "?s_guid="));
        // RESULT_OK counts as success even with null data, and the entry then finishes.
        shadowOf(entry).receiveResult(sms, Activity.RESULT_OK, null);
        assertEquals(CTShareResult.CTShareResultSuccess, results.get(0)[0]);
        assertEquals(CTShareType.CTShareTypeSMS, results.get(0)[1]);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void copyPutsTheTextWithItsLinkOnTheClipboard() {
        share(model(), CTShareType.CTShareTypeCopy);
        // The copy channel starts nothing and writes the text straight to the clipboard.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.startsWith("Try this. " + LINK + "?s_guid="));
    }

    @Test
    public void moreOpensTheSystemChooser() {
        share(model(), CTShareType.CTShareTypeOSMore);
        // The ACTION_SEND intent sits inside the chooser under EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try this. " + LINK));
    }

    @Test
    public void installedAppsDecideWhichButtonsShow() {
        CTShare share = new CTShare(activity, "food");
        // This is false before install and true after. CTShareTypeSMS reports true with no package
        // installed at all.
        assertFalse(share.isThirdAppInstallWithShareType(CTShareType.CTShareTypeWeixinFriend));
        install(activity, "com.tencent.mm");
        assertTrue(share.isThirdAppInstallWithShareType(CTShareType.CTShareTypeWeixinFriend));
        assertFalse(share.isThirdAppInstallWithShareType(CTShareType.CTShareTypeQQ));
        assertTrue(share.isThirdAppInstallWithShareType(CTShareType.CTShareTypeSMS));
    }

    @Test
    public void modelAppendsTheLinkForTextChannelsAndTagsCompanyLinks() {
        CTShareModel sms = model();
        String guid = sms.getGuid();
        // The URL has no query, giving LINK + "?s_guid=" + guid. The URL on the next line already
        // has "?b=1", so "&s_guid=" is appended instead.
        assertEquals(LINK + "?s_guid=" + guid, sms.getWebpageUrl());
        assertTrue(new CTShareModel("", "", "https://m.ctrip.com/a?b=1", (String) null).getWebpageUrl()
                .startsWith("https://m.ctrip.com/a?b=1&s_guid="));
        // These two short links and the example.org host come back unchanged, without a guid.
        assertEquals("http://t.ctrip.cn/x1", new CTShareModel("", "", "http://t.ctrip.cn/x1", (String) null).getWebpageUrl());
        assertEquals("http://t.cn/x1", new CTShareModel("", "", "http://t.cn/x1", (String) null).getWebpageUrl());
        assertEquals("https://example.org/x", new CTShareModel("", "", "https://example.org/x", (String) null).getWebpageUrl());

        // A handler is set on each model before formatWithShareType is called.
        sms.setHandler(new Handler(Looper.getMainLooper()));
        sms.formatWithShareType(activity, CTShareType.CTShareTypeSMS);
        // For SMS the link is appended to the message. For CTShareTypeWeixinFriend the message
        // stays as given.
        assertEquals("Try this. " + sms.getWebpageUrl(), sms.getMessage());
        CTShareModel weixin = model();
        weixin.setHandler(new Handler(Looper.getMainLooper()));
        weixin.formatWithShareType(activity, CTShareType.CTShareTypeWeixinFriend);
        assertEquals("Try this. ", weixin.getMessage());
    }

    @Test
    public void imageIsLoadedIntoTheShareFolderBeforeSharing() throws Exception {
        server.StubServer stub = server.StubServer.start(0);
        try {
            // A PNG icon from the app's own resources is served as the remote picture.
            byte[] png = java.nio.file.Files.readAllBytes(new File("src/main/res/drawable/share_sdk_icon_qq.png").toPath());
            stub.route("/dish.png", req -> server.StubServer.Response.bytes(png, "image/png"));
            // The route is "/dish.png", so url() ends with the slash that joins it.
            String url = stub.url() + "dish.png";
            CTShareModel model = new CTShareModel("Dinner", "Try this.", LINK, url);
            new CTShare(activity, "food").doOneShare(model, CTShareType.CTShareTypeQQ, listener);
            idle();
            // A dialog shows while the picture downloads.
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            // The cached path is the share root + "shareFileTemp_" + md5 of the full URL + ".jpg".
            String cached = CTUtil.getShareRootPath(activity) + "shareFileTemp_" + CTUtil.md5(url) + ".jpg";
            for (int i = 0; i < 300 && !new File(cached).exists(); i++) {
                sleep();
                idle();
            }
            // One more idle lets the callback posted after the file appears run before the model
            // is read.
            idle();
            // The model's image URL is replaced by the local cached path.
            assertEquals(cached, model.getImageUrl());
            Intent intent = nextStarted();
            assertEquals(TencentEntryActivity.class.getName(), intent.getComponent().getClassName());
            // TencentEntryActivity receives the intent for com.tencent.mobileqq nested under
            // EXTRA_SHARE_INTENT, with the picture as a stream URI.
            Intent qq = intent.getParcelableExtra(ctrip.business.share.util.CTShareUtil.EXTRA_SHARE_INTENT);
            assertEquals("com.tencent.mobileqq", qq.getPackage());
            assertNotNull(qq.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            stub.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachWeiboShareWritesItsOwnPicture() throws Exception {
        server.StubServer stub = server.StubServer.start(0);
        try {
            // Weibo shares one fixed file, which each new picture, loaded or a cached gif, replaces
            int width = 10;
            for (String name : new String[]{"a.jpg", "b.gif", "c.jpg"}) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG bytes are served under every name, .gif included.
                ImageIO.write(new BufferedImage(width, 8, BufferedImage.TYPE_INT_RGB), "png", png);
                // A fresh stream per round is captured by this route's lambda.
                stub.route("/" + name, req -> server.StubServer.Response.bytes(png.toByteArray(), "image/png"));
                share(new CTShareModel("Dinner", "Try this.", LINK, stub.url() + name), CTShareType.CTShareTypeSinaWeibo);
                assertEquals(WBSinaEntryActivity.class.getName(), awaitStarted().getComponent().getClassName());
                // The width read back must be this round's width, proving the previous picture was
                // replaced.
                assertEquals(width, BitmapFactory.decodeFile(CTUtil.getWBShareImagePath()).getWidth());
                width += 10;
            }
        } finally {
            stub.stop();
        }
    }

    @Test
    public void failedGifDownloadStillShares() {
        // Per the test name, the download from this URL fails.
        CTShareModel model = new CTShareModel("Dinner", "Try this.", LINK, "http://127.0.0.1:9/none.gif");
        new CTShare(activity, "food").doOneShare(model, CTShareType.CTShareTypeQQZone, listener);
        // Despite the failure, the share still starts TencentEntryActivity.
        assertEquals(TencentEntryActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // After the failure the image URL is null rather than the remote URL.
        assertNull(model.getImageUrl());
    }
}
