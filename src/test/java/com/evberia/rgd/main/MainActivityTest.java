package com.evberia.rgd.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.evberia.rgd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static WebView tabWebView(MainActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position)
                .getView().findViewById(R.id.webView);
    }

    @Test
    public void startShowsFourTabsAndLoadsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        String[] titles = {"首页", "专区", "购物车", "交易中心"};
        assertEquals(4, tabLayout.getTabCount());
        for (int i = 0; i < 4; i++) {
            TextView title = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tvTitle);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals("https://m.mall.example/app/index/home.htm?os=android&user-agents=app_mall_agent",
                shadowOf(tabWebView(activity, 0)).getLastLoadedUrl());
    }
}
