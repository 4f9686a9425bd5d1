/*
 * Robolectric tests of AdLoadingActivity. One runs its count to 100% and checks that the
 * pbdwqmnn7hl button then opens ModMenuActivity with the menu's extras. The other checks the
 * rating prompt: it is shown only once per stored state, a low rating gives a toast, and a high
 * rating opens the store listing.
 */
package com.quadanix.TankModAddon;

import static com.quadanix.TankModAddon.TestFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingActivityTest {

    @Test
    public void startCountsToFullAndPlayOpensTheModScreen() {
        Intent fromMenu = TestFlow.pickMod(0);
        AdLoadingActivity loading = TestFlow.open(AdLoadingActivity.class, fromMenu);

        // ywbvy2sl is this screen's start button. countToFull keeps running the looper until the
        // Ww6yh055adja text reads 100%.
        TestFlow.countToFull(loading, R.id.ywbvy2sl);
        assertEquals(loading.getString(R.string.Tpq60ypn8cghy), ((TextView) loading.findViewById(R.id.Gspxyw78)).getText().toString());

        click(loading, R.id.pbdwqmnn7hl);
        TestFlow.assertOpens(ModMenuActivity.class, fromMenu);
    }

    /**
     * Sets the stars on the latest dialog's bjup6jqpw6cur rating bar and presses the positive
     * button. It returns the dialog so a later check can compare identity.
     */
    private static AlertDialog rate(float stars) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) prompt.findViewById(R.id.bjup6jqpw6cur)).setRating(stars);
        TestFlow.answerDialog(AlertDialog.BUTTON_POSITIVE);
        return prompt;
    }

    /** Low ratings get a thanks, high ones the store listing; the prompt comes once. */
    @Test
    public void ratingPromptComesOnceAndSendsHighRatingsToTheStore() {
        Intent fromMenu = TestFlow.pickMod(0);
        AdLoadingActivity first = TestFlow.open(AdLoadingActivity.class, fromMenu);
        // Three stars is treated as low: the test expects the o5gdmc7bk toast and no store intent.
        AlertDialog prompt = rate(3);
        assertEquals(first.getString(R.string.o5gdmc7bk), ShadowToast.getTextOfLatestToast());

        TestFlow.open(AdLoadingActivity.class, fromMenu);
        // The same dialog object means the second open showed no new prompt.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        // Clearing RATING_PREFS_NAME forgets that the prompt was answered, so the next open asks
        // again. commit() writes at once, before the activity reads the preferences.
        first.getSharedPreferences(AdLoadingActivity.RATING_PREFS_NAME, 0).edit().clear().commit();
        AdLoadingActivity later = TestFlow.open(AdLoadingActivity.class, fromMenu);
        rate(5);
        Intent store = shadowOf(later).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quadanix.TankModAddon", store.getDataString());
    }
}
