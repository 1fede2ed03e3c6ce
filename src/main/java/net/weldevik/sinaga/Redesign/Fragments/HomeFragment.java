/*
 * Builds the home screen: on view creation it reads the user id and group from shared preferences,
 * sends the news request, and wires one of two tile menus depending on the group. News items
 * returned by the server fill a pager adapter. setVP then attaches that adapter, builds the dot
 * indicator and starts a Timer that advances the pager at a fixed interval; onDestroy cancels that
 * timer. The AK1 report tile runs in a set order: cekAK asks the server first and stores AkID and
 * lapor, openWndow shows the radio dialog, and doLapor sends those stored values with the chosen
 * work status.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.AjukanAkActivity;
import net.weldevik.sinaga.Redesign.Activitys.CariKerjaActivity;
import net.weldevik.sinaga.Redesign.Activitys.EpocketActivity;
import net.weldevik.sinaga.Redesign.Activitys.FeedBackActivity;
import net.weldevik.sinaga.Redesign.Activitys.LowonganActivity;
import net.weldevik.sinaga.Redesign.Activitys.PelaporanActivity;
import net.weldevik.sinaga.Redesign.Activitys.UndanganKerjaActivity;
import net.weldevik.sinaga.Redesign.Adapters.BeritaPagerAdapter;
import net.weldevik.sinaga.Redesign.BeritaItem;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private String TAG = "HOME_FRAGMENT";

    /**
     * Holds only the key; built in onViewCreated before loadBerita sends it. cekAK and doLapor
     * build their own maps instead.
     */
    private Map<String, String> params;
    /**
     * Progress dialog for the news load only; cekAK keeps its own local dialog.
     */
    private ProgressDialog loading;

    private ViewPager vp;
    /**
     * One dot per adapter page, created by setUiPageViewController; onPageSelected indexes this
     * array, so it must not run before the dots exist.
     */
    private ImageView dots[];
    private int dotsCount;
    private BeritaPagerAdapter mPagerAdapter;
    private LinearLayout indicator;
    /**
     * Next page the auto-scroll will show. It is post-incremented on each tick and reset to 0 once
     * it reaches NUM_PAGES.
     */
    int currentPage = 0;

    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.

    private String USER_ID;
    private String GROUP;
    private AlertDialog ad;
    /**
     * Assigned in openWndow and read by doLapor, so a save can only happen after the dialog has
     * been built.
     */
    private RadioButton rb_sudah, rb_belum;
    /**
     * lapor is the raw "status" string from the AK1 check, sent back unchanged. kerja is "1" or
     * "0" from the radio choice.
     */
    private String lapor, kerja;
    private String AkID;
    private Button b_lapor;

    /**
     * Replaced by the length of the news array before setVP runs. The length counts items that
     * later fail to parse.
     */
    private int NUM_PAGES = 3;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("SiNAGA");

        // Expects id_user to have been saved before this screen opens. A missing group_sibaja
        // counts as any other group below.
        SharedPreferences pref = getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        USER_ID = pref.getString("id_user", null);
        GROUP = pref.getString("group_sibaja", "");

        indicator = (LinearLayout) getView().findViewById(R.id.viewPagerCountDots);
        vp = (ViewPager) getView().findViewById(R.id.vp_berita);

        // params must exist before loadBerita, because its request reads this map.
        params = new Hashtable<>();
        params.put("key", Config.KEY);

        // loadBerita only queues the request, so the menu wiring below runs before any news
        // arrives.
        loadBerita();

        // Exactly "pencari" gets the job-seeker tiles and hides the provider menu. Any other
        // value, including the empty default, gets the provider tiles and hides the job-seeker
        // menu.
        if (GROUP.equals("pencari")) {
            getView().findViewById(R.id.rl_cari_kerja).setOnClickListener(this);
            getView().findViewById(R.id.rl_ak1).setOnClickListener(this);
            getView().findViewById(R.id.rl_lapor_ak1).setOnClickListener(this);
            getView().findViewById(R.id.rl_undangan_kerja).setOnClickListener(this);
            getView().findViewById(R.id.rl_feedback).setOnClickListener(this);
            getView().findViewById(R.id.rl_pelaporan).setOnClickListener(this);

            getView().findViewById(R.id.menu_penyedia).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.rl_lowongan).setOnClickListener(this);
            getView().findViewById(R.id.rl_undangan_kerja_penyedia).setOnClickListener(this);
            getView().findViewById(R.id.rl_feedback1).setOnClickListener(this);
            getView().findViewById(R.id.rl_pelaporan1).setOnClickListener(this);
            getView().findViewById(R.id.rl_epocket).setOnClickListener(this);
            getView().findViewById(R.id.menu_pencari).setVisibility(View.GONE);
        }
    }

    /**
     * timer stays null when setVP never ran, for example on a failed or empty news load.
     * Cancelling stops further scheduled ticks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Appends one unselected dot per adapter page to the indicator, each with 4-pixel side
     * margins, then marks the first dot selected. It expects at least one page because dots[0] is
     * always touched. It does not clear the indicator, so each call adds another full set of dots.
     */
    public void setUiPageViewController() {

        dotsCount = mPagerAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.welcome_notselecteddot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(4, 0, 4, 0);

            indicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.welcome_selecteddot));

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Resets every dot and then highlights the chosen one. For example, selecting page 2 of 3
     * leaves dots 0 and 1 unselected and dot 2 selected.
     */
    @Override
    public void onPageSelected(int i) {
        for (int j = 0; j < dotsCount; j++) {
            dots[j].setImageDrawable(getResources().getDrawable(R.drawable.welcome_notselecteddot));
        }
        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.welcome_selecteddot));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * One switch covers the tile ids of both groups; only the visible group's tiles got this
     * listener in onViewCreated. The AK1 report tile goes through the server check in cekAK
     * instead of starting an activity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_undangan_kerja_penyedia:
                startActivity(new Intent(getActivity(), UndanganKerjaActivity.class));
                break;
            case R.id.rl_feedback1:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.rl_pelaporan1:
                startActivity(new Intent(getActivity(), PelaporanActivity.class));
                break;
            case R.id.rl_lowongan:
                startActivity(new Intent(getActivity(), LowonganActivity.class));
                break;
            case R.id.rl_ak1:
                startActivity(new Intent(getActivity(), AjukanAkActivity.class));
                break;
            case R.id.rl_undangan_kerja:
                startActivity(new Intent(getActivity(), UndanganKerjaActivity.class));
                break;
            case R.id.rl_cari_kerja:
                startActivity(new Intent(getActivity(), CariKerjaActivity.class));
                break;
            case R.id.rl_pelaporan:
                startActivity(new Intent(getActivity(), PelaporanActivity.class));
                break;
            case R.id.rl_lapor_ak1:
                Log.i(TAG, "onClick: ");
                cekAK();
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.rl_epocket:
                startActivity(new Intent(getActivity(), EpocketActivity.class));
                break;
        }
    }

    /**
     * Inflates menu_lapor and keeps its two radio buttons in fields so doLapor can read the
     * choice. "batal" has no listener and just closes the dialog.
     */
    public void openWndow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.menu_lapor, null);
        rb_sudah = (RadioButton) view.findViewById(R.id.rb_sudahbekerja_laporak);
        rb_belum = (RadioButton) view.findViewById(R.id.rb_belumbekerja_laporak);
        builder.setView(view)
                .setTitle("Lapor AK 1")
                .setPositiveButton("simpan", doLapor)
                .setNegativeButton("batal", null);
        ad = builder.create();
        ad.show();
    }

    /**
     * Posts key and userID to CEK_LAPOR_AK and opens the report dialog only when "status" parses
     * to a number above 0. For example, status "2" gives cek 2, stores lapor "2" and opens the
     * dialog. A missing or non-numeric status leaves cek at 0 and shows the no-AK1 toast. The
     * fields are read in order (status, then AkID, then lapor), so lapor keeps its previous value
     * if AkID is missing.
     */
    public void cekAK() {

        Map<String, String> params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Loading", "Harap Tunggu...", false);

        CustomRequest request = new CustomRequest(Request.Method.POST, Config.CEK_LAPOR_AK, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The fragment may have left its activity before the reply arrives; then
                        // nothing is shown.
                        if (getActivity() == null) return;
                        Integer cek = 0;
                        try {
                            cek = Integer.parseInt(response.getString("status"));
                            AkID = response.getString("AkID");
                            lapor = response.getString("status");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cek > 0) {
                            openWndow();
                            loading.dismiss();
                        } else {
                            loading.dismiss();
                            Toast.makeText(getActivity(), "Anda belum memiliki AK1", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                error.printStackTrace();
                loading.dismiss();
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Sends the AkID and lapor kept from the last cekAK with kerja "1" when "sudah" is checked.
     * Otherwise it sends "0", which includes the case where neither button is checked.
     */
    DialogInterface.OnClickListener doLapor = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            kerja = rb_sudah.isChecked() ? "1" : "0";

            Map<String, String> params = new Hashtable<>();
            params.put("key", Config.KEY);
            params.put("AkID", AkID);
            params.put("kerja", kerja);
            params.put("lapor", lapor);

            CustomRequest request = new CustomRequest(Request.Method.POST, Config.URL_LAPOR_AK, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The toast shows error_msg, or an empty string if that key is
                            // missing.
                            if (getActivity() == null) return;
                            String msg = "";
                            Boolean cek = true;
                            try {
                                msg = response.getString("error_msg");
                                cek = response.getBoolean("error");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed save only prints the error; the user sees nothing.
                    error.printStackTrace();
                }
            });

            ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
        }
    };

    /**
     * Creates an empty adapter, shows the dialog and posts params to BERITA_URL. The reply can
     * take one of four paths. An error flag that is true, missing or not a Boolean sets an empty
     * adapter and toasts. A false flag with items fills the adapter and calls setVP. A false flag
     * with an empty or missing array only dismisses the dialog. A network failure sets the empty
     * adapter from the first line.
     */
    public void loadBerita() {

        mPagerAdapter = new BeritaPagerAdapter(getActivity());
        loading = ProgressDialog.show(getActivity(), "Loading...", "Harap Tunggu..", false);

        CustomRequest request = new CustomRequest(Request.Method.POST, Config.BERITA_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        Boolean err = true;
                        try {
                            // A missing key throws JSONException and a non-Boolean value throws
                            // ClassCastException. Both are caught and leave err true.
                            err = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (err) {
                            Log.i("berita_test", "no data");

                            mPagerAdapter = new BeritaPagerAdapter(getActivity());
                            vp.setAdapter(mPagerAdapter);

                            loading.dismiss();

                            Toast.makeText(getActivity(), "Data berita tidak tersedia", Toast.LENGTH_SHORT).show();

                        } else {
                            Log.i("berita_test", "damn");

                            JSONArray result = new JSONArray();

                            try {
                                result = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (result.length() > 0) {

                                mPagerAdapter = new BeritaPagerAdapter(getActivity());
                                NUM_PAGES = result.length();

                                // An item missing any of the four fields is skipped as a whole,
                                // because the exception fires before addBeritaItem.
                                for (int i = 0; i < result.length(); i++) {
                                    try {
                                        JSONObject object = result.getJSONObject(i);

                                        String id = object.getString("beritaID");
                                        String img = object.getString("img");
                                        String judul = object.getString("judul");
                                        String tgl = object.getString("tgl");

                                        Log.i("berita_test", judul);
                                        // The image URL is FOTO_BERITA_URL with the server's img
                                        // appended; the last argument is always an empty string.
                                        mPagerAdapter.addBeritaItem(new BeritaItem(id, Config.FOTO_BERITA_URL + img, judul, tgl, ""));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // setVP runs before the dialog closes, so the pager and dots are
                                // in place when it disappears.
                                setVP();

                                loading.dismiss();

                            } else {
                                loading.dismiss();

                                Log.i("berita_test", "Gagal Load");
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Log.i("berita_test", "gagal load pak");
                loading.dismiss();
                // Sets the empty adapter created at the top of loadBerita, so the pager shows no
                // pages.
                vp.setAdapter(mPagerAdapter);
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Attaches the filled adapter and this page listener, builds the dots, then starts the
     * auto-scroll. The Timer thread only posts u to a Handler created here, so the page change
     * itself runs on the Handler's thread. With 3 pages, ticks at 500, 3500, 6500 and 9500 ms show
     * pages 0, 1, 2 and then 0 again, because currentPage reaches 3 and is reset.
     */
    public void setVP() {
        vp.setAdapter(mPagerAdapter);
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(this);
        setUiPageViewController();

        final Handler h = new Handler();
        final Runnable u = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                vp.setCurrentItem(currentPage++, true);
            }
        };
        //auto scroll ViewPagerImage
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                h.post(u);
            }
        }, DELAY_MS, PERIOD_MS);

    }

    /**
     * Set only by setVP; onDestroy checks it for null before cancelling.
     */
    Timer timer;
}
