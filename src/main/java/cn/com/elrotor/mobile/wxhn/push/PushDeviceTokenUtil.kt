/*
 * Reports push-related app events to a server as SM2-encrypted JSON and keeps a local log of app
 * entries and exits. On first use the singleton subscribes to foreground/background callbacks and
 * RxBus events; each event calls updateToken with its own call type code, and
 * foreground/background also append to a stored log that submitLog uploads later. Until one token
 * update succeeds, a connectivity receiver calls updateToken whenever a network becomes available.
 * Both send paths return early on rooted devices, and their network calls run in GlobalScope.
 */
package cn.com.elrotor.mobile.wxhn.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.composebase.foreground.ForegroundManager
import cn.com.elrotor.composebase.network.kotlincoroutine.networkresponse.NetworkResponse
import cn.com.elrotor.composebase.rxbus.RxBus
import cn.com.elrotor.composebase.rxbus.Subscribe
import cn.com.elrotor.composebase.utils.GsonUtils
import cn.com.elrotor.composebase.utils.RootUtil
import cn.com.elrotor.jni.Jni
import cn.com.elrotor.mobile.common.preferencefile.SharedPreferencesTools
import cn.com.elrotor.mobile.common.rxbusevent.LoginEvent
import cn.com.elrotor.mobile.common.rxbusevent.UPushStateEvent
import cn.com.elrotor.mobile.network.xhn.PushCoroutineApi
import cn.com.elrotor.mobile.wxhn.push.api.PushApiInterface
import cn.com.elrotor.mobile.wxhn.push.api.PushDataBean
import cn.hutool.crypto.SmUtil
import cn.hutool.crypto.asymmetric.KeyType
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import org.bouncycastle.crypto.engines.SM2Engine
import org.bouncycastle.util.encoders.Hex

object PushDeviceTokenUtil: ForegroundManager.Listener {
    const val TAG = "PushDeviceTokenUtil"
    /**
     * Set true by the first Success from updateToken; while it is false, init registers the
     * network receiver.
     */
    const val SUBMIT_SUCCESS_KEY = "device_token_submit_success"
    /**
     * Holds a JSON array of PushDataBean entries waiting for submitLog; an empty string means
     * there is nothing to send.
     */
    const val ENTRY_EXIT_LOG_KEY = "app_entry_and_exit_log"

    /**
     * Runs once, on first access to the object, so the listeners and the receiver are registered
     * at that point.
     */
    init {
        ForegroundManager.getInstance().addListener(this);
        RxBus.getInstance().register(this);

        // This flag is read only here, so a receiver registered now keeps firing after a later
        // success.
        if (!SharedPreferencesTools.getBoolean(SUBMIT_SUCCESS_KEY,false)) {
            val filter = IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ComposeBaseApplication.appContext!!.registerReceiver(NetworkReceiver(), filter);
        }

    }

    override fun onForeground() {
        // Call type codes: "1" foreground, "0" background, "2" login, "3" push state, "4" network
        // available.
        updateToken("1")
        saveDataToAppEntryAndExitLog(1)
    }

    override fun onBackground() {
        updateToken("0")
        saveDataToAppEntryAndExitLog(0)
    }


    @Subscribe
    fun onLoginEvent(event: LoginEvent?){
        updateToken("2")
    }

    @Subscribe
    fun onUPushStateEvent(event: UPushStateEvent?){
        updateToken("3")
    }

    @Synchronized
    fun saveDataToAppEntryAndExitLog(callType: Int) {
        //先保存在本地，以后伺机发送。
        val json = SharedPreferencesTools.getString(ENTRY_EXIT_LOG_KEY, "")
        // If parsing yields null, for example when nothing is stored yet, a fresh list is used and
        // the log starts with one entry.
        val pushDataBeans = GsonUtils.fromJson(json, object : TypeToken<ArrayList<PushDataBean>>() {}.type)
                ?: java.util.ArrayList<PushDataBean>()
        val pushDataBean = PushDataBean()
        pushDataBean.call_type = callType.toString()
        pushDataBeans.add(pushDataBean)
        // Each call appends one entry. The list keeps growing until submitLog gets a state code of
        // 1 and clears the entries that it sent.
        SharedPreferencesTools.putString(ENTRY_EXIT_LOG_KEY, GsonUtils.toJson(pushDataBeans))
    }

