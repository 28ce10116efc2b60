package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherFetchesSettingsAndOpensSignUpForNewUser() {
        AppHost.server();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(SignupActivity.class, AppHost.follow(splash).getClass());
        assertTrue(SharePreferenceData.getSettingData(splash).contains("taxitypes"));
        assertTrue(splash.isFinishing());
    }
}
