/*
 * Shows and edits the note of a UserLog handed in through the arguments, together with the
 * thumbnail of its attached file. onCreate reads the log, and onCreateView fills the note field
 * and either shows or hides the thumbnail. getNote returns the field's current text; removePhoto
 * and loadImage switch the thumbnail between hidden and shown.
 */
package com.zennetor.thermeeno.fragments.addLog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.fragments.AddLogFragment;
import com.zennetor.thermeeno.helpers.ImageUtils;

import java.io.File;

/**
 * Page with the log's note and the thumbnail of its attached photo or video. A tap on the
 * thumbnail opens the add log screen's attachment menu (preview, remove, replace).
 */
public class NotesFragment extends Fragment {

    private UserLog mLog;

    @BindView(R.id.editTextNote) EditText editTextNote;
    @BindView(R.id.imageViewThumb) ImageView imageViewThumb;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; the log
     * comes from the arguments instead.
     */
    public NotesFragment() {
    }

    public static NotesFragment newInstance(UserLog log) {
        NotesFragment fragment = new NotesFragment();
        Bundle args = new Bundle();
        args.putSerializable(AddLogFragment.ARG_USER_LOG, log);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mLog stays null, and onCreateView then fails on it.
        if (getArguments() != null) {
            mLog = (UserLog) getArguments().getSerializable(AddLogFragment.ARG_USER_LOG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notes, container, false);
        ButterKnife.bind(this, rootView);

        editTextNote.setText(mLog.getText());
        // A null or empty file name means no attachment, so the thumbnail is hidden.
        if (TextUtils.isEmpty(mLog.getFile())) {
            removePhoto();
        } else {
            loadImage(mLog.getFileFile());
        }

        return rootView;
    }

    /**
     * Only valid after onCreateView has bound the field.
     */
    public String getNote() {
        return editTextNote.getText().toString();
    }

    public void removePhoto() {
        imageViewThumb.setImageDrawable(null);
        // GONE also frees the thumbnail's space in the layout.
        imageViewThumb.setVisibility(View.GONE);
    }

    public void loadImage(File file) {
        // Made visible first; if the file is missing, ImageUtils leaves the previous image in
        // place.
        imageViewThumb.setVisibility(View.VISIBLE);
        ImageUtils.loadImageOrVideo(getContext(), file, imageViewThumb);
    }

    /**
     * Assumes the parent fragment is AddLogFragment; any other parent fails the cast.
     */
    @OnClick(R.id.imageViewThumb)
    public void onThumbnailClick(View view) {
        ((AddLogFragment) getParentFragment()).pickPhotoOrCamera();
    }
}
