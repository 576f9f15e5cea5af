/*
 * Runs the account screens end to end against a local AccountServer started fresh for each test.
 * Screens are opened from a host activity, filled and tapped through the Runs helpers, and each
 * test waits until the screen finishes before it checks the result intent, the stored account or
 * the server. Web-based screens are driven by calling their JavaScript bridge the way the page
 * does. Covered flows are binding a phone, changing a password after a ticket check, deleting an
 * account, and the slide-check popup.
 */
package com.evmerel.account.base.passport.activity;

import static com.evmerel.account.base.passport.activity.Runs.await;
import static com.evmerel.account.base.passport.activity.Runs.next;
import static com.evmerel.account.base.passport.activity.Runs.tap;
import static com.evmerel.account.base.passport.activity.Runs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.evmerel.account.base.passport.bean.AccountInfo;
import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.google.gson.JsonObject;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.ic.webview.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private AccountServer mServer;
    private Activity mHost;
    /**
     * Kept so the change-password test can pass the result back to the verify page that opened
     * that screen.
     */
    private SimplePwdVerifyWebActivity mVerify;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, stopped in tearDown after every screen is destroyed.
        mServer = AccountServer.start(0);
        mHost = Runs.host();
    }

    @After
    public void tearDown() {
        Runs.destroyAll();
        mServer.stop();
    }

    /**
     * Types the phone number, asks for a code, waits for the server to issue one, types it back
     * and waits until the screen finishes.
     */
    private AccountBindPhoneActivity bind(JsonObject account, boolean force, String phone) throws Exception {
        Intent intent = new Intent(mHost, AccountBindPhoneActivity.class)
                .putExtra("openid", account.get("openid").getAsString())
                .putExtra("vivotoken", account.get("vivotoken").getAsString())
                .putExtra(AccountBindPhoneActivity.PARAM_FORCE_BIND, force);
        AccountBindPhoneActivity screen = Runs.start(AccountBindPhoneActivity.class, intent);
        type(screen, R.id.bind_phone_number_input, phone);
        tap(screen, R.id.bind_get_verify_code_btn);
        await(() -> mServer.lastCode(phone) != null);
        type(screen, R.id.bind_verify_code_input, mServer.lastCode(phone));
        tap(screen, R.id.bind_commit_verify_code_btn);
        await(screen::isFinishing);
        return screen;
    }

    @Test
    public void forceBindReturnsTheResult() throws Exception {
        // With force set, the screen ends with RESULT_OK, result code 0 and the new number in the
        // result, and the server has the account under it.
        AccountBindPhoneActivity screen = bind(mServer.addAccount("13800000020", "abcd1234"), true, "13900000020");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(0, result.getIntExtra(AccountBindPhoneActivity.PARAM_RESULT_CODE, -1));
        assertEquals("13900000020",
                ((AccountInfoEx) result.getSerializableExtra(AccountBindPhoneActivity.PARAM_BIND_RESULT)).getAccount());
        assertNotNull(mServer.findAccount("13900000020"));
    }

    @Test
    public void bindUpdatesTheStoredPhone() throws Exception {
        JsonObject account = mServer.addAccount("13800000021", "abcd1234");
        AccountPassportInfoImp.getInstance().saveAccount(AccountInfo.parseAccountInfo(account.toString()));
        bind(account, false, "13900000021");
        // Binding also rewrites the stored phone number and its masked form, which keeps the first
        // three and last four digits.
        assertEquals("13900000021", AccountPassportInfoImp.getInstance().getAccountInfo("phonenum"));
        assertEquals("139****0021", AccountPassportInfoImp.getInstance().getAccountInfo("encryptPhone"));
    }

    /** The web page (not rebuilt) calls its bridge handler, as AppWebClient.invokeLocal does. */
    private static void page(BaseWebActivity screen, String handler, String json) {
        ((CommonWebView.Entry) shadowOf(screen.mWebView).getJavascriptInterface(CommonWebView.JS_ENTRY))
                .invokeLocal(handler, json, "cb");
        // Lets the work the bridge handler posted run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The account uses the simple password "123456"; the verify page reports success with a server
     * ticket, which opens the change-password screen.
     */
    private ChangePassWordActivity changePassword(String phone) {
        mServer.addAccount(phone, "123456");
        SimplePwdVerifyWebActivity.startActivityForResult(mHost, null, 2, "1");
        mVerify = next(mHost, SimplePwdVerifyWebActivity.class);
        page(mVerify, "simplePwdVerify", "{\"code\":0,\"data\":{\"randomNum\":\"" + mServer.issueTicket(phone) + "\"}}");
        return next(mVerify, ChangePassWordActivity.class);
    }

    @Test
    public void changePasswordNeedsTheSameConfirmation() throws Exception {
        ChangePassWordActivity screen = changePassword("13800000022");
        type(screen, R.id.new_password_input, "abcd1234");
        type(screen, R.id.confirm_password_input, "abcd1235");
        tap(screen, R.id.commit_pwd_btn);
        // A confirmation that differs by one character only shows a toast and keeps the screen
        // open.
        assertEquals(screen.getString(R.string.accountsdk_pwd_is_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.confirm_password_input, "abcd1234");
        tap(screen, R.id.commit_pwd_btn);
        await(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000022", ((AccountInfoEx) result.getSerializableExtra("resultData")).getPhoneNum());
        assertEquals("abcd1234", result.getStringExtra("resultPWD"));
        // Delivering the result back to the verify page makes it finish with the same OK result
        // intent.
        shadowOf(mVerify).receiveResult(screen.getIntent(), Activity.RESULT_OK, result);
        assertEquals(Activity.RESULT_OK, shadowOf(mVerify).getResultCode());
        assertEquals(result, shadowOf(mVerify).getResultIntent());
    }

    @Test
    public void usedTicketClosesChangePassword() throws Exception {
        ChangePassWordActivity screen = changePassword("13800000023");
        // The ticket the screen got; reusing it shows a ticket works only once.
        String ticket = screen.getIntent().getStringExtra("randomNum");
        for (int i = 0; i < 2; i++) {
            type(screen, R.id.new_password_input, "abcd1234");
            type(screen, R.id.confirm_password_input, "abcd1234");
            tap(screen, R.id.commit_pwd_btn);
            await(screen::isFinishing);
            // The first pass ends with RESULT_OK; the second, run with the used ticket, ends with
            // RESULT_CANCELED.
            assertEquals(i == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            ChangePassWordActivity.startActivityForResult(mHost, ticket, 7, "1");
            screen = next(mHost, ChangePassWordActivity.class);
        }
    }

    @Test
    public void deleteFailsWithoutIdentityCheckAndDeletesWithIt() throws Exception {
        JsonObject account = mServer.addAccount("13800000024", "abcd1234");
        AccountPassportInfoImp.getInstance().saveAccount(AccountInfo.parseAccountInfo(account.toString()));
        BBKAccountManager.getInstance().deleteAccountForResult(mHost, 10000);
        AccountDeleteActivity screen = next(mHost, AccountDeleteActivity.class);
        // Without a randomNum the delete screen cancels and the account stays on the server.
        page(screen, "requestLogout", "{\"code\":0,\"data\":{}}");
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNotNull(mServer.findAccount("13800000024"));

        BBKAccountManager.getInstance().deleteAccountForResult(mHost, 10000);
        AccountDeleteActivity again = next(mHost, AccountDeleteActivity.class);
        // With a fresh ticket the server account is deleted, so the wait ends when the lookup
        // returns null.
        page(again, "requestLogout", "{\"code\":0,\"data\":{\"randomNum\":\"" + mServer.issueTicket("13800000024") + "\"}}");
        await(() -> mServer.findAccount("13800000024") == null);
    }

    @Test
    public void captchaBridgeReturnsTokenAndConstId() throws Exception {
        // Starts in night mode so the configuration change below keeps the same dark mode.
        RuntimeEnvironment.setQualifiers("+night");
        VerifyPopupActivity.startActivityForResult(mHost, "sdk", "params", 1);
        VerifyPopupActivity popup = next(mHost, VerifyPopupActivity.class);
        // a change that keeps the dark mode leaves the page open
        popup.onConfigurationChanged(new Configuration(popup.getResources().getConfiguration()));
        assertFalse(popup.isFinishing());
        ViewGroup container = popup.findViewById(R.id.vivo_verify_webview);
        VerifyPopupActivity.VivoCaptcha bridge = (VerifyPopupActivity.VivoCaptcha)
                shadowOf((android.webkit.WebView) container.getChildAt(0)).getJavascriptInterface("vivoCaptcha");
        assertEquals("sdk", bridge.sdkUrl());
        // The call comes from another thread, as a page's bridge call does, and the result must
        // still reach the activity.
        Thread page = new Thread(() -> bridge.verifySuccess("tok", "cid"));
        page.start();
        page.join();
        await(popup::isFinishing);
        Intent result = shadowOf(popup).getResultIntent();
        assertEquals("tok", result.getStringExtra("token"));
        assertEquals("cid", result.getStringExtra("constId"));
    }
}
