/*
 * Loads images and video thumbnails into ImageViews; photos are decoded with a power-of-two sample
 * size so neither side exceeds the screen width, and loadImageOrVideo chooses between a video
 * frame and that decode by file extension.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows stored photos and video frames in image views, scaled down to the screen width.
 */
public class ImageUtils {

    /**
     * A missing file leaves the view's current image in place.
     */
    public static void loadImage(Context context, File file, ImageView imageView) {
        if (file == null || !file.exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        int maxSize = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit: a 4000x3000 photo on a 1080 pixel wide
        // screen needs 4, giving 1000x750.
        while (options.outWidth / options.inSampleSize > maxSize
                || options.outHeight / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // An undecodable file leaves the view unchanged.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * An ".mp4" file shows a frame of the video, any other file is loaded as an image.
     */
    public static void loadImageOrVideo(Context context, File file, ImageView imageView) {
        if (file == null || !file.exists()) {
            return;
        }
        // The check is case-sensitive, so a ".MP4" file goes to the image decoder.
        if (file.getName().endsWith(".mp4")) {
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(file.getPath(),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
            }
        } else {
            loadImage(context, file, imageView);
        }
    }
}
