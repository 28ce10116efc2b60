/*
 * Turns incoming Firebase data messages into PushInfo objects and rebroadcasts them to
 * NotificationBroadcastReceiver. onMessageReceived reads the payload map and picks a PushInfo
 * constructor by the "type" key ("1" to "8"). Only while the SharePreferenceData main-page flag is
 * set does it pass the result to sendPushNotification. That method sends the result as a
 * serialized extra named "NOTI". Notification payloads are only logged.
 */
package com.obsatix.comfortaust.Gcm;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obsatix.comfortaust.NotificationBroadcastReceiver;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.CancellationException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Sends the PushInfo to NotificationBroadcastReceiver through an explicit intent with action
     * ACTION_VIEW. The receiver finds it under the extra key "NOTI", so both sides must use that
     * key. PushInfo has to be Serializable for putSerializable to accept it.
     */
    public  void sendPushNotification(PushInfo pushInfo){
        Intent intent ;
        intent = new Intent(MyFirebaseMessagingService.this, NotificationBroadcastReceiver.class);
        Bundle bundle =new Bundle();
        bundle.putSerializable("NOTI",pushInfo);
        intent.putExtras(bundle);
        intent.setAction(Intent.ACTION_VIEW);
        sendBroadcast(intent);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent for this
        // receiver has its extras replaced by this push.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.i("yxtb","received push");
        Log.i("yxtb","received push sss " +remoteMessage.getData());

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            Map<String, String> params;
            PushInfo pushInfo=null;

            try {
                params = remoteMessage.getData();

                if (params!=null) {
                    // The "type" value selects the layout of the payload, and a missing type skips
                    // both parsing and broadcasting. For any type outside "1" to "8", pushInfo
                    // stays null and is still passed on when the main-page flag is set.
                    String type = params.get("type");
                    if (type!=null) {
                        if (type.equals("1")) {
                            // In every branch, the "alert" key fills the PushInfo text and the
                            // "sound" key fills its title argument.
                            String text = params.get("alert");
                            String title = params.get("sound");
                            String cont_available = params.get("content-available");
                            String ref_id = params.get("refId");
                            // Type 1 carries a refId, and the unused slots get a single space
                            // rather than null.
                            pushInfo = new PushInfo(type, text, title, cont_available, " ", ref_id, " ", " ");

                        } else if (type.equals("2")) {

                            String text = params.get("alert");
                            String title = params.get("sound");
                            String alert2 = params.get("alert2");
                            // Type 2 turns each encoded "%26" back into "&". A missing "alert"
                            // throws a NullPointerException here, which the generic catch below
                            // absorbs, so nothing is broadcast.
                            text = text.replaceAll("%26", "&");
                            String cont_available = params.get("content-available");
                            String ref_id = params.get("refId");
                            String status=params.get("promptToChangeVehicle");
                            String finalFare=params.get("carFare");
                            String fareCalculationTime=params.get("fareCalculationTime");

                            // Type 2 is the only branch using the twelve-argument constructor. It
                            // adds the vehicle-change prompt, a second alert, the car fare and the
                            // fare calculation time.
                            pushInfo = new PushInfo(type, text, title, cont_available, " ", ref_id, " ", " ",status,alert2,finalFare,fareCalculationTime);



                        } else if (type.equals("3")) {
                            String text = params.get("alert");
                            String title = params.get("sound");
                            String cont_available = params.get("content-available");

                            // Type 3 carries neither an id nor a refId, so both slots get a single
                            // space.
                            pushInfo = new PushInfo(type, text, title, cont_available, " ", " ", " ", " ");


                        } else if (type.equals("4")) {
                            String text = params.get("alert");
                            String title = params.get("sound");
                            String cont_available = params.get("content-available");
                            String ref_id = params.get("refId");

                            String survey_type = params.get("surveyType");
                            String survey_id = params.get("surveyid");
                            // Type 4 puts the survey type and survey id in the last two slots.
                            pushInfo = new PushInfo(type, text, title, cont_available, " ", ref_id, survey_type, survey_id);

                        } else if (type.equals("5")) {
                            String text = params.get("alert");
                            String title = params.get("sound");
                            String cont_available = params.get("content-available");
                            String id = params.get("id");
                            // Types 5 and 6 build the same PushInfo, placing the "id" key in the
                            // fifth slot instead of a refId.
                            pushInfo = new PushInfo(type, text, title, cont_available, id, " ", " ", " ");

                        } else if (type.equals("6")) {

                            String text = params.get("alert");
                            String title = params.get("sound");
                            String cont_available = params.get("content-available");
                            String id = params.get("id");
                            pushInfo = new PushInfo(type, text, title, cont_available, id, " ", " ", " ");

                        } else if (type.equals("7")) {

                            String text = params.get("alert");
                            String title = params.get("sound");
                            String cont_available = params.get("content-available");

                            String ref_id = params.get("refId");
                            pushInfo = new PushInfo(type, text, title, cont_available, " ", ref_id, " ", " ");

                        } else if (type.equals("8")) {

                            String text = params.get("alert");
                            String title = params.get("sound");
                            String cont_available = params.get("content-available");
                            String ref_id = params.get("refId");
                            // Type 8 passes two AddressLocation objects created with the
                            // no-argument constructor, so no address data comes from the payload.
                            AddressLocation a1 =new AddressLocation();
                            AddressLocation a2=new AddressLocation();

                            pushInfo = new PushInfo(type, text, title,a1,a2);

                        }


                        // The broadcast happens only while getMainPage returns true; otherwise the
                        // parsed message is dropped.
                        if (SharePreferenceData.getMainPage(this)) {
                            sendPushNotification(pushInfo);
                        }


                    }
                }


            }
            catch (CancellationException clx){

            }
            catch (Exception ex){

            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Notification payloads are only logged and never reach sendPushNotification.
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }
    }

}
