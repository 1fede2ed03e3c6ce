/*
 * A screen for viewing and editing a personal profile. When its view is ready it reads the user
 * group and user id from shared preferences, loads the stored profile from the server into the
 * form, and replaces several dropdown lists with lists fetched from the server. Only the "pencari"
 * group gets editable fields, a photo link, a date picker and a save button. Every other group
 * sees the form read-only. A profile photo or KTP image goes through the system picker and a crop
 * step and is kept as bytes. Saving sends a multipart request when either image is held, otherwise
 * a plain form POST.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All widget references are bound in onViewCreated, so every other method depends on that callback
 * having run first. The save click copies the form into the string fields. saveData and
 * saveDataNoFoto then build their request bodies from those copies.
 */
public class ProfBiodata extends Fragment {
    /**
     * SELECT_PHOTO and SELECT_KTP tag the two chooser requests, and CROP_KTP tags the KTP crop.
     * The profile-photo crop is started without a code, so its result comes back under the
     * library's Crop.REQUEST_CROP.
     */
    private final int SELECT_PHOTO = 1, SELECT_KTP = 2, CROP_KTP = 3;
    private CircleImageView fp;
    /**
     * These are enabled only when enable is true. Their text is read as-is at save time and filled
     * from the server in loadData.
     */
    private EditText e_email,e_username,e_password,e_ktp,e_nama,e_gelar_depan,e_gelar_belakang,e_tempat_lahir,e_tinggi,e_berat,e_nohp,e_notelp,e_alamat,e_jenis,e_tgl_lahir;
    private RadioButton rb_jk_laki,rb_jk_perempuan,rb_belum,rb_sudah;
    /**
     * GROUP and USER_ID come from shared preferences. The other strings are set only when the save
     * button is clicked. The initializer "" belongs to FP_URL alone, so every other string in this
     * declaration starts as null.
     */
    private String GROUP,USER_ID,
            nama,username,tempat_lahir,hp,pass,email,nik,gelar_depan,gelar_belakang,tgl_lahir,jk,agama,kawin,kewarganegaraan,
            tinggi,berat,telp,kec,alamat,penempatan,provID_harapan,kabID_harapan,golonganID,jenis,pembayaran,gaji,bidang_sektor,stts_kerja,
            FP_URL = "";
    /**
     * These bitmaps are used only to preview the cropped images. The upload reads the byte arrays
     * instead.
     */
    private Bitmap bmp,bmpKtp;
    /**
     * These start as empty arrays rather than null, so "length > 0" means an image has been
     * cropped and is waiting to be sent. Both are reset to empty when the multipart save fails.
     */
    private byte[] fileByte = new byte[0],fileByteKtp = new byte[0];
    /**
     * This is true only when GROUP is exactly "pencari". It drives setEnabled and setClickable on
     * the form.
     */
    private Boolean enable;
    private Button b_simpan,b_up_ktp;
    /**
     * For each of these spinners the saved value is the displayed text, not an index or an id.
     */
    private MaterialBetterSpinner mbs_agama,mbs_s_kawin,mbs_kewarganegaraan,mbs_prov,mbs_kab,mbs_kec,mbs_prov_penempatan,mbs_kab_penempatan,mbs_golongan_diminati,
            mbs_pembayaran_diminati,mbs_gaji_diminati,mbs_penempatan,mbs_bsektor;
    private TextView tv_pilihfoto;
    private ImageView fotoKtp;
    /**
     * Each list is rebuilt from scratch every time its server response arrives and is then wrapped
     * in a new adapter.
     */
    ArrayList<String> arrayGolongan, arrayProv, arrayKab, arraySektor;

    //// progress loading
    private ProgressDialog loading;
    private String displayName = "",ktpName = "";

    /// test
    private String TAG = "prof_biodata";

    /**
     * This is the shared POST body, holding only key and userID, that loadData and
     * loadAdapterSpinner send.
     */
    private Map<String,String> params;

