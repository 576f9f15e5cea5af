package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import keystore.AndroidKeyStoreProvider;
import tracker.bridge.VCodePlugin;
import app.solrarix.SolraRixPlugin2;
import configserver.TrackerConfigServer;
import d1.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start of the Flutter plug-ins: does the Flutter engine's part and no more, under
 * Robolectric. It starts the tracker's config-server stand-in on examples/tracker-server.json,
 * attaches the plug-ins to an Activity, sends each call of the calls file
 * (-Dcalls, one per line: channel, method, JSON arguments) and prints every reply and event.
 * Activities a plug-in starts for result are run, and their results handed back to the plug-ins'
 * listeners as the engine's activity does. Asserts nothing; run with `mvn -q test -Pexample`.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostExample {

    /** The engine's activity: hands activity results on to the plug-ins' listeners. */
    public static class HostActivity extends Activity implements ActivityPluginBinding {
        private final List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(listeners)) {
                if (listener.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }

        @Override
        public Activity getActivity() {
            return this;
        }

        @Override
        public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            listeners.remove(listener);
        }
    }

    @Test
    public void run() throws Exception {
        AndroidKeyStoreProvider.install(); // the device's Keystore
        HttpServer configServer = TrackerConfigServer.start(Paths.get("examples/tracker-server.json"), 0);
        System.setProperty(BaseRequest.SERVER_PROPERTY, "http://127.0.0.1:" + configServer.getAddress().getPort());
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        BinaryMessenger messenger = new BinaryMessenger();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(host.getApplicationContext(), messenger);
        List<FlutterPlugin> plugins = new ArrayList<>();
        plugins.add(new VCodePlugin());
        AccountDevice.attach(messenger); // the device and user of the account plug-in's runs
        AutoCloseable user = ScreenUser.attach(messenger); // the user of the library's own screens, and the account server
        plugins.add(new SolraRixPlugin2());
        for (FlutterPlugin plugin : plugins) {
            plugin.onAttachedToEngine(binding);
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(host);
            }
        }
        messenger.listen("vivoaccountevent", null, event -> System.out.println("event vivoaccountevent: " + event));

        Map<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> started = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            System.out.println("call " + parts[0] + " " + parts[1] + (parts.length > 2 ? " " + parts[2] : ""));
            MethodCall call = new MethodCall(parts[1], parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null);
            try {
                messenger.send(parts[0], call, new MethodChannel.Result() {
                    @Override public void success(Object result) { System.out.println("  reply " + result); }
                    @Override public void error(String code, String message, Object details) {
                        System.out.println("  error " + code + " " + message + (details == null ? "" : " " + details));
                    }
                    @Override public void notImplemented() { System.out.println("  notImplemented"); }
                });
            } catch (RuntimeException e) { // the engine answers a throwing handler with an error
                System.out.println("  error error " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // the system runs each screen started for result; a finished one's result goes back to the host
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(host).getNextStartedActivityForResult()) != null) {
                System.out.println("  started " + next.intent.getComponent() + " for result " + next.requestCode);
                Class<? extends Activity> screen = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.put(Robolectric.buildActivity(screen, next.intent).setup(), next);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (Iterator<Map.Entry<ActivityController<? extends Activity>, ShadowActivity.IntentForResult>> it = started.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> e = it.next();
                Activity screen = e.getKey().get();
                if (screen.isFinishing()) {
                    System.out.println("  result of " + screen.getClass().getSimpleName() + ": " + shadowOf(screen).getResultCode());
                    shadowOf(host).receiveResult(e.getValue().intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                    e.getKey().destroy();
                    it.remove();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        user.close();
        configServer.stop(0);
        System.clearProperty(BaseRequest.SERVER_PROPERTY);
    }

    /** JSON to the values Flutter's standard codec hands a plug-in: HashMap, ArrayList, Integer or Long... */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
