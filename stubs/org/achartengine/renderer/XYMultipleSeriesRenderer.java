// Small working replacement of the chart library's XYMultipleSeriesRenderer: axis ranges, labels,
// colours and margins of one chart. Settings that GraphicalView does not draw are ignored.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    // NaN means "not set": GraphicalView then takes the range from the data.
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private float labelsTextSize = 10;
    private int yLabels = 5;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int[] margins = {20, 30, 10, 20}; // top, left, bottom, right
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.BLACK;
    private boolean applyBackgroundColor;

    public void addSeriesRenderer(XYSeriesRenderer r) {
        seriesRenderers.add(r);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized void clearXTextLabels() {
        xTextLabels.clear();
    }

    public synchronized Double[] getXTextLabelLocations() {
        return xTextLabels.keySet().toArray(new Double[0]);
    }

    public synchronized String getXTextLabel(Double x) {
        return xTextLabels.get(x);
    }

    public void setXAxisMin(double v) { xMin = v; }
    public void setXAxisMax(double v) { xMax = v; }
    public void setYAxisMin(double v) { yMin = v; }
    public void setYAxisMax(double v) { yMax = v; }
    public double getXAxisMin() { return xMin; }
    public double getXAxisMax() { return xMax; }
    public double getYAxisMin() { return yMin; }
    public double getYAxisMax() { return yMax; }

    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setYLabels(int count) { yLabels = count; }
    public int getYLabels() { return yLabels; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }

    // Accepted but not drawn.
    public void setChartTitle(String title) { }
    public void setXTitle(String title) { }
    public void setYTitle(String title) { }
    public void setShowGrid(boolean show) { }
    public void setGridColor(int color) { }
    /**
     * In the library this sets how many numeric X labels are drawn; here only the text labels
     * added with addXTextLabel appear.
     */
    public void setXLabels(int count) { }
    public void setPointSize(float size) { }
    public void setShowLegend(boolean show) { }
    /**
     * The library's GraphicalView pans and zooms on touch when these settings allow it; this view
     * handles no touch, so both setters do nothing.
     */
    public void setPanEnabled(boolean enabled) { }
    public void setZoomEnabled(boolean x, boolean y) { }
    public void setScale(float scale) { }
}
