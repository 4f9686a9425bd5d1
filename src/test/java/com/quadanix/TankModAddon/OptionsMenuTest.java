/*
 * Robolectric tests of the options menu on each screen. Choosing the consent item and answering
 * ConsentForm's dialog stores the non-personalized flag in ConsentActivity's preferences; the ad
 * screens then add npa=1 to their banner's AdMob extras, and leave the extras out for personalized
 * ads. Choosing the privacy item opens privacy_policy_url in a VIEW intent. The helpers feed a
 * RoboMenu through the activity's own menu callbacks and read the last AdRequest kept by AdView.
 */
package com.quadanix.TankModAddon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The options menu of every screen that has one: ad consent and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    /**
     * Fills a fresh RoboMenu from the screen's own onCreateOptionsMenu and selects the item with
     * that id. It then idles, so work the item posted, such as loading the consent form, has run.
     */
    private static void select(Activity screen, int itemId) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(itemId));
        TestFlow.idle();
    }

    /** The npa extra of the screen's last banner request, or null. */
    private static String npa(Activity screen) {
        // The banner must have loaded at least once, because getAdRequest() returns null before
        // the first loadAd. getNetworkExtrasBundle returns null when no AdMob extras were added.
        Bundle extras = ((AdView) screen.findViewById(R.id.bannerAdView)).getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void consentChoiceIsStoredAndSetsNpaOnTheNextScreensAds() {
        Intent fromMenu = TestFlow.pickMod(0);
        for (Class<?> screen : TestFlow.AD_SCREENS) {
            // With no choice stored yet, every ad screen must request non-personalized ads.
            assertEquals(screen.getName() + " before any choice", "1", npa(TestFlow.open(screen.asSubclass(Activity.class), fromMenu)));
        }
        for (boolean nonPersonalized : new boolean[]{true, false}) {
            WelcomeActivity welcome = TestFlow.open(WelcomeActivity.class, fromMenu);
            select(welcome, R.id.kr88gmj);
            // Negative chooses non-personalized ads and positive chooses personalized ads, as in
            // ConsentForm's dialog.
            TestFlow.answerDialog(nonPersonalized ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
            assertEquals(nonPersonalized, TestFlow.nonPersonalizedFlag(welcome));

            // A personalized choice must leave out the AdMob extras entirely, so npa() gives null
            // rather than "0".
            assertEquals(nonPersonalized ? "1" : null, npa(TestFlow.open(ModLoaderActivity.class, fromMenu)));
        }
    }

    /** Withdrawn on a screen, consent stays withdrawn for the ads it loads when the user comes back. */
    @Test
    public void consentWithdrawnOnAScreenSetsNpaOnItsNextAds() {
        Intent fromMenu = TestFlow.pickMod(0);
        // Row i belongs to AD_SCREENS[i]: the consent menu item, then the button that leaves the
        // screen. LoadingAdActivity uses differently named ids from the other three.
        int[][] consentAndLeave = {{R.id.kr88gmj, R.id.pbdwqmnn7hl}, {R.id.kr88gmj, R.id.pbdwqmnn7hl},
                {R.id.kr88gmj, R.id.Upn7ura0zy}, {R.id.action_consent, R.id.continueButton}};
        for (int i = 0; i < TestFlow.AD_SCREENS.length; i++) {
            Class<? extends Activity> type = TestFlow.AD_SCREENS[i].asSubclass(Activity.class);
            // Storing false first makes the screen's initial request personalized (npa null), so a
            // later "1" shows that the withdrawal took effect.
            RuntimeEnvironment.getApplication().getSharedPreferences(ConsentActivity.PREFS_NAME, 0).edit()
                    .putBoolean("nnfoyc4aowztft7e", false).commit();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, TestFlow.intentFor(type, fromMenu)).setup();
            Activity screen = controller.get();
            assertNull(npa(screen));

            select(screen, consentAndLeave[i][0]);
            TestFlow.answerDialog(AlertDialog.BUTTON_NEGATIVE);
            // Leaving starts the next screen. pause().resume() then plays the user coming back,
            // and the following idle delivers the new banner load.
            TestFlow.click(screen, consentAndLeave[i][1]);
            controller.pause().resume();
            TestFlow.idle();
            // The screen's name is the message, so a failure says which screen it was.
            assertEquals(type.getName(), "1", npa(screen));
        }
    }

    @Test
    public void privacyPolicyOpensInTheBrowserFromEveryScreen() {
        Intent fromMenu = TestFlow.pickMod(0);
        // Each row pairs a screen with its privacy menu item. LoadingAdActivity names its item
        // action_privacy_policy, while the others share nzzfcpxcb.
        Object[][] screens = {{WelcomeActivity.class, R.id.nzzfcpxcb}, {ModLoaderActivity.class, R.id.nzzfcpxcb},
                {AdLoadingActivity.class, R.id.nzzfcpxcb}, {ModMenuActivity.class, R.id.nzzfcpxcb},
                {LoadingAdActivity.class, R.id.action_privacy_policy}};
        for (Object[] entry : screens) {
            Activity screen = TestFlow.open(((Class<?>) entry[0]).asSubclass(Activity.class), fromMenu);
            select(screen, (Integer) entry[1]);
            Intent browser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(screen.getString(R.string.privacy_policy_url), browser.getDataString());
        }
    }
}
