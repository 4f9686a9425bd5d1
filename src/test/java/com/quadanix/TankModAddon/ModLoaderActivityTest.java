/*
 * Robolectric tests of ModLoaderActivity and of ad behaviour shared by the ad screens. Tapping
 * deib1mej4b counts to 100% while the chosen variant's package is copied from the assets into the
 * app's private files under the mod's file name. A missing package leaves no file, but the count
 * still finishes. Other tests check the order of events: the banner stays hidden until AdView's
 * posted load result is delivered, and a loaded interstitial is shown before a screen closes.
 */
package com.quadanix.TankModAddon;

import static com.quadanix.TankModAddon.TestFlow.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ModLoaderActivityTest {

    /**
     * Reads the whole stream and closes it, so the asset and the copied file can be compared byte
     * for byte.
     */
    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void startCopiesTheModPackageAndContinueOpensTheLoadingScreen() throws IOException {
        Intent fromMenu = TestFlow.pickMod(1);
        ModLoaderActivity loader = TestFlow.open(ModLoaderActivity.class, fromMenu);

        TestFlow.countToFull(loader, R.id.deib1mej4b);

        // For mod 1, the variant is "light" and the file name is light_tank.tankmod, so the asset
        // packages/light.tankmod must be copied to that file unchanged.
        assertArrayEquals(read(loader.getAssets().open("packages/light.tankmod")),
                read(loader.openFileInput("light_tank.tankmod")));
        assertEquals(loader.getString(R.string.xk1cohauhuwky50l), ((TextView) loader.findViewById(R.id.Gspxyw78)).getText().toString());
        click(loader, R.id.pbdwqmnn7hl);
        TestFlow.assertOpens(AdLoadingActivity.class, fromMenu);
    }

    @Test
    public void missingPackageStillCountsToTheEnd() {
        // Overriding the variant extra points the copy at an asset that does not exist.
        Intent fromMenu = TestFlow.pickMod(0).putExtra("Fya6lywhm", "missing");
        ModLoaderActivity loader = TestFlow.open(ModLoaderActivity.class, fromMenu);

        TestFlow.countToFull(loader, R.id.deib1mej4b);

        // fileList() lists the app's private files; zero means nothing was written, not even an
        // empty file.
        assertEquals(0, loader.fileList().length);
    }

    /** Before the ads load, the banner stays hidden and continue or play goes on at once. */
    @Test
    public void withNoAdLoadedTheBannerHidesAndTheFlowGoesOnAtOnce() {
        Intent fromMenu = TestFlow.pickMod(0);
        // Each pair is a screen and the screen its pbdwqmnn7hl button should open.
        Class<?>[][] steps = {{ModLoaderActivity.class, AdLoadingActivity.class}, {AdLoadingActivity.class, ModMenuActivity.class}};
        for (Class<?>[] step : steps) {
            // The activity is created and started but not resumed, so onResume can be called by
            // hand while nothing has been idled yet.
            Activity screen = Robolectric.buildActivity(step[0].asSubclass(Activity.class), TestFlow.intentFor(step[0], fromMenu))
                    .create().start().get();
            // onResume is protected, hence the reflection call. No idle follows, so anything
            // AdView posted is still queued when the visibility is checked.
            ReflectionHelpers.callInstanceMethod(screen, "onResume");
            View banner = screen.findViewById(R.id.bannerAdView);
            assertEquals(View.GONE, banner.getVisibility());

            // There is no idle here, so the next screen must start in the same call, with no
            // interstitial to wait for.
            screen.findViewById(R.id.pbdwqmnn7hl).performClick();
            TestFlow.assertOpens(step[1], fromMenu);

            // Idling delivers AdView's posted onAdLoaded, after which the banner must be visible.
            TestFlow.idle();
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }

    /**
     * Leaving shows the loaded interstitial first; the screen closes once it is dismissed, and at
     * once on every screen when the interstitial fails to show.
     */
    @Test
    public void leavingShowsTheInterstitialFirst() {
        Intent fromMenu = TestFlow.pickMod(0);
        ModLoaderActivity loader = TestFlow.open(ModLoaderActivity.class, fromMenu);

        // While an interstitial is loaded, finish() must not close the screen in the same call.
        loader.finish();
        assertFalse(loader.isFinishing());

        // Once the looper has run the posted work, the interstitial has been dismissed and the
        // screen is finishing.
        TestFlow.idle();
        assertTrue(loader.isFinishing());

        // failToShow is a static switch on InterstitialAd. The finally block resets it so later
        // tests see the default even if an assertion fails.
        InterstitialAd.failToShow = true;
        try {
            for (Class<?> screen : TestFlow.AD_SCREENS) {
                Activity leaving = TestFlow.open(screen.asSubclass(Activity.class), fromMenu);
                leaving.finish();
                // There is no idle here, so a failed show must let the screen finish within
                // finish() itself. The screen's name is the message, so a failure says which
                // screen it was.
                assertTrue(screen.getName(), leaving.isFinishing());
            }
        } finally {
            InterstitialAd.failToShow = false;
        }
    }
}
