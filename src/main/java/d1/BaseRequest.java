/*
 * Sends one POST to the config server and reports the outcome to a listener. execute only queues
 * send. send has the subclass build the URL, options and body, reads the reply only on HTTP 200,
 * and hands the reply, parsed as JSON, to the subclass's parser.
 */
package d1;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import k1.Credential;

import org.json.JSONObject;

/**
 * One POST to the config server. The server's address comes from the system property
 * {@link #SERVER_PROPERTY}; the request type picks the path: 4 (module ids) "/modules", any other
 * "/configs". The call runs on one background thread, in turn with the other requests, and ends
 * in one listener call there, except when the parser returns null (it has then handled the reply
 * itself).
 */
public abstract class BaseRequest<T> {
    public static final String SERVER_PROPERTY = "vcode.config.server";
    private static final String TAG = RuleUtil.genTag(BaseRequest.class);
    /**
     * One shared daemon thread runs every request of every subclass in the order queued, so a slow
     * request delays the ones behind it; being a daemon, the thread does not keep the process
     * alive.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "vcode-request");
        thread.setDaemon(true);
        return thread;
    });

    protected String moduleId;
    private final Credential credential;
    private final ResponseListener<T> listener;

    public BaseRequest(String moduleId, Credential credential, ResponseListener<T> listener) {
        this.moduleId = moduleId;
        this.credential = credential;
        this.listener = listener;
    }

    protected abstract ResponseParser<T> createParser();

    protected abstract String buildUrl(String baseUrl, Credential credential);

    protected abstract RequestConfig createConfig();

    protected abstract byte[] getBody() throws java.io.UnsupportedEncodingException;

    protected abstract int getRequestType();

    public static String getServer() {
        // This is a Java system property of the process, read by System.getProperty, not an
        // Android system property like those SystemUtil reads.
        return System.getProperty(SERVER_PROPERTY);
    }

    public void execute() {
        WORKER.execute(this::send);
    }

    private void send() {
        String server = getServer();
        if (TextUtils.isEmpty(server)) {
            listener.onFailure(1, "no server set in " + SERVER_PROPERTY);
            return;
        }
        // For example, server S with type 1 gives S/configs, which the subclass may extend with a
        // query.
        String url = buildUrl(server + (getRequestType() == 4 ? "/modules" : "/configs"), credential);
        HttpURLConnection conn = null;
        String reply = null;
        String message = null;
        // Every path below assigns code: the server's status, or 1 when anything in the try
        // throws.
        int code;
        try {
            RequestConfig config = createConfig();
            byte[] body = getBody();
            if (body == null) {
                // A missing body is turned into an exception so that it is reported like any other
                // send failure, with code 1.
                throw new java.io.IOException("no request body");
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.timeout);
            conn.setReadTimeout(config.timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", config.contentType);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                IoUtil.closeQuietly(out);
            }
            code = conn.getResponseCode();
            // A non-200 status leaves reply null, so the listener gets that status and the
            // server's reason text.
            if (code != HttpURLConnection.HTTP_OK) {
                message = conn.getResponseMessage();
            } else {
                reply = IoUtil.readString(conn.getInputStream());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, moduleId + " request error", e);
            code = 1;
            message = String.valueOf(e);
        } finally {
            if (conn != null) {
                // disconnect runs on success and on failure alike, after the reply, if any, has
                // been read.
                conn.disconnect();
            }
        }
        if (reply == null) {
            listener.onFailure(code, message);
            return;
        }
        T result;
        try {
            result = createParser().parse(new JSONObject(reply));
        } catch (Exception e) {
            // A reply that is not a JSON object, or that the parser throws on, is reported with
            // code -1.
            listener.onFailure(-1, "bad reply: " + e);
            return;
        }
        if (result == null) {
            LogUtil.i(TAG, moduleId + " reply handled by its parser");
            return;
        }
        listener.onSuccess(result);
    }
}
