/*
 * Fetches a list of entries for the stored user from a server and shows them in a RecyclerView,
 * with an optional filter taken from two search fields. onViewCreated reads the group and user id
 * from shared preferences, builds the POST parameters in the params field and calls loadData. The
 * search listener replaces params and dataLamaran and calls loadData again. loadData queues the
 * request, and on reply it fills dataLamaran, sets a new adapter over it and switches between the
 * progress bar and the "no data" text. The up button swaps in MenuProfile.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ProfHistory extends Fragment {

    /**
     * The text in these two fields becomes the optional filter parameters sent by the search
     * listener.
     */
    private EditText e_lowongan, e_penyedia;
    private ImageButton src;
    private ProgressBar loading;
    private TextView no_data;
    private RecyclerView rv;
    /**
     * loadData only appends to this list, so any caller that wants a fresh result must replace it
     * first, as the search listener does.
     */
    private ArrayList<Lowongan> dataLamaran;
    /**
     * POST body read by loadData when it builds the request, so it must be set before each call.
     */
    private Map<String, String> params;
    /**
     * Both are read from "PREF_SIBAJA" in onViewCreated and fall back to the text "null" when the
     * key is missing.
     */
    private String USER_ID, GROUP;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstansceState) {
        View v = inflater.inflate(R.layout.prof_history, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        getActivity().setTitle("History");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences shp = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        GROUP = shp.getString("group_sibaja", "null");
        // The preference key depends on the group: "pencari" reads "id_user", and any other value,
        // including the "null" fallback, reads "id_pencari".
        USER_ID = shp.getString(GROUP.equals("pencari") ? "id_user" : "id_pencari", "null");

        // getView() returns the view inflated in onCreateView, the same one passed in as v.
        loading = (ProgressBar) getView().findViewById(R.id.loading_history);
        no_data = (TextView) getView().findViewById(R.id.tv_nodata_history);

        rv = (RecyclerView) getView().findViewById(R.id.rv_prof_history);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        dataLamaran = new ArrayList<>();
        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        // loadData reads rv, loading, no_data and params in its callbacks, so all of them are
        // assigned before this first call.
        loadData();

        src = (ImageButton) getView().findViewById(R.id.b_src_history);
        e_lowongan = (EditText) getView().findViewById(R.id.et_lowongan_history);
        e_penyedia = (EditText) getView().findViewById(R.id.et_penyedia_history);
        src.setOnClickListener(search);
    }

    /**
     * Posts params to Config.HISTORY_LAMARAN and renders the reply. The callbacks run later and
     * use whatever rv, loading, no_data and dataLamaran hold at that time.
     */
    public void loadData() {
        //Request ke server
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, Config.HISTORY_LAMARAN, params, new Response.Listener<JSONObject>() {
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
                    Log.i("daftar_lamaran", "no data");

                    LowonganAdapter adapter = new LowonganAdapter(getActivity(), dataLamaran);
                    rv.setAdapter(adapter);

                    loading.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    Log.i("daftar_lamaran", "damn");

                    try {
                        jsonArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or missing "query" array replaces the adapter with the empty list and
                    // shows the "no data" text.
                    if(jsonArray.length() > 0) {
                        // An item that is not an object, or that lacks any of the four keys,
                        // throws. It is logged and skipped, so the other items still load. For
                        // example, with three items where the second lacks "tgl", two rows are
                        // shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                c = jsonArray.getJSONObject(i);
                                String lowongan = c.get("judul_lowongan").toString();
                                String penyedia = c.get("penyedia").toString();
                                String tanggal = c.get("tgl").toString();
                                String status = c.get("status_t").toString();

                                Log.i("daftar_lamaran", lowongan);

                                dataLamaran.add(new Lowongan(lowongan, penyedia, tanggal, status));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //RESPONSE BERHASIL
                        LowonganAdapter adapter = new LowonganAdapter(getActivity(), dataLamaran);
                        // A new adapter is set on every reply instead of updating the old one.
                        rv.setAdapter(adapter);

                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    } else {
                        Log.i("daftar_lamaran", "Gagal Load");
                        LowonganAdapter adapter = new LowonganAdapter(getActivity(), dataLamaran);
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
                Log.i("daftar_lamaran", "gagal load pak");
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
            }
        });

        //Menambah request ke request queue
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    /**
     * Replaces params and dataLamaran before reloading, so the results replace the previous rows
     * instead of being added to them. Filter keys are sent only when at least one field has text,
     * and then both are sent together. For example, lowongan "x" with an empty penyedia sends
     * penyedia "" and lowongan "x".
     */
    private View.OnClickListener search = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String lowongan = e_lowongan.getText().toString();
            String penyedia = e_penyedia.getText().toString();

            dataLamaran = new ArrayList<>();

            params = new Hashtable<>();
            params.put("key", "YOUR_API_KEY");
            params.put("userID", USER_ID);

            if(!TextUtils.isEmpty(lowongan) || !TextUtils.isEmpty(penyedia)) {
                params.put("penyedia", penyedia);
                params.put("lowongan", lowongan);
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
