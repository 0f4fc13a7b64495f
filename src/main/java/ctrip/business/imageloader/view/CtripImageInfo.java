package ctrip.business.imageloader.view;

/** Size of a loaded image; gifDurationMs is 0 for still images. */
public class CtripImageInfo {
    private final int width;
    private final int height;
    private final int gifDurationMs;

    public CtripImageInfo(int width, int height, int gifDurationMs) {
        this.width = width;
        this.height = height;
        this.gifDurationMs = gifDurationMs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGifDurationMs() {
        return gifDurationMs;
    }
}
