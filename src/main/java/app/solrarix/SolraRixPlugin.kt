/*
 * Connects a Flutter method channel to the BBKAccountManager singleton and answers every call with
 * a JSON string that encodeResponse builds from a code, a message and optional data. onMethodCall
 * picks a handler by method name and hands it success and error callbacks that can reply only
 * once. Each handler except initAccount first asks checkLogin whether a user is signed in. Most
 * handlers then branch on isVivoBrand, choosing either the manager's listener-based remote calls
 * or its direct getters. deleteAccount keeps its reply in deleteAccountCallback until
 * activityResultListener receives the matching request code.
 */
package app.solrarix

import android.app.Activity
import android.content.Intent
import android.os.Build
import com.evmerel.account.base.BBKAccountManager
import com.evmerel.account.base.OnAccountInfoRemouteResultListener
import com.evmerel.account.base.OnAccountsChangeListener
import com.evmerel.account.base.OnAccountsLoginListener
import com.evmerel.account.base.OnPasswordInfoVerifyListener
import com.evmerel.account.base.listener.IAccountIdentifierCallback
import com.google.gson.Gson
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import org.json.JSONException
import org.json.JSONObject

/**
 * receiver is used only by initAccount, which registers the manager with it when isVivoBrand is
 * true.
 */
class SolraRixPlugin(private val receiver: SolraRixStreamHandler) :
    MethodChannel.MethodCallHandler {

    /**
     * Set by the host. initAccount, login and verifyPassword dereference it with !!, so it must be
     * assigned before those calls arrive.
     */
    var activity: Activity? = null
    /**
     * Holds the reply of a pending deleteAccount call. It is set once the delete screen has been
     * launched and cleared after activityResultListener has answered.
     */
    private var deleteAccountCallback: ((String) -> Unit)? = null

    /**
     * Read once at construction. It fixes, for the plugin's lifetime, which manager API each
     * handler uses.
     */
    private val isVivoBrand = Build.BRAND == "vivo"
    private val pluginName = "solraRixPlugin"

    /**
     * The defaults give the plain success shape: code 0, message "success", no data. The error
     * codes used below are 10001 (not logged in, or no account info), 10002 (missing argument) and
     * 10003 (unsupported or verification failed).
     */
    private fun encodeResponse(code: Int=0,message: String="success",data: Map<String, Any>?=null): String {

        val response = Response(code,message,data)
        return Gson().toJson(response)
    }

    /**
     * On the brand path the answer comes through OnAccountsLoginListener and may arrive later.
     * Callers therefore put all follow-up work inside the callback. The listener's stat and msg
     * are ignored.
     */
    private fun checkLogin(callback: (Boolean) -> Unit) {
        val accountManager = BBKAccountManager.getInstance()
        if (isVivoBrand) {
            accountManager.isLogin(object : OnAccountsLoginListener {
                override fun onAccountLogin(stat: Int, isLogin: Boolean, msg: String?) {
                    callback(isLogin)
                }
            })
            return
        }
        callback(accountManager.isLogin)
    }

    /**
     * If androidId is missing, the call replies with 10002 and leaves the manager untouched.
     * Otherwise it initialises the manager, registers the identifier callback, and replies with
     * success at once, without waiting on anything.
     */
    private fun initAccount(call: MethodCall, callback: (String) -> Unit,
                            errorCallback: (String, String, Any?) -> Unit){
        val androidId: String? = call.argument<String>("androidId")
        if(androidId==null){
            callback(encodeResponse(10002,"缺少参数"))
            return
        }
        BBKAccountManager.getInstance().also {
            it.init(activity!!.applicationContext)
            it.registerIdentifierCallback(object: IAccountIdentifierCallback{
                override fun getImei(): String {
                    return ""
                }

                override fun getVaid(): String {
                    // Supplies the channel's androidId as the value the manager asks for through
                    // getVaid.
                    return androidId
                }
            })
            if(isVivoBrand){
                // Only the brand path hands the manager to the stream handler.
                receiver.register(it)
            }
        }
        callback(encodeResponse())

    }

    /**
     * If the user is already logged in, the call replies at once with isLogin true. Otherwise the
     * call registers a change listener, opens the login screen, and replies from that listener.
     */
    private fun login(call: MethodCall, callback: (String) -> Unit,
                      errorCallback: (String, String, Any?) -> Unit) {
        checkLogin { isLogin ->
            if (!isLogin) {
                val accountManager = BBKAccountManager.getInstance()
                // The listener's first event produces the reply. isLogin in that reply comes from
                // a fresh checkLogin, not from stat, so it shows the state after the event.
                val onAccountsChangeListener = object : OnAccountsChangeListener {
                    override fun onAccountsChanged(result: String) {
                        try {
                            // The listener removes itself first, so later account changes do not
                            // trigger another reply to a finished call.
                            accountManager.unRegistOnAccountsChangeListeners(this)
                            val jsonobject = JSONObject(result)
                            val stat = jsonobject.optString("stat")
                            checkLogin { loggedIn ->
                                val map = mapOf("isLogin" to loggedIn)
                                // Any stat other than these four is replied as it came.
                                val message = when (stat) {
                                    "-1" -> "登录成功"
                                    "1" -> "帐号退出"
                                    "0" -> "登录取消"
                                    "-3" -> "登录跳过"
                                    else -> stat
                                }
                                // For example, stat "-1" gives the success message with data
                                // isLogin taken from the re-check. Stat "2" comes back with
                                // message "2" and still code 0.
                                callback(
                                    encodeResponse(
                                        message = message,
                                        data = map
                                    )
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The package name is passed to the manager as the app ID.
                val appID = activity!!.applicationContext.packageName
                val fromDetail = call.argument<String>("fromDetail")
                    ?: activity!!.localClassName
                val loginJumpPage = call.argument<String>("loginJumpPage") ?: "1"
                // The listener is registered before the login screen is started, so the result
                // event cannot be missed.
                accountManager.registeOnAccountsChangeListeners(
                    onAccountsChangeListener
                )
                if (isVivoBrand) {
                    accountManager.accountLoginForExternalApp(
                        appID, fromDetail, loginJumpPage, activity
                    )
                } else {
                    accountManager.accountLogin(appID, fromDetail, loginJumpPage, activity)
                }
            } else {
                callback(
                    encodeResponse(
                        message = "已登录",
                        data = mapOf("isLogin" to isLogin)
                    )
                )
            }
        }
    }

    /**
     * Signed out, the call still returns code 0, with a not-logged-in message.
     */
    private fun logout(call: MethodCall, callback: (String) -> Unit, errorCallback: (String, String, Any?) -> Unit) {
        checkLogin { isLogin ->
            val accountManager = BBKAccountManager.getInstance()
            if (isLogin) {
                if (isVivoBrand) {
                    // This path does not sign the user out. It opens the account centre and
                    // replies at once, before the user does anything there.
                    accountManager.toSolraRix(activity)
                    callback(encodeResponse(message="前往账号中心"))
                } else {
                    // The account is removed directly, and the reply is plain success.
                    accountManager.removeAccount()
                    callback(encodeResponse())
                }
            } else {
              callback(encodeResponse(message="未登录"))
            }
        }
    }

    /**
     * Only the brand path can verify. The other path answers 10003, and a signed-out user gets
     * 10001.
     */
    private fun verifyPassword(call: MethodCall, callback: (String) -> Unit, errorCallback: (String, String, Any?) -> Unit) {
        checkLogin { isLogin ->
            val accountManager = BBKAccountManager.getInstance()
            if (isLogin) {
                if (isVivoBrand) {
                    // verifyType falls back to 1 when the argument is absent.
                    val verifyType = call.argument<Int>("verifyType") ?: 1
                    val appId = activity!!.applicationContext.packageName
                    accountManager.registeOnPasswordInfoVerifyListener(object : OnPasswordInfoVerifyListener {
                        override fun onPasswordInfoVerifyResult(json: String) {
                            try {
                                accountManager.unRegistOnPasswordInfoVerifyListener(this)
                                val jsonobject = JSONObject(json)
                                val stat = jsonobject.optString("stat")
                                // Stat "-1" means success. The message is the result's msg, or a
                                // default if msg is missing.
                                if ("-1" == stat) {
                                    val msg = jsonobject.optString("msg", "验证成功")
                                    callback(encodeResponse(message = msg))
                                } else {
                                    val msg = jsonobject.optString("msg", "验证失败")
                                    // Any other stat returns code 10003, with the raw stat in data
                                    // so the caller can tell failure from cancel.
                                    val d = mapOf("stat" to stat)
                                   callback(
                                       encodeResponse(
                                            code = 10003,message=msg, data = d
                                        )
                                    )
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    })
                    // Passes null as the last argument. The listener registered above delivers the
                    // outcome.
                    accountManager.verifyPasswordInfo(verifyType, appId, activity, null)
                } else {
                    callback(encodeResponse(code = 10003,message = "帐户功能不支持"))
                }
            } else {
                callback(encodeResponse(code = 10001,message = "未登录"))
            }
        }
    }

    /**
     * Returns openid, token and phone number. The brand path fetches them through a listener; the
     * other path reads them directly from the manager.
     */
    private fun userAuthInfo(call: MethodCall, callback: (String) -> Unit, errorCallback: (String, String, Any?) -> Unit) {
        checkLogin { isLogin ->
            val accountManager = BBKAccountManager.getInstance()
            if (isLogin) {
                if (isVivoBrand) {
                    // The Flutter argument showDialog becomes the isPay flag of
                    // getAccountInfoRemote.
                    val isPay = call.argument<Boolean>("showDialog") ?: false
                    accountManager.registeonAccountInfoRemouteResultListeners(
                        object : OnAccountInfoRemouteResultListener {
                            override fun onAccountInfoResult(json: String) {
                                try {
                                    accountManager.unRegistonAccountInfoRemouteResultListeners(this)
                                    val jsonobject = JSONObject(json)
                                    val openid = jsonobject.optString("openid")
                                    val token = jsonobject.optString("vivotoken")
                                    val phoneNumber = jsonobject.optString("phonenum")
                                    // org.json's optString gives an empty string for a missing
                                    // key. So success needs both openid and vivotoken to be
                                    // present, while phonenum may be absent.
                                    if (openid == "" || token == "") {
                                        val msg = jsonobject.optString("msg", "获取信息失败")
                                        val stat = jsonobject.optString("stat", "")
                                        val d = mapOf("stat" to stat)
                                        // The failure reply carries the result's stat, or an empty
                                        // stat when the result has none.
                                        callback(encodeResponse(code = 10001,message = msg, data = d))
                                    } else {
                                        // The output key phoneNum differs in case from the input
                                        // key phonenum.
                                        val d = mapOf(
                                            "openid" to openid,
                                            "token" to token,
                                            "phoneNum" to phoneNumber
                                        )
                                        callback(encodeResponse(data = d))
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    accountManager.getAccountInfoRemote(isPay, activity)
                } else {
                    val openid = accountManager.openid
                    val token = accountManager.getvivoToken()
                    val phoneNumber = accountManager.phonenum
                    // Same rule as the remote path, but the failure reply here has no stat.
                    if (openid == "" || token == "") {
                      callback(encodeResponse(code = 10001,message = "获取信息失败"))
                    } else {
                        val d = mapOf("openid" to openid, "token" to token, "phoneNum" to phoneNumber)
                        callback(encodeResponse(data = d))
                    }
                }
            } else {
                callback(encodeResponse(code = 10001,message = "未登录"))
            }
        }
    }

    /**
     * Account deletion is supported only off the brand path. There the reply is sent later, from
     * activityResultListener.
     */
    private fun deleteAccount(call: MethodCall, callback: (String) -> Unit, errorCallback: (String, String, Any?) -> Unit) {
        checkLogin { isLogin ->
            val accountManager = BBKAccountManager.getInstance()
            if (isLogin) {
                if (isVivoBrand) {
                    callback(encodeResponse(code = 10003,message = "帐户功能不支持"))
                } else {
                    // The request code matches requestCode, which lets the listener pick out this
                    // result.
                    accountManager.deleteAccountForResult(activity, requestCode)
                    // Storing the callback after the launch is safe, because the activity result
                    // can only arrive later on the main thread.
                    this.deleteAccountCallback = callback
                }
            } else {
                callback(encodeResponse(code = 10001,message = "未登录"))
            }
        }
    }

    private val requestCode = 10000
    /**
     * The host must register this with its activity binding, or a pending deleteAccount is never
     * answered.
     */
    val activityResultListener = object : PluginRegistry.ActivityResultListener {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // Results for other request codes, or with no pending delete, are left untouched.
            if (requestCode != this@SolraRixPlugin.requestCode) return false
            val deleteAccountCallback = this@SolraRixPlugin.deleteAccountCallback ?: return false
            // Only RESULT_OK counts as deleted. Cancel and every other code report hasDeleted
            // false, still with code 0.
            if (resultCode == Activity.RESULT_OK) {
                val d = mapOf("hasDeleted" to true)
                deleteAccountCallback(encodeResponse(message = "注销成功",data = d))
            } else {
                val d = mapOf("hasDeleted" to false)
                deleteAccountCallback(encodeResponse(message = "注销失败或取消",data = d))
            }
            this@SolraRixPlugin.deleteAccountCallback = null
            // Returns false even after handling, so other registered listeners also receive this
            // result.
            return false
        }
    }

    /**
     * Handlers may answer synchronously or from a later listener event. The replied flag turns any
     * second answer into a no-op.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each call is answered at most once.
        var replied = false
        // Passing these local functions by reference gives every handler the same guarded reply.
        fun successResult(value: String) {
            if (replied) return
            result.success(value)
            replied = true
        }
        fun errorResult(code: String, message: String?, details: Any?) {
            if (replied) return
            result.error(code, message, details)
            replied = true
        }
        if (call.method == "initAccount") {
            initAccount(call, ::successResult, ::errorResult)
        }else if (call.method == "login") {
            login(call, ::successResult, ::errorResult)
        } else if (call.method == "isLogin") {
            isLogin(call, ::successResult, ::errorResult)
        } else if (call.method == "logout") {
            logout(call, ::successResult, ::errorResult)
        } else if (call.method == "userAuthInfo") {
            userAuthInfo(call, ::successResult, ::errorResult)
        } else if (call.method == "verifyPassword") {
            verifyPassword(call, ::successResult, ::errorResult)
        } else if (call.method == "deleteAccount") {
            deleteAccount(call, ::successResult, ::errorResult)
        } else {
            // An unknown method gets notImplemented, and the flag is set so that no other reply
            // follows.
            replied = true
            result.notImplemented()
        }
    }

    /**
     * Always answers with code 0. The login state is carried only in data.isLogin.
     */
    private fun isLogin(call: MethodCall, succeed: (String) -> Unit, error: (String, String, Any?) -> Unit) {
        checkLogin { isLogin ->
           succeed(encodeResponse(data = mapOf("isLogin" to isLogin)))
        }
    }

}
