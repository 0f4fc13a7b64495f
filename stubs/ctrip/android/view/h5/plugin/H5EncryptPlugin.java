// Stand-in for the H5 container's Encrypt plugin: exposed to the page under its name, with no methods of its own.
package ctrip.android.view.h5.plugin;

public class H5EncryptPlugin extends H5Plugin {
    public H5EncryptPlugin() {
        super("Encrypt_a");
    }
}