    fun submitLog() {
        try {
            val json = SharedPreferencesTools.getString(ENTRY_EXIT_LOG_KEY, "")

            // An empty log means there is nothing to send; on a rooted device the log stays stored
            // and unsent.
            if (RootUtil.isDeviceRooted() || TextUtils.isEmpty(json)) {
                return
            }
            //加密推送数据
            val sm2 = SmUtil.sm2(null, Jni().pKeyFromJNI())
            sm2.setMode(SM2Engine.Mode.C1C3C2)
            val encryptBytes = sm2.encrypt(json, KeyType.PublicKey)
            RootUtil.checkRootStatus()
            // The json snapshot read above is captured by the coroutine and reused after the
            // response to know how many entries were sent.
            GlobalScope.launch() {
                val requestBody: RequestBody = RequestBody.create("text/plain".toMediaType(), Hex.encode(encryptBytes).toString(Charsets.UTF_8))
                when (val response = PushCoroutineApi.createService(PushApiInterface::class.java).submitLog("v4", requestBody)) {
                    is NetworkResponse.Success -> {
                        GsonUtils.toJson(response.body)
                        //清空上报数据
                        if (response.body.stateCode == 1 || response.body.oldStateCode == 1) {
                            GsonUtils.toJson(response.body)
                            // Entries appended while the request was in flight stay for the next submit.
                            synchronized(PushDeviceTokenUtil) {
                                val type = object : TypeToken<ArrayList<PushDataBean>>() {}.type
                                // Example: the snapshot held 3 entries and 5 are stored now, so
                                // the first 3 are dropped and the 2 newer ones kept; if stored
                                // holds no more than were sent, the key is reset to "". This works
                                // because entries are only ever appended at the end.
                                val sent = GsonUtils.fromJson<ArrayList<PushDataBean>>(json, type)?.size ?: 0
                                val stored = GsonUtils.fromJson<ArrayList<PushDataBean>>(SharedPreferencesTools.getString(ENTRY_EXIT_LOG_KEY, ""), type) ?: arrayListOf()
                                SharedPreferencesTools.putString(ENTRY_EXIT_LOG_KEY, if (stored.size > sent) GsonUtils.toJson(stored.drop(sent)) else "")
                            }
                        }
                    }
                    is NetworkResponse.ApiError -> {
                        GsonUtils.toJson(response.body)
                    }
                    is NetworkResponse.NetworkError -> {
                        GsonUtils.toJson(response.error)
                    }
                    is NetworkResponse.UnknownError -> {
                        GsonUtils.toJson(response.error)
                    }
                }
            }

        } catch (e: Throwable) {
            // failures are ignored
        }
    }

    /**
     * Sends one PushDataBean carrying only call_type; nothing is stored locally, so a failed
     * update is not queued like the entry/exit log.
     */
    fun updateToken(callType: String) {
        try {
            if (RootUtil.isDeviceRooted()) {
                return
            }

            val pushDataBean = PushDataBean()
            pushDataBean.call_type = callType
            val json = GsonUtils.toJson(
                pushDataBean
            )
            //加密推送数据
            val sm2 =
                    SmUtil.sm2(null, Jni().pKeyFromJNI())
            sm2.setMode(SM2Engine.Mode.C1C3C2)
            val encryptBytes = sm2.encrypt(json, KeyType.PublicKey)
            RootUtil.checkRootStatus()


            GlobalScope.launch() {
                // 在协程作用域内执行网络请求
                val requestBody: RequestBody = RequestBody.create("text/plain".toMediaType(), Hex.encode(encryptBytes).toString(Charsets.UTF_8))
                when (val response = PushCoroutineApi.createService(PushApiInterface::class.java).updateToken("v4", requestBody)) {
                    is NetworkResponse.Success -> {
                        GsonUtils.toJson(
                                response.body
                        )
                        // Any Success response sets this flag, whatever the body's state code.
                        SharedPreferencesTools.putBoolean(
                                SUBMIT_SUCCESS_KEY,
                                true
                        )
                    }
                    is NetworkResponse.ApiError -> {
                        GsonUtils.toJson(
                                response.body
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        GsonUtils.toJson(
                                response.error
                        )
                    }
                    is NetworkResponse.UnknownError -> {
                        GsonUtils.toJson(
                                response.error
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // failures are ignored
        }
    }

    /**
     * Registered on the application context by init, only while no token update has succeeded.
     */
    class NetworkReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action== ConnectivityManager.CONNECTIVITY_ACTION){
                val manager: ConnectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null active network returns early; only an available network triggers
                // updateToken with code "4".
                val activeNetwork: NetworkInfo = manager.activeNetworkInfo ?: return
                if(activeNetwork.isAvailable){
                    updateToken("4")
                }
            }
        }
    }
}
