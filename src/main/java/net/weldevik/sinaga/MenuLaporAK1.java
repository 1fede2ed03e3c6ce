/*
 * Fragment for reporting AK 1: onViewCreated reads the user id from Config.PREF_NAME preferences,
 * wires the report button to doLapor and calls cekAK. cekAK posts the user id to
 * Config.CEK_LAPOR_AK, stores the returned AkID and status in fields, and makes the button visible
 * when the status is above zero. doLapor then posts AkID, the stored status as "lapor", and "1" or
 * "0" from the radio buttons to Config.URL_LAPOR_AK, and toasts the server's message.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class MenuLaporAK1 extends Fragment {
    private String USER_ID;
    private RadioButton rb_sudah;
    private RadioButton rb_belum;
    /**
     * kerja is worked out again on each click; lapor and AkID come from the cekAK reply and are
     * read by doLapor.
     */
    private String kerja;
    private String lapor;
    private String AkID;
    private Button b_lapor;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("LaporAK1");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPref = getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        USER_ID = sharedPref.getString("id_user", null);
        rb_sudah = (RadioButton) getView().findViewById(R.id.rb_sudahbekerja_laporak);
        rb_belum = (RadioButton) getView().findViewById(R.id.rb_belumbekerja_laporak);
        b_lapor = (Button) getView().findViewById(R.id.b_lapor_ak1);
        b_lapor.setOnClickListener(doLapor);

        cekAK();

    }

    /**
     * Created with the fragment object and attached to b_lapor in onViewCreated.
     */
    View.OnClickListener doLapor = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // "1" only when rb_sudah is checked; rb_belum checked or neither checked both send
            // "0".
            kerja = rb_sudah.isChecked() ? "1" : "0";
            Map<String, String> postsParam = new Hashtable<String, String>();
            postsParam.put("key", Config.KEY);
            postsParam.put("AkID", AkID);
            postsParam.put("kerja", kerja);
            postsParam.put("lapor", lapor);

            CustomRequest reqData = new CustomRequest(Request.Method.POST, Config.URL_LAPOR_AK,postsParam, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() == null) return;
                    String err = "";
                    try {
                        // error_msg is read first, so the toast shows the server's message whether
                        // the report succeeded or failed, and is empty when the field is missing.
                        err = response.getString("error_msg");
                        response.getBoolean("error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity().getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure here is only printed; unlike cekAK, no toast tells the
                    // user.
                    error.printStackTrace();
                }
            });
            ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqData);
        }
    };

    public void cekAK() {
        Map<String, String> postsParam = new Hashtable<String, String>();
        postsParam.put("key", Config.KEY);
        postsParam.put("userID", USER_ID);
        String url = Config.CEK_LAPOR_AK;

        CustomRequest reqData = new CustomRequest(Request.Method.POST, url, postsParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // For {"status":"2","AkID":"15"}, status becomes 2, AkID "15" and lapor "2", and
                // the button is shown. If "status" is not an integer, parsing throws first, and
                // AkID and lapor keep their earlier values.
                Integer status = 0;
                try {
                    status = Integer.parseInt(response.getString("status"));
                    AkID = response.getString("AkID");
                    lapor = response.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any positive status, 99 included, shows the button; MenuHome's cekAK excludes 99
                // before opening this screen.
                if (status > 0) {
                    b_lapor.setVisibility(View.VISIBLE);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips the toast when a reply arrives after the fragment has left its activity.
                if (getActivity() == null) return;
                error.printStackTrace();
                Toast.makeText(getActivity(),"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqData);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_lapor, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leads to a new MenuHome in content_main, pushed on the back stack under the same tag
        // that MenuLapor uses.
        if(item.getItemId() == android.R.id.home){
            Fragment frag = new MenuHome();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_main, frag, "MAIN_FRAGMENT_HOME").addToBackStack("tag");
            fragmentTransaction.commit();
        }
        return false;
    }
}
