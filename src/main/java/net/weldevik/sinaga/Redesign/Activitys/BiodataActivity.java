/*
 * Shows a job seeker's biodata profile and, for the "pencari" group only, lets the user edit and
 * save it. onCreate reads the group and user id from shared preferences, binds every field, and
 * sets enabled or visible state from that group. It builds the shared params map, then posts it to
 * the read endpoint to fill the fields and to three list endpoints whose answers replace spinner
 * adapters; picking a placement province loads its kabupaten list. Picked photos pass through Crop
 * into one cache file and become byte arrays. Save then sends a multipart request if either array
 * holds bytes, otherwise a plain form request.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;
import net.weldevik.sinaga.VolleyMultipartRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single screen that both displays and edits the profile; all network calls are queued on the
 * ReqQ singleton and their callbacks update the views held in the fields below.
 */
public class BiodataActivity extends AppCompatActivity {
    /**
     * Display strings for the server-fed spinners; each list is created anew at the start of its
     * own response handler, so it holds only the latest answer.
     */
    ArrayList<String> arrayKab,arrayProv,arrayGolongan,arraySektor;
    /**
     * Set in loadData from Config.FOTO_PENCARI_URL plus the "foto" value of the response, and used
     * both to clear Picasso's cache entry and to load the picture.
     */
    private String FP_URL="";
    /**
     * Decoded previews of the two cropped images; only shown on screen, while the uploaded bytes
     * come from fileByte and fileByteKtp.
     */
    private Bitmap bmp,bmpKtp;
    /**
     * True only when GROUP equals "pencari"; drives setEnabled and setClickable on every input, so
     * any other group sees a read-only form.
     */
    private Boolean enable;
    private TextView tv_pilihfoto;
    private ImageView fotoKtp;
    private Button b_up_ktp;
    private CircleImageView fp;
    private EditText e_notelp,e_nohp,e_alamat,e_berat,e_tinggi,e_jenis,e_tgl_lahir,e_tempat_lahir,e_gelar_belakang,e_gelar_depan,e_ktp,e_password,e_email,e_username,e_nama;
    private MaterialBetterSpinner mbs_prov_penempatan,mbs_kab_penempatan,mbs_pembayaran_diminati,mbs_gaji_diminati,mbs_kec,mbs_agama,mbs_s_kawin,mbs_kewarganegaraan,mbs_prov,mbs_kab,mbs_penempatan,mbs_golongan_diminati, mbs_bsektor;
    private RadioButton rb_jk_laki,rb_jk_perempuan,rb_belum,rb_sudah;
    /**
     * Group read from preferences, or the literal string "null" when the key is absent, which then
     * counts as a non-"pencari" group.
     */
    private String GROUP;
    private ProgressDialog loading;
    /**
     * Taken from "id_user" for the "pencari" group and from "id_pencari" for any other group; sent
     * as "userID" in every request.
     */
    private String USER_ID;
    /**
     * A length of zero means no new profile photo was cropped; onActivityResult fills it and
     * save_data tests its length to pick saveData over saveDataNoFoto.
     */
    private byte[] fileByte=new byte[0];
    /**
     * Same rule for the KTP image: empty until a KTP crop succeeds, and put into the multipart
     * body only when non-empty.
     */
    private byte[] fileByteKtp=new byte[0];
    private Button b_simpan;
    /**
     * Snapshot of the form taken in save_data's click handler; saveDataNoFoto and the getParams of
     * saveData read these fields rather than the views.
     */
    private String nama,username,tempat_lahir,hp,pass,email,nik,gelar_depan,gelar_belakang,tgl_lahir,jk,agama,kawin,kewarganegaraan,tinggi,berat,telp,kec,alamat,penempatan,provID_harapan,kabID_harapan,golonganID,pembayaran,jenis,gaji,bidang_sektor,stts_kerja;

