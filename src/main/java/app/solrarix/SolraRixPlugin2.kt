/*
 * Flutter plugin that keeps only the engine binding when it attaches to the engine, and builds its
 * channels later, when an activity attaches. At that point it creates a "solrarix" method channel
 * and a "vivoaccountevent" event channel. One SolraRixStreamHandler instance serves the event
 * channel and is also passed into the SolraRixPlugin method handler. Detach and reattach for
 * configuration changes only swap the activity and its result listener. Detaching from the engine
 * unhooks both channels, cancels the stream handler and drops the activity.
 */
package app.solrarix

import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.embedding.engine.plugins.FlutterPlugin

class SolraRixPlugin2 : FlutterPlugin, ActivityAware {

    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    private var activityBinding: ActivityPluginBinding? = null

    private lateinit var methodChannelHandler: SolraRixPlugin
    private lateinit var receiver: SolraRixStreamHandler

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.pluginBinding = binding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Handlers are unhooked before the channels are nulled, so no further platform messages
        // reach the old handler objects.
        methodChannel?.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
        // receiver is lateinit and is set only in onAttachedToActivity, which may never have run.
        if (::receiver.isInitialized) receiver.onCancel(null)

        methodChannel = null
        eventChannel = null
        pluginBinding = null

        // Runs after the channels are cleared; it removes the result listener only if an activity
        // binding is still held.
        detachFromActivity()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Relies on onAttachedToEngine having run first; the !! throws NullPointerException when
        // pluginBinding is null.
        methodChannel = MethodChannel(pluginBinding!!.binaryMessenger, "solrarix")
        eventChannel = EventChannel(pluginBinding!!.binaryMessenger, "vivoaccountevent")
        receiver = SolraRixStreamHandler()
        methodChannelHandler = SolraRixPlugin(receiver)
        methodChannel?.setMethodCallHandler(methodChannelHandler)
        eventChannel?.setStreamHandler(receiver)

        attachToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        detachFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        attachToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        detachFromActivity()
    }

    private fun attachToActivity(binding: ActivityPluginBinding) {
        // Comparing with the held binding keeps a repeated attach with the same binding from
        // adding the result listener a second time.
        if (activityBinding != binding) {
            this.activityBinding = binding
            methodChannelHandler.activity = binding.activity
            binding.addActivityResultListener(methodChannelHandler.activityResultListener)
        }
    }

    /**
     * The handler's activity, once there is a handler, is cleared even when no binding was held.
     */
    private fun detachFromActivity() {
        activityBinding?.let {
            it.removeActivityResultListener(methodChannelHandler.activityResultListener)
            activityBinding = null
        }
        if (::methodChannelHandler.isInitialized) methodChannelHandler.activity = null
    }
}
