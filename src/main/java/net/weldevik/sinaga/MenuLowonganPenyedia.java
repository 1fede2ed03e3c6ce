/*
 * Lists the signed-in user's vacancy records from a server. It posts a parameter map to
 * Config.READ_LOWONGAN and fills a RecyclerView with the rows in the reply. The search button
 * builds the map with a title and an optional status filter. onResume builds it with only the key
 * and user id, so each time the fragment resumes the filter is dropped and an unfiltered list
 * loads. The floating button and the home button replace this screen in R.id.content_main.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Redesign.LowonganItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuLowonganPenyedia extends Fragment {
    /**
     * USER_ID comes from the "id_user" preference and falls back to the literal string "null",
     * which is then sent to the server as is.
     */
    private String USER_ID, TAG = "lowongan_test";
    private Spinner filter_status;
    private EditText src_judul;
    private ImageButton btn_src;
    private FloatingActionButton fab;
    private RecyclerView rv;
    private ProgressBar loading;
    private TextView no_data;

    private SharedPreferences setting;
    /**
     * Request body for the next loadData call; each caller replaces it with a new map rather than
     * editing the old one, so no keys carry over from an earlier search.
     */
    private Map<String, String> params;

    /**
     * Rows behind the current adapter; each reply builds a new list, so rows from different
     * replies are never merged.
     */
    private ArrayList<LowonganItem> dataLowongan;

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        getActivity().setTitle("Lowongan");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setting = this.getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        USER_ID = setting.getString("id_user", "null");
        // The stored "v_from" value is overwritten with the string "null" each time the view is
        // created; commit writes it synchronously before the rest of setup runs.
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("v_from", "null");
        editor.commit();

        rv = (RecyclerView) getView().findViewById(R.id.rv_list_lowongan);
        // Without a layout manager the RecyclerView lays out no rows; this one stacks them
        // vertically.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);

        loading = (ProgressBar) getView().findViewById(R.id.loading_lowonganpenyedia);
        no_data = (TextView) getView().findViewById(R.id.tv_nodata_lowonganpenyedia);

        filter_status = (Spinner) getView().findViewById(R.id.spinner_l_status);
        // Spinner entries come from R.array.status_l_array, and only the selected position, not
        // its text, reaches the request.
        ArrayAdapter<CharSequence> adapter_status = ArrayAdapter.createFromResource(getActivity(),
                R.array.status_l_array, android.R.layout.simple_spinner_item);
        adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_status.setAdapter(adapter_status);

        src_judul = (EditText) getView().findViewById(R.id.e_judul_lowonganpenyedia);

        btn_src = (ImageButton) getView().findViewById(R.id.btn_src_lowonganpenyedia);
        btn_src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both filters at click time, so edits made after the last search take
                // effect only on the next click.
                String search_judul = src_judul.getText().toString();
                int search_status = filter_status.getSelectedItemPosition();
                dataLowongan = new ArrayList<>();
                params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("judul", search_judul);
                // first spinner entry means "all statuses"
                if (search_status>0){
                    search_status-=1;
                    params.put("status", String.valueOf(search_status));
                    Log.e(TAG, "status ="+search_status);
                }
                loadData();
            }
        });

        fab = (FloatingActionButton) getView().findViewById(R.id.fab_lowongan_penyedia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "id_lowonganpenyedia" as the string "null" before opening
                // AddLowonganPenyedia; the transaction goes on the back stack, so Back returns
                // here and onResume reloads the list.
                SharedPreferences.Editor editor = setting.edit();
                editor.putString("id_lowonganpenyedia", "null");
                editor.commit();
                Fragment fragment = new AddLowonganPenyedia();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT").addToBackStack("tag");
                ft.commit();
                Log.i(TAG, "clicked");
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the add screen, and always loads with
        // only the key and user id.
        dataLowongan = new ArrayList<>();
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        loadData();
        super.onResume();
    }

    /**
     * Sends whatever params holds, so callers must set a fresh map first. Each reply lists its rows
     * in a fresh dataLowongan, so a reply to an earlier load does not mix into a later one.
     */
    public void loadData(){
        // CustomRequest posts the params map as it is at this call; the request is queued in the
        // ReqQ singleton and its reply arrives later on a callback.
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.READ_LOWONGAN, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply can arrive after the fragment is detached; the adapter needs an
                        // activity, so the reply is dropped then.
                        if (getActivity() == null) return;
                        dataLowongan = new ArrayList<>();
                        // error starts as true, so a reply whose "error" value is missing or is
                        // not a Boolean (the cast throws and is caught) is shown as no data.
                        Boolean error = true;
                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The error case installs an empty adapter, so rows from an earlier load
                        // disappear, hides the progress bar and shows the no-data text.
                        if(error){
                            Log.i(TAG, "no data");
                            LowonganItemAdapter adapter = new LowonganItemAdapter(getActivity(), dataLowongan);
                            rv.setAdapter(adapter);
                            loading.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        else {
                            Log.i(TAG, "damn");
                            // Starts as an empty array so that a reply without a "query" array
                            // falls through to the empty-list branch instead of failing.
                            JSONArray Jarr = new JSONArray();
                            try {
                                Jarr = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (Jarr.length() > 0) {
                                for (int i = 0; i < Jarr.length(); i++) {
                                    // Each row is parsed inside its own try block: a row missing
                                    // any of the four fields is skipped and the remaining rows are
                                    // still added.
                                    try {
                                        JSONObject obj = Jarr.getJSONObject(i);
                                        String id = obj.get("lowonganID").toString();
                                        String judul = obj.get("judul_lowongan").toString();
                                        String tgl = obj.get("tgl").toString();
                                        String status = obj.get("status").toString();
                                        Log.i(TAG, judul);
                                        dataLowongan.add(new LowonganItem(id, judul, "", "", tgl, status));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                LowonganItemAdapter adapter = new LowonganItemAdapter(getActivity(), dataLowongan);
                                rv.setAdapter(adapter);
                                loading.setVisibility(View.GONE);
                                no_data.setVisibility(View.GONE);
                            } else {
                                Log.i(TAG, "Gagal Load");
                                LowonganItemAdapter adapter = new LowonganItemAdapter(getActivity(), dataLowongan);
                                rv.setAdapter(adapter);
                                loading.setVisibility(View.GONE);
                                no_data.setVisibility(View.GONE);
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only hides the progress bar and the no-data text; the
                // adapter from the previous load stays in place.
                Log.i(TAG, "gagal load pak");
                loading.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
            }
        });
        // The queue receives the application context, not the activity, so the queue does not hold
        // on to this screen.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.menu_lowongan_penyedia, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up button replaces this screen with a new MenuHome on the back stack; returning
        // false lets the item go on through normal menu handling.
        if (id == android.R.id.home ){
            MenuHome fragment = new MenuHome();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT_HOME").addToBackStack("tag");
            ft.commit();
        }
        return false;
    }
}
