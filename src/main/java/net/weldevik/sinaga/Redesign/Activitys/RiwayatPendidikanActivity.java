/*
 * Shows the user's education history as a list filtered by level and, for users whose group is
 * "pencari", lets them add an entry through a dialog. Choosing a filter position rebuilds params
 * and calls loadData. loadData POSTs to the read endpoint through the ReqQ queue and rebuilds the
 * RecyclerView adapter from the JSON "query" array. The add button opens a dialog whose save
 * button runs onSimpanClick, which validates the fields and calls saveData. A successful save
 * closes the dialog, resets params to key and userID only, and reloads. The params field and the
 * dataPendidikan list are shared by all these paths, so each replaces them before loading.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import net.weldevik.sinaga.ReqQ;
import net.weldevik.sinaga.RiwayatPendidikan;
import net.weldevik.sinaga.RiwayatPendidikanAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiwayatPendidikanActivity extends AppCompatActivity {
    private LinearLayout error_layout;
    private LinearLayout no_data;
    private RecyclerView rv;
    private Spinner filter_status;
    /**
     * Request body for whichever call runs next. onItemSelected, saveData and the save callback
     * each replace it, and onResume treats null as meaning no load has happened yet.
     */
    private Map<String, String> params;
    /**
     * Rows of the current load. It is replaced with a new empty list before each load and loadData
     * appends into it, so loading without replacing it first would repeat rows.
     */
    private ArrayList<RiwayatPendidikan> dataPendidikan = new ArrayList<>();
    private Boolean loadnow = false;
    /**
     * Progress dialog of the most recent request. Each request overwrites it, and the callbacks
     * dismiss whatever dialog the field holds when they run.
     */
    private ProgressDialog loading;
    private String USER_ID;
    /**
     * Both default to the string "null" when the preference is missing. With GROUP "null" the add
     * button is hidden and USER_ID is read from "id_pencari".
     */
    private String GROUP;
    private FloatingActionButton fab;
    /////////////////////////////////////////////////////////////////////////////////////////
    // ADD riwayat = RPE
    /////////////////////////////////////////////////////////////////////////////////////////
    private PopupWindow pw;
    DialogFragment addDialog;
    /**
     * Values read from the add dialog by onSimpanClick and sent by saveData.
     */
    private String institusi;
    private String tahun;
    private String nilai;
    private String tingkat;
    private String lama;
    /**
     * The add dialog, kept so the show listener can reach its button and the save callback can
     * close it.
     */
    private AlertDialog ad;
    /**
     * Views of the add dialog, bound again each time it opens.
     */
    private EditText e_institusi;
    private EditText e_nilai;
    private EditText e_tahun;
    private Spinner s_tingkat;
    private Spinner s_lama;
    private Button b_batal_rpendidikan;
    private Button b_simpan_rpendidikan;
    private EditText e_institusi_rpendidikan;
    private EditText e_nilai_rpendidikan;
    private EditText e_tahun_rpendidikan;
    private Spinner s_lama_rpendidikan;
    private Spinner s_tingkat_rpendidikan;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_pendidikan);
        setTitle("Riwayat Pendidikan");

        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        /////////////////////////////////////////////////// GET PARAM ///////////////////////////////////////////////////////////////////
        SharedPreferences pref = getSharedPreferences("PREF_SIBAJA", MODE_PRIVATE);
        GROUP = pref.getString("group_sibaja", "null");
        // Users in the "pencari" group read their own "id_user"; any other group reads
        // "id_pencari", and the list loads for that id.
        USER_ID = pref.getString(GROUP.equals("pencari") ? "id_user" : "id_pencari", "null");
        Log.i("riwayatp_test", "user_id"+USER_ID);


        rv = (RecyclerView) findViewById(R.id.rv_prof_riwayatpendidikan);
        // An adapter over the empty list is set so the RecyclerView has one before the first load;
        // each load later replaces it.
        RiwayatPendidikanAdapter adapter = new RiwayatPendidikanAdapter(RiwayatPendidikanActivity.this, dataPendidikan );
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(RiwayatPendidikanActivity.this));

        no_data = (LinearLayout) findViewById(R.id.no_data);
        error_layout = (LinearLayout) findViewById(R.id.error);

        ///////////////////////////////////////////////// Init Add Button /////////////////////////////////////////////
        fab = (FloatingActionButton) findViewById(R.id.fab_prof_riwayatpendidikan);
        // Only the "pencari" group sees the add button.
        fab.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE );
        fab.setOnClickListener(open_dialog);
        /////////////////////////////////////////////////// Init Spinner /////////////////////////////////////////////////////////////////////
        filter_status = (Spinner)findViewById(R.id.spinner_tingkat_prof);
        ArrayAdapter<CharSequence> adapter_spinner = ArrayAdapter.createFromResource(RiwayatPendidikanActivity.this,
                R.array.tp_f_array, android.R.layout.simple_spinner_item);
        adapter_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_status.setAdapter(adapter_spinner);
        ///////////////////////////////////////////////// Handle Changes /////////////////////////////////////////////////////////////////////
        filter_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A fresh list drops the rows of the last load, which loadData would otherwise
                // append to.
                dataPendidikan = new ArrayList<>();
                params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                if( position != 0){
                    params.put("tingkat", String.valueOf(position));
                }
                loadData();
            };

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });
    }

    public void loadData(){
        // The progress dialog cannot be cancelled by the user, so the callbacks must dismiss it;
        // every branch of both callbacks does.
        loading = ProgressDialog.show(this,"Loading","Harap Tunggu...", false);
        
        CustomRequest jsonreq = new CustomRequest(Request.Method.POST, Config.READ_PENDIDIKAN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Defaults to true, so a response without a boolean "error" key is shown as no
                // data.
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(error){
                    Log.i("riwayatp_test", "no data");
                    RiwayatPendidikanAdapter adapter = new RiwayatPendidikanAdapter(RiwayatPendidikanActivity.this, dataPendidikan );
                    rv.setAdapter(adapter);
                    no_data.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.GONE);
                    loading.dismiss();
                }else{
                    Log.i("riwayatp_test","damn");

                    // An empty array stands in if "query" is missing, which leads to the no-data
                    // branch.
                    JSONArray query = new JSONArray();
                    try {
                        query = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if( query.length() > 0 ) {
                        // A row that throws is skipped and the rest are still added; the catch
                        // also dismisses the progress dialog at that point.
                        for (int i = 0; i < query.length(); i++) {
                            try {
                                JSONObject r = query.getJSONObject(i);
                                // Each field is read with get(...).toString(), so numbers arrive
                                // as their text, and a missing key throws and skips the row.
                                String pendidikanID = r.get("pendidikanID").toString();
                                String tingkat = r.get("tingkat").toString();
                                String lama = r.get("lama").toString();
                                String tingkat_text = r.get("tingkat_text").toString();
                                String institusi = r.get("institusi").toString();
                                String tahun = r.get("tahun").toString();
                                String lama_text = r.get("lama_text").toString();
                                String nilai = r.get("nilai").toString();

                                Log.i("riwayatp_test",tingkat_text);


                                dataPendidikan.add(new RiwayatPendidikan(pendidikanID,tingkat,lama,tingkat_text,institusi,tahun,lama_text,nilai));


                            } catch (Exception e) {
                                e.printStackTrace();
                                loading.dismiss();
                            }
                        }

                        // A new adapter over the list replaces the old one rather than notifying
                        // it of a change.
                        RiwayatPendidikanAdapter adapter = new RiwayatPendidikanAdapter(RiwayatPendidikanActivity.this, dataPendidikan );
                        rv.setAdapter(adapter);
                        loading.dismiss();
                        no_data.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);

                    }else{
                        // error is false but the array is empty: the screen shows what the error
                        // branch shows, plus a toast.
                        Log.i("riwayatp_test","Gagal Load");
                        RiwayatPendidikanAdapter adapter = new RiwayatPendidikanAdapter(RiwayatPendidikanActivity.this, dataPendidikan);
                        rv.setAdapter(adapter);
                        Toast.makeText(RiwayatPendidikanActivity.this,"Tidak Ada Data", Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                        no_data.setVisibility(View.VISIBLE);
                        error_layout.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the error layout replaces the no-data layout, and the list
                // keeps whatever adapter it had.
                Log.i("riwayatp_test","gagal load pak");
                Toast.makeText(RiwayatPendidikanActivity.this,"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                error_layout.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                loading.dismiss();

            }
        });

        // The request is added to the shared queue from ReqQ, which is given the application
        // context.
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsonreq);

    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // EVEN LISTENER BUKA Popup RPE
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialog = new AlertDialog.Builder( RiwayatPendidikanActivity.this );
            View view = getLayoutInflater().inflate(R.layout.popup_add_r_pendidikan, null);
            e_institusi = (EditText) view.findViewById(R.id.et_institut_rpendidikan);
            e_nilai = (EditText) view.findViewById(R.id.et_nilai_rpendidikan);
            e_tahun = (EditText) view.findViewById(R.id.et_tahun_rpendidikan);
            s_tingkat = (Spinner) view.findViewById(R.id.s_tingkat_rpendidikan);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(RiwayatPendidikanActivity.this,
                    R.array.tp_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s_tingkat.setAdapter(adapter);

            s_lama = (Spinner) view.findViewById(R.id.s_lama_rpendidikan);
            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(RiwayatPendidikanActivity.this,
                    R.array.lama_array, android.R.layout.simple_spinner_item);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s_lama.setAdapter(adapter2);

            dialog.setView(view)
                    .setTitle("Riwayat Pendidikan")

                    .setPositiveButton("simpan", null)
                    .setNegativeButton("batal", null);

            ad = dialog.create();
            ad.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    // getButton returns the button only after the dialog is shown, which is why
                    // this runs in the show listener.
                    Button b_simpan = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    b_simpan.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSimpanClick();
                        }
                    } );
                }
            });




            ad.show();

        }
    };

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // EVEN LISTENER SIMPAN POPUP
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void onSimpanClick(){
        Boolean isValid = true;

        ////////////////////////////// Ambil Data //////////////////////////////////////////////////////////
        institusi = e_institusi.getText().toString();
        // Spinner positions start at 0 and the codes sent start at 1: position 0 sends "1" and
        // position 2 sends "3".
        tingkat = String.valueOf(s_tingkat.getSelectedItemPosition()+1);
        tahun = e_tahun.getText().toString();
        nilai = e_nilai.getText().toString();
        lama = String.valueOf(s_lama.getSelectedItemPosition()+1);

        // All three checks run, so every empty field shows its error at once, not only the first
        // one.
        if(TextUtils.isEmpty(institusi)){
            isValid = false;
            e_institusi.setError("Nama Institusi tidak boleh kosong");
        }
        if(TextUtils.isEmpty(tahun)){
            isValid = false;
            e_tahun.setError("Tahun tidak boleh kosong");
        }
        if(TextUtils.isEmpty(nilai)){
            isValid = false;
            e_nilai.setError("Nilai tidak boleh kosong");
        }

        // Nothing is sent while a field is empty, and the dialog stays open with the errors shown.
        if(isValid){
            saveData();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // SAVE CHANGE RPE
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void saveData(){
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("institusi",institusi);
        params.put("tahun",tahun);
        params.put("nilai",nilai);
        // jenis is always "0" from this screen.
        params.put("jenis","0");
        params.put("tingkat",tingkat);
        params.put("lama",lama);

        loading = ProgressDialog.show(this,"Menyimpan","Harap Tunggu...", false);

        CustomRequest jsonreq = new CustomRequest(Request.Method.POST, Config.ADD_PENDIDIKAN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // error defaults to true and msg to "null". If "error" parses but "error_msg" is
                // missing, error keeps its parsed value and the toast shows "null".
                Boolean error = true;
                String msg = "null";
                try {
                    error = (Boolean) response.get("error");
                    msg = (String) response.get("error_msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.dismiss();
                }
                // On success the dialog closes and the list reloads with only key and userID,
                // which means no level filter, whatever the spinner shows.
                if(!error){
                    loading.dismiss();
                    /////////////////////// RESET PARAM /////////////////////////////////////////////
                    dataPendidikan = new ArrayList<>();
                    params = new Hashtable<String, String>();
                    params.put("key", Config.KEY);
                    params.put("userID", USER_ID);
                    ad.cancel();
                    loadData();
                }else{
                    loading.dismiss();
                }
                // The server message is shown as a toast on both success and failure.
                Toast.makeText(RiwayatPendidikanActivity.this,msg,Toast.LENGTH_LONG).show();


            }
        }, new Response.ErrorListener() {
            // On a network failure the progress dialog closes and a toast tells of it. The add
            // dialog stays open so the user can retry.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("riwayatp_test","Something Wrong");
                loading.dismiss();
                Toast.makeText(RiwayatPendidikanActivity.this,"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();

            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsonreq);




    }



    /**
     * Back from a detail that edited or deleted an entry: reloads the list at the level the spinner
     * shows. The first load is the spinner's first selection, which sets params, so there is
     * nothing to reload before it.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(params != null){
            filter_status.getOnItemSelectedListener().onItemSelected(filter_status, null, filter_status.getSelectedItemPosition(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        // Every menu item is reported as handled, not only home.
        return true;
    }
}
