/*
 * Acts as the tap target for push notifications and shows nothing itself. It stores the PushInfo
 * passed under "Push" in shared preferences, brings ComfortMainActivity to the front and finishes.
 */
package com.obsatix.comfortaust;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

public class PushActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra or payload ends up here and the activity is closed.
        try {
            Bundle bundle = getIntent().getExtras();
            PushInfo oInfo = (PushInfo) bundle.getSerializable("Push");

            // Eight fields are joined with " @@@ " in a fixed order (type, message, job no, OS id,
            // item id, ref id, passenger name, additional instruction), so a reader must split
            // them in that same order.
            SharePreferenceData.setPushInfo(this, oInfo.getPushType() + " @@@ " + oInfo.getMessage() + " @@@ " + oInfo.getJobNo() + " @@@ " + oInfo.getOsId() + " @@@ " + oInfo.getItemId() + " @@@ " + oInfo.getRefId()+ " @@@ " + oInfo.getPassengerName() + " @@@ " + oInfo.getAdditionalInstruction());

            Intent intent1 = new Intent(this, ComfortMainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, a main activity already in the task has everything
            // above it removed and receives this intent instead of being recreated.
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent1);
            finish();
        } catch (Exception e){
            finish();

        }

    }

}
