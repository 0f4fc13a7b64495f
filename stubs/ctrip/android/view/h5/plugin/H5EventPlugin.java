// Stand-in for the H5 container's Event plugin: exposed to the page under its name, with no methods of its own.
package ctrip.android.view.h5.plugin;

public class H5EventPlugin extends H5Plugin {
    public H5EventPlugin() {
        super("Event_a");
    }
}
