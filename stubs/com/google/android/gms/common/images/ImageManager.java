// Stand-in for the Google sign-in and Play Games services (a sign-in service, not rebuilt here).
// Loads the image at a file or content URI into the view, on the main looper as the service would.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;

public class ImageManager {
    private final Context context;

    private ImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    public void loadImage(ImageView imageView, Uri uri) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Reads only file and content URIs on the main thread and caches nothing; the real
            // manager also fetches network images and caches them.
            try (InputStream in = "file".equals(uri.getScheme())
                    ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri)) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                Log.w("ImageManager", "Could not load " + uri, e);
            }
        });
    }
}
