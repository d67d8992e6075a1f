// Stand-in for MPAndroidChart (not served here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A plain view drawing each data set as a polyline inside a visible x window. The window is its
 * left edge (a value) and a zoom factor over the x axis range; drags move it.
 */
public class LineChart extends View {
    // Seconds a fling keeps moving at its start velocity when deceleration is on.
    private static final float FLING_SECONDS = 0.16f;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, rightTransformer);
    private MarkerView marker;
    private Highlight highlight;
    private OnChartGestureListener gestureListener;

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean dragDecelerationEnabled = true;

    private float lowestVisibleX;
    private float scaleX = 1f;
    private float minScaleX = 1f;
    private float maxScaleX = Float.MAX_VALUE;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minOffset = Utils.convertDpToPixel(5f);
    private final float dragTrigger = Utils.convertDpToPixel(3f);
    private GestureDetector gestureDetector;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private boolean dragging;
    private float touchStartX;
    private float touchStartY;
    private float lastTouchX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartGesture.SINGLE_TAP;
                // Every single tap selects the nearest entry anew and only the gesture listener is
                // told; MPAndroidChart instead clears the highlight when the tap lands on the
                // entry already highlighted.
                highlightTouch(e.getX(), e.getY());
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap only notifies the listener here; in MPAndroidChart it also zooms in
                // around the tap while double-tap zoom is on, which it is by default.
                lastGesture = ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartGesture.LONG_PRESS;
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastGesture = ChartGesture.FLING;
                if (dragging && dragDecelerationEnabled) {
                    // One jump of velocity × 0.16 s, so 1000 px/s moves the window by 160 px, and
                    // only during a drag; MPAndroidChart instead keeps the chart moving frame by
                    // frame after the finger lifts, slowed by a friction coefficient.
                    translate(velocityX * FLING_SECONDS);
                }
                if (gestureListener != null) {
                    gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    /** Takes the axis ranges from the data again, keeping the window's left edge and zoom. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
        moveViewToX(lowestVisibleX);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Pinch zoom is not part of this stand-in; the zoom changes only through the calls below. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        dragDecelerationEnabled = enabled;
    }

    public float getXChartMin() {
        return xAxis.getAxisMinimum();
    }

    public float getXChartMax() {
        return xAxis.getAxisMaximum();
    }

    private float getXRange() {
        return getXChartMax() - getXChartMin();
    }

    private float getVisibleXRange() {
        return getXRange() / scaleX;
    }

    public float getLowestVisibleX() {
        return lowestVisibleX;
    }

    public float getHighestVisibleX() {
        return Math.min(getXChartMax(), lowestVisibleX + getVisibleXRange());
    }

    /** Puts the window's left edge at xValue, as far as the window stays within the x range. */
    public void moveViewToX(float xValue) {
        // The move takes effect at once; MPAndroidChart queues it as a view-port job that runs
        // once the chart has its size.
        lowestVisibleX = Math.max(getXChartMin(), Math.min(xValue, getXChartMax() - getVisibleXRange()));
        invalidate();
    }

    private void applyScaleX(float scale) {
        scaleX = Math.min(Math.max(scale, minScaleX), maxScaleX);
        moveViewToX(lowestVisibleX);
    }

    /**
     * scaleY is ignored and only the x zoom gets a minimum, whereas MPAndroidChart also sets the y
     * zoom minimum.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        minScaleX = Math.max(1f, scaleX);
        applyScaleX(this.scaleX);
    }

    public void fitScreen() {
        minScaleX = 1f;
        scaleX = 1f;
        moveViewToX(getXChartMin());
    }

    /** Limits the zoom-out so that at most maxXRange of the present x range shows. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        minScaleX = Math.max(1f, getXRange() / maxXRange);
        applyScaleX(scaleX);
    }

    /** Limits the zoom-in so that at least minXRange of the present x range shows. */
    public void setVisibleXRangeMinimum(float minXRange) {
        float scale = getXRange() / minXRange;
        maxScaleX = scale == 0f ? Float.MAX_VALUE : scale;
        applyScaleX(scaleX);
    }

    private void translate(float pixels) {
        if (viewPortHandler.contentWidth() > 0) {
            moveViewToX(lowestVisibleX - pixels / viewPortHandler.contentWidth() * getVisibleXRange());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastGesture = ChartGesture.NONE;
                dragging = false;
                touchStartX = event.getX();
                touchStartY = event.getY();
                lastTouchX = touchStartX;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, lastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = Math.abs(event.getX() - touchStartX);
                // Only a mostly horizontal drag moves the window; other moves stay with the parents.
                if (!dragging && dragEnabled && distanceX > dragTrigger
                        && distanceX >= Math.abs(event.getY() - touchStartY)) {
                    dragging = true;
                    lastGesture = ChartGesture.DRAG;
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    float dX = event.getX() - lastTouchX;
                    translate(dX);
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dX, 0f);
                    }
                }
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, lastGesture);
                }
                dragging = false;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    /** Sets the content rectangle inside the label space and the transformers to the window. */
    private void prepare() {
        textPaint.setTextSize(xAxis.getTextSize());
        float top = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()
                ? textPaint.getFontSpacing() + 2 * xAxis.getYOffset() : minOffset;
        float bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED ? top : minOffset;
        viewPortHandler.restrainViewPort(labelWidth(axisLeft), top,
                getWidth() - labelWidth(axisRight), getHeight() - bottom);
        leftTransformer.prepareMatrixValuePx(lowestVisibleX, getVisibleXRange(),
                axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(), axisLeft.getAxisMinimum());
        rightTransformer.prepareMatrixValuePx(lowestVisibleX, getVisibleXRange(),
                axisRight.getAxisMaximum() - axisRight.getAxisMinimum(), axisRight.getAxisMinimum());
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return minOffset;
        }
        textPaint.setTextSize(axis.getTextSize());
        float width = 0;
        for (float value : axis.computeEntries(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(value)));
        }
        return width + 2 * axis.getXOffset();
    }

    private float[] toPixel(LineDataSet set, float x, float y) {
        float[] point = {x, y};
        getTransformer(set.getAxisDependency()).pointValuesToPixel(point);
        return point;
    }

    /** Selects the entry nearest to the touch among those drawn inside the content rectangle. */
    private void highlightTouch(float touchX, float touchY) {
        prepare();
        highlight = null;
        Entry selected = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSets().get(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] point = toPixel(set, e.getX(), e.getY());
                double distance = Math.hypot(point[0] - touchX, point[1] - touchY);
                if (distance < bestDistance && viewPortHandler.getContentRect().contains(point[0], point[1])) {
                    bestDistance = distance;
                    selected = e;
                    highlight = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        if (selected != null && marker != null) {
            marker.refreshContent(selected, highlight);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn; MPAndroidChart draws its no-data text in the middle of
        // the view.
        if (data == null) {
            return;
        }
        prepare();
        RectF content = viewPortHandler.getContentRect();

        // The legend and description can be set through their getters but are never drawn here,
        // unlike MPAndroidChart, which renders both.
        xAxisRenderer.renderGridLines(canvas);
        drawYAxis(canvas, axisLeft, leftTransformer, false);
        drawYAxis(canvas, axisRight, rightTransformer, true);

        int saveId = canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, (LineDataSet) set, content);
        }
        drawLimitLines(canvas, axisLeft, leftTransformer, content);
        drawLimitLines(canvas, axisRight, rightTransformer, content);
        float[] highlightPoint = drawHighlight(canvas, content);
        canvas.restoreToCount(saveId);

        xAxisRenderer.renderAxisLabels(canvas);
        if (marker != null && highlightPoint != null) {
            marker.draw(canvas, highlightPoint[0], highlightPoint[1]);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, boolean right) {
        if (!axis.isEnabled()) {
            return;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1f);
        textPaint.setTextSize(axis.getTextSize());
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setColor(axis.getTextColor());
        RectF content = viewPortHandler.getContentRect();
        float edgeX = right ? content.right : content.left;
        for (float value : axis.computeEntries(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            float[] point = {0, value};
            transformer.pointValuesToPixel(point);
            if (axis.isDrawGridLinesEnabled()) {
                // Grid lines take the axis text colour at alpha 40 here; MPAndroidChart draws them
                // in the axis grid colour.
                linePaint.setColor(axis.getTextColor());
                linePaint.setAlpha(40);
                canvas.drawLine(content.left, point[1], content.right, point[1], linePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                String label = axis.getFormattedLabel(value);
                float x = right ? edgeX + axis.getXOffset()
                        : edgeX - axis.getXOffset() - textPaint.measureText(label);
                canvas.drawText(label, x, point[1] + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            linePaint.setColor(axis.getTextColor());
            canvas.drawLine(edgeX, content.top, edgeX, content.bottom, linePaint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, Transformer transformer, RectF content) {
        linePaint.setStyle(Paint.Style.STROKE);
        for (LimitLine limitLine : axis.getLimitLines()) {
            float[] point = {0, limitLine.getLimit()};
            transformer.pointValuesToPixel(point);
            linePaint.setColor(limitLine.getLineColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(limitLine.getLineWidth()));
            // Only the line is drawn; a limit line's label, which MPAndroidChart draws beside the
            // line, never appears here.
            canvas.drawLine(content.left, point[1], content.right, point[1], linePaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, RectF content) {
        if (set.getEntryCount() == 0) {
            return;
        }
        Path path = new Path();
        float firstX = 0;
        float lastX = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] point = toPixel(set, e.getX(), e.getY());
            if (i == 0) {
                path.moveTo(point[0], point[1]);
                firstX = point[0];
            } else {
                path.lineTo(point[0], point[1]);
            }
            lastX = point[0];
        }

        Drawable fill = set.getFillDrawable();
        if (set.isDrawFilledEnabled() && fill != null) {
            Path fillPath = new Path(path);
            fillPath.lineTo(lastX, content.bottom);
            fillPath.lineTo(firstX, content.bottom);
            fillPath.close();
            int saveId = canvas.save();
            canvas.clipPath(fillPath);
            Rect bounds = new Rect();
            content.roundOut(bounds);
            fill.setBounds(bounds);
            fill.draw(canvas);
            canvas.restoreToCount(saveId);
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        canvas.drawPath(path, linePaint);

        if (set.isDrawCirclesEnabled()) {
            // Circles are filled solid; MPAndroidChart by default also draws a hole in each
            // circle.
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getCircleColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] point = toPixel(set, e.getX(), e.getY());
                canvas.drawCircle(point[0], point[1], Utils.convertDpToPixel(set.getCircleRadius()), linePaint);
            }
        }
    }

    /** Draws the selected entry's indicator lines and returns its pixel position, or null. */
    private float[] drawHighlight(Canvas canvas, RectF content) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        LineDataSet set = (LineDataSet) data.getDataSets().get(highlight.getDataSetIndex());
        float[] point = toPixel(set, highlight.getX(), highlight.getY());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getHighLightColor());
        linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getHighlightLineWidth()));
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(point[0], content.top, point[0], content.bottom, linePaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, point[1], content.right, point[1], linePaint);
        }
        return content.contains(point[0], point[1]) ? point : null;
    }
}
