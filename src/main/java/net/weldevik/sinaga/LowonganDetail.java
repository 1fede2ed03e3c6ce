/*
 * Shows the full details of one job vacancy whose id was left in the "PREF_SIBAJA" preferences
 * under "id_temp", and offers actions that depend on the stored user group. onCreate reads the
 * user id, vacancy id and group and wires the buttons. onResume rebuilds the shared params map and
 * calls loadData, which posts that map and fills the text views and logo. For a job seeker, the
 * apply button puts the seeker's fields into the same map, checks the biodata status and, after
 * confirmation, posts that map in lamarPekerjaan. Any other group gets a delete action, which
 * swaps in an id-only map before hapusLowongan, plus buttons that pass the id to the edit and
 * applicants screens through preferences.
 */
package net.weldevik.sinaga;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Redesign.Activitys.AddLowonganActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LowonganDetail extends AppCompatActivity {
    /**
     * These are filled once in onCreate from preferences. A missing key yields the literal string
     * "null" rather than a Java null, so the later equals calls and Hashtable puts still receive a
     * non-null value.
     */
    private String LOWONGAN_ID,USER_ID,GROUP;

    private CircleImageView fp;
    private TextView perusahaan, alamat, judul, jabatan, penempatan, gaji, pendidikan, nilai, status_kawin, usia, k_pria, k_wanita, tgl_sampai, uraian;
    private Button b_lamar, b_hapus, b_edit, b_pelamar;
    private LinearLayout l_penyedia;
    private ProgressDialog loading;
    /**
     * This request body is shared by loadData, lamarPekerjaan and hapusLowongan, and each of them
     * posts whatever map is current. The click handlers must therefore replace it before their
     * request is sent, and onResume resets it to the load form.
     */
    private Map<String,String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lowongan_detail);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Detail Lowongan");

        // The keys are read only here, so a vacancy id written to the file later takes effect only
        // when this activity is created again.
        SharedPreferences shared = getSharedPreferences("PREF_SIBAJA", MODE_PRIVATE);
        USER_ID = shared.getString("id_user","null");
        LOWONGAN_ID = shared.getString("id_temp","null");
        GROUP = shared.getString("group_sibaja","null");

        fp = (CircleImageView)findViewById(R.id.fp_perusahaan_dlowongan);
        perusahaan = (TextView)findViewById(R.id.nama_perusahaan_dlowongan);
        alamat = (TextView)findViewById(R.id.alamat_perusahaan_dlowongan);
        judul = (TextView)findViewById(R.id.judul_dlowongan);
        jabatan = (TextView)findViewById(R.id.jabatan_dlowongan);
        penempatan = (TextView)findViewById(R.id.penempatan_dlowongan);
        gaji = (TextView)findViewById(R.id.gaji_dlowongan);
        pendidikan = (TextView)findViewById(R.id.pendidikan_dlowongan);
        nilai = (TextView)findViewById(R.id.nilai_dlowongan);
        status_kawin = (TextView)findViewById(R.id.s_kawin_dlowongan);
        usia = (TextView)findViewById(R.id.usia_dlowongan);
        k_pria = (TextView)findViewById(R.id.k_pria_dlowongan);
        k_wanita = (TextView)findViewById(R.id.k_wanita_dlowongan);
        tgl_sampai = (TextView)findViewById(R.id.tgl_sampai_dlowongan);
        uraian = (TextView)findViewById(R.id.uraian_dlowongan);

        b_lamar = (Button)findViewById(R.id.b_lamar_dlowongan);
        b_lamar.setOnClickListener(lamar);

        b_hapus = (Button)findViewById(R.id.b_hapus_dlowongan);
        b_hapus.setOnClickListener(hapus);

        b_edit = (Button)findViewById(R.id.b_edit_dlowongan);
        b_edit.setOnClickListener(edit);

        l_penyedia = (LinearLayout)findViewById(R.id.l_penyedia_dlowongan);
        // Only the exact group "pencari" counts as a job seeker: it hides the provider layout and
        // keeps apply visible. Any other value, including the "null" default, hides apply instead.
        if(GROUP.equals("pencari")){
            l_penyedia.setVisibility(View.GONE);
        }else{
            b_lamar.setVisibility(View.GONE);
        }

        b_pelamar = (Button)findViewById(R.id.b_pelamar_dlowongan);
        b_pelamar.setOnClickListener(pelamar);

        Log.i("dlowongan_test",Config.DETAIL_CARI_KERJA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is rebuilt on every resume. Coming back from the edit or applicants screen
        // therefore reloads the details, and any apply or delete map left by a click handler is
        // replaced with the userID/lowonganID form.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("lowonganID", LOWONGAN_ID);
        loadData();
    }

    /**
     * Asks the server whether the current user's biodata is complete before applying. It builds
     * its own local map, so the shared params prepared by the apply click stay intact for
     * lamarPekerjaan.
     */
    public void checkBiodata(){
        Map<String,String> param = new Hashtable<>();
        param.put("key",Config.KEY);
        param.put("userID",USER_ID);

        CustomRequest jsArrRequest = new CustomRequest(Request.Method.POST,Config.CEK_STATUS_CARI_KERJA,param,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The flag defaults to true, so a response without a readable boolean "error" is
                // handled as a failure and no dialog is shown.
                Boolean error = true;
                String cek = "";
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (error) {
                    Log.i("cek_test", "no data");
                } else {
                    Log.i("cek_test","damn");

                    JSONArray jsonArr = new JSONArray();
                    try {
                        jsonArr = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each row overwrites cek, so only the status of the last row decides. With
                    // one row {"status":"1"} the confirmation dialog opens; any other value shows
                    // the complete-your-biodata toast; an empty array only logs.
                    if(jsonArr.length() > 0) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            try {
                                JSONObject obj = jsonArr.getJSONObject(i);
                                cek = obj.get("status").toString();
                                Log.i("cek_test",cek);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        if(cek.equals("1")){
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LowonganDetail.this);
                            alertDialogBuilder.setTitle("Apakah anda yakin ingin melamar lowongan ini ?")
                                    .setPositiveButton("Ya",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // This posts the shared params, which still hold the
                                            // pencariID map set by the apply click.
                                            lamarPekerjaan();
                                        }
                                    })
                                    .setNegativeButton("Tidak",null);
                            AlertDialog alert = alertDialogBuilder.create();
                            alert.show();
                        }else{
                            Toast.makeText(LowonganDetail.this, "Lengkapi Biodata Anda Terlebih Dahulu", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.i("cek_test","Gagal Load");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("cek_test","gagal load pak");
                Toast.makeText(LowonganDetail.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsArrRequest);
    }

    /**
     * Posts the current params, which the delete click has just replaced with key and id. The
     * server's error_msg is toasted in every case, and the screen closes only when error is false.
     */
    public void hapusLowongan(){
        CustomRequest jsArrRequest = new CustomRequest(Request.Method.POST,Config.DELETE_LOWONGAN,params,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Missing or malformed fields leave error true and the message empty, so the toast
                // is blank and the activity stays open.
                Boolean error = true;
                String errormsg = "";
                try {
                    error = response.getBoolean("error");
                    errormsg = response.get("error_msg").toString();
                }catch (Exception e){
                    e.printStackTrace();
                }

                Toast.makeText(LowonganDetail.this, errormsg, Toast.LENGTH_LONG).show();
                if(!error){
                    LowonganDetail.this.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LowonganDetail.this, "Cek koneksi anda", Toast.LENGTH_LONG).show();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsArrRequest);
    }

    /**
     * Builds the apply map with pencariID instead of userID. It must be in place before
     * checkBiodata, because a confirmed apply in lamarPekerjaan sends exactly this map.
     */
    View.OnClickListener lamar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            params = new Hashtable<String, String>();
            params.put("key", Config.KEY);
            params.put("pencariID", USER_ID);
            params.put("lowonganID", LOWONGAN_ID);

            checkBiodata();
        }
    };

    private View.OnClickListener edit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the vacancy id to AddLowonganActivity under its own key. commit writes
            // synchronously, so the value is stored before the next activity is started.
            SharedPreferences shared = getSharedPreferences("PREF_SIBAJA", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("id_lowonganpenyedia", LOWONGAN_ID);
            editor.commit();

            Intent intent = new Intent(LowonganDetail.this, AddLowonganActivity.class);
            LowonganDetail.this.startActivity(intent);
        }
    };

    private View.OnClickListener hapus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The map is replaced before the dialog appears. If the user answers "Tidak", it stays
            // in delete form until the next onResume rebuilds it.
            params = new Hashtable<String, String>();
            params.put("key", Config.KEY);
            params.put("id", LOWONGAN_ID);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LowonganDetail.this);
            alertDialogBuilder.setTitle("Apakah anda yakin ingin menghapus lowongan ini ?")
                    .setPositiveButton("Ya",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            hapusLowongan();
                        }
                    })
                    .setNegativeButton("Tidak",null);
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
    };

    View.OnClickListener pelamar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rewrites id_temp with this vacancy's id before opening PelamarLowongan.
            SharedPreferences shared = getSharedPreferences("PREF_SIBAJA", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("id_temp", LOWONGAN_ID);
            editor.commit();

            Intent intent = new Intent(LowonganDetail.this, PelamarLowongan.class);
            LowonganDetail.this.startActivity(intent);
        }
    };

    /**
     * The progress dialog is kept in the field so every callback path can dismiss it. The request
     * posts params, which hold userID and lowonganID after onResume.
     */
    public void loadData(){
        Log.i("dlowongan_test","test");
        Log.i("dlowongan_test",LOWONGAN_ID);

        loading = ProgressDialog.show(this,"Loading","Harap tunggu...",false);

        CustomRequest jsArrRequest = new CustomRequest(Request.Method.POST,Config.DETAIL_CARI_KERJA,params,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An absent or unreadable "error" flag goes to the error branch, which dismisses
                // the dialog without filling any view.
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.dismiss();
                }

                if (error) {
                    Log.i("dlowongan_test","lol");
                    loading.dismiss();
                } else {
                    Log.i("dlowongan_test","damn");

                    JSONArray jsonArr = new JSONArray();
                    try {
                        jsonArr = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Every row rewrites all the views, so with several rows the last one wins. A
                    // row missing a key throws at that field, so the fields already set from that
                    // row stay on screen.
                    if(jsonArr.length() > 0) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            try {
                                JSONObject obj = jsonArr.getJSONObject(i);
                                perusahaan.setText(obj.get("perusahaan").toString());
                                alamat.setText(obj.get("alamat").toString());
                                judul.setText(obj.get("judul_lowongan").toString());
                                jabatan.setText(obj.get("jabatan").toString());
                                penempatan.setText(obj.get("penempatan").toString());
                                gaji.setText(obj.get("gaji").toString());
                                pendidikan.setText(obj.get("pendidikan").toString());
                                nilai.setText(obj.get("nilai").toString());
                                status_kawin.setText(obj.get("kawin").toString());
                                usia.setText(obj.get("usia").toString());
                                k_pria.setText(obj.get("pria").toString());
                                k_wanita.setText(obj.get("wanita").toString());
                                tgl_sampai.setText(obj.get("tgl_sampai").toString());
                                uraian.setText(obj.get("uraian").toString());

                                String status = obj.get("status").toString();
                                // A status of "0" hides apply. Nothing here makes the button
                                // visible again, so it stays hidden for this activity instance
                                // across later reloads.
                                if(status.equals("0"))
                                    b_lamar.setVisibility(View.GONE);

                                String foto = obj.get("foto").toString();
                                String images;

                                images = Config.FOTO_PENYEDIA_URL + foto;
                                Log.i("dlowongan_test",images);
                                // Picasso's cached copy of this URL is cleared first, so a logo
                                // replaced under the same file name is fetched again. If loading
                                // fails, the launcher icon is shown.
                                Picasso.with(LowonganDetail.this).invalidate(images);
                                Picasso.with(LowonganDetail.this).load(images).error(R.mipmap.ic_launcher).into(fp);

                                Log.i("dlowongan_test","yey");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        loading.dismiss();
                    } else {
                        Log.i("dlowongan_test","Gagal Load");
                        loading.dismiss();
                    }

                 }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("dlowongan_test","Error Bang");
                loading.dismiss();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsArrRequest);
    }

    public void lamarPekerjaan(){
        // This local dialog shadows the loading field; the final variable is captured by both
        // callbacks, independently of loadData's dialog.
        final ProgressDialog loading = ProgressDialog.show(this,"Loading","Harap Tunggu...",false);

        CustomRequest jsArrRequest = new CustomRequest(Request.Method.POST,Config.LAMAR_CARI_KERJA,params,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String msg = null;
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                    msg = (String) response.get("error_msg");
                }catch (Exception e){
                    e.printStackTrace();
                }

                // On success the apply button is hidden, so the user cannot submit again from this
                // screen. The server message is toasted whether or not the request succeeded.
                if(!error){
                    b_lamar.setVisibility(View.GONE);
                }

                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("dlowongan_test","Error Bang");
                loading.dismiss();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsArrRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so any menu item counts as handled, but only the home (up)
        // button has an effect, closing this screen.
        int actionid = item.getItemId();
        if(actionid == android.R.id.home) {
            this.finish();
        }
        return true;
    }
}
