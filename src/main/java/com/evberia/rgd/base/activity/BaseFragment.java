/*
 * Base for fragments. mContext is taken from the host activity on attach, and the init hook runs
 * in onCreate. onCreateView inflates the layout, binds ButterKnife to it, then calls initView and
 * initData in that order, so both see bound views. dataFailHandler and the other hooks are empty
 * until a subclass overrides them, and showToast uses the stored activity.
 */
package com.evberia.rgd.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evberia.rgd.utils.ToastUtil;

public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    protected Handler handler;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    protected void init() {
    }

    protected void initData() {
    }

    protected void dataFailHandler(String errMsg, int errCode) {
    }

    public void showToast(String message) {
        ToastUtil.showToast(mContext, message);
    }

    public Activity getActivityContext() {
        return mContext;
    }
}
