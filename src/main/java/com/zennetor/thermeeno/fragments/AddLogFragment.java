/*
 * Screen for creating or editing one UserLog, which arrives through the fragment arguments.
 * onCreateView fills the header with the user's name, a temperature and the log's date and time,
 * and sets up a pager whose fragments supply notes and symptoms. Taps on the header open dialogs
 * that change userTemperature or myCalendar. The options menu attaches a photo, video or gallery
 * image, and its path is set on mLog. onSaveClicked gathers all of this into mLog and inserts or
 * updates it, so the pager's fragments must still exist when it runs.
 */
package com.zennetor.thermeeno.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.adapters.AddLogPagerAdapter;
import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.helpers.FileUtils;
import com.zennetor.thermeeno.helpers.ImageUtils;
import com.zennetor.thermeeno.helpers.PreferencesManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddLogFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the log and onCreate reads it back.
     */
    public static final String ARG_USER_LOG = "ARG_USER_LOG";
    private View rootView;
    private MainActivity mainActivity;
    private AddLogPagerAdapter mSectionsPagerAdapter;
    /**
     * Target file for camera or video capture; it is set before the capture intent starts and read
     * back in onActivityResult, so it always refers to the latest request.
     */
    private File destFile;
    private DateFormat timeFormat;
    private DateFormat dateFormat;
    /**
     * Date and time of the log; it starts at now, is replaced by the log's own create date when it
     * has one, and is what onSaveClicked stores.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Temperature typed by the user, always kept in °C; 0 means none was entered, and then the
     * measured temperature is shown instead.
     */
    private float userTemperature;
    /**
     * Measured temperature: the log's own for a saved log, otherwise the activity's last reading,
     * or 0 if there is none.
     */
    private float temperature;
    /**
     * Unit label read from preferences, "°C" by default; it sets how values are shown and whether
     * typed input is converted from °F.
     */
    private String temperatureUnit;
    public static final int REQUEST_PERMISSION_WRITE_PHOTOS = 87;
    public static final int GALLERY_REQUEST = 11;
    public static final int CAMERA_REQUEST = 12;
    public static final int VIDEO_REQUEST = 13;
    private UserLog mLog;

    @BindView(R.id.container)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.textViewDate)
    TextView textViewDate;
    @BindView(R.id.textViewTime)
    TextView textViewTime;
    @BindView(R.id.textViewUserName)
    TextView textViewUserName;
    @BindView(R.id.textViewTemperature)
    TextView textViewTemperature;

    /**
     * Packs the log into the arguments as a Serializable so it survives fragment recreation;
     * onCreate unpacks it.
     */
    public static AddLogFragment newInstance(UserLog log) {
        AddLogFragment fragment = new AddLogFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_USER_LOG, log);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLog = (UserLog) getArguments().getSerializable(ARG_USER_LOG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_log, container, false);
        ButterKnife.bind(this, rootView);

        mainActivity = (MainActivity) getActivity();

        textViewUserName.setText(mainActivity.getCurrentThermUser().getName());

        temperature = 0;
        // A log with a uid above 0 is already stored, so its own values are shown; otherwise the
        // latest reading from the activity seeds the measured temperature.
        if (mLog != null && mLog.getUid() > 0) {
            temperature = mLog.getTemperature();
            if (mLog.getUserTemperature() > 0){
                userTemperature = mLog.getUserTemperature();
            }
        } else {
            if (mainActivity.getLastUserReading() != null) {
                temperature = mainActivity.getLastUserReading().getTemperature();
            }
        }

        temperatureUnit = PreferencesManager.getInstance(requireContext()).getString("fahrenheit", "°C");

        // The user's value wins over the measured one; e.g. measured 36.8 and typed 37.5 shows
        // 37.5. If both are 0, the empty placeholder with the unit is shown.
        float shownTemperature = userTemperature > 0 ? userTemperature : temperature;
        if (shownTemperature > 0) {
            textViewTemperature.setText(Reading.formatTemperature(shownTemperature, temperatureUnit, true));
        } else {
            textViewTemperature.setText(String.format(getString(R.string.empty_temperature), temperatureUnit));
        }


        MainActivity.changeMainPageTitle((MainActivity) getActivity(), getString(R.string.add_log_title));

        // Create the adapter that returns a fragment for each page.
        mSectionsPagerAdapter = new AddLogPagerAdapter(getChildFragmentManager(), mLog);

        // System medium date and time formats, so the header follows the device locale and its
        // 12/24-hour setting.
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
        timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());

        if (mLog.getCreateDate() != null) {
            myCalendar.setTime(mLog.getCreateDate());
        }

        // Must run after the formats are created and after myCalendar holds the log's date.
        updateDateTimeText();

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so the notes and symptoms
        // fragments read in onSaveClicked are not torn down while swiping.
        mViewPager.setOffscreenPageLimit(2);

        // The two listeners keep tabs and pager in step both ways: swiping selects the tab, and
        // tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // Opens on the second page rather than the first.
        mViewPager.setCurrentItem(1);

        // Without this, onCreateOptionsMenu is not called and the add-photo action never appears.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Shows myCalendar in the header; it is called on creation and after each picker change.
     */
    private void updateDateTimeText() {
        textViewDate.setText(dateFormat.format(myCalendar.getTime()));
        textViewTime.setText(timeFormat.format(myCalendar.getTime()));
    }

    @OnClick(R.id.textViewTemperature)
    public void onChangeTemperatureClick(View v) {
        // Asks for a new user temperature in a dialog, with the keyboard forced up so typing can
        // start at once. The input type allows digits and a decimal point but no minus sign.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);

        final EditText edittext = new EditText(getContext());

        edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setTitle(R.string.change_temperature_dialog_title);
        builder.setMessage(R.string.change_temperature_dialog_text);

        builder.setView(edittext);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = edittext.getText().toString();
                // Empty or unreadable input keeps the previous value. A value typed in °F is kept
                // in °C, as every stored temperature is.
                if (TextUtils.isEmpty(value)) {
                    return;
                }

                try {
                    userTemperature = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    return;
                }
                // e.g. 98.6 typed under a °F unit becomes (98.6 - 32) / 1.8 = 37.0 before it is
                // stored and shown.
                if (temperatureUnit.contains("F")) {
                    userTemperature = (userTemperature - 32) / 1.8f;
                }
                textViewTemperature.setText(Reading.formatTemperature(userTemperature, temperatureUnit, true));
            }
        });

        // Cancel has no listener, so it only closes the dialog and leaves userTemperature as it
        // was.
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.show();
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @OnClick(R.id.textViewDate)
    public void onDateTimeChange(View v) {
        // Only year, month and day change, and hour and minute stay. Month is zero-based in both
        // the picker and Calendar, so it passes through unchanged.
        new DatePickerDialog(getContext(), R.style.AlertDialogTheme, (view, year, month, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateTimeText();
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.textViewTime)
    public void onTimeChange(View v) {
        // Only hour and minute change, and the date and seconds stay; the picker opens in 24-hour
        // mode.
        new TimePickerDialog(getContext(), R.style.AlertDialogTheme, (view, hourOfDay, minute) -> {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);
            updateDateTimeText();
        }, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handles only the add-photo item and passes all others to the default handling.
        if (item.getItemId() == R.id.action_add_photo) {
            pickPhotoOrCamera();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the attachment menu, anchored at the date text; Preview and Remove are added only
     * when the log already has a file path.
     */
    public void pickPhotoOrCamera() {
        PopupMenu popup = new PopupMenu(getContext(), textViewDate);

        popup.getMenu().add(R.string.take_a_photo);
        popup.getMenu().add(R.string.make_video);
        popup.getMenu().add(R.string.choose_from_gallery);

        if (!TextUtils.isEmpty(mLog.getFile())) {
            popup.getMenu().add(R.string.preview);
            popup.getMenu().add(R.string.remove);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by title against the same string resources used to add them,
                // so those titles must stay distinct. Gallery returns true, and the other branches
                // return false after acting.
                if (item.getTitle().equals(getString(R.string.choose_from_gallery))) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, GALLERY_REQUEST);

                    return true;
                }

                if (item.getTitle().equals(getString(R.string.preview))) {
                    showImagePreview();
                } else if (item.getTitle().equals(getString(R.string.remove))) {
                    removePhoto();
                } else if (item.getTitle().equals(getString(R.string.take_a_photo))) {
                    takePhoto();
                } else if (item.getTitle().equals(getString(R.string.make_video))) {
                    makeVideo();
                }

                return false;
            }
        });

        popup.show();
    }

    /**
     * Creates the .mp4 target first and passes its Uri as the output, so the camera app writes
     * there. Any failure, including file creation, shows a toast and starts no request.
     */
    private void makeVideo() {
        try {
            destFile = createImageFile(getContext(), true);

            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile));

            startActivityForResult(takeVideoIntent, VIDEO_REQUEST);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "Error: " + ex.getMessage() + ". Please try it again or contact support.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like makeVideo, but with a .jpg target and the image capture action.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            destFile = createImageFile(getContext(), false);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile));
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "Error: " + ex.getMessage() + ". Please try it again or contact support.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears only the path on the log, then tells the notes fragment to drop its photo.
     */
    private void removePhoto() {
        mLog.setFile(null);
        mSectionsPagerAdapter.getNotesFragment().removePhoto();
    }

    /**
     * Makes an empty, uniquely named file in the app's external Pictures directory. createTempFile
     * puts random digits between prefix and suffix, so two calls in the same second still get
     * different names, e.g. "JPEG_" + yyyyMMdd_HHmmss + "_" + digits + ".mp4". Videos share the
     * JPEG_ prefix and differ only by suffix. It throws IOException if the file cannot be created.
     */
    public static File createImageFile(Context context, boolean isVideo) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        return File.createTempFile(
                imageFileName, /* prefix */
                isVideo ? ".mp4" : ".jpg",         /* suffix */
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
    }

    /**
     * Shows the attached file in a dialog with a transparent background. A path ending in .mp4
     * plays in the VideoView, anything else loads into the ImageView, and only the chosen view is
     * made visible.
     */
    private void showImagePreview() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme).create();
        View view = getLayoutInflater().inflate(R.layout.image_preview, null);

        if (mLog.getFileFile().getName().endsWith(".mp4")) {
            VideoView videoView = view.findViewById(R.id.videoView);
            videoView.setVideoURI(Uri.fromFile(mLog.getFileFile()));

            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        } else {
            ImageView imageView = view.findViewById(R.id.imageView);
            ImageUtils.loadImage(getContext(), mLog.getFileFile(), imageView);

            imageView.setVisibility(View.VISIBLE);
        }

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.setView(view);

        alertDialog.show();
    }

    /**
     * Leaving by back writes nothing to the database.
     */
    @Override
    public void onBackPressClicked() {

    }

    /**
     * Copies notes, symptoms, date, user and both temperatures into mLog, then stores it. A new
     * log (uid 0 or less) is inserted only if it has text, symptoms or a file, so an empty new log
     * is dropped. An existing log is always updated, and true is returned in every case.
     */
    @Override
    public boolean onSaveClicked() {
        mLog.setText(mSectionsPagerAdapter.getNotesFragment().getNote());
        mLog.setSymptoms(mSectionsPagerAdapter.getSymptomesFragment().getSelectedSymptoms());
        mLog.setCreateDate(myCalendar.getTime());
        mLog.setUserId(mainActivity.getCurrentThermUser().getUid());
        mLog.setTemperature(temperature);
        mLog.setUserTemperature(userTemperature);

        if (mLog.getUid() <= 0) {
            if (!TextUtils.isEmpty(mLog.getText()) ||
                    !TextUtils.isEmpty(mLog.getSymptoms()) ||
                    !TextUtils.isEmpty(mLog.getFile())
            ) {
                AppDatabase.getDatabase(getContext()).logDao().insertAll(mLog);
            }
        } else {
            AppDatabase.getDatabase(getContext()).logDao().update(mLog);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery picks are copied into app files first and used only if the copy returns a file.
        // Camera and video results use the destFile chosen before the request, and canceled
        // results change nothing.
        switch (requestCode) {
            case GALLERY_REQUEST: {
                if (Activity.RESULT_OK == resultCode) {
                    // This local destFile shadows the field and is not the capture target.
                    File destFile = FileUtils.copyToAppFiles(data.getData(), getContext());
                    if (destFile != null) {
                        setNewImage(destFile);
                    }
                }
                break;
            }
            case VIDEO_REQUEST:
            case CAMERA_REQUEST: {
                if (resultCode == Activity.RESULT_OK) {
                    setNewImage(destFile);
                }

                break;
            }
        }
    }

    /**
     * Stores the absolute path on the log, moves the pager to the first page and hands the file to
     * the notes fragment.
     */
    private void setNewImage(File destFile) {
        mLog.setFile(destFile.getAbsolutePath());
        mViewPager.setCurrentItem(0);
        mSectionsPagerAdapter.getNotesFragment().loadImage(destFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Retries the photo capture once permission is granted for this request code; a denial or
        // an empty result does nothing.
        if (requestCode == REQUEST_PERMISSION_WRITE_PHOTOS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Adds the add_log menu, whose add-photo item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.add_log, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
