// Stand-in for the H5 container's business job: a task a business module hands to the container.
package ctrip.android.view.h5.plugin;

public class H5BusinessJob {
}
