/*
 * Inflates activity_disclaimer with no parent and finds its views once. The screen hands getRoot()
 * to setContentView and then uses back, text and the status bar spacer as fields.
 */
package com.lornerix.zhihuijiaju.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerix.zhihuijiaju.R;

/**
 * View binding of activity_disclaimer.xml.
 */
public final class ActivityDisclaimerBinding {
    private final LinearLayout rootView;
    public final Button back;
    public final LayoutStateBinding state;
    public final TextView text;

    private ActivityDisclaimerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        back = rootView.findViewById(R.id.back);
        // The view with id state is the included spacer layout. LayoutStateBinding finds its item
        // child.
        state = LayoutStateBinding.bind(rootView.findViewById(R.id.state));
        text = rootView.findViewById(R.id.text);
    }

    public static ActivityDisclaimerBinding inflate(LayoutInflater inflater) {
        // The cast needs a LinearLayout as the layout's top element. With attachToRoot false,
        // inflate returns that inflated root itself.
        return new ActivityDisclaimerBinding((LinearLayout) inflater.inflate(R.layout.activity_disclaimer, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
