/*
 * Web-page fragment whose only setup is the page address, which newInstance stores under the "url"
 * argument key.
 */
package com.evberia.rgd.module.loan;

import android.os.Bundle;

import com.evberia.rgd.web.ui.WebViewFragment;

/**
 * 我要借款
 */
public class LoanFragment extends WebViewFragment {

    public static LoanFragment newInstance(String url) {
        LoanFragment fragment = new LoanFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }



}
