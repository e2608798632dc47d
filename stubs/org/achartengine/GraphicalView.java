// Small working replacement of the chart library's GraphicalView: a View drawing each series of a
// dataset as a straight-segment line, with numeric Y labels and the X text labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Locale;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The library's GraphicalView is built from a chart object, not from a dataset and a renderer
     * as here.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (320 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (180 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The library's view draws through its chart object, which for the cube line chart curves the
     * line between points and also draws the titles, grid and legend the renderer sets; this stub
     * draws only the background, axes, straight segments and labels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        int[] m = renderer.getMargins();
        float textSize = renderer.getLabelsTextSize();
        float left = m[1];
        float top = m[0] + textSize / 2;
        float right = w - m[3];
        float bottom = h - m[2] - textSize * 1.5f; // room for the X labels below the plot
        if (right <= left || bottom <= top) {
            return;
        }

        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        double[] range = range();
        double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];
        float sx = (float) ((right - left) / (xMax - xMin));
        float sy = (float) ((bottom - top) / (yMax - yMin));

        // Axes
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Series lines
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            int n = s.getItemCount();
            if (n == 0 || renderer.getSeriesRendererCount() == 0) {
                continue;
            }
            XYSeriesRenderer r = renderer.getSeriesRendererAt(Math.min(i, renderer.getSeriesRendererCount() - 1));
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            Path path = new Path();
            for (int k = 0; k < n; k++) {
                float px = left + (float) (s.getX(k) - xMin) * sx;
                float py = bottom - (float) (s.getY(k) - yMin) * sy;
                if (k == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            if (n == 1) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(left + (float) (s.getX(0) - xMin) * sx,
                        bottom - (float) (s.getY(0) - yMin) * sy, r.getLineWidth(), paint);
                paint.setStyle(Paint.Style.STROKE);
            } else {
                canvas.drawPath(path, paint);
            }
        }

        // Labels
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(textSize);

        int count = renderer.getYLabels();
        Paint.Align align = renderer.getYLabelsAlign();
        paint.setTextAlign(align);
        float labelX = align == Paint.Align.RIGHT ? left - textSize / 4
                : align == Paint.Align.LEFT ? 0 : left / 2;
        for (int i = 0; i < count; i++) {
            double v = count == 1 ? yMin : yMin + i * (yMax - yMin) / (count - 1);
            float py = bottom - (float) (v - yMin) * sy;
            canvas.drawText(format(v), labelX, py + textSize / 3, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        for (Double x : renderer.getXTextLabelLocations()) {
            if (x < xMin || x > xMax) {
                continue;
            }
            String text = renderer.getXTextLabel(x);
            if (text != null) {
                canvas.drawText(text, left + (float) (x - xMin) * sx, bottom + textSize * 1.2f, paint);
            }
        }
    }

    /** The axis ranges {xMin, xMax, yMin, yMax}: the renderer's, or the data's where it sets none. */
    private double[] range() {
        double[] data = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            for (int k = 0; k < s.getItemCount(); k++) {
                data[0] = Math.min(data[0], s.getX(k));
                data[1] = Math.max(data[1], s.getX(k));
                data[2] = Math.min(data[2], s.getY(k));
                data[3] = Math.max(data[3], s.getY(k));
            }
        }
        double[] set = {renderer.getXAxisMin(), renderer.getXAxisMax(),
                renderer.getYAxisMin(), renderer.getYAxisMax()};
        double[] r = new double[4];
        for (int i = 0; i < 4; i++) {
            r[i] = !Double.isNaN(set[i]) ? set[i] : data[0] <= data[1] ? data[i] : 0;
        }
        if (r[1] <= r[0]) {
            r[1] = r[0] + 1;
        }
        if (r[3] <= r[2]) {
            r[3] = r[2] + 1;
        }
        return r;
    }

    private static String format(double v) {
        if (v == Math.rint(v)) {
            return String.valueOf((long) v);
        }
        return String.format(Locale.US, "%.1f", v);
    }
}
