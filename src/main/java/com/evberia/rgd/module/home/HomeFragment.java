/*
 * Builds a home screen from two independent POST requests issued in initData: one fills an image
 * carousel, the other fills a scrolling notice list, three statistics and a line of publish text,
 * and may also log the user out or save bank and risk flags. The response callbacks hand view work
 * to the UI thread, the carousel through handler message 1 and the rest through runOnUiThread. The
 * second reply also carries bulletin data, which is compared with the copy BulletinDialogHelper
 * has stored to decide whether a full-screen web dialog pops up. Click handlers open fixed web
 * pages in WebViewActivity.
 */
package com.evberia.rgd.module.home;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.evberia.rgd.R;
import com.evberia.rgd.banner.GlideImageLoader;
import com.evberia.rgd.base.activity.BaseFragment;
import com.evberia.rgd.helper.BulletinDialogHelper;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.net.OkNet;
import com.evberia.rgd.utils.DialogUtil;
import com.evberia.rgd.utils.GsonUtil;
import com.evberia.rgd.utils.StringUtil;
import com.evberia.rgd.web.ui.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tvNotice)
    VerticalTextview tvNotice;
    @BindView(R.id.tvMore)
    TextView tvMore;
    @BindView(R.id.llInformation)
    LinearLayout llInformation;
    @BindView(R.id.llBank)
    LinearLayout llBank;
    @BindView(R.id.llFixed)
    LinearLayout llFixed;
    @BindView(R.id.llInviteFriend)
    LinearLayout llInviteFriend;
    @BindView(R.id.tvDeal)
    TextView tvDeal;
    @BindView(R.id.tvProfit)
    TextView tvProfit;
    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.tvPublishTimeInfo)
    TextView tvPublishTimeInfo;
    VerticalTextview.OnItemClickListener vonItemClickListener;
    /**
     * Reused for every banner reply: it is cleared and refilled only when a non-empty array
     * arrives, so an empty or failed reply leaves the previous image list in place.
     */
    List<String> images = new ArrayList<>();

    /**
     * Cleared only in the showType "0" branch of showBulletinView, so that type of bulletin pops
     * up at most once for this fragment instance; a new instance starts true again.
     */
    private boolean isFirstOpen=true;

    //公告显示
    private Dialog bulletinDialog = null;

    //邀请提示显示
    private Dialog inviteDialog = null;

    @Override
    protected void init() {
        super.init();
        // The handler belongs to the thread that runs init, and getBannerData sends message 1 to
        // it so banner.start runs there rather than in the network callback; other what values are
        // ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        banner.start();
                        break;
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // The carousel has no indicator, loads its images through GlideImageLoader and auto-plays
        // with 3000 ms per slide.
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        tvNotice.setText(10, 5, R.color.colorGray);
        tvNotice.setTextStillTime(3000);//设置停留时长间隔
        tvNotice.setAnimTime(500);//设置进入和退出的时间间隔
        //设置点击事件
        tvNotice.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Scrolling starts before any text list is set; getHomeInfoData supplies the list later
        // through setTextList.
        tvNotice.startAutoScroll();
    }

    @Override
    protected void initData() {
        // The two requests are independent and their replies may arrive in either order; neither
        // uses the other's data.
        getBannerData();
        getHomeInfoData();
    }

    private void getBannerData() {
        // Posts with a null body; a failed request is ignored and leaves the carousel as it was.
        OkNet.getInstance().post("https://m.lending-app.example/visitor/banner/mobile_home_banner_data.do?1=1", null, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("uaalog", "获取数据成功了");
                Log.d("uaalog", "response.code()==" + response.code());
                // An OkHttp body can be read only once, so it is kept in result for both the log
                // and the parser.
                String result = response.body().string();
                Log.d("uaalog", "response.body().string()==" + result);
                try {
                    // A reply that is not an array of objects is caught below.
                    JsonArray array = new JsonParser().parse(result).getAsJsonArray();
                    if (array != null && array.size() > 0) {
                        // Clearing happens only after a non-empty array is confirmed. Example:
                        // three entries, one rejected by the blank check, leave two URLs in
                        // images, in reply order.
                        images.clear();
                        for (JsonElement el : array) {
                            JsonObject object = el.getAsJsonObject();
                            //轮播图片链接地址
                            if (StringUtil.isNotBlank(object.get("imgurl"))) {
                                images.add(object.get("imgurl").getAsString());
                            }
                        }
                        //设置轮播要显示的图片
                        banner.setImages(images);
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void getHomeInfoData() {
        OkNet.getInstance().post("https://m.lending-app.example/home/v_3_0_0/index_info.htm?1=1", null, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("uaalog", "获取数据成功了");
                Log.d("uaalog", "response.code()==" + response.code());
                String result = response.body().string();
                Log.d("uaalog", "response.body().string()==" + result);
                try {
                    // Every field read through get(...).getAsString() or getAsJsonObject() must be
                    // present and non-null; a missing one throws, the catch below swallows it, and
                    // nothing from this reply is applied, not even the bulletin. Only bulletins
                    // and clearLoginInfo may be absent.
                    JsonObject jsonObject = GsonUtil.parseStringToJsonObject(result);

                    //公告信息内容
                    final JsonArray bulletins = jsonObject.getAsJsonArray("bulletins");
                    //利率
                    String rate = jsonObject.get("rate").getAsString();
                    //累计成交总额
                    final String totalLoanMoney = jsonObject.get("totalLoanMoney").getAsString();
                    //累计为用户挣
                    final String totalInterestMoney = jsonObject.get("totalInterestMoney").getAsString();
                    //平均期限
                    final String day = jsonObject.get("day").getAsString();
                    //网站发布信息展示内容(公告下面那行字)
                    final String publishTimeInfo = jsonObject.get("publishTimeInfo").getAsString();
                    //清除用户登录信息
                    if (jsonObject.has("clearLoginInfo")) {
                        // Logout runs before the isLogin check below, so a reply that clears the
                        // login does not need the bank and risk fields.
                        if ("1".equals(jsonObject.get("clearLoginInfo").getAsString())) {
                            UserHelper.loginOut();
                        }
                    }

                    JsonObject bulletinInfo = jsonObject.get("bulletinInfo").getAsJsonObject();

                    // For a logged-in user both flags are required and are saved through
                    // UserHelper before the UI block below consults its check methods to gate the
                    // bulletin.
                    if (UserHelper.isLogin()) {
                        //银行验证是否激活
                        String boscBankActived = jsonObject.get("boscBankActived").getAsString();
                        //风险访问权限
                        String riskAccess = jsonObject.get("riskAccess").getAsString();
                        UserHelper.saveCurrentBoscBankActived(boscBankActived);
                        UserHelper.saveCurrentRiskAccess(riskAccess);
                    }


                    // Everything that touches views runs inside this runnable on the UI thread of
                    // mContext; the parsed values reach it as captured final locals.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //添加公告内容
                            if (bulletins != null && bulletins.size() > 0) {
                                ArrayList arrayList = new ArrayList();
                                for (JsonElement object : bulletins) {
                                    JsonObject bulletin = object.getAsJsonObject();
                                    arrayList.add(bulletin.get("title").getAsString());
                                }
                                tvNotice.setTextList(arrayList);
                            }

                            //设置网站发布信息展示内容(公告下面那行字)
                            tvPublishTimeInfo.setText(publishTimeInfo);
                            // Amounts are shown as received with the currency suffix appended,
                            // e.g. totalLoanMoney "1200" becomes "1200元".
                            tvDeal.setText(totalLoanMoney + "元");//累计成交总额
                            tvProfit.setText(totalInterestMoney + "元");//累计为用户挣
                            tvDay.setText(day);//平均期限

                            //已登录用户需银行已激活且具有访问权限才弹出公告
                            if (UserHelper.isLogin()) {
                                if(!UserHelper.checkCurrentBoscBankActived()){
                                    // 银行账户未激活，不弹出公告
                                    return;
                                }
                                if(!UserHelper.checkCurrentRiskAccess()){
                                    // 不具有访问权限，不弹出公告
                                    return;
                                }
                            }

                            //公告信息内容
                            if ("-1".equals(bulletinInfo.get("bulletinId").getAsString())) {//清除公告信息,无新通告
                                BulletinDialogHelper.clearBulletinInfo();
                            } else {
                                showBulletinView(bulletinInfo);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Decides from the stored copy whether to pop up the bulletin; the incoming object needs
     * bulletinId and serverDate. Nothing stored (empty string) or a different bulletinId: store
     * the new object and show. Same id: the stored showType decides; "0" shows once per fragment
     * instance, "1" stores and shows when serverDate differs from the stored one, "2" and any
     * other value show nothing. Example: stored id 7, type "1", date A; incoming id 7, date B, so
     * it is stored and shown, and a later reply with date B shows nothing.
     */
    private void showBulletinView(JsonObject jsonObject) {
        String bulletinId = jsonObject.get("bulletinId").getAsString();
        String serverDate = jsonObject.get("serverDate").getAsString();

        if ("".equals(BulletinDialogHelper.getBulletinInfo())) {
            BulletinDialogHelper.setBulletinInfo(jsonObject.toString());
            showBulletin();
        } else {
            String result = BulletinDialogHelper.getBulletinInfo();
            JsonObject object = GsonUtil.parseJson(result);
            if (bulletinId.equals(object.get("bulletinId").getAsString())) {//公告ID相等,根据公布类型做相应处理
                // showType comes from the stored object, not the incoming one; in the "0" branch
                // the stored copy is left unchanged.
                String showType = object.get("showType").getAsString();//0:每次打开后弹出一次 1:每天打开后弹出一次 2:仅一次
                if ("0".equals(showType)) {//每次打开首页弹出一次
                    if (isFirstOpen) {
                        isFirstOpen = false;
                        showBulletin();
                    }
                } else if ("1".equals(showType)) {//每天打开首页弹出一次
                    String objServerDate = object.get("serverDate").getAsString();
                    if (!serverDate.equals(objServerDate)) {//日期不相等,更新显示
                        BulletinDialogHelper.setBulletinInfo(jsonObject.toString());
                        showBulletin();
                    }
                } else if ("2".equals(showType)) {//仅显示一次不显示

                }
            } else {//公告ID不相等,更新显示
                BulletinDialogHelper.setBulletinInfo(jsonObject.toString());
                showBulletin();
            }
        }
    }


    /**
     * The no-argument overload builds the dialog and does not use the bulletin object; its content
     * comes from the page it loads.
     */
    private void showBulletin() {

        showBulletinView();//弹出公告显示

    }


    /**
     * 弹出公告通知显示
     */
    //公告弹框
    public void showBulletinView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.bulletin_dialog, null, false);
        ImageView ivClose = contentView.findViewById(R.id.ivClose);
        // The listener reads bulletinDialog when clicked, so it dismisses whichever dialog this
        // method stored last; the field is only set at the end of this method.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bulletinDialog != null) {
                    bulletinDialog.dismiss();
                }

            }
        });


        WebView webView = contentView.findViewById(R.id.wvBulletin);
        // JavaScript is enabled because the dialog body is a web page; the URL is fixed and
        // carries no bulletin id.
        webView.getSettings().setJavaScriptEnabled(true); //启用js
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        String url = "https://m.lending-app.example/bulletin_dialog/v_3_0_0/bulletin_dialog.htm?1=1&os=android";
        webView.loadUrl(url);

        // Each call creates a new dialog and overwrites the field.
        bulletinDialog = DialogUtil.showFullScreenViewDialog(mContext, contentView, true, true);
    }


    @OnClick(R.id.btLoan)
    public void gotoLoanPage() {
    }

    /**
     * noticeMore and the handlers for llInformation, llBank and llFixed each open one fixed page
     * in WebViewActivity.
     */
    @OnClick(R.id.tvMore)
    public void noticeMore() {
        WebViewActivity.startActivity(mContext, "https://m.lending-app.example/m/mobile2/discover/InfoPublish/about_bulletins.htm?1=1&showBack=1&hideFooter=1");
    }

    @OnClick(R.id.llInformation)
    public void gotoInformation() {
        WebViewActivity.startActivity(mContext, "https://m.lending-app.example/m/mobile2/discover/InfoPublish/infoPublishMenu.htm?1=1&showBack=1&hideFooter=1");
    }

    @OnClick(R.id.llInviteFriend)
    public void gotoInviteFriend() {
    }

    @OnClick(R.id.llBank)
    public void gotoBoscBankDescpt() {
        WebViewActivity.startActivity(mContext, "https://m.lending-app.example/m/mobile2/discover/InfoPublish/about_bankDeposit.htm?1=1&showBack=1&hideFooter=1");
    }

    @OnClick(R.id.llFixed)
    public void gotoFixed() {
        WebViewActivity.startActivity(mContext, "https://m.lending-app.example/m/mobile2/discover/InfoPublish/about_businessMode.htm?1=1&showBack=1&hideFooter=1");
    }


    /**
     * Builds and shows a full-screen tips dialog from its own layout and keeps it in inviteDialog.
     */
    private void showInviteTips(String friendTip, String friendQutoTip) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.invite_tips_layout, null, false);
        LinearLayout ivFriend = contentView.findViewById(R.id.ivFriend);
        LinearLayout ivFriendQuto = contentView.findViewById(R.id.ivFriendQuto);
        ivFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ivFriendQuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        inviteDialog = DialogUtil.showFullScreenViewDialog(mContext, contentView, true, true);
    }

}