    /**
     * The work is done here instead of in onCreateView because getView() returns a value only
     * after onCreateView has returned the inflated layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The up arrow set here is answered in onOptionsItemSelected. That works only because
        // onCreate calls setHasOptionsMenu(true).
        getActivity().setTitle("Biodata");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All session values are read from the private preferences file "PREF_SIBAJA".
        SharedPreferences session =  getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        // A missing group yields the string "null". That string is not "pencari", so the screen
        // opens read-only.
        GROUP = session.getString("group_sibaja","null");
        // The preference key depends on the group: "pencari" reads "id_user" and any other group
        // reads "id_pencari". When the key is missing, USER_ID becomes the string "null", which is
        // then sent as the userID parameter.
        USER_ID = session.getString(GROUP.equals("pencari") ? "id_user" : "id_pencari","null");
        enable = GROUP.equals("pencari");

        fp = (CircleImageView) getView().findViewById(R.id.fp_prof);


        mbs_agama = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_agama_prof);
        // These resource-backed adapters give each spinner an initial list. The golongan,
        // placement-province and sector spinners have theirs replaced by loadAdapterSpinner once
        // the server answers.
        ArrayAdapter<CharSequence> adapterAgama = ArrayAdapter
                .createFromResource(getActivity(), R.array.agama_array, android.R.layout.simple_dropdown_item_1line);
        mbs_agama.setAdapter(adapterAgama);

        mbs_s_kawin = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_statkawin_prof);
        ArrayAdapter<CharSequence> adapterSKawin = ArrayAdapter
                .createFromResource(getActivity(), R.array.skawin_array, android.R.layout.simple_dropdown_item_1line);
        mbs_s_kawin.setAdapter(adapterSKawin);

        mbs_kewarganegaraan = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_kewarganegaraan_prof);
        ArrayAdapter<CharSequence> adapterKewarganegaraan = ArrayAdapter
                .createFromResource(getActivity(), R.array.kewarganegaraan_array, android.R.layout.simple_dropdown_item_1line);
        mbs_kewarganegaraan.setAdapter(adapterKewarganegaraan);

        mbs_prov = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_prov_prof);
        ArrayAdapter<CharSequence> adapterProv = ArrayAdapter
                .createFromResource(getActivity(), R.array.prov_array, android.R.layout.simple_dropdown_item_1line);
        mbs_prov.setAdapter(adapterProv);

        // mbs_kab keeps this resource list for good. mbs_kab_penempatan starts from the same array
        // but gets a server list each time a placement province is picked.
        mbs_kab = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_kab_prof);
        ArrayAdapter<CharSequence> adapterKab = ArrayAdapter
                .createFromResource(getActivity(), R.array.kab_pencari_array, android.R.layout.simple_dropdown_item_1line);
        mbs_kab.setAdapter(adapterKab);

        mbs_kec = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_kec_prof);
        ArrayAdapter<CharSequence> adapterKec = ArrayAdapter
                .createFromResource(getActivity(), R.array.kecamatan_array, android.R.layout.simple_dropdown_item_1line);
        mbs_kec.setAdapter(adapterKec);

        mbs_prov_penempatan = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_provpenempatan_prof);
        ArrayAdapter<CharSequence> adapterProvPenempatan = ArrayAdapter
                .createFromResource(getActivity(), R.array.prov_array, android.R.layout.simple_dropdown_item_1line);
        mbs_prov_penempatan.setAdapter(adapterProvPenempatan);

        mbs_kab_penempatan = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_kabpenempatan_prof);
        ArrayAdapter<CharSequence> adapterKabPenempatan = ArrayAdapter
                .createFromResource(getActivity(), R.array.kab_pencari_array, android.R.layout.simple_dropdown_item_1line);
        mbs_kab_penempatan.setAdapter(adapterKabPenempatan);

        mbs_golongan_diminati = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_golongan_prof);
        ArrayAdapter<CharSequence> adapterGolongan = ArrayAdapter
                .createFromResource(getActivity(), R.array.golongan_array, android.R.layout.simple_dropdown_item_1line);
        mbs_golongan_diminati.setAdapter(adapterGolongan);

        mbs_pembayaran_diminati = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_pembayaran_prof);
        ArrayAdapter<CharSequence> adapterPembayaran = ArrayAdapter
                .createFromResource(getActivity(), R.array.pembayaran_array, android.R.layout.simple_dropdown_item_1line);
        mbs_pembayaran_diminati.setAdapter(adapterPembayaran);

        mbs_gaji_diminati = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_gajimin_prof);
        ArrayAdapter<CharSequence> adapterGaji = ArrayAdapter
                .createFromResource(getActivity(), R.array.gaji_array, android.R.layout.simple_dropdown_item_1line);
        mbs_gaji_diminati.setAdapter(adapterGaji);

        mbs_penempatan = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_penempatan_prof);
        ArrayAdapter<CharSequence> adapterPenempatan = ArrayAdapter
                .createFromResource(getActivity(), R.array.penempatan_array, android.R.layout.simple_dropdown_item_1line);
        mbs_penempatan.setAdapter(adapterPenempatan);

        // No adapter is set here, so the sector dropdown has no choices until the SEKTOR_URL
        // response arrives.
        mbs_bsektor = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_bsektor_prof);

        // Both enabled and clickable are set for every spinner, so a read-only user can neither
        // type into one nor open its list.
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

        // Position 0 shows the placement-province spinner, and position 1 clears and hides both
        // placement spinners. Any other position leaves them as they are.
        mbs_penempatan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected: " + position);
                if (position == 0){
                    Log.i(TAG, "onItemSelected: show provinsi");
                    // Only the province spinner is shown here. The regency spinner appears once a
                    // province is picked, because it needs that province's list.
                    mbs_prov_penempatan.setVisibility(View.VISIBLE);
                }else if(position == 1){
                    // The text is cleared before hiding, so the next save sends empty strings for
                    // provID_harapan and kabID_harapan instead of a stale choice.
                    mbs_kab_penempatan.setText("");
                    mbs_prov_penempatan.setText("");

                    mbs_kab_penempatan.setVisibility(View.GONE);
                    mbs_prov_penempatan.setVisibility(View.GONE);
                }

            }
        });
        // Every province pick clears the regency text and requests a new regency list filtered by
        // the picked province.
        mbs_prov_penempatan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected: " + position);
                Log.i(TAG, "onItemSelected: plus " + position + "1");
                // The province is sent by its displayed text. A local map is built here, so the
                // field params used by loadData and loadAdapterSpinner is not given a "prov" entry.
                String prov = mbs_prov_penempatan.getText().toString();


                Map<String,String> params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("prov", prov);
                // The previously chosen regency belongs to the old province, so it is wiped before
                // the new list loads.
                mbs_kab_penempatan.setText("");
                mbs_kab_penempatan.setVisibility(View.VISIBLE);
                loadAdapterKab(params);


            }
        });

        e_email = (EditText) getView().findViewById(R.id.email_prof);
        e_username = (EditText) getView().findViewById(R.id.username_prof);
        e_password = (EditText) getView().findViewById(R.id.password_prof);

        e_ktp = (EditText) getView().findViewById(R.id.ktp_prof);
        e_nama = (EditText) getView().findViewById(R.id.namalengkap_prof);
        e_gelar_depan = (EditText) getView().findViewById(R.id.gelardep_prof);
        e_gelar_belakang = (EditText) getView().findViewById(R.id.gelarbel_prof);
        e_tempat_lahir = (EditText) getView().findViewById(R.id.tempatlahir_prof);
        rb_jk_laki = (RadioButton) getView().findViewById(R.id.rb_jk_laki);
        rb_jk_perempuan = (RadioButton) getView().findViewById(R.id.rb_jk_perempuan);
        e_tinggi = (EditText) getView().findViewById(R.id.tinggi_prof);
        e_berat = (EditText) getView().findViewById(R.id.berat_prof);
        e_nohp= (EditText) getView().findViewById(R.id.nohp_prof);
        e_notelp= (EditText) getView().findViewById(R.id.notelp_prof);
        e_alamat = (EditText) getView().findViewById(R.id.alamat_prof);
        e_jenis = (EditText) getView().findViewById(R.id.jenis_goljabatan_prof);
        rb_belum = (RadioButton) getView().findViewById(R.id.rb_belum_prof);
        rb_sudah = (RadioButton) getView().findViewById(R.id.rb_sudah_prof);

        // The change-photo link is shown and wired only for "pencari". Other groups can see the
        // photo but not replace it.
        tv_pilihfoto = (TextView) getView().findViewById(R.id.tv_ganti_foto_prof);
        tv_pilihfoto.setOnClickListener(OpenImagePicker);
        tv_pilihfoto.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);

        fotoKtp = (ImageView) getView().findViewById(R.id.foto_ktp_prof);
        b_up_ktp= (Button) getView().findViewById(R.id.b_up_ktp_prof);

        // The KTP button listener is attached without checking the group.
        b_up_ktp.setOnClickListener(selectKtp);

        e_tgl_lahir= (EditText) getView().findViewById(R.id.tgllahir_prof);
        // The birth-date field is never typed into. For "pencari" a click opens a date picker, and
        // for other groups the field is disabled and has no listener.
        e_tgl_lahir.setEnabled(enable);
        if(GROUP.equals("pencari")) {
            e_tgl_lahir.setOnClickListener(openDatePick);
        }

        // Each text field and radio button follows the same enable flag as the spinners.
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

        b_simpan = (Button) getView().findViewById(R.id.b_simpan_biodata);
        // Hiding the button removes the only path to saveData and saveDataNoFoto for users outside
        // "pencari".
        b_simpan.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);
        b_simpan.setOnClickListener(save_data);

        // params must be filled before loadAdapterSpinner and loadData, because both send it as their
        // POST body.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        // Both calls only enqueue requests, and their responses may arrive in any order. loadData
        // sets spinner text directly, so it does not need the server lists to be loaded first.
        loadAdapterSpinner();
        loadData();
        // This still logs "" because FP_URL is assigned only inside loadData's response callback,
        // which runs later.
        Log.i("biodata_test",FP_URL);

    }

    /**
     * Each image takes two round trips. The picker result arrives under SELECT_PHOTO or SELECT_KTP
     * and starts a crop, and the crop result arrives under Crop.REQUEST_CROP or CROP_KTP and is
     * stored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both crop flows write to the same cache file "cropped". The bytes are copied into
        // fileByte or fileByteKtp as soon as a crop returns, so a later crop that overwrites the
        // file does not change an image already chosen. A cancelled crop changes neither.
        Uri croppedUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        Log.i(TAG,"activity result");

        // The profile crop was started without a request code, so it returns under the library
        // constant Crop.REQUEST_CROP.
        if(requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK){ /// setelah crop foto -> set fileByte untuk upload
            try {
                // The bytes are read before the bitmap is decoded. If the bitmap read throws,
                // fileByte is already updated and will be uploaded even though the preview was not
                // refreshed.
                fileByte = uriToByte(getActivity().getContentResolver().openInputStream(croppedUri));
                bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), croppedUri);
                fp.setImageBitmap(bmp);
                Log.i(TAG,"on request crop");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(requestCode == CROP_KTP && resultCode == Activity.RESULT_OK) { /// setelah crop ktp -> set fileByte untuk upload
            try {
                fileByteKtp = uriToByte(getActivity().getContentResolver().openInputStream(croppedUri));
                bmpKtp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), croppedUri);
                fotoKtp.setImageBitmap(bmpKtp);
                Log.i(TAG,"on request crop");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else{
            // Picker results reach this switch without a resultCode check. A cancelled pick gives
            // a null intent, and the null checks below skip it.
            switch (requestCode){
                case SELECT_PHOTO: ///pilih lokasi fotok pilihan user

                    if (intent != null){
                        //perform the crop
                        Uri imgUri = intent.getData();

                        // The scheme decides how the display name is found. Any other scheme
                        // leaves displayName unchanged.
                        String uriString = imgUri.toString();
                        String pathString = imgUri.getPath();

                        File f = new File(pathString); // initialize file here
                        if (uriString.startsWith("content://")) {
                            Cursor cursor = null;

                            try {
                                cursor = getActivity().getContentResolver().query(imgUri, null, null, null, null);

                                if (cursor != null && cursor.moveToFirst()) {
                                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                // The cursor is closed in the finally block, so it is released
                                // even when the query or the read throws.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if (uriString.startsWith("file://")) {
                            displayName = f.getName();
                        }

                        // The profile crop is square, 1:1, and capped at 500 by 500 pixels.
                        // Passing this fragment sends the result back to this fragment's
                        // onActivityResult.
                        Crop.of(imgUri, croppedUri).withMaxSize(500, 500).withAspect(1,1).start(getContext(),this);
                        Log.i(TAG,"on request pick");

                    }
                    break;
                case SELECT_KTP: ///pilih lokasi fotok pilihan user ktp

                    if (intent != null){
                        //perform the crop
                        Uri imgUri = intent.getData();

                        String uriString = imgUri.toString();
                        String pathString = imgUri.getPath();

                        File f = new File(pathString); // initialize file here
                        if (uriString.startsWith("content://")) {
                            Cursor cursor = null;

                            try {
                                cursor = getActivity().getContentResolver().query(imgUri, null, null, null, null);

                                if (cursor != null && cursor.moveToFirst()) {
                                    // The same name lookup as the photo branch, but the result
                                    // goes to ktpName so the two uploads keep separate file names.
                                    ktpName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if (uriString.startsWith("file://")) {
                            ktpName = f.getName();
                        }

                        // The KTP crop uses a 5:3 aspect and a cap of 1000 by 700 pixels, which
                        // matches the 5:3 ratio.
                        Crop.of(imgUri, croppedUri).withMaxSize(1000, 700).withAspect(5,3).start(getContext(),this, CROP_KTP);
                        Log.i(TAG,"on request pick");

                    }
                    break;
            }
        }

    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks, then closes it. An empty stream
     * gives a zero-length array, which the save logic treats the same as no image picked.
     */
    public byte[] uriToByte(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        // read returns -1 only at the end of the stream, and each call may fill less than the
        // buffer, so only len bytes are copied. For example, a 2500-byte image arrives as 1024,
        // 1024 and then 452 bytes.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        inputStream.close();
        return byteBuffer.toByteArray();
    }

