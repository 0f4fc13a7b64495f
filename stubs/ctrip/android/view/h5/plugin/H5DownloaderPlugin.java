// Stand-in for the H5 container's Downloader plugin: exposed to the page under its name, with no methods of its own.
package ctrip.android.view.h5.plugin;

public class H5DownloaderPlugin extends H5Plugin {
    public H5DownloaderPlugin() {
        super("Downloader_a");
    }
}
