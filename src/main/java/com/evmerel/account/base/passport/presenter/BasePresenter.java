package com.evmerel.account.base.passport.presenter;

import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.bean.DataRsp;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.utils.MainThreadHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.utils.VALog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tracker.bridge.EventReporter;

/**
 * Shared part of the passport presenters: posts a form to the account server off the main thread,
 * reads the reply as DataRsp&lt;AccountInfoEx&gt; and hands it to the attached view on the main thread.
 */
abstract class BasePresenter<V> {

    private static final String TAG = "BasePresenter";
    /**
     * Code of a request that got no readable reply (no network, server down, bad JSON).
     */
    static final int CODE_NET_ERROR = -1;
    private static final int TIMEOUT = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Type RSP_TYPE = new TypeToken<DataRsp<AccountInfoEx>>() {}.getType();

    protected V mView;

    BasePresenter(V view) {
        mView = view;
    }

    public void detachView(V view) {
        if (mView == view) {
            mView = null;
        }
    }

    interface ResponseCallback {
        void onResponse(DataRsp<AccountInfoEx> rsp);
    }

    /**
     * The reply is dropped when the view was detached in the meantime.
     */
    void request(final String path, final Map<String, String> params, final ResponseCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final DataRsp<AccountInfoEx> rsp = post(path, params);
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            callback.onResponse(rsp);
                        }
                    }
                });
            }
        });
    }

    private static DataRsp<AccountInfoEx> post(String path, Map<String, String> params) {
        // read on every request, so a run may start its server after RequestUrlConstants has loaded
        String server = System.getProperty(RequestUrlConstants.SERVER_PROPERTY, RequestUrlConstants.SERVER);
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(server + path).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
            DataRsp<AccountInfoEx> rsp = new Gson().fromJson(in, RSP_TYPE);
            in.close();
            if (rsp != null) {
                return rsp;
            }
        } catch (Exception e) {
            VALog.e(TAG, "request " + path, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        DataRsp<AccountInfoEx> failed = new DataRsp<AccountInfoEx>();
        failed.setCode(CODE_NET_ERROR);
        failed.setMsg("网络异常，请稍后重试");
        return failed;
    }

    /**
     * Pairs of key and value; pairs whose value is null are left out.
     */
    static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * Sends a trace event with no module id.
     */
    static void report(String eventId, String... keyValues) {
        EventReporter.reportTraceEventNoModule(eventId, params(keyValues), null);
    }
}
