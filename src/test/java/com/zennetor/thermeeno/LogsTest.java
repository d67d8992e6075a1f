/*
 * Drives the diary's log screens through the running activity, the way a user would. Helpers open
 * the add-log screen from the home page, fill in the note, date, symptoms and attachment, and
 * leave through the toolbar's home item. The tests then compare the rows of the home page's log
 * list with the logs stored for the current user. Row taps and swipes are raw MotionEvents sent to
 * the RecyclerView at coordinates computed from laid-out rows. Attachment results come back
 * through Robolectric's recorded for-result intents and a content resolver primed with a small
 * generated PNG.
 */
package com.zennetor.thermeeno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.AddLogFragment;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.helpers.NotificationsUtils;
import com.zennetor.thermeeno.helpers.PreferencesManager;
import com.zennetor.thermeeno.stubs.StandInThermometer;

import java.io.*;
import java.util.*;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Diary logs added, edited, deleted and given a photo or video, as a user does it. */
public class LogsTest extends AppTest {

    /**
     * The return type is inferred from the caller, so asking for the wrong view type fails with a
     * ClassCastException where the value is used.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The fragment in frameLayoutMain tells which page is showing; tests check it to see whether
     * an action opened the editor or stayed home.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
    }

    private RecyclerView logList() {
        // Only works while the home page is showing; on any other screen the cast to HomeFragment
        // throws.
        return ((HomeFragment) screen()).getUserFragment().getView().findViewById(R.id.recyclerViewLogs);
    }

    private View row(int position) {
        // Positions count date header rows as well as logs, so with a single log, row 0 is today's
        // header and row 1 is the log. The view holder is null for a position that is not laid
        // out, and this then throws.
        return logList().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<UserLog> storedLogs() {
        // Reads the database directly, so checks here do not depend on what the list happens to
        // show.
        return AppDatabase.getDatabase(app).logDao().getAll(activity.getCurrentThermUser().getUid());
    }

    /** Picks a shown toolbar menu item as a tap on it does. */
    private void menu(int id) {
        MenuItem item = ((Toolbar) view(R.id.toolbar)).getMenu().findItem(id);
        // Asserting visibility first makes a test fail when the screen hides the action, instead
        // of selecting a hidden item.
        assertTrue(item.isVisible());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle(500);
    }

    private void save() {
        // Leaving the editor through the up item is what stores the log in these tests, unless it
        // holds nothing but a temperature.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle(500);
    }

    /** The add action of the home page's logs part. */
    private void openAddLog() {
        view(R.id.textViewMenuLogs).performClick();
        idle(1000);
        menu(R.id.action_add);
        // Fails at once if the add action did not bring up the editor, before any field lookups
        // would throw.
        assertTrue(screen() instanceof AddLogFragment);
    }

    private void addLog(String note, int daysBack) {
        openAddLog();
        ((EditText) view(R.id.editTextNote)).setText(note);
        view(R.id.textViewDate).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar.add carries across month and year, so daysBack 7 on the 3rd of a month gives a
        // date in the previous month.
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog both count months from zero, so the value is passed
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        save();
    }

