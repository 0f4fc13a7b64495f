package ctrip.business.imageloader.imageinspect;

/**
 * Rejects images narrower or lower than the configured minimum: small images are not worth a report.
 */
public class SmallPixelPolicy implements ImageInspectUbtPolicy {
    private final ImageInspectConfigModel mConfigModel;

    public SmallPixelPolicy(ImageInspectConfigModel configModel) {
        this.mConfigModel = configModel;
    }

    @Override
    public boolean check(ImageInspectBean data) {
        return data != null && data.getImageWidth() >= mConfigModel.getMinImageWidth()
                && data.getImageHeight() >= mConfigModel.getMinImageHeight();
    }
}
