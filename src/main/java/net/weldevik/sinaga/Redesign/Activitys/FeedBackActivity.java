/*
 * Shows the signed-in user's feedback list and lets them add new entries. onCreate reads the user
 * id and group from shared preferences, picks the read and add endpoints for that group, and loads
 * the list through loadData. The floating button opens a dialog whose save button goes through
 * onSimpanClick and then saveData. All requests share the params field, so saveData rebuilds it
 * before reloading. If either preference is missing, no view is wired up and nothing is fetched.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Adapters.ListFeedBackAdapter;
import net.weldevik.sinaga.Redesign.FeedBackItem;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the feedback list, the add dialog and the shared request parameters used by
 * both the load and save calls.
 */
public class FeedBackActivity extends AppCompatActivity {

    /**
     * Endpoints chosen once in onCreate from GROUP: URL is read by loadData and URL_ADD is posted
     * to by saveData.
     */
    private String URL,URL_ADD;
    private EditText judul_fb,isi_fb;
    private RecyclerView rv;
    private FloatingActionButton fab;
    private ArrayList<FeedBackItem> dataFeedback;
    /**
     * Body of the next POST. loadData sends whatever this holds, so every caller must leave only
     * key and userID in it before reloading.
     */
    private Map<String, String> params;
    private ProgressDialog loading;
    private AlertDialog ad;
    private String judul,isi,USER_ID,GROUP,TAG = "FEED_BACK_TAG";
    private LinearLayout no_data,error_layout;
    private ListFeedBackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Feed Back");

        SharedPreferences sharedPreferences = getSharedPreferences(Config.PREF_NAME,MODE_PRIVATE);
        // Either value may be null; the check below then skips all view setup, so the screen stays
        // empty.
        USER_ID = sharedPreferences.getString("id_user",null);
        GROUP = sharedPreferences.getString("group_sibaja",null);

