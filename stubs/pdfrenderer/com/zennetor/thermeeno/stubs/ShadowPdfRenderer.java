// Stand-in for Android's PDF renderer under Robolectric (the renderer is not rebuilt): the document
// is read through its descriptor and its page objects are counted; pages are ShadowPdfPage.
package com.zennetor.thermeeno.stubs;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    @RealObject
    private PdfRenderer renderer;
    private ParcelFileDescriptor input;
    /** The page objects' dictionaries, in the order they are in the file. */
    final List<String> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        // Input that is not a PDF just gives 0 pages here; the real constructor throws
        // IOException.
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String object : pdf.split("endobj")) {
            if (PAGE.matcher(object).find()) pages.add(object);
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // An open page and the index go unchecked here; the real renderer throws
        // IllegalStateException or IllegalArgumentException for them.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            input.close();
        } catch (IOException ignored) {
        }
    }
}
