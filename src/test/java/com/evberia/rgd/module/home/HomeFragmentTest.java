/*
 * Robolectric tests for HomeFragment, run against a MockWebServer whose replies come from a shared
 * map keyed by request name, such as index_info.htm. Each test fills the map and shows a fragment
 * in a bare support activity through show. It waits with TestNet.settle for the requests to
 * answer, then checks the views, the flags saved through UserHelper and the dialogs that
 * ShadowDialog records. Tests change the map between calls to getHomeInfoData and expect the next
 * request on the same server to get the new reply. MineFragmentTest also uses show.
 */
package com.evberia.rgd.module.home;

import static com.evberia.rgd.main.MainActivityTest.click;
import static com.evberia.rgd.main.MainActivityTest.startedPageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.rgd.R;
import com.evberia.rgd.TestNet;
import com.evberia.rgd.helper.BulletinDialogHelper;
import com.evberia.rgd.helper.UserHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * serve is handed this same map, so a put made after the server starts changes what later
     * requests get.
     */
    private final Map<String, String> replies = new HashMap<>();
    private MockWebServer server;

    @Before
    public void serve() throws Exception {
        // Each test gets a fresh server, and the @After method closes it even when the test fails.
        server = TestNet.serve(replies);
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    /** Shows a fragment in an activity of the support library and lets its requests answer. */
    public static <T extends Fragment> T show(T fragment) throws Exception {
        // setup runs the activity through create, start and resume, so the fragment added next has
        // a live host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before show returns;
        // android.R.id.content is the activity's root content frame.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Lets the requests the fragment sends on start answer before the caller inspects it.
        TestNet.settle();
        return fragment;
    }

    /**
     * fields is spliced in just before bulletinInfo, so it must be empty or end in a comma, e.g.
     * "\"riskAccess\":\"1\","; the rest is a fixed reply with two notices, totals 100 and 20, day
     * 30 and a publish line.
     */
    static String info(String fields, String bulletinInfo) {
        return "{\"bulletins\":[{\"title\":\"公告一\"},{\"title\":\"公告二\"}],\"rate\":\"8\",\"totalLoanMoney\":\"100\","
                + "\"totalInterestMoney\":\"20\",\"day\":\"30\",\"publishTimeInfo\":\"已运营3年\"," + fields
                + "\"bulletinInfo\":" + bulletinInfo + "}";
    }

    /**
     * Values are pasted in unescaped, so they must not contain quotes; bulletin("8","1","d2")
     * gives {"bulletinId":"8","showType":"1","serverDate":"d2"}.
     */
    static String bulletin(String id, String showType, String serverDate) {
        return "{\"bulletinId\":\"" + id + "\",\"showType\":\"" + showType + "\",\"serverDate\":\"" + serverDate + "\"}";
    }

    /** How many bulletin pop-ups a fresh home info reply brings up. */
    int pops(HomeFragment fragment, String bulletinInfo) throws Exception {
        replies.put("index_info.htm", info("", bulletinInfo));
        // ShadowDialog keeps every dialog shown during the test, so the count is taken before and
        // after, and only the difference is returned.
        int before = ShadowDialog.getShownDialogs().size();
        fragment.getHomeInfoData();
        TestNet.settle();
        return ShadowDialog.getShownDialogs().size() - before;
    }

    static String text(HomeFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void bannerShowsTheImagesThroughGlide() throws Exception {
        // The middle entry has no imgurl, and the expected list below shows it is skipped while
        // the two addresses keep their order.
        replies.put("mobile_home_banner_data.do", "[{\"imgurl\":\"https://m.lending-app.example/a.png\"},{\"title\":\"x\"},"
                + "{\"imgurl\":\"https://m.lending-app.example/b.png\"}]");
        HomeFragment fragment = show(new HomeFragment());
        assertEquals(Arrays.asList("https://m.lending-app.example/a.png", "https://m.lending-app.example/b.png"), fragment.images);
        ImageView shown = (ImageView) fragment.banner.getChildAt(0);
        // Glide keeps its request as the view's tag, so a Request tag shows the first banner image
        // went through Glide.
        assertTrue(shown.getTag() instanceof com.bumptech.glide.request.Request);

        // An empty body must leave images empty rather than throw.
        replies.put("mobile_home_banner_data.do", "");
        assertTrue("no images, and no crash", show(new HomeFragment()).images.isEmpty());
    }

    @Test
    public void infoShowsNoticesTotalsAndPublishLine() throws Exception {
        // Bulletin id -1 brings up no pop-up, as the last test checks, so only the notices and
        // totals are tested here.
        replies.put("index_info.htm", info("", "{\"bulletinId\":\"-1\"}"));
        HomeFragment fragment = show(new HomeFragment());
        assertEquals("公告一", text(fragment, R.id.tvNotice));
        // The notice line moves to the second title after three seconds of main-looper time;
        // idleFor runs the delayed tasks up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("公告二", text(fragment, R.id.tvNotice));
        // Totals get a 元 suffix, while the day count is shown as sent.
        assertEquals("100元", text(fragment, R.id.tvDeal));
        assertEquals("20元", text(fragment, R.id.tvProfit));
        assertEquals("30", text(fragment, R.id.tvDay));
        assertEquals("已运营3年", text(fragment, R.id.tvPublishTimeInfo));
    }

    @Test
    public void userFlagsAreSavedAndGateTheBulletin() throws Exception {
        UserHelper.saveCurrentToken("TK");
        // With a token saved and riskAccess 0, the type-0 bulletin stays hidden even though the
        // reply carries one.
        replies.put("index_info.htm", info("\"boscBankActived\":\"1\",\"riskAccess\":\"0\",", bulletin("5", "0", "d1")));
        HomeFragment fragment = show(new HomeFragment());
        assertTrue(UserHelper.checkCurrentBoscBankActived());
        assertFalse(UserHelper.checkCurrentRiskAccess());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // The same bulletin with riskAccess 1 now pops, giving one dialog in all.
        replies.put("index_info.htm", info("\"boscBankActived\":\"1\",\"riskAccess\":\"1\",", bulletin("5", "0", "d1")));
        fragment.getHomeInfoData();
        TestNet.settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // clearLoginInfo 1 logs the user out, which isLogin then reports.
        replies.put("index_info.htm", info("\"clearLoginInfo\":\"1\",", bulletin("5", "0", "d1")));
        fragment.getHomeInfoData();
        TestNet.settle();
        assertFalse(UserHelper.isLogin());
    }

    @Test
    public void bulletinPopsByItsShowType() throws Exception {
        replies.put("index_info.htm", info("", bulletin("7", "0", "d1")));
        show(new HomeFragment());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The shown bulletin is stored, so its id appears in the saved info.
        assertTrue(BulletinDialogHelper.getBulletinInfo().contains("\"7\""));
        // A second fragment is a new home screen and pops the type-0 bulletin again, while the
        // same fragment reloading it below pops nothing.
        HomeFragment fragment = show(new HomeFragment());
        assertEquals("type 0: once for each new home screen", 2, ShadowDialog.getShownDialogs().size());
        assertEquals(0, pops(fragment, bulletin("7", "0", "d1")));

        // Type 1 is keyed on serverDate: d1 pops once, a repeat on d1 does not, and d2 pops again.
        assertEquals(1, pops(fragment, bulletin("8", "1", "d1")));
        assertEquals(0, pops(fragment, bulletin("8", "1", "d1")));
        assertEquals("type 1: once a day", 1, pops(fragment, bulletin("8", "1", "d2")));

        // Type 2 pops once and then stays hidden even on a new date.
        assertEquals(1, pops(fragment, bulletin("9", "2", "d2")));
        assertEquals("type 2: only once", 0, pops(fragment, bulletin("9", "2", "d3")));

        // The close button on the latest pop-up dismisses it.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.ivClose).performClick();
        assertFalse(popup.isShowing());

        // Id -1 pops nothing and empties the stored bulletin info.
        assertEquals(0, pops(fragment, "{\"bulletinId\":\"-1\"}"));
        assertEquals("", BulletinDialogHelper.getBulletinInfo());
    }

    @Test
    public void linksOpenTheInfoPages() throws Exception {
        HomeFragment fragment = show(new HomeFragment());
        // Each link opens its page under this base with the same query suffix; links and pages
        // pair by index.
        String base = "https://m.lending-app.example/m/mobile2/discover/InfoPublish/";
        int[] links = {R.id.tvMore, R.id.llInformation, R.id.llBank, R.id.llFixed};
        String[] pages = {"about_bulletins", "infoPublishMenu", "about_bankDeposit", "about_businessMode"};
        for (int i = 0; i < links.length; i++) {
            click(fragment.getView().findViewById(links[i]));
            assertEquals(base + pages[i] + ".htm?1=1&showBack=1&hideFooter=1", startedPageUrl());
        }
    }
}
