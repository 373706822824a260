/*
 * Connects DeviceStopDialog to its layout through ButterKnife. bind assigns the prompt text view
 * to the dialog's field and sends clicks on both buttons to the dialog's onClick, and unbind
 * clears that field.
 */
package com.lansatra.mynec.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class DeviceStopDialog$$ViewBinder<T extends DeviceStopDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public  void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_immediate_content2, "field 'tv_immediate_content2'");
    target.tv_immediate_content2 = finder.castView(view, R.id.tv_immediate_content2, "field 'tv_immediate_content2'");
    // findRequiredView stops binding when the id is missing. The debouncing listener ignores
    // further clicks until it re-enables itself, so one burst of taps cannot run OK twice.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public  void unbind(T target) {
    // Only the field is cleared here; the click listeners stay attached to the views.
    target.tv_immediate_content2 = null;
  }
}
