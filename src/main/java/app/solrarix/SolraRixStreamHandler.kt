/*
 * Forwards account-change callbacks to a Flutter event stream. register stores the account manager
 * and subscribes the listener. Each callback's JSON "stat" field is posted to the main thread and
 * sent to the sink set by onListen. onCancel unsubscribes the listener and drops both the manager
 * and the sink.
 */
package app.solrarix

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel
import com.evmerel.account.base.BBKAccountManager
import com.evmerel.account.base.OnAccountsChangeListener
import org.json.JSONException
import org.json.JSONObject

class SolraRixStreamHandler : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null
    private var accountManager: BBKAccountManager? = null

    private val pluginName = "solraRixPlugin"
    private val mainHandler = Handler(Looper.getMainLooper())

    private var registered: Boolean = false

    private val accountsListener = object : OnAccountsChangeListener {
        override fun onAccountsChanged(result: String) {
            // A result that is not valid JSON is only printed, and no event is posted for it.
            try {
                val json = JSONObject(result)
                val stat: String = json.optString("stat")
                postStateCode(stat)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun postStateCode(stateCode: String) {
        // Delivery happens on the main looper. If onCancel clears the sink before the posted block
        // runs, the event is dropped.
        mainHandler.post {
            eventSink?.success(stateCode)
        }
    }

    override fun onCancel(arguments: Any?) {
        accountManager?.unRegistOnAccountsChangeListeners(accountsListener)
        accountManager = null
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    fun register(accountManager: BBKAccountManager) {
        registered = true
        this.accountManager = accountManager
        this.accountManager?.registeOnAccountsChangeListeners(accountsListener)
    }
}
