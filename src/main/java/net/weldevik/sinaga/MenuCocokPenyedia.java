/*
 * Lists the job-seeker records the server returns for the signed-in user. onViewCreated reads the
 * stored user id, sets up the RecyclerView and progress bar, builds the POST parameters and calls
 * loadData. loadData queues a request to Config.COCOK_PENYEDIA. The reply's "query" array becomes
 * Pencari objects shown through a PencariAdapter, while a server error flag, an empty result or a
 * network failure ends in a toast. The progress bar is hidden on every path that runs while the
 * fragment is attached.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuCocokPenyedia extends Fragment {
    private String USER_ID;
    private ProgressBar loading;
    private RecyclerView rv;
    /**
     * Rebuilt on each successful reply, with one Pencari for each element of "query" that could be
     * read.
     */
    private ArrayList<Pencari> dataPencari;
    /**
     * POST body with key and userID; built once in onViewCreated, which must happen before
     * loadData sends it.
     */
    private Map<String, String> params;
    private String TAG = "cocok_penyedia_test";

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Rekomendasi Pencari");

        AppCompatActivity act = (AppCompatActivity) getActivity();
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // GET THE SHARED PRE ID USER
        SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to the text "null" when no id is stored, and that text is then sent as
        // userID.
        USER_ID = sharedPreferences.getString("id_user", "null");

        //INSIALISASI ELEMEN RECYCLE VIEW
        rv = (RecyclerView) getActivity().findViewById(R.id.rv_pencari_cocok);
        // Both views are looked up in the activity's whole view hierarchy rather than only in this
        // fragment's layout, so the first view anywhere in the activity with a matching id is
        // used.
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        loading = (ProgressBar) getActivity().findViewById(R.id.loading_cocok_penyedia);

        //INISIALISASI PARAMETER REQUEST
        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        // Runs last because the request and its callbacks use params, rv and loading.
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_cocok_penyedia, container, false);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The up arrow swaps content_main for a new MenuHome on the back stack; false is returned
     * either way, so the selection is never reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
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
        CustomRequest requestServer = new CustomRequest(Request.Method.POST,
                Config.COCOK_PENYEDIA, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A detached fragment has no activity to build the Toast or the adapter with, so
                // the reply is dropped.
                if (getActivity() == null) return;

                //result handling
                Boolean error = true;
                String error_msg = "";

                // getBoolean also accepts the strings "true" and "false"; any other value or a
                // missing field throws, is caught, and leaves error true, so the user sees a toast
                // with an empty message.
                try {
                    error = response.getBoolean("error");
                    if (error) {
                        error_msg = response.getString("error_msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!error) {
                    //MEMUAT DATA
                    dataPencari = new ArrayList<>();

                    // Remains null if "query" is missing or is not an array, which falls through
                    // to the "Tidak Ada Data" toast.
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int c = 0; c < jsonArray.length(); c++) {
                            try {
                                // getString throws when a field is missing; the element is then
                                // skipped and the loop goes on, so partial data still reaches the
                                // adapter.
                                JSONObject jsonObject = jsonArray.getJSONObject(c);
                                //MENYIAPKAN VARIABEL
                                String id_pencari = jsonObject.getString("pencariID");
                                String nama = jsonObject.getString("nama");
                                String hp = jsonObject.getString("hp");
                                String email = jsonObject.getString("email");


                                //TAMBAH KE DATA LIST
                                dataPencari.add(new Pencari(id_pencari, nama, hp, email));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Hidden before the adapter is set; the adapter is attached even when
                        // every element failed and dataPencari is empty.
                        loading.setVisibility(ProgressBar.GONE);

                        //MEMANGGIL RECYCLE VIEW (BUAT DATA TAMPIL KE LAYAR)
                        PencariAdapter adapter = new PencariAdapter(getActivity(), dataPencari);
                        rv.setAdapter(adapter);
                        Log.i(TAG, "Suka S");
                    } else {
                        Toast.makeText(getActivity(), "Tidak Ada Data", Toast.LENGTH_SHORT).show();
                        loading.setVisibility(ProgressBar.GONE);
                    }


                } else {
                    // Shows the server's error_msg, which is empty if it could not be read.
                    Toast.makeText(getActivity(), error_msg, Toast.LENGTH_LONG).show();
                    loading.setVisibility(ProgressBar.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here; the stack trace is logged and the
                // progress bar hidden so the screen leaves its loading state.
                if (getActivity() == null) return;
                error.printStackTrace();
                Toast.makeText(getActivity(),"Perikasa Koneksi Anda",Toast.LENGTH_LONG).show();
                loading.setVisibility(ProgressBar.GONE);
            }
        });

        // The request runs later; both callbacks return at once if the fragment is no longer
        // attached when the reply arrives.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(requestServer);
    }
}
