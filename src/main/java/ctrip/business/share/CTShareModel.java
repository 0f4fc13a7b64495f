/*
 * Holds one share's content (title, message, link, image, mini program fields) and prepares it for
 * a chosen channel. The constructors tag the link with a random per-instance s_guid.
 * formatWithShareType appends the link to the message for text channels. For image channels it
 * calls fetchImageToDiskCache, which turns the bitmap or the remote imageUrl into a local file
 * path stored back in imageUrl. Each outcome goes to the Handler as arg1, so setHandler must come
 * first. The context must be an Activity, because the image path casts it for its loading dialog.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CTShareModel {

    public static final boolean withshareticket_default = true;

    private String title;
    private String message;
    private String webpageUrl;
    private String imageUrl;
    private Bitmap bitmap;

    private boolean showResultToast = true;

    // 是否需要分享卡片
    private boolean withShareTicket = withshareticket_default;

    /**
     * Receives every result message; sendResultMessage calls obtainMessage on it, so it must be
     * set before formatWithShareType or fetchImageToDiskCache runs.
     */
    private Handler handler;

    private String ext;

    private String miniProgramPath;//小程序path
    private String miniProgramID;//小程序ID
    private String miniprogramType;//小程序版本

    /**
     * Field initializers run before the constructor bodies, so the UUID already exists when the
     * constructors call appendGuid.
     */
    private String guid = UUID.randomUUID().toString();

    public CTShareModel(String title, String message, String  shareUrl, String imageUrl) {
        this.title = title;
        this.message = message;
        // The link is tagged once, here; setWebpageUrl stores its argument unchanged.
        this.webpageUrl = appendGuid(shareUrl);
        this.imageUrl = imageUrl;
        initDefaultChannelTypes();
    }

    public CTShareModel(String title, String message, String shareUrl, Bitmap bitmap) {
        this.title = title;
        this.message = message;
        this.webpageUrl = appendGuid(shareUrl);
        this.bitmap = bitmap;
        initDefaultChannelTypes();
    }


    /**
     * Dismisses only while the activity is alive; a null dialog is ignored.
     */
    private void hideDialog(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing()) {
            if (dialog != null)
                dialog.dismiss();
        }
    }


    private String appendGuid(String shareUrl) {
        try {
            URI uri = new URI(shareUrl);
            String host = uri.getHost();
            //以下处理 URL 添加 s_guid 参数
            if (CTUtil.isCtripURL(shareUrl) && !host.equalsIgnoreCase("t.cn")
                    && !host.equalsIgnoreCase("t.ctrip.cn") && !shareUrl.contains("s_guid")) {
                if (shareUrl.contains("?"))
                    shareUrl = shareUrl + "&s_guid=" + getGuid();
                else
                    shareUrl = shareUrl + "?s_guid=" + getGuid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUrl;
    }

    /**
     * 发送分享内容下载结果
     *
     * @param code 1：成功，2：失败，3：无需编辑
     */
    private void sendResultMessage(int code) {
        // sendToTarget delivers on the handler's thread, so the receiver should read the final
        // image path with getImageUrl when the message arrives.
        Message msg = this.handler.obtainMessage();
        msg.arg1 = code;
        msg.sendToTarget();
    }

    /**
     * Like hideDialog, this does nothing for a finishing activity or a null dialog.
     */
    private void showLoadingDialog(String msg, Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing()) {
            if (dialog != null)
                dialog.show();
        }
    }

    /**
     * 初始化展示的分享渠道
     */
    public  static List<CTShareType> initDefaultChannelTypes() {
        // A new list is built on each call, in this fixed order, so one caller's changes never
        // reach another.
        List<CTShareType> shareTypes = new ArrayList<>();
        shareTypes.add(CTShareType.CTShareTypeWeixinFriend);
        shareTypes.add(CTShareType.CTShareTypeWeixinCircle);
        shareTypes.add(CTShareType.CTShareTypeSinaWeibo);
        shareTypes.add(CTShareType.CTShareTypeQQ);
        shareTypes.add(CTShareType.CTShareTypeQQZone);
        shareTypes.add(CTShareType.CTShareTypeSMS);
        shareTypes.add(CTShareType.CTShareTypeEmail);
        shareTypes.add(CTShareType.CTShareTypeCopy);
        shareTypes.add(CTShareType.CTShareTypeOSMore);
        return shareTypes;
    }

    /**
     * 下载图片到SDCard中的缓存目录
     *
     * @param context
     */
    public void fetchImageToDiskCache(final Context context, CTShare.CTShareType channelType) {
        // The cases are taken in order: an in-memory bitmap, then no image at all, then a remote
        // URL. Only the remote cases are asynchronous and use the dialog.
        final String shareRootPath = CTUtil.getShareRootPath(context);
        final boolean isSinaWeibo = channelType == CTShare.CTShareType.CTShareTypeSinaWeibo;
        // The bitmap wins over imageUrl. It is written to a timestamped file, or to the single
        // Weibo path. imageUrl is replaced only if that file now exists, and the result is
        // reported at once.
        if (bitmap != null) {
            String shareFilePath = shareRootPath + "shareFileTemp_" + System.currentTimeMillis() + ".jpg";
            if (isSinaWeibo) {
                shareFilePath = CTUtil.getWBShareImagePath();
            }
            CTUtil.saveMyBitmap(shareFilePath, bitmap);
            if (new File(shareFilePath).exists()) {
                setImageUrl(shareFilePath);
            }
            sendResultMessage(CTShare.DOWNLOAD_NOT);
        } else if (CTUtil.emptyOrNull(imageUrl)) {
            // Nothing to fetch, so imageUrl stays null or empty and sharing goes on without an
            // image.
            sendResultMessage(CTShare.DOWNLOAD_NOT);
        } else {
            // One dialog serves both remote branches; each listener hides it once loading ends.
            final ProgressDialog progressDialog = new ProgressDialog(context, R.style.CtripProgressDialog);
            //从服务端下载文件到本地或直接读取缓存文件(gif)
            CTShareConfig.IShareConfigSource configService = CTShareConfig.getInstance().getShareConfigSource();

            // GIF URLs are fetched as raw files into the config source's disk cache rather than
            // decoded and re-encoded. The dialog is shown before the request starts.
            if (imageUrl.endsWith(".gif")) {
                showLoadingDialog("加载中...", (Activity) context, progressDialog);
                configService.fetchToDiskCache(imageUrl, new CTShareConfig.ImageDownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        String shareFilePath = file.getAbsolutePath();
                        Bitmap localBitmap = BitmapFactory.decodeFile(shareFilePath);
                        if (localBitmap != null) {
                            // A cached .cnt file is saved again as a jpg beside the other temp
                            // files. For example, "abc.cnt" becomes shareRootPath +
                            // "shareFileTemp_abc.jpg". An existing file with that name is reused,
                            // not overwritten; the single Sina Weibo file is always rewritten. If
                            // decoding fails, the cached file's own path is used.
                            if (file.getName().endsWith(".cnt")) {
                                shareFilePath = shareRootPath + "shareFileTemp_"
                                        + file.getName().replace("cnt", "jpg");
                                if (isSinaWeibo)
                                    shareFilePath = CTUtil.getWBShareImagePath();
                                if (isSinaWeibo || !new File(shareFilePath).exists())
                                    CTUtil.saveMyBitmap(shareFilePath, localBitmap);
                            }
                        }
                        setImageUrl(shareFilePath);
                        sendResultMessage(CTShare.DOWNLOAD_SUCCESS);
                        hideDialog((Activity) context, progressDialog);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Clearing the URL means a failed download leaves no remote address to be
                        // mistaken for a local file.
                        setImageUrl(null);
                        sendResultMessage(CTShare.DOWNLOAD_FAIL);
                        hideDialog((Activity) context, progressDialog);
                    }
                });
            } else {
                // The name comes from the MD5 of the URL, so the same image URL always maps to the
                // same file. Later calls then skip the load and report 3. Sina Weibo shares one
                // fixed file, so its image is always loaded.
                String shareFilePath = shareRootPath + "shareFileTemp_" + CTUtil.md5(imageUrl)
                        + ".jpg";
                if (isSinaWeibo)
                    shareFilePath = CTUtil.getWBShareImagePath();
                if (isSinaWeibo || !new File(shareFilePath).exists()) {
                    // The anonymous listener can only capture effectively final locals, so the
                    // reassigned path is copied here.
                    final String capturedPath = shareFilePath;
                    configService.loadBitmap(imageUrl, new CTShareConfig.ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUrl, ImageView view) {
                            // The dialog appears only when a load actually starts, never for a
                            // cache hit.
                            showLoadingDialog("加载中...", (Activity) context, progressDialog);
                        }

                        @Override
                        public void onLoadingFailed(String imageUrl, ImageView view, Throwable failReason) {
                            setImageUrl(null);
                            sendResultMessage(CTShare.DOWNLOAD_FAIL);
                            hideDialog((Activity) context, progressDialog);
                        }

                        @Override
                        public void onLoadingComplete(String imageUrl, ImageView view, Bitmap loadedImage) {
                            // A null image still reports success, but imageUrl then keeps the
                            // remote URL.
                            if (loadedImage != null) {
                                CTUtil.saveMyBitmap(capturedPath, loadedImage);
                                if (new File(capturedPath).exists()) {
                                    setImageUrl(capturedPath);
                                }
                            }
                            sendResultMessage(CTShare.DOWNLOAD_SUCCESS);
                            hideDialog((Activity) context, progressDialog);
                        }
                    });
                } else {
                    // Cache hit: the file saved by an earlier call is reused and reported as code
                    // 3.
                    setImageUrl(shareFilePath);
                    sendResultMessage(CTShare.DOWNLOAD_NOT);
                }
            }
        }
    }

    /**
     * 分享内容格式化
     *
     * @param context
     * @param type
     */
    public void formatWithShareType(final Context context, CTShareType type) {
        switch (type) {
            case CTShareTypeSMS:
            case CTShareTypeCopy:
            case CTShareTypeOSMore:
            case CTShareTypeEmail:
            case CTShareTypeSinaWeibo:
                if (!CTUtil.emptyOrNull(webpageUrl))
                    this.message += webpageUrl;
                break;
            default:
                break;
        }
        // Only the listed image channels fetch an image. Every other channel reports DOWNLOAD_NOT
        // at once, so the handler gets a message in both cases.
        switch (type) {
            case CTShareTypeSinaWeibo:
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
            case CTShareTypeQQ:
            case CTShareTypeQQZone:
            case CTShareTypeEmail:
            case CTShareTypeBuildPic:
                fetchImageToDiskCache(context, type);
                break;
            default:
                sendResultMessage(CTShare.DOWNLOAD_NOT);
                break;
        }
    }

    public Bitmap getBitMap() {
        return bitmap;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Never returns null; a missing guid becomes "", so appendGuid's concatenation stays well
     * formed.
     */
    public String getGuid() {
        if (guid == null)
            return "";
        return guid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getMiniProgramID() {
        return miniProgramID;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getMiniprogramType() {
        return miniprogramType;
    }

    /**
     * Returns "" for a null, missing or directory file. For a ".cnt" file it tries to rename it to
     * ".jpg", so "/cache/a.cnt" becomes "/cache/a.jpg". If the rename fails, the original path is
     * returned.
     */
    public String getRenameFilePath(File file) {
        String shareFilePath;
        if (file == null || !file.exists() || file.isDirectory()) {
            shareFilePath = "";
            LogUtil.e("File does not exist: " + file);
        } else {
            shareFilePath = file.getAbsolutePath();
            if (shareFilePath.endsWith(".cnt")) {
                String jpgPath = shareFilePath.replace("cnt", "jpg");
                if (file.renameTo(new File(jpgPath))) {
                    shareFilePath = jpgPath;
                }
            }
        }
        return shareFilePath;
    }

    public String getTitle() {
        return title;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public boolean isShowResultToast() {
        return showResultToast;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    public void setBitMap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * fetchImageToDiskCache also uses this to swap the remote URL for the local file path, or for
     * null on failure.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 有ID就传入ID，没ID就传入""
     *
     * @param miniProgramPath
     * @param miniProgramID
     */
    public void setMiniProgramPath(String miniProgramPath, String miniProgramID) {
        // Both values are stored as given; an empty ID is the convention for no ID.
        this.miniProgramPath = miniProgramPath;
        this.miniProgramID = miniProgramID;
    }

    /**
     * 没有ID的传入""
     *
     * @param miniProgramPath
     */
    public void setMiniProgramPath(String miniProgramPath) {
        // Delegates with "" as the ID, as the javadoc above describes.
        setMiniProgramPath(miniProgramPath, "");
    }


    /**
     * 设置获取小程序的类型
     *
     * @param miniprogramType
     */
    public void setMiniprogramType(String miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public void setShowResultToast(boolean showResultToast) {
        this.showResultToast = showResultToast;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike the constructors, this does not add s_guid.
     */
    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setWithShareTicket(boolean withShareTicket) {//需要卡片就true，不需要就false
        this.withShareTicket = withShareTicket;
    }

    @Override
    public String toString() {
        // Only the five content fields are printed; guid, ext, handler and the mini program fields
        // are left out.
        return "CTShareModel title:" + title
                + " message:" + message
                + " webpageUrl:" + webpageUrl
                + " imageUrl:" + imageUrl
                + " bitmap:" + bitmap;
    }
}
