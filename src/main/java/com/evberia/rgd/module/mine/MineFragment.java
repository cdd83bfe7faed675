/*
 * Account page that does no loading in initView; nothing is fetched until reloadData is called.
 * reloadData posts for the account summary, stores the returned bank-activation and risk flags
 * through UserHelper, and fills the bound text views on the UI thread. A reply whose success is
 * "-100" goes to dataFailHandler instead. Click handlers open web pages: withdraw and recharge
 * first require both UserHelper checks to pass, and the risk-result link sends users who fail the
 * risk check to the assessment list.
 */
package com.evberia.rgd.module.mine;

import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evberia.rgd.R;
import com.evberia.rgd.base.activity.BaseFragment;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.net.OkNet;
import com.evberia.rgd.utils.StringUtil;
import com.evberia.rgd.web.ui.WebViewActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {
    @BindView(R.id.ivHead)
    SimpleDraweeView ivHead;
    @BindView(R.id.tvTrueName)
    TextView tvTrueName;
    @BindView(R.id.tvRiskResult)
    TextView tvRiskResult;
    @BindView(R.id.tvAvaliabledMoney)
    TextView tvAvaliabledMoney;
    @BindView(R.id.tvIncome)
    TextView tvIncome;
    @BindView(R.id.tvInterestToBe)
    TextView tvInterestToBe;
    @BindView(R.id.tvCash)
    TextView tvCash;
    @BindView(R.id.tvBoscUserNo)
    TextView tvBoscUserNo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.ivMail)
    public void gotoClientChat() {

    }

    @OnClick(R.id.ivMessenger)
    public void gotoMyMessage() {

    }

    /**
     * Four separate labels share this one handler and open the same money page.
     */
    @OnClick({R.id.tvHello, R.id.tvAvaliabled, R.id.tvInterest, R.id.tvFund})
    public void accountInfo() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/mymoney.htm?1=1&showBack=1");
    }

    @OnClick(R.id.btWithdraw)
    public void withdraw() {
        // Both checks must pass, bank activation first; a failing check just returns here and
        // nothing else happens in this method.
        if (!UserHelper.checkCurrentBoscBankActived()) {// 银行存管帐户没有激活！
            return;
        }

        if (!UserHelper.checkCurrentRiskAccess()) {// 未通过风险评测！
            return;
        }

        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/goWithdrawMain.htm?1=1");
    }

    @OnClick(R.id.btRecharge)
    public void recharge() {
        // Same two gates, in the same order, as withdraw.
        if (!UserHelper.checkCurrentBoscBankActived()) {// 银行存管帐户没有激活！
            return;
        }

        if (!UserHelper.checkCurrentRiskAccess()) {// 未通过风险评测！
            return;
        }

        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/goRechargeMain.htm?1=1");
    }

    @OnClick(R.id.llBoscBank)
    public void myBoscBank() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/bosc/bosc_info.htm?1=1&showBack=1");
    }

    @OnClick({R.id.ivSetting, R.id.llVerify, R.id.llHasAuth})
    public void accountManage() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/account_manager.htm?1=1&showBack=1");
    }

    @OnClick(R.id.ivMoneyRedirect)
    public void moneyDetail() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/mymoney_detail.htm?1=1&showBack=1");
    }

    @OnClick(R.id.ivReceivableRedirect)
    public void receivableDetail() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/receivable_list.htm?1=1&showBack=1");
    }

    @OnClick(R.id.ivReceivePlanRedirect)
    public void receivePlan() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/payment_plan.htm?1=1&showBack=1");
    }

    @OnClick(R.id.ivDebtDetailRedirect)
    public void debtDetail() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/debt/debt_detail.htm?1=1&showBack=1");
    }

    @OnClick(R.id.ivCardPackRedirect)
    public void cardPack() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/red_packet_selector.htm?1=1&showBack=1");
    }

    @OnClick(R.id.ivCounterRedirect)
    public void counter() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/tool/investor_tools.htm?1=1&showBack=1&hideFooter=1");
    }

    @OnClick(R.id.ivInformationRedirect)
    public void infoCenter() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/m/mobile2/discover/InfoPublish/infoCenter.htm?1=1&showBack=1&hideFooter=1");
    }

    @OnClick(R.id.ivR)
    public void gotoRiskResult() {
        // Unlike withdraw, a failed risk check leads to the assessment list, while a failed bank
        // check still just returns.
        if (!UserHelper.checkCurrentBoscBankActived()) {// 银行存管帐户没有激活！
            return;
        }

        if (!UserHelper.checkCurrentRiskAccess()) {// 没有进行风险评测，转到风险评测列表！
            WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/risk_list.htm?1=1&showBack=1&hideFooter=1");
            return;
        }

        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/userCenter/risk_result.htm?1=1&showBack=1");
    }

    public void reloadData() {

        // Null params means the request carries no form fields of its own. A network failure
        // leaves the page as it was.
        OkNet.getInstance().post("https://m.loanapp.example/mine/v_3_0_0/get_account_info.htm?1=1", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("uaalog", "获取数据成功了");
                // Read once for the parse, since the body cannot be read twice; the account data
                // stays out of the log.
                String result = response.body().string();
                Log.d("uaalog", "response.code()==" + response.code());

                try {
                    // A body that is not a JSON object throws and ends in the catch, leaving the
                    // view unchanged.
                    JsonObject root = new JsonParser().parse(result).getAsJsonObject();
                    // Only "-100" is treated as an error reply; any other value, such as "1", is
                    // read as account data. If obj or any field is then missing, the exception is
                    // caught and nothing on screen changes.
                    if ("-100".equals(root.get("success").getAsString())) {// 请求失败，按错误码处理
                        // code is read as an int; for example, 1001 routes to the login page in
                        // dataFailHandler. errMsg is read here too, so a reply lacking it never
                        // reaches the handler.
                        int errCode = root.get("code").getAsInt();
                        final String errMsg = root.get("errMsg").getAsString();
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataFailHandler(errMsg, errCode);
                            }
                        });
                    } else {
                        JsonObject obj = root.get("obj").getAsJsonObject();
                        final String headPic = obj.get("headPic").getAsString(); // 用户头像地址
                        final String userName = obj.get("userName").getAsString(); // 用户名
                        final String riskType = obj.get("riskType").getAsString(); // 风险测试结果名称
                        final String money = obj.get("money").getAsString(); // 可用余额
                        final String inCome = obj.get("inCome").getAsString(); // 已收利息
                        final String interestToBe = obj.get("interestToBe").getAsString(); // 待收利息
                        final String cash = obj.get("cash").getAsString();
                        final String userNo = obj.get("userNo").getAsString(); // 存管银行帐户

                        Log.i("uaalog", "用户头像地址==" + headPic);

                        // All eight display values and both flags are read before anything is
                        // saved or shown, so a reply missing any one of them changes nothing.
                        String boscBankActived = obj.get("boscBankActived").getAsString(); // 银行存管帐户是否激活
                        String riskAccess = obj.get("riskAccess").getAsString(); // 是否通过风险测试

                        // 更新保存的用户状态
                        UserHelper.saveCurrentBoscBankActived(boscBankActived);
                        // The two flags are stored here in the callback, before the text view
                        // update is queued.
                        UserHelper.saveCurrentRiskAccess(riskAccess);

                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A blank picture path keeps the current image. Otherwise the path
                                // is appended directly to the site's base address, so it must
                                // start with "/" (for example "/img/a.jpg") for the result to be a
                                // valid address.
                                if (StringUtil.isNotBlank(headPic)) {
                                    Uri uri = Uri.parse("https://m.loanapp.example" + headPic);
                                    ivHead.setImageURI(uri);
                                }
                                tvTrueName.setText("您好，" + userName);
                                tvRiskResult.setText(riskType);
                                // Available money is shown exactly as sent, while income, pending
                                // interest and cash get the yuan suffix; for example, "12.5"
                                // becomes "12.5元".
                                tvAvaliabledMoney.setText(money);
                                tvIncome.setText(inCome + "元");
                                tvInterestToBe.setText(interestToBe + "元");
                                tvCash.setText(cash + "元");
                                tvBoscUserNo.setText(userNo);


                            }
                        });
                    }

                } catch (Exception e) {
                    // A parse or missing-field error only prints the trace; no toast is shown and
                    // the old values stay.
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    protected void dataFailHandler(String errMsg, int errCode) {

        if (StringUtil.isNotBlank(errMsg)){

        }

        // Only 1001 acts, by opening the login page through MainActivity's shared instance. Codes
        // 1000 and 1002 to 1004 only log, and any other code is passed over silently.
        switch (errCode) {
            case 1000:
                Log.e("uaalog", "仅允许APP访问！");
                break;
            case 1001:
                Log.e("uaalog", "用户重新登录！");
                MainActivity.getMainActivity().gotoLoginPage();
                break;
            case 1002:
                Log.e("uaalog", "当前不允许企业操作！");
                break;
            case 1003:
                Log.e("uaalog", "还没有激活银行存管！");
                break;
            case 1004:
                Log.e("uaalog", "还没有进行风险评估！");
                break;
        }
    }
}
