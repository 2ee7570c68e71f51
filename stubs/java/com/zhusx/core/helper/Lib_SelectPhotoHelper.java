/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * Gets one photo from the album or the camera and hands it over as a file. The screen passes its
 * onActivityResult calls to _onActivityResult; this helper only answers its own two request codes.
 */
package com.zhusx.core.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zhusx.core.utils._Bitmaps;
import com.zhusx.core.utils._Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Lib_SelectPhotoHelper {
    /** Request code of the album pick (the screens use 10-15, 22, 43, 87, 100-102, 312, 514, 1001). */
    public static final int REQUEST_ALBUM = 0x5A1;
    /** Request code of the camera. */
    public static final int REQUEST_CAMERA = 0x5A2;

    public interface onDataListener {
        void onPhoto(File file);
    }

    private final Activity activity;
    private final int maxWidth;
    private final int maxHeight;
    private File cameraFile;

    public Lib_SelectPhotoHelper(Activity activity) {
        this(activity, 0, 0);
    }

    /**
     * The photo handed over is scaled down to fit in width x height.
     */
    public Lib_SelectPhotoHelper(Activity activity, int width, int height) {
        this.activity = activity;
        this.maxWidth = width;
        this.maxHeight = height;
    }

    /**
     * Opens the album (ACTION_GET_CONTENT, image/*).
     */
    public void _startSelectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(activity, intent, REQUEST_ALBUM);
    }

    /**
     * Opens the camera, writing to a new file in the app's external cache folder, handed over as a
     * content:// URI of the app's FileProvider (authority: package name + ".fileprovider").
     */
    public void _startTakePhoto(Activity activity) {
        cameraFile = new File(cacheDir(activity), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile));
        start(activity, intent, REQUEST_CAMERA);
    }

    /**
     * Hands the photo to the listener when this is an OK result of the album or the camera;
     * anything else is ignored.
     */
    public void _onActivityResult(int requestCode, int resultCode, Intent data, onDataListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File photo = null;
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            photo = copyToCache(data.getData());
        } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            photo = cameraFile;
        }
        if (photo == null) {
            return;
        }
        if (maxWidth > 0 && maxHeight > 0) {
            photo = scaleDown(photo);
        }
        listener.onPhoto(photo);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static File cacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** Copies the picked content into a cache file; null if it can't be read. */
    private File copyToCache(Uri uri) {
        File file = new File(cacheDir(activity), "album_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /** A copy that fits in maxWidth x maxHeight, or the file itself if it can't be decoded. */
    private File scaleDown(File photo) {
        // sampled to at most twice the size, then scaled exactly
        Bitmap bitmap = _Bitmaps.decodeBitmap(photo.getPath(), maxWidth * 2, maxHeight * 2, 100);
        if (bitmap == null) {
            return photo;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File file = new File(cacheDir(activity), "photo_" + System.currentTimeMillis() + ".jpg");
        boolean saved = _Files.saveToFile(bitmap, file.getPath());
        bitmap.recycle();
        return saved ? file : photo;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
