package app.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ralsaren.totalcleaner.MultiActionHandler;
import com.jjoe64.graphview.GraphView;
import com.totalcleanerlite.android.R;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

/**
 * Applies the visual style used by the battery and RAM graphs.
 */
public class GraphStyler {

    /**
     * @param routeId 11 styles the battery graph, 12 the RAM graph; other values leave the
     *                series/grid colors untouched.
     */
    public static void apply(GraphView graph, graphseries.LineGraphSeries<graphseries.DataPoint> series,
                             boolean pushNewEntry, int routeId) {
        // The graph is cleared before any styling and the series is added back only at the end, so
        // a repeat call on the same graph does not keep the old series.
        graph.a.clear();
        graph.c(false, false);
        // When pushNewEntry is false this is always true.
        boolean isAtTheRight = pushNewEntry ? series.h() == series.c() : true;
        graphseries.LineGraphSeries<graphseries.DataPoint>.Styles style = series.j;
        style.c = isAtTheRight;
        style.d = 4.0f;
        // One dip is truncated to whole pixels before the extra pixel is added. At density 1.5
        // that is 1 + 1 = 2; at density 3 it is 3 + 1 = 4.
        int level = CommonUtils.dipToPixels(1) + 1;
        graphseries.LineGraphSeries<graphseries.DataPoint>.Styles style2 = series.j;
        style2.a = level;
        style2.b = true;
        if (!pushNewEntry) {
            // The handler is attached only when pushNewEntry is false.
            series.g = new MultiActionHandler(graph, 6);
        }
        Resources res = graph.getResources();
        com.jjoe64.graphview.GridLabelRenderer grid = graph.getGridLabelRenderer();
        switch (routeId) {
            case 11:
                graphseries.LineGraphSeries<graphseries.DataPoint>.Styles colors = series.j;
                colors.e = res.getColor(R.color.battery_graph_backgroundColor);
                series.d = res.getColor(R.color.battery_graph_lineColor);
                graph.setTitleColor(res.getColor(R.color.battery_graph_titleColor));
                graph.getViewport().u = res.getColor(R.color.battery_graph_borderColor);
                grid.a.g = res.getColor(R.color.battery_graph_gridColor);
                grid.c();
                grid.a.f = res.getColor(R.color.battery_graph_labelsColor);
                grid.a.d = res.getColor(R.color.battery_graph_labelsColor);
                break;
            case 12:
                graphseries.LineGraphSeries<graphseries.DataPoint>.Styles colors2 = series.j;
                colors2.e = res.getColor(R.color.ram_graph_backgroundColor);
                series.d = res.getColor(R.color.ram_graph_lineColor);
                graph.setTitleColor(res.getColor(R.color.ram_graph_titleColor));
                graph.getViewport().u = res.getColor(R.color.ram_graph_borderColor);
                grid.a.g = res.getColor(R.color.ram_graph_gridColor);
                grid.c();
                grid.a.f = res.getColor(R.color.ram_graph_labelsColor);
                grid.a.d = res.getColor(R.color.ram_graph_labelsColor);
                break;
        }
        // The weak reference does not stop the graph from being garbage collected while the series
        // is still held.
        series.h.add(new WeakReference(graph));
        graph.a.add(series);
        graph.c(false, false);
        com.jjoe64.graphview.GridLabelRenderer renderer = graph.getGridLabelRenderer();
        Context context = graph.getContext();
        boolean isXaxisDate = !pushNewEntry;
        NumberFormat numberInstance = NumberFormat.getInstance();
        numberInstance.setMaximumFractionDigits(1);
        // The two format values differ by one and are chosen by pushNewEntry.
        int dateTimeFormat = isXaxisDate ? 131089 : 131088;
        (renderer.p = new DateOrNumberFormat(context, dateTimeFormat, numberInstance)).viewport =
                renderer.b.getViewport();
        if (pushNewEntry) {
            renderer.r = 3;
            renderer.q = 3;
        } else if (graph.getResources().getDisplayMetrics().densityDpi >= 320) {
            renderer.r = 5;
            renderer.q = 5;
        } else {
            renderer.r = 3;
            renderer.q = 3;
        }

        graphviewport.Viewport viewport = graph.getViewport();
        viewport.i = isXaxisDate;
        if (isXaxisDate) {
            viewport.h = true;
            viewport.s = true;
            viewport.q = 3;
        }
        renderer.a.p = 1;
        renderer.t = false;
        renderer.s = false;
        // These two fields are set here for both modes, whatever the branch above did.
        graphviewport.Viewport viewport2 = graph.getViewport();
        viewport2.s = true;
        viewport2.q = 3;

        if (series.c() > 0) {
            graphviewport.Viewport viewport3 = graph.getViewport();
            viewport3.e.a = (double) series.h();
            graphviewport.Viewport viewport4 = graph.getViewport();
            viewport4.e.b = (double) series.c();
        } else {
            long date = System.currentTimeMillis();
            graphviewport.Viewport viewport5 = graph.getViewport();
            viewport5.e.a = (double) date;
            graph.getViewport().e.b = (double) date;
        }
        graphviewport.Viewport viewport6 = graph.getViewport();
        viewport6.t = true;
        viewport6.r = 3;
        // The Y range is fixed at 0 to 100, the same scale that getMemoryUsagePercent returns.
        graph.getViewport().e.d = 0.0d;
        graph.getViewport().e.c = 100.0d;
    }
}
