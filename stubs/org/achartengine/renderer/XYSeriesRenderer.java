// Small working replacement of the chart library's XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private float lineWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    // Accepted but not drawn.
    public void setPointStyle(PointStyle pointStyle) {
    }

    public void setFillPoints(boolean fillPoints) {
    }
}
