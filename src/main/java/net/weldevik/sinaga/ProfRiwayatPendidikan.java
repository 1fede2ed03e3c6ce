/*
 * Shows the signed-in user's education history as a list loaded from the server and lets the list
 * be filtered by level. Users in the "pencari" group can also add entries through a dialog. The
 * shared params map is the request body for every load: the filter spinner and a successful save
 * each rebuild it and then call loadData, and onResume reuses whatever it last held. Each load
 * starts from a fresh dataPendidikan list, which the response fills before a new adapter is set on
 * the RecyclerView. An add goes from open_dialog to the dialog's callback onSimpanClick, which
 * validates and calls saveData, which reloads on success.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
 * Implements the dialog's listener so the add dialog, given this fragment as its target, can hand
 * its save press back to onSimpanClick.
 */
public class ProfRiwayatPendidikan extends Fragment implements AlertDialogRiwayatPendidikan.adrpListener {

    private Button b_simpan_rpendidikan, b_batal_rpendidikan;
    private Spinner s_tingkat_rpendidikan, s_lama_rpendidikan;

    private EditText e_institusi_rpendidikan, e_tahun_rpendidikan, e_nilai_rpendidikan;

    private ProgressBar loading;
    private TextView no_data;
    private FloatingActionButton fab;

    private PopupWindow pw;

    /**
     * Values read from the add dialog by onSimpanClick and sent by saveData; tingkat and lama hold
     * 1-based ids as strings.
     */
    private String institusi, tahun, nilai, tingkat, lama;

    private RecyclerView rv;

    /**
     * Replaced, not cleared, before each load, so an adapter built earlier keeps the old list
     * while loadData fills the new one.
     */
    private ArrayList<RiwayatPendidikan> dataPendidikan = new ArrayList<>();

    private String GROUP, USER_ID;

    /**
     * Request body shared by loadData and saveData; it stays null until the spinner's first
     * selection, and onResume checks for that before loading.
     */
    private Map<String, String> params;

    /**
     * Kept so a successful save can cancel the dialog it came from; null until the add button is
     * first pressed.
     */
    DialogFragment addDialog;

    private Spinner filter_status;

    public ProfRiwayatPendidikan() {}

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.prof_riwayatpenidikan, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive onOptionsItemSelected, so the up arrow would
        // not reach the handler below.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Riwayat Pendidikan");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences setting = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        GROUP = setting.getString("group_sibaja", "null");
        // The preference key for the user id depends on the group: "pencari" reads "id_user", and
        // any other group, including the "null" default, reads "id_pencari". Both fall back to the
        // string "null".
        USER_ID = setting.getString(GROUP.equals("pencari") ? "id_user" : "id_pencari", "null");
        Log.i("riwayatp_test", "user_id" + USER_ID);

        rv = (RecyclerView) getView().findViewById(R.id.rv_prof_riwayatpendidikan);

        // An empty list is bound first so the RecyclerView has an adapter before any reply
        // arrives.
        RiwayatPendidikanAdapter adapter = new RiwayatPendidikanAdapter(getActivity(), dataPendidikan);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        loading = (ProgressBar) getView().findViewById(R.id.loading_riwayatpendidikan);
        no_data = (TextView) getView().findViewById(R.id.tv_nodata_riwayatpendidikan);

        fab = (FloatingActionButton) getView().findViewById(R.id.fab_prof_riwayatpendidikan);
        fab.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(open_dialog);

        //        Spinner
        filter_status = (Spinner) getView().findViewById(R.id.spinner_tingkat_prof);
        ArrayAdapter<CharSequence> adapter_filter = ArrayAdapter.createFromResource(getActivity()
                , R.array.tp_f_array, android.R.layout.simple_spinner_item);
        adapter_filter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_status.setAdapter(adapter_filter);
        filter_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dataPendidikan = new ArrayList<>();
                params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);

                // Position 0 sends no tingkat, so the server gets only key and userID. Any other
                // position is sent as is, e.g. position 2 becomes "2".
                if (position != 0)
                    params.put("tingkat", String.valueOf(position));

                loadData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
