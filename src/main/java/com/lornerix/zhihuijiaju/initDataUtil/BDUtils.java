package com.lornerix.zhihuijiaju.initDataUtil;

import com.lornerix.zhihuijiaju.R;
import com.lornerix.zhihuijiaju.bean.BDBean;
import com.lornerix.zhihuijiaju.normalActivity.KeyDescriptionActivity;

import java.util.HashMap;

/**
 * The supported devices. A controller's key is both its manufacturer id and the first byte of its
 * manufacturer data.
 */
public class BDUtils {
    public static HashMap<Integer, BDBean> bdhm = new HashMap<>();

    static {
        bdhm.put(0x21, new BDBean(KeyDescriptionActivity.class,
                new int[]{R.drawable.bed_main},
                new int[]{R.drawable.key_head_up, R.drawable.key_head_down, R.drawable.key_flat},
                new int[]{R.string.key_head_up, R.string.key_head_down, R.string.key_flat}));
    }
}
