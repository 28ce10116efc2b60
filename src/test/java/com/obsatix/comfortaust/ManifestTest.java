package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;


import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityAndServiceOfTheManifestCanBeCreated() throws Exception {
        AppHost.server();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppHost.follow(splash);
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceData.setMobileNo02(context, "65 91000000 nodate");
        SharePreferenceData.setMainPage(context, true);
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        assertEquals(7, info.activities.length);
        // The extras SignupActivity hands to VerificationActivity; the other activities start without extras.
        Intent intent = new Intent().putExtra("MOBILE", "91000000").putExtra("COUNTRYCODE", "65");
        for (ActivityInfo activity : info.activities) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activity.name);
            assertNotNull(activity.name, Robolectric.buildActivity(type, intent.setClass(context, type)).create().get());
        }
        assertEquals(3, info.services.length);
        for (ServiceInfo service : info.services) {
            assertNotNull(service.name, Robolectric.buildService((Class<? extends Service>) Class.forName(service.name)).create().get());
        }
        assertEquals(NotificationBroadcastReceiver.class.getName(), info.receivers[0].name);
    }
}
