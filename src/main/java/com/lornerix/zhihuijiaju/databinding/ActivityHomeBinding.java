/*
 * Inflates activity_home with no parent and finds its views once: the animation and logo images,
 * the list and refresh buttons, and the status bar spacer. The home screen then works through
 * these fields.
 */
package com.lornerix.zhihuijiaju.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerix.zhihuijiaju.R;

/**
 * View binding of activity_home.xml.
 */
public final class ActivityHomeBinding {
    private final LinearLayout rootView;
    public final ImageView animView;
    public final ImageView ivLogoCircle;
    public final LinearLayout layoutAll;
    public final Button list;
    public final Button refresh;
    public final LayoutStateBinding state;

    private ActivityHomeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        animView = rootView.findViewById(R.id.anim_view);
        ivLogoCircle = rootView.findViewById(R.id.iv_logo_circle);
        // layoutAll is not looked up; it is the root itself, so layoutAll and getRoot() are the
        // same view.
        layoutAll = rootView;
        list = rootView.findViewById(R.id.list);
        refresh = rootView.findViewById(R.id.refresh);
        // The included spacer is bound through LayoutStateBinding, which finds the item view
        // inside the view with id state.
        state = LayoutStateBinding.bind(rootView.findViewById(R.id.state));
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        // The top element of activity_home must be a LinearLayout for this cast to succeed.
        return new ActivityHomeBinding((LinearLayout) inflater.inflate(R.layout.activity_home, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
