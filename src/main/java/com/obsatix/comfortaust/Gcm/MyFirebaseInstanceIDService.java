/*
 * Keeps the device's Firebase registration token in app preferences: each time Firebase reports a
 * refresh, the new token is fetched and passed to SharePreferenceData.setDeviceId.
 */
package com.obsatix.comfortaust.Gcm;

import android.util.Log;

import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.i("yxtb", "Refreshed token received");
        SharePreferenceData.setDeviceId(MyFirebaseInstanceIDService.this, refreshedToken);

    }
}
