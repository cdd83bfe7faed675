/*
 * Routes initView to initTitle, and finishes the activity when the back_iv view is tapped.
 */
package com.evberia.rgd.base.activity;

import butterknife.OnClick;

import com.evberia.rgd.R;

/**
 * 带返回按钮和标题的界面
 */
public abstract class BaseBackTitleActivity extends BaseActivity {

    protected abstract void initTitle();

    @Override
    protected void initView() {
        initTitle();
    }

    @OnClick(R.id.back_iv)
    public void back() {
        finish();
    }
}
