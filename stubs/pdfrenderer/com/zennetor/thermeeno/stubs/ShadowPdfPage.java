// Stand-in for a page of Android's PDF renderer under Robolectric (the renderer is not rebuilt): its
// size is the page's /MediaBox in points; rendering draws only a thin black border and the page number.
package com.zennetor.thermeeno.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfPage {

    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*\\]");

    private int index;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.index = index;
        ShadowPdfRenderer document = Shadow.extract(renderer);
        Matcher box = MEDIA_BOX.matcher(document.pages.get(index));
        // A MediaBox inherited from the page tree is not found here, which leaves the size at 0.
        if (box.find()) {
            width = (int) (Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1)));
            height = (int) (Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2)));
        }
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        // destClip, transform and renderMode are ignored; the real page draws through them and
        // rejects bitmaps that are not ARGB_8888.
        Canvas canvas = new Canvas(destination);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, destination.getWidth() - 1, destination.getHeight() - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(destination.getHeight() / 20f);
        canvas.drawText(String.valueOf(index + 1), destination.getWidth() / 2f, destination.getHeight() / 2f, paint);
    }

    @Implementation
    protected void close() {
    }
}
