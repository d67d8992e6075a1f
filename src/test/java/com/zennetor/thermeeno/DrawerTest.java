/*
 * Drives the main activity's navigation drawer under Robolectric and checks what each entry opens,
 * shows, shares or stores. drawerClick opens the drawer and taps an entry. It uses the toolbar
 * home item when the back stack is empty and opens the drawer directly otherwise, then idles until
 * the drawer has closed. Started activities are taken one at a time from the application shadow
 * through nextStarted. Exported CSV files are read back through the content resolver. Readings and
 * logs are written straight into the Room database before launch, so screens find them on first
 * load.
 */
package com.zennetor.thermeeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.material.tabs.TabLayout;
import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.helpers.PreferencesManager;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class DrawerTest extends AppTest {

    /** A screen that records whether it was told it is being left. */
    public static class LeftScreen extends BaseFragment {
        /**
         * It is set only by onBackPressClicked, so a true value proves the activity passed the
         * back press to the current BaseFragment.
         */
        boolean left;

        @Override
        public void onBackPressClicked() {
            left = true;
        }
    }

    /** Opens the drawer (home button on the home screen, an edge swipe elsewhere) and taps id. */
    private void drawerClick(int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // An empty back stack is how the home screen is recognised here.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
        } else {
            drawer.openDrawer(GravityCompat.START, false);
        }
        // Asserting the drawer is open before tapping makes sure the click lands on a visible
        // entry rather than passing silently.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(id).performClick();
        // Idling lets the drawer close and any fragment change run, so every entry must leave the
        // drawer shut.
        idle(1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The app after its first start, the tutorial it opened left aside. */
    private void launchHome() {
        launch();
        nextStarted();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String title() {
        return text(activity.getWindow().getDecorView(), R.id.textViewPageTitle);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The file that the chooser's share intent hands over, read as the receiving app would. */
    private String sharedFile(Intent chooser) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        try (InputStream in = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The "\A" delimiter makes next() return the whole stream as one token; an empty file
            // makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private void store(long userId, long seconds, float temperature, boolean correct) {
        Reading reading = new Reading();
        reading.setUserId(userId);
        reading.setTemperatureMain(temperature);
        // Timestamps are seconds since the epoch, matching how the tests compute now.
        reading.setReadTimeStamp(seconds);
        reading.setCorrect(correct);
        AppDatabase.getDatabase(app).readingDao().insert(reading);
    }

    private static void tap(RecyclerView list, int position) {
        // findViewByPosition gives null for a row that is not laid out, so only rows on screen can
        // be tapped.
        View row = list.getLayoutManager().findViewByPosition(position);
        // A point 10 px inside the row's corner gets a down and an up 50 ms apart, dispatched
        // through the list itself, so the list's own touch handling sees a tap.
        float x = row.getX() + 10, y = row.getY() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homeAndLogsFromAnyScreenAndBack() {
        launchHome();
        // The scroll view is kept from before navigation, so the later scroll checks look at the
        // same home view.
        View scroll = activity.findViewById(R.id.nestedScrollView);
        drawerClick(R.id.textViewMenuSettings);
        assertEquals("Settings", title());
        drawerClick(R.id.textViewMenuLogs);
        // Logs pops back to the home screen (empty back stack) and scrolls it down far enough to
        // hide the page title.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(scroll.getScrollY() > 0);
        assertFalse(activity.findViewById(R.id.textViewPageTitle).isShown());

        drawerClick(R.id.textViewMenuManuals);
        drawerClick(R.id.textViewMenuHome);
        // Home scrolls back to the top and brings the title back.
        assertEquals(0, scroll.getScrollY());
        assertTrue(activity.findViewById(R.id.textViewPageTitle).isShown());
        assertEquals("Thermeeno", title());

        drawerClick(R.id.textViewMenuAbout);
        // LeftScreen is pushed over About. The first back press reaches its hook and leaves About
        // showing; the second returns to the home pager.
        LeftScreen screen = new LeftScreen();
        activity.replaceFragment(screen);
        idle(500);
        activity.onBackPressed();
        idle(500);
        assertTrue(screen.left);
        assertEquals("About", title());
        activity.onBackPressed();
        idle(500);
        assertEquals("Thermeeno", title());
        assertTrue(activity.findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void exportWritesCsvAndShares() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // User 1 gets a correct reading at 300 seconds ago, another at 200 and an incorrect one at
        // 100. User 2 gets a reading at 250 that must stay out of the export.
        store(1, now - 300, 36.6f, true);
        store(1, now - 200, 37.2f, true);
        store(2, now - 250, 38.8f, true);
        store(1, now - 100, 29.0f, false);
        UserLog log = new UserLog();
        log.setUserId(1);
        log.setText("after \"lunch\"");
        log.setSymptoms("1,5");
        // createDate takes milliseconds, so the seconds value is multiplied by 1000.
        log.setCreateDate(new Date((now - 150) * 1000));
        log.setTemperature(37.0f);
        AppDatabase.getDatabase(app).logDao().insertAll(log);
        launchHome();

        drawerClick(R.id.textViewExport);
        String csv = sharedFile(nextStarted());
        String[] lines = csv.split("\n");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // There are five lines: a header, then user 1's three readings and the one log in time
        // order (300, 200, log at 150, 100 seconds ago). User 2's row is left out.
        assertEquals(csv, 5, lines.length);
        assertTrue(lines[0], lines[0].startsWith("time,temperature"));
        // A reading row holds local time as yyyy-MM-dd HH:mm:ss, the temperature, the correct
        // flag, then the log text and symptoms as empty quoted fields.
        assertEquals(format.format(new Date((now - 300) * 1000)) + ",36.6,true,\"\",\"\"", lines[1]);
        assertTrue(lines[2], lines[2].endsWith(",37.2,true,\"\",\"\""));
        // A log row leaves the correct column empty, doubles the quotes inside its text, and
        // writes symptom names in place of the stored "1,5".
        assertTrue(lines[3], lines[3].endsWith(",37.0,,\"after \"\"lunch\"\"\",\"Apathy, Cough\""));
        assertTrue(lines[4], lines[4].endsWith(",29.0,false,\"\",\"\""));
    }

    @Test
    public void manualsOpenVideoPdfTutorialAndSupport() throws Exception {
        launchHome();
        drawerClick(R.id.textViewMenuManuals);
        assertEquals("Manuals", title());
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // List positions 0, 3, 4 and 5 open the video, the PDF, the tutorial and the support link.
        tap(list, 0);
        Intent video = nextStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(R.raw.patch, video.getIntExtra("video", 0));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The video is played from an android.resource URI built from the package name and the raw
        // resource id, and finishing playback finishes the activity.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.patch, videoView.getVideoURIString());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        videoView.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        tap(list, 3);
        Intent pdf = nextStarted();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        ImageView page = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get().findViewById(R.id.imageViewPdf);
        Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
        // The rendered page bitmap keeps a height-to-width ratio of 842:595 to within 0.01.
        assertEquals(842f / 595, (float) bitmap.getHeight() / bitmap.getWidth(), 0.01);

        tap(list, 4);
        Intent tutorial = nextStarted();
        TutorialActivity guide = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        // A tutorial opened from the manuals is not marked first-shown, unlike the one opened on
        // first start.
        assertFalse(guide.isFirstShown);
        TabLayout dots = guide.findViewById(R.id.tabDots);
        assertEquals(4, dots.getTabCount());
        // Selecting a dot tab moves the tutorial pager to the same index.
        dots.getTabAt(2).select();
        assertEquals(2, ((ViewPager) guide.findViewById(R.id.viewPagerTutorial)).getCurrentItem());

        tap(list, 5);
        Intent support = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " " + app.getString(R.string.support_url), support.getAction() + " " + support.getDataString());

        drawerClick(R.id.textViewMenuAbout); // the manuals wait behind it, their view made anew on the way back
        activity.onBackPressed();
        idle(500);
        // The rebuilt manuals list has its six entries again.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void firstStartShowsTutorialOnce() {
        launch();
        Intent tutorial = nextStarted();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get().isFirstShown);
        // The first activity is torn down and the controller cleared before the second launch.
        controller.pause().stop().destroy();
        controller = null;

        launch();
        // No activity is started on the second start, so the tutorial shows only on first start.
        assertNull(nextStarted());
    }

    @Test
    public void aboutShowsVersionImageAndLink() {
        launchHome();
        drawerClick(R.id.textViewMenuAbout);
        assertEquals("About", title());
        // The version text comes from BuildConfig.VERSION_NAME.
        assertEquals("Version " + BuildConfig.VERSION_NAME, text(activity.findViewById(R.id.frameLayoutMain), R.id.textViewVersion));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewDevice)).getDrawable());
        activity.findViewById(R.id.textViewLink).performClick();
        assertEquals(app.getString(R.string.about_url), nextStarted().getDataString());
    }

    @Test
    public void buyOpensShop() {
        launchHome();
        drawerClick(R.id.textViewMenuBuy);
        Intent shop = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " " + app.getString(R.string.shop_url), shop.getAction() + " " + shop.getDataString());
    }

    @Test
    public void settingsUnitAndCorrectness() throws Exception {
        // A correct 37.0 reading from a minute ago gives the home value, chart, CSV and user list
        // something to convert.
        store(1, System.currentTimeMillis() / 1000 - 60, 37.0f, true);
        launchHome();
        drawerClick(R.id.textViewMenuSettings);
        assertEquals("Settings", title());
        PreferencesManager preferences = PreferencesManager.getInstance(app);
        activity.findViewById(R.id.radioFahrenheit).performClick();
        // The unit is stored as the string under the "fahrenheit" key.
        assertEquals("\u00b0F", preferences.getString("fahrenheit", null));
        View correctness = activity.findViewById(R.id.switchCorrectTempDisabled);
        correctness.performClick();
        // The switch changes both the stored preference and the application flag together; the
        // second click sets both back to false.
        assertTrue(preferences.getBoolean("isCorrectTempDisabled") && ((MyApplication) app).isCorrectTempDisabled());
        correctness.performClick();
        assertFalse(preferences.getBoolean("isCorrectTempDisabled") || ((MyApplication) app).isCorrectTempDisabled());

        activity.onBackPressed();
        idle(1000);
        View home = activity.findViewById(R.id.viewPager);
        // 37.0 °C is shown as 98.6: 37 × 9 / 5 + 32 = 98.6.
        assertEquals("98.6", text(home, R.id.textViewTemperature));
        assertEquals("\u00b0F", text(home, R.id.tvTemperatureUnit));
        YAxis axis = ((LineChart) home.findViewById(R.id.lineChart)).getAxisRight();
        // The axis formatter turns the Celsius value 37 into a 98.6°F label, so chart data stays
        // in Celsius.
        assertEquals("98.6\u00b0F", axis.getValueFormatter().getFormattedValue(37f, axis));
        shadowOf(activity).clickMenuItem(R.id.action_share);
        String csv = sharedFile(nextStarted());
        // The shared CSV names °F in its header and converts its values too.
        assertTrue(csv, csv.startsWith("time,temperature \u00b0F,") && csv.contains(",98.6,true,"));

        drawerClick(R.id.textViewMenuSettings);
        // Reopening Settings shows the stored unit as checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.radioFahrenheit)).isChecked());
        drawerClick(R.id.textViewMenuUsers);
        RecyclerView users = activity.findViewById(R.id.recyclerViewUsers);
        // The users list also shows the latest reading converted to °F.
        assertEquals("98.6\u00b0F", text(users.getLayoutManager().findViewByPosition(0), R.id.textViewTemperature));
    }
}
