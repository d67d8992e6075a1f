package com.zennetor.thermeeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.helpers.PreferencesManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends AppTest {

    /** A screen that records whether it was told it is being left. */
    public static class LeftScreen extends BaseFragment {
        boolean left;

        @Override
        public void onBackPressClicked() {
            left = true;
        }
    }

    private void drawerClick(int id) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        activity.findViewById(id).performClick();
        idle(1000);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private String title() {
        return text(R.id.textViewPageTitle);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void store(long seconds, float temperature, boolean correct) {
        Reading reading = new Reading();
        reading.setUserId(1L);
        reading.setTemperatureMain(temperature);
        reading.setReadTimeStamp(seconds);
        reading.setSaveTimestamp(seconds);
        reading.setCorrect(correct);
        AppDatabase.getDatabase(app).readingDao().insert(reading);
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homeAndLogsAndBack() {
        launch();
        nextStarted();
        drawerClick(R.id.textViewMenuLogs);
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.textViewPageTitle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewToolbarUsername).getVisibility());

        drawerClick(R.id.textViewMenuHome);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewPageTitle).getVisibility());
        assertEquals("Thermeeno", title());

        drawerClick(R.id.textViewMenuSettings);
        assertEquals("Settings", title());
        LeftScreen screen = new LeftScreen();
        activity.replaceFragment(screen);
        idle(500);
        activity.onBackPressed();
        idle(500);
        assertTrue(screen.left);
        assertEquals("Settings", title());

        activity.onBackPressed();
        idle(500);
        assertEquals("Thermeeno", title());
        assertNotNull(activity.findViewById(R.id.viewPager));
    }

    @Test
    public void exportWritesCsvAndShares() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        store(now - 300, 36.6f, true);
        store(now - 200, 37.2f, true);
        store(now - 100, 29.0f, false);
        UserLog log = new UserLog();
        log.setUserId(1);
        log.setText("after \"lunch\"");
        log.setSymptoms("1,5");
        log.setCreateDate(new Date((now - 150) * 1000));
        log.setTemperature(37.0f);
        AppDatabase.getDatabase(app).logDao().insertAll(log);
        launch();
        nextStarted();

        drawerClick(R.id.textViewExport);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String csv;
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            csv = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        String[] lines = csv.split("\n");
        assertEquals(csv, 5, lines.length);
        assertTrue(lines[0], lines[0].startsWith("time,temperature"));
        assertTrue(lines[1], lines[1].endsWith(",36.6,true,,"));
        assertTrue(lines[2], lines[2].endsWith(",37.2,true,,"));
        assertTrue(lines[3], lines[3].endsWith(",37.0,,\"after \"\"lunch\"\"\",\"Apathy, Cough\""));
        assertTrue(lines[4], lines[4].endsWith(",29.0,false,,"));
    }

    @Test
    public void manualsOpenVideoPdfTutorialAndSupport() {
        launch();
        nextStarted();
        drawerClick(R.id.textViewMenuManuals);
        assertEquals("Manuals", title());
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        tap(list, 0);
        Intent video = nextStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(R.raw.patch, video.getIntExtra("video", 0));
        Robolectric.buildActivity(VideoActivity.class, video).setup();

        tap(list, 3);
        Intent pdf = nextStarted();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        PDFActivity pdfActivity = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
        ImageView page = pdfActivity.findViewById(R.id.imageViewPdf);
        assertTrue(page.getDrawable() instanceof BitmapDrawable);

        tap(list, 4);
        Intent tutorial = nextStarted();
        TutorialActivity tutorialActivity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        assertFalse(tutorialActivity.isFirstShown);
        assertEquals(4, ((TabLayout) tutorialActivity.findViewById(R.id.tabDots)).getTabCount());

        tap(list, 5);
        Intent support = nextStarted();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals(app.getString(R.string.support_url), support.getDataString());
    }

    @Test
    public void firstStartShowsTutorialOnce() {
        launch();
        Intent tutorial = nextStarted();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get().isFirstShown);
        controller.pause().stop().destroy();
        controller = null;

        launch();
        assertNull(nextStarted());
    }

    @Test
    public void aboutShowsVersionImageAndLink() {
        launch();
        nextStarted();
        drawerClick(R.id.textViewMenuAbout);
        assertEquals("About", title());
        assertEquals("Version " + BuildConfig.VERSION_NAME, text(R.id.textViewVersion));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewDevice)).getDrawable());
        activity.findViewById(R.id.textViewLink).performClick();
        assertEquals(app.getString(R.string.about_url), nextStarted().getDataString());
    }

    @Test
    public void buyOpensShop() {
        launch();
        nextStarted();
        drawerClick(R.id.textViewMenuBuy);
        Intent shop = nextStarted();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(app.getString(R.string.shop_url), shop.getDataString());
    }

    @Test
    public void settingsUnitAndCorrectness() {
        store(System.currentTimeMillis() / 1000 - 60, 37.0f, true);
        launch();
        nextStarted();
        drawerClick(R.id.textViewMenuSettings);
        assertEquals("Settings", title());
        activity.findViewById(R.id.radioFahrenheit).performClick();
        assertEquals("\u00b0F", PreferencesManager.getInstance(app).getString("fahrenheit", null));
        activity.findViewById(R.id.switchCorrectTempDisabled).performClick();
        assertTrue(PreferencesManager.getInstance(app).getBoolean("isCorrectTempDisabled"));
        assertTrue(((MyApplication) app).isCorrectTempDisabled());
        activity.findViewById(R.id.switchCorrectTempDisabled).performClick();
        assertFalse(PreferencesManager.getInstance(app).getBoolean("isCorrectTempDisabled"));
        assertFalse(((MyApplication) app).isCorrectTempDisabled());

        activity.onBackPressed();
        idle(1000);
        View home = activity.findViewById(R.id.viewPager);
        assertEquals("98.6", ((TextView) home.findViewById(R.id.textViewTemperature)).getText().toString());
        assertEquals("\u00b0F", ((TextView) home.findViewById(R.id.tvTemperatureUnit)).getText().toString());

        drawerClick(R.id.textViewMenuUsers);
        RecyclerView users = activity.findViewById(R.id.recyclerViewUsers);
        View row = users.getLayoutManager().findViewByPosition(0);
        assertEquals("98.6\u00b0F", ((TextView) row.findViewById(R.id.textViewTemperature)).getText().toString());
    }
}
