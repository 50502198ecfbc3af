package lib.core.base.common.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.base.io.FileUtils;

/**
 * Takes a new photo with the camera or picks one from the album, and hands back a JPEG file in the app's
 * cache, scaled down so that its longer side is at most {@link #setMaxSize max size} pixels.
 * The camera writes to a file this helper names (EXTRA_OUTPUT, shared through the app's FileProvider); the album
 * answers with the picture's Uri.
 */
public class PhotoHelper {

    public interface PhotoHelperListener {
        /** path: the prepared picture file. */
        void onPhotoUpdated(String path);
    }

    public int maxSize = 720;
    public File cameraFile;

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void openCamera(Activity activity, int requestCode) {
        cameraFile = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Throws when no album app answers (callers toast "no album"). */
    public void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void handleCameraResult(PhotoHelperListener listener) {
        if (cameraFile != null && cameraFile.exists()) {
            listener.onPhotoUpdated(scale(cameraFile));
        }
    }

    public void handleAlbumResult(Context context, Intent data, PhotoHelperListener listener) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        File copy = new File(context.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return;
        }
        listener.onPhotoUpdated(scale(copy));
    }

    /** The picture scaled to maxSize as a JPEG beside it; the file itself when it can't be decoded. */
    String scale(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= maxSize) {
            return file.getPath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Integer.highestOneBit(longer / maxSize));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file.getPath();
        }
        float ratio = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (ratio < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
        }
        File out = new File(file.getParentFile(), "scaled_" + file.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            return file.getPath();
        }
        return out.getPath();
    }
}
