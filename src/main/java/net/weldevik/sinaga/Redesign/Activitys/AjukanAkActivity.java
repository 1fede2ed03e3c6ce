/*
 * Drives a single submission button for the "Pengajuan AK1" screen. On creation it reads the
 * stored user id, builds one parameter map, and calls loadData, which asks Config.READ_AK for the
 * current state and sets the button's color, label and clickability from the reply. When the
 * button is clickable, a tap posts the same map to Config.PENGAJUAN_AK and locks the button if the
 * server reports success. Both requests go through the shared ReqQ queue, and their replies arrive
 * on Volley's listeners.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONObject;

public class AjukanAkActivity extends AppCompatActivity{
    private String USER_ID;
    private String TAG = "pengajuan_ak_test";
    private Map<String,String> params;
    private TextView t_info;
    private CardView c_info;
    private Button b_pengajuan;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajukan_ak);

        //show toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        //show button back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sp = getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        // If no user id is stored, the literal string "null" becomes USER_ID and is still sent as
        // userID.
        USER_ID = sp.getString("id_user","null");
        Log.i(TAG, "onViewCreated: "+USER_ID);

        //load data
        params = new Hashtable<String, String>();
        // params is built once here and shared by loadData and the ajukkan listener, so both
        // requests carry the same key and userID.
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);

        //set title
        setTitle("Pengajuan AK1");
        b_pengajuan = (Button) findViewById(R.id.ajukan_ak1);

        b_pengajuan.setOnClickListener(ajukkan);

        // loadData's progress dialog is not cancelable, so it covers the already-listening button
        // until the first reply or error dismisses it.
        loadData();
    }

    private View.OnClickListener ajukkan = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // is_error starts true, so a reply without a readable "error" field counts as a
            // failure. msg stays empty if "error_msg" is missing, and it is toasted in both
            // outcomes.
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.PENGAJUAN_AK, AjukanAkActivity.this.params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Boolean is_error=true;
                    String msg="";
                    try {
                        is_error = response.getBoolean("error");
                        msg = response.getString("error_msg");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    if(is_error){
                        Log.i(TAG,"Lol");
                    }else {
                        Log.i(TAG, "Damn");
                        b_pengajuan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        b_pengajuan.setText("Ak1 anda sedang diproses");
                        // Disabling the button after a successful submission keeps the request
                        // from being posted again from this screen.
                        b_pengajuan.setClickable(false);
                    }

                    Toast.makeText(AjukanAkActivity.this,msg, Toast.LENGTH_LONG).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure leaves the button untouched, so the user can tap again.
                    Toast.makeText(AjukanAkActivity.this,"Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "Error Coeg :v");
                }
            });
            ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest);
        }
    };

    public void loadData(){
        // The reply's "status" field alone decides the button. "0" gives a clickable
        // primary-colored button, and any other value turns it red, labels it with error_msg and
        // disables it. The error flag only adds a toast of msg; both branches then run the same
        // status handling and dismiss the dialog.
        loading = ProgressDialog.show(this, "Loading", "Harap Tunggu...", false);
        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, Config.READ_AK, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, Config.READ_AK);
                Boolean is_error = true;
                String msg = "";
                try{
                    is_error = response.getBoolean("error");
                    msg = response.getString("error_msg");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(is_error){
                    Toast.makeText(AjukanAkActivity.this,msg, Toast.LENGTH_SHORT).show();
                    try {
                        // If "status" is absent, getString throws, the button keeps its current
                        // state, and control still reaches the dismiss below.
                        if(response.getString("status").equals("0")){
                            b_pengajuan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            b_pengajuan.setText("ajukan ak-1");
                            b_pengajuan.setClickable(true);
                        }else{
                            b_pengajuan.setBackgroundColor(getResources().getColor(R.color.merah));
                            b_pengajuan.setText(response.getString("error_msg"));
                            b_pengajuan.setClickable(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    loading.dismiss();
                }else{
                    try {
                        if(response.getString("status").equals("0")){
                            b_pengajuan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            b_pengajuan.setText("ajukan ak-1");
                            b_pengajuan.setClickable(true);
                        }else{
                            b_pengajuan.setBackgroundColor(getResources().getColor(R.color.merah));
                            b_pengajuan.setText(response.getString("error_msg"));
                            b_pengajuan.setClickable(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AjukanAkActivity.this,"Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                // Dismissing here as well keeps the blocking dialog from staying up when the
                // request fails.
                loading.dismiss();
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The Up arrow closes this activity. true is returned for every item, handled or
                // not.
                finish();
                break;
        }
        return true;
    }
}
