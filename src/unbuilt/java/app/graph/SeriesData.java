/*
 * Holds three untyped slots whose meaning depends on the constructor. The list form fills xValues
 * and yValues with one created value per SeriesEntry, from its xSource and ySource. The Object and
 * no-argument forms put a FrameInfo in xValues. The four-argument form stores its arguments as
 * they are. update writes x and y into the FrameInfo and returns source.
 */
package app.graph;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import frame.FrameInfo;

import java.util.ArrayList;
import java.util.List;

import model.SeriesEntry;

public class SeriesData {

	public SeriesData(List dataPoints) {
		source = dataPoints;
		xValues = new ArrayList<>(dataPoints.size());
		yValues = new ArrayList<>(dataPoints.size());
		for (int i = 0; i < dataPoints.size(); i++) {
			((List) xValues).add(((SeriesEntry) dataPoints.get(i)).xSource.create());
			((List) yValues).add(((SeriesEntry) dataPoints.get(i)).ySource.create());
		}
	}
	
	public final Object xValues;
	public Object yValues;
	public Object source;
	
	public SeriesData(Object source) {
		xValues = new FrameInfo();
		this.source = source;
	}

	public SeriesData() {
		xValues = new FrameInfo();
		this.source = null;
	}

	public SeriesData(ViewPager2 pager, androidx.viewpager2.widget.c_2 eventAdapter, RecyclerView recyclerView) {
		this.xValues = pager;
		this.yValues = eventAdapter;
		this.source = recyclerView;
	}

	public Object getSeries(FrameInfo point) {
		return source;
	}
	
	/**
	 * xValues is cast to FrameInfo, so update throws ClassCastException for objects built by the
	 * list or the four-argument constructor.
	 */
	public Object update(float density, float xScale, Object x, Object y, float yMax, float yMin, float bottom) {
		((FrameInfo) xValues).first = x;
		((FrameInfo) xValues).second = y;
		return getSeries((FrameInfo) xValues);	
	}

}
