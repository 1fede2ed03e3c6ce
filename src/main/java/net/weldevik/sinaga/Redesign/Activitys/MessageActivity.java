/*
 * Shows one chat thread fetched from the server and lets the user add messages to it. onCreate
 * reads the user, the other party and the chat mode from shared preferences, picks the read and
 * add endpoints, builds the request parameters and calls loadData, which posts them and fills
 * dataMessage. sendMessage posts the typed text and appends it locally only once the server
 * reports success. A local broadcast receiver, registered in onResume and removed in onPause,
 * appends pushed messages. The load, send and push paths all share dataMessage, adapter and
 * LastChatId, and LastChatId must track the list size because appends use it as the insert
 * position.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Adapters.ListMessageAdapter;
import net.weldevik.sinaga.Redesign.MessageItem;
import net.weldevik.sinaga.ReqQ;
import net.weldevik.sinaga.util.NotificationUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity {

    /**
     * List handed to the adapter; it is changed in place and never replaced, so notify calls on
     * the adapter see every append.
     */
    private ArrayList<MessageItem> dataMessage = new ArrayList<>();
    /**
     * Next adapter position for an appended message, and also the id of locally appended items.
     * After a load it equals the number of rows listed, and every append increments it. For
     * example, 5 loaded rows followed by two sends give positions and ids 5 and 6.
     */
    private Integer LastChatId = 0;
    private RecyclerView rv;

    private ListMessageAdapter adapter;
    private String TAG = "message_activity";
    /**
     * Filled in onCreate from preferences; URL and URL_ADD stay null when the preference check
     * fails.
     */
    private String GROUP,
                    USER_ID,
                    FROM_ID,
                    FROM,
                    CHAT_FLAG,
                    LAPORAN_ID,
                    URL,
                    URL_ADD;

    private ProgressDialog loading;
    private SharedPreferences pref;
    /**
     * Holds the parameters of the last built request; onCreate's version is used by loadData and
     * is replaced by sendMessage.
     */
    private Map<String,String> params;
    private EditText msg_send;
    private ImageButton send_button;



    //firebase

    private BroadcastReceiver mRegistrationBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(Config.PREF_NAME,MODE_PRIVATE);

        // The empty default keeps the equals calls below from failing, and any value other than
        // "penyedia" selects the PENCARI endpoints.
        GROUP = pref.getString("group_sibaja","");
        USER_ID =  pref.getString("id_user",null);
        FROM_ID =  pref.getString("fromID",null);
        FROM =  pref.getString("fromWho",null);
        CHAT_FLAG = pref.getString("chat_flag",null);
        // Normalised to "" because a Hashtable rejects null values, and this value goes into
        // params for report chats.
        LAPORAN_ID = pref.getString("laporanID",null) != null ? pref.getString("laporanID",null) : "";

        // If any required preference is missing, only a toast appears and all setup below is
        // skipped, so no load runs and rv, adapter and the receiver stay null.
        if(USER_ID == null || FROM_ID == null || FROM == null || CHAT_FLAG == null ){
            Toast.makeText(this, "Terjadi Kesalahan", Toast.LENGTH_SHORT).show();
        }else{
            setTitle(FROM);

            // The "pelaporan" flag selects the report-thread endpoints; every other flag uses the
            // direct-chat endpoints.
            if(CHAT_FLAG.equals("pelaporan")){
                URL = GROUP.equals("penyedia") ? Config.READ_CHAT_PELAPORAN_PENYEDIA : Config.READ_CHAT_PELAPORAN_PENCARI;
                URL_ADD = GROUP.equals("penyedia") ? Config.ADD_CHAT_PELAPORAN_PENYEDIA : Config.ADD_CHAT_PELAPORAN_PENCARI;
            }else{
                URL = GROUP.equals("penyedia") ? Config.READ_CHAT_PENYEDIA : Config.READ_CHAT_PENCARI;
                URL_ADD = GROUP.equals("penyedia") ? Config.ADD_CHAT_PENYEDIA : Config.ADD_CHAT_PENCARI;
            }

            rv = (RecyclerView) findViewById(R.id.rv_message);
            rv.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ListMessageAdapter(this,dataMessage);
            rv.setAdapter(adapter);

            params = new Hashtable<String, String>();

            // A report thread is identified by laporanID, a direct chat by the "to" party; both
            // carry the key and userID.
            if(CHAT_FLAG.equals("pelaporan")){
                params.put("key", Config.KEY);
                params.put("laporanID", LAPORAN_ID);
                params.put("userID", USER_ID);
            }else{
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("to",FROM_ID);
            }

            // Must come after params is built, because loadData posts whatever params holds.
            loadData();

            msg_send = (EditText) findViewById(R.id.msg);
            send_button = (ImageButton) findViewById(R.id.send_btn);

            send_button.setOnClickListener(save_data);



            // FIREBASE

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // One receiver serves both actions; onResume registers it under a filter for
                    // each.
                    if (intent.getAction().equals("registrationComplete")) {

                        // FCM successfully registered
                        // now subscribe to the app wide topic to receive notifications
                        FirebaseMessaging.getInstance().subscribeToTopic("global1");

                        displayFirebaseRegId();

                    } else if (intent.getAction().equals("pushNotification")) {
                        // new push notification is received

                        String message = intent.getStringExtra("message");

                        Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                        // Pushed text is shown as sent by the other party and uses LastChatId both
                        // as its id and as its insert position.
                        dataMessage.add(new MessageItem(String.valueOf(LastChatId),FROM,message));
                        adapter.notifyItemInserted(LastChatId);
                        // Scrolls toward the count, one past the last index, to bring the newest
                        // item into view.
                        rv.smoothScrollToPosition(adapter.getItemCount());
                        LastChatId += 1;

                    }
                }
            };


        }

    }


    // FIREBASE

    private void displayFirebaseRegId() {
        // Reads regId from the same preferences file and only logs it.
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);
    }

    /**
     * The same receiver is registered under two filters, so the single unregister in onPause
     * removes both, and messages are received only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    // END FIREBASE

    View.OnClickListener save_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only an exactly empty field is ignored, so whitespace-only text is still sent.
            if(!msg_send.getText().toString().equals("")){
                sendMessage();
            }
        }
    };

    public void sendMessage(){
        // Captured as final so the success callback appends the text that was actually sent, even
        // if the field changes while the request is in flight.
        final String sended_msg = msg_send.getText().toString();

        // A fresh table replaces the field; report chats send laporanID, direct chats send "to",
        // and both send the text as "pesan".
        params = new Hashtable<>();

        if(CHAT_FLAG.equals("pelaporan")){
            params.put("key", Config.KEY);
            params.put("laporanID", LAPORAN_ID);
            params.put("userID", USER_ID);
            params.put("pesan",sended_msg);
        }else{
            params.put("key", Config.KEY);
            params.put("pesan",sended_msg);
            params.put("to",FROM_ID);
            params.put("userID", USER_ID);
        }

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, URL_ADD, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts as true, so a response without a Boolean "error" is treated as a
                        // failed send.
                        Boolean error = true;

                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(error){
                            Log.i(TAG,"no data");
                            Toast.makeText(MessageActivity.this, "Gagal mengirim pesan", Toast.LENGTH_SHORT).show();

                        }else{
                            // An empty sender marks the user's own message, in the same way
                            // loadData marks rows written by this user.
                            dataMessage.add(new MessageItem(String.valueOf(LastChatId),"",sended_msg));
                            adapter.notifyItemInserted(LastChatId);
                            rv.smoothScrollToPosition(adapter.getItemCount());
                            // The field is cleared only on success, so after a failure the text
                            // stays there to retry.
                            msg_send.setText("");
                            LastChatId += 1;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(MessageActivity.this, "Gagal mengirim pesan", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Queued on the shared ReqQ instance; one of the two callbacks above runs when the request
        // completes.
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest);

    }

    public void loadData(){
        // Every outcome path below calls dismiss on this dialog.
        loading = ProgressDialog.show(this, "Loading", "Harap Tunggu...", false);

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Boolean error = true;

                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(error){
                            Log.i(TAG,"no data");
                            loading.dismiss();
                            Toast.makeText(MessageActivity.this, "Tidak Ada Data Pesan", Toast.LENGTH_LONG).show();

                        }else{
                            Log.i(TAG,"damn");

                            JSONArray jsonArray;
                            try{
                                // Rows are expected under "query"; a missing or malformed array
                                // takes the "Tidak ada data" branch below.
                                jsonArray = response.getJSONArray("query");
                            }catch(Exception e){
                                e.printStackTrace();
                                jsonArray = null;
                            }

                            if(jsonArray != null && jsonArray.length() > 0){
                                // Set to the number of rows received. A row that fails to parse
                                // below is not listed and takes itself off again.
                                LastChatId = jsonArray.length();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);

                                        // The row id key depends on the chat mode.
                                        String chatId = obj.getString(CHAT_FLAG.equals("pelaporan") ? "laporan_detID" : "pesanID");
                                        String pesan = obj.getString("pesan");
                                        // in report chats the sender "2" is the other side, otherwise anyone but this user is
                                        String sender = CHAT_FLAG.equals("pelaporan") ? (obj.getString("from").equals("2") ? FROM : "") : (obj.getString("from").equals(USER_ID) ? "" : FROM);

                                        // For example, with USER_ID "7" in a direct chat, a row
                                        // from "7" gets sender "" and a row from "9" gets FROM.
                                        dataMessage.add(new MessageItem(chatId,sender,pesan));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LastChatId -= 1;
                                        loading.dismiss();
                                    }

                                }

                                // A single full refresh covers all rows appended in the loop.
                                adapter.notifyDataSetChanged();
                                rv.smoothScrollToPosition(adapter.getItemCount());
                                loading.dismiss();
                            }
                            else{
                                Log.i(TAG,"Gagal Load");
                                Toast.makeText(MessageActivity.this, "Tidak ada data", Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves the list unchanged and only shows a connection
                        // toast.
                        loading.dismiss();
                        Toast.makeText(MessageActivity.this, "Cek koneksi anda", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                }
        );

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest);
    }


    /**
     * Returns true for every item, so all menu selections count as handled, but only the home
     * button closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }

}
