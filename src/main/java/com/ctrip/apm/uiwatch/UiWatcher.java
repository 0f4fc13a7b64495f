/*
 * Measures how long each activity takes to show real content. startWatch marks the activity's hash
 * as watched, tags its entry with a page type and arms a 15-second timeout. It then either waits
 * for a first layout (H5 and some CRN pages) or schedules a repeating view-tree scan. The scan
 * counts visible texts and watched view types inside an edge-trimmed screen band and finishes the
 * watch once enough is found; timeouts, load failures and the user leaving finish it with an error
 * type instead. Every finish or update passes the same active-entry guard, and finishing clears
 * the active flag, so only the first finish of an entry gets through.
 */
package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.trip.gourmet.R;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class UiWatcher {
    private static final UiWatcher instance = new UiWatcher();
    public static boolean enabled = false;
    /**
     * Hashes of activities being watched; added in startWatch and removed on finish, and a pending
     * scan task stops once its activity's hash is gone from here.
     */
    static Set<Integer> watchingActivityHashes = new HashSet<>();
    /**
     * Views whose exact class is listed count as content in scanViews; subclasses do not match,
     * because the check compares getClass().
     */
    public static List<Class> watchedViewClasses = new ArrayList<>();
    /**
     * Exact texts that never count as content when TextViews are scanned.
     */
    public static List<String> ignoredTexts = Arrays.asList("精彩即将呈现",
            "再试一次",
            "请检查网络设置后再试",
            "网络不给力_正在加载中");
    /**
     * Activity base classes that getPageType tests; a null set is simply skipped.
     */
    static Set<Class> h5Classes;
    static Set<Class> crnClasses;
    static Set<Class> flutterClasses;
    /**
     * Optional custom drawing order for children; without it, a child's index is its order.
     */
    private static ChildIndexProvider childOrderProvider;
    private WatchCallback callback;
    /**
     * Per-activity entries keyed by activity hash; a lookup creates an entry on a miss.
     */
    private WatchEntryStore entries = new WatchEntryStore();
    /**
     * Substrings that, when found in an entry's URL, block every update and finish for that entry.
     */
    private final HashSet<String> ignoredUrls = new HashSet<>();
    LayoutTracker tracker = new LayoutTracker();

    private UiWatcher() {
    }

    /**
     * True only when the view and its ancestors are shown and some part of it is not clipped away
     * on screen.
     */
    private boolean isVisibleOnScreen(View view) {
        if (!view.isShown()) {
            return false;
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Compares the view's global visible rect with the band; unlike isVisibleInRect it does not
     * require the view to be shown.
     */
    private boolean intersectsRect(Rect rect, View view) {
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        return Rect.intersects(viewRect, rect);
    }

    private boolean isVisibleInRect(Rect rect, View view) {
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        return Rect.intersects(viewRect, rect) && isVisibleOnScreen(view);
    }

    public static UiWatcher getInstance() {
        return instance;
    }

    /**
     * Full-width band with fractions of the screen height cut from top and bottom; e.g. height
     * 2000, top 0.1 and bottom 0.05 give top 200 and bottom 2000 - 100 = 1900.
     */
    public static Rect getEdgeRect(WatchEntry entry) {
        DisplayMetrics displayMetrics = FoundationContextHolder.getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int top = (int) (screenHeight * entry.getEdgeIgnoreTop());
        int bottom = (int) (screenHeight * entry.getEdgeIgnoreBottom());
        Rect rect = new Rect();
        rect.top = top;
        rect.bottom = screenHeight - bottom;
        rect.left = 0;
        rect.right = screenWidth;
        return rect;
    }

    /**
     * True from startWatch until the watch is finished and the hash leaves the watched set.
     */
    public static boolean isWatching(Activity activity) {
        if (watchingActivityHashes.contains(activity.hashCode())) {
            LogUtil.i("CTUIWatch", activity.getClass().getName() + " is watching");
            return true;
        }
        return false;
    }

    /**
     * Runs when the 15-second timeout armed in startWatch expires and ends the watch with a
     * timeout error; the weak reference lets the activity be collected meanwhile, in which case
     * nothing happens.
     */
    private static class TimeoutTask implements Runnable {
        private final WeakReference<Activity> activityRef;
        private LayoutTracker layoutTracker;

        public TimeoutTask(Activity activity, LayoutTracker tracker) {
            this.activityRef = new WeakReference<>(activity);
            this.layoutTracker = tracker;
        }

        @Override
        public void run() {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                UiWatcher.getInstance().onCheckTimeout(activity.hashCode(),
                        LayoutTracker.getExceptionPage(activity.getWindow().getDecorView()));
            }
        }
    }

    // Children keyed by drawing order, highest (topmost) first; null if the provider cannot order them.
    private Map<Integer, View> sortedChildren(ViewGroup viewGroup) {
        // The reversed comparator puts the highest order first. Equal orders overwrite one
        // another: if children 0 and 1 both map to 3, the loop puts child 1 and then child 0, so
        // key 3 keeps child 0.
        TreeMap<Integer, View> treeMap = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            int order = i;
            if (childOrderProvider != null) {
                Integer childIndex;
                // A throwing provider falls back to the plain index, but a null result abandons
                // ordering for the whole group.
                try {
                    childIndex = childOrderProvider.getChildIndex(viewGroup, i);
                } catch (Exception e) {
                    childIndex = i;
                }
                if (childIndex == null) {
                    return null;
                } else {
                    order = childIndex;
                }
            }
            treeMap.put(order, viewGroup.getChildAt(i));
        }
        return treeMap;
    }

    // Returns true once enough visible content (texts or watched views) has been found.
    private boolean scanViews(Rect edgeRect,
                              View view,
                              List<TextView> textViews,
                              List<View> images) {

        // A view outside the band is skipped together with its whole subtree.
        if (!intersectsRect(edgeRect, view)) {
            return false;
        }

        // Five texts are enough, so descending stops here.
        if (textViews.size() >= 5) {
            return true;
        }

        if (view instanceof TextView) {
            TextView textView = ((TextView) view);
            String text = textView.getText().toString();
            // A text counts only if it is visible in the band, longer than one character and not
            // in ignoredTexts; e.g. a one-letter label is skipped.
            if (isVisibleInRect(edgeRect, view) && text.length() > 1 && !ignoredTexts.contains(text)) {
                textViews.add(textView);
            }
            if (textViews.size() >= 5) {
                return true;
            }
        } else if (view instanceof ViewGroup) {
            // Areas covered by opaque siblings drawn above; children inside them are skipped.
            List<Rect> opaqueRects = new ArrayList<>();

            Map<Integer, View> orderedChildren = sortedChildren((ViewGroup) view);
            // A group that cannot be ordered contributes nothing, and its subtree is not scanned.
            if (orderedChildren == null) {
                return false;
            }
            for (View child : orderedChildren.values()) {
                Rect childRect = new Rect();
                child.getGlobalVisibleRect(childRect);

                // A child lying wholly inside an opaque rect of a sibling drawn above it is
                // hidden, so it is skipped.
                if (!opaqueRects.isEmpty()) {
                    boolean shouldSkip = false;
                    for (Rect rect : opaqueRects) {
                        if (rect.contains(childRect)) {
                            shouldSkip = true;
                            break;
                        }
                    }
                    if (shouldSkip) {
                        continue;
                    }
                }
                if (scanViews(edgeRect, child, textViews, images)) {
                    return true;
                }
                // The rect is added only after the child is scanned, so it hides just the siblings
                // drawn below it; it needs a fully opaque background (alpha 255) and a shown view.
                if (child.getBackground() != null && child.getBackground().getAlpha() == 255 && child.isShown()) {
                    opaqueRects.add(childRect);
                }
            }
        }
        // Also reached after a group's children found too little, so a group whose own class is
        // watched can still end the scan.
        if (watchedViewClasses.contains(view.getClass()) && isVisibleInRect(edgeRect, view)) {
            images.add(view);
            return true;
        }
        return false;
    }

    /**
     * Maps a child's index to its drawing order; returning null marks the group as unorderable.
     */
    public interface ChildIndexProvider {
        Integer getChildIndex(ViewGroup viewGroup, int childIndex);
    }

    void addIgnoredUrls(Set<String> ignoredUrls) {
        if (ignoredUrls == null) {
            return;
        }
        this.ignoredUrls.addAll(ignoredUrls);
    }

    void setCallback(WatchCallback callback) {
        this.callback = callback;
    }

    /**
     * Steps run in order: skip annotated or already-watched activities, mark the activity watched,
     * set the page type on its entry, and stop there when registerOnly is set. Otherwise any
     * earlier timeout is cancelled before a new 15-second one is armed.
     */
    void startWatch(final Activity activity, final boolean registerOnly, final boolean postAndDraw, final boolean checkCDrawn, final boolean flutterScaned, CTUIWatch.WatchStartListener startListener) {
        if (activity.getClass().isAnnotationPresent(UIWatchIgnore.class)) {
            LogUtil.i("CTUIWatch", activity.getClass().getName() + " is UIWatchIgnore");
            return;
        }
        if (isWatching(activity)) {
            LogUtil.i("CTUIWatch", activity.getClass().getName() + " is watching");
            return;
        }
        // The activity is marked before registerOnly returns, so a registered-only activity also
        // counts as watched.
        setWatching(activity.hashCode(), true);
        String pageType = getPageType(activity.getClass());
        final WatchEntry entry = getEntry(activity.hashCode());
        entry.setPageType(pageType);
        entry.setLogRenderSender(null);

        if ("CRN".equals(pageType)) entry.setCrnLoadStep("crn_create_view");

        if (registerOnly) {
            return;
        }

        if (callback != null) {
            callback.startCheck();
        }
        entry.cancelTimeout();

        entry.startTimeout(15 * 1000, new TimeoutTask(activity, tracker));
        // && binds tighter than ||, so every H5 page waits for layout but CRN pages wait only
        // without postAndDraw; e.g. a CRN page with postAndDraw true is scanned instead.
        final boolean waitLayout = StringUtil.equalsIgnoreCase(pageType, "H5") || StringUtil.equalsIgnoreCase(pageType, "CRN") && !postAndDraw;
        final boolean shouldSkipWatch = StringUtil.equalsIgnoreCase(pageType, "H5") && flutterScaned;
        if (startListener != null) {
            startListener.startWatch();
        }
        if (shouldSkipWatch) {
            skipWatch();
        } else {
            if (waitLayout) {
                waitForLayout(activity);
            } else if (!"Flutter".equals(pageType)) {
                scheduleScan(entry, activity, checkCDrawn, postAndDraw);
            }
        }
    }

    public void skipWatch() {
    }

    /**
     * The error type is set before finishing so the callback sees it; the render sender is then
     * told to send whether or not the finish got past its guard.
     */
    void onCheckTimeout(int key, String exceptionPage) {
        WatchEntry entry = getEntry(key);
        if (entry == null) {
            return;
        }
        entry.setErrorType("check-time-out");
        entry.setExceptionPage(exceptionPage);
        finishWatch(key);
        if (entry.getLogRenderSender() != null) entry.getLogRenderSender().send(true);
    }

    /**
     * getEntry creates the entry if it is missing, so this increment has an entry to work on.
     */
    void incrementCheckTimes(int key) {
        WatchEntry entry = getEntry(key);
        entry.checkTimes++;
    }

    void onCrnLoadFail(Activity activity) {
        if (activity == null) return;
        WatchEntry entry = UiWatcher.getInstance().getEntry(activity.hashCode());
        if (entry == null) {
            return;
        }
        entry.setErrorType("crn-load-fail");
        finishWatch(activity.hashCode());
        if (entry.getLogRenderSender() != null) entry.getLogRenderSender().send(true);
    }

    void onH5LoadFail(Activity activity) {
        if (activity == null) return;
        WatchEntry entry = UiWatcher.getInstance().getEntry(activity.hashCode());
        // The fail tag is cleared before the entry check, so it is removed even when the method
        // returns early.
        activity.getWindow().getDecorView().setTag(R.id.uiwatch_h5_load_fail, null);
        if (entry == null) {
            return;
        }
        entry.setErrorType("h5-load-fail");
        finishWatch(activity.hashCode());
        if (entry.getLogRenderSender() != null) entry.getLogRenderSender().send(true);
    }

    void setWatching(int key, boolean watching) {
        if (watching) {
            watchingActivityHashes.add(key);
        } else {
            watchingActivityHashes.remove(key);
        }
    }

    /**
     * Keeps at most the first 10 characters; e.g. a 14-character text becomes its first 10, and
     * null stays null.
     */
    public String truncateText(String text) {
        if (text != null && text.length() > 10) {
            text = text.substring(0, 10);
        }
        return text;
    }

    public WatchEntry getEntry(int key) {
        return entries.get(key);
    }

    /**
     * The first match wins in the order H5, CRN, Flutter; isAssignableFrom lets subclasses match,
     * and anything else is Native.
     */
    String getPageType(Class<?> activity) {
        if (h5Classes != null) {
            for (Class<?> c : h5Classes) {
                if (c != null && c.isAssignableFrom(activity)) {
                    return "H5";
                }
            }
        }

        if (crnClasses != null) {
            for (Class<?> c : crnClasses) {
                if (c != null && c.isAssignableFrom(activity)) {
                    return "CRN";
                }
            }
        }

        if (flutterClasses != null) {
            for (Class<?> c : flutterClasses) {
                if (c != null && c.isAssignableFrom(activity)) {
                    return "Flutter";
                }
            }
        }

        return "Native";
    }

    /**
     * Substring match: a URL containing any listed entry is ignored, and a null URL never is.
     */
    public boolean isIgnoredUrl(String url) {
        if (url == null) {
            return false;
        }
        for (String ignoredUrl : ignoredUrls) {
            if (ignoredUrl != null && url.contains(ignoredUrl)) return true;
        }
        return false;
    }

    /**
     * Synchronized. The guard makes it a no-op for inactive, unnamed, ignored-URL or unstarted
     * entries, and because it clears active, a second call for the same key stops at the guard.
     * Clearing the watched flag also makes a pending scan stop on its next pass.
     */
    synchronized void finishWatch(int key) {
        WatchEntry entry = getEntry(key);
        if (entry == null) return;
        if (!entry.isActive()
                || TextUtils.isEmpty(entry.getClassName())
                || isIgnoredUrl(entry.getUrl())
                || entry.getStartTime() <= 0) {
            return;
        }
        setWatching(key, false);
        entry.setActive(false);
        entry.cancelTimeout();
        entry.setFinishTime(System.currentTimeMillis());
        if (callback != null) {
            callback.callback(entry);
        }
        LogUtil.i("CTUIWatch", entry.toString());
    }

    /**
     * Same steps as finishWatch, but it stamps the caller's time instead of the current time.
     */
    public synchronized void finishWatchAt(int key, long time) {
        WatchEntry entry = getEntry(key);
        if (entry == null) return;
        if (!entry.isActive()
                || TextUtils.isEmpty(entry.getClassName())
                || isIgnoredUrl(entry.getUrl())
                || entry.getStartTime() <= 0) {
            return;
        }
        setWatching(key, false);
        entry.setActive(false);
        entry.cancelTimeout();
        entry.setFinishTime(time);
        if (callback != null) {
            callback.callback(entry);
        }
        LogUtil.i("CTUIWatch", entry.toString());
    }

    /**
     * Ends the watch with a user-leave error, then has the render sender send its log.
     */
    void onUserLeave(Activity activity) {
        if (activity == null) {
            return;
        }
        int key = activity.hashCode();
        WatchEntry entry = getEntry(key);
        if (entry == null) {
            return;
        }
        entry.setErrorType("user-leave-page");
        finishWatch(key);
        if (entry.getLogRenderSender() != null) entry.getLogRenderSender().send(true);
    }

    /**
     * Stamps the draw time while the entry is active; each call overwrites the previous stamp.
     */
    void onDrawn(int key) {
        WatchEntry entry = getEntry(key);
        if (entry == null) return;

        if (!entry.isActive()
                || TextUtils.isEmpty(entry.getClassName())
                || isIgnoredUrl(entry.getUrl())
                || entry.getStartTime() <= 0) {
            return;
        }
        entry.setDrawTime(System.currentTimeMillis());
    }

    void onPostAndDraw(int key) {
        WatchEntry entry = getEntry(key);
        if (entry == null) return;

        if (!entry.isActive()
                || TextUtils.isEmpty(entry.getClassName())
                || isIgnoredUrl(entry.getUrl())
                || entry.getStartTime() <= 0) {
            return;
        }
        entry.setPostAndDrawTime(System.currentTimeMillis());
    }

    /**
     * Records the counts from the latest scan, replacing those from earlier passes.
     */
    void updateViewsCount(int key, int textViewCount, int images) {
        WatchEntry entry = getEntry(key);
        if (entry == null) return;

        if (!entry.isActive()
                || TextUtils.isEmpty(entry.getClassName())
                || isIgnoredUrl(entry.getUrl())
                || entry.getStartTime() <= 0) {
            return;
        }
        entry.setViewsCount(textViewCount, images);
    }

    /**
     * The next getEntry for this key creates a fresh entry.
     */
    void removeEntry(int key) {
        entries.delete(key);
    }

    /**
     * Builds a scan task that repeats every 60 ms until content is found or the watch ends. With
     * checkCDrawn it also hooks a DrawListener and starts the PostCheckTask chain from the decor
     * view; without it the scan is posted directly.
     */
    public void scheduleScan(final WatchEntry entry,
                             final Activity activity,
                             boolean checkCDrawn,
                             final boolean postAndDraw) {
        final Rect edgeRect = getEdgeRect(entry);
        Runnable scanTask = new Runnable() {
            @Override
            public void run() {
                boolean found;

                // Repeating stops once the watch has ended or the entry is in custom-watch mode.
                if (!watchingActivityHashes.contains(activity.hashCode())
                        || entry.isCustomWatch()) {
                    return;
                }

                List<TextView> textViews = new ArrayList<>();
                List<View> images = new ArrayList<>();

                getInstance().incrementCheckTimes(activity.hashCode());
                // found is true at five texts or one visible watched view; two texts are also
                // enough to finish below.
                found = scanViews(edgeRect, activity.getWindow().getDecorView(), textViews, images);
                updateViewsCount(activity.hashCode(), textViews.size(), images.size());

                if (textViews.size() > 0) {
                    Map<String, String> extParams = new HashMap<>();
                    StringBuilder builder = new StringBuilder();
                    for (TextView textView : textViews) {
                        builder.append(truncateText(textView.getText().toString())).append("_,_");
                    }

                    String texts = builder.toString();
                    LogUtil.i("CTUIWatch", "scanTextViews:" + texts);
                    extParams.put("scanTexts", texts);
                    entry.setExtParams(extParams);
                }

                // E.g. one text and no watched view schedules a retry, while two texts finish the
                // watch.
                if (found || textViews.size() >= 2) {
                    if (activity instanceof CTUIWatchInfoProvider) {
                        entry.setExtParams(((CTUIWatchInfoProvider) activity).getWatchPageExtUserInfo());
                    }
                    getInstance().finishWatch(activity.hashCode());
                } else {
                    // Not enough content yet; scan again shortly.
                    ThreadUtils.postDelayed(this, 60);
                }
            }
        };

        if (checkCDrawn) {
            DrawListener drawListener = new DrawListener(this, activity);
            activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(drawListener);
            activity.getWindow().getDecorView().post(new PostCheckTask(this, postAndDraw, activity, scanTask));
        } else {
            ThreadUtils.post(scanTask);
        }
    }

    /**
     * Hands the activity to the tracker on the first global layout; the listener removes itself,
     * so the tracker is called once per wait.
     */
    public void waitForLayout(final Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tracker.track(activity);
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
