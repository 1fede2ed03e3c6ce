/*
 * Shows the user's message inbox as a vertical list. onViewCreated reads the user id and group
 * from shared preferences, maps the group to a numeric id, builds the request map once and calls
 * loadData. loadData posts that map to READ_INBOX and ends in one of three states: rows shown, the
 * no-data layout shown, or the error layout shown. dataInbox is created once per view and shared
 * by every load.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Adapters.ListInboxAdapter;
import net.weldevik.sinaga.Redesign.InboxItem;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxFragment extends Fragment {
    private String TAG = "Inbox_Fragment";
    private RecyclerView rv;
    /**
     * Created in onViewCreated and appended to by loadData without clearing, so each load adds its
     * rows after those already held.
     */
    private ArrayList<InboxItem> dataInbox;
    private ListInboxAdapter adapter;
    private ProgressDialog loading;

    /**
     * After each load at most one of these is visible; both are hidden when rows arrive.
     */
    private LinearLayout no_data, error_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    /**
     * Built once with key, group and userID, and reused unchanged by each loadData call.
     */
    private Map<String, String> params;

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    private String USER_ID, GROUP, GROUP_ID;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Pesan Masuk");


        // Expects id_user in preferences. A missing group_sibaja counts as any other group below.
        SharedPreferences pref = getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        USER_ID = pref.getString("id_user", null);
        GROUP = pref.getString("group_sibaja", "");

        // "penyedia" gives "2". "pencari", the empty default or any other value gives "1".
        GROUP_ID = GROUP.equals("penyedia") ? "2" : "1";

        rv = (RecyclerView) getView().findViewById(R.id.rv_inbox);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        no_data = (LinearLayout) getView().findViewById(R.id.no_data);
        error_layout = (LinearLayout) getView().findViewById(R.id.error);

        dataInbox = new ArrayList<>();

        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("group", GROUP_ID);
        params.put("userID", USER_ID);

        loadData();
    }

    /**
     * Shows a dialog and queues the request; every outcome below dismisses the dialog before
     * changing the layouts.
     */
    public void loadData() {
        loading = ProgressDialog.show(getActivity(), "Loading...", "Harap Tunggu...", false);

        CustomRequest request = new CustomRequest(Request.Method.POST, Config.READ_INBOX,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        Boolean err = true;
                        try {
                            // A missing "error" key or a non-Boolean value is caught and leaves
                            // err true, which leads to the no-data path.
                            err = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (err) {
                            Log.i(TAG, "no data");

                            // The adapter is built over whatever dataInbox already holds, which is
                            // empty on the first load.
                            adapter = new ListInboxAdapter(getActivity(), dataInbox);
                            rv.setAdapter(adapter);
                            loading.dismiss();

                            no_data.setVisibility(View.VISIBLE);
                            error_layout.setVisibility(View.GONE);

                        } else {
                            Log.i(TAG, "damn");

                            JSONArray result = new JSONArray();

                            try {
                                result = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (result.length() > 0) {

                                // A row missing id, id_chat_with, username or pesan is skipped,
                                // because the exception fires before the add.
                                for (int i = 0; i < result.length(); i++) {
                                    try {
                                        JSONObject object = result.getJSONObject(i);

                                        String id = object.getString("id");
                                        String id_chat_with = object.getString("id_chat_with");
                                        String nama = object.getString("username");
                                        String pesan = object.getString("pesan");

                                        Log.i(TAG, nama);
                                        // The last InboxItem argument is always an empty string.
                                        dataInbox.add(new InboxItem(id, id_chat_with, nama, pesan, ""));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                adapter = new ListInboxAdapter(getActivity(), dataInbox);
                                rv.setAdapter(adapter);
                                loading.dismiss();

                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);

                            } else {
                                // An empty or missing "query" array also shows the no-data layout,
                                // not the error layout.
                                loading.dismiss();

                                no_data.setVisibility(View.VISIBLE);
                                error_layout.setVisibility(View.GONE);

                                Log.i(TAG, "Gagal Load");
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            // A network or server failure shows the error layout and hides no-data. The list keeps
            // whichever adapter it had before.
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                no_data.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);

                error.printStackTrace();
            }
        });

        // The request goes through the shared queue, obtained with the application context.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }
}
