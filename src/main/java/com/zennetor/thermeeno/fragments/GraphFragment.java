/*
 * Shows one page of a temperature chart using MPAndroidChart, inside a parent HomeUserFragment
 * that supplies each page's LineData, the current user and page switching. X values are seconds
 * counted from HomeUserFragment.START_REFERENCE_TIMESTAMP. When the view is built, the page's data
 * gets a "pastDataSet" and a "futureDataSet" padding entry that fix the left and right x bounds.
 * Only the last or only page subscribes to Reading events on the EventBus and runs a one-minute
 * Handler task. New readings go to the current line set, to a cached set for older readings, or to
 * a new set, and the future padding moves forward as time passes. Gesture callbacks detect when
 * the visible window reaches either page end, ask the parent to change page, and show the left
 * axis line only near the page start.
 */
package com.zennetor.thermeeno.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.MPPointF;
import com.zennetor.thermeeno.MyApplication;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.helpers.MyXAxisValueFormatter;
import com.zennetor.thermeeno.helpers.MyYAxisValueFormatter;
import com.zennetor.thermeeno.helpers.PreferencesManager;
import com.zennetor.thermeeno.services.BluetoothLeService;
import com.zennetor.thermeeno.views.CustomMarkerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class GraphFragment extends Fragment implements OnChartGestureListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back: page index, scale type and the
     * scroll-to-end flag.
     */
    private static final String GRAPH_PAGE_INDEX_ARG = "GRAPH_PAGE_INDEX_ARG";
    private static final String GRAPH_SCALE_ARG = "GRAPH_SCALE_ARG";
    private static final String SCROLL_END_ARG = "scrollEnd";
    private static final float LIMIT_LINE_WIDTH = 4f;
    /**
     * One minute in milliseconds, the delay between runs of actualizeGraph on the last page.
     */
    private static final long INTERVAL = 60 * 1000;

    /**
     * How far past "now" the future padding entry sits on the last page, so the chart shows 600 s
     * of empty space after the newest reading.
     */
    public static final long PADDING_GRAPH_SECONDS = 600L;
    public static final float GRAPH_PADDING_COEFIC = 1.75f;


    @BindView(R.id.lineChart)
    LineChart chart;
    @BindView(R.id.textViewGraphDate)
    TextView textViewGraphDate;

    /**
     * X bounds of this page in seconds, kept equal to the newest past and future padding entries;
     * page-end checks in the gesture callbacks compare the visible range against them.
     */
    private float xLowestValue;
    private float xHighestValue;

    private HomeUserFragment homeUserFragment;
    private LineData data;
    /**
     * Page count taken from the parent once in onCreate; index graphCount-1 is the live page that
     * gets readings and the repeating task.
     */
    private int graphCount;

    private LineDataSet actualLineDataSet;             //Last dataSet in Graph of one Day
    /**
     * Largest x, in seconds, of live readings appended to actualLineDataSet; a reading below it
     * goes to the cached set instead of being appended out of order.
     */
    private long xMaxValue;

    /**
     * Correctness of the newest reading; when a new reading differs and is newer than xMaxValue, a
     * new data set is started.
     */
    private boolean lastCorrectValue = false;
    /**
     * Newest reading seen, compared by read timestamp; it seeds a new data set so the line joins
     * the previous point.
     */
    private Reading lastReading = null;

    private DateFormat dateFormat;
    private int graphPageIndex;
    //[START cached dataset]
    private LineDataSet cachedLineDataSet;
    /**
     * Padding sets that hold only y=0 entries at the page's x bounds, so the chart's x range spans
     * the whole page even where there are no readings.
     */
    private LineDataSet pastDataSet;
    private LineDataSet futureDataSet;
    //[END cached dataset]
    private User mCurrentUser;
    /**
     * When true, the chart scrolls to the right end as soon as the view is built.
     */
    private boolean scrollEnd = true;

    private Drawable graphGradient;
    private int graphGreyColor;

    /**
     * Minimum x zoom from updateScale, applied through setScaleMinima.
     */
    private float currentScale;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * task and the delayed runnables below run there.
     */
    Handler mHandler = new Handler();

    /**
     * Task run by startRepeatingTask; actualizeGraph reposts it only while this is the last page.
     */
    Runnable mHandlerTask = new Runnable(){
        @Override
        public void run() {
            actualizeGraph();
        }
    };

    float highestVisibleX = 0;
    /**
     * Right y-axis bounds read from preferences in onCreateView.
     */
    private int graphMinTemp;
    private int graphMaxTemp;
    private int blueGraph;
    private int redGraph;
    private int whiteAlpha;
    private MyApplication myApplication;
    private View rootView;
    /**
     * Direction of the last drag or fling: true when the finger moved right. onChartGestureEnd
     * uses it to decide whether a page change applies.
     */
    private boolean leftToRight;
    float motionEventStartX;
    /**
     * Zoom level index: updateScale handles 0, 1 and 2, and any other value keeps the previous
     * scale.
     */
    private int scaleType;

    public GraphFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go in a Bundle so they survive fragment re-creation; onCreate depends on them
     * being present.
     */
    public static GraphFragment newInstance(int graphPageIndex, boolean scrollToEnd, int scaleType) {
        GraphFragment fragment = new GraphFragment();
        Bundle args = new Bundle();
        args.putInt(GRAPH_PAGE_INDEX_ARG, graphPageIndex);
        args.putInt(GRAPH_SCALE_ARG, scaleType);
        args.putBoolean(SCROLL_END_ARG, scrollToEnd);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the future padding about 600 s ahead of now on the last page; any other page returns
     * without reposting, so its task stops after one run.
     */
    private void actualizeGraph(){
        if(graphCount-1 == graphPageIndex){     //only last page scroll
            // x values are seconds counted from START_REFERENCE_TIMESTAMP
            long xEnd = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())-HomeUserFragment.START_REFERENCE_TIMESTAMP;
            // Seconds of padding still left after now.
            float xCurrent = xHighestValue-xEnd;

            // Example: the page is built with xHighestValue = now+600; a minute later xCurrent is
            // 540, below 598, so the padding grows by 60 s and the scale is recomputed for the
            // wider range.
            if(xCurrent<598){
                addTimeToFutureAndScroll();
                updateScale(scaleType);
                chart.notifyDataSetChanged();
            }

            mHandler.postDelayed(mHandlerTask, INTERVAL);
        }

    }

    /**
     * The end check runs before the padding grows, because growing it raises the chart's x maximum
     * and the window would no longer count as being at the end.
     */
    private void addTimeToFutureAndScroll() {
        boolean onGraphEnd = isOnGraphEnd();

        addOneTimeFuture();

        if(onGraphEnd){
            graphScrollToEnd();
        }
    }

    /**
     * Lets the chart zoom out no further than currentScale on x, while y stays at scale 1.
     */
    private void setScaleMinima() {
        chart.setScaleMinima(currentScale, 1f);
    }

    void startRepeatingTask()
    {
        // First run comes 1 s after onResume; later runs follow the one-minute INTERVAL.
        mHandler.postDelayed(mHandlerTask, 1000);
    }

    void stopRepeatingTask()
    {
        // A null token removes every callback posted to this handler, mHandlerTask included, so
        // stop then start never leaves two chains running.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent must be a HomeUserFragment, and the arguments must have been set by
        // newInstance, or these lines throw.
        homeUserFragment = ((HomeUserFragment)getParentFragment());
        scrollEnd = getArguments().getBoolean(SCROLL_END_ARG, true);
        graphPageIndex = getArguments().getInt(GRAPH_PAGE_INDEX_ARG, 0);
        scaleType = getArguments().getInt(GRAPH_SCALE_ARG, 0);

        graphCount = homeUserFragment.getDataList().size();

        whiteAlpha = ContextCompat.getColor(getContext(), R.color.white_graph);
        blueGraph = ContextCompat.getColor(getContext(), R.color.blue_graph);
        redGraph = ContextCompat.getColor(getContext(), R.color.red_graph);
        graphGradient = ContextCompat.getDrawable(getContext(), R.drawable.graph_gradient_line);
        graphGreyColor = ContextCompat.getColor(getContext(), R.color.white_graph_not_correct);

        dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
        myApplication = ((MyApplication)getContext().getApplicationContext());

        mCurrentUser = homeUserFragment.getUser();

        Log.d("ThermAid", "Graph onCreate");
        // Only the live page subscribes, so a reading is drawn on one page only.
        if(graphCount == 1 || graphCount-1 == graphPageIndex){
            Log.d("ThermAid", "Graph register");
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        stopRepeatingTask();
        startRepeatingTask();
    }

    /**
     * Tapping the temperature labels jumps to the last page, or scrolls to the right end when
     * already there.
     */
    @OnClick(R.id.viewTempLabels)
    public void onTempClick(View view){

        if(graphPageIndex != graphCount-1){
            homeUserFragment.scrollToLastGraph();
        }
        else{
            graphScrollToEnd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        graphMaxTemp = PreferencesManager.getInstance(getContext()).getInt("graph_max_temp");
        graphMinTemp = PreferencesManager.getInstance(getContext()).getInt("graph_min_temp");

        // A stored maximum of 0 counts as unset; both bounds are then reset to the app defaults
        // and saved.
        if (graphMaxTemp == 0){
            graphMaxTemp = MyApplication.GRAPH_MAX_TEMP;
            graphMinTemp = MyApplication.GRAPH_MIN_TEMP;
            PreferencesManager.getInstance(getContext()).putInt("graph_max_temp", graphMaxTemp);
            PreferencesManager.getInstance(getContext()).putInt("graph_min_temp", graphMinTemp);
        }

        // The inflated view is kept and reused, so the chart and its data are built only on the
        // first call; later calls only refresh the y bounds from preferences.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_graph, container, false);
            ButterKnife.bind(this, rootView);

            createGraph();
            setData();

            if(scrollEnd){
                graphScrollToEnd();
            }
            else{
                // Without the scroll the chart opens at its lowest x, the page start, where the
                // left axis line marks the boundary.
                chart.getAxisLeft().setEnabled(true);
            }
        }
        else{
            YAxis yAxis = chart.getAxisRight();
            if(yAxis.getAxisMaximum() != graphMaxTemp){
                yAxis.setAxisMaximum(graphMaxTemp);
            }
            if(yAxis.getAxisMinimum() != graphMinTemp){
                yAxis.setAxisMinimum(graphMinTemp);
            }
        }

        // The user is re-read on each view creation so alert thresholds changed elsewhere show up
        // in the limit lines.
        mCurrentUser = homeUserFragment.getUser();
        updateLimits();

        if(graphCount > 1){
            // Posted so the check runs after layout, when the chart's visible range is known.
            chart.post(new Runnable() {
                           @Override
                           public void run() {
                               detectGraphEnd();
                           }
                       }
            );
        }

        return rootView;
    }

    /**
     * Moves the viewport to the right end of the page.
     */
    private void graphScrollToEnd() {
        Timber.d("graphScrollToEnd");
        // Deceleration is turned off, and a synthetic ACTION_DOWN stops any running fling, so
        // momentum cannot carry the view away after the move; both happen before the posted move,
        // which re-enables deceleration.
        chart.setDragDecelerationEnabled(false);
        chart.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,0,0));
        chart.post(new Runnable() {
            public void run() {
                chart.moveViewToX(xHighestValue);
                chart.setDragDecelerationEnabled(true);
            }
        });
    }

    /**
     * Takes this page's LineData from the parent, or an empty one when the index is past the list,
     * then finds or creates the padding sets and picks the set that live readings will extend.
     */
    private void setData() {
        if(graphPageIndex >= homeUserFragment.getDataList().size()){
            data = new LineData();
        }
        else{
            data = homeUserFragment.getDataList().get(graphPageIndex);
        }

        LineDataSet lastDataSet = null;
        for(ILineDataSet lineDataSet : data.getDataSets()){
            LineDataSet dataSet = ((LineDataSet) lineDataSet);
            dataSet.setLineWidth(2f);

            if (dataSet.getLabel().equals("pastDataSet")) {
                pastDataSet = dataSet;
                xLowestValue = pastDataSet.getXMin();
            } else if (dataSet.getLabel().equals("futureDataSet")) {
                futureDataSet = dataSet;
                xHighestValue = futureDataSet.getXMax();
            } else if(!dataSet.getLabel().equals("actualTime") && !dataSet.getLabel().equals("currentPointDataSet")){
                // Of the reading sets (not padding, the "actualTime" set or the marker), the one
                // with the greatest XMax is the candidate for appends.
                if (lastDataSet == null || lastDataSet.getXMax() < dataSet.getXMax()) {
                    lastDataSet = dataSet;
                }
            }
        }

        if (lastDataSet != null) {
            long currentXValue = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - HomeUserFragment.START_REFERENCE_TIMESTAMP;
            float diff = currentXValue - lastDataSet.getXMax();
            // It is extended only if its last point is within TIME_UNTIL_NEW_DATA_SET of now;
            // otherwise actualLineDataSet stays null and the next reading starts a new set.
            if (diff < HomeUserFragment.TIME_UNTIL_NEW_DATA_SET) {
                actualLineDataSet = lastDataSet;
                // White is the colour of the correct-reading sets, so it gives the correctness of
                // the set's readings.
                lastCorrectValue = actualLineDataSet.getColor() == Color.WHITE;
                // The float x may lie up to half a float step after the reading's second, so the
                // earliest second it can stand for is kept and a newer reading is never taken as older.
                xMaxValue = (long) actualLineDataSet.getXMax() - (long) Math.ulp(actualLineDataSet.getXMax()) / 2;
            }
        }

        // Padding is created only when the page data lacks it, so pastDataSet and futureDataSet
        // are non-null for the rest of the fragment's life.
        if (pastDataSet == null) {
            List<Entry> pastEntries = new ArrayList<>();
            xLowestValue = calculateXLowestValue();
            pastEntries.add(new Entry(xLowestValue, 0));
            pastDataSet = HomeUserFragment.createBasicDataSet(pastEntries, "pastDataSet");
            data.addDataSet(pastDataSet);
        }

        if (futureDataSet == null) {
            List<Entry> futureEntries = new ArrayList<>();
            xHighestValue = calculateXHighestValue();
            futureEntries.add(new Entry(xHighestValue, 0));
            futureDataSet = HomeUserFragment.createBasicDataSet(futureEntries, "futureDataSet");
            data.addDataSet(futureDataSet);
        }

        updateDateTimeText(data.getXMax());
        updateScale(scaleType);
        chart.setData(data);
    }

    /**
     * Converts an x value in seconds back to epoch milliseconds for the date label, e.g. x = 3600
     * shows the date at START_REFERENCE_TIMESTAMP + 3600 s.
     */
    private void updateDateTimeText(float xValue){
        long currentTime = System.currentTimeMillis();
        long dateNowTime;
        // -Float.MAX_VALUE is the max chart data reports when it has no entries; the label then
        // shows today's date.
        if(xValue != -Float.MAX_VALUE) {
            dateNowTime = TimeUnit.SECONDS.toMillis((long) (xValue + HomeUserFragment.START_REFERENCE_TIMESTAMP));
        }
        else{
            dateNowTime = currentTime;
        }
        textViewGraphDate.setText(dateFormat.format(dateNowTime));
    }

    /**
     * The first or only page starts at x = 0; other pages start 1050 s before their earliest
     * entry, e.g. data beginning at 50000 gives 48950.
     */
    private float calculateXLowestValue() {
        return (graphCount == 1 || graphPageIndex == 0) ? 0 : data.getXMin()-1050f;
    }

    /**
     * The last or only page ends 600 s after now; other pages end 1050 s after their latest entry.
     */
    private float calculateXHighestValue() {
        return (graphCount == 1 || graphPageIndex == graphCount-1) ? TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - HomeUserFragment.START_REFERENCE_TIMESTAMP+PADDING_GRAPH_SECONDS : data.getXMax() + 1050f;
    }

    /**
     * Draws the fever threshold in red and the hypothermia threshold in blue on the right axis.
     */
    private void updateLimits() {
        YAxis rightAxis = chart.getAxisRight();

        LimitLine ll1 = new LimitLine(mCurrentUser.getFeverAlert().getTemperature(), "");
        ll1.setLineWidth(LIMIT_LINE_WIDTH);
        ll1.setLineColor(redGraph);

        LimitLine ll2 = new LimitLine(mCurrentUser.getHypothermiaAlert().getTemperature(), "");
        ll2.setLineWidth(LIMIT_LINE_WIDTH);
        ll2.setLineColor(blueGraph);

        // Old lines are removed first, so repeated calls replace the thresholds instead of
        // stacking them.
        rightAxis.removeAllLimitLines();
        rightAxis.addLimitLine(ll1);
        rightAxis.addLimitLine(ll2);
    }

    private void createGraph() {

        chart.setOnChartGestureListener(this);

        chart.getDescription().setEnabled(false);
        // enable touch gestures

        chart.setTouchEnabled(true);

        chart.setDragEnabled(true);
        // Pinch scaling is off; zoom changes only through updateScale and setScaleMinima.
        chart.setScaleEnabled(false);

        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.custom_marker_view_layout);
        chart.setMarker(mv);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        // Although the position is BOTH_SIDED, the renderer below draws the labels once, above the
        // content area.
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        chart.setXAxisRenderer(new XAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(),
                chart.getTransformer(YAxis.AxisDependency.RIGHT)) {

            @Override
            public void renderAxisLabels(Canvas c) {

                if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
                    return;

                float yoffset = mXAxis.getYOffset();

                MPPointF pointF = MPPointF.getInstance(0,0);

                mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
                mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
                mAxisLabelPaint.setColor(mXAxis.getTextColor());

                // Anchor (0.5, 1) centres each label horizontally and puts its bottom at the y
                // position passed to drawLabels, just above contentTop.
                pointF.x = 0.5f;
                pointF.y = 1.0f;

                drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);

            }
        });

        chart.setVisibleXRangeMaximum(6);
        chart.setVisibleXRangeMinimum(6);

        YAxis leftAxis = chart.getAxisLeft();
        // The left axis is hidden at first; detectGraphEnd enables it, as a line without labels,
        // when the view is at the page start.
        leftAxis.setEnabled(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = chart.getAxisRight();
        // Right-axis labels step by at least 1 temperature unit.
        rightAxis.setGranularity(1f);
        rightAxis.setEnabled(true);
        rightAxis.setValueFormatter(new MyYAxisValueFormatter(getContext()));

        rightAxis.setAxisMaximum(graphMaxTemp);
        rightAxis.setAxisMinimum(graphMinTemp);

        rightAxis.setTextColor(whiteAlpha);

        xAxis.setValueFormatter(new MyXAxisValueFormatter(HomeUserFragment.START_REFERENCE_TIMESTAMP, true));
        xAxis.setTextColor(whiteAlpha);
    }

    /**
     * Runs on the main thread. Readings for another user or another characteristic are ignored;
     * the rest go to the current set, the cached set or a new set, then the padding is extended as
     * needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadingEvent(Reading reading){
        if (reading.getUserId() == mCurrentUser.getUid()) {

            if(reading.getCharacteristicType() == BluetoothLeService.MEASUREMENT_CHARACTERISTIC) {
                long currentXValue = reading.getReadTimeStamp() - HomeUserFragment.START_REFERENCE_TIMESTAMP;

                // Old readings leave the current-point marker alone.
                if(!reading.isOld()){
                    addCurrentPoint(data, reading);
                }

                // Let T be TIME_UNTIL_NEW_DATA_SET. A reading joins the existing sets if it is at
                // most T after xMaxValue and either keeps the last correctness or is no newer than
                // xMaxValue. With xMaxValue = 1000 it joins at x = 1000 + T and starts a new set
                // at 1000 + T + 1.
                if (actualLineDataSet != null && currentXValue <= xMaxValue + HomeUserFragment.TIME_UNTIL_NEW_DATA_SET
                        && (lastCorrectValue == reading.isCorrect() || currentXValue <= xMaxValue)) {
                    // Readings older than the last appended x go to the cached set, where
                    // addEntryOrdered keeps x order; readings at or after it are appended and
                    // become the new xMaxValue.
                    if (currentXValue < xMaxValue) {
                        if (cachedLineDataSet == null) {
                            List<Reading> readingList = new ArrayList<>();
                            readingList.add(reading);
                            initCachedLineDataset(readingList);
                        } else {
                            cachedLineDataSet.addEntryOrdered(new Entry(currentXValue, reading.getTemperature()));
                        }

                    } else {
                        actualLineDataSet.addEntry(new Entry(currentXValue, reading.getTemperature()));
                        xMaxValue = currentXValue;
                    }

                } else {

                    // Old readings still go to the cached set. A live reading starts a new set,
                    // which begins at lastReading when the gap is within T, so the line stays
                    // connected.
                    if(reading.isOld()){
                        if (cachedLineDataSet == null) {
                            List<Reading> readingList = new ArrayList<>();
                            readingList.add(reading);
                            initCachedLineDataset(readingList);
                        } else {
                            cachedLineDataSet.addEntryOrdered(new Entry(currentXValue, reading.getTemperature()));
                        }

                    }
                    else{
                        List<Reading> listReadings = new ArrayList<>();

                        if(currentXValue <= xMaxValue+HomeUserFragment.TIME_UNTIL_NEW_DATA_SET){
                            if(lastReading != null){
                                listReadings.add(lastReading);
                            }
                        }

                        listReadings.add(reading);
                        // The set is drawn as correct when correctness checking is disabled or the
                        // reading is correct.
                        actualLineDataSet = HomeUserFragment.createNewLineDataSet(listReadings, graphGradient, graphGreyColor, myApplication.isCorrectTempDisabled() || reading.isCorrect());
                        data.addDataSet(actualLineDataSet);
                    }

                    if (currentXValue > xMaxValue) {
                        xMaxValue = currentXValue;
                    }
                }


                // Once the data reaches the right padding, the padding moves forward, keeping the
                // view at the end if it was there.
                if (xMaxValue >= xHighestValue) {
                    addTimeToFutureAndScroll();
                }

                // A reading within 600 s of the left bound moves the past padding 60 s further
                // back; addMinuteTimePast stops once the bound is at or below 0.
                if (currentXValue <= xLowestValue + 600f) {
                    boolean onGraphEnd = isOnGraphEnd();

                    addMinuteTimePast();

                    if (onGraphEnd) {
                        graphScrollToEnd();
                    }
                }

                // Only a newer timestamp replaces lastReading, so back-filled old readings do not
                // change the correctness used for later grouping.
                if(lastReading == null || lastReading.getReadTimeStamp() < reading.getReadTimeStamp()) {
                    lastReading = reading;
                    lastCorrectValue = reading.isCorrect();
                }

                chart.notifyDataSetChanged();
                chart.invalidate();
            }
        }
    }

    /**
     * True when the right edge of the view is within 50 x units of the chart's x maximum.
     */
    private boolean isOnGraphEnd() {
        Timber.d( "xHighestValue: " + xHighestValue);
        float xChartMax = chart.getXChartMax();
        Timber.d( "xChartMax: " + xChartMax);
        float padding = getScrollEndOffset();
        return between(chart.getHighestVisibleX(), xChartMax - padding, xChartMax + padding);
    }

    private void initCachedLineDataset(List<Reading> readingList) {
        Timber.d("initCachedLineDataset");
        // The last argument is false here, unlike onReadingEvent, which sets it from the reading's
        // correctness.
        cachedLineDataSet = HomeUserFragment.createNewLineDataSet(readingList, graphGradient, graphGreyColor, false);
        data.addDataSet(cachedLineDataSet);
    }

    private LineDataSet findCachedDataSet(long currentXValue) {
        LineDataSet bestLineDataSet = actualLineDataSet;
        for (ILineDataSet iLineDataSet : data.getDataSets()) {
            LineDataSet lineDataSet = (LineDataSet) iLineDataSet;
            String label = lineDataSet.getLabel();
            if (!label.equals("actualTime") && !label.equals("currentPointDataSet")
                    && !label.equals("futureDataSet") && !label.equals("pastDataSet") &&
                    lineDataSet != actualLineDataSet) {
                float distanceMinValue = lineDataSet.getXMin() - currentXValue;
                float distanceMaxValue = currentXValue - lineDataSet.getXMax();
                if ((distanceMinValue <= HomeUserFragment.TIME_UNTIL_NEW_DATA_SET && distanceMinValue > 0) ||
                        distanceMaxValue <= HomeUserFragment.TIME_UNTIL_NEW_DATA_SET && distanceMaxValue > 0) {
                    bestLineDataSet = lineDataSet;
                    break;
                }
            }
        }
        return bestLineDataSet;
    }

    /**
     * Keeps a single entry in the marker set. Extra entries are removed, and the entry only moves
     * forward in time, so an older reading never pulls the marker back. A newer reading whose
     * float x equals the marker's still updates it.
     */
    public static void addCurrentPoint(LineData lineData, Reading reading){
        long currentXValue = reading.getReadTimeStamp() - HomeUserFragment.START_REFERENCE_TIMESTAMP;

        // The false argument makes the label match case-sensitive.
        ILineDataSet iCurrentPointDataSet = lineData.getDataSetByLabel("currentPointDataSet", false);
        if (iCurrentPointDataSet == null) {
            List<Entry> currentPointEntries = new ArrayList<>();
            currentPointEntries.add(new Entry(currentXValue, reading.getTemperature()));
            lineData.addDataSet(HomeUserFragment.createCurrentPointDataSet(currentPointEntries, "currentPointDataSet"));
        }
        else{
            // Trims the marker set down to its first entry.
            while(iCurrentPointDataSet.getEntryCount() > 1){
                iCurrentPointDataSet.removeEntry(1);
            }

            Entry entry = iCurrentPointDataSet.getEntryForIndex(0);
            if(currentXValue >= entry.getX()){
                entry.setX(currentXValue);
                entry.setY(reading.getTemperature());
                ((LineDataSet)iCurrentPointDataSet).notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: with xHighestValue = 1000 and now at x = 1200, the padding has fallen behind, so it
     * jumps to 1200 + 600 = 1800; otherwise it grows by 60. Each call appends an entry instead of
     * moving one, so the future set's last entry is the current bound.
     */
    private void addOneTimeFuture() {
        long xEnd = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())-HomeUserFragment.START_REFERENCE_TIMESTAMP;

        if(xHighestValue <= xEnd) {
            float diff = xEnd + PADDING_GRAPH_SECONDS - xHighestValue;
            xHighestValue = xHighestValue + diff;
        }
        else{
            xHighestValue += 60f;
        }

        futureDataSet.addEntry(new Entry(xHighestValue, 0));
        futureDataSet.notifyDataSetChanged();
        data.notifyDataChanged();
    }

    /**
     * Example: a bound of 3000 becomes 2940; a bound of 0 or less is left unchanged.
     */
    private void addMinuteTimePast() {
        if(xLowestValue <= 0){
            return;
        }

        xLowestValue -= 60f;
        pastDataSet.addEntry(new Entry(xLowestValue, 0));
        pastDataSet.notifyDataSetChanged();

        // The new entry has the lowest x but is appended at the end, so the list is re-sorted; the
        // chart expects entries in ascending x order.
        Collections.sort(pastDataSet.getValues(), new EntryXComparator());
        updateScale(scaleType);
        data.notifyDataChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters even on pages that never registered in onCreate.
        EventBus.getDefault().unregister(this);

        Log.d("ThermAid", "Graph onDestroy");

        // Stops the repeating task so it cannot touch the chart after the fragment is destroyed.
        stopRepeatingTask();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        motionEventStartX = me.getX();
        // Blocks the parent's scrolling for one second from gesture start; the delayed runnable
        // clears the flag however the gesture ends.
        homeUserFragment.isBlockedScrollView = true;

        if(graphCount > 1) {
            highestVisibleX = chart.getHighestVisibleX();
            detectGraphEnd();
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                homeUserFragment.isBlockedScrollView = false;
            }
        }, 1000);
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Taps are ignored, so only drags can change pages or update the date.
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.SINGLE_TAP) return;

        float lowestVisibleX = chart.getLowestVisibleX();
        float padding = getScrollEndOffset();

        // get the distance between this point and the starting point - it is negative
        // when scrolling to the left.

        if(graphCount > 1) {
            float distanceX = motionEventStartX - me.getX();

            if (distanceX > 0) {
                leftToRight = false;
            } else {
                leftToRight = true;
            }

            // True when the left edge of the view is within 50 units of the page start.
            boolean isScrollRight = between(lowestVisibleX, xLowestValue - padding, xLowestValue + padding);

            if (isScrollRight && between(lowestVisibleX, xLowestValue - padding, xLowestValue + padding) || between(chart.getHighestVisibleX(), xHighestValue - padding, xHighestValue + padding)) {
                // At either end of this page: switch to the neighbouring page

                if ((isScrollRight && !leftToRight) || (!isScrollRight && leftToRight)) {
                    return;
                }

                // Passes true at the page start and false at the page end.
                homeUserFragment.changeGraphPage(isScrollRight);
            } else {
                // Otherwise the left axis is updated, and the date label follows the left edge of
                // the view.
                detectGraphEnd();
                updateDateTimeText(lowestVisibleX);
            }
        }
        else{
            updateDateTimeText(lowestVisibleX);
        }
    }

    /**
     * Acts only when the left edge is within 350 units (7 × 50) of the page start. It then shows
     * the left axis if the left edge is within 50 units and hides it otherwise.
     */
    private void detectGraphEnd(){
        float lowestVisibleX = chart.getLowestVisibleX();
        boolean isScrollToGraphEnd = between(lowestVisibleX, xLowestValue - getScrollEndOffset()*7f, xLowestValue + getScrollEndOffset()*7f);

        if (isScrollToGraphEnd){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(between(chart.getLowestVisibleX(), xLowestValue - getScrollEndOffset(), xLowestValue + getScrollEndOffset())){
                        chart.getAxisLeft().setEnabled(true);
                    }
                    else{
                        chart.getAxisLeft().setEnabled(false);
                    }
                }
            }, 75L);
            // A second check at 500 ms catches a position that changed after the 75 ms check, such
            // as the end of a decelerating drag.
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(between(chart.getLowestVisibleX(), xLowestValue - getScrollEndOffset(), xLowestValue + getScrollEndOffset())){
                                            chart.getAxisLeft().setEnabled(true);
                                        }
                                        else{
                                            chart.getAxisLeft().setEnabled(false);
                                        }
                                    }
                                }
                    , 500);
        }
    }

    /**
     * Inclusive at both ends.
     */
    public static boolean between(float value, float s, float e) {
        return value >= s && value <= e;
    }

    private float getScrollEndOffset(){
        // Tolerance in x units (seconds) for counting the view as at a page edge.
        return 50f;
    }

    @Override
    public void onChartLongPressed(MotionEvent me) { }

    @Override
    public void onChartDoubleTapped(MotionEvent me) { }

    @Override
    public void onChartSingleTapped(MotionEvent me) { }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        // me1 is where the fling started, so a positive distance means the finger moved left.
        float distanceX = me1.getX() - me2.getX();

        if(distanceX > 0){
            leftToRight = false;
        }
        else{
            leftToRight = true;
        }
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) { }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) { }

    /**
     * fitScreen resets the zoom before the new scale minimum is applied, then the view returns to
     * the right end.
     */
    public void changeDayInterval(int dayInterval) {
        scaleType = dayInterval;

        chart.fitScreen();
        updateScale(scaleType);
        chart.invalidate();
        graphScrollToEnd();
    }

    /**
     * Picks the x label formatter (flag true for intervals 0 and 1) and sets the minimum zoom from
     * the data's x span.
     */
    private void updateScale(int dayInterval){
        if(dayInterval <= 1){
            chart.getXAxis().setValueFormatter(new MyXAxisValueFormatter(HomeUserFragment.START_REFERENCE_TIMESTAMP, true));
        }
        else{
            chart.getXAxis().setValueFormatter(new MyXAxisValueFormatter(HomeUserFragment.START_REFERENCE_TIMESTAMP, false));
        }

        float xMax = data.getXMax();
        float xMin = data.getXMin();
        float sampleDataSetTimeInterval = xMax-xMin;
        if(dayInterval == 0){
            // Example: a span of 86400 s gives 43.2 for interval 0, about 2000 s in view; 2.22 for
            // interval 1, about 38900 s; and 0.96 for interval 2.
            currentScale = sampleDataSetTimeInterval / 2000f;
        }
        else if(dayInterval == 1){
            currentScale = sampleDataSetTimeInterval / 38900f;
        }
        else if(dayInterval == 2){
            currentScale = sampleDataSetTimeInterval / 89985f;
        }

        setScaleMinima();
    }

    public void changeInterval(int dayInterval) {
        changeDayInterval(dayInterval);

    }

    /**
     * Adds every set from lineData to this page's data as it is. The chart is notified of the
     * change but not redrawn here.
     */
    public void addOldDataToGraph(LineData lineData){
        for(ILineDataSet iLineDataSet : lineData.getDataSets()){
            data.addDataSet(iLineDataSet);

        }

        chart.notifyDataSetChanged();
    }
}
