// Stand-in for the H5 container's location plugin base.
package ctrip.android.view.h5.plugin;

public class H5BaseLocatePlugin extends H5Plugin {
    public H5BaseLocatePlugin() {
        super("Locate_a");
    }
}
