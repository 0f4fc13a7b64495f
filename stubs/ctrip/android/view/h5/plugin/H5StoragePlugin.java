// Stand-in for the H5 container's Storage plugin: exposed to the page under its name, with no methods of its own.
package ctrip.android.view.h5.plugin;

public class H5StoragePlugin extends H5Plugin {
    public H5StoragePlugin() {
        super("Storage_a");
    }
}
