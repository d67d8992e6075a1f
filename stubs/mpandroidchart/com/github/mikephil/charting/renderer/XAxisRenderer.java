// Stand-in for MPAndroidChart (not served here): only the members this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis labels and grid lines of the visible window. */
public class XAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    /** Label values of the visible window. */
    private float[] visibleValues() {
        // Maps the content edges back to values on every draw, so labels follow the visible
        // window; MPAndroidChart computes its entries once in computeAxis instead.
        float[] bounds = {mViewPortHandler.contentLeft(), 0, mViewPortHandler.contentRight(), 0};
        mTrans.pixelsToValue(bounds);
        return mXAxis.computeEntries(bounds[0], bounds[2]);
    }

    private float pixelX(float value) {
        float[] point = {value, 0};
        mTrans.pointValuesToPixel(point);
        return point[0];
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;

        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        drawLabels(c, mViewPortHandler.contentTop() - mXAxis.getYOffset(), MPPointF.getInstance(0.5f, 1.0f));
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.getYOffset(), MPPointF.getInstance(0.5f, 0f));
        }
    }

    /** Draws each label at its x, placed by the anchor: (0.5, 1) centres it with its bottom at pos. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        for (float value : visibleValues()) {
            String label = mXAxis.getFormattedLabel(value);
            float width = mAxisLabelPaint.measureText(label);
            c.drawText(label, pixelX(value) - width * anchor.x, pos - lineHeight * anchor.y - metrics.ascent, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled())
            return;

        // Grid lines take the text colour at alpha 40, while MPAndroidChart draws them in the
        // axis's own grid colour and width.
        mGridPaint.setColor(mXAxis.getTextColor());
        mGridPaint.setAlpha(40);
        for (float value : visibleValues()) {
            float x = pixelX(value);
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }
}
