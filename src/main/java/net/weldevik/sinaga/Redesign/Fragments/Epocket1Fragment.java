/*
 * Fills seven inputs of one form page from the PREF_EPOCKET draft, then loadData posts Config.KEY
 * and the user id from the PREF_NAME preferences to the biodata endpoint and, on success,
 * overwrites five of them with the server's values. Next copies all seven inputs into fields,
 * requires only kelurahan to be non-empty, asks EpocketActivity for page "2", and then writes the
 * values to the draft under the same keys that the restore reads. Prev pops the fragment back
 * stack, or finishes the activity when one entry remains and the MAIN_EPOCKET fragment is found.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.EpocketActivity;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First of the form's four sub-pages. Fields are restored from the PREF_EPOCKET draft, then
 * overwritten by whatever the biodata request returns. They are saved back to the draft only when
 * Next passes validation.
 */
public class Epocket1Fragment extends Fragment {

    /**
     * Log tag for the load success and failure messages in loadData.
     */
    private String TAG = "epocket";

    /**
     * Draft store opened in onViewCreated. The Next handler writes through it, so it must be
     * assigned before any click can happen.
     */
    private SharedPreferences setting;

    /**
     * Copies of the input texts, taken at each Next click and used only for the draft write in
     * that same click.
     */
    private String nama_perusahaan, alamat, no_telp, kecamatan, kelurahan, email, jenis_usaha;


    private EditText eNamaPerusahaan, eAlamat, eNoTelp, eKelurahan, eEmail, eJenisUsaha;

    /**
     * Dropdown whose choices come from R.array.kecamatan_array. Its text is read and saved the
     * same way as the plain inputs.
     */
    private MaterialBetterSpinner mbsKecamatan;

    private Button prevBtn, nextBtn;


    public static Epocket1Fragment newInstance() {
        return new Epocket1Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_epocket1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setting user id di main
        SharedPreferences setting = getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);

        // When no id_user was stored, this falls back to the literal text "null", and that text is
        // then sent as userID.
        USER_ID = setting.getString("id_user", "null");

        eNamaPerusahaan = (EditText)getView().findViewById(R.id.nama_perusahaan);
        eAlamat = (EditText)getView().findViewById(R.id.alamat);
        eNoTelp = (EditText)getView().findViewById(R.id.no_telp);
        eKelurahan = (EditText)getView().findViewById(R.id.kelurahan);
        eEmail = (EditText)getView().findViewById(R.id.email);
        eJenisUsaha = (EditText)getView().findViewById(R.id.jenis_usaha);

