/*
 * Holds one image-inspection record: the image URL, the image-to-view area ratio rounded to one
 * decimal, the page id, the image and view sizes in pixels, an optional chain of view nodes and a
 * marker for where the check ran. The policies read it through its getters, and formatMap turns it
 * into the tag map of the logged metric. ViewNode links each view to its parent, starting from the
 * image view and going upward.
 */
package ctrip.business.imageloader.imageinspect;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class ImageInspectBean {

    /**
     * 检查对象
     */
    private String url;

    /**
     * 比例
     */
    private float ratio;

    /**
     * 页面ID
     */
    private String pageid;

    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;

    private ViewNode viewTree;

    /**
     * Stays 0 unless set; the caller sets 0 for a check made right after loading and 1 for a check
     * made in the pre-draw listener.
     */
    private int inspectWhere;

    private String from = "Android";

    public ImageInspectBean(String url, float ratio, String pageid, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        this(url, ratio, pageid, imageWidth, imageHeight, viewWidth, viewHeight, null);
    }

    public ImageInspectBean(String url, float ratio, String pageid, int imageWidth, int imageHeight, int viewWidth, int viewHeight, ViewNode viewTree) {
        this.url = url;
        this.ratio = ratio;
        // The float is widened to its exact binary value and rounded half-up to one decimal, e.g.
        // 4.26 becomes 4.3, so the metric value and the policies see the rounded ratio and not the
        // raw one.
        this.ratio = new BigDecimal(ratio).setScale(1, RoundingMode.HALF_UP).floatValue();
        this.pageid = pageid;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.viewTree = viewTree;
    }

    /**
     * Builds a new map on each call, with the current inspectWhere, so setInspectWhere must run
     * before this to be reported.
     */
    public Map<String, Object> formatMap() {
        // The double-brace form creates an anonymous HashMap subclass whose initializer reads this
        // bean's fields; viewTree is stored as the ViewNode object itself, not as text.
        return new HashMap<String, Object>() {{
            put("url", url);
            put("ratio", ratio);
            put("pageid", pageid);
            put("imageWidth", imageWidth);
            put("imageHeight", imageHeight);
            put("viewWidth", viewWidth);
            put("viewHeight", viewHeight);
            put("from", "Android");
            put("viewTree", viewTree);
            put("inspectWhere", inspectWhere);
        }};
    }

    public String getFrom() {
        return from;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getInspectWhere() {
        return inspectWhere;
    }

    public String getPageid() {
        return pageid;
    }

    public float getRatio() {
        return ratio;
    }

    public String getUrl() {
        return url;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Returns the viewTree field, which is null when the seven-argument constructor was used.
     */
    public ViewNode getViewNode() {
        return viewTree;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setInspectWhere(int inspectWhere) {
        this.inspectWhere = inspectWhere;
    }

    @Override
    public String toString() {
        return "ImageInspectBean{" +
                "url='" + url + '\'' +
                ", ratio=" + ratio +
                ", pageid='" + pageid + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", viewWidth=" + viewWidth +
                ", viewHeight=" + viewHeight +
                ", from='" + from + '\'' +
                ", viewTree=" + viewTree +
                '}';
    }

    /**
     * One step of a view chain; parent is null on the last node, so the chain ends at the first
     * view with no further parent set.
     */
    public static class ViewNode {
        private String viewType;
        private String viewId;
        private ViewNode parent;

        public ViewNode getParent() {
            return parent;
        }

        public String getViewId() {
            return viewId;
        }

        public String getViewType() {
            return viewType;
        }

        public void setParent(ViewNode parent) {
            this.parent = parent;
        }

        public void setViewId(String viewId) {
            this.viewId = viewId;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }

        @Override
        public String toString() {
            // Printing parent calls its toString in turn, so the output nests the whole chain up
            // to the last node.
            return "ViewNode{" +
                    "viewType='" + viewType + '\'' +
                    ", viewId='" + viewId + '\'' +
                    ", parent=" + parent +
                    '}';
        }
    }
}
