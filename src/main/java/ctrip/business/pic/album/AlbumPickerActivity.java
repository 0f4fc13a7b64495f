package ctrip.business.pic.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.base.commoncomponent.util.CCFileStorageManagerUtil;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A page without a window that asks the system picker for pictures and/or a video and hands the
 * chosen files, copied to local paths, to the album callback.
 */
public class AlbumPickerActivity extends Activity {
    private static final String EXTRA_ID = "album_request_id";
    private static final int REQUEST_PICK = 1;
    private static final AtomicInteger sNextId = new AtomicInteger();
    private static final Map<Integer, AlbumSelectedCallback> sCallbacks = new ConcurrentHashMap<>();

    private AlbumConfig mConfig;
    private AlbumSelectedCallback mCallback;

    static void start(Activity activity, AlbumConfig config, AlbumSelectedCallback callback) {
        int id = sNextId.incrementAndGet();
        sCallbacks.put(id, callback);
        activity.startActivity(new Intent(activity, AlbumPickerActivity.class).putExtra(EXTRA_ID, id).putExtra("config", config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (AlbumConfig) getIntent().getSerializableExtra("config");
        mCallback = sCallbacks.remove(getIntent().getIntExtra(EXTRA_ID, 0));
        if (mConfig == null || mCallback == null) {
            finish();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        switch (mConfig.getViewMode()) {
            case VIDEO:
                pick.setType("video/*");
                break;
            case MULTI:
                pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                break;
            default:
                pick.setType("image/*");
                break;
        }
        if (mConfig.getViewMode() != AlbumConfig.ViewMode.VIDEO && mConfig.getMaxCount() > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<ImagePickerImageInfo> images = new ArrayList<>();
        VideoInfo video = null;
        for (Uri uri : uris) {
            if (images.size() >= mConfig.getMaxCount()) {
                break;
            }
            String path = toLocalPath(uri);
            if (path == null) {
                continue;
            }
            if (isVideo(uri, path)) {
                if (video == null && mConfig.getViewMode() != AlbumConfig.ViewMode.IMG) {
                    video = new VideoInfo();
                    video.videoPath = path;
                    video.duration = readDuration(path);
                }
            } else if (mConfig.getViewMode() != AlbumConfig.ViewMode.VIDEO) {
                BitmapFactory.Options options = bounds(path);
                ImagePickerImageInfo image = new ImagePickerImageInfo();
                image.imagePath = path;
                image.width = options.outWidth;
                image.height = options.outHeight;
                images.add(image);
            }
        }
        if (!images.isEmpty()) {
            mCallback.imageSelected(images);
        } else if (video != null) {
            mCallback.videoSelected(video);
        } else if (mConfig.getViewMode() == AlbumConfig.ViewMode.VIDEO) {
            mCallback.videoSelectedCancel();
        } else {
            mCallback.imageSelectedCancel();
        }
        finish();
    }

    /**
     * By the picker's type; without one, a file that does not decode as a picture is the video.
     */
    private boolean isVideo(Uri uri, String path) {
        String type = getContentResolver().getType(uri);
        if (type != null) {
            return type.startsWith("video/");
        }
        return bounds(path).outWidth <= 0;
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private String toLocalPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        File out = new File(CCFileStorageManagerUtil.getTempMediaPath() + "album", System.currentTimeMillis() + "_" + (TextUtils.isEmpty(name) ? "media" : new File(name).getName()));
        out.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("AlbumPickerActivity", e);
            return null;
        }
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
