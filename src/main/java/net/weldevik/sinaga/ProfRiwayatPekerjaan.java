/*
 * Lists the user's work history from the server in a RecyclerView, lets the user filter it by
 * company name, and adds entries through AlertDialogRiwayatPekerjaan. onViewCreated reads the user
 * ID and wires the views. onResume, the search button and a successful save each reset the shared
 * dataPekerjaan list and params map, then call loadData, which posts params and appends every
 * parsed row to dataPekerjaan. The add dialog gets this fragment as its target, and its save
 * action comes back through onSimpanClick, which validates the dialog fields and calls saveData.
 * Because every request shares params and dataPekerjaan, each caller must refill them right before
 * loading.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfRiwayatPekerjaan extends Fragment implements AlertDialogRiwayatPekerjaan.adrListener{

    /**
     * Request body for the next loadData or saveData call. It is replaced, not merged, before each
     * one.
     */
    private Map<String, String> params;
    private RecyclerView rv;
    private ProgressBar loading;
    /**
     * Rows shown by the adapter. loadData only appends to this list, so it must be a new list
     * before every load or rows would repeat.
     */
    private ArrayList <RiwayatPekerjaan> dataPekerjaan;
    private FloatingActionButton fab;
    private TextView no_data;
    private String USER_ID, GROUP,
                   perusahaan, jabatan, deskripsi, gaji, dari, sampai;
    private EditText f_perusahaan;
    private ImageButton b_src_perusahaan;

    /**
     * The dialog last opened by the add button, kept so saveData can close it after a successful
     * save.
     */
    DialogFragment addDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Riwayat Pekerjaan");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences setting = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        GROUP = setting.getString("group_sibaja", "null");
        // Group "pencari" uses "id_user", and other groups use "id_pencari"; a missing key gives
        // the text "null". This runs before onResume, so USER_ID is already set when the first
        // load posts.
        USER_ID = GROUP.equals("pencari") ? setting.getString("id_user", "null") : setting.getString("id_pencari", "null");
        Log.i("pekerjaan_test", "onViewCreated: "+USER_ID);

        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        rv = (RecyclerView)getView().findViewById(R.id.rv_prof_riwayat);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        loading = (ProgressBar)getView().findViewById(R.id.loading_riwayatpekerjaan);
        no_data = (TextView)getView().findViewById(R.id.tv_nodata_riwayatpekerjaan);

        fab = (FloatingActionButton)getView().findViewById(R.id.fab_prof_riwayat);
        // Only "pencari" users can add entries; for other groups the add button is hidden.
        fab.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(open_dialog);

        f_perusahaan = (EditText)getView().findViewById(R.id.et_perusahaan_riwayat_pekerjaan);
        b_src_perusahaan = (ImageButton)getView().findViewById(R.id.src_riwayat_pekerjaan);

        b_src_perusahaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each search starts from a new list and a map holding only key and userID. An
                // earlier company filter is therefore dropped when the field is left empty.
                dataPekerjaan = new ArrayList<>();
                params = new Hashtable<>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);

                String p = f_perusahaan.getText().toString();

                if(TextUtils.isEmpty(p)){
                    // Text perusahaan tidak di isi, load all
                    loadData();
                    Log.i("pekerjaan_test", "Atas");
                } else {
                    // A non-empty field adds the "perusahaan" filter. For example, typing "abc"
                    // posts key, userID and perusahaan=abc.
                    params.put("perusahaan", p);
                    loadData();
                    Log.i("pekerjaan_test", "bawah");
                }
            }
        });
    }

    private View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addDialog = new AlertDialogRiwayatPekerjaan();
            // Setting this fragment as the target lets the dialog call back into onSimpanClick.
            addDialog.setTargetFragment(ProfRiwayatPekerjaan.this, 0);
            addDialog.show(getActivity().getSupportFragmentManager(), "AddPekerjaan");
        }
    };

    @Override
    public void onSimpanClick() {

        // The dialog's input views are static fields of AlertDialogRiwayatPekerjaan and are read
        // directly from that class.
        perusahaan = AlertDialogRiwayatPekerjaan.e_namaperusahaan.getText().toString();
        jabatan = AlertDialogRiwayatPekerjaan.e_jabatan.getText().toString();
        deskripsi = AlertDialogRiwayatPekerjaan.e_deskripsi.getText().toString();
        // The salary is sent as the spinner position plus one, so the first item sends "1" and the
        // third sends "3".
        gaji = String.valueOf(AlertDialogRiwayatPekerjaan.s_gaji.getSelectedItemPosition()+1);
        dari = AlertDialogRiwayatPekerjaan.e_dari.getText().toString();
        sampai = AlertDialogRiwayatPekerjaan.e_sampai.getText().toString();

        // Every check runs even after one fails, so all empty fields are marked at once. saveData
        // runs only if none of the five is empty.
        Boolean cancle = false;

        if (TextUtils.isEmpty(perusahaan)) {
            cancle = true;
            AlertDialogRiwayatPekerjaan.e_namaperusahaan.setError("Nama Perusahaan Tidak Boleh Kosong");
        }

        if (TextUtils.isEmpty(jabatan)) {
            cancle = true;
            AlertDialogRiwayatPekerjaan.e_jabatan.setError("Jabatan Tidak Boleh Kosong");
        }

        if (TextUtils.isEmpty(deskripsi)) {
            cancle = true;
            AlertDialogRiwayatPekerjaan.e_deskripsi.setError("Deskripsi Tidak Boleh Kosong");
        }

        if (TextUtils.isEmpty(dari)) {
            cancle = true;
            AlertDialogRiwayatPekerjaan.e_dari.setError("Dari Tidak Boleh Kosong");
        }

        if (TextUtils.isEmpty(sampai)) {
            cancle = true;
            AlertDialogRiwayatPekerjaan.e_sampai.setError("Sampai Tidak Boleh Kosong");
        }

        if (!cancle)
            saveData();
    }

    public void loadData(){

        // Posts the current params. Every outcome hides the loading bar and shows either the list
        // or the no-data text.
        CustomRequest data = new CustomRequest(Request.Method.POST, Config.READ_RIWAYAT_KERJA, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment is detached. Returning here
                        // avoids touching views while there is no activity.
                        if (getActivity() == null) return;

                        // Starts as true, so a reply without a readable boolean "error" is shown
                        // as no data.
                        Boolean error = true;

                        try {
                            error = (Boolean)response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Cek Gagal Load
                        if(error) {

                            Log.i("pekerjaan_test", "no data");
                            RiwayatPekerjaanAdapter adapter = new RiwayatPekerjaanAdapter(getActivity(), dataPekerjaan);
                            no_data.setVisibility(View.VISIBLE);
                            rv.setAdapter(adapter);
                            loading.setVisibility(View.GONE);

                        } else {

                            // Sukses Load Data
                            Log.i("pekerjaan_test", "damn");
                            String ID, namaperusahaan, jabatan, gaji, g_text, dari, d_text, sampai, s_text, deskripsi;

                            // If "query" is missing, the array stays empty and the no-data branch
                            // below runs.
                            JSONArray array = new JSONArray();

                            try {
                                array = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Cek Ada data apa gak
                            if(array.length() > 0) {
                                // Disini Ambil data dan load ke adapter
                                for (int i = 0; i < array.length(); i++) {

                                    try {

                                        // A row with a missing field throws and is skipped on its
                                        // own; the other rows are still added.
                                        JSONObject o = array.getJSONObject(i);

                                        ID = o.get("pengalamanID").toString();
                                        namaperusahaan = o.get("perusahaan").toString();
                                        jabatan = o.get("jabatan").toString();
                                        g_text = o.get("gaji_text").toString();
                                        gaji = o.get("gaji").toString();
                                        d_text = o.get("dari_text").toString();
                                        dari = o.get("dari").toString();
                                        sampai = o.get("sampai").toString();
                                        s_text = o.get("sampai_text").toString();
                                        deskripsi = o.get("deskripsi").toString();

                                        Log.i("pekerjaan_test", namaperusahaan);
                                        // The display period joins the two text fields, so "2015"
                                        // and "2017" give "2015 - 2017". The raw dari and sampai
                                        // values are passed separately.
                                        dataPekerjaan.add(new RiwayatPekerjaan(ID, namaperusahaan, jabatan, g_text, gaji, d_text + " - " + s_text, dari, sampai, deskripsi));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                RiwayatPekerjaanAdapter adapter = new RiwayatPekerjaanAdapter(getActivity(), dataPekerjaan);
                                rv.setAdapter(adapter);
                                loading.setVisibility(View.GONE);
                                no_data.setVisibility(View.GONE);

                            }else {
                                Log.i("pekerjaan_test", "Gagal Load");
                                RiwayatPekerjaanAdapter adapter = new RiwayatPekerjaanAdapter(getActivity(), dataPekerjaan);
                                rv.setAdapter(adapter);
                                loading.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the list as it was, shows the no-data text and toasts a
                // connection hint.
                if (getActivity() == null) return;
                error.printStackTrace();
                Log.i("pekerjaan_test", "gagal load pak");
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(data);
    }

    public void saveData(){

        // Builds a fresh body from the dialog values collected by onSimpanClick, which drops any
        // earlier search filter.
        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("perusahaan", perusahaan);
        params.put("jabatan", jabatan);
        params.put("deskripsi", deskripsi);
        params.put("dari", dari);
        params.put("sampai", sampai);
        params.put("gaji", gaji);

        Log.i("pekerjaan_test", "save data");

        CustomRequest data = new CustomRequest(Request.Method.POST, Config.ADD_RIWAYAT_KERJA, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;

                        // With these defaults, an unparsable reply counts as a failure and toasts
                        // the text "null". Both fields are read in one try block, so if "error"
                        // fails, "error_msg" is not read either.
                        Boolean error = true;
                        String error_msg = "null";

                        try {
                            error = (Boolean)response.get("error");
                            error_msg = (String)response.get("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(!error){
                            // On success the list and params are reset to an unfiltered load, so
                            // the new entry appears in the full list.
                            dataPekerjaan = new ArrayList<>();
                            params = new Hashtable<>();
                            params.put("key", Config.KEY);
                            params.put("userID", USER_ID);

                            // addDialog is the dialog opened by open_dialog. It is gone if the user
                            // closed it, or the screen was recreated, before the reply.
                            if (addDialog != null && addDialog.getDialog() != null) addDialog.getDialog().cancel();

                            loadData();
                        }

                        // The message is toasted on both success and failure. On failure the
                        // dialog stays open so the user can correct the input.
                        Toast.makeText(getActivity(), error_msg, Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged. The dialog stays open and no toast appears.
                Log.i("pekerjaan_test", "Something Wrong");
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the full, unfiltered list each time the fragment resumes, including its first
        // showing and each return from another screen.
        dataPekerjaan = new ArrayList<>();
        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.prof_riwayatpekerjaan, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onOptionsItemSelected for the Up arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up swaps MenuProfile into content_main and adds the swap to the back stack, so Back
        // returns here.
        if(item.getItemId() == android.R.id.home){
            MenuProfile mp = new MenuProfile();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_main, mp, "MAIN_FRAGMENT").addToBackStack("tag");
            ft.commit();
        }
        // Returning false lets normal menu processing go on to other handlers.
        return false;
    }
}
