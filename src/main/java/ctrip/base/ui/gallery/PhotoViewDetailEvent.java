package ctrip.base.ui.gallery;

/**
 * Listener of a gallery page, handed in by the caller that opens it.
 */
public interface PhotoViewDetailEvent {
}
