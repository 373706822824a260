/*
 * Binds the staff clock-in activity's view fields to views in its layout and routes the title-bar
 * back icon to the activity's onClick. bind looks each view up by id in source and stores it in
 * the matching field; unbind clears those fields again.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

/**
 * Binds through the ButterKnife.ViewBinder interface, so each field it sets must be non-private in
 * NewStaffClockActivity.
 */
public class NewStaffClockActivity$$ViewBinder<T extends NewStaffClockActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Every lookup uses findRequiredView, so a layout without one of these ids fails here. The
	 * quoted text only names the field or method in the error message. castView converts the found
	 * view to the field's declared type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
		target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
		view = finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
		target.bmapView = finder.castView(view, R.id.bmapView, "field 'bmapView'");
		view = finder.findRequiredView(source, R.id.clock_date, "field 'clockDate'");
		target.clockDate = finder.castView(view, R.id.clock_date, "field 'clockDate'");
		view = finder.findRequiredView(source, R.id.station_Name, "field 'stationName'");
		target.stationName = finder.castView(view, R.id.station_Name, "field 'stationName'");
		view = finder.findRequiredView(source, R.id.clock_adress, "field 'clockAdress'");
		target.clockAdress = finder.castView(view, R.id.clock_adress, "field 'clockAdress'");
		view = finder.findRequiredView(source, R.id.lv_duty_staff_clock_info, "field 'lvDutyStaffClockInfo'");
		target.lvDutyStaffClockInfo = finder.castView(view, R.id.lv_duty_staff_clock_info, "field 'lvDutyStaffClockInfo'");
		view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
		target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
		view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
		target.tvRightTextTitleBar = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
		// The back icon is not stored in a field. It only gets a DebouncingOnClickListener, which
		// drops repeat clicks that arrive before the previous click has been handled, and forwards
		// the click to target.onClick.
		view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View clickedView
			) {
				target.onClick(clickedView);
			}
		});
	}

	/**
	 * Only the eight view fields are cleared. The click listener set on the back icon stays
	 * attached to that view.
	 */
	@Override public void unbind(T target) {
		target.tvTitleBar = null;
		target.bmapView = null;
		target.clockDate = null;
		target.stationName = null;
		target.clockAdress = null;
		target.lvDutyStaffClockInfo = null;
		target.noData = null;
		target.tvRightTextTitleBar = null;
	}
}
