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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The options menu of every screen that has one: ad consent and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    private static void select(Activity screen, int itemId) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(itemId));
        TestFlow.idle();
    }

    @Test
    public void consentChoiceIsStoredAndSetsNpaOnTheNextScreensAds() {
        Intent fromMenu = TestFlow.pickMod(0);
        for (boolean nonPersonalized : new boolean[]{true, false}) {
            WelcomeActivity welcome = TestFlow.open(WelcomeActivity.class, fromMenu);
            select(welcome, R.id.kr88gmj);
            TestFlow.answerDialog(nonPersonalized ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
            assertEquals(nonPersonalized, TestFlow.nonPersonalizedFlag(welcome));

            ModLoaderActivity next = TestFlow.open(ModLoaderActivity.class, fromMenu);
            Bundle extras = ((AdView) next.findViewById(R.id.bannerAdView)).getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
            if (nonPersonalized) {
                assertEquals("1", extras.getString("npa"));
            } else {
                assertNull(extras);
            }
        }
    }

    @Test
    public void privacyPolicyOpensInTheBrowserFromEveryScreen() {
        Intent fromMenu = TestFlow.pickMod(0);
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
