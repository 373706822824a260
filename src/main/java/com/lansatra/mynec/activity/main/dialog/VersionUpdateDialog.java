/*
 * Shows an update prompt with four parts: a one-item list holding the version string, a label with
 * a newest-version text built from newVersion, a confirm button and a cancel button. The
 * constructor only stores its arguments. onCreate inflates the layout, binds the fields with
 * ButterKnife and then fills them in setupViews. The click listeners are read only in setupViews,
 * so both setters must run before the dialog is first created.
 */
package com.lansatra.mynec.activity.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class VersionUpdateDialog extends Dialog {

    @Bind(R.id.cancel)
    ImageView cancel;
    @Bind(R.id.version_name)
    TextView versionName;
    @Bind(R.id.sure)
    Button sure;
    @Bind(R.id.lv_listview)
    ListView mListView;

    private Context context;

    private View.OnClickListener sureListener;
    private View.OnClickListener cancelListener;

    private String version;
    private String newVersion;

    public VersionUpdateDialog(@NonNull Context context, @StyleRes int themeResId,String version, String newVersion) {
        super(context, themeResId);
        this.context=context;
        this.version=version;
        this.newVersion=newVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        // The list has one row, the constructor's version string, shown with the platform's simple
        // list item layout.
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[]{version});
        mListView.setAdapter(arrayAdapter);
        // For "1234", the length is over three, so the first digit is incremented and the rest is
        // split: 1+1, then "2", then "34" give 2.2.34. A non-digit first character makes parseInt
        // throw.
        if(newVersion.length()>3){
            versionName.setText("最新版本："+(Integer.parseInt(newVersion.substring(0, 1))+1)+"."+newVersion.substring(1, 2)+"."+newVersion.substring(2, newVersion.length()));
        }else {
            // Strings of three characters or fewer get a fixed leading 1: "25" gives 1.2.5 and
            // "205" gives 1.2.05.
            versionName.setText("最新版本："+"1."+newVersion.substring(0,1)+"."+newVersion.substring(1,newVersion.length()));
        }


        sure.setOnClickListener(sureListener);
        cancel.setOnClickListener(cancelListener);
    }

    public void setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }


}
