/*
 * Drives SolraRixPlugin2 the way the Flutter engine does. attach binds the plugin to the engine
 * and to an activity, then listens on the event channel. call sends one method call and idles the
 * main looper, so an answer given at once comes back as the result and an answer held for later
 * returns null. Answers that arrive later, from a simulated login, a screen result or a system
 * account change, are read with lastReply or from events. tearDown detaches the plugin and
 * restores Build.BRAND.
 */
package app.solrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.passport.bean.AccountInfo;
import com.evmerel.account.base.passport.manager.SolraRixManager;
import com.evmerel.account.base.utils.AccountIdentifierHelper;
import com.evmerel.account.system.SystemAccountProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/** Drives SolraRixPlugin2 as the Flutter engine does: attach, then method calls through the messenger. */
@RunWith(RobolectricTestRunner.class)
public class SolraRixPluginTest {

    /**
     * A stored account with openid, authtoken and phone number but no vivotoken; logIn parses it.
     */
    private static final String ACCOUNT = "{\"openid\":\"o1\",\"authtoken\":\"t1\",\"phonenum\":\"13800000000\"}";
    /**
     * Saved before any test changes it, because one test overwrites the static Build.BRAND and
     * tearDown puts the saved value back.
     */
    private final String brand = Build.BRAND;
    /**
     * Filled by the fake activity binding, so a test can hand a screen result straight to the
     * plugin.
     */
    private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
    /**
     * Each Result callback appends one entry: the success string, "error " plus the code, or
     * "notImplemented".
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Every value posted on the "vivoaccountevent" stream, in order.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity activity;
    private BinaryMessenger messenger;
    private SolraRixPlugin2 plugin;
    private FlutterPlugin.FlutterPluginBinding binding;

    /**
     * Relies on every test having set plugin and binding; detaching ends the event stream.
     */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        // the engine detaches: the event stream is cancelled and its account listener unregistered
        plugin.onDetachedFromEngine(binding);
    }

    /**
     * The order matters: engine first, then activity, then the event listener, so the plugin has
     * its channels before the stream is opened.
     */
    private void attach() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        messenger = new BinaryMessenger();
        plugin = new SolraRixPlugin2();
        binding = new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), messenger);
        plugin.onAttachedToEngine(binding);
        plugin.onAttachedToActivity(new ActivityPluginBinding() {
            public Activity getActivity() {
                return activity;
            }

            public void addActivityResultListener(PluginRegistry.ActivityResultListener l) {
                resultListeners.add(l);
            }

            public void removeActivityResultListener(PluginRegistry.ActivityResultListener l) {
                resultListeners.remove(l);
            }
        });
        messenger.listen("vivoaccountevent", null, events::add);
    }

    /** Sends one call; returns the reply it got by the time the main looper is idle, or null. */
    private String call(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Comparing the size before and after tells a held answer (null) apart from one given
        // during the call.
        int before = replies.size();
        messenger.send("solrarix", new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) {
                // Success results are expected to be JSON strings; anything else fails the cast.
                replies.add((String) result);
            }

            public void error(String code, String message, Object details) {
                replies.add("error " + code);
            }

            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        // Runs the tasks posted to the main looper so that answers given asynchronously arrive
        // before the size check.
        idle();
        return replies.size() > before ? replies.get(replies.size() - 1) : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads answers delivered after call returned; throws if nothing has been answered yet.
     */
    private String lastReply() {
        return replies.get(replies.size() - 1);
    }

    /**
     * Stands in for the login screen reporting success with ACCOUNT, which answers any login call
     * still waiting.
     */
    private static void logIn() {
        SolraRixManager.getInstance().onUserLogin("LoginMsgVerifyBaseActivity", -1,
                AccountInfo.parseAccountInfo(ACCOUNT), "MainActivity", "com.example", "home");
    }

    @Test
    public void initAccountNeedsAndroidIdAndHandsItOnAsVaid() {
        attach();
        // Without androidId the call is refused with code 10002; the same call with it succeeds.
        assertEquals("{\"code\":10002,\"message\":\"缺少参数\"}", call("initAccount"));
        assertEquals("{\"code\":0,\"message\":\"success\"}", call("initAccount", "androidId", "aid"));
        assertEquals("aid", AccountIdentifierHelper.getInstance().getVaid());
        // Only the androidId is passed on, as the vaid; the imei is left empty.
        assertEquals("", AccountIdentifierHelper.getInstance().getImei());
    }

    /**
     * No activity is ever bound here; detaching must still work, and tearDown detaches a second
     * time.
     */
    @Test
    public void engineDetachesWithoutAnActivityEverAttached() {
        plugin = new SolraRixPlugin2();
        binding = new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), new BinaryMessenger());
        plugin.onAttachedToEngine(binding);
        // tearDown later detaches the same plugin again with the same binding.
        plugin.onDetachedFromEngine(binding);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        attach();
        // A method name the plugin does not handle gets notImplemented.
        assertEquals("notImplemented", call("share"));
    }

    @Test
    public void isLoginUserAuthInfoAndLogoutFollowTheStoredAccount() {
        attach();
        call("initAccount", "androidId", "aid");
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"isLogin\":false}}", call("isLogin"));
        // Before a login, userAuthInfo answers with code 10001.
        assertEquals("{\"code\":10001,\"message\":\"未登录\"}", call("userAuthInfo"));
        logIn();
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"isLogin\":true}}", call("isLogin"));
        // no vivotoken stored: the token back-filled from authtoken answers
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"openid\":\"o1\",\"token\":\"t1\","
                + "\"phoneNum\":\"13800000000\"}}", call("userAuthInfo"));
        // After logout, isLogin reads false again.
        assertEquals("{\"code\":0,\"message\":\"success\"}", call("logout"));
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"isLogin\":false}}", call("isLogin"));
    }

    @Test
    public void loginOpensSmsLoginScreenAndAnswersItsResult() {
        attach();
        call("initAccount", "androidId", "aid");
        // null here means the login call is held until the screen it opened reports back.
        assertNull(call("login", "fromDetail", "home"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evmerel.account.base.passport.activity.LoginMsgVerifyBaseActivity",
                started.getComponent().getClassName());
        // The screen is told the calling activity's class, the package name and the caller's
        // fromDetail.
        assertEquals(Activity.class.getName(), started.getStringExtra("fromContext"));
        assertEquals(activity.getPackageName(), started.getStringExtra("loginPkgName"));
        assertEquals("home", started.getStringExtra("fromDetail"));
        logIn();
        // The simulated login answers the held call.
        assertEquals("{\"code\":0,\"message\":\"登录成功\",\"data\":{\"isLogin\":true}}", lastReply());
        // A login call while already logged in is answered at once, without opening a screen.
        assertEquals("{\"code\":0,\"message\":\"已登录\",\"data\":{\"isLogin\":true}}", call("login"));

        call("logout");
        assertNull(call("login"));
        // A remote callback with 0 answers the held login as not logged in.
        SolraRixManager.getInstance().loginRemoteCallBack(0, "MainActivity");
        assertEquals("{\"code\":0,\"message\":\"登录取消\",\"data\":{\"isLogin\":false}}", lastReply());
    }

    @Test
    public void deleteAccountAnswersTheDeletePageResultOnce() {
        attach();
        call("initAccount", "androidId", "aid");
        logIn();
        // Held until the delete screen returns its result under request code 10000.
        assertNull(call("deleteAccount"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.evmerel.account.base.passport.activity.AccountDeleteActivity",
                started.intent.getComponent().getClassName());
        assertEquals(10000, started.requestCode);
        int before = replies.size();
        // Two results are sent but only one answer is added, so the held call is answered once and
        // later results are ignored.
        resultListeners.get(0).onActivityResult(10000, Activity.RESULT_OK, null);
        resultListeners.get(0).onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertEquals(before + 1, replies.size());
        assertEquals("{\"code\":0,\"message\":\"注销成功\",\"data\":{\"hasDeleted\":true}}", lastReply());

        call("deleteAccount");
        // A new deleteAccount call is held again, and a cancel answers it with hasDeleted false.
        resultListeners.get(0).onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":0,\"message\":\"注销失败或取消\",\"data\":{\"hasDeleted\":false}}", lastReply());
    }

    @Test
    public void onVivoTheSystemAccountAppAnswersAndItsChangesArePosted() throws Exception {
        // Undone in tearDown; with this brand the plugin uses the system account app registered
        // just below.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
        SystemAccountProvider system = Robolectric.setupContentProvider(SystemAccountProvider.class,
                BBKAccountManager.SYSTEM_ACCOUNT_AUTHORITY);
        system.setAccount("{\"openid\":\"o1\",\"vivotoken\":\"v1\",\"phonenum\":\"13800000000\"}", "pw");
        attach();
        call("initAccount", "androidId", "aid");
        // The system account exists, but isLogin stays false until login is called.
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"isLogin\":false}}", call("isLogin"));

        call("login");
        // Here login answers at once, without a screen, and posts "-1" on the event stream.
        assertEquals("{\"code\":0,\"message\":\"登录成功\",\"data\":{\"isLogin\":true}}", lastReply());
        assertEquals(List.of("-1"), events);
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"openid\":\"o1\",\"token\":\"v1\","
                + "\"phoneNum\":\"13800000000\"}}", call("userAuthInfo"));
        system.setTypedPassword("wrong");
        // A wrong typed password gives code 10003 with stat "-2"; the right one gives success.
        assertEquals("{\"code\":10003,\"message\":\"密码错误\",\"data\":{\"stat\":\"-2\"}}", call("verifyPassword"));
        system.setTypedPassword("pw");
        assertEquals("{\"code\":0,\"message\":\"验证成功\"}", call("verifyPassword"));
        // On this path deleteAccount is refused instead of opening the delete screen.
        assertEquals("{\"code\":10003,\"message\":\"帐户功能不支持\"}", call("deleteAccount"));

        system.signOut();
        // The sign-out reaches the plugin only after the looper runs; it posts "1", and isLogin
        // then reads false.
        idle();
        assertEquals(List.of("-1", "1"), events);
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"isLogin\":false}}", call("isLogin"));
    }
}
