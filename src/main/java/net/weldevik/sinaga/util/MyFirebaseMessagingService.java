package net.weldevik.sinaga.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONObject;

/**
 * Push messages: shows each one as a notification unless the "on_notif" setting is off, and hands it
 * to an open MessageActivity ("pushNotification"). A new token is stored as "regId", sent to the
 * server with the user id, and announced ("registrationComplete").
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String TAG = "firebase_service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : getString(R.string.app_name);
        String message = notification != null ? notification.getBody() : remoteMessage.getData().get("message");

        if (getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE).getBoolean("on_notif", true)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("pesan", "Pesan", NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(Config.NOTIFICATION_ID, new NotificationCompat.Builder(this, "pesan")
                    .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(message)
                    .setAutoCancel(true).build());
        }

        Intent pushNotification = new Intent(Config.PUSH_NOTIFICATION);
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }

    @Override
    public void onNewToken(String token) {
        SharedPreferences pref = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE);
        pref.edit().putString("regId", token).commit();

        // Before the first login there is no user to send it for.
        if (pref.getString("id_user", null) != null) {
            Map<String, String> params = new Hashtable<>();
            params.put("key", Config.KEY);
            params.put("userID", pref.getString("id_user", null));
            params.put("token", token);
            ReqQ.getInstance(getApplicationContext()).addToRequestQueue(new CustomRequest(Request.Method.POST, Config.REGIS_TOKEN, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i(TAG, response.toString());
                        }
                    }, null));
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Config.REGISTRATION_COMPLETE));
    }
}
