/*
 * Inflates activity_list with no parent and finds its back button, list and status bar spacer
 * once. The list screen sets its adapter and click handler on these fields.
 */
package com.lornerix.zhihuijiaju.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornerix.zhihuijiaju.R;

/**
 * View binding of activity_list.xml.
 */
public final class ActivityListBinding {
    private final LinearLayout rootView;
    public final Button back;
    public final ListView listview;
    public final LayoutStateBinding state;

    private ActivityListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        back = rootView.findViewById(R.id.back);
        listview = rootView.findViewById(R.id.listview);
        state = LayoutStateBinding.bind(rootView.findViewById(R.id.state));
    }

    public static ActivityListBinding inflate(LayoutInflater inflater) {
        // The top element must be a LinearLayout for this cast. Passing attachToRoot false returns
        // the inflated root itself.
        return new ActivityListBinding((LinearLayout) inflater.inflate(R.layout.activity_list, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
