/*
 * A LinearLayout that inflates a layout resource into itself and puts the given title and body
 * text into two of its text views. PermissionHelper.showDocsView builds it with the same layout
 * params it then uses to add it to the activity's window manager. The activity is kept so that
 * PermissionHelper.dismissDocsView can later remove the view through that activity's window
 * manager.
 */
package com.valrovan.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.util.ResourceHelper;

public class PermissionDocsView extends LinearLayout {
    private WindowManager windowManager=(WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams layoutParams;
    private Activity activity;
    private String title;
    private String docs;
    public PermissionDocsView(Activity context, String title,String docs,  WindowManager.LayoutParams layoutParams) {
        super(context, null);
        this.layoutParams=layoutParams;
        this.activity=context;
        this.title=title;
        this.docs=docs;
        // Inflating attaches the layout's views as children of this view, so bindViews can find
        // them by id right after. The layout and view ids are looked up by name through
        // ResourceHelper.
        LinearLayout.inflate(context,ResourceHelper.getInstance(context).getLayoutId("ln_fusion_permission_docs_view_layout"), this);
        bindViews();
    }

    public interface CloseListener {
        void closeListener();
    }

    private void bindViews() {
        TextView title = (TextView) findViewById(ResourceHelper.getInstance(activity).getViewId("tv_permission_title"));
        TextView docs = (TextView) findViewById(ResourceHelper.getInstance(activity).getViewId("tv_permission_docs"));
        title.setText(this.title);
        docs.setText(this.docs);

    }
    public Activity getActivity() {
        return activity;
    }
}
