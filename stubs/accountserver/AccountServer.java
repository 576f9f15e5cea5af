package accountserver;

import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the account server (a sign-in service, not rebuilt here): plain HTTP on 127.0.0.1 that
 * answers the passport presenters' form posts with {"code","msg","data"} from accounts kept in memory.
 * It sends SMS codes (kept, printed and readable through lastCode, as the phone would get them), logs in
 * by phone and code, registers with a password, binds a phone, changes a simple password and deletes an
 * account. start() points the system property passport.server at it.
 */
public final class AccountServer {

    private static final class Account {
        String phone;
        String password;
        final String openid = UUID.randomUUID().toString().replace("-", "");
        final String token = UUID.randomUUID().toString();
    }

    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Integer> mCodeRequests = new HashMap<>();
    /** randomNum → phone: one-time tickets for registering, changing a simple password or deleting */
    private final Map<String, String> mTickets = new HashMap<>();
    private int mAnswered;

    private AccountServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on the port (0: any free one) and points the property at it. */
    public static AccountServer start(int port) throws IOException {
        AccountServer server = new AccountServer(port);
        System.setProperty(RequestUrlConstants.SERVER_PROPERTY, "http://127.0.0.1:" + server.mServer.getAddress().getPort());
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** How many requests it has answered: a run waits on it for a reply to reach the screen. */
    public synchronized int answered() {
        return mAnswered;
    }

    /** The last code sent to the phone, as its SMS shows it. */
    public synchronized String lastCode(String phone) {
        return mCodes.get(phone);
    }

    public synchronized JsonObject addAccount(String phone, String password) {
        Account account = new Account();
        account.phone = phone;
        account.password = password;
        mAccounts.put(account.openid, account);
        return data(account);
    }

    /** The account now holding the phone, or null. */
    public synchronized JsonObject findAccount(String phone) {
        Account account = byPhone(phone);
        return account == null ? null : data(account);
    }

    /** What the identity check of a web page (simple-password verify, delete) gets: a ticket for the account. */
    public synchronized String issueTicket(String phone) {
        String ticket = UUID.randomUUID().toString();
        mTickets.put(ticket, phone);
        return ticket;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(exchange.getRequestBody());
        JsonObject reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath(), p);
            mAnswered++;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        String phone = p.get("phonenum");
        Account account;
        switch (path) {
            case "/v1/sms/code":
                int count = mCodeRequests.merge(phone, 1, Integer::sum);
                // a number asking again must pass the slide check first
                if (count > 1 && (empty(p.get("token")) || empty(p.get("constId")))) {
                    JsonObject slide = new JsonObject();
                    slide.addProperty("secretUUID", UUID.randomUUID().toString());
                    slide.addProperty("authtoken", UUID.randomUUID().toString());
                    return reply(10118, "请完成安全验证", slide);
                }
                return sendCode(phone);
            case "/v1/login/sms":
                if (!checkCode(phone, p.get("code"))) {
                    return reply(10106, "验证码错误", null);
                }
                account = byPhone(phone);
                if (account == null) {
                    JsonObject ticket = new JsonObject();
                    ticket.addProperty("randomNum", issueTicket(phone));
                    return reply(10103, "该手机号未注册，请设置密码", ticket);
                }
                mCodes.remove(phone);
                JsonObject login = data(account);
                // a password of digits only is simple: the login asks to change it, with a ticket for that
                if (account.password != null && account.password.matches("\\d+")) {
                    login.addProperty("simplePwdFlag", true);
                    login.addProperty("simplePwdNoteBox", 1);
                    login.addProperty("randomNum", issueTicket(phone));
                }
                return reply(0, "登录成功", login);
            case "/v1/login/simplepwd/next":
                account = byTicket(p.get("randomNum"), false);
                return account == null ? invalid() : reply(0, "登录成功", data(account));
            case "/v1/register":
                if (!mTickets.getOrDefault(p.get("randomNum"), "").equals(phone) || !checkCode(phone, p.get("code"))) {
                    return reply(10106, "验证码错误", null);
                }
                if (byPhone(phone) != null) {
                    return reply(10112, "该手机号已注册", null);
                }
                mTickets.remove(p.get("randomNum"));
                mCodes.remove(phone);
                return reply(0, "注册成功", addAccount(phone, p.get("pwd")));
            case "/v1/account/info":
                account = byToken(p);
                return account == null ? invalid() : reply(0, "成功", data(account));
            case "/v1/bind/code":
                return byToken(p) == null ? invalid() : sendCode(phone);
            case "/v1/bind/commit":
                account = byToken(p);
                if (account == null) {
                    return invalid();
                }
                if (!checkCode(phone, p.get("code"))) {
                    return reply(10106, "验证码错误", null);
                }
                mCodes.remove(phone);
                Account holder = byPhone(phone);
                if (holder == account) {
                    return reply(10111, "该手机号已绑定当前帐号", data(account));
                }
                if (holder != null) {
                    return reply(10112, "该手机号已被其他帐号绑定", null);
                }
                account.phone = phone;
                return reply(0, "绑定成功", data(account));
            case "/v1/pwd/simple":
                account = byTicket(p.get("randomNum"), true);
                if (account == null) {
                    return invalid();
                }
                account.password = p.get("pwd");
                return reply(0, "密码修改成功", data(account));
            case "/v1/account/delete":
                account = byToken(p);
                if (account == null) {
                    return invalid();
                }
                if (byTicket(p.get("randomNum"), true) != account) {
                    return reply(10105, "请先完成身份验证", null);
                }
                mAccounts.remove(account.openid);
                return reply(0, "帐号已注销", null);
            default:
                return reply(404, "not found", null);
        }
    }

    private JsonObject sendCode(String phone) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return reply(0, "验证码已发送", null);
    }

    private boolean checkCode(String phone, String code) {
        return code != null && code.equals(mCodes.get(phone));
    }

    private Account byPhone(String phone) {
        for (Account account : mAccounts.values()) {
            if (account.phone != null && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byToken(Map<String, String> p) {
        Account account = mAccounts.get(String.valueOf(p.get("openid")));
        return account != null && account.token.equals(p.get("vivotoken")) ? account : null;
    }

    private Account byTicket(String ticket, boolean use) {
        String phone = ticket == null ? null : (use ? mTickets.remove(ticket) : mTickets.get(ticket));
        return phone == null ? null : byPhone(phone);
    }

    private JsonObject data(Account account) {
        JsonObject data = new JsonObject();
        String masked = account.phone.length() > 7
                ? account.phone.substring(0, 3) + "****" + account.phone.substring(7) : account.phone;
        data.addProperty("openid", account.openid);
        data.addProperty("id", account.openid);
        data.addProperty("authtoken", account.token);
        data.addProperty("vivotoken", account.token);
        data.addProperty("name", account.phone);
        data.addProperty("phonenum", account.phone);
        data.addProperty("encryptPhone", masked);
        data.addProperty("account", account.phone);
        data.addProperty("encryptAccount", masked);
        return data;
    }

    private static JsonObject invalid() {
        return reply(10104, "登录状态已失效，请重新登录", null);
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> map = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
