/*
 * Connects a ProfilFragment to its layout. The constructor binds the avatar image, name field,
 * gender spinner and birth-date field, and routes avatar clicks to onProfileAvatarClick. unbind()
 * clears those fields and removes the click listener, and calling it a second time throws
 * IllegalStateException.
 */
package com.zennetor.thermeeno.fragments.tabs;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfilFragment_ViewBinding implements Unbinder {
    private ProfilFragment target;
    /**
     * Held only so unbind() can detach the avatar's click listener.
     */
    private View view7f0900d6;

    public ProfilFragment_ViewBinding(final ProfilFragment target, View source) {
        this.target = target;

        View view;
        // A single lookup serves both the field and the click handler, so the description names
        // both members; a missing id fails at bind time and reports which members needed it.
        view = Utils.findRequiredView(source, R.id.imageViewProfileAvatar, "field 'imageViewProfileAvatar' and method 'onProfileAvatarClick'");
        target.imageViewProfileAvatar = Utils.castView(view, R.id.imageViewProfileAvatar, "field 'imageViewProfileAvatar'", CircleImageView.class);
        view7f0900d6 = view;
        // The debouncing listener ignores further clicks that come in quick succession after the
        // first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onProfileAvatarClick(p0);
            }
        });
        target.editTextName = Utils.findRequiredViewAsType(source, R.id.editTextName, "field 'editTextName'", EditText.class);
        target.spinnerGender = Utils.findRequiredViewAsType(source, R.id.spinnerGender, "field 'spinnerGender'", Spinner.class);
        target.editTextBirthDate = Utils.findRequiredViewAsType(source, R.id.editTextBirthDate, "field 'editTextBirthDate'", EditText.class);
    }

    @Override
    public void unbind() {
        ProfilFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewProfileAvatar = null;
        target.editTextName = null;
        target.spinnerGender = null;
        target.editTextBirthDate = null;

        // The listener is removed through the saved view because the fragment's avatar field was
        // already cleared above.
        view7f0900d6.setOnClickListener(null);
        view7f0900d6 = null;
    }
}