    /**
     * This copies every widget into the string fields first, because the request built next reads
     * those fields instead of the widgets.
     */
    private View.OnClickListener save_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            nama = e_nama.getText().toString();
            username = e_username.getText().toString();
            tempat_lahir = e_tempat_lahir.getText().toString();
            hp = e_nohp.getText().toString();
            pass = e_password.getText().toString();
            email = e_email.getText().toString();
            nik = e_ktp.getText().toString();
            gelar_depan = e_gelar_depan.getText().toString();
            gelar_belakang = e_gelar_belakang.getText().toString();
            tgl_lahir = e_tgl_lahir.getText().toString();
            // "1" is sent only when the male button is checked. Female, or neither checked, gives
            // "2".
            jk = rb_jk_laki.isChecked() ? "1" : "2";
            agama = mbs_agama.getText().toString();
            kawin = mbs_s_kawin.getText().toString();
            kewarganegaraan = mbs_kewarganegaraan.getText().toString();
            tinggi = e_tinggi.getText().toString();
            berat = e_berat.getText().toString();
            telp = e_notelp.getText().toString();
            kec = mbs_kec.getText().toString();
            alamat = e_alamat.getText().toString();
            penempatan = mbs_penempatan.getText().toString();
            // This takes the spinner's displayed text. It is "" after the placement spinners have
            // been cleared by choosing position 1.
            provID_harapan = mbs_prov_penempatan.getText().toString();
            kabID_harapan = mbs_kab_penempatan.getText().toString();
            golonganID = mbs_golongan_diminati.getText().toString();
            jenis = e_jenis.getText().toString();
            pembayaran = mbs_pembayaran_diminati.getText().toString();
            gaji = mbs_gaji_diminati.getText().toString();
            bidang_sektor = mbs_bsektor.getText().toString();
            // "0" only when rb_belum is checked, otherwise "1", including when neither button is
            // checked.
            stts_kerja = rb_belum.isChecked() ? "0" : "1";

