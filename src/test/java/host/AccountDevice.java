/*
 * Answers the "device" channel by acting on the system account provider or on the web view of the
 * last resumed activity. attach() must run before the plug-ins attach. When the brand property
 * matches, it sets Build.BRAND and installs the provider. It then registers the device for
 * lifecycle callbacks, so that resumed follows the screen in front, and sets it as the channel's
 * handler. Known calls answer "done", unknown ones answer notImplemented, and any exception comes
 * back as a "device" error.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.system.SystemAccountProvider;
import com.vivo.ic.webview.CommonWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The device and its user in the account plug-in's runs, on channel "device" of the calls file.
 * With -Dbrand=vivo the device is a vivo one whose system account app (SystemAccountProvider)
 * holds the account. Calls: systemAccount {account, password}, typePassword {password}, signOut
 * (in the system app); page {handler, json} (the open web screen's page calls a bridge handler).
 */
public final class AccountDevice implements MethodChannel.MethodCallHandler, Application.ActivityLifecycleCallbacks {

    /**
     * Stays null when the brand property does not match; the three system calls then end in a
     * "device" error.
     */
    private SystemAccountProvider system;
    /**
     * The last activity resumed; it is never cleared on pause.
     */
    private Activity resumed;

    /** Before the plug-ins attach: the brand is fixed for the device. */
    public static void attach(BinaryMessenger messenger) {
        AccountDevice device = new AccountDevice();
        if ("vivo".equals(System.getProperty("brand"))) {
            // Build.BRAND is static final, so it is set through Robolectric's ReflectionHelpers.
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
            // Creates the provider and registers it under the system account authority, so content
            // resolver calls to that authority reach it.
            device.system = Robolectric.setupContentProvider(SystemAccountProvider.class,
                    BBKAccountManager.SYSTEM_ACCOUNT_AUTHORITY);
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(device);
        new MethodChannel(messenger, "device").setMethodCallHandler(device);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            switch (call.method) {
                case "systemAccount":
                    // The account map goes to the provider as a JSON string; the password goes as
                    // given.
                    system.setAccount(json(call.argument("account")), call.argument("password"));
                    break;
                case "typePassword":
                    system.setTypedPassword(call.argument("password"));
                    break;
                case "signOut":
                    system.signOut();
                    break;
                // Calls the handler through the JavaScript interface that the first CommonWebView
                // under the resumed activity's decor view registered as JS_ENTRY. With no resumed
                // activity or no web view, the call throws and is answered as an error.
                case "page":
                    ((CommonWebView.Entry) shadowOf(find(resumed.getWindow().getDecorView()))
                            .getJavascriptInterface(CommonWebView.JS_ENTRY))
                            .invokeLocal(call.argument("handler"), json(call.argument("json")), "");
                    break;
                default:
                    // Returns so that success is not sent as well.
                    result.notImplemented();
                    return;
            }
            result.success("done");
        } catch (Exception e) {
            result.error("device", e.toString(), null);
        }
    }

    /**
     * A null argument becomes {}; a map such as {password: x} becomes {"password":"x"}.
     */
    private static String json(Object map) {
        return map == null ? "{}" : new JSONObject((Map<?, ?>) map).toString();
    }

    /**
     * Searches depth-first in child order and returns the first match, or null.
     */
    private static CommonWebView find(View view) {
        if (view instanceof CommonWebView) {
            return (CommonWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommonWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override public void onActivityResumed(Activity activity) { resumed = activity; }
    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