        if(USER_ID != null && GROUP != null){

            // Only the exact group "penyedia" gets the provider endpoints. Any other non-null
            // value, such as "pencari", falls to the seeker pair.
            URL =  (GROUP.equals("penyedia"))?Config.READ_FEEDBACK_PENYEDIA:Config.READ_FEEDBACK_PENCARI;
            URL_ADD = (GROUP.equals("penyedia"))? Config.ADD_FEEDBACK_PENYEDIA:Config.ADD_FEEDBACK_PENCARI;

            rv = (RecyclerView) findViewById(R.id.rv_feedback);
            rv.setLayoutManager(new LinearLayoutManager(this));
            fab = (FloatingActionButton) findViewById(R.id.fab_feeback);
            fab.setOnClickListener(open_dialog);
            no_data = (LinearLayout) findViewById(R.id.no_data);
            error_layout = (LinearLayout) findViewById(R.id.error);
            dataFeedback = new ArrayList<>();
            params = new Hashtable<String, String>();
            params.put("key", Config.KEY);
            params.put("userID",USER_ID);
            // Runs last because its callbacks touch rv, no_data and error_layout, which must
            // already be bound.
            loadData();
        }

    }

    /**
     * Builds a new dialog and new EditText references on every tap, so judul_fb and isi_fb always
     * point at the dialog showing now.
     */
    View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.popup_add_feedback,null);
            judul_fb = (EditText) view.findViewById(R.id.judul_fb);
            isi_fb = (EditText) view.findViewById(R.id.isi_fb);
            builder.setView(view)
                    .setTitle("Feedback")
                    .setPositiveButton("simpan",null)
                    .setNegativeButton("batal",null);
            // Created before the listener is attached because the listener reads ad to reach its
            // positive button. That button only exists once the dialog is shown.
            ad = builder.create();
            ad.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Own click handler keeps the dialog open when the input is invalid
                    Button simpan = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    simpan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSimpanClick();
                        }
                    });
                }
            });
            ad.show();


        }
    };

    /**
     * Checks both fields before deciding, so an empty title and an empty body each get an error
     * mark in one tap. Nothing is sent unless both hold text.
     */
    public void onSimpanClick(){
        Boolean valid = true;
        judul = judul_fb.getText().toString();
        isi = isi_fb.getText().toString();

        if(TextUtils.isEmpty(judul)){
            valid = false;
            judul_fb.setError("Judul tidak boleh kosong");
        }
        if(TextUtils.isEmpty(isi)){
            valid = false;
            isi_fb.setError("Isi tidak boleh kosong");
        }

        if(valid){
            saveData();
        }
    }


    public void saveData(){
        // Replaces the shared params with the four fields the add endpoint needs. The success path
        // below restores the two-field set before reloading.
        params = new Hashtable<String, String>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);
        params.put("judul",judul);
        params.put("feed",isi);

        Log.i(TAG,"save data");
        CustomRequest simpan = new CustomRequest(Request.Method.POST, URL_ADD, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Defaults to failure. If "error" is missing or not a Boolean, the cast throws,
                // error stays true and the dialog stays open.
                Boolean error = true;
                // Stays the literal text "null" when the response lacks error_msg, and that is
                // what the toast then shows.
                String error_msg = "null";

                try{
                    error = (Boolean) response.get("error");
                    error_msg = (String) response.get("error_msg");
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // On success the list is emptied because loadData only appends, and params drops
                // judul and feed before the reload. Only then is the dialog closed.
                if(!error){
                    dataFeedback = new ArrayList<>();
                    params = new Hashtable<String, String>();
                    params.put("key",Config.KEY);
                    params.put("userID",USER_ID);
                    ad.cancel();
                    loadData();
                }
                // Shown for both outcomes, so the server's message reaches the user whether or not
                // the save worked.
                Toast.makeText(FeedBackActivity.this,error_msg,Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged. The dialog stays open, so the user can
                // press save again.
                Log.i(TAG,"Something Wrong");
                error.printStackTrace();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(simpan);
    }

    public void loadData(){
        // Shown before queueing. Each path through both callbacks dismisses it.
        loading = ProgressDialog.show(this,"Loading","Harap Tunggu...",false);
        CustomRequest read = new CustomRequest(Request.Method.POST, URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Boolean error= true;

                try{
                    error = (Boolean) response.get("error");
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // A true or unreadable "error" flag is treated as no data: an adapter over the
                // current list is still set, so the view is bound, and the empty-state layout is
                // shown.
                if(error){
                    Log.i(TAG,"no data");
                    adapter = new ListFeedBackAdapter(FeedBackActivity.this,dataFeedback);
                    rv.setAdapter(adapter);
                    loading.dismiss();
                    no_data.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.GONE);
                }else{
                    Log.i(TAG,"damn");
                    // Starts empty so that a missing "query" array leads to the no-data branch
                    // below rather than a null dereference.
                    JSONArray jsonArray = new JSONArray();

                    try{
                        jsonArray = response.getJSONArray("query");
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    if(jsonArray.length() > 0){
                        for(int i=0;i<jsonArray.length();i++){
                            try{
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id_fb = object.get("feedID").toString();
                                String judul = object.get("judul").toString();
                                String isi = object.get("feed").toString();
                                Log.i("lowongan_test", judul);

                                // Appends to dataFeedback, which is why callers reset it before a
                                // reload. For example, an array of 3 valid objects adds 3 items.
                                dataFeedback.add(new FeedBackItem(id_fb,judul,isi));
                            }catch (Exception ex){
                                ex.printStackTrace();
                                loading.dismiss();
                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.VISIBLE);
                            }
                        }

                        // A fresh adapter over the whole list is set after every successful load
                        // instead of notifying the old one.
                        adapter = new ListFeedBackAdapter(FeedBackActivity.this,dataFeedback);
                        rv.setAdapter(adapter);
                        loading.dismiss();
                        no_data.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);
                    }else{
                        Log.i(TAG,"Gagal Load");
                        loading.dismiss();
                        no_data.setVisibility(View.VISIBLE);
                        error_layout.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"gagal load pak");
                loading.dismiss();
                no_data.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(read);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow closes this screen. Every item, handled or not, reports true
            // as consumed.
            case android.R.id.home:
                this.finish();
        }
        return true;
    }
}