        mbsKecamatan = (MaterialBetterSpinner)getView().findViewById(R.id.kecamatan);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.kecamatan_array, android.R.layout.simple_dropdown_item_1line);

        mbsKecamatan.setAdapter(adapter);

        // Assigned before the restore calls below and before the buttons get listeners, because
        // both the restore and the Next handler use it.
        this.setting = getActivity().getSharedPreferences(Config.PREF_EPOCKET, Context.MODE_PRIVATE);

        // Missing keys restore as empty strings, so a first visit shows blank inputs until
        // loadData replaces five of them.
        eNamaPerusahaan.setText(this.setting.getString("nama_perusahaan", ""));
        eAlamat.setText(this.setting.getString("alamat", ""));
        eNoTelp.setText(this.setting.getString("no_telp", ""));
        mbsKecamatan.setText(this.setting.getString("kecamatan", ""));
        eKelurahan.setText(this.setting.getString("kelurahan", ""));
        eEmail.setText(this.setting.getString("email", ""));
        eJenisUsaha.setText(this.setting.getString("jenis_usaha", ""));

        prevBtn = (Button)getView().findViewById(R.id.btn_prev);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any back stack count other than one pops the top page, for example returning
                // from this page to an earlier one when the count is 2. At exactly one, the
                // activity finishes only if a fragment tagged MAIN_EPOCKET is found; otherwise the
                // click does nothing.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() != 1) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("MAIN_EPOCKET");
                    if (f != null) {
                        getActivity().finish();
                        Log.i("lol", "Out");
                    }
                }
            }
        });

        nextBtn = (Button)getView().findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean valid = true;

                nama_perusahaan = eNamaPerusahaan.getText().toString();
                alamat = eAlamat.getText().toString();
                no_telp = eNoTelp.getText().toString();
                kecamatan = mbsKecamatan.getText().toString();
                kelurahan = eKelurahan.getText().toString();
                email = eEmail.getText().toString();
                jenis_usaha = eJenisUsaha.getText().toString();

                // kelurahan is the only required input here. The other six may be empty and are
                // still saved.
                if (TextUtils.isEmpty(kelurahan)) {
                    eKelurahan.setError("kelurahan tidak boleh kosong");
                    valid = false;
                }

                // nextPage runs before the draft is written. The writes below still happen later
                // in this same click, using the values captured above.
                if (valid) {
                    // Go to next page
                    ((EpocketActivity) getActivity()).nextPage("2");

                    SharedPreferences.Editor editor = Epocket1Fragment.this.setting.edit();
                    editor.putString("nama_perusahaan", nama_perusahaan);
                    editor.putString("alamat", alamat);
                    editor.putString("no_telp", no_telp);
                    editor.putString("kecamatan", kecamatan);
                    editor.putString("kelurahan", kelurahan);
                    editor.putString("email", email);
                    editor.putString("jenis_usaha", jenis_usaha);
                    // commit writes to storage synchronously before returning.
                    editor.commit();
                }

            }
        });

        //membuat parameter request
        params = new Hashtable<String, String>();

        // The map is built after USER_ID is read and before loadData runs, because loadData passes
        // this map as the request parameters.
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        loadData();
    }

    /**
     * Progress dialog opened by loadData and dismissed by its response and error handlers.
     */
    private ProgressDialog loading;

    private String USER_ID;

    private Map<String, String> params;

    // memuat biodata penyedia dari server
    public void loadData(){

        // Shown before the request is queued, so it covers the whole round trip.
        loading = ProgressDialog.show(getActivity(),"Loading", "Harap Tunggu...", false);
        CustomRequest jobsreq = new CustomRequest(Request.Method.POST, Config.READ_BIODATA_PENYEDIA, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped, because the toasts below need an activity context.
                        if (getActivity() == null) return;
                        Log.i(TAG, "Sukses Load");

                        // error starts as true. If the "error" entry is missing or is not a
                        // Boolean, the get or the cast throws, the catch leaves error true, and
                        // the toast below shows this default message.
                        Boolean error = true;
                        String error_msg = "LOL";
                        try
                        {
                            error = (Boolean) response.get("error");

                            if (error)
                                error_msg = (String)response.get("error_msg");

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            loading.dismiss();
                        }

                        if (error)
                        {
                            //jika ada error
                            Toast.makeText(getActivity(), error_msg, Toast.LENGTH_LONG).show();
                            loading.dismiss();
                        }
                        else
                        {
                            JSONArray jObject = null;

                            try
                            {
                                // A missing query array leaves jObject null, which falls through
                                // to the "Tidak Ada Data" toast.
                                jObject = response.getJSONArray("query");
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            if (jObject != null && jObject.length() > 0)
                            {
                                // Each element overwrites the same five inputs. If query holds two
                                // objects, the second one's values are the ones left showing.
                                // kecamatan and kelurahan are never set here, so they keep their
                                // draft values.
                                for (int i = 0; i < jObject.length(); i++)
                                {
                                    try
                                    {
                                        JSONObject obj = jObject.getJSONObject(i);
                                        // getString throws if a key is absent. The catch then
                                        // skips the remaining setText calls for that element only,
                                        // and the loop moves on to the next one.
                                        eNamaPerusahaan.setText(obj.getString("nama"));
                                        eEmail.setText(obj.getString("email"));
                                        eAlamat.setText(obj.getString("alamat"));
                                        eJenisUsaha.setText(obj.getString("jenis"));
                                        eNoTelp.setText(obj.getString("telp"));
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        loading.dismiss();
                                    }
                                }
                                loading.dismiss();
                            } else
                            {
                                //jika tidak ada data diserver
                                Toast.makeText(getActivity(), "Tidak Ada Data", Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        error.printStackTrace();
                        Log.i(TAG, "error load");

                        // Every Volley failure, including an HTTP error status from the server,
                        // ends with this same connectivity toast.
                        Toast.makeText(getActivity(), "Cek Koneksi Internet Anda", Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                });

        //menambahkan request ke Queue
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jobsreq);
    }
}
