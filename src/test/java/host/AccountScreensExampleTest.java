package host;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account plug-in's login and deleteAccount ending on the library's own screens, run by FlutterHostExample. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensExampleTest {

    @Test
    public void loginEndsOnTheLoginScreenAndDeleteOnTheDeletePage() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty("calls", "examples/solrarix-calls.txt");
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            new FlutterHostExample().run();
        } finally {
            System.setOut(out);
            System.clearProperty("calls");
        }
        String run = printed.toString(StandardCharsets.UTF_8);
        assertTrue(run, run.contains("call solrarix login {\"fromDetail\":\"home\"}\n  started ComponentInfo{"
                + "com.vivo.bbkaccountlib.passport/com.evmerel.account.base.passport.activity.LoginMsgVerifyBaseActivity}"));
        assertTrue(run, run.contains("call user tap {\"view\":\"btn_login\"}\n"
                + "  reply {\"code\":0,\"message\":\"登录成功\",\"data\":{\"isLogin\":true}}"));
        assertTrue(run, run.contains("call device page {\"handler\":\"jumpToLogin\"}\n  reply done\n"
                + "  result of AccountDeleteActivity: -1\n  reply {\"code\":0,\"message\":\"注销成功\",\"data\":{\"hasDeleted\":true}}"));
    }
}
