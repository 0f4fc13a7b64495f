// Stand-in for the H5 container's File plugin: exposed to the page under its name, with no methods of its own.
package ctrip.android.view.h5.plugin;

public class H5FilePlugin extends H5Plugin {
    public H5FilePlugin() {
        super("File_a");
    }
}
