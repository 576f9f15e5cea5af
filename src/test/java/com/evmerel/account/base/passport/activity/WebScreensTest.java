/*
 * Drives each web-based account screen under Robolectric. A start helper or a hand-built Intent
 * launches the screen through Runs.start, and the test reads the URL the screen's WebView loaded.
 * It then plays the page by calling the screen's Java bridge handlers with JSON, and checks the
 * result code, result extras and finishing state. The host and the account manager are set up
 * fresh before each test, and every screen started through Runs is destroyed afterwards. Cookies
 * and the saved account live in shared singleton stores, so some tests clear or seed them before
 * starting a screen.
 */
package com.evmerel.account.base.passport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.evmerel.account.base.passport.bean.AccountInfo;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.utils.FunctionUtils;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.md5.Wave;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WebScreensTest {

    private PermissionCheckActivity mHost;

    @Before
    public void setUp() {
        // Initialises the account manager with the application context before the host is built,
        // as Runs.host does for the other screen tests.
        BBKAccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        // PermissionCheckActivity plays the calling app: the start helpers take it as their source
        // activity, and its shadow records the Intents they fire.
        mHost = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closes only the screens opened through open or Runs.start; the host built in setUp is
        // not in that list.
        Runs.destroyAll();
    }

    /** The Intent the host's last start helper call built. */
    private Intent started() {
        // Each call takes one recorded Intent off the host's queue, so it must follow exactly one
        // start-helper call; with nothing queued it gives null.
        return shadowOf(mHost).getNextStartedActivity();
    }

    static <T extends BaseWebActivity> T open(Class<T> type, Intent intent) {
        // Routes through Runs.start so the controller is recorded for tearDown. setup has already
        // created and resumed the screen when it returns, which the tests rely on to read the
        // first loaded URL.
        return Runs.start(type, intent);
    }

    static String loadedUrl(BaseWebActivity activity) {
        // Reads the URL last handed to the shadow WebView's load call; mWebView is reached
        // directly because this test sits in the screens' package.
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }

    /** Plays the page: it calls the Java handler through the WebView's bridge entry. */
    static void page(BaseWebActivity activity, String handler, String json) {
        // The screen registers its bridge object under CommonWebView.JS_ENTRY, and the cast to
        // CommonWebView.Entry lets the test call a named handler as the page script would.
        CommonWebView.Entry entry = (CommonWebView.Entry) shadowOf(activity.mWebView)
                .getJavascriptInterface(CommonWebView.JS_ENTRY);
        // The third argument is the callback name the page would pass. Idling the main looper
        // afterwards runs any work the handler posted there, so the checks on finishing and
        // results see its effect.
        entry.invokeLocal(handler, json, "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerReturnsTheAccountCookiesOrClosesWithoutResult() {
        // Built by hand with no extras and reused for the second register screen below.
        Intent intent = new Intent(mHost, RegisterActivity.class);
        RegisterActivity register = open(RegisterActivity.class, intent);
        // Country, lang and from are expected as query parameters of the register address, with
        // values that follow the zh-rCN qualifier on the class.
        Uri url = Uri.parse(loadedUrl(register));
        assertTrue(url.toString().startsWith(RequestUrlConstants.ACCOUNT_REGISTER_H5_URL + "?"));
        assertEquals("CN", url.getQueryParameter("country"));
        assertEquals("zh_CN", url.getQueryParameter("lang"));
        assertEquals("com.evmerel.account", url.getQueryParameter("from"));

        // Two cookies on one domain; a code 0 reply is expected to hand their values back as the
        // openid and vivotoken extras.
        CookieManager.getInstance().setCookie("https://account-cn.example", "vivo_account_cookie_iqoo_openid=o7");
        CookieManager.getInstance().setCookie("https://account-cn.example", "vivo_account_cookie_iqoo_vivotoken=t7");
        page(register, "accountRegister", "{\"code\":0}");
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("o7", shadowOf(register).getResultIntent().getStringExtra("openid"));
        assertEquals("t7", shadowOf(register).getResultIntent().getStringExtra("vivotoken"));

        // With the cookies gone, the same code 0 reply still finishes the screen, but cancelled
        // and without a result Intent.
        CookieManager.getInstance().removeAllCookies(null);
        RegisterActivity noCookies = open(RegisterActivity.class, intent);
        page(noCookies, "accountRegister", "{\"code\":0}");
        assertTrue(noCookies.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noCookies).getResultCode());
        assertNull(shadowOf(noCookies).getResultIntent());
    }

    @Test
    public void choseRegionReturnsThePickOnlyForCode200() {
        // Request code 5 in phone-code mode, which must load the choose-phone address.
        ChoseRegionActivity.startActivityForResult(mHost, ChoseRegionActivity.CHOSE_REGION_PHONE_CODE, 5);
        ChoseRegionActivity phone = open(ChoseRegionActivity.class, started());
        assertTrue(loadedUrl(phone).startsWith(RequestUrlConstants.ACCOUNT_CHOOSE_PHONE));
        // A code other than 200 leaves the screen open. With code 200, the bare phone code 86
        // comes back prefixed as +86.
        page(phone, "selectPhoneCode", "{\"code\":500,\"regionPhoneCode\":\"852\"}");
        assertFalse(phone.isFinishing());
        page(phone, "selectPhoneCode", "{\"code\":200,\"regionPhoneCode\":\"86\"}");
        assertTrue(phone.isFinishing());
        assertEquals("+86", shadowOf(phone).getResultIntent().getStringExtra("regionPhoneCode"));

        // Country mode loads the choose-country address and returns regionCode and regionName
        // unchanged.
        ChoseRegionActivity.startActivityForResult(mHost, ChoseRegionActivity.CHOSE_REGION_CODE, 6);
        ChoseRegionActivity country = open(ChoseRegionActivity.class, started());
        assertTrue(loadedUrl(country).startsWith(RequestUrlConstants.ACCOUNT_CHOOSE_COUNTRY));
        page(country, "selectCountry", "{\"code\":200,\"regionCode\":\"HK\",\"regionName\":\"Hong Kong\"}");
        assertEquals(Activity.RESULT_OK, shadowOf(country).getResultCode());
        assertEquals("HK", shadowOf(country).getResultIntent().getStringExtra("regionCode"));
        assertEquals("Hong Kong", shadowOf(country).getResultIntent().getStringExtra("regionName"));
    }

    @Test
    public void accountDeleteRemovesTheAccountOnJumpToLoginAndKeepsTokensFresh() {
        // Seeds a saved account holding token t1, so the refreshToken handler has something to
        // replace.
        AccountPassportInfoImp.getInstance().saveAccount(
                AccountInfo.parseAccountInfo("{\"openid\":\"o1\",\"vivotoken\":\"t1\"}"));
        // Request code 10000; the Intent this fires from the host is what started() picks up.
        BBKAccountManager.getInstance().deleteAccountForResult(mHost, 10000);
        AccountDeleteActivity delete = open(AccountDeleteActivity.class, started());
        assertTrue(loadedUrl(delete).startsWith(RequestUrlConstants.DELETE_ACCOUNT + "?"));
        // With code 1, t1 must survive; only code 0 stores data.vivotoken, here t2.
        page(delete, "refreshToken", "{\"code\":1,\"data\":{\"vivotoken\":\"t2\"}}");
        assertEquals("t1", AccountPassportInfoImp.getInstance().getvivoToken());
        page(delete, "refreshToken", "{\"code\":0,\"data\":{\"vivotoken\":\"t2\"}}");
        assertEquals("t2", AccountPassportInfoImp.getInstance().getvivoToken());
        // jumpToLogin finishes with RESULT_OK and removes the saved account, so isLogin turns
        // false.
        page(delete, "jumpToLogin", "{}");
        assertTrue(delete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        assertFalse(AccountPassportInfoImp.getInstance().isLogin());

        // A second screen, left through the header's left button, finishes cancelled yet still
        // carries a result Intent.
        BBKAccountManager.getInstance().deleteAccountForResult(mHost, 10000);
        AccountDeleteActivity closed = open(AccountDeleteActivity.class, started());
        closed.findViewById(R.id.header_left_btn).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertNotNull(shadowOf(closed).getResultIntent());
    }

    @Test
    public void childPagesFinishOkOnlyForCode0() {
        // Request code 1 with child openid c1, which must show up as the childOpenid query
        // parameter.
        ChildBindPhoneActivity.startActivityForResult(mHost, 1, "c1", "v1");
        ChildBindPhoneActivity bind = open(ChildBindPhoneActivity.class, started());
        assertEquals("c1", Uri.parse(loadedUrl(bind)).getQueryParameter("childOpenid"));
        // Code 10001 keeps the bind page open; only code 0 finishes it with RESULT_OK.
        page(bind, "childBindPhone", "{\"code\":10001}");
        assertFalse(bind.isFinishing());
        page(bind, "childBindPhone", "{\"code\":0}");
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // Request code 2; the last argument, "1", is expected back as the role query parameter.
        ChildDeleteActivity.startActivityForResult(mHost, 2, null, "c1", "v1", "1");
        ChildDeleteActivity delete = open(ChildDeleteActivity.class, started());
        // a null parameter is left out of the URL
        assertFalse(loadedUrl(delete).contains("familyMember"));
        assertEquals("1", Uri.parse(loadedUrl(delete)).getQueryParameter("role"));
        // A reply with no code at all keeps the delete page open; code 0 sets RESULT_OK.
        page(delete, "childDelete", "{}");
        assertFalse(delete.isFinishing());
        page(delete, "childDelete", "{\"code\":0}");
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
    }

    @Test
    public void childProtectReturnsRandomNum() {
        // The childguard extra is passed into the page address. The randomNum from
        // createChildComplete comes back as a result extra once the screen finishes.
        Intent intent = new Intent(mHost, ChildProtectCommonActivity.class).putExtra("childguard", "g1");
        ChildProtectCommonActivity protect = open(ChildProtectCommonActivity.class, intent);
        assertEquals("g1", Uri.parse(loadedUrl(protect)).getQueryParameter("childguard"));
        page(protect, "createChildComplete", "{\"randomNum\":\"r5\"}");
        assertTrue(protect.isFinishing());
        assertEquals("r5", shadowOf(protect).getResultIntent().getStringExtra("randomNum"));
    }

    @Test
    public void bannerAndNewWebPagesBuildTheirUrls() {
        // The privacy address gains regionCode CN and locale zh-CN from the zh-rCN qualifier, plus
        // dt=phone.
        BannerWebActivity.startActivity(mHost, "https://policy.example/privacy");
        BannerWebActivity banner = open(BannerWebActivity.class, started());
        Uri privacy = Uri.parse(loadedUrl(banner));
        assertEquals("CN", privacy.getQueryParameter("regionCode"));
        assertEquals("zh-CN", privacy.getQueryParameter("locale"));
        assertEquals("phone", privacy.getQueryParameter("dt"));
        // a link under the site address is loaded with the header hidden, in place of the navigation
        String link = "https://www.company.example/about/privacy-policy/children";
        assertTrue(shadowOf(banner.mWebView).getWebViewClient().shouldOverrideUrlLoading(banner.mWebView, link));
        assertEquals(link + "?hideHeader=true", loadedUrl(banner));

        // An address ending in /agree is expected to load as the /terms path with scene=agreebook.
        BannerWebActivity.startActivity(mHost, "https://policy.example/terms/agree");
        Uri agree = Uri.parse(loadedUrl(open(BannerWebActivity.class, started())));
        assertEquals("/terms", agree.getPath());
        assertEquals("agreebook", agree.getQueryParameter("scene"));

        // A null address falls back to about:blank.
        OpenNewWebActivity.startActivity(mHost, null);
        assertEquals("about:blank", loadedUrl(open(OpenNewWebActivity.class, started())));
    }

    @Test
    public void findPasswordSetsOkOnlyWhenResIsTrue() {
        // Started from login, the page loads the retrievePassword route under USRSYS_DOMAIN.
        FindPasswordActivity.jumpToFindPwdWebActivity(mHost, FindPasswordActivity.FROM_LOGIN);
        FindPasswordActivity find = open(FindPasswordActivity.class, started());
        assertTrue(loadedUrl(find).startsWith(RequestUrlConstants.USRSYS_DOMAIN + "/#/retrievePassword?"));
        // operationBeforeFinish only sets a result and never finishes the screen: res false leaves
        // it cancelled, and res true makes it RESULT_OK.
        page(find, "operationBeforeFinish", "{\"type\":\"1\",\"res\":false}");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(find).getResultCode());
        page(find, "operationBeforeFinish", "{\"type\":\"1\",\"res\":true}");
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertFalse(find.isFinishing());
    }

    @Test
    public void pageErrorShowsRetryPageAndRetryReloads() {
        // The error page starts hidden. Calling the client's onReceivedError for the loaded
        // address shows it.
        OpenNewWebActivity web = open(OpenNewWebActivity.class, new Intent(mHost, OpenNewWebActivity.class)
                .putExtra("load_url", "https://page.example/a"));
        assertEquals(View.GONE, web.mLayoutErrorPage.getVisibility());
        shadowOf(web.mWebView).getWebViewClient().onReceivedError(web.mWebView, -2, "host lookup", "https://page.example/a");
        assertEquals(View.VISIBLE, web.mLayoutErrorPage.getVisibility());

        // Retry hides the error page again and reloads once, as counted by the shadow's reload
        // invocations.
        web.findViewById(R.id.comm_retry_btn).performClick();
        assertEquals(View.GONE, web.mLayoutErrorPage.getVisibility());
        assertEquals(1, shadowOf(web.mWebView).getReloadInvocations());
    }

    @Test
    public void sslErrorAsksAndExitCancelsTheLoad() {
        OpenNewWebActivity web = open(OpenNewWebActivity.class, new Intent(mHost, OpenNewWebActivity.class));
        // A one-element array lets the anonymous handler record the cancel call from inside its
        // method.
        final boolean[] cancelled = {false};
        // SslErrorHandler is subclassed so the test can see whether the screen cancels the load;
        // the error itself is passed as null.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(web.mWebView).getWebViewClient().onReceivedSslError(web.mWebView, handler, null);
        // The screen answers the SSL error with an alert dialog, whose negative button is the exit
        // choice.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click posted, after which the load is cancelled and the screen
        // is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertTrue(web.isFinishing());
    }

    @Test
    public void cookiesCarryTheSignatureAndTheExtrasLeaveOutTheSignedKeys() {
        // a model with a space: left among the extras, its encoded vvc_model would replace the signed one
        ShadowBuild.setModel("Pixel 7");
        // The fromDetail extra "game" is expected as the vvc_fromDetail cookie next to
        // vvc_fromSdk=1.
        OpenNewWebActivity web = open(OpenNewWebActivity.class, new Intent(mHost, OpenNewWebActivity.class)
                .putExtra("load_url", "https://page.example/a").putExtra("fromDetail", "game"));
        HashMap<String, String> sent = new HashMap<>();
        // CookieManager returns all cookies as one string joined by semicolon and space. Splitting
        // each on the first = only keeps any = inside a value.
        for (String item : CookieManager.getInstance().getCookie("https://page.example/a").split("; ")) {
            String[] kv = item.split("=", 2);
            sent.put(kv[0], kv[1]);
        }
        assertEquals("1", sent.get("vvc_fromSdk"));
        assertEquals("game", sent.get("vvc_fromDetail"));
        HashMap<String, String> signed = new HashMap<>();
        // Only the keys in SIGNATURE_PARAMS_Q feed the signature; a key that was not sent goes in
        // as null.
        for (String key : BaseWebActivity.SIGNATURE_PARAMS_Q) {
            signed.put(key, sent.get(key));
        }
        // vvc_s must equal Wave.getM2ForPost over the list FunctionUtils builds from exactly the
        // signed values that were sent.
        assertEquals(Wave.getM2ForPost(web, FunctionUtils.getParamsList(signed)), sent.get("vvc_s"));
    }
}
