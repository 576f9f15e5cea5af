package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.widget.CustomEditView;

import org.robolectric.shadows.ShadowDialog;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import accountserver.AccountServer;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The user of the library's own account screens in the example runs, on channel "user" of the calls
 * file; attach starts the account-server stand-in. Calls: account {phone, password} (an account the
 * server already has); type {view, text}; sms {phone, view} (types the code the phone got);
 * tap {view} (then waits until the server has answered and its reply has reached the screen, at most 5 s).
 */
public final class ScreenUser implements MethodChannel.MethodCallHandler {

    private final AccountServer server;

    private ScreenUser(AccountServer server) {
        this.server = server;
    }

    /** The run closes what attach returns at its end: the server stops and passport.server is cleared. */
    public static AutoCloseable attach(BinaryMessenger messenger) throws Exception {
        AccountServer server = AccountServer.start(0);
        new MethodChannel(messenger, "user").setMethodCallHandler(new ScreenUser(server));
        return () -> {
            server.stop();
            System.clearProperty(RequestUrlConstants.SERVER_PROPERTY);
        };
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String view = call.argument("view");
        switch (call.method) {
            case "account":
                server.addAccount(call.argument("phone"), call.argument("password"));
                break;
            case "type":
                type(view, call.argument("text"));
                break;
            case "sms":
                type(view, server.lastCode(call.argument("phone")));
                break;
            case "tap":
                int before = server.answered();
                find(view).performClick();
                for (int i = 0; !replied(before); i++) {
                    if (i == 500) {
                        throw new AssertionError("no reply reached the screen 5 s after the tap on " + view);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success("done");
    }

    /** The server has answered since the tap and the reply has reached the screen: no loading dialog shows. */
    private boolean replied(int before) {
        if (server.answered() == before) {
            return false;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The view of that id name on the open screens (the host stays resumed under Robolectric). */
    private static View find(String name) {
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            View view = screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static void type(String name, String text) {
        View view = find(name);
        if (view instanceof CustomEditView) {
            ((CustomEditView) view).setText(text);
        } else {
            ((TextView) view).setText(text);
        }
    }

}
