/*
 * Connects the appointment screen's views to the fields of an AppointWorkActivity and later
 * releases them. bind looks up each required view in source by resource id and casts it into the
 * matching target field. It also installs a click listener on four views, and each listener
 * forwards to target.onClick. unbind sets the same twelve fields to null. bind must run after the
 * layout is inflated and before the activity reads these fields; after unbind, any read of them
 * gets null.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

/**
 * T may be any AppointWorkActivity subtype. The binder writes the fields directly, so they must
 * stay non-private and in this package.
 */
public class AppointWorkActivity$$ViewBinder<T extends AppointWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The quoted text passed with each id only names the
    // field or method in the error ButterKnife raises when the view is missing or has the wrong
    // type.
    View view;
    view = finder.findRequiredView(source, R.id.appoin_work_gridView1, "field 'appoinWorkGridView1'");
    target.appoinWorkGridView1 = finder.castView(view, R.id.appoin_work_gridView1, "field 'appoinWorkGridView1'");
    view = finder.findRequiredView(source, R.id.appoin_work_content_layout, "field 'appoinWorkContentLayout'");
    target.appoinWorkContentLayout = finder.castView(view, R.id.appoin_work_content_layout, "field 'appoinWorkContentLayout'");
    view = finder.findRequiredView(source, R.id.bt_appoin_work_ok, "field 'btappoinWorkOk' and method 'onClick'");
    target.btappoinWorkOk = finder.castView(view, R.id.bt_appoin_work_ok, "field 'btappoinWorkOk'");
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // on the confirm button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.orderBy1, "field 'orderBy1'");
    target.orderBy1 = finder.castView(view, R.id.orderBy1, "field 'orderBy1'");
    view = finder.findRequiredView(source, R.id.orderBy2, "field 'orderBy2'");
    target.orderBy2 = finder.castView(view, R.id.orderBy2, "field 'orderBy2'");
    view = finder.findRequiredView(source, R.id.orderBy3, "field 'orderBy3'");
    target.orderBy3 = finder.castView(view, R.id.orderBy3, "field 'orderBy3'");
    view = finder.findRequiredView(source, R.id.orderBy4, "field 'orderBy4'");
    target.orderBy4 = finder.castView(view, R.id.orderBy4, "field 'orderBy4'");
    view = finder.findRequiredView(source, R.id.orderBy, "field 'orderBy'");
    target.orderBy = finder.castView(view, R.id.orderBy, "field 'orderBy'");
    // The appointment and reminder time texts are both stored and clickable; onClick tells them
    // apart by id.
    view = finder.findRequiredView(source, R.id.tv_appoint_time, "field 'tvAppointTime' and method 'onClick'");
    target.tvAppointTime = finder.castView(view, R.id.tv_appoint_time, "field 'tvAppointTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_remind_time, "field 'tvRemindTime' and method 'onClick'");
    target.tvRemindTime = finder.castView(view, R.id.tv_remind_time, "field 'tvRemindTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.appoin_press_work_text, "field 'appoinPressWorkText'");
    target.appoinPressWorkText = finder.castView(view, R.id.appoin_press_work_text, "field 'appoinPressWorkText'");
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    // The back icon is bound only for its click and has no field, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to their views.
    target.appoinWorkGridView1 = null;
    target.appoinWorkContentLayout = null;
    target.btappoinWorkOk = null;
    target.orderBy1 = null;
    target.orderBy2 = null;
    target.orderBy3 = null;
    target.orderBy4 = null;
    target.orderBy = null;
    target.tvAppointTime = null;
    target.tvRemindTime = null;
    target.appoinPressWorkText = null;
    target.tvTitleBar = null;
  }
}
