/*
 * Inflates activity_useragreement with no parent and finds its back button, text view and status
 * bar spacer once. The agreement screen then uses these fields directly.
 */
package com.lornerix.zhihuijiaju.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerix.zhihuijiaju.R;

/**
 * View binding of activity_useragreement.xml.
 */
public final class ActivityUseragreementBinding {
    private final LinearLayout rootView;
    public final Button back;
    public final LayoutStateBinding state;
    public final TextView text;

    private ActivityUseragreementBinding(LinearLayout rootView) {
        this.rootView = rootView;
        back = rootView.findViewById(R.id.back);
        state = LayoutStateBinding.bind(rootView.findViewById(R.id.state));
        text = rootView.findViewById(R.id.text);
    }

    public static ActivityUseragreementBinding inflate(LayoutInflater inflater) {
        // The cast needs a LinearLayout as the top element. With attachToRoot false, inflate
        // returns the root itself.
        return new ActivityUseragreementBinding((LinearLayout) inflater.inflate(R.layout.activity_useragreement, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
