/*
 * Exercises the home screen's per-user pages and their pager of graph pages, with users, readings
 * and swipes made by the helpers from UsersTest. page finds the current HomeUserFragment through
 * the HomeFragment in the main frame. chart reaches a LineChart through the graph adapter's
 * registered fragments, so it needs that page to have been built. Chart x values are seconds since
 * START_REFERENCE_TIMESTAMP stored as floats, which is why time checks allow a tolerance. Live
 * readings are posted on the default EventBus and given time with idle.
 */
package com.zennetor.thermeeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zennetor.thermeeno.UsersTest.frames;
import static com.zennetor.thermeeno.UsersTest.reading;
import static com.zennetor.thermeeno.UsersTest.seed;
import static com.zennetor.thermeeno.UsersTest.swipe;
import static com.zennetor.thermeeno.UsersTest.user;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zennetor.thermeeno.adapters.GraphsPagerAdapter;
import com.zennetor.thermeeno.classes.FeverAlert;
import com.zennetor.thermeeno.classes.HypothermiaAlert;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.fragments.HomeUserFragment;
import com.zennetor.thermeeno.helpers.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Home pages per user, graph pages, spans, scrolling to the logs, live readings. */
public class HomeGraphTest extends AppTest {
    private static final long REF = HomeUserFragment.START_REFERENCE_TIMESTAMP;
    /**
     * now is taken in seconds when the test instance is created.
     */
    private final long now = System.currentTimeMillis() / 1000;

