// Small working replacement of the chart library's XYSeries: a titled list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final List<Double> xs = new ArrayList<Double>();
    private final List<Double> ys = new ArrayList<Double>();

    public XYSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The library's XYSeries keeps its points sorted by x; this stub keeps them in insertion
     * order.
     */
    public synchronized void add(double x, double y) {
        xs.add(x);
        ys.add(y);
    }

    public synchronized void clear() {
        xs.clear();
        ys.clear();
    }

    public synchronized int getItemCount() {
        return xs.size();
    }

    public synchronized double getX(int index) {
        return xs.get(index);
    }

    public synchronized double getY(int index) {
        return ys.get(index);
    }
}
