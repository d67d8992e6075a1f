/*
 * Connects a NotesFragment to its inflated layout. The constructor finds the note EditText and the
 * thumbnail ImageView by id, stores them in the fragment's fields and routes thumbnail clicks to
 * the fragment. unbind() reverses each step, and a second call throws IllegalStateException.
 */
package com.zennetor.thermeeno.fragments.addLog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

/**
 * Binds NotesFragment's note field and thumbnail, and sends thumbnail clicks to
 * onThumbnailClick.
 */
public class NotesFragment_ViewBinding implements Unbinder {
    private NotesFragment target;
    /**
     * Kept only so unbind() can detach the thumbnail's click listener.
     */
    private View view7f0900d9;

    public NotesFragment_ViewBinding(final NotesFragment target, View source) {
        this.target = target;

        View view;
        target.editTextNote = Utils.findRequiredViewAsType(source, R.id.editTextNote, "field 'editTextNote'", EditText.class);
        // One findRequiredView lookup serves both the field and the click handler, so the
        // description names both members; a missing id fails at bind time instead of leaving a
        // null field.
        view = Utils.findRequiredView(source, R.id.imageViewThumb, "field 'imageViewThumb' and method 'onThumbnailClick'");
        target.imageViewThumb = Utils.castView(view, R.id.imageViewThumb, "field 'imageViewThumb'", ImageView.class);
        view7f0900d9 = view;
        // The debouncing listener ignores further clicks that come in quick succession after the
        // first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onThumbnailClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NotesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextNote = null;
        target.imageViewThumb = null;

        view7f0900d9.setOnClickListener(null);
        view7f0900d9 = null;
    }
}
