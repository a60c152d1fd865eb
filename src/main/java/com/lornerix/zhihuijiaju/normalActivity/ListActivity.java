/*
 * Shows the devices from the last scan as plain text rows, read from the static jumpDataList when
 * the screen is created. Its only button returns to the previous screen.
 */
package com.lornerix.zhihuijiaju.normalActivity;

import android.view.View;
import android.widget.ArrayAdapter;

import com.lornerix.zhihuijiaju.base.BaseActivity;
import com.lornerix.zhihuijiaju.bean.JumpData;
import com.lornerix.zhihuijiaju.databinding.ActivityListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices that the last scan found: name, address and signal.
 */
public class ListActivity extends BaseActivity implements View.OnClickListener {
    private ActivityListBinding binding;

    @Override
    protected void initView() {
        binding = ActivityListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setStateitem(binding.state.item);
        eventbind();
        // The rows are a snapshot: a device added to jumpDataList after this screen opens is not
        // listed until the screen is created again. One row reads, for example, "Smart bed", a
        // line break, then "00:11:22:33:44:01  -85 dBm", using crssi, the latest signal.
        List<String> rows = new ArrayList<>();
        for (JumpData data : jumpDataList) {
            rows.add(data.getName() + "\n" + data.getAddress() + "  " + data.getCrssi() + " dBm");
        }
        binding.listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View v) {
        // Every click vibrates before the button is checked, so a click on any other view vibrates
        // too.
        Shake();
        if (v.equals(binding.back)) {
            onBackPressed();
        }
    }

    public void eventbind() {
        binding.back.setOnClickListener(this);
    }

    @Override
    protected String getClassName() {
        return "ListActivity";
    }
}
