/*
 * Shows the key description screen. The main picture is the first entry of bd.getBigimages(), and
 * KeyDescriptionAdapter fills the list from KeyDesBean items built with bd.getKeydesImage() and
 * bd.getKeydesText(). The back button shakes and returns to the previous screen.
 */
package com.lornerix.zhihuijiaju.normalActivity;

import android.content.Context;
import android.view.View;

import com.lornerix.zhihuijiaju.adapter.KeyDescriptionAdapter;
import com.lornerix.zhihuijiaju.base.BaseActivity;
import com.lornerix.zhihuijiaju.bean.KeyDesBean;
import com.lornerix.zhihuijiaju.databinding.ActivityKeyDescriptionBinding;

import java.util.ArrayList;
import java.util.List;

public class KeyDescriptionActivity extends BaseActivity implements View.OnClickListener{
    private ActivityKeyDescriptionBinding binding;
    private Context mContext = this;
    private KeyDescriptionAdapter keyDescriptionAdapter;
    private List<KeyDesBean> mData;
    @Override
    protected void initView() {
        binding = ActivityKeyDescriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setStateitem(binding.state.item);
        eventbind();
        binding.mainPic.setImageResource(bd.getBigimages()[0]);
        mData = new ArrayList<>();
        // One bean is added per key image, and each bean is built from the full arrays returned by
        // the two getters rather than from one element.
        for (int i = 0;i < bd.getKeydesImage().length;i++){
            mData.add(new KeyDesBean(bd.getKeydesImage(),bd.getKeydesText()));
        }
        keyDescriptionAdapter = new KeyDescriptionAdapter(mContext,mData);
        binding.listview.setAdapter(keyDescriptionAdapter);
    }

    @Override
    public void onClick(View v) {
        Shake();
        if(v.equals(binding.back)){
            onBackPressed();
        }
    }

    public void eventbind(){
        binding.back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getClassName() {
        return "KeyDescriptionActivity";
    }
}
