// Stand-in for the H5 container's Network plugin: exposed to the page under its name, with no methods of its own.
package ctrip.android.view.h5.plugin;

public class H5NetworkPlugin extends H5Plugin {
    public H5NetworkPlugin() {
        super("Network_a");
    }
}