            Log.i("biodata_test",jenis+" "+bidang_sektor);

            // Holding either image alone is enough for the multipart path. getByteData then
            // attaches only the parts that are not empty.
            if (fileByte.length > 0 || fileByteKtp.length > 0){
                saveData();
            }
            else{
                saveDataNoFoto();
            }


        }
    };


    /**
     * This sends the form and any held images as one multipart POST to the same
     * EDIT_BIODATA_PENCARI endpoint that saveDataNoFoto uses.
     */
    public void saveData(){
        // The progress dialog is dismissed in both the success and the error listener.
        loading = ProgressDialog.show(getActivity(), "Menyimpan...", "Please Wait...", false);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Config.EDIT_BIODATA_PENCARI,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw response bytes are decoded with the platform default charset
                        // before JSON parsing.
                        String resultResponse = new String(response.data);
                        Boolean err = true;
                        String pesan = "null";
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            // If the body is not JSON or lacks these keys, pesan stays "null" and
                            // that text is shown in the toast.
                            err = (Boolean) result.get("error");
                            pesan = (String) result.get("error_msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        Toast.makeText(getActivity(),pesan,Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("pendidikannf_test","Something Wrong");
                        loading.dismiss();
                        // After a failed upload both images are dropped. The next save without a
                        // new pick therefore goes through saveDataNoFoto. A successful upload
                        // keeps the bytes, so a later save sends them again.
                        fileByte = new byte[0];
                        fileByteKtp = new byte[0];
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // This holds the text fields of the multipart body. Each value was captured in
                // save_data just before this request was built.
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("userID", USER_ID);
                params.put("nama", nama);
                params.put("username", username);
                params.put("tempat_lahir", tempat_lahir);
                params.put("hp", hp);
                params.put("pass", pass);
                params.put("email", email);
                params.put("nik", nik);
                params.put("gelar_depan", gelar_depan);
                params.put("gelar_belakang", gelar_belakang);
                params.put("tgl_lahir", tgl_lahir);
                params.put("jk", jk);
                params.put("agama", agama);
                params.put("kawin", kawin);
                params.put("kewarganegaraan", kewarganegaraan);
                params.put("tinggi", tinggi);
                params.put("berat", berat);
                params.put("telp", telp);
                params.put("kec", kec);
                params.put("alamat", alamat);
                params.put("penempatan", penempatan);
                params.put("provID_harapan", provID_harapan);
                params.put("kabID_harapan", kabID_harapan);
                params.put("golonganID", golonganID);
                params.put("jenis", jenis);
                params.put("pembayaran", pembayaran);
                params.put("gaji", gaji);
                params.put("bidang_sektor", bidang_sektor);
                params.put("stts_kerja", stts_kerja);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (fileByte.length > 0) {
                    params.put("foto", new DataPart(displayName, fileByte));
                }
                if (fileByteKtp.length > 0) {
                    params.put("ktp", new DataPart(ktpName, fileByteKtp));
                }
                return params;
            }
        };
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * This is the path taken when no image is held. It sends the same text fields as a form POST
     * and shows no progress dialog.
     */
    public void saveDataNoFoto(){

        Map<String,String> params = new HashMap<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("nama", nama);
        params.put("username", username);
        params.put("tempat_lahir", tempat_lahir);
        params.put("hp", hp);
        params.put("pass", pass);
        params.put("email", email);
        params.put("nik", nik);
        params.put("gelar_depan", gelar_depan);
        params.put("gelar_belakang", gelar_belakang);
        params.put("tgl_lahir", tgl_lahir);
        params.put("jk", jk);
        params.put("agama", agama);
        params.put("kawin", kawin);
        params.put("kewarganegaraan", kewarganegaraan);
        params.put("tinggi", tinggi);
        params.put("berat", berat);
        params.put("telp", telp);
        params.put("kec", kec);
        params.put("alamat", alamat);
        params.put("penempatan", penempatan);
        params.put("provID_harapan", provID_harapan);
        params.put("kabID_harapan", kabID_harapan);
        params.put("golonganID", golonganID);
        params.put("jenis", jenis);
        params.put("pembayaran", pembayaran);
        params.put("gaji", gaji);
        params.put("bidang_sektor", bidang_sektor);
        params.put("stts_kerja", stts_kerja);

        CustomRequest reqForm = new CustomRequest(Request.Method.POST, Config.EDIT_BIODATA_PENCARI,  params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The fragment may be detached by the time the reply arrives. In that case
                        // there is no context for a toast, so the reply is ignored.
                        if (getActivity() == null) return;
                        String pesan = "null";
                        try{
                            pesan = (String) response.get("error_msg");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Toast.makeText(getActivity(), pesan, Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure here is only logged. The user gets no message.
                        Log.i("biodata_test","Something Wrong");
                    }
                });
                ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqForm);
    }

    /**
     * A confirmation dialog comes before the profile-photo picker. "Tidak" passes a null listener,
     * so it just closes the dialog.
     */
    private View.OnClickListener OpenImagePicker = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder
                    .setTitle("Pastikan untuk menggunakan foto resmi")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Pick Image
                            Intent photoPickerIntent = new Intent();
                            photoPickerIntent.setType("image/*");
                            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                            // The request code is SELECT_PHOTO, so the pick result reaches the
                            // photo branch in onActivityResult.
                            startActivityForResult(Intent.createChooser(photoPickerIntent, "Pilih Foto"), SELECT_PHOTO);
                        }
                    })
                    .setNegativeButton("Tidak",null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();


        }
    };

    /**
     * The KTP picker opens straight away with no confirmation, and its result is tagged
     * SELECT_KTP.
     */
    private View.OnClickListener selectKtp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Pilih Foto"), SELECT_KTP);
        }
    };

    private View.OnClickListener openDatePick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on today's date, not on the date already in the field.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpg = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Calendar months start at 0, so 1 is added. For example, 5 March 1990 gives
                    // monthOfYear 2 and the text "5-3-1990", with no zero padding.
                    e_tgl_lahir.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
                }
            },year,month,day);
            dpg.show();
        }
    };

    /**
     * This fetches the stored profile with the shared params and copies each returned field into
     * the form. Spinners receive the *_t text fields, not ids.
     */
    public void loadData(){
        CustomRequest reqForm = new CustomRequest(Request.Method.POST, Config.READ_BIODATA_PENCARI, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        Boolean err = true;
                        try{
                            // The error flag starts as true, so a reply without a readable "error"
                            // boolean is treated as no data.
                            err = (Boolean) response.get("error");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(err){
                            Log.i("biodata_test","no data");
                        }else{
                            Log.i("biodata_test","damn");
                            JSONArray query = new JSONArray();
                            try{
                                query = response.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (query.length() > 0) {
                                // Every row writes to the same widgets, so when the query holds
                                // several rows the last one wins.
                                for (int i=0; i < query.length(); i++) {
                                    try {
                                        JSONObject obj = query.getJSONObject(i);
                                        e_email.setText(obj.get("email").toString());
                                        e_username.setText(obj.get("username").toString());

                                        e_ktp.setText(obj.get("nik").toString());
                                        e_nama.setText(obj.get("nama").toString());
                                        e_gelar_depan.setText(obj.get("gelar_depan").toString());
                                        e_gelar_belakang.setText(obj.get("gelar_belakang").toString());
                                        e_tempat_lahir.setText(obj.get("tempat_lahir").toString());
                                        e_tgl_lahir.setText(obj.get("tgl_lahir").toString());
                                        mbs_agama.setText(obj.get("agama_t").toString());
                                        mbs_s_kawin.setText(obj.get("kawin_t").toString());
                                        mbs_kewarganegaraan.setText(obj.get("kewarganegaraan_t").toString());
                                        e_tinggi.setText(obj.get("tinggi").toString());
                                        e_berat.setText(obj.get("berat").toString());
                                        e_nohp.setText(obj.get("hp").toString());
                                        e_notelp.setText(obj.get("telp").toString());
                                        mbs_prov.setText(obj.get("provID_t").toString());
                                        mbs_kab.setText(obj.get("kabID_t").toString());
                                        mbs_kec.setText(obj.get("kec_t").toString());
                                        e_alamat.setText(obj.get("alamat").toString());
                                        mbs_golongan_diminati.setText(obj.get("golonganID_t").toString());
                                        mbs_pembayaran_diminati.setText(obj.get("pembayaran_t").toString());
                                        mbs_gaji_diminati.setText(obj.get("gaji_t").toString());
                                        mbs_bsektor.setText(obj.get("bidang_sektor_t").toString());
                                        e_jenis.setText(obj.get("jenis").toString());
                                        mbs_penempatan.setText(obj.get("penempatan_t").toString());
                                        mbs_prov_penempatan.setText(obj.get("provID_harapan_t").toString());
                                        mbs_kab_penempatan.setText(obj.get("kabID_harapan_t").toString());

                                        // Only the value "1" makes both placement spinners
                                        // visible. Any other value leaves their visibility as the
                                        // layout set it.
                                        if (obj.getString("penempatan").equals("1")){
                                            mbs_prov_penempatan.setVisibility(View.VISIBLE);
                                            mbs_kab_penempatan.setVisibility(View.VISIBLE);
                                        }

                                        // Only "2" changes the gender selection. Other values keep
                                        // the layout's default radio state.
                                        if (obj.get("jk").toString().equals("2")){
                                            rb_jk_perempuan.setChecked(true);
                                        }

                                        // Unlike jk, the value is compared without toString, so
                                        // only a JSON string "0" matches here.
                                        if (obj.get("stts_kerja").equals("0")){
                                            rb_belum.setChecked(true);
                                        }


                                        String file_name = obj.get("foto").toString();
                                        FP_URL = Config.FOTO_PENCARI_URL+file_name;
                                        Log.i("biodata_test",FP_URL);
                                        // The cached copy is dropped first, so a photo replaced on
                                        // the server under the same file name is fetched again. A
                                        // failed load shows default_prof.
                                        Picasso.with(getActivity()).invalidate(FP_URL);
                                        Picasso.with(getActivity()).load(FP_URL).error(R.drawable.default_prof).into(fp);

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                Log.i("biodata_test","Gagal Load");
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // This is the only load failure that tells the user. The list loaders only
                        // log.
                        Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                        Log.i("biodata_test","gagal load pak");
                    }
                });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqForm);

    }

    /**
     * This sends three independent requests with the same params. Each reply replaces the adapter
     * of only its own spinner: golongan, placement province or sector.
     */
    public void loadAdapterSpinner(){

        CustomRequest reqForm2 = new CustomRequest(Request.Method.POST, Config.GOLONGAN_URL,  params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        // The list is created before the error check, so an error reply leaves an
                        // empty list that is never set on the spinner.
                        arrayGolongan = new ArrayList<String>();
                        Boolean err = true;
                        try{
                            err = (Boolean) response.get("error");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(err){
                            Log.i("daftar_lamaran","no data");
                        }else{
                            Log.i("daftar_lamaran","damn");
                            JSONArray query = new JSONArray();
                            try{
                                query = response.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // An empty query keeps whatever adapter the spinner already has, which
                            // for golongan is the resource list.
                            if (query.length() > 0) {
                                for (int i=0; i < query.length(); i++) {
                                    try {
                                        // A row that fails to parse is skipped on its own, and the
                                        // remaining rows still go into the list.
                                        JSONObject obj = query.getJSONObject(i);
                                        arrayGolongan.add(obj.get("golongan").toString());


                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // The new adapter replaces the resource-backed one. A value
                                // already set by loadData stays in the text box because it is the
                                // spinner's text, not a selection.
                                mbs_golongan_diminati.setAdapter(new ArrayAdapter<String>(
                                        getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayGolongan));
                            }else{
                                Log.i("biodata_test","Gagal Load");
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test","gagal load pak");
                    }
                });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqForm2);



        CustomRequest reqForm3 = new CustomRequest(Request.Method.POST, Config.PROV_URL,  params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        arrayProv = new ArrayList<String>();
                        Boolean err = true;
                        try{
                            err = (Boolean) response.get("error");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(err){
                            Log.i("daftar_lamaran","no data");
                        }else{
                            Log.i("daftar_lamaran","damn");
                            JSONArray query = new JSONArray();
                            try{
                                query = response.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (query.length() > 0) {
                                for (int i=0; i < query.length(); i++) {
                                    try {
                                        JSONObject obj = query.getJSONObject(i);
                                        arrayProv.add(obj.get("prov").toString());


                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Only the placement-province spinner gets the server list.
                                // mbs_prov keeps the resource array.
                                mbs_prov_penempatan.setAdapter(new ArrayAdapter<String>(
                                        getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayProv));
                            }else{
                                Log.i("biodata_test","Gagal Load");
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test","gagal load pak");
                    }
                });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqForm3);

        CustomRequest reqForm4 = new CustomRequest(Request.Method.POST, Config.SEKTOR_URL,  params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        arraySektor = new ArrayList<String>();
                        Boolean err = true;
                        try{
                            err = (Boolean) response.get("error");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(err){
                            Log.i("daftar_lamaran","no data");
                        }else{
                            Log.i("daftar_lamaran","damn");
                            JSONArray query = new JSONArray();
                            try{
                                query = response.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (query.length() > 0) {
                                for (int i=0; i < query.length(); i++) {
                                    try {
                                        JSONObject obj = query.getJSONObject(i);
                                        arraySektor.add(obj.get("sektor").toString());


                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // This is the first adapter the sector spinner ever receives.
                                mbs_bsektor.setAdapter(new ArrayAdapter<String>(
                                        getActivity(), android.R.layout.simple_spinner_dropdown_item, arraySektor));
                            }else{
                                Log.i("biodata_test","Gagal Load");
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test","gagal load pak");
                    }
                });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqForm4);

    }

    /**
     * The parameter shadows the field params and carries the "prov" entry that the field lacks.
     */
    public void loadAdapterKab(Map<String,String> params){

        // The request body is the caller's map, which includes the province text as "prov".
        CustomRequest reqForm5 = new CustomRequest(Request.Method.POST, Config.KAB_URL,  params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        arrayKab = new ArrayList<String>();
                        Boolean err = true;
                        try{
                            err = (Boolean) response.get("error");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(err){
                            Log.i("daftar_lamaran","no data");
                        }else{
                            Log.i("daftar_lamaran","damn");
                            JSONArray query = new JSONArray();
                            try{
                                query = response.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (query.length() > 0) {
                                for (int i=0; i < query.length(); i++) {
                                    try {
                                        JSONObject obj = query.getJSONObject(i);
                                        arrayKab.add(obj.get("kab").toString());


                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Each new province pick replaces the regency list, and the text
                                // was already cleared by the caller.
                                mbs_kab_penempatan.setAdapter(new ArrayAdapter<String>(
                                        getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayKab));
                            }else{
                                Log.i("biodata_test","Gagal Load");
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("biodata_test","gagal load pak");
                    }
                });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqForm5);

    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.prof_biodata, container, false);
        return v;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the home item would not be delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // The up arrow replaces the content area with the profile menu, tags it
                // "MAIN_FRAGMENT" and puts the transaction on the back stack under "tag".
                MenuProfile fragment = new MenuProfile();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_main,fragment,"MAIN_FRAGMENT").addToBackStack("tag");
                fragmentTransaction.commit();
                break;

            default:
                break;
        }
        // false is returned even after the home item is handled.
        return false;
    }
}
