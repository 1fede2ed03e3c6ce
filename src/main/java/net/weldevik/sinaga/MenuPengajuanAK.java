/*
 * Shows the user's AK application state and lets the user submit an application. One parameter
 * map, built from Config.KEY and the stored user id when the view is created, is sent to both
 * endpoints. loadData posts it to Config.READ_AK and uses the reply's "status" to choose between
 * showing the submit button and showing an info card with the server's message. The submit click
 * posts the same map to Config.PENGAJUAN_AK and, on success, swaps the button for the card locally
 * without reloading.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class MenuPengajuanAK extends Fragment{
    private String TAG = "pengajuan_ak_test";
    /**
     * Read from the "id_user" preference in the Config.PREF_NAME file; defaults to the string
     * "null" when the user id was never stored.
     */
    private String USER_ID;

    private CardView c_info;
    private TextView t_info;

    private Button b_pengajuan;

    /**
     * Built once per view creation and shared unchanged by loadData and the submit listener, so
     * both requests carry the same key and user id.
     */
    private Map<String, String> params;

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        SharedPreferences setting = getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        USER_ID = setting.getString("id_user", "null");
        Log.i(TAG, "onViewCreated: "+USER_ID);
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        getActivity().setTitle("Pengajuan AK");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        c_info = (CardView) getView().findViewById(R.id.card_info_ak);
        t_info = (TextView) getView().findViewById(R.id.text_info_ak);
        b_pengajuan = (Button) getView().findViewById(R.id.ajukan_ak1);
        // ajukkan is set by a field initializer when the fragment is constructed, so it is already
        // non-null by the time the view is created.
        b_pengajuan.setOnClickListener(ajukkan);

        // Loads the state once per view creation; the button and card keep their layout visibility
        // until the reply arrives.
        loadData();
    }

    /**
     * Submit listener: each tap queues a new POST, and the reply decides whether the button is
     * replaced by the info card.
     */
    private View.OnClickListener ajukkan = new View.OnClickListener(){
        @Override
        public void onClick(View view) {


            CustomRequest request = new CustomRequest(Request.Method.POST, Config.PENGAJUAN_AK, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (getActivity() == null) return;
                            // Defaults treat a malformed reply as a failure with an empty message;
                            // if "error" parses but "error_msg" is missing, the server's flag is
                            // kept and the message stays empty.
                            Boolean error = true;
                            String msg = "";

                            try {
                                error = response.getBoolean("error");
                                msg = response.getString("error_msg");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (error) {
                                Log.i(TAG, "Lol");
                            } else {
                                Log.i(TAG, "Damn");
                                b_pengajuan.setVisibility(View.GONE);
                                c_info.setVisibility(View.VISIBLE);
                                t_info.setText("AK1 anda sedang di proses");
                            }
                            // The server's message is shown as a toast in both outcomes, even when
                            // it is empty.
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Guards the toast, which needs an attached activity, when the failure arrives
                    // after the fragment has left.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "Error Coeg :v");

                }
            });
            ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
        }
    };

    /**
     * Fetches the current application state; both the error and the success branch apply the same
     * status layout, and the error branch also shows a toast.
     */
    public void loadData(){
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.READ_AK, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        Log.e(TAG, Config.READ_AK);

                        // Defaults as in the submit reply: an unreadable "error" flag counts as an
                        // error, and the message stays empty.
                        Boolean error = true;
                        String error_msg = "";

                        try{
                            error = response.getBoolean("error");
                            error_msg = response.getString("error_msg");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if(error){
                            Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
                            try{
                                // Status "0" shows the button and hides the card; any other value,
                                // for example "1", hides the button and puts "error_msg" in the
                                // card. A missing "status" throws, is caught, and leaves the
                                // visibility unchanged.
                                if(response.getString("status").equals("0")){
                                    b_pengajuan.setVisibility(View.VISIBLE);
                                    c_info.setVisibility(View.GONE);
                                }
                                else{
                                    b_pengajuan.setVisibility(View.GONE);
                                    c_info.setVisibility(View.VISIBLE);
                                    t_info.setText(response.getString("error_msg"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else{
                            try{
                                // Same mapping as the error branch, minus the toast, so a reply's
                                // "error" flag does not change which widget is shown.
                                if(response.getString("status").equals("0")){
                                    b_pengajuan.setVisibility(View.VISIBLE);
                                    c_info.setVisibility(View.GONE);
                                }
                                else{
                                    b_pengajuan.setVisibility(View.GONE);
                                    c_info.setVisibility(View.VISIBLE);
                                    t_info.setText(response.getString("error_msg"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load leaves both widgets as they were and only shows a connection toast
                // when still attached.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();

            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_pengajuanak, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up/home replaces this screen with a new MenuHome on the back stack; the method always
        // returns false.
        if (id == android.R.id.home ){
            MenuHome fragment = new MenuHome();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT_HOME").addToBackStack("tag");
            ft.commit();
        }
        return false;
    }
}
