/*
 * Shows the job vacancies the server returns for the signed-in user. onViewCreated reads the
 * stored user id, sets up the RecyclerView and progress bar, builds the POST parameters and then
 * calls loadData. loadData sends the request through the shared request queue. Its reply callback
 * turns each entry of the "query" array into a LowonganItem and hands the list to a
 * LowonganItemAdapter, and every outcome hides the progress bar. onViewCreated must run before
 * loadData, since loadData reads the params, rv and loading fields that it fills.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Redesign.LowonganItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuCocokPencari extends Fragment {

    /**
     * Holds the literal text "null" when no id was saved in preferences, and that text is still
     * sent to the server as userID.
     */
    private String USER_ID;
    private RecyclerView rv;
    private ProgressBar loading;
    private ArrayList<LowonganItem> dataLowongan;
    /**
     * POST body with the fields key and userID; built once in onViewCreated and reused by every
     * loadData call.
     */
    private Map<String,String> params;

    private String TAG ="lowongan_cocok_test";

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity act = (AppCompatActivity) getActivity();
        // The cast requires the host to be an AppCompatActivity; the up arrow shown here is
        // handled in onOptionsItemSelected.
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle("Lowongan Yang Cocok");

        // GET THE SHARED PRE ID USER
        SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        USER_ID = sharedPreferences.getString("id_user", "null");

        //INSIALISASI ELEMEN RECYCLE VIEW
        rv = (RecyclerView) getView().findViewById(R.id.rv_lowongan_cocok);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getView() returns the layout inflated in onCreateView, so both lookups search only this
        // fragment's views.
        loading = (ProgressBar) getView().findViewById(R.id.loading_lowongan_cocok);

        //INISIALISASI PARAMETER REQUEST
        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        // Called last because the request and both callbacks use params, rv and loading; calling
        // it earlier would leave them unset.
        loadData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_cocok_pencari, container, false);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The up arrow replaces content_main with a new MenuHome and adds the change to the back
     * stack, so Back returns here; both branches return false, so the selection is not reported as
     * handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                MenuHome homeMenu = new MenuHome();
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.content_main, homeMenu, "MAIN_FRAGMENT_HOME")
                        .addToBackStack("tag").commit();
                return false;
            default:
                return false;
        }
    }

    public void loadData() {
        //REQUEST KE SERVER
        CustomRequest requestServer =  new CustomRequest(Request.Method.POST,
                Config.COCOK_PENCARI, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Once the fragment is detached getActivity() is null, and the Toast and the
                // adapter below both need it as a context, so the reply is dropped.
                if (getActivity() == null) return;
                //result handling
                Boolean error = true;
                String error_msg = "";

                // error starts true, so a reply with no readable "error" field counts as a
                // failure; the direct cast accepts only a JSON boolean, and a value such as the
                // string "false" throws, is caught, and leads to a toast with an empty message.
                try {
                    error = (Boolean) response.get("error");
                    if (error) {
                        error_msg = response.getString("error_msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!error) {
                    //MEMUAT DATA
                    dataLowongan = new ArrayList<>();

                    // Stays null if "query" is missing or is not an array, which leads to the same
                    // "Tidak Ada Data" toast as an empty array.
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int c = 0; c < jsonArray.length(); c++) {
                            try {
                                // Each element is read on its own: a missing field throws, is
                                // caught, and drops only that element, so the list can be shorter
                                // than the array or even empty. get().toString() turns numbers and
                                // other JSON values into their text.
                                JSONObject jsonObject = jsonArray.getJSONObject(c);
                                //MENYIAPKAN VARIABEL
                                String id_lowongan = jsonObject.get("lowonganID").toString();
                                String nama_lowongan = jsonObject.get("judul_lowongan").toString();
                                String tanggal_sampai_lowongan = jsonObject.get("tgl_sampai").toString();
                                String pendidikan = jsonObject.get("pendidikan").toString();

                                // Only these four values are read from each element; the item
                                // below gets empty strings in its fourth and sixth arguments.
                                Log.i(TAG, nama_lowongan);

                                //TAMBAH KE DATA LIST
                                dataLowongan.add(new LowonganItem(id_lowongan, nama_lowongan, pendidikan, "", tanggal_sampai_lowongan, ""));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //MEMANGGIL RECYCLE VIEW (BUAT DATA TAMPIL KE LAYAR)
                        LowonganItemAdapter adapter = new LowonganItemAdapter(getActivity(), dataLowongan);
                        // Each call sets a new adapter, so the screen shows only the latest list.
                        rv.setAdapter(adapter);
                        loading.setVisibility(ProgressBar.GONE);
                    } else {
                        Toast.makeText(getActivity(), "Tidak Ada Data", Toast.LENGTH_SHORT).show();
                        loading.setVisibility(ProgressBar.GONE);
                    }


                } else {
                    // error_msg is still empty when the "error" field could not be read, so the
                    // toast then has no text.
                    Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
                    loading.setVisibility(ProgressBar.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here; hiding the progress bar keeps the screen
                // from staying in the loading state.
                if (getActivity() == null) return;
                loading.setVisibility(ProgressBar.GONE);
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        // The request runs later; both callbacks return at once if the fragment is no longer
        // attached when the reply arrives.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(requestServer);
    }
}
