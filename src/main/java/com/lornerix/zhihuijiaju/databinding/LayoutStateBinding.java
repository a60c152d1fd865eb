package com.lornerix.zhihuijiaju.databinding;

import android.view.View;

import com.lornerix.zhihuijiaju.R;

/**
 * View binding of layout_state.xml, the status bar spacer that each screen includes as "state".
 */
public final class LayoutStateBinding {
    public final View item;

    private LayoutStateBinding(View rootView) {
        item = rootView.findViewById(R.id.item);
    }

    public static LayoutStateBinding bind(View rootView) {
        return new LayoutStateBinding(rootView);
    }
}
