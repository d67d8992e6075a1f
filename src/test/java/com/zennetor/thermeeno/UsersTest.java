/*
 * Robolectric tests of the users screen. The helpers insert users and readings straight into
 * AppDatabase before launch(), open the list from the menu and read rows back by view id. frames
 * and swipe drive drawing and touch input through the decor view the way a device would. The tests
 * check each row's last reading and relative time, the Fahrenheit display, avatars after
 * scrolling, opening a user's home page by tap, and adding a user through the profile page. user,
 * reading, seed, frames and swipe are static and not private, so other tests in the package can
 * call them.
 */
package com.zennetor.thermeeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zennetor.thermeeno.classes.FeverAlert;
import com.zennetor.thermeeno.classes.HypothermiaAlert;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.helpers.PreferencesManager;
import com.zennetor.thermeeno.services.BluetoothLeService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The users list, opening a user's page, adding a user. */
public class UsersTest extends AppTest {
    /**
     * Seconds since the epoch, taken once per test instance, so stored read times and the expected
     * relative-time strings share one base.
     */
    private final long now = System.currentTimeMillis() / 1000;

    static long user(Application app, String name) {
        User user = new User();
        user.setName(name);
        user.setFeverAlert(new FeverAlert());
        user.setHypothermiaAlert(new HypothermiaAlert());
        // insert returns the new row id, which callers pass on as the userId of readings.
        return AppDatabase.getDatabase(app).userDao().insert(user);
    }

    static Reading reading(long userId, long time, float temperature, boolean correct) {
        Reading r = new Reading();
        r.setUserId(userId);
        r.setReadTimeStamp(time);
        r.setTemperatureMain(temperature);
        r.setCorrect(correct);
        r.setCharacteristicType(BluetoothLeService.MEASUREMENT_CHARACTERISTIC);
        return r;
    }

    static void seed(Application app, long userId, long from, long to, int step, float temperature, boolean correct) {
        List<Reading> readings = new ArrayList<>();
        // Both ends are included: from = 0, to = 600, step = 300 gives readings at 0, 300 and 600;
        // step must be positive or the loop never ends.
        for (long t = from; t <= to; t += step) readings.add(reading(userId, t, temperature, correct));
        AppDatabase.getDatabase(app).readingDao().insertAll(readings);
    }

