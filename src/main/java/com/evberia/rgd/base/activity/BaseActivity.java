/*
 * Base for activities: it inflates the subclass's layout and binds ButterKnife views to it. Only
 * then does it call the initView hook, so bound fields are ready there.
 */
package com.evberia.rgd.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.evberia.rgd.utils.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    protected abstract int getLayoutResourceID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutResourceID());
        // Binding must follow setContentView, because it looks views up in the inflated layout.
        ButterKnife.bind(this);
        initView();
    }

    protected void initView() {
    }

    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }
}
