// Small working replacement of the chart library's PointStyle: the marker shape of a series.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
