/*
 * Offers two links and two answer buttons. The links start the user agreement and privacy screens
 * on top while the dialog stays open. The answers go to a Callback that the owner sets, and the
 * dialog never dismisses itself, so the owner decides what sure and cancel do.
 */
package com.lornerix.zhihuijiaju.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lornerix.zhihuijiaju.R;
import com.lornerix.zhihuijiaju.normalActivity.DisclaimerActivity;
import com.lornerix.zhihuijiaju.normalActivity.UserAgreementActivity;

/**
 * Shown on the first open: asks the user to accept the user agreement and the privacy policy,
 * which its two links open.
 */
public class FirstOpenDialog extends Dialog {
    private Callback callback;

    public FirstOpenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog_first_open must contain all four ids used below; otherwise findViewById returns
        // null and setting a listener throws.
        setContentView(R.layout.dialog_first_open);
        findViewById(R.id.user_agreement).setOnClickListener(v ->
                getContext().startActivity(new Intent(getContext(), UserAgreementActivity.class)));
        findViewById(R.id.privacy_policy).setOnClickListener(v ->
                getContext().startActivity(new Intent(getContext(), DisclaimerActivity.class)));
        // setCallback must be called before the user can press sure or cancel. With no callback
        // set, either click throws a NullPointerException.
        findViewById(R.id.sure).setOnClickListener(v -> callback.onSure());
        findViewById(R.id.cancel).setOnClickListener(v -> callback.onCancel());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSure();

        void onCancel();
    }
}
