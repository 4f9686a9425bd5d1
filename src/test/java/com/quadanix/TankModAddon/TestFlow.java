/*
 * Helpers that drive the screens as a user does, all on Robolectric's main looper. pickMod builds
 * MainActivity, taps a row and returns the intent that was started. open and intentFor copy that
 * intent's extras onto any later screen, so a test can start in the middle of the flow. click,
 * answerDialog and idle run the looper after each action so that posted callbacks arrive, and
 * idleUntil also gives worker threads time. assertOpens reads the application-wide
 * started-activity queue, and nonPersonalizedFlag reads preferences that every screen shares
 * within one test.
 */
package com.quadanix.TankModAddon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Walks the app as its user does, for the screen tests. */
final class TestFlow {
    /**
     * The extra keys MainActivity sets: file name, title and variant, in that order.
     */
    static final String[] EXTRAS = {"hu9ym8b9eeyvnlbva", "n1opyql", "Fya6lywhm"};
    /** The screens that show ads. */
    static final Class<?>[] AD_SCREENS = {ModLoaderActivity.class, AdLoadingActivity.class, ModMenuActivity.class, LoadingAdActivity.class};

    /** Taps the mod at that position in the main menu and returns the intent it starts. */
    static Intent pickMod(int position) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.modList);
        // getView builds the row that is clicked. Position is passed as the id too, because
        // ArrayAdapter's item id is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity also removes the intent from the queue, so later reads see only
        // newer starts.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** The intent for a later screen: every screen passes the menu's extras on unchanged. */
    static Intent intentFor(Class<?> screen, Intent fromMenu) {
        // The copy constructor keeps the extras and action, and setClass replaces only the target
        // component.
        return new Intent(fromMenu).setClass(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent fromMenu) {
        return Robolectric.buildActivity(screen, intentFor(screen, fromMenu)).setup().get();
    }

    /** The consent flag every screen shares: true means non-personalized ads. */
    static boolean nonPersonalizedFlag(Context context) {
        // Mode 0 is MODE_PRIVATE. A missing key reads false, which means personalized.
        return context.getSharedPreferences(ConsentActivity.PREFS_NAME, 0).getBoolean("nnfoyc4aowztft7e", false);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps start, lets the count run to 100% and checks that the next button shows. */
    static void countToFull(Activity screen, int startButton) {
        click(screen, startButton);
        TextView percent = screen.findViewById(R.id.Ww6yh055adja);
        // contentEquals compares the CharSequence from getText without building a String.
        idleUntil(() -> "100%".contentEquals(percent.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pbdwqmnn7hl).getVisibility());
    }

    /** Lets a worker thread run and delivers what it posts, until done or after 10 s. */
    static void idleUntil(BooleanSupplier done) {
        // The deadline is 10 000 ms of wall-clock time; if the text never reaches 100%, the loop
        // stops and the assertion below fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // Yielding gives the counting worker thread a chance to post its next update before
            // the next idle.
            Thread.yield();
        }
        // This is rechecked after the loop, so a timeout fails the test instead of returning
        // silently.
        assertTrue(done.getAsBoolean());
    }

    /** Clicks a button of the dialog shown last (the consent form: positive is personalized). */
    static void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The next started intent opens that screen with the mod's three extras. */
    static void assertOpens(Class<?> screen, Intent fromMenu) {
        // This reads the application-wide queue, so it finds an intent started by any activity;
        // each call takes one intent off.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        for (String key : EXTRAS) {
            // The key is the message, so a mismatch says which extra was lost on the way.
            assertEquals(key, fromMenu.getStringExtra(key), started.getStringExtra(key));
        }
    }
}
