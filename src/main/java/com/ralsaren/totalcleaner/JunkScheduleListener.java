/*
 * Turns the junk-schedule switch back off when the result callback reports denial; a grant leaves
 * it unchanged.
 */
package com.ralsaren.totalcleaner;

public class JunkScheduleListener
	implements MyActivity.ResultCallback
{
	public final JunkScheduleFragment fragment;
	
	public JunkScheduleListener(final JunkScheduleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onGranted() {
	}
	
	@Override
	public void onDenied() {
		fragment.swOnOff.setChecked(false);
	}
}
