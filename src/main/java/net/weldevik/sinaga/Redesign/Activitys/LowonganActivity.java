/*
 * Lists the job vacancies belonging to the stored user, with search by title and an optional
 * status filter. onResume reloads the unfiltered list each time the screen becomes visible. The
 * search button reloads using the title and spinner values instead. Both paths reset dataLowongan
 * and params before calling loadData. loadData posts params to READ_LOWONGAN, appends the parsed
 * items to dataLowongan, installs a new adapter and switches between the list, the no-data layout
 * and the error layout. The floating button opens AddLowonganActivity.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.LowonganItemAdapter;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.LowonganItem;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class LowonganActivity extends AppCompatActivity {
    private SharedPreferences setting;
    /**
     * Falls back to the literal string "null" when no id was saved, and is sent to the server in
     * that form.
     */
    private String USER_ID;
    private RecyclerView rv;
    /**
     * loadData only appends to this list, so callers replace it before each load to avoid mixing
     * old and new results.
     */
    private ArrayList<LowonganItem> dataLowongan;
    //FAB
    private FloatingActionButton fab;

    private ImageButton btn_src;
    private Spinner filter_status;
    private EditText src_judul;

    private ProgressDialog loading;
    private Map<String,String> params;

    private LinearLayout no_data,error_layout;
    private String TAG = "lowongan_test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lowongan);
        setTitle("Lowongan");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setting = getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        USER_ID = setting.getString("id_user", "null");

        SharedPreferences.Editor editor = setting.edit();
        // Resets "v_from" to the string "null" every time this screen is created.
        editor.putString("v_from", "null");
        editor.commit();

        rv = (RecyclerView) findViewById(R.id.rv_list_lowongan);
        rv.setLayoutManager(new LinearLayoutManager(this));
        no_data = (LinearLayout) findViewById(R.id.no_data);
        error_layout = (LinearLayout) findViewById(R.id.error);

        filter_status = (Spinner)findViewById(R.id.spinner_l_status);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.status_l_array,android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_status.setAdapter(adapter2);

        src_judul = (EditText) findViewById(R.id.e_judul_lowonganpenyedia);
        btn_src = (ImageButton) findViewById(R.id.btn_src_lowonganpenyedia);
        btn_src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String judul = src_judul.getText().toString();
                // Position 0 of the spinner means no status filter. Other positions are shifted
                // down by one before sending, so position 2 sends status "1".
                int status = filter_status.getSelectedItemPosition();

                // A fresh list and fresh params mean a search replaces the shown results instead
                // of adding to them, and a status filter from an earlier search is dropped.
                dataLowongan = new ArrayList<LowonganItem>();
                params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("judul",judul);
                if(status>0){
                    status--;
                    params.put("status",String.valueOf(status));
                    Log.e(TAG,"status ="+status);
                }
                loadData();
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab_lowongan_penyedia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = setting.edit();
                // Sets the stored id_lowonganpenyedia to the string "null" before
                // AddLowonganActivity opens.
                editor.putString("id_lowonganpenyedia","null");
                editor.commit();
                Intent intent = new Intent(LowonganActivity.this, AddLowonganActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        // This runs after onCreate and on every return to this screen, for example back from
        // AddLowonganActivity. It always loads without title or status, even if the search fields
        // still hold text.
        dataLowongan = new ArrayList<LowonganItem>();
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        loadData();
        super.onResume();
    }

    public void loadData(){
        // A new dialog is shown for each load. Every branch of both listeners dismisses it.
        loading = ProgressDialog.show(LowonganActivity.this,"Loading","Harap Tunggu...",false);

        CustomRequest read_lowongan = new CustomRequest(Request.Method.POST,
                Config.READ_LOWONGAN,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts as true, so a missing or non-boolean "error" field is treated as
                        // no data.
                        Boolean error = true;

                        try {
                            error = (Boolean)response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (error){
                            Log.i(TAG, "no data");
                            LowonganItemAdapter adapter = new LowonganItemAdapter(LowonganActivity.this,dataLowongan);
                            rv.setAdapter(adapter);
                            loading.dismiss();
                            no_data.setVisibility(View.VISIBLE);
                            error_layout.setVisibility(View.GONE);
                        }else {
                            Log.i(TAG, "damn");
                            // Starts empty, so a missing "query" array falls through to the
                            // no-data branch below.
                            JSONArray lowongans = new JSONArray();
                            try {
                                lowongans = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (lowongans.length()>0){
                                for (int i = 0; i < lowongans.length(); i++) {
                                    // A row that fails to parse is skipped and the loop goes on
                                    // with the next one. Layout visibility is set again after the
                                    // loop.
                                    try {
                                        JSONObject lwgn = lowongans.getJSONObject(i);
                                        String id = lwgn.get("lowonganID").toString();
                                        String judul = lwgn.get("judul_lowongan").toString();
                                        String tgl = lwgn.get("tgl").toString();
                                        String status = lwgn.get("status").toString();
                                        Log.i("lowongan_test", judul);
                                        // Only id, title, date and status come from the response.
                                        // The two middle fields are passed as empty strings.
                                        dataLowongan.add(new LowonganItem(id, judul, "", "", tgl, status));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loading.dismiss();
                                        no_data.setVisibility(View.GONE);
                                        error_layout.setVisibility(View.VISIBLE);
                                    }
                                }

                                // A new adapter is built for every load instead of updating the
                                // existing one.
                                LowonganItemAdapter adapter = new LowonganItemAdapter(LowonganActivity.this,dataLowongan);
                                rv.setAdapter(adapter);
                                loading.dismiss();
                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);
                            }else {
                                Log.i(TAG, "Gagal Load");
                                LowonganItemAdapter adapter = new LowonganItemAdapter(LowonganActivity.this,dataLowongan);
                                rv.setAdapter(adapter);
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
                        Log.i(TAG, "gagal load pak");
                        loading.dismiss();
                        // On a request failure the adapter is not replaced, so any list from an
                        // earlier load stays behind the error layout.
                        no_data.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                    }
                }
        );
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(read_lowongan);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's Up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                finish();
                break;
        }
        // Returns true for every menu item, so all selections count as handled here.
        return true;
    }
}
