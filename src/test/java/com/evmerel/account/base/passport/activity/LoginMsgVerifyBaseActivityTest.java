/*
 * Runs the SMS login screen against a local AccountServer and records every account change the
 * manager reports. open starts the screen through the manager from a host activity. getCode types
 * a number, asks for a code and waits until the server has issued a new one and the progress
 * dialog is gone. The tests then log in, register or back out and check the stored account and the
 * recorded stat messages; tearDown unregisters the listener, destroys the screens and stops the
 * server.
 */
package com.evmerel.account.base.passport.activity;

import static com.evmerel.account.base.passport.activity.Runs.await;
import static com.evmerel.account.base.passport.activity.Runs.next;
import static com.evmerel.account.base.passport.activity.Runs.tap;
import static com.evmerel.account.base.passport.activity.Runs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountsChangeListener;
import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.vivo.bbkaccountlib.passport.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LoginMsgVerifyBaseActivityTest {

    private AccountServer mServer;
    private final List<String> mStats = new ArrayList<>();
    /**
     * Each account change arrives as a JSON string such as {"stat":"-1"} and is kept in order.
     */
    private final OnAccountsChangeListener mListener = json -> mStats.add(json);
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mServer = AccountServer.start(0);
        // Registered before any screen opens so that no change is missed.
        BBKAccountManager.getInstance().registeOnAccountsChangeListeners(mListener);
        mHost = Runs.host();
    }

    @After
    public void tearDown() {
        BBKAccountManager.getInstance().unRegistOnAccountsChangeListeners(mListener);
        Runs.destroyAll();
        mServer.stop();
    }

    private LoginMsgVerifyBaseActivity open() {
        BBKAccountManager.getInstance().accountLogin("app", "detail", null, mHost);
        return next(mHost, LoginMsgVerifyBaseActivity.class);
    }

    private String getCode(LoginMsgVerifyBaseActivity screen, String phone) throws Exception {
        type(screen, R.id.cet_login_account_input, phone);
        // The code seen before the request, so that waiting for a new code does not stop at an old
        // one.
        String before = mServer.lastCode(phone);
        tap(screen, R.id.tv_get_verification_code);
        await(() -> mServer.lastCode(phone) != null && !mServer.lastCode(phone).equals(before));
        // The code only counts once its reply has reached the screen, which is when the dialog
        // closes.
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reply has reached the screen
        return mServer.lastCode(phone);
    }

    @Test
    public void badNumberIsRefusedBeforeAnyRequest() throws Exception {
        LoginMsgVerifyBaseActivity screen = open();
        // The number is refused on the device: a toast is shown, the button stays enabled and the
        // server issues no code.
        type(screen, R.id.cet_login_account_input, "13912340000 "); // a trailing space is no number
        tap(screen, R.id.tv_get_verification_code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.accountsdk_phone_number_error), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.tv_get_verification_code).isEnabled());
        assertNull(mServer.lastCode("13912340000 "));
    }

    @Test
    public void codeStartsCountdownAndAskingAgainNeedsTheSlideCheck() throws Exception {
        LoginMsgVerifyBaseActivity screen = open();
        View button = screen.findViewById(R.id.tv_get_verification_code);
        String first = getCode(screen, "13800000010");
        assertFalse(button.isEnabled());
        // The button is disabled during the countdown and enabled again 61 seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());

        tap(screen, R.id.tv_get_verification_code);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        VerifyPopupActivity popup = next(screen, VerifyPopupActivity.class);
        assertNotNull(popup.getIntent().getStringExtra(VerifyPopupActivity.SDK_URL));
        // Asking again opens the slide-check popup first, and no new code has been sent yet.
        assertEquals(first, mServer.lastCode("13800000010"));
        shadowOf(screen).receiveResult(popup.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("token", "t").putExtra("constId", "c"));
        // A token from the popup lets the request go on, and the server issues a new code.
        await(() -> !first.equals(mServer.lastCode("13800000010")));
    }

    @Test
    public void wrongCodeShowsServerMessageAndRightCodeLogsIn() throws Exception {
        mServer.addAccount("13800000011", "abcd1234");
        LoginMsgVerifyBaseActivity screen = open();
        String code = getCode(screen, "13800000011");
        // Picks a code that surely differs from the right one.
        type(screen, R.id.cet_login_verify_input, code.equals("000000") ? "111111" : "000000");
        tap(screen, R.id.btn_login);
        // The server's message is shown as a toast, and the screen stays open with its dialog
        // closed.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(screen, R.id.cet_login_verify_input, code);
        tap(screen, R.id.btn_login);
        await(screen::isFinishing);
        assertEquals("13800000011", AccountPassportInfoImp.getInstance().getPhonenum());
        assertEquals(mServer.findAccount("13800000011").get("openid").getAsString(),
                BBKAccountManager.getInstance().getOpenid());
        // Destroying the finished screen first shows that it reports no cancel, so exactly one
        // "-1" is recorded.
        Runs.destroyAll(); // the closed screen reports no cancel after the login
        assertEquals("[{\"stat\":\"-1\"}]", mStats.toString());
    }

    @Test
    public void simplePasswordCanWaitTillNextTime() throws Exception {
        mServer.addAccount("13800000013", "123456");
        LoginMsgVerifyBaseActivity screen = open();
        type(screen, R.id.cet_login_verify_input, getCode(screen, "13800000013"));
        tap(screen, R.id.btn_login);
        // Waits until the progress dialog gives way to the simple-password prompt; the user is not
        // logged in until a choice is made.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertFalse(BBKAccountManager.getInstance().isLogin());
        // The negative button puts the change off, and the login completes with the phone number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(screen::isFinishing);
        assertEquals("13800000013", BBKAccountManager.getInstance().getPhonenum());
    }

    @Test
    public void newNumberRegistersWithPassword() throws Exception {
        LoginMsgVerifyBaseActivity screen = open();
        // A number with no server account leads to the password registration screen.
        type(screen, R.id.cet_login_verify_input, getCode(screen, "13800000012"));
        tap(screen, R.id.btn_login);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        SetPwdMsgRegisterActivity register = next(screen, SetPwdMsgRegisterActivity.class);
        tap(register, R.id.tv_user_agreement);
        UserAgreementActivity agreement = next(register, UserAgreementActivity.class);
        ArrayList<View> texts = new ArrayList<>();
        agreement.getWindow().getDecorView().findViewsWithText(texts,
                agreement.getString(R.string.accountsdk_user_agreement_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());

        // A short password is refused with the rule toast and no account is created; a valid one
        // registers and logs in.
        type(register, R.id.cet_password, "ab12");
        tap(register, R.id.btn_register);
        assertEquals(register.getString(R.string.accountsdk_password_rule), ShadowToast.getTextOfLatestToast());
        assertNull(mServer.findAccount("13800000012"));
        type(register, R.id.cet_password, "abcd1234");
        tap(register, R.id.btn_register);
        await(register::isFinishing);
        assertNotNull(mServer.findAccount("13800000012"));
        assertEquals("13800000012", BBKAccountManager.getInstance().getPhonenum());
        assertEquals("{\"stat\":\"-1\"}", mStats.get(mStats.size() - 1));
    }

    @Test
    public void backReportsCancel() {
        // Going back from the login screen reports stat "0" and leaves the user logged out.
        open().onBackPressed();
        assertEquals("{\"stat\":\"0\"}", mStats.get(mStats.size() - 1));
        assertFalse(BBKAccountManager.getInstance().isLogin());
    }
}
