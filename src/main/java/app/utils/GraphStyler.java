/*
 * Restyles a GraphView around a single line series, with two modes picked by pushNewEntry. When it
 * is false, X is treated as a date, tapping a point shows a toast with its date-time and percent
 * value, and the viewport is scalable. The graph is cleared, the series styled and colored by
 * routeId, then added back. After that the label formatter, label counts and manual viewport
 * bounds are set. Y is always fixed to 0–100.
 */
package app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.totalcleanerlite.android.R;

import java.text.NumberFormat;

/**
 * Applies the visual style used by the battery and RAM graphs.
 */
public class GraphStyler {

    /**
     * @param routeId 11 styles the battery graph, 12 the RAM graph; other values leave the
     *                series/grid colors untouched.
     */
    public static <E extends DataPointInterface> void apply(GraphView graph, LineGraphSeries<E> series,
                             boolean pushNewEntry, int routeId) {
        // Clearing first means repeated calls on the same graph do not stack duplicate series; the
        // refresh follows the removal.
        graph.removeAllSeries();
        graph.onDataChanged(false, false);
        // With pushNewEntry set, point markers are drawn only while the series spans a single X
        // value, lowest equal to highest; otherwise markers are always drawn.
        boolean isAtTheRight = pushNewEntry ? series.getLowestValueX() == series.getHighestValueX() : true;
        series.setDrawDataPoints(isAtTheRight);
        series.setDataPointsRadius(4.0f);
        // Line thickness is one dp in pixels plus one: at density 2.75, dipToPixels gives 2, so
        // the thickness is 3.
        int level = CommonUtils.dipToPixels(1) + 1;
        series.setThickness(level);
        series.setDrawBackground(true);
        if (!pushNewEntry) {
            // The handler is attached only when pushNewEntry is false: a tap shows the point's time
            // and value.
            series.setOnDataPointTapListener((tapped, point) -> Toast.makeText(graph.getContext(),
                    DateUtils.formatDateTime(graph.getContext(), (long) point.getX(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE) + ": " + (int) point.getY() + "%",
                    Toast.LENGTH_SHORT).show());
        }
        Resources res = graph.getResources();
        GridLabelRenderer grid = graph.getGridLabelRenderer();
        switch (routeId) {
            case 11:
                series.setBackgroundColor(res.getColor(R.color.battery_graph_backgroundColor));
                series.setColor(res.getColor(R.color.battery_graph_lineColor));
                graph.setTitleColor(res.getColor(R.color.battery_graph_titleColor));
                graph.getViewport().setBorderColor(res.getColor(R.color.battery_graph_borderColor));
                grid.setGridColor(res.getColor(R.color.battery_graph_gridColor));
                grid.setHorizontalLabelsColor(res.getColor(R.color.battery_graph_labelsColor));
                grid.setVerticalLabelsColor(res.getColor(R.color.battery_graph_labelsColor));
                break;
            case 12:
                series.setBackgroundColor(res.getColor(R.color.ram_graph_backgroundColor));
                series.setColor(res.getColor(R.color.ram_graph_lineColor));
                graph.setTitleColor(res.getColor(R.color.ram_graph_titleColor));
                graph.getViewport().setBorderColor(res.getColor(R.color.ram_graph_borderColor));
                grid.setGridColor(res.getColor(R.color.ram_graph_gridColor));
                grid.setHorizontalLabelsColor(res.getColor(R.color.ram_graph_labelsColor));
                grid.setVerticalLabelsColor(res.getColor(R.color.ram_graph_labelsColor));
                break;
        }
        // The series is added back only after styling, and then the graph is refreshed again.
        graph.addSeries(series);
        graph.onDataChanged(false, false);
        GridLabelRenderer renderer = graph.getGridLabelRenderer();
        Context context = graph.getContext();
        boolean isXaxisDate = !pushNewEntry;
        NumberFormat numberInstance = NumberFormat.getInstance();
        // Numeric labels show at most one decimal place, so 62.57 appears as 62.6.
        numberInstance.setMaximumFractionDigits(1);
        // The flag handed to DateOrNumberFormat depends only on isXaxisDate, and the two values
        // differ by one.
        int dateTimeFormat = isXaxisDate ? 131089 : 131088;
        renderer.setLabelFormatter(new DateOrNumberFormat(context, dateTimeFormat, numberInstance));
        // Three labels per axis when pushNewEntry is set; otherwise five on screens of 320 dpi or
        // more and three below that.
        if (pushNewEntry) {
            renderer.setNumHorizontalLabels(3);
            renderer.setNumVerticalLabels(3);
        } else if (graph.getResources().getDisplayMetrics().densityDpi >= 320) {
            renderer.setNumHorizontalLabels(5);
            renderer.setNumVerticalLabels(5);
        } else {
            renderer.setNumHorizontalLabels(3);
            renderer.setNumVerticalLabels(3);
        }

        Viewport viewport = graph.getViewport();
        // Scalable also makes the viewport scrollable with a fixed X range.
        viewport.setScalable(isXaxisDate);
        renderer.setGridStyle(GridLabelRenderer.GridStyle.BOTH);
        // Human rounding is off on both axes, so label values follow the manual bounds set below
        // without being rounded.
        renderer.setHumanRounding(false, false);
        // The X range is fixed here for both modes, whatever the branch above did.
        Viewport viewport2 = graph.getViewport();
        viewport2.setXAxisBoundsManual(true);

        // A highest X above 0 fits the X range to the series' first and last points; otherwise
        // both bounds are the current time, giving a zero-width range.
        if (series.getHighestValueX() > 0) {
            Viewport viewport3 = graph.getViewport();
            viewport3.setMinX(series.getLowestValueX());
            Viewport viewport4 = graph.getViewport();
            viewport4.setMaxX(series.getHighestValueX());
        } else {
            long date = System.currentTimeMillis();
            Viewport viewport5 = graph.getViewport();
            viewport5.setMinX((double) date);
            graph.getViewport().setMaxX((double) date);
        }
        Viewport viewport6 = graph.getViewport();
        // Y is pinned to 0–100 whatever the data holds, matching the percent shown in the tap
        // toast.
        viewport6.setYAxisBoundsManual(true);
        graph.getViewport().setMinY(0.0d);
        graph.getViewport().setMaxY(100.0d);
    }
}
