/*
 * Connects the activity's layout to its fields: bind looks up each required view by id, casts it
 * into the matching field of the target, and sends clicks on the submit button and the title-bar
 * left icon to target.onClick through a debouncing listener. unbind clears the same fields so the
 * activity stops holding the views.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

public class ReturnWorkActivity$$ViewBinder<T extends ReturnWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.return_work_gridView1, "field 'returnWorkGridView1'");
    target.returnWorkGridView1 = finder.castView(view, R.id.return_work_gridView1, "field 'returnWorkGridView1'");
    view = finder.findRequiredView(source, R.id.return_work_content_layout, "field 'returnWorkContentLayout'");
    target.returnWorkContentLayout = finder.castView(view, R.id.return_work_content_layout, "field 'returnWorkContentLayout'");
    view = finder.findRequiredView(source, R.id.bt_return_work_ok, "field 'btReturnWorkOk' and method 'onClick'");
    target.btReturnWorkOk = finder.castView(view, R.id.bt_return_work_ok, "field 'btReturnWorkOk'");
    // DebouncingOnClickListener ignores a repeat click that arrives before the first has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.return_press_work_text, "field 'returnPressWorkText'");
    target.returnPressWorkText = finder.castView(view, R.id.return_press_work_text, "field 'returnPressWorkText'");
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    // The left icon gets no field; only its click is wired, and onClick tells it apart from the
    // submit button by view id.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the five bound fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.returnWorkGridView1 = null;
    target.returnWorkContentLayout = null;
    target.btReturnWorkOk = null;
    target.returnPressWorkText = null;
    target.tvTitleBar = null;
  }
}
