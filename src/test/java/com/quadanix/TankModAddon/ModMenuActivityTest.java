/*
 * Tests ModMenuActivity's buttons. fbljmiclendljpg starts the game package named by the Nwrvvoju
 * string once the package manager can resolve a launcher activity for it; before that, it shows a
 * dialog titled Hllflmm2eod8ffoai and starts nothing. Upn7ura0zy returns to MainActivity.
 */
package com.quadanix.TankModAddon;

import static com.quadanix.TankModAddon.TestFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ModMenuActivityTest {

    @Test
    public void runGameLaunchesTheInstalledGameElseExplainsAndBackOpensTheMenu() {
        ModMenuActivity modMenu = TestFlow.open(ModMenuActivity.class, TestFlow.pickMod(0));

        click(modMenu, R.id.fbljmiclendljpg);
        // The game is not registered yet, so no activity may start.
        assertNull(shadowOf(modMenu).getNextStartedActivity());
        assertEquals(modMenu.getString(R.string.Hllflmm2eod8ffoai),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        String game = modMenu.getString(R.string.Nwrvvoju);
        ComponentName gameActivity = new ComponentName(game, game + ".Main");
        ShadowPackageManager packageManager = shadowOf(modMenu.getPackageManager());
        packageManager.addActivityIfNotPresent(gameActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN action with a LAUNCHER category is what makes the activity count as the package's
        // launcher entry.
        packageManager.addIntentFilterForActivity(gameActivity, launcher);
        click(modMenu, R.id.fbljmiclendljpg);
        // The started intent must target exactly the registered activity.
        assertEquals(gameActivity, shadowOf(modMenu).getNextStartedActivity().getComponent());

        click(modMenu, R.id.Upn7ura0zy);
        assertEquals(MainActivity.class.getName(), shadowOf(modMenu).getNextStartedActivity().getComponent().getClassName());
    }
}
