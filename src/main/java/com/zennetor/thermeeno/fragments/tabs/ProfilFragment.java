/*
 * Edits the user returned by MainActivity.getUserUpdate in a profile tab. onCreateView fills the
 * name, gender spinner, birth date and avatar from that user and only then attaches listeners,
 * each of which calls changeBackHomeIcon(true) on a real edit. The birth date and a newly picked
 * avatar are held in fields, the name and gender in their views, until updateUserData writes all
 * four into the user object. A gallery pick is copied into the app's files, and the copy's path
 * becomes the new avatar.
 */
package com.zennetor.thermeeno.fragments.tabs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.helpers.FileUtils;
import com.zennetor.thermeeno.helpers.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Tab that edits the current user's name, gender, birth date and avatar. Edits stay in the views
 * until updateUserData copies them into the user.
 */
public class ProfilFragment extends Fragment {

    /**
     * Request code that lets onActivityResult recognise the gallery pick's result.
     */
    public static final int GALLERY_REQUEST = 21;

    @BindView(R.id.imageViewProfileAvatar) CircleImageView imageViewProfileAvatar;
    @BindView(R.id.editTextName) EditText editTextName;
    @BindView(R.id.spinnerGender) Spinner spinnerGender;
    @BindView(R.id.editTextBirthDate) EditText editTextBirthDate;

    /**
     * The user being edited; nothing is written into it before updateUserData.
     */
    private User mCurrentUser;
    private MainActivity mainActivity;
    private DateFormat dateFormat;
    /**
     * Starts at the current time; it holds the shown birth date and seeds the date picker.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Birth date in milliseconds as shown or picked, written to the user only by updateUserData; 0
     * when never set.
     */
    private long birthDate;
    /**
     * Path of the avatar image; a new gallery pick replaces it, and null means no avatar is
     * loaded.
     */
    private String avatar;

    /**
     * Takes no arguments; the user comes from the activity in onCreateView.
     */
    public static ProfilFragment newInstance() {
        ProfilFragment fragment = new ProfilFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profil, container, false);

        mainActivity = (MainActivity) getActivity();
        mCurrentUser = mainActivity.getUserUpdate();

        ButterKnife.bind(this, rootView);

        // Medium date format of the device's locale, used for both the stored and the picked date.
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());

        avatar = mCurrentUser.getAvatar();
        // With no avatar the view keeps whatever image the layout gives it.
        if (avatar != null) {
            ImageUtils.loadImage(getContext(), mCurrentUser.getAvatarFile(), imageViewProfileAvatar);
        }

        editTextName.setText(mCurrentUser.getName());

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.genders, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(adapter);
        // The gender is used as a spinner position, so it must be an index into R.array.genders;
        // updateUserData stores the position back.
        spinnerGender.setSelection(mCurrentUser.getGender());

        // Birth date is kept in milliseconds; 0 means not set, and the picker then opens on today.
        birthDate = mCurrentUser.getBirthDate();
        if (birthDate > 0) {
            myCalendar.setTimeInMillis(birthDate);
            editTextBirthDate.setText(dateFormat.format(myCalendar.getTime()));
        }

        // Listeners are attached after the saved values are shown, so loading them is no edit.
        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mainActivity.changeBackHomeIcon(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection, which is no edit.
                if (position != mCurrentUser.getGender()) {
                    mainActivity.changeBackHomeIcon(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        editTextBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar: the stored birth date, or the current date when
                // none is set.
                new DatePickerDialog(getContext(), R.style.AlertDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Only the date fields change; the time of day stays as myCalendar had it,
                        // e.g. the fragment's creation time for a user with no birth date, so
                        // birthDate is not a midnight value.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, month);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        birthDate = myCalendar.getTimeInMillis();
                        editTextBirthDate.setText(dateFormat.format(myCalendar.getTime()));
                        mainActivity.changeBackHomeIcon(true);
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        return rootView;
    }

    @OnClick(R.id.imageViewProfileAvatar)
    public void onProfileAvatarClick(View v) {
        // ACTION_PICK on the external images collection lets the user choose an image from the
        // gallery.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code changes nothing.
        if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            // The avatar points at a copy in the app's files rather than at the gallery item.
            File destFile = FileUtils.copyToAppFiles(data.getData(), getContext());
            // null means the picked file's name was unusable; the previous avatar stays.
            if (destFile == null) {
                return;
            }

            // Stored only in the field; the user gets it on updateUserData.
            avatar = destFile.getAbsolutePath();
            ImageUtils.loadImage(getContext(), destFile, imageViewProfileAvatar);
            mainActivity.changeBackHomeIcon(true);
        }
    }

    /**
     * Requires onCreateView to have run. It copies name, gender, birth date and avatar into
     * mCurrentUser; AlertsFragment.updateUserData, which the save runs next, posts it.
     */
    public void updateUserData() {
        mCurrentUser.setName(editTextName.getText().toString());
        // Stores the spinner position, the counterpart of setSelection in onCreateView.
        mCurrentUser.setGender(spinnerGender.getSelectedItemPosition());
        // Still 0 if no date was ever stored or picked.
        mCurrentUser.setBirthDate(birthDate);
        mCurrentUser.setAvatar(avatar);
    }
}
