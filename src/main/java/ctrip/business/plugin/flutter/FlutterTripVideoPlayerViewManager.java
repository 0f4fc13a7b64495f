/*
 * A process-wide registry of full-screen video handlers used to open a video URL full screen.
 * Handlers are added and removed under a lock on the class object. openFullScreen offers the event
 * code and URL to each handler in the order they were added and stops at the first one that
 * returns true. If none claims the URL, a one-item gallery detail page is opened instead.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailEvent;
import ctrip.base.ui.gallery.PhotoViewDetailOption;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频页面跳转管理类
 * 1. 处理全屏跳转逻辑
 */
@ProguardKeep
public class FlutterTripVideoPlayerViewManager {
    /**
     * Returns the single instance. InstanceHolder creates it when the holder class is first
     * initialised, on the first call.
     */
    public static FlutterTripVideoPlayerViewManager getInstance() {
        return InstanceHolder.instance;
    }

    private List<IHandlerFullScreen> fullScreensHandlerList = new ArrayList<>();

    public void addFullScreenHandler(IHandlerFullScreen iHandlerFullScreen) {
        // Null handlers are ignored. The list does not reject duplicates, so one handler added
        // twice is asked twice, and each remove drops one copy.
        if (iHandlerFullScreen != null) {
            synchronized (FlutterTripVideoPlayerViewManager.class) {
                fullScreensHandlerList.add(iHandlerFullScreen);
            }
        }
    }

    public void removeFullScreenHandler(IHandlerFullScreen iHandlerFullScreen) {
        if (iHandlerFullScreen != null) {
            synchronized (FlutterTripVideoPlayerViewManager.class) {
                fullScreensHandlerList.remove(iHandlerFullScreen);
            }
        }
    }

    public void openFullScreen(Activity context, String eventCode, String url, PhotoViewDetailEvent photoViewDetailEvent) {
        boolean handled = false;
        // Null entries are skipped. A handler that returns false lets the next one try.
        if (fullScreensHandlerList != null && !fullScreensHandlerList.isEmpty()) {
            for (IHandlerFullScreen iHandlerFullScreen :
                    fullScreensHandlerList) {
                if (iHandlerFullScreen != null) {
                    handled = iHandlerFullScreen.handleFullScreen(eventCode, url);
                    if (handled) {
                        break;
                    }
                }
            }
        }

        // Runs when no handler exists or none returned true.
        if (!handled) {
            openDebugPhotoViewDetailPage(context, eventCode, url, photoViewDetailEvent);
        }
    }

    /**
     * Wraps the URL in a single ImageItem at position 0 with business code "test". Download is
     * shown, share is hidden, videoId is the event code and the platform is NATIVE. The page then
     * opens through Gallery.
     */
    public void openDebugPhotoViewDetailPage(Activity context, String eventCode, String url, PhotoViewDetailEvent photoViewDetailEvent) {
        ArrayList<ImageItem> dataSource = new ArrayList<>();
        ImageItem img = new ImageItem();

        CTVideoPlayerPagerParams params = new CTVideoPlayerPagerParams();
        params.videoUrl = url;

        img.videoPlayerModelParams = params;
        dataSource.add(img);
        PhotoViewDetailOption detailTempOption = new PhotoViewDetailOption();
        detailTempOption.position = 0;
        detailTempOption.businessCode = "test";
        detailTempOption.images = dataSource;
        detailTempOption.hideDownload = false;
        detailTempOption.needHideShareBtn = true;
        detailTempOption.videoId = eventCode;
        detailTempOption.platform = InvokFromPlatform.NATIVE;
        Gallery.openPhotoViewDetailPage(context, detailTempOption, photoViewDetailEvent);
    }

    // inner class
    private static class InstanceHolder {
        private final static FlutterTripVideoPlayerViewManager instance = new FlutterTripVideoPlayerViewManager();
    }

    /**
     * Return true when the handler has shown the video itself. False lets the manager try the next
     * handler or fall back to the gallery page.
     */
    @ProguardKeep
    public interface IHandlerFullScreen {
        /**
         * @return handled  true,处理完成,不走大图跳转，false跳转大图
         */
        public boolean handleFullScreen(String eventCode, String url);
    }

}
