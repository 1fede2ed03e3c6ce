/*
 * Lists the stored user's non-formal education entries from a server and lets users in the
 * "pencari" group add new entries through a dialog. onViewCreated reads the group and user id from
 * preferences, builds the default params and wires the search and add buttons. onResume clears
 * dataPendidikan and calls loadData, so the list is fetched each time the fragment resumes. The
 * dialog calls back onSimpanClick, which checks the four dialog fields and calls saveData. A
 * successful save resets params and the list, closes the dialog and reloads. params and
 * dataPendidikan are shared by all these paths, and each path replaces them before calling
 * loadData.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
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

/**
 * Implementing the dialog's listener lets the dialog, which has this fragment as its target, call
 * onSimpanClick.
 */
public class ProfPendidikanNF extends Fragment implements AlertDialogPendidikanNF.adpnfListener {

    private RecyclerView rv;
    private TextView no_data;
    private ProgressBar loading;
    private FloatingActionButton fab;
    private EditText src_lembaga, src_pelatihan;
    private ImageButton btn_src_pelatihannf;
    private ArrayList<PendidikanNF> dataPendidikan;
    /**
     * pelatihan, lembaga, tahun and nilai hold the values last read from the dialog by
     * onSimpanClick, and saveData sends them.
     */
    private String USER_ID, GROUP, pelatihan, lembaga, tahun, nilai;
    /**
     * POST body for the next loadData or saveData. Each path builds a new map instead of editing
     * this one.
     */
    private Map<String, String> params;
    /**
     * Kept so that the success callback of saveData can close the dialog.
     */
    DialogFragment addDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstansceState) {
        View v = inflater.inflate(R.layout.prof_pendidikannf, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        getActivity().setTitle("Pendidikan Non Formal");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences shp = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        GROUP = shp.getString("group_sibaja", "null");
        // The preference key depends on the group: "pencari" reads "id_user", and any other value,
        // including the "null" fallback, reads "id_pencari".
        USER_ID = shp.getString(GROUP.equals("pencari") ? "id_user" : "id_pencari", "null");

        // Default unfiltered parameters. The first fetch happens in onResume, which runs after
        // onViewCreated, so this map is ready by then.
        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        rv = (RecyclerView) getView().findViewById(R.id.rv_prof_pendidikannf);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        loading = (ProgressBar) getView().findViewById(R.id.loading_pendidikannf);
        no_data = (TextView) getView().findViewById(R.id.tv_nodata_pendidikannf);

        src_lembaga = (EditText) getView().findViewById(R.id.et_lembaga_src_pendidikannf);
        src_pelatihan = (EditText) getView().findViewById(R.id.et_pelatihan_src_pendidikannf);
        btn_src_pelatihannf = (ImageButton) getView().findViewById(R.id.src_pendidikannf);

        btn_src_pelatihannf.setOnClickListener(src_data);

        fab = (FloatingActionButton) getView().findViewById(R.id.fab_prof_pendidikannf);
        // Only the "pencari" group sees the add button. Other groups, including the "null"
        // fallback, can only view and search.
        fab.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(open_dialog);
    }

    /**
     * Runs on first display and on every return. Clearing the list first stops rows from being
     * added twice. params is not reset here, so a search filter still in params is applied again
     * on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        dataPendidikan = new ArrayList<>();
        loadData();
    }

    private View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addDialog = new AlertDialogPendidikanNF();
            // The target fragment is how the dialog reaches this fragment's onSimpanClick.
            addDialog.setTargetFragment(ProfPendidikanNF.this, 0);
            addDialog.show(getActivity().getSupportFragmentManager(), null);
        }
    };

    /**
     * Reads the dialog's inputs through static fields on AlertDialogPendidikanNF, so the dialog's
     * views must exist when this runs. All four fields are checked before deciding, so every empty
     * field gets its own error at once. For example, if pelatihan and nilai are empty, both are
     * flagged, valid is false and no request is sent.
     */
    @Override
    public void onSimpanClick() {
        pelatihan = AlertDialogPendidikanNF.e_pelatihan.getText().toString();
        lembaga = AlertDialogPendidikanNF.e_lembaga.getText().toString();
        tahun = AlertDialogPendidikanNF.e_tahun.getText().toString();
        nilai = AlertDialogPendidikanNF.e_nilai.getText().toString();

        Boolean valid = true;
        if(TextUtils.isEmpty(pelatihan)) {
            valid = false;
            AlertDialogPendidikanNF.e_pelatihan.setError("Nama Pelatihan tidak boleh kosong");
        }
        if(TextUtils.isEmpty(lembaga)) {
            valid = false;
            AlertDialogPendidikanNF.e_lembaga.setError("Lembaga tidak boleh kosong");
        }
        if(TextUtils.isEmpty(tahun)) {
            valid = false;
            AlertDialogPendidikanNF.e_tahun.setError("Tahun tidak boleh kosong");
        }
        if(TextUtils.isEmpty(nilai)) {
            valid = false;
            AlertDialogPendidikanNF.e_nilai.setError("Nilai tidak boleh kosong");
        }
        if(valid) saveData();
    }

    /**
     * Builds a new params with the four dialog values and posts it to Config.ADD_NONFORMAL. This
     * overwrites the shared map, so on success the listener restores the default map before
     * loadData reuses it.
     */
    public void saveData() {
        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("pelatihan", pelatihan);
        params.put("lembaga", lembaga);
        params.put("tahun", tahun);
        params.put("nilai", nilai);
        Log.i("pendidikannf_test", "save data");
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, Config.ADD_NONFORMAL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                // error starts true and pesan starts as "null". If "error" is missing or not
                // Boolean, the cast throws, "error_msg" is never read, and nothing is reloaded. If
                // only "error_msg" is missing, the toast shows the text "null".
                Boolean error = true;
                String pesan = "null";
                try {
                    error = (Boolean) response.get("error");
                    pesan = (String) response.get("error_msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On success the list and params return to the unfiltered default, so any earlier
                // search filter is dropped from the reload.
                if(!error) {
                    dataPendidikan = new ArrayList<>();
                    params = new Hashtable<>();
                    params.put("key", Config.KEY);
                    params.put("userID", USER_ID);
                    // The dialog closes only on success, so after a failure the user keeps the
                    // values they typed. It is gone if the user closed it before the reply.
                    if (addDialog != null && addDialog.getDialog() != null) addDialog.getDialog().cancel();
                    loadData();
                }
                // The server's message is shown on both success and failure.
                Toast.makeText(getActivity(), pesan, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged. No message is shown and the dialog stays open.
                Log.i("pendidikannf_test", "Something Wrong");
            }
        });

        //Menambah request ke request queue
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    /**
     * Posts params to Config.READ_NONFORMAL and appends each item to dataPendidikan, so callers
     * must replace the list first. The callbacks use whatever rv, loading, no_data and
     * dataPendidikan hold when the reply arrives.
     */
    public void loadData() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, Config.READ_NONFORMAL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment has left its activity, and the adapter
                // and views need a live context.
                if (getActivity() == null) return;
                JSONArray jsonArray = new JSONArray();
                JSONObject c = null;

                // Starts as true, so a reply with no "error" field, or a non-Boolean one whose
                // cast throws and is caught, is shown as no data.
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(error) {
                    Log.i("pendidikannf_test", "no data");

                    PendidikanNFAdapter adapter = new PendidikanNFAdapter(getActivity(), dataPendidikan);
                    rv.setAdapter(adapter);

                    loading.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    Log.i("pendidikannf_test", "damn");

                    try {
                        jsonArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty "query" array replaces the adapter with the empty list and shows the
                    // "no data" text.
                    if (jsonArray.length() > 0) {
                        // An item that is not an object, or that lacks any of the five keys,
                        // throws. It is logged and skipped, so the other items still load. For
                        // example, with four items where one lacks "nilai", three rows are shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                c = jsonArray.getJSONObject(i);
                                String keterampilanId = c.get("keterampilanID").toString();
                                String pelatihan = c.get("pelatihan").toString();
                                String lembaga = c.get("lembaga").toString();
                                String tahun = c.get("tahun").toString();
                                String nilai = c.get("nilai").toString();

                                Log.i("pendidikannf_test", pelatihan);

                                dataPendidikan.add(new PendidikanNF(
                                        keterampilanId,
                                        pelatihan,
                                        lembaga,
                                        tahun,
                                        nilai
                                ));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //RESPONSE BERHASIL
                        PendidikanNFAdapter adapter = new PendidikanNFAdapter(getActivity(), dataPendidikan);
                        // A new adapter is set on every reply instead of updating the old one.
                        rv.setAdapter(adapter);

                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    } else {
                        Log.i("pekerjaan_test", "Gagal Load");
                        PendidikanNFAdapter adapter = new PendidikanNFAdapter(getActivity(), dataPendidikan);
                        rv.setAdapter(adapter);
                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure, both the progress bar and the "no data" text are
                // hidden. The list keeps whatever adapter it already had.
                if (getActivity() == null) return;
                //RESPONSE GAGAL
                Log.i("pekerjaan_test", "gagal load pak");
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
            }
        });

        //Menambah request ke request queue
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    /**
     * Resets params to the default, then adds both filter keys when either field has text. For
     * example, lembaga "a" with an empty pelatihan sends pelatihan "". The filter stays in params,
     * so the next onResume fetch uses it again.
     */
    private View.OnClickListener src_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String lembaga = src_lembaga.getText().toString();
            String pelatihan = src_pelatihan.getText().toString();

            params = new Hashtable<>();
            params.put("key", Config.KEY);
            params.put("userID", USER_ID);

            dataPendidikan = new ArrayList<>();

            if(!TextUtils.isEmpty(lembaga) || !TextUtils.isEmpty(pelatihan)) {
                params.put("lembaga", lembaga);
                params.put("pelatihan", pelatihan);
            }

            loadData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // The up (home) item replaces the content_main container with a new MenuProfile and adds
        // the transaction to the back stack, so Back returns here.
        switch (item.getItemId()) {
            case android.R.id.home:
                Fragment fragment = new MenuProfile();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_main, fragment, "MAIN_FRAGMENT").addToBackStack("tag");
                fragmentTransaction.commit();
                break;

        }
        return false;
    }
}
