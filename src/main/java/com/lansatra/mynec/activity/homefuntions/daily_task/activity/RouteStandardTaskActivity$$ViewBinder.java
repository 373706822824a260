/*
 * Binds RouteStandardTaskActivity's ten view fields to the inflated layout and wires its four
 * clickable views to the activity's single onClick. bind looks each view up in the source by id,
 * casts it to the field's type and stores it on the target. The back icon, the right title text,
 * the history icon and the save button also get a DebouncingOnClickListener that forwards to
 * target.onClick. unbind nulls the same ten fields.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class RouteStandardTaskActivity$$ViewBinder<T extends RouteStandardTaskActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails the whole bind, naming the quoted field in its message, if the
		// layout has no view with this id; castView then checks that the view is an
		// ExpandableListView.
		target.listView = (ExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.elv_record_task_polling, "field 'listView'"), R.id.elv_record_task_polling, "field 'listView'");
		// One local is reused for each view that both fills a field and gets a click handler, so
		// the same View object is cast into the field and given the listener.
		View view;
		view = (View) finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
		target.iv_back = (ImageView) finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
		// All four listeners forward to the same onClick, which branches on view id; the
		// debouncing listener drops a second click that arrives before the first has been handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.tv_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'"), R.id.tv_title_bar, "field 'tv_title'");
		target.tv_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_polling_task_deviceName, "field 'tv_name'"), R.id.tv_polling_task_deviceName, "field 'tv_name'");
		target.tv_surplus_task = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_polling_task_surplus, "field 'tv_surplus_task'"), R.id.tv_polling_task_surplus, "field 'tv_surplus_task'");
		view = (View) finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar' and method 'onClick'");
		target.tvRightTextTitleBar = (TextView) finder.castView(view, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.rl_cover = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_polling_task_cover, "field 'rl_cover'"), R.id.rl_polling_task_cover, "field 'rl_cover'");
		view = (View) finder.findRequiredView(source, R.id.iv_polling_record_see_history, "field 'iv_seeHistory' and method 'onClick'");
		target.iv_seeHistory = (ImageView) finder.castView(view, R.id.iv_polling_record_see_history, "field 'iv_seeHistory'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.tv_alarm = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ll_polling_task_notRule_text, "field 'tv_alarm'"), R.id.ll_polling_task_notRule_text, "field 'tv_alarm'");
		view = (View) finder.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onClick'");
		target.btn_save = (Button) finder.castView(view, R.id.btn_save, "field 'btn_save'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the field references are cleared; the click listeners set in bind stay on the
		// views.
		target.listView = null;
		target.iv_back = null;
		target.tv_title = null;
		target.tv_name = null;
		target.tv_surplus_task = null;
		target.tvRightTextTitleBar = null;
		target.rl_cover = null;
		target.iv_seeHistory = null;
		target.tv_alarm = null;
		target.btn_save = null;
	}
}