//        end Spinner

    }

    @Override
    public void onResume() {
        super.onResume();

        // This reloads with whatever params the last filter choice or save left, so the chosen
        // filter still applies after a resume. The first load is the spinner's first selection,
        // which sets params.
        dataPendidikan = new ArrayList<>();

        if (params != null)
            loadData();

    }

    /**
     * Posts params to the read endpoint, appends each returned record to dataPendidikan, then
     * binds a new adapter. Callers replace dataPendidikan and set params first, otherwise results
     * are added to the previous list.
     */
    public void loadData() {
        CustomRequest request = new CustomRequest( Request.Method.POST,Config.READ_PENDIDIKAN, params ,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment is detached; without this check
                        // getActivity() would be null for the adapter and the toast.
                        if (getActivity() == null) return;
                        // Starts true so that a reply without a Boolean "error" field takes the
                        // no-data branch instead of being parsed.
                        Boolean error = true;
                        try{
                            error = (Boolean) response.get("error");
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        if(error){
                            Log.i("riwayatp_test", "no data");
                            RiwayatPendidikanAdapter adapter = new RiwayatPendidikanAdapter(getActivity(), dataPendidikan);

                            rv.setAdapter(adapter);
                            no_data.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);

                        }else{
                            Log.i("riwayatp_test", "damn");
                            // Stays an empty array if "query" is missing, which sends the flow to
                            // the empty-result branch below.
                            JSONArray array = new JSONArray();

                            try {
                                array = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each item is parsed on its own, so a record that lacks a
                                    // field is skipped while the rest are still shown.
                                    try {
                                        JSONObject item = array.getJSONObject(i);

                                        String id_pendidikan = item.get("pendidikanID").toString();
                                        String id_tingkat = item.get("tingkat").toString();
                                        String id_lama = item.get("lama").toString();
                                        String tingkat = item.get("tingkat_text").toString();
                                        String institusi = item.get("institusi").toString();
                                        String tahun = item.get("tahun").toString();
                                        String lama = item.get("lama_text").toString();
                                        String nilai = item.get("nilai").toString();

                                        Log.i("riwayatp_test", tingkat);

                                        dataPendidikan.add(new RiwayatPendidikan(id_pendidikan,
                                                id_tingkat, id_lama, tingkat,
                                                institusi, tahun, lama, nilai));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                RiwayatPendidikanAdapter adapter = new RiwayatPendidikanAdapter(getActivity(), dataPendidikan);
                                rv.setAdapter(adapter);
                                loading.setVisibility(View.GONE);
                                no_data.setVisibility(View.GONE);

                            }else{
                                // An empty "query" array gets a toast, and the no-data label stays
                                // hidden.
                                Log.i("riwayatp_test", "Gagal Load");
                                RiwayatPendidikanAdapter adapter = new RiwayatPendidikanAdapter(getActivity(), dataPendidikan);
                                rv.setAdapter(adapter);
                                Toast.makeText(getActivity(), "Tidak Ada Data", Toast.LENGTH_SHORT).show();
                                loading.setVisibility(View.GONE);
                                no_data.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Log.i("riwayatp_test", "gagal load pak");
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                // A network failure hides both the progress bar and the no-data label and leaves
                // the previously bound adapter in place.
                no_data.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);

    }

    /**
     * Builds a full request body from the fields onSimpanClick just filled and posts it to the add
     * endpoint, with "jenis" always "0". Replacing params drops the filter keys of the last load.
     */
    public void saveData(){
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("institusi", institusi);
        params.put("tahun", tahun);
        params.put("nilai", nilai);
        params.put("jenis", "0");
        params.put("tingkat", tingkat);
        params.put("lama", lama);

        CustomRequest request = new CustomRequest(Request.Method.POST, Config.ADD_PENDIDIKAN, params,
        new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                // As in loadData, a missing or non-Boolean "error" leaves this true, so nothing
                // reloads. error_msg is read after it, so if that cast fails it keeps its default.
                Boolean error = true;
                String error_msg = "null";

                try {
                    error = (Boolean) response.get("error");
                    error_msg = (String) response.get("error_msg");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(!error) {
                    dataPendidikan = new ArrayList<>();
                    // The reload after a save uses only key and userID, so it and later resumes
                    // show all levels until the spinner fires again.
                    params = new Hashtable<String, String>();
                    params.put("key", Config.KEY);
                    params.put("userID", USER_ID);

                    // The dialog closes only on success. On a server error it stays open with the
                    // entered values. It is gone if the user closed it before the reply.
                    if (addDialog != null && addDialog.getDialog() != null) addDialog.getDialog().cancel();

                    loadData();
                }

                // Shown on success and on a server refusal alike, so the server's message is the
                // only feedback.
                Toast.makeText(getActivity(), error_msg, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure on save only logs: no toast appears and the dialog stays open.
                Log.i("riwayatp_test", "Something Wrong");
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }

    private View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addDialog = new AlertDialogRiwayatPendidikan();
            // The target lets the dialog reach this fragment's adrpListener callback.
            addDialog.setTargetFragment(ProfRiwayatPendidikan.this, 0);
            addDialog.show(getActivity().getSupportFragmentManager(), "AddRiwayatPendidikan");
        }
    };

    /**
     * Reads the dialog's inputs through static fields of AlertDialogRiwayatPendidikan, so it must
     * run while that dialog's views exist. Spinner positions become 1-based ids, e.g. the first
     * entry is sent as "1".
     */
    @Override
    public void onSimpanClick() {
        // valid stays true only while every field is filled. Any empty field
        // sets it false and blocks the save.
        Boolean valid = true;

        institusi = AlertDialogRiwayatPendidikan.e_institusi.getText().toString();
        tingkat = String.valueOf(AlertDialogRiwayatPendidikan.s_tingkat.getSelectedItemPosition()+1);
        tahun = AlertDialogRiwayatPendidikan.e_tahun.getText().toString();
        nilai = AlertDialogRiwayatPendidikan.e_nilai.getText().toString();
        lama = String.valueOf(AlertDialogRiwayatPendidikan.s_lama.getSelectedItemPosition()+1);

        // All three checks run before the decision, so every empty field shows its error at once,
        // not only the first.
        if(TextUtils.isEmpty(institusi)) {
            valid = false;
            AlertDialogRiwayatPendidikan.e_institusi.setError("Nama Institusi tidak boleh kosong");
        }

        if(TextUtils.isEmpty(tahun)) {
            valid = false;
            AlertDialogRiwayatPendidikan.e_tahun.setError("Tahun tidak boleh kosong");
        }

        if(TextUtils.isEmpty(nilai)) {
            valid = false;
            AlertDialogRiwayatPendidikan.e_nilai.setError("Nilai tidak boleh kosong");
        }

        if(valid)
            saveData();

    }

    /**
     * Up replaces the main content with MenuProfile and adds the transaction to the back stack.
     * The method returns false for every item, home included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id_menu = menuItem.getItemId();

        switch (id_menu) {
            case android.R.id.home:
                MenuProfile fragment = new MenuProfile();

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.content_main, fragment, "MAIN_FRAGMENT");

                fragmentTransaction.addToBackStack("tag");
                fragmentTransaction.commit();
                break;
        }

        return false;
    }
}