    /** The titles the attachment menu offers; picks the one titled choice (0: none). */
    private List<String> attachMenu(int choice) {
        menu(R.id.action_add_photo);
        ListView list = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
            // The loop keeps going after the click, so the full title list is returned even when
            // an item was picked.
            if (choice != 0 && titles.get(i).equals(activity.getString(choice))) list.performItemClick(null, i, i);
        }
        idle(500);
        return titles;
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match, or null
     * when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now, with no meta state. The event can be
        // recycled right after dispatch because dispatch handles it synchronously.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        logList().dispatchTouchEvent(event);
        event.recycle();
    }

    private void tapRow(int position, float x) {
        // Taps the vertical middle of the row. Callers choose x: 50 lands near the left edge to
        // open the log, while swipeAndDelete passes the right-end x to reach the delete button.
        float y = row(position).getTop() + row(position).getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    /**
     * A 6×4 RGB image encoded by ImageIO; tests compare the byte length of stored copies with this
     * array.
     */
    static byte[] png() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(6, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    @Test
    public void logWithNoteSymptomsAndGalleryPictureIsListedUnderToday() throws Exception {
        launch();
        openAddLog();
        ((EditText) view(R.id.editTextNote)).setText("Coughs at night");
        RecyclerView symptoms = view(R.id.recyclerView);
        // Choosing symptoms at adapter positions 0 and 4 is stored as "1,5": each position plus
        // one, joined by commas.
        View first = symptoms.findViewHolderForAdapterPosition(0).itemView;
        View fifth = symptoms.findViewHolderForAdapterPosition(4).itemView;
        first.performClick();
        fifth.performClick();
        attachMenu(R.string.choose_from_gallery);
        // Peek leaves the intent queued; receiveResult then answers that exact request.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] picture = png();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The app reading this uri gets exactly the PNG bytes, so the stored file length can be
        // compared with picture.length.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle(500);
        assertNotNull(((ImageView) view(R.id.imageViewThumb)).getDrawable());
        save();

        UserLog log = storedLogs().get(0);
        assertEquals("Coughs at night", log.getText());
        assertEquals("1,5", log.getSymptoms());
        assertEquals(app.getFilesDir(), log.getFileFile().getParentFile());
        assertEquals(picture.length, log.getFileFile().length());
        // Two rows: today's date header and the new log.
        assertEquals(2, logList().getAdapter().getItemCount());
        assertEquals(android.text.format.DateFormat.getMediumDateFormat(app).format(new Date()),
                text(row(0).findViewById(R.id.textViewDate)));
        assertEquals("Coughs at night", text(row(1).findViewById(R.id.textViewDesc)));
        assertEquals(2, ((LinearLayout) row(1).findViewById(R.id.linearLayoutSymptoms)).getChildCount());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.imageViewPhoto).getVisibility());
    }

    private void typeTemperature(String value) {
        view(R.id.textViewTemperature).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void temperatureAloneIsNotStoredAndATypedOneIsKeptApart() {
        StandInThermometer thermometer = new StandInThermometer("C0:FF:EE:00:00:07");
        thermometer.advertise(-55);
        launch();
        view(R.id.textViewFindDevice).performClick();
        idle(3000);
        activity.onBackPressed();
        idle(1000);
        thermometer.measure(36.6f);
        idle(500);

        // Neither a measured temperature (36.6 from the paired patch) nor a typed one (37.2) is
        // enough to store a log, as the empty database and list below show.
        openAddLog();
        assertTrue(text(view(R.id.textViewTemperature)).startsWith("36.6"));
        save();
        openAddLog();
        typeTemperature("37.2");
        assertTrue(text(view(R.id.textViewTemperature)).startsWith("37.2"));
        save();
        assertTrue(storedLogs().isEmpty());
        assertEquals(0, logList().getAdapter().getItemCount());

        openAddLog();
        // A lone dot is typed and confirmed first; the field still accepts and shows the valid
        // 37.2 typed after it.
        typeTemperature(".");
        typeTemperature("37.2");
        ((EditText) view(R.id.editTextNote)).setText("Hot");
        save();
        tapRow(1, 50);
        assertTrue(text(view(R.id.textViewTemperature)).startsWith("37.2"));
        save();
        // The patch's reading stays in temperature, while the typed value is kept apart in
        // userTemperature.
        assertEquals(36.6f, storedLogs().get(0).getTemperature(), 0);
        assertEquals(37.2f, storedLogs().get(0).getUserTemperature(), 0);

        // With the °F preference, the typed 100 is shown as "100.0°F" and stored in Celsius: (100
        // − 32) × 5/9 ≈ 37.78.
        PreferencesManager.getInstance(app).putString("fahrenheit", "\u00b0F");
        tapRow(1, 50);
        typeTemperature("100");
        assertEquals("100.0\u00b0F", text(view(R.id.textViewTemperature)));
        save();
        assertEquals(37.78f, storedLogs().get(0).getUserTemperature(), 0.01f);
    }

    @Test
    public void tappingALogEditsItButNotANotificationsLog() {
        launch();
        addLog("Slept badly", 0);
        tapRow(1, 50);
        assertEquals("Slept badly", text(view(R.id.editTextNote)));
        ((EditText) view(R.id.editTextNote)).setText("Slept well");
        save();
        assertEquals(1, storedLogs().size());
        assertEquals("Slept well", storedLogs().get(0).getText());
        assertEquals("Slept well", text(row(1).findViewById(R.id.textViewDesc)));

        activity.getCurrentThermUser().setAlarmCorrectTempLoss(true);
        NotificationsUtils.showNotCorrectTemp(app, null, activity.getCurrentThermUser());
        idle(500);
        // The notice adds a log of its own, giving today's header plus two logs. Row 1 is then
        // that notice's log, and tapping it leaves the home page in place.
        assertEquals(3, logList().getAdapter().getItemCount());
        tapRow(1, 50);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void swipedLogIsDeletedWithItsEmptyDateHeader() {
        launch();
        addLog("A week ago", 7);
        addLog("Morning", 0);
        addLog("Evening", 0);
        // today's header, Evening, Morning, the header of a week ago, A week ago
        assertEquals(5, logList().getAdapter().getItemCount());
        // Position 2 is "Morning"; only its row goes, because today's header still has "Evening".
        swipeAndDelete(2);
        assertEquals(4, logList().getAdapter().getItemCount());
        // Removing "Evening" empties today's group, so its header goes as well: 4 rows become 2.
        swipeAndDelete(1);
        assertEquals(2, logList().getAdapter().getItemCount());
        assertEquals("A week ago", storedLogs().get(0).getText());
    }

    /** A swipe to the left only reveals the delete button at the row's right end; a tap on it deletes. */
    private void swipeAndDelete(int position) {
        View row = row(position);
        // Starts 10 px inside the right end, where the delete button appears, and the later tap
        // reuses this x.
        float x = row.getRight() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        int count = storedLogs().size();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Ten moves, each 8% of the row width to the left, reach 80% before the up event.
        for (int step = 1; step <= 10; step++) touch(MotionEvent.ACTION_MOVE, x - step * row.getWidth() * 0.08f, y);
        touch(MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y);
        idle(1000);
        // The swipe alone must not delete; only the tap on the revealed button does.
        assertEquals(count, storedLogs().size());
        tapRow(position, x);
        assertEquals(count - 1, storedLogs().size());
    }

    @Test
    public void attachMenuTakesPhotoOrVideoAndPreviewsAndRemovesTheFile() throws Exception {
        launch();
        openAddLog();
        // With nothing attached, the menu offers just the three ways of getting a file.
        assertEquals(Arrays.asList(activity.getString(R.string.take_a_photo), activity.getString(R.string.make_video),
                activity.getString(R.string.choose_from_gallery)), attachMenu(R.string.make_video));
        // Get, unlike peek, takes the video request off the queue, so the later peek returns the
        // camera request.
        Intent video = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        assertTrue(((Uri) video.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith(".mp4"));

        attachMenu(R.string.take_a_photo);
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is written at the output path the camera intent names, as a camera would; the
        // result then carries no data intent.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(png());
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle(500);
        assertEquals(View.VISIBLE, view(R.id.imageViewThumb).getVisibility());

        // Once a file is attached, the menu grows to five entries, including preview and remove.
        assertEquals(5, attachMenu(R.string.preview).size());
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) preview.findViewById(R.id.imageView)).getDrawable());
        preview.dismiss();
        attachMenu(R.string.remove);
        assertEquals(View.GONE, view(R.id.imageViewThumb).getVisibility());
        assertEquals(3, attachMenu(0).size());
    }
}
