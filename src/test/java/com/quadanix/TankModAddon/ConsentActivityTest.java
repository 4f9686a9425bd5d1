/*
 * Robolectric tests of ConsentActivity, the first screen, driven through ConsentForm's dialog.
 * With no stored status, the form is shown; the answer is stored in the shared non-personalized
 * flag, and MainActivity is started while this activity finishes. With a stored status, the form
 * is skipped and the earlier choice is kept.
 */
package com.quadanix.TankModAddon;

import static com.quadanix.TankModAddon.TestFlow.answerDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible.
     * ConsentInformation and ConsentForm post their callbacks to the main looper.
     */
    private ConsentActivity launch() {
        return Robolectric.buildActivity(ConsentActivity.class).setup().get();
    }

    /** The app's start: the consent form, then the main menu with its mods. */
    @Test
    public void launchAsksForConsentThenOpensTheMainMenu() {
        ConsentActivity consent = launch();
        // Fresh preferences give an UNKNOWN status in ConsentInformation, and the test expects the
        // form dialog on screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // In ConsentForm's dialog, the negative button chooses non-personalized ads.
        answerDialog(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(TestFlow.nonPersonalizedFlag(consent));
        Intent started = shadowOf(consent).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(consent.isFinishing());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // There must be at least two rows, because other tests pick index 1.
        assertTrue(((ListView) menu.findViewById(R.id.modList)).getAdapter().getCount() >= 2);
    }

    @Test
    public void storedStatusSkipsTheFormAndKeepsTheChoice() {
        ConsentActivity first = launch();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // Takes the first launch's intent off the queue, so the check below sees only the second
        // launch's.
        shadowOf(first).getNextStartedActivity();

        ConsentActivity again = launch();

        // The same dialog object means the second launch showed no new form.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(TestFlow.nonPersonalizedFlag(again));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