    /**
     * File names reported by the picker, sent as the DataPart names of the uploads; a pick whose
     * scheme is neither content nor file keeps the previous name.
     */
    private String displayName="",ktpName="";
    private String TAG="prof_biodata";
    /**
     * Request codes dispatched in onActivityResult; the profile crop comes back under the
     * library's Crop.REQUEST_CROP while the KTP crop uses CROP_KTP, and all case labels in that
     * switch must be distinct constants.
     */
    private final int SELECT_PHOTO = 1,SELECT_KTP = 2,CROP_KTP=3,PERMISSION_REQUEST_CODE=4;
    /**
     * Key and user id shared by loadData and the three requests in loadAdapterSpinner; the
     * province listener builds its own map instead so this one never gains a "prov" entry.
     */
    private Map<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biodata);
        this.setTitle("Biodata");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both the group and the user id come from the private "PREF_SIBAJA" store; this activity
        // only reads it.
        SharedPreferences pref = getSharedPreferences("PREF_SIBAJA", MODE_PRIVATE);
        GROUP=pref.getString("group_sibaja","null");
        // The group decides which preference key holds the id whose profile is shown.
        if (GROUP.equals("pencari")){
            USER_ID=pref.getString("id_user","null");
        }
        else {
            USER_ID=pref.getString("id_pencari","null");
        }
        enable=(GROUP.equals("pencari"))?true : false;
        //PROFILE PICT
        fp=(CircleImageView)findViewById(R.id.fp_prof);
        //DDL_AGAMA
        mbs_agama = (MaterialBetterSpinner) findViewById(R.id.spinner_agama_prof);
        // Each spinner starts with a fixed array resource; the golongan, placement-province and
        // kabupaten spinners get their adapters replaced later by server lists.
        ArrayAdapter adapter_agama = ArrayAdapter.createFromResource(this, R.array.agama_array, android.R.layout.simple_dropdown_item_1line);
        mbs_agama.setAdapter(adapter_agama);
        //DDL_STS KAWIN
        mbs_s_kawin = (MaterialBetterSpinner) findViewById(R.id.spinner_statkawin_prof);
        ArrayAdapter adapter_kawin = ArrayAdapter.createFromResource(this, R.array.skawin_array, android.R.layout.simple_dropdown_item_1line);
        mbs_s_kawin.setAdapter(adapter_kawin);
        //DDL_KEWARGANEGARAAN
        mbs_kewarganegaraan = (MaterialBetterSpinner) findViewById(R.id.spinner_kewarganegaraan_prof);
        ArrayAdapter adapter_warga = ArrayAdapter.createFromResource(this, R.array.kewarganegaraan_array, android.R.layout.simple_dropdown_item_1line);
        mbs_kewarganegaraan.setAdapter(adapter_warga);
        //DDL_PROV
        mbs_prov = (MaterialBetterSpinner) findViewById(R.id.spinner_prov_prof);
        ArrayAdapter adapter_prov = ArrayAdapter.createFromResource(this, R.array.prov_array, android.R.layout.simple_dropdown_item_1line);
        mbs_prov.setAdapter(adapter_prov);
        //DDL_KOTA
        mbs_kab = (MaterialBetterSpinner) findViewById(R.id.spinner_kab_prof);
        ArrayAdapter adapter_kab = ArrayAdapter.createFromResource(this, R.array.kab_pencari_array, android.R.layout.simple_dropdown_item_1line);
        mbs_kab.setAdapter(adapter_kab);
        //DDL_KECMATAN
        mbs_kec = (MaterialBetterSpinner) findViewById(R.id.spinner_kec_prof);
        ArrayAdapter adapter_kec = ArrayAdapter.createFromResource(this, R.array.kecamatan_array, android.R.layout.simple_dropdown_item_1line);
        mbs_kec.setAdapter(adapter_kec);
        //PILIH PROVINSI
        mbs_prov_penempatan=(MaterialBetterSpinner)findViewById(R.id.spinner_provpenempatan_prof);
        ArrayAdapter adapter_prov_penempatan = ArrayAdapter.createFromResource(this, R.array.prov_array, android.R.layout.simple_dropdown_item_1line);
        mbs_prov_penempatan.setAdapter(adapter_prov_penempatan);
        //PILIH KABUPATEN
        mbs_kab_penempatan=(MaterialBetterSpinner)findViewById(R.id.spinner_kabpenempatan_prof);
        // Placeholder adapter for the kabupaten spinner; loadAdapterKab swaps it for the list of
        // the chosen province.
        ArrayAdapter adapter_kab_penempatan = ArrayAdapter.createFromResource(this, R.array.golongan_array, android.R.layout.simple_dropdown_item_1line);
        mbs_kab_penempatan.setAdapter(adapter_kab_penempatan);
        //PILIH GOLONGAN PENCARIAN KERJA
        mbs_golongan_diminati = (MaterialBetterSpinner) findViewById(R.id.spinner_golongan_prof);
        // Unlike the others this adapter uses the app's own spinner_textview item layout.
        ArrayAdapter adapter_goljabatan = ArrayAdapter.createFromResource(this, R.array.golongan_array, R.layout.spinner_textview);
        mbs_golongan_diminati.setAdapter(adapter_goljabatan);
        //PILIH PEMBAYARAN PENCARIAN KERJA
        mbs_pembayaran_diminati= (MaterialBetterSpinner) findViewById(R.id.spinner_pembayaran_prof);
        ArrayAdapter adapter_pembayaran = ArrayAdapter.createFromResource(this, R.array.pembayaran_array, android.R.layout.simple_dropdown_item_1line);
        mbs_pembayaran_diminati.setAdapter(adapter_pembayaran);
        //GAJI PENCARI PEKERJAAAN
        mbs_gaji_diminati = (MaterialBetterSpinner) findViewById(R.id.spinner_gajimin_prof);
        ArrayAdapter adapter_gaji = ArrayAdapter.createFromResource(this, R.array.gaji_array, android.R.layout.simple_dropdown_item_1line);
        mbs_gaji_diminati.setAdapter(adapter_gaji);
        //PENEMPATAN
        mbs_penempatan = (MaterialBetterSpinner) findViewById(R.id.spinner_penempatan_prof);
        ArrayAdapter adapter_penempatan= ArrayAdapter.createFromResource(this, R.array.penempatan_array, android.R.layout.simple_dropdown_item_1line);
        mbs_penempatan.setAdapter(adapter_penempatan);
        //PILIH BIDANG SEKTOR
        mbs_bsektor = (MaterialBetterSpinner) findViewById(R.id.spinner_bsektor_prof);

        // Disabling alone is paired with setClickable below so that non-"pencari" users cannot
        // open the dropdowns.
        mbs_agama.setEnabled(enable);
        mbs_s_kawin.setEnabled(enable);
        mbs_kewarganegaraan.setEnabled(enable);
        mbs_prov.setEnabled(enable);
        mbs_kab.setEnabled(enable);
        mbs_kec.setEnabled(enable);
        mbs_prov_penempatan.setEnabled(enable);
        mbs_kab_penempatan.setEnabled(enable);
        mbs_golongan_diminati.setEnabled(enable);
        mbs_pembayaran_diminati.setEnabled(enable);
        mbs_gaji_diminati.setEnabled(enable);
        mbs_penempatan.setEnabled(enable);
        mbs_bsektor.setEnabled(enable);

        mbs_agama.setClickable(enable);
        mbs_s_kawin.setClickable(enable);
        mbs_kewarganegaraan.setClickable(enable);
        mbs_prov.setClickable(enable);
        mbs_kab.setClickable(enable);
        mbs_kec.setClickable(enable);
        mbs_prov_penempatan.setClickable(enable);
        mbs_kab_penempatan.setClickable(enable);
        mbs_golongan_diminati.setClickable(enable);
        mbs_pembayaran_diminati.setClickable(enable);
        mbs_gaji_diminati.setClickable(enable);
        mbs_penempatan.setClickable(enable);
        mbs_bsektor.setClickable(enable);

        // Position 0 reveals the placement-province spinner; position 1 clears both placement
        // spinners and hides them, so a stale province or kabupaten is not saved. Other positions
        // change nothing.
        mbs_penempatan.setOnItemClickListener(new AdapterView.OnItemClickListener() { //PENEMPATAN
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected: "+position);
                if (position==0){

                    Log.i(TAG, "onItemSelected: show provinsi");
                    mbs_prov_penempatan.setVisibility(View.VISIBLE);
                }
                else if (position==1){
                    mbs_kab_penempatan.setText("");
                    mbs_prov_penempatan.setText("");
                    mbs_kab_penempatan.setVisibility(View.GONE);
                    mbs_prov_penempatan.setVisibility(View.GONE);
                }
            }
        });
        // Picking a placement province requests its kabupaten list, keyed by the shown text rather
        // than the position, and clears any previous kabupaten choice before showing that spinner.
        mbs_prov_penempatan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected: "+position);
                Log.i(TAG, "onItemSelected: plus "+position+1);
                String selectProv=mbs_prov_penempatan.getText().toString();
                // A fresh local map, separate from the shared params field, so the "prov" entry
                // only goes to the kabupaten request.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID",USER_ID);
                params.put("prov", selectProv);

                mbs_kab_penempatan.setText("");
                mbs_kab_penempatan.setVisibility(View.VISIBLE);
                loadAdapterKab(params);
            }
        });



        //EditText
        e_email  = (EditText) findViewById(R.id.email_prof);
        e_username = (EditText) findViewById(R.id.username_prof);
        e_password = (EditText) findViewById(R.id.password_prof);
        e_ktp = (EditText) findViewById(R.id.ktp_prof);
        e_nama = (EditText) findViewById(R.id.namalengkap_prof);
        e_gelar_depan=(EditText)findViewById(R.id.gelardep_prof);
        e_gelar_belakang=(EditText)findViewById(R.id.gelarbel_prof);
        e_tempat_lahir =(EditText)findViewById(R.id.tempatlahir_prof);
        rb_jk_laki=(RadioButton)findViewById(R.id.rb_jk_laki);
        rb_jk_perempuan=(RadioButton)findViewById(R.id.rb_jk_perempuan);
        e_tinggi=(EditText)findViewById(R.id.tinggi_prof);
        e_berat=(EditText)findViewById(R.id.berat_prof);
        e_nohp=(EditText)findViewById(R.id.nohp_prof);
        e_notelp=(EditText)findViewById(R.id.notelp_prof);
        e_alamat=(EditText)findViewById(R.id.alamat_prof);
        e_jenis=(EditText)findViewById(R.id.jenis_goljabatan_prof);
        rb_belum=(RadioButton)findViewById(R.id.rb_belum_prof);
        rb_sudah=(RadioButton)findViewById(R.id.rb_sudah_prof);



        // The photo-change link, KTP button and save button are shown only to the "pencari" group,
        // matching the enable flag used for the inputs.
        tv_pilihfoto=(TextView)findViewById(R.id.tv_ganti_foto_prof);
        tv_pilihfoto.setOnClickListener(open_imagepicker);
        tv_pilihfoto.setVisibility((GROUP.equals("pencari"))?View.VISIBLE:View.GONE);

        fotoKtp=(ImageView)findViewById(R.id.foto_ktp_prof);
        b_up_ktp=(Button)findViewById(R.id.b_up_ktp_prof);
        b_up_ktp.setOnClickListener(select_ktp);
        b_up_ktp.setVisibility((GROUP.equals("pencari"))?View.VISIBLE:View.GONE);

        e_tgl_lahir =(EditText)findViewById(R.id.tgllahir_prof);
        // For other groups the date field stays disabled and gets no click listener, so the picker
        // cannot open.
        e_tgl_lahir.setEnabled(enable);

        if (GROUP.equals("pencari")){
            e_tgl_lahir.setOnClickListener(open_datepick);
        }


        e_email.setEnabled(enable);
        e_username.setEnabled(enable);
        e_password.setEnabled(enable);
        e_ktp.setEnabled(enable);
        e_nama.setEnabled(enable);
        e_gelar_depan.setEnabled(enable);
        e_gelar_belakang.setEnabled(enable);
        e_tempat_lahir.setEnabled(enable);
        rb_jk_laki.setEnabled(enable);
        rb_jk_perempuan.setEnabled(enable);
        e_tinggi.setEnabled(enable);
        e_berat.setEnabled(enable);
        e_nohp.setEnabled(enable);
        e_notelp.setEnabled(enable);
        e_alamat.setEnabled(enable);
        e_jenis.setEnabled(enable);
        rb_belum.setEnabled(enable);
        rb_sudah.setEnabled(enable);

        b_simpan=(Button)findViewById(R.id.b_simpan_biodata);
        b_simpan.setVisibility((GROUP.equals("pencari")) ? View.VISIBLE : View.GONE);
        b_simpan.setOnClickListener(save_data);

        // Must be built before loadAdapterSpinner and loadData run, because both hand this map to
        // their requests.
        params=new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        // Both calls only enqueue requests; the fields are filled later, when the responses arrive
        // on the main thread.
        loadAdapterSpinner();
        loadData();
        // Runs before the read response arrives, so it logs FP_URL's initial value rather than the
        // loaded photo URL.
        Log.i("biodata_test",FP_URL);
        // Asks for storage read access on every creation of the screen, using
        // PERMISSION_REQUEST_CODE; the TargetApi annotation only affects lint checks.
        requestPermission();
    }
    ///REQUES PERMISSION///
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(){
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
    }
    ///AKHIR REQUEST PERMISSION///

    ///OPEN IMGPICKER///
    private View.OnClickListener open_imagepicker=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialog=new AlertDialog.Builder(BiodataActivity.this);
            dialog.setTitle("Pastikan untuk menggunakan foto resmi").setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent=new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent,"Pilih Foto"),SELECT_PHOTO);
                }
            }).setNegativeButton("Tidak", null);
            AlertDialog alertDialog= dialog.create();
            alertDialog.show();
        }
    };
    ///PADA HASIL BALIK IMGPICKER///
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both crop flows write to and read from this same cache file, so each crop overwrites the
        // previous one and its bytes must be read right after its own crop returns.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));

        Log.i(TAG, "activity result");
        // A cancelled picker returns null data, which the two pick cases skip. A cancelled crop
        // leaves an earlier crop in the file, so the two crop cases read it only on RESULT_OK.
        switch (requestCode) {
            // The picked image's name comes from the provider's DISPLAY_NAME for content URIs or
            // from the path's last segment for file URIs, then the image goes to a square crop.
            case SELECT_PHOTO:
                if (data != null) {
                    Uri pilihGambar = data.getData();
                    String stringUri = pilihGambar.toString();
                    String uriPath=pilihGambar.getPath();
                    File f2 = new File(uriPath);
                    if (stringUri.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver().query(pilihGambar, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (stringUri.startsWith("file://")) {
                        displayName = f2.getName();
                    }
                    // Square crop at most 500 by 500; its result returns with Crop.REQUEST_CROP
                    // and lands in the last case of this switch.
                    Crop.of(pilihGambar, destination).withMaxSize(500,500).withAspect(1,1).start(this, Crop.REQUEST_CROP);
                    Log.i(TAG, "on request pick");
                }
                break;

            // Same name lookup as the profile photo, but stored in ktpName so the two uploads keep
            // separate names.
            case SELECT_KTP:
                if (data != null) {
                    Uri pilihGambar = data.getData();
                    String stringUri = pilihGambar.toString();
                    String uriPath=pilihGambar.getPath();
                    File f2 = new File(uriPath);
                    if (stringUri.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver().query(pilihGambar, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                ktpName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (stringUri.startsWith("file://")) {
                        ktpName = f2.getName();
                    }
                    // A 5:3 crop at most 1000 by 700, returned under CROP_KTP so its result is
                    // kept apart from the profile photo.
                    Crop.of(pilihGambar, destination).withMaxSize(1000,700).withAspect(5,3).start(this,CROP_KTP);
                    Log.i(TAG, "on request pick");
                }
                break;
            // The cropped file is read twice: once as raw bytes for upload and once decoded into a
            // bitmap for the preview. On an IOException the stack trace is printed and whatever
            // fileByteKtp held before stays in place.
            case CROP_KTP:
                if (resultCode != RESULT_OK) break;
                try {
                    InputStream ktpStream = getContentResolver().openInputStream(destination);
                    fileByteKtp = uriToByte(ktpStream);
                    ktpStream.close();
                    bmpKtp = MediaStore.Images.Media.getBitmap(getContentResolver(), destination);
                    fotoKtp.setImageBitmap(bmpKtp);
                    Log.i(TAG, "on request crop");
                } catch (IOException e) {
                    e.printStackTrace();

                }
                break;
            // Same steps for the profile photo; the bytes go to fileByte and the preview into the
            // circular image view.
            case Crop.REQUEST_CROP:
                if (resultCode != RESULT_OK) break;
                try {
                    InputStream fotoStream = getContentResolver().openInputStream(destination);
                    fileByte = uriToByte(fotoStream);
                    fotoStream.close();
                    bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), destination);
                    fp.setImageBitmap(bmp);
                    Log.i(TAG, "on request crop");
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    ///AKHIR PADA HASIL BALIKAN IMGPICKER///
    ///IMAGE DITERIMA ADALAH INPUTSTREAM, SEHINGGA HARUS DIUBAH BENTUKNYA KE BYTE[]///
    public byte[] uriToByte(InputStream imgstr) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = imgstr.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
    ///DATEPICKER OPEN
    private View.OnClickListener open_datepick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpg = new DatePickerDialog(BiodataActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    e_tgl_lahir.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
                }
            }, year, month, day);
            dpg.show();
        }
    };

    /**
     * Opens the image chooser for the KTP under SELECT_KTP, without the confirmation dialog used
     * for the profile photo.
     */
    private View.OnClickListener select_ktp=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,"Pilih Foto"),SELECT_KTP);
        }
    };

    /**
     * Copies every input into the snapshot fields, checks height and weight, then chooses the
     * request type by whether any cropped image bytes are waiting.
     */
    private View.OnClickListener save_data=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nama=e_nama.getText().toString();
            username=e_username.getText().toString();
            tempat_lahir=e_tempat_lahir.getText().toString();
            hp=e_nohp.getText().toString();
            pass=e_password.getText().toString();
            email=e_email.getText().toString();
            nik=e_ktp.getText().toString();
            gelar_depan=e_gelar_depan.getText().toString();
            gelar_belakang=e_gelar_belakang.getText().toString();
            tgl_lahir=e_tgl_lahir.getText().toString();

            String jkLaki="1";
            String jkPerempuan="2";
            // Only the male button is tested: "1" when it is checked, otherwise "2", including
            // when neither button is checked.
            jk=(rb_jk_laki.isChecked())? jkLaki : jkPerempuan;

            agama=mbs_agama.getText().toString();
            kawin=mbs_s_kawin.getText().toString();
            kewarganegaraan=mbs_kewarganegaraan.getText().toString();
            tinggi=e_tinggi.getText().toString();
            berat=e_berat.getText().toString();
            telp=e_notelp.getText().toString();
            kec=mbs_kec.getText().toString();
            alamat=e_alamat.getText().toString();
            penempatan=mbs_penempatan.getText().toString();
            provID_harapan=mbs_prov_penempatan.getText().toString();
            kabID_harapan=mbs_kab_penempatan.getText().toString();
            golonganID=mbs_golongan_diminati.getText().toString();
            jenis=e_jenis.getText().toString();
            pembayaran=mbs_pembayaran_diminati.getText().toString();
            gaji=mbs_gaji_diminati.getText().toString();
            bidang_sektor=mbs_bsektor.getText().toString();

            String belumKerja="0";
            String sudahKerja="1";
            // Only the "belum" button is tested: "0" when it is checked, otherwise "1".
            stts_kerja=(rb_belum.isChecked())? belumKerja : sudahKerja;
            Log.i("biodata_test", jenis+" "+bidang_sektor);
            // Counts characters, not value: "175" passes, "1750" is rejected with a toast, and an
            // empty field passes.
            if (tinggi.length()>3 || berat.length()>3){
                Toast.makeText(BiodataActivity.this, "Tinggi atau berat tidak boleh lebih dri 3 digit", Toast.LENGTH_SHORT).show();
            }
            else {
                // One new image is enough for the multipart path; getByteData then adds only the
                // image or images that hold bytes.
                if(fileByte.length>0 || fileByteKtp.length>0){
                    saveData();
                }
                else {
                    saveDataNoFoto();
                }
            }

        }
    };
    /**
     * Multipart POST to the edit endpoint with the snapshot fields as text parts and the cropped
     * images as file parts; a progress dialog blocks the screen until a response or error arrives.
     */
    public void saveData(){
        loading = ProgressDialog.show(BiodataActivity.this, "Menyimpan...", "Please Wait...", false);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Config.EDIT_BIODATA_PENCARI,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded with the platform default charset and expected to be
                        // a JSON object with "error" and "error_msg".
                        String resultResponse = new String(response.data);
                        String pesan="null";
                        // If parsing fails, pesan stays "null" and that text is what the toast
                        // shows.
                        Boolean error=true;
                        try {
                            JSONObject result=new JSONObject(resultResponse);
                            error=(Boolean) result.get("error");
                            pesan=(String)result.get("error_msg");
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                        // After a successful response the byte arrays are kept, so a later save in
                        // the same session sends the same images again.
                        loading.dismiss();
                        Toast.makeText(BiodataActivity.this,pesan,Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("pendidikannf_test", "Something Wrong");
                        loading.dismiss();
                        Toast.makeText(BiodataActivity.this,"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                        // After a network error both arrays are emptied, so the next save without
                        // a new pick takes the no-photo path.
                        fileByte=new byte[0];
                        fileByteKtp=new byte[0];
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Called when Volley builds the body, so it reads the snapshot fields as they are
                // at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("key","YOUR_API_KEY");
                params.put("userID",USER_ID);
                params.put("nama",nama);
                params.put("username",username);
                params.put("tempat_lahir",tempat_lahir);
                params.put("hp",hp);
                params.put("pass",pass);
                params.put("email",email);
                params.put("nik",nik);

                params.put("gelar_depan",gelar_depan);
                params.put("gelar_belakang",gelar_belakang);
                params.put("tgl_lahir",tgl_lahir);
                params.put("jk",jk);
                params.put("agama",agama);
                params.put("kawin",kawin);
                params.put("kewarganegaraan",kewarganegaraan);
                params.put("tinggi",tinggi);
                params.put("berat",berat);
                params.put("telp",telp);
                params.put("kec",kec);
                params.put("alamat",alamat);
                params.put("penempatan",penempatan);
                params.put("provID_harapan",provID_harapan);
                params.put("kabID_harapan",kabID_harapan);
                params.put("golonganID",golonganID);
                params.put("jenis",jenis);
                params.put("pembayaran",pembayaran);
                params.put("gaji",gaji);
                params.put("bidang_sektor",bidang_sektor);
                params.put("stts_kerja",stts_kerja);

                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {

                // Keys "foto" and "ktp" carry the two images; a zero-length array is left out of
                // the body.
                Map<String, DataPart> params = new HashMap<>();
                if (fileByte.length>0){
                    params.put("foto", new DataPart(displayName,fileByte));
                }
                if (fileByteKtp.length>0){
                    params.put("ktp", new DataPart(ktpName,fileByteKtp));
                }
                return params;
            }
        };
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(volleyMultipartRequest);

    }
    /**
     * Sends the same form fields through CustomRequest with no files and no progress dialog; the
     * server's "error_msg" is shown whether or not "error" is set.
     */
    public void saveDataNoFoto(){
        Map<String, String> params = new HashMap<>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);
        params.put("nama",nama);
        params.put("username",username);
        params.put("tempat_lahir",tempat_lahir);
        params.put("hp",hp);
        params.put("pass",pass);
        params.put("email",email);
        params.put("nik",nik);

        params.put("gelar_depan",gelar_depan);
        params.put("gelar_belakang",gelar_belakang);
        params.put("tgl_lahir",tgl_lahir);
        params.put("jk",jk);
        params.put("agama",agama);
        params.put("kawin",kawin);
        params.put("kewarganegaraan",kewarganegaraan);
        params.put("tinggi",tinggi);
        params.put("berat",berat);
        params.put("telp",telp);
        params.put("kec",kec);
        params.put("alamat",alamat);
        params.put("penempatan",penempatan);
        params.put("provID_harapan",provID_harapan);
        params.put("kabID_harapan",kabID_harapan);
        params.put("golonganID",golonganID);
        params.put("jenis",jenis);
        params.put("pembayaran",pembayaran);
        params.put("gaji",gaji);
        params.put("bidang_sektor",bidang_sektor);
        params.put("stts_kerja",stts_kerja);

        CustomRequest jsObj = new CustomRequest(Request.Method.POST, Config.EDIT_BIODATA_PENCARI, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String pesan="null";
                try {
                    // Any failure to read "error_msg", such as a missing key or a value that is
                    // not a string, leaves the toast text as "null".
                    pesan=(String)response.get("error_msg");
                }catch (Exception e){
                    e.printStackTrace();
                }
                Toast.makeText(BiodataActivity.this,pesan,Toast.LENGTH_LONG).show();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test", "Something Wrong");
                        Toast.makeText(BiodataActivity.this,"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                    }
                }
        );
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsObj);
    }
    /**
     * Posts the shared params to the read endpoint and fills every view from the response; the
     * progress dialog is dismissed on every path below.
     */
    public void loadData(){
        loading = ProgressDialog.show(BiodataActivity.this, "Loading", "Harap Tunggu...", false);
        CustomRequest jsObj = new CustomRequest(Request.Method.POST, Config.READ_BIODATA_PENCARI, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Defaults to true, so a response without a readable "error" flag is treated as
                // "no data" and leaves the form empty.
                Boolean hasil=true;
                try {
                    hasil=(Boolean) response.get("error");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (hasil) {
                    Log.i("biodata_test","no data");
                    loading.dismiss();
                }
                else {
                    Log.i("biodata_test","damn");
                    // An empty array is the fallback when "query" cannot be read, which sends the
                    // flow to the "Gagal Load" branch.
                    JSONArray jarray=new JSONArray();
                    try{
                        jarray  = response.getJSONArray("query");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (jarray.length() > 0) {
                        JSONObject jsondata;
                        int i = 0;
                        // Every entry writes the same views, so with several entries the last
                        // readable one wins; an exception stops the rest of that entry's
                        // assignments but not the loop.
                        while(i < jarray.length()){
                            try{
                                jsondata = jarray.getJSONObject(i);

                                e_email.setText(jsondata.get("email").toString());
                                e_username.setText(jsondata.get("username").toString());
                                e_ktp.setText(jsondata.get("nik").toString());
                                e_nama.setText(jsondata.get("nama").toString());
                                e_gelar_depan.setText(jsondata.get("gelar_depan").toString());
                                e_gelar_belakang.setText(jsondata.get("gelar_belakang").toString());
                                e_tempat_lahir.setText(jsondata.get("tempat_lahir").toString());
                                e_tgl_lahir.setText(jsondata.get("tgl_lahir").toString());
                                // The spinners receive the "_t" variants, which are set as display
                                // text, while e_jenis and the plain fields receive raw values.
                                mbs_agama.setText(jsondata.get("agama_t").toString());
                                mbs_s_kawin.setText(jsondata.get("kawin_t").toString());
                                mbs_kewarganegaraan.setText(jsondata.get("kewarganegaraan_t").toString());
                                e_tinggi.setText(jsondata.get("tinggi").toString());
                                e_berat.setText(jsondata.get("berat").toString());
                                e_nohp.setText(jsondata.get("hp").toString());
                                e_notelp.setText(jsondata.get("telp").toString());
                                mbs_prov.setText(jsondata.get("provID_t").toString());
                                mbs_kab.setText(jsondata.get("kabID_t").toString());
                                mbs_kec.setText(jsondata.get("kec_t").toString());
                                e_alamat.setText(jsondata.get("alamat").toString());
                                mbs_golongan_diminati.setText(jsondata.get("golonganID_t").toString());
                                mbs_pembayaran_diminati.setText(jsondata.get("pembayaran_t").toString());
                                mbs_gaji_diminati.setText(jsondata.get("gaji_t").toString());
                                mbs_bsektor.setText(jsondata.get("bidang_sektor_t").toString());
                                e_jenis.setText(jsondata.get("jenis").toString());
                                mbs_penempatan.setText(jsondata.get("penempatan_t").toString());
                                mbs_prov_penempatan.setText(jsondata.get("provID_harapan_t").toString());
                                mbs_kab_penempatan.setText(jsondata.get("kabID_harapan_t").toString());
                                // A "penempatan" of "1" shows both placement spinners; any other
                                // value leaves their visibility as the layout defines it.
                                String penempatan=jsondata.getString("penempatan");
                                if (penempatan.equals("1")){
                                    mbs_prov_penempatan.setVisibility(View.VISIBLE);
                                    mbs_kab_penempatan.setVisibility(View.VISIBLE);
                                }

                                // Only a "2" changes the gender buttons, to female; any other
                                // value leaves the layout's default selection.
                                if (jsondata.get("jk").toString().equals("2"))
                                    rb_jk_perempuan.setChecked(true);
                                // Compares the raw JSON value with the string "0", so it matches
                                // only when the server sends the status as a string.
                                if (jsondata.get("stts_kerja").equals("0"))
                                    rb_belum.setChecked(true);
                                String img=jsondata.get("foto").toString();
                                FP_URL=Config.FOTO_PENCARI_URL+img;

                                Log.i("biodata_test",FP_URL);
                                // Dropping Picasso's cached copy first makes a photo replaced on
                                // the server under the same URL show up; a failed load shows
                                // default_prof.
                                Picasso.with(BiodataActivity.this).invalidate(FP_URL);
                                Picasso.with(BiodataActivity.this).load(FP_URL).error(R.drawable.default_prof).into(fp);

                            }catch (Exception e){
                                e.printStackTrace();
                            }i++;
                        }

                        loading.dismiss();
                    } else {
                        loading.dismiss();
                        Log.i("biodata_test","Gagal Load");
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(BiodataActivity.this,"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                        Log.i("biodata_test", "gagal load pak");
                        loading.dismiss();
                    }
                }
        );
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsObj);
    }
    /**
     * Enqueues three independent requests with the shared params, for golongan, province and
     * sector lists. They may finish in any order, and each one replaces only its own spinner's
     * adapter.
     */
    public void loadAdapterSpinner(){
        CustomRequest jsObj = new CustomRequest(Request.Method.POST, Config.GOLONGAN_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On an error flag, an empty list or a network error the spinner keeps its
                // previous adapter: the resource array for golongan and province, none for the
                // sector spinner.
                arrayGolongan=new ArrayList<>();
                Boolean hasil=true;
                try {
                    hasil=(Boolean) response.get("error");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (hasil) {
                    Log.i("daftar_lamaran","no data");
                }
                else {
                    Log.i("daftar_lamaran","damn");
                    JSONArray jarray=new JSONArray();
                    try{
                        jarray  = response.getJSONArray("query");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (jarray.length() > 0) {
                        JSONObject jsondata;
                        int i = 0;
                        while(i < jarray.length()){
                            try{
                                jsondata = jarray.getJSONObject(i);
                                arrayGolongan.add(jsondata.get("golongan").toString());
                            }catch (Exception e){
                                e.printStackTrace();

                            }i++;
                        }
                        // The new adapter replaces the resource-based one, so the dropdown shows
                        // exactly the "golongan" values from the response, in response order.
                        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(BiodataActivity.this, android.R.layout.
                                simple_spinner_dropdown_item,arrayGolongan);
                        mbs_golongan_diminati.setAdapter(adapter1);
                    } else {
                        Log.i("biodata_test","Gagal Load");
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test", "gagal load pak");
                    }
                }
        );
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsObj);

        CustomRequest jsObj1 = new CustomRequest(Request.Method.POST, Config.PROV_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                arrayProv=new ArrayList<>();
                Boolean hasil=true;
                try {
                    hasil=(Boolean) response.get("error");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (hasil) {
                    Log.i("daftar_lamaran","no data");
                }
                else {
                    Log.i("daftar_lamaran","damn");
                    JSONArray jarray=new JSONArray();
                    try{
                        jarray  = response.getJSONArray("query");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (jarray.length() > 0) {
                        JSONObject jsondata;
                        int i = 0;
                        while(i < jarray.length()){
                            try{
                                jsondata = jarray.getJSONObject(i);
                                arrayProv.add(jsondata.get("prov").toString());
                            }catch (Exception e){
                                e.printStackTrace();

                            }i++;
                        }
                        // The province list feeds only the placement-province spinner; the
                        // home-province spinner keeps its resource adapter.
                        ArrayAdapter<String> adapterProv = new ArrayAdapter<String>(BiodataActivity.this, android.R.layout.
                                simple_spinner_dropdown_item,arrayProv);
                        mbs_prov_penempatan.setAdapter(adapterProv);
                    } else {
                        Log.i("biodata_test","Gagal Load");
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test", "gagal load pak");
                    }
                }
        );
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsObj1);

        CustomRequest jsObj2 = new CustomRequest(Request.Method.POST, Config.SEKTOR_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                arraySektor=new ArrayList<>();
                Boolean hasil=true;
                try {
                    hasil=(Boolean) response.get("error");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (hasil) {
                    Log.i("daftar_lamaran","no data");
                }
                else {
                    Log.i("daftar_lamaran","damn");
                    JSONArray jarray=new JSONArray();
                    try{
                        jarray  = response.getJSONArray("query");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (jarray.length() > 0) {
                        JSONObject jsondata;
                        int i = 0;
                        while(i < jarray.length()){
                            try{
                                jsondata = jarray.getJSONObject(i);
                                arraySektor.add(jsondata.get("sektor").toString());
                            }catch (Exception e){
                                e.printStackTrace();

                            }i++;
                        }
                        // Until this response arrives the sector dropdown has nothing to show,
                        // since onCreate gives it no adapter.
                        ArrayAdapter<String> adapterSektor = new ArrayAdapter<String>(BiodataActivity.this, android.R.layout.
                                simple_spinner_dropdown_item,arraySektor);
                        mbs_bsektor.setAdapter(adapterSektor);
                    } else {
                        Log.i("biodata_test","Gagal Load");
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test", "gagal load pak");
                    }
                }
        );
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsObj2);
    }
    /**
     * Called once per province pick with a map holding key, userID and "prov". Several quick picks
     * enqueue several requests, and the adapter left showing comes from whichever response arrives
     * last.
     */
    public void loadAdapterKab(Map<String, String> map){

        CustomRequest jsObj3 = new CustomRequest(Request.Method.POST, Config.KAB_URL,map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                arrayKab=new ArrayList<>();
                Boolean hasil=true;
                try {
                    hasil=(Boolean) response.get("error");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (hasil) {
                    Log.i("daftar_lamaran","no data");
                }
                else {
                    Log.i("daftar_lamaran","damn");
                    JSONArray jarray=new JSONArray();
                    try{
                        jarray  = response.getJSONArray("query");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (jarray.length() > 0) {
                        JSONObject jsondata;
                        int i = 0;
                        while(i < jarray.length()){
                            try{
                                jsondata = jarray.getJSONObject(i);
                                // Each entry contributes its "kab" text; entries that fail to
                                // parse are skipped, so the list can be shorter than the array.
                                arrayKab.add(jsondata.get("kab").toString());
                            }catch (Exception e){
                                e.printStackTrace();

                            }i++;
                        }
                        ArrayAdapter<String> adapterKab = new ArrayAdapter<String>(BiodataActivity.this, android.R.layout.
                                simple_spinner_dropdown_item,arrayKab);
                        mbs_kab_penempatan.setAdapter(adapterKab);
                    } else {
                        Log.i("biodata_test","Gagal Load");
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test", "gagal load pak");
                    }
                }
        );
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsObj3);

    }


    /**
     * The Up arrow closes the screen; true is returned for every item, including ones this switch
     * does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
