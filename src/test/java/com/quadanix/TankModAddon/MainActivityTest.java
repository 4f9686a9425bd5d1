/*
 * Checks that tapping the second mod in the main menu starts WelcomeActivity. The intent must
 * carry that mod's file name, title and variant under the three extra keys.
 */
package com.quadanix.TankModAddon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tapOnAModOpensItsWelcomeStep() {
        Intent started = TestFlow.pickMod(1);

        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        // These values are the second entries of mod_files, mod_titles and mod_variants.
        assertEquals("light_tank.tankmod", started.getStringExtra("hu9ym8b9eeyvnlbva"));
        assertEquals("Light Tank", started.getStringExtra("n1opyql"));
        assertEquals("light", started.getStringExtra("Fya6lywhm"));
    }
}
