// Stand-in for the H5 container's UBT plugin: exposed to the page under its name, with no methods of its own.
package ctrip.android.view.h5.plugin;

public class H5UBTPlugin extends H5Plugin {
    public H5UBTPlugin() {
        super("UBT_a");
    }
}