    /** Frames as the screen would draw them: scrolls and pagers settle, the chart lays out its content. */
    static void frames(Activity activity, int ms) {
        // Drawing into a 720 × 1280 bitmap-backed canvas makes views run their draw code as on
        // screen. Each 100 ms of idle time is followed by one draw, so ms = 1200 gives 12 frames
        // and ms = 150 gives 2.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < ms; t += 100) {
            idle(100);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** A finger moved by dx, dy across view's centre in ten steps, then lifted; frames follow. */
    static void swipe(Activity activity, View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The start point is shifted back by half the movement so the path is centred on the view:
        // a view at x 100, 200 wide, with dx 80 starts at 160 and ends at 240.
        float x = at[0] + view.getWidth() / 2f - dx / 2, y = at[1] + view.getHeight() / 2f - dy / 2;
        long down = SystemClock.uptimeMillis();
        // Twelve events: i = 0 is DOWN at the start point, 1 to 10 are MOVEs reaching the full
        // offset at i = 10, and i = 11 is UP at that same end point because f is capped at 1.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            // All events share one down time, so they form one gesture, and they enter at the
            // decor view so parents that may intercept see them too.
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * f, y + dy * f, 0));
            idle(10);
        }
        frames(activity, 1200);
    }

    private void store(long userId, long time, float temperature) {
        AppDatabase.getDatabase(app).readingDao().insert(reading(userId, time, temperature, true));
    }

    private RecyclerView openList() {
        activity.findViewById(R.id.textViewMenuUsers).performClick();
        idle(500);
        return activity.findViewById(R.id.recyclerViewUsers);
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt indexes attached child views, not adapter positions, so row matches data
        // order only while the list is unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void assertRow(RecyclerView list, int row, String name, String temperature, CharSequence time) {
        assertEquals(name, text(list, row, R.id.textViewUserName));
        assertEquals(temperature, text(list, row, R.id.textViewTemperature));
        assertEquals(time.toString(), text(list, row, R.id.textViewTemperatureTime));
    }

    private static CharSequence ago(long seconds) {
        // getRelativeTimeSpanString takes milliseconds, hence the factor 1000; the expected text
        // is worked out against the current time when the assertion runs.
        return DateUtils.getRelativeTimeSpanString(seconds * 1000);
    }

    private String shownUser() {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
        return home.getUserFragment().getUser().getName();
    }

    @Test
    public void listShowsEveryUserWithLastReading() {
        store(user(app, "Anna"), now - 180, 36.8f);
        store(user(app, "Ben"), now - 60, 38.2f);
        launch();
        RecyclerView list = openList();

        assertEquals("Users", activity.textViewPageTitle.getText().toString());
        // Choosing Users from the menu must also close the drawer.
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(2, list.getChildCount());
        assertRow(list, 0, "Anna", "36.8\u00b0C", ago(now - 180));
        assertRow(list, 1, "Ben", "38.2\u00b0C", ago(now - 60));
    }

    @Test
    public void fahrenheitAndUserWithoutReading() {
        // The preference value is the unit sign itself; with it a stored 37.0 °C shows as 98.6 °F
        // (37 × 9/5 + 32).
        PreferencesManager.getInstance(app).putString("fahrenheit", "\u00b0F");
        store(user(app, "Anna"), now - 60, 37.0f);
        user(app, "Carl");
        launch();
        RecyclerView list = openList();

        assertRow(list, 0, "Anna", "98.6\u00b0F", ago(now - 60));
        // A user without readings shows a placeholder with a space before the unit and "No
        // measurement" in place of a time.
        assertRow(list, 1, "Carl", "--.- \u00b0F", "No measurement");
    }

    @Test
    public void scrolledRowsShowTheirOwnAvatar() throws Exception {
        User anna = AppDatabase.getDatabase(app).userDao().getById(user(app, "Anna"));
        // Anna gets the only avatar and comes first; the 14 further users let a 5000-pixel scroll
        // take her row off screen, so the rows still shown must not carry her picture.
        for (int i = 0; i < 14; i++) user(app, "User " + i);
        File picture = new File(app.getFilesDir(), "anna.png");
        Files.write(picture.toPath(), LogsTest.png());
        anna.setAvatar(picture.getPath());
        AppDatabase.getDatabase(app).userDao().update(anna);
        launch();
        RecyclerView list = openList();
        list.scrollBy(0, 5000);
        for (int row = 0; row < list.getChildCount(); row++) {
            ImageView avatar = list.getChildAt(row).findViewById(R.id.imageViewAvatar);
            // Under Robolectric, getCreatedFromResId tells which resource a drawable came from;
            // every row left on screen must show avatar_default.
            assertEquals(R.drawable.avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tappingUserOpensItsHomePage() {
        user(app, "Anna");
        store(user(app, "Ben"), now - 60, 38.2f);
        launch();
        RecyclerView list = openList();
        // A swipe of 0, 0 acts as a tap: DOWN, ten MOVEs on the same point and UP, on the second
        // row, Ben.
        swipe(activity, list.getChildAt(1), 0, 0);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain) instanceof HomeFragment);
        // The home page replaces the list without leaving a back-stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Ben", shownUser());
        assertEquals("Ben", activity.getCurrentThermUser().getName());
        assertEquals("Ben", activity.textViewUserName.getText().toString());
        assertEquals("38.2\u00b0C", activity.textViewTemperature.getText().toString());
        assertEquals("Thermeeno", activity.textViewPageTitle.getText().toString());
    }

    @Test
    public void addingUserFromList() {
        user(app, "Anna");
        user(app, "Ben");
        launch();
        openList();
        activity.findViewById(R.id.buttonAddUser).performClick();
        idle(500);
        assertEquals("Profile", activity.textViewPageTitle.getText().toString());
        EditText name = activity.findViewById(R.id.editTextName);
        assertEquals("", name.getText().toString());
        name.setText("Carl");
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; the assertions below expect this to
        // store Carl and return to the home pager.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle(1000);

        List<User> stored = AppDatabase.getDatabase(app).userDao().getAll();
        assertEquals(3, stored.size());
        // Carl is expected third, after Anna and Ben, so getAll() must return users in insertion
        // order.
        assertEquals("Carl", stored.get(2).getName());
        // A delta of 0 means each alert must hold exactly its DEFAULT_TEMPERATURE.
        assertEquals(FeverAlert.DEFAULT_TEMPERATURE, stored.get(2).getFeverAlert().getTemperature(), 0);
        assertEquals(HypothermiaAlert.DEFAULT_TEMPERATURE, stored.get(2).getHypothermiaAlert().getTemperature(), 0);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Two moves to the right take the pager from its first page to index 2, Carl's page, which
        // the pager count of 3 above allows.
        activity.findViewById(R.id.imageViewMoveRight).performClick();
        idle(500);
        activity.findViewById(R.id.imageViewMoveRight).performClick();
        idle(500);
        assertEquals("Carl", shownUser());
        assertEquals("Carl", activity.textViewUserName.getText().toString());

        RecyclerView list = openList();
        assertEquals(3, list.getChildCount());
        // The new row shows the Celsius placeholder because this test sets no unit preference.
        assertRow(list, 2, "Carl", "--.- \u00b0C", "No measurement");
    }
}
