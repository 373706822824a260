/*
 * Binds LoadUrlActivity's mProgressBar field to the pb_progressBar view with ButterKnife: bind
 * finds the view, failing if it is absent, and casts it into the field, while unbind clears the
 * field to null.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class LoadUrlActivity$$ViewBinder<T extends com.lansatra.mynec.activity.LoadUrlActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.pb_progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.pb_progressBar, "field 'mProgressBar'");

  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
  }
}
