/*
 * Shows the dialog_absence layout with a sure and a cancel button whose click handlers come from
 * the caller. The setters only store the listeners, and onCreate attaches them once, so they must
 * be set before the dialog is first shown; later setter calls never reach the buttons.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class AbsenceDialog extends Dialog {




    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.sure)
    TextView sure;
    private  Context context;
    private View.OnClickListener sureListener;
    private View.OnClickListener cancelListener;



    public AbsenceDialog(@NonNull Context context) {

        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_absence);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        // An unset listener is null here, which leaves that button with no click handler.
        sure.setOnClickListener(sureListener);
        cancel.setOnClickListener(cancelListener);

    }
    public  void  setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener= cancelListener;
    }
}
