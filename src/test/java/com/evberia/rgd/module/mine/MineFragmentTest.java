/*
 * Robolectric tests for MineFragment, the account screen. The fragment is shown through
 * HomeFragmentTest.show, and account replies come from a MockWebServer. Each row is clicked to
 * check which web page it starts, read from the KEY_WEBURL extra. Whether a money or risk row
 * opens a page, and which one, depends on the bank and risk flags stored in UserHelper, which a
 * successful account reply also saves.
 */
package com.evberia.rgd.module.mine;

import static com.evberia.rgd.main.MainActivityTest.LOGIN_URL;
import static com.evberia.rgd.main.MainActivityTest.click;
import static com.evberia.rgd.main.MainActivityTest.start;
import static com.evberia.rgd.main.MainActivityTest.startedPageUrl;
import static com.evberia.rgd.module.home.HomeFragmentTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.evberia.rgd.R;
import com.evberia.rgd.TestNet;
import com.evberia.rgd.helper.UserHelper;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Base address of the user-center pages that the rows open.
     */
    static final String PAGES = "https://m.loanapp.example/static/page/userCenter/";

    /**
     * The server answers only get_account_info.htm and is closed when the try block ends, so
     * reloadData, take and settle run inside it and the reply is applied before the fragment is
     * returned.
     */
    static MineFragment reload(String reply) throws Exception {
        try (MockWebServer server = TestNet.serve(Collections.singletonMap("get_account_info.htm", reply))) {
            MineFragment fragment = show(new MineFragment());
            fragment.reloadData();
            TestNet.take(server, "get_account_info.htm");
            TestNet.settle();
            return fragment;
        }
    }

    static String text(MineFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The page a row opens, or null. */
    static String open(MineFragment fragment, int id) {
        // getNextStartedActivity takes the oldest started intent off the shadow's queue; a click
        // that starts nothing, or an intent without KEY_WEBURL, gives null.
        click(fragment.getView().findViewById(id));
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("KEY_WEBURL");
    }

    @Test
    public void reloadShowsTheAccount() throws Exception {
        // Every value comes as a string, and headPic is a path relative to the host.
        MineFragment fragment = reload("{\"success\":\"1\",\"obj\":{\"headPic\":\"/head/1.png\",\"userName\":\"alice\","
                + "\"riskType\":\"稳健型\",\"money\":\"500\",\"inCome\":\"12\",\"interestToBe\":\"8\",\"cash\":\"520\","
                + "\"userNo\":\"6222\",\"boscBankActived\":\"1\",\"riskAccess\":\"1\"}}");
        // The name gets a greeting, and income, pending interest and cash get a 元 suffix, while
        // the available money is shown bare.
        assertEquals("您好，alice", text(fragment, R.id.tvTrueName));
        assertEquals("稳健型", text(fragment, R.id.tvRiskResult));
        assertEquals("500", text(fragment, R.id.tvAvaliabledMoney));
        assertEquals("12元", text(fragment, R.id.tvIncome));
        assertEquals("8元", text(fragment, R.id.tvInterestToBe));
        assertEquals("520元", text(fragment, R.id.tvCash));
        assertEquals("6222", text(fragment, R.id.tvBoscUserNo));
        assertTrue(fragment.ivHead.getController().isSameImageRequest(
                Fresco.newDraweeControllerBuilder().setUri("https://m.loanapp.example/head/1.png").build()));
        assertTrue(UserHelper.checkCurrentBoscBankActived());
        assertTrue(UserHelper.checkCurrentRiskAccess());
        // The user number 6222 must not appear in any log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("the account is not logged: " + item.msg, item.msg.contains("6222"));
        }
    }

    @Test
    public void expiredLoginOpensTheLoginPage() throws Exception {
        // MainActivity is started first, and the reply with success -100 and code 1001 must then
        // open the login page.
        start();
        reload("{\"success\":\"-100\",\"code\":1001,\"errMsg\":\"请重新登录\"}");
        assertEquals(LOGIN_URL, startedPageUrl());
    }

    @Test
    public void moneyAndRiskRowsFollowTheFlags() throws Exception {
        // With no flags saved, withdraw and the risk result open nothing.
        MineFragment fragment = show(new MineFragment());
        assertNull(open(fragment, R.id.btWithdraw));
        assertNull(open(fragment, R.id.tvRiskResult));

        // With only the bank flag, recharge still opens nothing, but the risk result opens
        // risk_list with the footer hidden.
        UserHelper.saveCurrentBoscBankActived("1");
        assertNull(open(fragment, R.id.btRecharge));
        assertEquals(PAGES + "risk_list.htm?1=1&showBack=1&hideFooter=1", open(fragment, R.id.tvRiskResult));

        // With both flags, withdraw and recharge open their pages without showBack, and the risk
        // row opens risk_result instead.
        UserHelper.saveCurrentRiskAccess("1");
        assertEquals(PAGES + "goWithdrawMain.htm?1=1", open(fragment, R.id.btWithdraw));
        assertEquals(PAGES + "goRechargeMain.htm?1=1", open(fragment, R.id.btRecharge));
        assertEquals(PAGES + "risk_result.htm?1=1&showBack=1", open(fragment, R.id.tvRiskResult));
    }

    @Test
    public void otherRowsOpenTheirPages() throws Exception {
        MineFragment fragment = show(new MineFragment());
        // rows and pages pair by index: the head, the name and the account row all open
        // account_manager, and the four money rows open mymoney.
        int[] rows = {R.id.ivHead, R.id.tvTrueName, R.id.llAccountManage, R.id.tvAvaliabledMoney, R.id.llHadProfit,
                R.id.llWaittingProfit, R.id.llTotalAssets, R.id.llMyBoscBank, R.id.llMoneyDetail, R.id.llReceivableDetail,
                R.id.llReceivePlan, R.id.llDebtDetail, R.id.llCardPack, R.id.llCounter, R.id.llInfoCenter};
        String[] pages = {"account_manager", "account_manager", "account_manager", "mymoney", "mymoney", "mymoney", "mymoney",
                "bosc/bosc_info", "mymoney_detail", "receivable_list", "payment_plan", "debt/debt_detail",
                "red_packet_selector", "investor_tools", "infoCenter"};
        for (int i = 0; i < rows.length; i++) {
            String page = open(fragment, rows[i]);
            // The page is matched as a substring, so only its path and the start of its query are
            // pinned, not the host.
            assertTrue(pages[i] + " <- " + page, page.contains("/" + pages[i] + ".htm?1=1&showBack=1"));
        }
        // The service and message icons start no page with an address.
        assertNull(open(fragment, R.id.ivService));
        assertNull(open(fragment, R.id.ivMsg));
    }
}
