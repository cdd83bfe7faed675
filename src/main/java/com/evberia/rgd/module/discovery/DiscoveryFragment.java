/*
 * Creates a fragment of the web view base class whose argument bundle holds the given URL under
 * the key "url".
 */
package com.evberia.rgd.module.discovery;

import android.os.Bundle;

import com.evberia.rgd.web.ui.WebViewFragment;

public class DiscoveryFragment extends WebViewFragment {
    public static DiscoveryFragment newInstance(String url) {
        DiscoveryFragment fragment = new DiscoveryFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
}
