package com.nortator.games.sdk.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The fast-click guard the SDK's calls use: a second click of the same id within 500 ms is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ButtonUtilsTest {

    @Test
    public void secondClickOfTheSameIdWithinHalfASecondIsDropped() {
        assertFalse(ButtonUtils.isFastDoubleClick(1));
        assertTrue(ButtonUtils.isFastDoubleClick(1));
        assertFalse(ButtonUtils.isFastDoubleClick(2));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(ButtonUtils.isFastDoubleClick(1));
    }
}
