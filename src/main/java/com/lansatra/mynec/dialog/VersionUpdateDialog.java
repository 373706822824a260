/*
 * Displays an update prompt with the release notes as a one-row list and a version label built
 * from the version code. The notes and the code are fixed in the constructor. The confirm and
 * cancel click listeners are copied onto the buttons only once, in onCreate, so setSureListener
 * and setCancelListener must be called before the dialog is first shown.
 */
package com.lansatra.mynec.dialog;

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

    @Bind(R.id.lv_listview)
    ListView mListView;
    @Bind(R.id.version_name)
    TextView versionName;
    @Bind(R.id.cancel)
    ImageView cancel;
    @Bind(R.id.sure)
    Button sure;

    private Context context;
    private String updateContent;
    private String versionCode;

    private View.OnClickListener sureListener;
    private View.OnClickListener cancelListener;

    public VersionUpdateDialog(@NonNull Context context, @StyleRes int themeResId, String updateContent, String versionCode) {
        super(context, themeResId);
        this.context = context;
        this.updateContent = updateContent;
        this.versionCode = versionCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);

        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {

        ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1
                , new String[]{updateContent});
        mListView.setAdapter(adapter);

        String version = "";
        // Codes longer than three characters add one to the first digit and split off the rest,
        // e.g. "1234" gives 2.2.34. Shorter codes are prefixed with 1, e.g. "23" gives 1.2.3 and
        // "5" gives 1.5. with an empty last part. An empty code makes substring throw.
        if(versionCode.length()>3){
            version = "最新版本："+ (Integer.parseInt(versionCode.substring(0,1))+1)+"."+
                    versionCode.substring(1,2)+"."+versionCode.substring(2,versionCode.length());
        }else{
            version = "最新版本："+ 1 +"."+
                    versionCode.substring(0,1)+"."+versionCode.substring(1,versionCode.length());
        }
        versionName.setText(version);

        sure.setOnClickListener(sureListener);
        cancel.setOnClickListener(cancelListener);

    }

    public void setSureListener(View.OnClickListener listener){
        sureListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener){
        cancelListener = listener;
    }
}
