/*
 * Inflates activity_key_description with no parent and finds its back button, list, main picture
 * and status bar spacer once. The screen can then use fields instead of repeated lookups.
 */
package com.lornerix.zhihuijiaju.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornerix.zhihuijiaju.R;

/**
 * View binding of activity_key_description.xml.
 */
public final class ActivityKeyDescriptionBinding {
    private final LinearLayout rootView;
    public final Button back;
    public final ListView listview;
    public final ImageView mainPic;
    public final LayoutStateBinding state;

    private ActivityKeyDescriptionBinding(LinearLayout rootView) {
        this.rootView = rootView;
        back = rootView.findViewById(R.id.back);
        listview = rootView.findViewById(R.id.listview);
        mainPic = rootView.findViewById(R.id.main_pic);
        // state is the included spacer layout. LayoutStateBinding.bind looks up its item child.
        state = LayoutStateBinding.bind(rootView.findViewById(R.id.state));
    }

    public static ActivityKeyDescriptionBinding inflate(LayoutInflater inflater) {
        // The cast requires a LinearLayout at the top of activity_key_description. With
        // attachToRoot false, the inflated root itself is returned.
        return new ActivityKeyDescriptionBinding((LinearLayout) inflater.inflate(R.layout.activity_key_description, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
