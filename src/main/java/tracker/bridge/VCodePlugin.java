/*
 * Registers a Flutter method channel and routes its calls into the tracker. onAttachedToEngine
 * must run first, because it supplies the context that initVcode casts to an Application.
 * initVcode configures TrackerConfig with an identifier provider that exposes only the caller's
 * androidId, as the Vaid. The event methods read their arguments from the call and choose the
 * module or no-module EventReporter variant by whether moduleId is empty.
 */
package tracker.bridge;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.vcode.TrackerConfig;
import com.vivo.vcodeimpl.identifier.IIdentifier;

import java.util.HashMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Bridges the "vcode_plugin" method channel to the tracker. getPlatformVersion replies with the
 * release; every other handled method replies "1", even
 * an event that EventReporter dropped for an empty eventId. Unknown methods get notImplemented.
 */
public class VCodePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Kept so onDetachedFromEngine can unregister this handler.
     */
    private MethodChannel channel;
    private Context context;
    private Application application;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Only the application context is stored, so holding it in the plugin does not keep any
        // Activity alive.
        this.context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "vcode_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only the handler is cleared; the channel object stays referenced until the plugin is
        // attached again.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
            return;
        } else if (call.method.equals("initVcode")) {
            // The IIdentifier below returns androidId only from getVaid; every other identifier
            // getter returns null.
            application = (Application) context.getApplicationContext();
            String androidId = (String) call.argument("androidId");
            TrackerConfig.init(application, false, new IIdentifier() {
                @Override
                public String getAsid() {
                    return null;
                }

                @Override
                public String getGuid() {
                    return null;
                }

                @Override
                public String getSN() {
                    return null;
                }

                @Override
                public String getDid() {
                    return null;
                }

                @Override
                public String getGaid() {
                    return null;
                }

                @Override
                public String getVaid() {
                    return androidId;
                }

                @Override
                public String getAaid() {
                    return null;
                }

                @Override
                public String getEmmcid() {
                    return null;
                }

                @Override
                public String getOaid() {
                    return null;
                }
            });
        } else if (call.method.equals("onSingleEvent")) {
            String moduleId = (String) call.argument("moduleId");
            String eventId = (String) call.argument("eventId");
            // currentTime and duration must be present in the arguments, because unboxing a null
            // value throws before any event is reported.
            long currentTime = (Long) call.argument("currentTime");
            int duration = (Integer) call.argument("duration");
            HashMap params = (HashMap) (call.argument("params"));
            // An empty or missing moduleId routes to the variant that passes a null module.
            if (TextUtils.isEmpty(moduleId)) {
                EventReporter.reportSingleEvent(eventId, currentTime, duration, params);
            } else {
                EventReporter.reportModuleSingleEvent(moduleId, eventId, currentTime, duration, params);
            }

        } else if (call.method.equals("onTraceEvent")) {
            String moduleId = (String) call.argument("moduleId");
            String eventId = (String) call.argument("eventId");
            HashMap params = (HashMap) (call.argument("params"));
            HashMap preParams = (HashMap) (call.argument("preParams"));

            // Same routing rule as onSingleEvent; both trace variants end in
            // EventReporter.reportTraceEvent.
            if (TextUtils.isEmpty(moduleId)) {
                EventReporter.reportTraceEventNoModule(eventId, params, preParams);
            } else {
                EventReporter.reportTraceEvent(moduleId, eventId, params, preParams);
            }
        } else {
            result.notImplemented();
            return;
        }

        // vcode 的方法实现
        result.success("1");
    }
}
