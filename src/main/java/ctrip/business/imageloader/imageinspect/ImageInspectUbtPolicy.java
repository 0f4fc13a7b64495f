package ctrip.business.imageloader.imageinspect;

/**
 * One rule an oversized image must pass before it is reported.
 */
public interface ImageInspectUbtPolicy {
    boolean check(ImageInspectBean data);
}
