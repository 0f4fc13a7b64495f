// Stand-in for the H5 container's Page plugin: exposed to the page under its name, with no methods of its own.
package ctrip.android.view.h5.plugin;

public class H5PagePlugin extends H5Plugin {
    public H5PagePlugin() {
        super("Page_a");
    }
}
