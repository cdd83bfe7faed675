/*
 * Hosts the app's main screen, a tab strip over a pager of four web-page tabs, along with the
 * network calls made at start-up. onCreate starts the GeTui push SDK and opens the login page when
 * the launch intent carries a "uaa" bundle. It then posts a device registration and a version
 * check. initView builds the tabs and the cart badge that the other methods update. OkNet
 * callbacks touch the fragments, the pager, the badge and the update dialog only through
 * runOnUiThread. Other classes reach this screen through the static instance to switch tabs,
 * refresh pages, log out or open pages.
 */
package com.evberia.rgd.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.evberia.rgd.R;
import com.evberia.rgd.base.activity.BaseActivity;
import com.evberia.rgd.base.activity.BaseFragment;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.net.OkNet;
import com.evberia.rgd.push.getui.RgdGeTuiIntentService;
import com.evberia.rgd.push.getui.RgdGeTuiPushService;
import com.evberia.rgd.utils.DeviceUtil;
import com.evberia.rgd.utils.DeviceUuidFactory;
import com.evberia.rgd.utils.DialogUtil;
import com.evberia.rgd.utils.GsonUtil;
import com.evberia.rgd.utils.ToastUtil;
import com.evberia.rgd.web.ui.WebViewActivity;
import com.evberia.rgd.web.ui.WebViewFragment;
import com.evberia.rgd.widget.viewpager.NoScrollerViewPager;
import com.evberia.rgd.widget.viewpager.ViewPagerScroller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends BaseActivity {
    /**
     * Assigned in the constructor, so it always points at the most recently constructed
     * MainActivity; getMainActivity hands it to callers that hold no reference.
     */
    private static MainActivity mainActivity;
    public static List<Dialog> webviewDialogList = new ArrayList<Dialog>();


    public MainActivity() {
        mainActivity = this;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    NoScrollerViewPager viewPager;
    /**
     * Badge on the cart tab, assigned only by getTabView for position 2. showCartCount and
     * getCartCount write to it, so they need initView to have built the tabs first.
     */
    TextView tvTipsNum;

    /**
     * Tab labels, in the same order as mImgIds and the fragments list: index 2 is the cart tab.
     */
    private String[] titles = {"首页", "专区", "购物车", "交易中心"};
    /**
     * Starts as the pager's page when initView runs. onPageSelected sends the pager back to this
     * index when a logged-out user selects tab 2 or 3.
     */
    private int currentItem;
    /**
     * Update dialog from checkVersion, kept in a field so the cancel button can dismiss it later.
     */
    private Dialog dialog = null;
    //集合管理
    private List<BaseFragment> fragments;
    /**
     * Tab icons, one per tab, indexed by tab position like titles.
     */
    int[] mImgIds = new int[]{
            R.drawable.main_tab_layout_home,
            R.drawable.main_tab_layout_loan,
            R.drawable.main_tab_layout_discovery,
            R.drawable.main_tab_layout_mine
    };

    @Override
    protected int getLayoutResourceID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext(), RgdGeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), RgdGeTuiIntentService.class);
        // A launch intent carrying the "uaa" bundle, logged as coming from the notification bar,
        // goes straight to the login page: tab 0 is selected and the login page opens in
        // WebViewActivity.
        Bundle bundle = getIntent().getBundleExtra("uaa");
        if (bundle != null) {
            Log.d("uaalog", "获取通知栏的bundle == " + bundle);
            gotoLoginPage();
        }
        //注册一个设备，如果设备已注册，该方法更新设备信息。
        registerDevice();
        //检查App版本是否正确
        checkVersion();
    }

    /**
     * Posts device details and the current token. When the reply has s == 1, its t becomes the
     * stored token, and every tab plus the cart badge is reloaded so the pages use it. Failures
     * and bad replies change nothing.
     */
    private void registerDevice() {
        final Map<String, String> params = new HashMap<>();
        params.put("user-agents", "app_mall_agent");
        params.put("model",DeviceUtil.getSystemModel());//手机型号
        params.put("vendor", DeviceUtil.getDeviceBrand());//手机品牌
        params.put("uuid", DeviceUuidFactory.getInstance(this).getDeviceUuid().toString());
        params.put("imei",DeviceUtil.getImei(this));
        params.put("imsi",DeviceUtil.getMeid(this));
        params.put("language","Android");
        params.put("version","2.0.0");
        params.put("name","Android");//操作系统
        params.put("token", UserHelper.getCurrentToken());//接口请求令牌

        OkNet.getInstance().post("https://m.mall.example/app/user_device/v1_0_0/insert_or_update.htm", params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("uaalog", "获取数据成功了");
                String strResponse = response.body().string();
                try {
                    JsonObject rgd = GsonUtil.parseStringToJsonObject(strResponse);
                    // Both fields must be present; a reply missing either, or one that fails to
                    // parse, leaves the stored token as it was because the exception is only
                    // printed.
                    if (rgd.has("s") && rgd.has("t")) {
                        int s = rgd.get("s").getAsInt();
                        String t = rgd.get("t").getAsString();
                        if (s == 1) {
                            UserHelper.saveCurrentToken(t);
                            //刷新fragments
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread because the callback is not
                                    // guaranteed to be on it. fragments must already be built by
                                    // initView.
                                    int size = fragments.size();
                                    if (size > 0) {
                                        for (int i = 0; i < size; i++) {
                                            // The cast holds because initView fills the list with
                                            // WebViewFragment instances only.
                                            WebViewFragment webViewFragment = (WebViewFragment) fragments.get(i);
                                            webViewFragment.refresh();
                                        }
                                           showCartCount();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Posts the app type and version number. When s is "1" and data.hasNewVersion is true, it
     * shows a full-screen dialog: a required update shows only the download button, while an
     * optional one also shows cancel. The two cases also pass a different last argument to
     * DialogUtil.
     */
    private void checkVersion() {
        final Map<String, String> params = new HashMap<>();
        params.put("user-agents", "app_mall_agent");
        params.put("appType", "android");
        params.put("appVersionNumber", "2.0.0");// 手机软件的版本号
        OkNet.getInstance().post("https://m.mall.example/app/version/v1_0_0/check_version.htm", params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("uaalog", "获取数据成功了");
                String strResponse = response.body().string();
                Log.d("uaalog", "response.body().string()==" + strResponse);
                try {
                    JsonObject rgd = GsonUtil.parseStringToJsonObject(strResponse);
                    // Comparing as a string matches s sent either as the number 1 or as the text
                    // "1". A missing s, data or flag throws inside the try and no dialog appears.
                    if ("1".equals(rgd.get("s").getAsString())) {
                        JsonObject data = rgd.get("data").getAsJsonObject();
                        boolean hasNewVersion = data.get("hasNewVersion").getAsBoolean();
                        if (hasNewVersion) {
                            final String path = data.get("path").getAsString();
                            boolean necessary = data.get("necessary").getAsBoolean();
                            // The view is built on the callback's thread. It is only handed to
                            // DialogUtil inside runOnUiThread.
                            final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.version_update_tips_layout, null, false);
                            TextView tvTips = dialogView.findViewById(R.id.tvTips);
                            Button btCopyLink = dialogView.findViewById(R.id.btCopyLink);
                            Button btCancel = dialogView.findViewById(R.id.btCancel);
                            btCopyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoDownLoad(path);
                                }
                            });

                            btCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            if (necessary) {
                                tvTips.setText("请先下载最新版本!");
                                btCopyLink.setVisibility(View.VISIBLE);
                                btCancel.setVisibility(View.GONE);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog = DialogUtil.showFullScreenViewDialog(mContext, dialogView, true, false);
                                    }
                                });
                            } else {
                                tvTips.setText("检测到最新版本,是否下载更新?");
                                btCopyLink.setVisibility(View.VISIBLE);
                                btCancel.setVisibility(View.VISIBLE);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog = DialogUtil.showFullScreenViewDialog(mContext, dialogView, true, true);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the download link through a browsable VIEW intent typed text/html. It then ends the
     * whole process with System.exit(0), so choosing download leaves the app even when the update
     * is optional.
     */
    private void gotoDownLoad(String downLoadUrl) {
        Intent openUrl = new Intent();
        openUrl.setAction(Intent.ACTION_VIEW);
        openUrl.setDataAndType(Uri.parse(downLoadUrl), "text/html");
        openUrl.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(openUrl);
        System.exit(0);
    }

    @Override
    protected void initView() {
        // List order fixes the tab index: 0 home, 1 area, 2 cart, 3 trading center.
        // onPageSelected, getTabView and showShopCartPage use these indexes directly.
        fragments = new ArrayList<>(4);
        fragments.add(WebViewFragment.newInstance("https://m.mall.example/app/index/home.htm"));
        fragments.add(WebViewFragment.newInstance("https://m.mall.example/app/area/area.htm"));
        fragments.add(WebViewFragment.newInstance("https://m.mall.example/app/goods/v1_7_6/goodsCartView.htm"));
        fragments.add(WebViewFragment.newInstance("https://m.mall.example/app/index/center/goto_center_page.htm"));
        //设置预加载的页面的数量
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        //修改Viewpager的切换动画
        ViewPagerScroller scroller = new ViewPagerScroller(mContext);
        // The pager's animated page switches take 500 ms through the custom scroller.
        scroller.setScrollDuration(500);//动画播放的时间毫秒为
        // Installs the scroller into the pager; without this step the duration set above has no
        // effect.
        scroller.initViewPagerScroll(viewPager);
        // The adapter returns the same fragment objects kept in the list. That is why later code
        // can call refresh and onActivityResult on list entries directly.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // Returns null because the labels come from the custom tab views set just below.
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                //标题由自定义的Tab视图显示
                return null;
            }
        });
        // Creates one tab per adapter page, so getTabAt(i) exists for every i below
        // fragments.size().
        tabLayout.setupWithViewPager(viewPager);
        //TabLayout控制自定义图标和标题
        for (int i = 0; i < fragments.size(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
        currentItem = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Home refreshes its page and the cart badge, and the area tab refreshes its page.
                // The cart and center tabs need a login. Example: logged out on tab 0, the user
                // taps tab 2. onPageSelected(2) calls setCurrentItem(0), which fires
                // onPageSelected(0) and refreshes home, then the login page opens.
                if (i == 0) {
                    WebViewFragment webViewFragment = (WebViewFragment) fragments.get(i);
                    webViewFragment.refresh();
                    showCartCount();
                } else if (1 == i) {
                    WebViewFragment webViewFragment = (WebViewFragment) fragments.get(i);
                    webViewFragment.refresh();
                } else if (i == 2 || i == 3) {
                    if (!UserHelper.isLogin()) {
                        viewPager.setCurrentItem(currentItem);
                        gotoLoginPage();
                    } else {
                        WebViewFragment webViewFragment = (WebViewFragment) fragments.get(i);
                        webViewFragment.refresh();
                    }
                } else {
                    currentItem = viewPager.getCurrentItem();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
        // The tabs, and so tvTipsNum, exist at this point; the badge gets its first state here.
        showCartCount();

    }

    /**
     * Inflates a tab view and sets the icon and title for that position. Only the cart tab's view
     * supplies the badge reference, so later calls replace tvTipsNum only for position 2.
     */
    private View getTabView(int position) {
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.main_tab_layout, null);
        ImageView ivTab = mCustomView.findViewById(R.id.ivTab);
        TextView tvTitle = mCustomView.findViewById(R.id.tvTitle);
        ivTab.setImageResource(mImgIds[position]);
        tvTitle.setText(titles[position]);
        if (position == 2) {
            tvTipsNum = mCustomView.findViewById(R.id.tvTipsNum);
        }
        return mCustomView;
    }

    /**
     * When logged in, it shows the badge at once with its previous text, and getCartCount updates
     * the number when the reply arrives. When logged out, it resets the text to 0 and hides the
     * badge.
     */
    public void showCartCount() {
        if (UserHelper.isLogin()) {
            getCartCount();
            tvTipsNum.setVisibility(View.VISIBLE);
        } else {
            tvTipsNum.setText("0");
            tvTipsNum.setVisibility(View.GONE);
        }
    }

    /**
     * Posts without parameters. On s == 1 it writes data.goodsCartCount, read as a string, into
     * the badge on the main thread. A failed call or a bad reply leaves the badge text unchanged.
     */
    public void getCartCount() {
        OkNet.getInstance().post("https://m.mall.example/app/goods/v1_7_6/get_cart_count.htm", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("uaalog", "获取数据成功了");
                String strResponse = response.body().string();
                Log.d("uaalog", "response.body().string()==" + strResponse);
                try {
                    JsonObject rgd = new JsonParser().parse(strResponse).getAsJsonObject();
                    if (rgd.get("s").getAsInt() == 1) {
                        JsonObject data = rgd.getAsJsonObject("data");
                        final String goodsCartCount = data.get("goodsCartCount").getAsString();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvTipsNum.setText(goodsCartCount);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Switches to the home tab first, so the login page opens over tab 0.
     */
    public void gotoLoginPage() {
        home();
        WebViewActivity.startActivity(mContext, "https://m.mall.example/app/login/goto_login_page.htm", false);
    }

    /**
     * If the pager actually moves, setCurrentItem fires onPageSelected(2), which sends a
     * logged-out user back and opens login. The refresh that follows reloads whichever page is
     * current after that.
     */
    public void showShopCartPage() {
        viewPager.setCurrentItem(2);
        refreshCurrentFragmentData();
    }

    /**
     * Reloads the page under the current pager index together with the cart badge.
     */
    public void refreshCurrentFragmentData() {
        int currentItem = viewPager.getCurrentItem();
        WebViewFragment webViewFragment = (WebViewFragment) fragments.get(currentItem);
        webViewFragment.refresh();
        showCartCount();
    }

    /**
     * A tab's file chooser is started from this activity, so its result is handed on to the
     * current tab, which holds the page's callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the given url in a separate WebViewActivity, using the same call as the login page.
     */
    public void popNewBrowser(String url) {
        Log.d("uaalog", "打开新窗口的url: " + url);
        WebViewActivity.startActivity(mContext, url, false);
    }


    /**
     * Goes through runOnUiThread, so callers on any thread can use it. On the main thread it runs
     * at once.
     */
    public void home() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);
                showCartCount();
            }
        });
    }


    /**
     * After the login state is cleared, home() runs. On the main thread it switches immediately,
     * so the refresh that follows reloads tab 0 and hides the badge.
     */
    public void logout() {
        UserHelper.loginOut();
        home();
        refreshCurrentFragmentData();
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows it.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            //双击退出
            long secondTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the hint and is stored. A press at 11500 ms is
            // 1500 ms later and ends the process. A press at 13000 ms is 3000 ms later and shows
            // the hint again.
            if (secondTime - firstTime > 2000) {
                ToastUtil.showToast(MainActivity.this, "再按一次退出程序");
                firstTime = secondTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task and starts a fresh MainActivity
     * as its root. NEW_TASK also lets a context that is not an activity start it.
     */
    public static void reStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

}
