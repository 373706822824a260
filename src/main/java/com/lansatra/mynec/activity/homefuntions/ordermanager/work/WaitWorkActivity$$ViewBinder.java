/*
 * Connects a WaitWorkActivity to its layout. bind looks up four required views by id, casts them
 * into the activity's fields, and routes clicks on the title-bar back icon and the confirm button
 * to target.onClick through debouncing listeners. unbind clears the four fields again. bind needs
 * the layout to be in place already, because findRequiredView rejects an id it cannot find.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

public class WaitWorkActivity$$ViewBinder<T extends WaitWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the field or method being bound, so a lookup or cast that
    // fails reports which binding broke.
    view = finder.findRequiredView(source, R.id.wait_work_gridView1, "field 'waitWorkGridView1'");
    target.waitWorkGridView1 = finder.castView(view, R.id.wait_work_gridView1, "field 'waitWorkGridView1'");
    view = finder.findRequiredView(source, R.id.wait_work_content_layout, "field 'waitWorkContentLayout'");
    target.waitWorkContentLayout = finder.castView(view, R.id.wait_work_content_layout, "field 'waitWorkContentLayout'");
    view = finder.findRequiredView(source, R.id.wait_press_work_text, "field 'waitPressWorkText'");
    target.waitPressWorkText = finder.castView(view, R.id.wait_press_work_text, "field 'waitPressWorkText'");
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    // Both click bindings call the same target.onClick, which tells them apart by the clicked
    // view's id.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_wait_work_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the four view fields are reset here; the click listeners set in bind are not removed.
    target.waitWorkGridView1 = null;
    target.waitWorkContentLayout = null;
    target.waitPressWorkText = null;
    target.tvTitleBar = null;
  }
}
