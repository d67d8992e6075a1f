/*
 * Shows a PDF from the app's raw resources as one still image. The PDF is first copied to a cache
 * file, then its first page is drawn with PdfRenderer into a bitmap as wide as the screen.
 */
package com.zennetor.thermeeno;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennetor.thermeeno.helpers.FileUtils;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Shows the first page of the device manual shipped as res/raw/manual.pdf.
 */
public class PDFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        ImageView imageView = findViewById(R.id.imageViewPdf);

        // PdfRenderer needs a seekable file descriptor, so the raw resource is copied to the cache.
        File file = new File(getCacheDir(), "manual.pdf");
        FileUtils.saveImage(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.manual), file, this);

        // try-with-resources closes the page before the renderer, the reverse of opening, which is
        // the order PdfRenderer requires.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
             PdfRenderer.Page page = renderer.openPage(0)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // The height keeps the page's aspect with integer division: a 1080-pixel screen and a
            // 612 by 792 page give 1080 * 792 / 612 = 1397.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // Pages are rendered onto transparent pixels, so the paper is painted white first.
            bitmap.eraseColor(Color.WHITE);
            // Null clip and null transform draw the whole page scaled to the bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            // On failure the image view stays empty.
            Timber.e(e);
        }
    }
}
