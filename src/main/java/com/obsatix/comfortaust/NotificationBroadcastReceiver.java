/*
 * Handles ACTION_VIEW broadcasts that carry a serialized PushInfo under the "NOTI" extra and sends
 * each push one of two ways. When the stored background-running flag is set,
 * ComfortMainActivity.currentActivity and StatusFragment2.pushCallback are both non-null, and the
 * push type is 1, 2, 7 or 8, the push goes straight to that callback and a matching sound plays.
 * Any other push becomes a system notification. Tapping it opens PushActivity with the payload
 * under "Push". The notification id is kept in shared preferences between broadcasts and advances
 * on each notification.
 */
package com.obsatix.comfortaust;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obsatix.comfortaust.Fragment.StatusFragment2;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Returns the small-icon resource used by the notification builder below, chosen by the
     * running platform level rather than by anything in the push.
     */
    public int getNotificationIcon() {
        // Lollipop and later get a separate notification icon
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_white : R.drawable.ic_launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored; every read of the "NOTI" extra below
        // assumes it holds a PushInfo.
        if(intent.getAction().equals(Intent.ACTION_VIEW)){
            boolean bRunning = SharePreferenceData.getBgRunning(context);
        	Bundle oBundle = intent.getExtras();

            // In-app path: all three conditions must hold and the type must be 7, 8, 1 or 2; a
            // type such as 5, or any failed condition, falls through to the notification branch.
            if (bRunning && ComfortMainActivity.currentActivity != null && StatusFragment2.pushCallback != null &&
                    (((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("7") ||
                            ((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("8") ||
                            ((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("1") ||
                            ((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("2"))) {
                // The two trailing zeros are passed as the callback's request code and id.
                StatusFragment2.pushCallback.onPushResult(((PushInfo)oBundle.getSerializable("NOTI")), 0, 0);

                if (((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("1") ||
                        ((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("7") ||
                        ((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("8")) {
                    // Types 1, 7 and 8 share the booking-update sound and type 2 gets the fare
                    // sound, so each type admitted above plays exactly one sound.
                    MediaPlayer mp = MediaPlayer.create(context.getApplicationContext(), R.raw.sound_booking_update);
                    // Each player releases itself when playback ends, since nothing keeps a
                    // reference to it after onReceive returns.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                } else if (((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("2")) {
                    MediaPlayer mp = MediaPlayer.create(context.getApplicationContext(), R.raw.sound_fare);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                }
            } else {

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent oIntent = new Intent(context, PushActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Push", (PushInfo) oBundle.getSerializable("NOTI"));
                oIntent.putExtras(bundle);
                PendingIntent pendingIntent;
                // Current rotating id, used as both the pending-intent request code and the
                // notification id for every type except 5.
                int nId = SharePreferenceData.getPushId(context);
                if(((PushInfo) oBundle.getSerializable("NOTI")).getPushType().equals("5")) {
                    // Type 5 always uses the fixed id 111 with FLAG_UPDATE_CURRENT, so a new
                    // type-5 push replaces the extras of the earlier pending intent and, through
                    // notify(111) below, the notification already shown.
                    pendingIntent = PendingIntent.getActivity(context, 111, oIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    // Other types get a request code per id, so their pending intents keep
                    // separate payloads; FLAG_ONE_SHOT lets each be sent only once.
                    pendingIntent = PendingIntent
                            .getActivity(context, nId, oIntent,
                                    PendingIntent.FLAG_ONE_SHOT);
                }
                // Types 1 and 2 point at their own sound resources; every other type uses the
                // device's default notification sound.
                Uri notificationSound;
                if(((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("1")) {
                    notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/R.raw.sound_booking_update");
                } else if(((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("2")) {
                    notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/R.raw.sound_fare");
                } else {
                    notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle("RIDE SERVICE")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(((PushInfo)oBundle.getSerializable("NOTI")).getMessage()))
                        .setColor(context.getResources().getColor(R.color.orange_text_color))
                        .setContentText(((PushInfo)oBundle.getSerializable("NOTI")).getMessage());

                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
                    mBuilder.setContentIntent(pendingIntent);
                }
                else {
                    mBuilder.setContentIntent(pendingIntent);
                }

                mBuilder.setSound(notificationSound);
                // The pattern alternates off and on durations in milliseconds: wait 100, vibrate
                // 250, pause 100, vibrate 500.
                mBuilder.setVibrate(new long[]{100, 250, 100, 500});

                // Removes the notification once the user taps it.
                mBuilder.setAutoCancel(true);

                // nId allows you to update the notification later on.
                if(((PushInfo)oBundle.getSerializable("NOTI")).getPushType().equals("5")) {
                    notificationManager.notify(111, mBuilder.build());
                } else {
                    notificationManager.notify(nId, mBuilder.build());
                }

                // Advance the id for the next broadcast and wrap it so the stored value never
                // exceeds 100, e.g. 100 becomes 101 and is reset to 1; this also runs for type 5,
                // even though that push used 111.
                nId = nId + 1;

                if (nId > 100) {
                    nId = 1;
                }
                SharePreferenceData.setPushId(context, nId);
            }
        }
    }

}
