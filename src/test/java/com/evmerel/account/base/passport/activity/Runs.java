package com.evmerel.account.base.passport.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.passport.widget.CustomEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the account screen tests share: typing, tapping, and waiting for the server's reply. */
final class Runs {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    static void type(Activity activity, int id, String text) {
        ((CustomEditView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Lets the main thread run until the condition holds (the reply comes from another thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the screen that the activity has just asked for, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        STARTED.add(controller);
        return controller.setup().get();
    }

    /** Destroys the screens started here, so that they hear no later test's login results. */
    static void destroyAll() {
        for (ActivityController<?> controller : STARTED) {
            controller.close();
        }
        STARTED.clear();
    }

    /** The calling app: it has set the library up, as the plug-in's initAccount does. */
    static Activity host() {
        BBKAccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
