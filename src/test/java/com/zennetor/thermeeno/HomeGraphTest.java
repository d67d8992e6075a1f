package com.zennetor.thermeeno;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.zennetor.thermeeno.adapters.GraphsPagerAdapter;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.GraphFragment;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.fragments.HomeUserFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HomeGraphTest extends AppTest {

    private void seed(long userId, long from, long to, float temperature) {
        List<Reading> readings = new ArrayList<>();
        for (long t = from; t <= to; t += 15) {
            Reading r = new Reading();
            r.setUserId(userId);
            r.setReadTimeStamp(t);
            r.setTemperatureMain(temperature);
            r.setCorrect(true);
            r.setCharacteristicType(1);
            readings.add(r);
        }
        AppDatabase.getDatabase(app).readingDao().insertAll(readings);
    }

    @Test
    public void explore() {
        System.out.println("now test " + System.currentTimeMillis() + " sc " + SystemClock.currentThreadTimeMillis());
        long now = System.currentTimeMillis() / 1000;
        seed(1, now - 5 * 3600, now - 4 * 3600, 36.8f);
        seed(1, now - 1800, now, 37.2f);
        launch();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
        HomeUserFragment page = home.getUserFragment();
        ViewPager graphs = (ViewPager) page.getLineChart();
        GraphsPagerAdapter adapter = (GraphsPagerAdapter) graphs.getAdapter();
        System.out.println("count " + adapter.getCount() + " current " + graphs.getCurrentItem() + " registered " + adapter.getRegisteredFragments().size());
        for (int i = 0; i < adapter.getRegisteredFragments().size(); i++) {
            GraphFragment g = adapter.getRegisteredFragments().valueAt(i);
            LineChart chart = g.getView().findViewById(R.id.lineChart);
            System.out.println("page " + adapter.getRegisteredFragments().keyAt(i) + " low " + chart.getLowestVisibleX() + " high " + chart.getHighestVisibleX() + " max " + chart.getXChartMax() + " min " + chart.getXChartMin() + " w " + chart.getWidth());
        }
        System.out.println("now test2 " + System.currentTimeMillis());
    }
}
