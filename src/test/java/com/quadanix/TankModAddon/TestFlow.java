package com.quadanix.TankModAddon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Walks the app as its user does, for the screen tests. */
final class TestFlow {
    static final String[] EXTRAS = {"hu9ym8b9eeyvnlbva", "n1opyql", "Fya6lywhm"};

    /** Taps the mod at that position in the main menu and returns the intent it starts. */
    static Intent pickMod(int position) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.modList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Opens a later screen with the menu's extras, which every screen passes on unchanged. */
    static <T extends Activity> T open(Class<T> screen, Intent fromMenu) {
        Intent intent = new Intent(fromMenu).setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a worker thread run and delivers what it posts, until done or after 10 s. */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.yield();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks a button of the dialog shown last (the consent form: positive is personalized). */
    static void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The next started intent opens that screen with the mod's three extras. */
    static void assertOpens(Class<?> screen, Intent fromMenu) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        for (String key : EXTRAS) {
            assertEquals(key, fromMenu.getStringExtra(key), started.getStringExtra(key));
        }
    }
}
