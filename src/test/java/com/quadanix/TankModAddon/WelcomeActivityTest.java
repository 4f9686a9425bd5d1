/*
 * Checks WelcomeActivity for mod 0. It must show the title Heavy Tank and the
 * cpv6jw092ukoirqheavyone image, and hide the eke8mb20b button until lyjliaosjxs1io is tapped.
 * That tap also hides lyjliaosjxs1io, and eke8mb20b then opens ModLoaderActivity with the menu's
 * extras.
 */
package com.quadanix.TankModAddon;

import static com.quadanix.TankModAddon.TestFlow.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void agreeShowsContinueWhichOpensTheInstallStep() {
        Intent fromMenu = TestFlow.pickMod(0);
        WelcomeActivity welcome = TestFlow.open(WelcomeActivity.class, fromMenu);
        View continueButton = welcome.findViewById(R.id.eke8mb20b);
        assertEquals("Heavy Tank", ((TextView) welcome.findViewById(R.id.ybndsqo9maiypvgr)).getText().toString());
        ImageView image = welcome.findViewById(R.id.X1gvxrz87umap);
        // getCreatedFromResId gives the resource the drawable came from, since drawables cannot be
        // compared by value.
        assertEquals(R.drawable.cpv6jw092ukoirqheavyone, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, continueButton.getVisibility());

        click(welcome, R.id.lyjliaosjxs1io);
        assertEquals(View.GONE, welcome.findViewById(R.id.lyjliaosjxs1io).getVisibility());
        assertEquals(View.VISIBLE, continueButton.getVisibility());

        click(welcome, R.id.eke8mb20b);
        TestFlow.assertOpens(ModLoaderActivity.class, fromMenu);
    }
}
