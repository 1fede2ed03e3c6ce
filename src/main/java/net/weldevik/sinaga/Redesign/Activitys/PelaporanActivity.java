/*
 * Lists the user's reports and lets the user file a new one with a title. onCreate chooses the
 * read and add endpoints by group, puts the key and userID in params and calls loadData, which
 * posts them, builds PelaporanItem rows, and switches between the list, the no_data layout and the
 * error layout. The floating button opens a dialog whose save button runs onSimpanClick; after
 * validation, saveData posts the title. On success it resets dataPelaporan and params and reloads,
 * so params and the list are shared state that each step replaces before the next request.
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
import net.weldevik.sinaga.Redesign.Adapters.ListPelaporanAdapter;
import net.weldevik.sinaga.Redesign.PelaporanItem;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class PelaporanActivity extends AppCompatActivity {
    /**
     * URL and URL_ADD are chosen once in onCreate, where any group other than "penyedia" selects
     * the PENCARI endpoints.
     */
    private String    TAG = "pelaporan_test",
                      GROUP,USER_ID,
                      URL,
                      URL_ADD;

    private RecyclerView rv;
    private LinearLayout no_data;
    private LinearLayout error_layout;
    private FloatingActionButton fab;
    private EditText judul;
    /**
     * Title typed in the dialog; onSimpanClick sets it and saveData sends it as "judul".
     */
    private String perihal;
    /**
     * loadData appends to this list; saveData swaps in a new list before reloading so rows are not
     * listed twice.
     */
    private ArrayList<PelaporanItem> dataPelaporan = new ArrayList<>();

    private ListPelaporanAdapter adapter;
    private Map<String,String> params;
    private AlertDialog ad;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelaporan);
        setTitle("Pelaporan");

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getSharedPreferences(Config.PREF_NAME,MODE_PRIVATE);
        USER_ID = pref.getString("id_user",null);
        GROUP = pref.getString("group_sibaja","");

        URL = GROUP.equals("penyedia") ? Config.READ_PELAPORAN_PENYEDIA : Config.READ_PELAPORAN_PENCARI;
        URL_ADD = GROUP.equals("penyedia") ? Config.ADD_PELAPORAN_PENYEDIA : Config.ADD_PELAPORAN_PENCARI;

        rv = (RecyclerView) findViewById(R.id.rv_pelaporan);
        rv.setLayoutManager(new LinearLayoutManager(this));

        params = new Hashtable<>();

        params.put("key", Config.KEY);
        params.put("userID",USER_ID);

        // Response callbacks run after onCreate returns, by which time no_data and error_layout
        // below have been assigned.
        loadData();

        no_data = (LinearLayout) findViewById(R.id.no_data);
        error_layout = (LinearLayout) findViewById(R.id.error);

        fab = (FloatingActionButton) findViewById(R.id.fab_pelaporan);

        fab.setOnClickListener(open_dialog);

    }

    View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PelaporanActivity.this);

            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.popup_add_pelaporan, null);

            // Rebound every time the dialog opens, so onSimpanClick always reads the field of the
            // current dialog.
            judul = (EditText) dialogView.findViewById(R.id.judul_pelaporan);

            // Null listeners here; the positive button gets its own listener in onShow, because a
            // builder listener would close the dialog on every click.
            dialogBuilder.setView(dialogView).setTitle("Pelaporan").setPositiveButton("simpan",null)
                    .setNegativeButton("batal", null);

            ad = dialogBuilder.create();

            // the positive button is bound after showing so that a failed validation keeps the dialog open
            ad.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    Button positiveButton = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onSimpanClick();
                        }
                    });
                }
            });
            ad.show();
        }
    };

    public void onSimpanClick(){
        Boolean isValid = true;

        perihal = judul.getText().toString();

        // Catches only an empty field; a title of spaces passes and is sent.
        if(TextUtils.isEmpty(perihal)){
            judul.setError("Perihal tidak boleh kosong");
            isValid =  false;
        }

        if(isValid){
            saveData();
        }
    }

    public void saveData(){
        // A new table holding the title replaces params for this request only.
        params = new Hashtable<>();

        params.put("key", Config.KEY);
        params.put("userID",USER_ID);

        params.put("judul", perihal);

        Log.i(TAG,"save data");

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, URL_ADD, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Boolean error = true;
                        // Stays "null" when the response has no string "error_msg", and that text
                        // is what the toast then shows.
                        String msg = "null";
                        try {
                            error = (Boolean) response.get("error");
                            msg = (String) response.get("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The dialog is closed and the list reloaded only on success; otherwise
                        // the dialog stays open with the typed title.
                        if(error == false){
                            dataPelaporan = new ArrayList<>();

                            // Rebuilt without "judul" because loadData posts whatever params
                            // holds.
                            params = new Hashtable<>();

                            params.put("key", Config.KEY);
                            params.put("userID",USER_ID);

                            ad.cancel();
                            loadData();
                        }

                        // Shown on success and failure alike, so the server's message reaches the
                        // user in both cases.
                        Toast.makeText(PelaporanActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged; the dialog stays open and no toast is
                        // shown.
                        Log.i(TAG,"Something Wrong");
                    }
                }
        );

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest);
    }

    public void loadData(){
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
			    loading.dismiss();
                        }

                        // A missing or non-Boolean "error" leaves this true, which shows the
                        // no-data view.
                        if(error){
                            Log.i(TAG,"no data");
                            loading.dismiss();
                            no_data.setVisibility(View.VISIBLE);
                            error_layout.setVisibility(View.GONE);

                        }else{
                            Log.i(TAG,"damn");

                            JSONArray jsonArray;
                            try{
                                jsonArray = response.getJSONArray("query");
                            }catch(Exception e){
                                e.printStackTrace();
				loading.dismiss();
                                jsonArray = null;
                            }

                            if(jsonArray != null && jsonArray.length() > 0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String id = obj.getString("laporanID");
                                        String judul = obj.getString("judul");

                                        // Every row uses the fixed values "2" and "Admin"; only
                                        // the id and title come from the server.
                                        dataPelaporan.add(new PelaporanItem(id,"2","Admin",judul));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loading.dismiss();
                                    }

                                }

                                // A new adapter is set on every load that returns rows, so until
                                // the first such load the list has no adapter.
                                adapter = new ListPelaporanAdapter(PelaporanActivity.this,dataPelaporan);
                                rv.setAdapter(adapter);

                                loading.dismiss();

                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);
                            }
                            else{
                                Log.i(TAG,"Gagal Load");
                                loading.dismiss();
                                no_data.setVisibility(View.VISIBLE);
                                error_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        loading.dismiss();
                        // A network failure shows the error layout and hides the no-data layout,
                        // the reverse of the empty-result case.
                        no_data.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                    }
                }
        );

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item counts as handled, but only the home button closes the screen.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }
}
