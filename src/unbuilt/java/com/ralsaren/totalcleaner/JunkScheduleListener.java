package com.ralsaren.totalcleaner;

public class JunkScheduleListener
	implements MyActivity.ResultCallback
{
	public final JunkScheduleFragment fragment;
	
	public JunkScheduleListener(final JunkScheduleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDismissed() {
	}
	
	@Override
	public void uncheckSchedule() {
		fragment.swOnOff.setChecked(false);
	}
}
