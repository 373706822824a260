/*
 * Connects the cancel and sure fields of an AbsenceDialog to the views with matching ids in the
 * given source, and clears those fields again on unbind.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class AbsenceDialog$$ViewBinder<T extends AbsenceDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is missing, so both views must be present in the
        // source.
        target.cancel = (TextView) finder.castView((View) finder.findRequiredView(
                (Object) source,R.id.cancel, "field 'cancel'"), R.id.cancel, "field 'cancel'");
        target.sure = (TextView) finder.castView((View) finder.findRequiredView(
                (Object) source,R.id.sure, "field 'sure'"), R.id.sure, "field 'sure'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the views be released after unbinding.
        target.cancel = null;
        target.sure = null;
    }
}