    private HomeUserFragment page() {
        return ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain)).getUserFragment();
    }

    private View view(int id) {
        return page().getView().findViewById(id);
    }

    private ViewPager graphs() {
        // getLineChart returns the pager of graph pages, hence the cast.
        return (ViewPager) page().getLineChart();
    }

    private LineChart chart(int index) {
        // Registered fragments exist only for pages the pager has built; index is the page
        // position.
        return ((GraphsPagerAdapter) graphs().getAdapter()).getRegisteredFragments().get(index).getView().findViewById(R.id.lineChart);
    }

    private void click(int id) {
        view(id).performClick();
        frames(activity, 1000);
    }

    private static float span(LineChart c) {
        // The span is the visible x range, in seconds.
        return c.getHighestVisibleX() - c.getLowestVisibleX();
    }

    private void assertUser(String name, boolean left, boolean right) {
        // The name must agree across the page, the activity's current user and the name field. An
        // arrow is shown only where a neighbouring user exists.
        assertEquals(name, page().getUser().getName());
        assertEquals(name, activity.getCurrentThermUser().getName());
        assertEquals(name, activity.textViewUserName.getText().toString());
        assertEquals(left, activity.findViewById(R.id.imageViewMoveLeft).getVisibility() == View.VISIBLE);
        assertEquals(right, activity.findViewById(R.id.imageViewMoveRight).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onePagePerUserWithArrowsSwipesAndRestoredPage() {
        user(app, "Anna");
        seed(app, user(app, "Ben"), now - 60, now, 15, 38.2f, true);
        launch();
        frames(activity, 200);
        assertUser("Anna", false, true);

        // Before this, Anna (the first user) is shown with only the right arrow.
        activity.findViewById(R.id.imageViewMoveRight).performClick();
        frames(activity, 1000);
        assertUser("Ben", true, false);
        assertEquals("38.2\u00b0C", activity.textViewTemperature.getText().toString());
        assertEquals("Ben", activity.textViewToolbarUsername.getText().toString());

        // Swiping the chart leaves the user unchanged; swiping the profile area changes the user,
        // with +500 going back and -500 going forward.
        swipe(activity, chart(0), 500, 0);
        assertUser("Ben", true, false);
        swipe(activity, view(R.id.linearLayoutProfile), 500, 0);
        assertUser("Anna", false, true);
        swipe(activity, view(R.id.linearLayoutProfile), -500, 0);
        assertUser("Ben", true, false);
        // The chosen page index is kept in preferences, so the recreated activity opens on Ben
        // again.
        assertEquals(1, PreferencesManager.getInstance(app).getInt("selected_user_index"));

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1000);
        assertUser("Ben", true, false);
    }

    /** Lines of a page other than the padding and marker sets. */
    private static List<LineDataSet> lines(LineData data) {
        List<LineDataSet> lines = new ArrayList<>();
        for (ILineDataSet set : data.getDataSets()) {
            // Data sets with an empty label are the drawn lines; the named padding and marker sets
            // are skipped.
            if (set.getLabel().isEmpty()) lines.add((LineDataSet) set);
        }
        return lines;
    }

    private int grey() {
        return activity.getColor(R.color.white_graph_not_correct);
    }

    @Test
    public void graphPagesFromStoredReadings() {
        long anna = user(app, "Anna");
        // Readings from five to four hours back end up on a page of their own. Everything from the
        // last half hour forms the newest page, which is the current item.
        seed(app, anna, now - 5 * 3600, now - 4 * 3600, 60, 36.8f, true);
        seed(app, anna, now - 1800, now - 1200, 15, 37.0f, true);
        seed(app, anna, now - 1185, now - 900, 15, 29.0f, false);
        // The 99.0 reading is at or above DEVICE_BROKEN_TEMP and appears in no line.
        AppDatabase.getDatabase(app).readingDao().insert(reading(anna, now - 885, 99.0f, true));
        seed(app, anna, now - 700, now, 20, 37.2f, true);
        launch();

        assertEquals(2, graphs().getAdapter().getCount());
        assertEquals(1, graphs().getCurrentItem());
        List<LineDataSet> newest = lines(page().getDataList().get(1));
        // The newest page has three lines, split where correctness changes: white 37.0, grey 29.0,
        // then white 37.2 starting 700 seconds back.
        assertEquals(3, newest.size());
        assertEquals(Color.WHITE, newest.get(0).getColor());
        assertEquals(grey(), newest.get(1).getColor());
        assertEquals(Color.WHITE, newest.get(2).getColor());
        assertEquals(now - 700 - REF, newest.get(2).getXMin(), 16);
        for (LineDataSet line : newest) assertTrue(line.getYMax() < HomeUserFragment.DEVICE_BROKEN_TEMP);
        // The current-point set marks the newest reading at now.
        assertEquals(now - REF, page().getDataList().get(1).getDataSetByLabel("currentPointDataSet", false).getEntryForIndex(0).getX(), 16);

        LineChart chart = chart(1);
        // The chart opens scrolled to its right end.
        assertEquals(chart.getXChartMax(), chart.getHighestVisibleX(), 50);
        assertEquals(FeverAlert.DEFAULT_TEMPERATURE, chart.getAxisRight().getLimitLines().get(0).getLimit(), 0);
        assertEquals(HypothermiaAlert.DEFAULT_TEMPERATURE, chart.getAxisRight().getLimitLines().get(1).getLimit(), 0);
        assertEquals("37.2", ((TextView) view(R.id.textViewTemperature)).getText().toString());
    }

    @Test
    public void spanButtonsGraphSwipesAndLabelsInChosenUnit() {
        // Fahrenheit is chosen before launch, so labels are built in °F from the start.
        PreferencesManager.getInstance(app).putString("fahrenheit", "\u00b0F");
        long anna = user(app, "Anna");
        seed(app, anna, now - 6 * 3600, now - 5 * 3600, 60, 36.8f, true);
        seed(app, anna, now - 1800, now, 30, 37.0f, true);
        launch();
        frames(activity, 200);
        LineChart older = chart(0), newest = chart(1);
        assertEquals("98.6\u00b0F", newest.getAxisRight().getFormattedLabel(37f));
        // Both pages open with a visible span of about 2000 seconds, the same span rbHour gives
        // later.
        assertEquals(2000, span(older), 32);
        assertEquals(2000, span(newest), 32);

        // Two 400 px swipes on the newest chart move the pager back to page 0, which is shown at
        // its right end.
        swipe(activity, newest, 400, 0);
        swipe(activity, newest, 400, 0);
        assertEquals(0, graphs().getCurrentItem());
        assertEquals(older.getXChartMax(), older.getHighestVisibleX(), 50);
        // rbDay does not change the span until the screen has been scrolled down.
        click(R.id.rbDay);
        assertEquals(2000, span(older), 32);
        ((View) older.getParent()).findViewById(R.id.viewTempLabels).performClick();
        frames(activity, 1000);
        assertEquals(1, graphs().getCurrentItem());

        click(R.id.imageViewScrollBottom);
        click(R.id.rbDay);
        // After scrolling down, rbDay shows 38900 seconds on the older page. The newest page shows
        // its whole x range, which is shorter.
        assertEquals(38900, span(older), 32);
        assertEquals(newest.getXChartMax() - newest.getXChartMin(), span(newest), 0);
        click(R.id.rbweek);
        // rbweek shows 89985 seconds, and the newest page stays pinned to its right end.
        assertEquals(89985, span(older), 32);
        assertEquals(newest.getXChartMax(), newest.getHighestVisibleX(), 50);
        float x = older.getLowestVisibleX();
        // Week labels use "EEE HH:mm" in local time, from (x + REF) seconds turned into
        // milliseconds.
        assertEquals(new SimpleDateFormat("EEE HH:mm", Locale.getDefault()).format(new Date(((long) x + REF) * 1000)),
                older.getXAxis().getFormattedLabel(x));
        click(R.id.rbHour);
        assertEquals(2000, span(older), 32);
        assertEquals(2000, span(newest), 32);
        // Under rbHour the same x gets a five-character label.
        assertEquals(5, older.getXAxis().getFormattedLabel(x).length());
    }

    private void assertScrolledDown(boolean down) {
        // When scrolled down, the bottom bar hides, the span buttons reach full alpha, add
        // replaces share, and the toolbar temperature replaces the page title.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(down, view(R.id.nestedScrollView).getScrollY() > 0);
        assertEquals(down ? View.INVISIBLE : View.VISIBLE, view(R.id.linearLayoutBottom).getVisibility());
        assertEquals(down ? 1f : 0f, view(R.id.segmentedGroup).getAlpha(), 0);
        assertEquals(down, menu.findItem(R.id.action_add).isVisible());
        assertEquals(!down, menu.findItem(R.id.action_share).isVisible());
        assertEquals(down, activity.textViewToolbarTemp.isShown());
        assertEquals(!down, activity.textViewPageTitle.isShown());
    }

    @Test
    public void scrollDownToLogsAndBack() {
        seed(app, user(app, "Anna"), now - 300, now, 15, 37.2f, true);
        long ben = user(app, "Ben");
        seed(app, ben, now - 60, now, 15, 38.2f, true);
        launch();
        frames(activity, 200);
        assertScrolledDown(false);

        click(R.id.imageViewScrollBottom);
        assertScrolledDown(true);
        // The span buttons lie below the graph page (its date and time labels) and on screen.
        int[] graph = new int[2], spans = new int[2];
        view(R.id.viewPagerGraphs).getLocationInWindow(graph);
        view(R.id.segmentedGroup).getLocationInWindow(spans);
        assertTrue(spans[1] >= graph[1] + view(R.id.viewPagerGraphs).getHeight());
        assertTrue(spans[1] + view(R.id.segmentedGroup).getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals("Anna", activity.textViewToolbarUsername.getText().toString());
        // A reading for Ben, posted while Anna is shown, leaves the toolbar on Anna's 37.2 °C.
        EventBus.getDefault().post(reading(ben, now + 15, 38.4f, true));
        idle(100);
        assertTrue(activity.textViewToolbarTemp.getText().toString().startsWith("37.2 \u00b0C"));

        // Swiping down on the logs scrolls back up; swiping up on the profile scrolls down again.
        swipe(activity, view(R.id.flLogs), 0, 400);
        assertScrolledDown(false);
        swipe(activity, view(R.id.linearLayoutProfile), 0, -400);
        assertScrolledDown(true);
    }

    @Test
    public void liveReadingsExtendTheNewestPage() {
        long anna = user(app, "Anna");
        long ben = user(app, "Ben");
        // t, the newest stored reading, is picked so its float x rounds up by half a step, the most it can.
        long u = (long) Math.ulp((float) (now - REF)), t = now + Math.floorMod(3 * u / 2 - (now - REF), 2 * u);
        seed(app, anna, t - 5 * 3600, t - 4 * 3600, 60, 36.8f, true);
        seed(app, anna, t - 600, t, 15, 37.0f, true);
        launch();
        LineData newest = page().getDataList().get(1);
        LineDataSet line = lines(newest).get(0);
        ILineDataSet point = newest.getDataSetByLabel("currentPointDataSet", false);
        // The entry count is taken before any live reading; a correct live reading appends to this
        // same line object.
        int entries = line.getEntryCount();

        EventBus.getDefault().post(reading(anna, t + 15, 37.4f, true));
        idle(100);
        assertEquals(entries + 1, line.getEntryCount());
        assertEquals(37.4f, line.getEntryForIndex(entries).getY(), 0);
        // The marker moves to the live reading's time and value.
        assertEquals(t + 15 - REF, point.getEntryForIndex(0).getX(), 16);
        assertEquals(37.4f, point.getEntryForIndex(0).getY(), 0);
        assertEquals("37.4", ((TextView) view(R.id.textViewTemperature)).getText().toString());

        // An incorrect live reading starts a new grey line and still moves the marker.
        EventBus.getDefault().post(reading(anna, t + 30, 28.0f, false));
        idle(100);
        List<LineDataSet> lines = lines(newest);
        assertEquals(2, lines.size());
        assertEquals(grey(), lines.get(1).getColor());
        assertEquals(t + 30 - REF, point.getEntryForIndex(0).getX(), 16);
        assertEquals(28.0f, point.getEntryForIndex(0).getY(), 0);

        // The reading flagged old and Ben's reading together add exactly one line and leave the
        // marker at t + 30.
        Reading old = reading(anna, t - 300, 36.0f, true);
        old.setOld(true);
        EventBus.getDefault().post(old);
        EventBus.getDefault().post(reading(ben, t + 45, 39.0f, true));
        idle(100);
        assertEquals(t + 30 - REF, point.getEntryForIndex(0).getX(), 16);
        assertEquals(3, lines(newest).size());
    }
}
