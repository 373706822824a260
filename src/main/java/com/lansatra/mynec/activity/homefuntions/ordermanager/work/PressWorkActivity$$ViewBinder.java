/*
 * Connects PressWorkActivity's views to its fields and click handling. bind looks up four views in
 * the activity's layout, stores the image button, the edit text and the OK button in their fields,
 * and routes clicks on the image button, the OK button and the title-bar back icon to
 * target.onClick. unbind clears the three fields again; the back icon has no field, only a
 * listener.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class PressWorkActivity$$ViewBinder<T extends PressWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so each id here must exist in activity_presswork.
    view = finder.findRequiredView(source, R.id.ib_press_work_add, "field 'ibPressWorkAdd' and method 'onClick'");
    target.ibPressWorkAdd = finder.castView(view, R.id.ib_press_work_add, "field 'ibPressWorkAdd'");
    // DebouncingOnClickListener drops a click that arrives too soon after another, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_press_work_text, "field 'tvPressWorkText'");
    target.tvPressWorkText = finder.castView(view, R.id.tv_press_work_text, "field 'tvPressWorkText'");
    view = finder.findRequiredView(source, R.id.bt_press_work_ok, "field 'btPressWorkOk' and method 'onClick'");
    target.btPressWorkOk = finder.castView(view, R.id.bt_press_work_ok, "field 'btPressWorkOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ibPressWorkAdd = null;
    target.tvPressWorkText = null;
    target.btPressWorkOk = null;
  }
}
