/*
 * Shows a form for creating or editing a job vacancy and sends it to the server. onViewCreated
 * binds every widget and fills the fixed spinners from resources. It then calls loadAdapter to
 * fetch the province, golongan pokok, golongan, kelompok and kategori lists. When
 * SharedPreferences hold a vacancy id other than the string "null", it switches the submit URL to
 * the save endpoint and calls loadData to prefill the form. Picking a province or an education
 * level fetches the matching kabupaten or jurusan list through loadKab or loadJurusan. The save
 * button copies every widget into String fields in save_data, and saveData posts them as one map
 * through the ReqQ queue.
 */
package net.weldevik.sinaga;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose working state lives in its fields: widget references bound in onViewCreated, the
 * shared request map params, the submit URL, and the String snapshot that save_data fills just
 * before saveData reads it.
 */
public class AddLowonganPenyedia extends Fragment {

    /**
     * Preferences file "PREF_SIBAJA", read once in onViewCreated for the user id and the vacancy
     * id.
     */
    private SharedPreferences setting;
    /**
     * Read with the default "null", so a missing key yields the four-letter string "null" and
     * never a Java null. That keeps it a legal Hashtable value in every request map.
     */
    private String USER_ID;
    /**
     * The string "null" means create mode. Any other value makes onViewCreated load that vacancy
     * and saveData add it as lowonganID.
     */
    private String LOWONGAN_ID;
    /**
     * Request map shared by several methods. It is built at onViewCreated for the lookups,
     * replaced in edit mode for loadData, and replaced again in saveData. Each replacement assigns
     * a new Hashtable rather than changing the old one, so a request already built keeps the map
     * it was given. Hashtable throws NullPointerException on a null key or value.
     */
    private Map<String, String> params;
    private Button b_simpan;
    /**
     * Dropdown text fields. getText returns the label of the chosen item, and that label is the
     * value the form stores and sends.
     */
    private MaterialBetterSpinner mbs_kategori, mbs_golongan, mbs_kelompok_jabatan, mbs_prov, mbs_kab, mbs_jurusan, mbs_pendidikan, mbs_fisik, mbs_sistem_gaji, mbs_jumlah_gaji, mbs_s_kawin, mbs_penempatan, mbs_golongan_pokok;
    /**
     * Item lists for the server-driven spinners. Each response handler assigns a new list, so
     * repeated loads never append to old items.
     */
    private ArrayList<String> arrayKategori, arrayGolongan, arrayKelompok, arrayProv, arrayKab, arrayJurusan, arrayGolonganPokok;
    private RadioButton rb_sudah_bekerja, rb_belum_bekerja, rb_magang, rb_kerja;
    private CheckBox cb_surat_lamaran, cb_riwayat_hidup, cb_ijazah, cb_post_card, cb_surat_dokter, cb_sertifikat, cb_4x6, cb_3x4, cb_terpenuhi;
    private EditText e_judul_lowongan, e_jabatan, e_pria, e_wanita, e_tgl_dari, e_tgl_sampai, e_jam_kerja, e_nilai, e_syarat, e_uraian, e_usiamax;

    /**
     * Snapshot of the form, written by save_data on each click and read by saveData. Checkbox
     * values are "1" or "0" and type is "1" or "2". All start as null until the first click.
     */
    private String type, terpenuhi, uraian, judul_lowongan, kategoriID, golonganID, kelompok_jabatanID, jabatan, pria, kabID, jam_kerja, wanita, tgl_dari, penempatan,
            tgl_sampai, sistem_gaji, jumlah_gaji, status_kerja, fisik, ijazah, post_card, sertifikat, usiamax,
            surat_lamaran, riwayat_hidup, surat_dokter, foto_4x6, foto_3x4, syarat, nilai, provID, golongan_pokok, pendidikan, jurusan;
    private String TAG = "addlowongan_test";
    private String status_kawin;
    /**
     * Submit endpoint read by saveData. It is ADD_LOWONGAN by default and SAVE_LOWONGAN once
     * onViewCreated finds an existing vacancy id.
     */
    private String URL;

    /**
     * Runs after onCreateView has returned the inflated layout, so getView() is non-null for every
     * lookup below. The order of steps matters: params must exist before loadAdapter reads it, and
     * URL gets its default before the edit check can overwrite it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Tambah Lowongan");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setting = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);

        USER_ID = setting.getString("id_user", "null");
        LOWONGAN_ID = setting.getString("id_lowonganpenyedia", "null");
        e_judul_lowongan = (EditText) getView().findViewById(R.id.e_judul_lowonganpenyedia);
        e_jabatan = (EditText) getView().findViewById(R.id.e_jabatan_lowonganpenyedia);
        e_pria = (EditText) getView().findViewById(R.id.e_pria_lowonganpenyedia);
        e_wanita = (EditText) getView().findViewById(R.id.e_wanita_lowonganpenyedia);
        e_jam_kerja = (EditText) getView().findViewById(R.id.e_jamkerja_lowonganpenyedia);
        e_nilai = (EditText) getView().findViewById(R.id.e_nilai_lowonganpenyedia);
        e_syarat = (EditText) getView().findViewById(R.id.e_syarat_lowonganpenyedia);
        e_uraian = (EditText) getView().findViewById(R.id.e_uraian_lowonganpenyedia);
        e_tgl_dari = (EditText) getView().findViewById(R.id.e_tgldari_lowonganpenyedia);
        e_tgl_sampai = (EditText) getView().findViewById(R.id.e_tglsampai_lowonganpenyedia);
        // Removing the key listener stops typing in both date fields. They can only be filled
        // through the picker opened by the click listeners below, so the text keeps the
        // day-month-year form that opendDP writes.
        e_tgl_dari.setKeyListener(null);
        e_tgl_sampai.setKeyListener(null);

        e_usiamax = (EditText) getView().findViewById(R.id.e_usiamax_lowonganpenyedia);

        cb_surat_lamaran = (CheckBox) getView().findViewById(R.id.cb_suratlamaran_lowonganpenyedia);
        cb_riwayat_hidup = (CheckBox) getView().findViewById(R.id.cb_riwayathidup_lowonganpenyedia);
        cb_ijazah = (CheckBox) getView().findViewById(R.id.cb_ijazah_lowonganpenyedia);
        cb_post_card = (CheckBox) getView().findViewById(R.id.cb_postcard_lowonganpenyedia);
        cb_surat_dokter = (CheckBox) getView().findViewById(R.id.cb_suratdokter_lowonganpenyedia);
        cb_sertifikat = (CheckBox) getView().findViewById(R.id.cb_sertifikat_lowonganpenyedia);
        cb_4x6 = (CheckBox) getView().findViewById(R.id.cb_4x6_lowonganpenyedia);
        cb_3x4 = (CheckBox) getView().findViewById(R.id.cb_3x4_lowonganpenyedia);
        cb_terpenuhi = (CheckBox) getView().findViewById(R.id.cb_terpenuhi_lowonganpenyedia);

        rb_sudah_bekerja = (RadioButton) getView().findViewById(R.id.rb_sudahbekerja_lowonganpenyedia);
        rb_belum_bekerja = (RadioButton) getView().findViewById(R.id.rb_belumbekerja_lowonganpenyedia);
        rb_magang = (RadioButton) getView().findViewById(R.id.rb_magang_lowonganpenyedia);
        rb_kerja = (RadioButton) getView().findViewById(R.id.rb_kerja_lowonganpenyedia);


        mbs_kategori = (MaterialBetterSpinner) getView().findViewById(R.id.s_kategori_lowonganpenyedia);
        mbs_golongan = (MaterialBetterSpinner) getView().findViewById(R.id.s_golongan_lowonganpenyedia);
        mbs_kelompok_jabatan = (MaterialBetterSpinner) getView().findViewById(R.id.s_kelompokjabatan_lowonganpenyedia);
        mbs_prov = (MaterialBetterSpinner) getView().findViewById(R.id.s_prov_lowonganpenyedia);
        mbs_kab = (MaterialBetterSpinner) getView().findViewById(R.id.s_kab_lowonganpenyedia);
        mbs_pendidikan = (MaterialBetterSpinner) getView().findViewById(R.id.s_pendidikan_lowonganpenyedia);
        mbs_jurusan = (MaterialBetterSpinner) getView().findViewById(R.id.s_jurusan_lowonganpenyedia);
        mbs_fisik = (MaterialBetterSpinner) getView().findViewById(R.id.s_fisik_lowonganpenyedia);
        mbs_sistem_gaji = (MaterialBetterSpinner) getView().findViewById(R.id.s_sistemgaji_lowonganpenyedia);
        mbs_jumlah_gaji = (MaterialBetterSpinner) getView().findViewById(R.id.s_jumlahgaji_lowonganpenyedia);
        mbs_golongan_pokok = (MaterialBetterSpinner) getView().findViewById(R.id.s_golongan_pokok_lowonganpenyedia);
        mbs_penempatan = (MaterialBetterSpinner) getView().findViewById(R.id.s_penempatan_lowonganpeneydia);

        // Fixed lists from resources. The order of penempatan_array matters, because the listener
        // below acts on positions 0 and 1.
        ArrayAdapter<CharSequence> adapter_penempatan = ArrayAdapter.createFromResource(getActivity(), R.array.penempatan_array, android.R.layout.simple_spinner_item);
        adapter_penempatan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbs_penempatan.setAdapter(adapter_penempatan);

        ArrayAdapter<CharSequence> adapter_gaji = ArrayAdapter.createFromResource(getActivity(), R.array.gaji_array, android.R.layout.simple_spinner_item);
        adapter_gaji.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbs_jumlah_gaji.setAdapter(adapter_gaji);

        ArrayAdapter<CharSequence> adapter_bayar = ArrayAdapter.createFromResource(getActivity(), R.array.pembayaran_array, android.R.layout.simple_spinner_item);
        adapter_bayar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbs_sistem_gaji.setAdapter(adapter_bayar);

        ArrayAdapter<CharSequence> adapter_fisik = ArrayAdapter.createFromResource(getActivity(), R.array.fisik_array, android.R.layout.simple_spinner_item);
        adapter_fisik.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbs_fisik.setAdapter(adapter_fisik);

        ArrayAdapter<CharSequence> adapter_jurusan = ArrayAdapter.createFromResource(getActivity(), R.array.jurusan_array, android.R.layout.simple_spinner_item);
        adapter_jurusan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbs_jurusan.setAdapter(adapter_jurusan);

        // The position in tp_array becomes the tingkat number sent by the pendidikan listener, as
        // position plus one, so reordering this array changes which jurusan list is requested.
        ArrayAdapter<CharSequence> adapter_pendidikan = ArrayAdapter.createFromResource(getActivity(), R.array.tp_array, android.R.layout.simple_spinner_item);
        adapter_pendidikan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbs_pendidikan.setAdapter(adapter_pendidikan);

        // This resource list is only a placeholder. loadAdapter sets a server list on the same
        // spinner when the kelompok response arrives.
        ArrayAdapter<CharSequence> adapter_kelompok = ArrayAdapter.createFromResource(getActivity(), R.array.kelompokjabatan_array, android.R.layout.simple_spinner_item);
        adapter_kelompok.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbs_kelompok_jabatan.setAdapter(adapter_kelompok);

        // Replaced in the same way by the kategori response in loadAdapter.
        ArrayAdapter<CharSequence> adapter_kategori = ArrayAdapter.createFromResource(getActivity(), R.array.kategori_array, android.R.layout.simple_spinner_item);
        adapter_kategori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbs_kategori.setAdapter(adapter_kategori);

        mbs_s_kawin = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_statkawin_lowonganpenyedia);

        // Status kawin uses a single-line dropdown layout for both the closed and the open view,
        // with no separate drop-down resource.
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getActivity(), R.array.skawin_array, android.R.layout.simple_dropdown_item_1line);
        mbs_s_kawin.setAdapter(adapter2);

        // Map used by the five lookup requests in loadAdapter: the key and the user id only.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        // Called before the edit-mode block, so its requests are built with the map above and
        // never carry lowonganID.
        loadAdapter();


        b_simpan = (Button) getView().findViewById(R.id.b_simpan_lowonganpenyedia);
        // save_data is a field initializer that runs when the fragment is constructed, so it
        // already exists here.
        b_simpan.setOnClickListener(save_data);

        e_tgl_dari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendDP(e_tgl_dari);
            }
        });
        e_tgl_sampai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendDP(e_tgl_sampai);
            }
        });

        // Position 0 of penempatan reveals the province spinner. Position 1 hides both region
        // spinners. Other positions change nothing.
        mbs_penempatan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long ln) {
                Log.i(TAG, "onItemSelected: "+i);
                if (i == 0){
                    Log.i(TAG, "onItemSelected: show provinsi");
                    mbs_prov.setVisibility(View.VISIBLE);
                }else if (i == 1){
                    // The text is cleared before hiding, so save_data sends empty provID and kabID
                    // for position 1 instead of a stale region.
                    mbs_kab.setText("");
                    mbs_prov.setText("");
                    mbs_kab.setVisibility(View.GONE);
                    mbs_prov.setVisibility(View.GONE);
                }
            }
        });

        // Choosing a province requests its kabupaten list and shows the kabupaten spinner.
        mbs_prov.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the spinner text already holding the chosen province when this
                // listener runs. The name, not an id, is sent as prov.
                String prov = mbs_prov.getText().toString();
                // Local map that shadows the field params, so the field is left untouched for
                // loadData and saveData.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("prov", prov);
                // Clears any kabupaten from a previously chosen province so it cannot be submitted
                // with the new one.
                mbs_kab.setText("");
                mbs_kab.setVisibility(View.VISIBLE);
                loadKab(params);

            }
        });

        mbs_pendidikan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                Log.i(TAG, "onItemClick: "+pos);
                // Converts the 0-based position into a tingkat number: the first item sends "1"
                // and the third sends "3". loadData passes the stored pendidikan value unchanged,
                // so both paths use the same numbering.
                String s = String.valueOf(pos + 1);
                Map<String, String> params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("tingkat",s);
                // Clears the old jurusan, which belonged to the previous education level.
                mbs_jurusan.setText("");
                mbs_jurusan.setVisibility(View.VISIBLE);
                loadJurusan(params);
            }
        });

        //set default URL
        URL = Config.ADD_LOWONGAN;

        // Edit mode: a stored vacancy id other than "null".
        if (!LOWONGAN_ID.equals("null")) {

            // A fresh map with lowonganID. It replaces the lookup map, which the loadAdapter
            // requests already hold.
            params = new Hashtable<String, String>();
            params.put("key", Config.KEY);
            params.put("userID", USER_ID);
            params.put("lowonganID", LOWONGAN_ID);

            // Edits go to the save endpoint. saveData also adds lowonganID, under the same
            // condition.
            URL = Config.SAVE_LOWONGAN;

            loadData();

        }

    }

    /**
     * Opens a date picker on today's date and writes the chosen date into the given field as
     * day-month-year with no zero padding. DatePicker reports months from 0, hence the +1.
     * Example: day 5 of the third month of year Y arrives as i2=5, i1=2, i=Y and becomes "5-3-Y".
     * The picker always starts on today, not on the date already in the field.
     */
    public void opendDP(final EditText e) {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog d1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                e.setText(i2 + "-" + (i1 + 1) + "-" + i);
            }
        }, year, month, day);
        d1.show();

    }

    /**
     * Fetches one vacancy from EDIT_LOWONGAN using the field params, which must already hold
     * lowonganID. It fills the widgets from the reply and starts the kabupaten and jurusan lookups
     * the stored values need. It is only called from the edit-mode branch of onViewCreated.
     */
    public void loadData() {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                Config.EDIT_LOWONGAN, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has left its activity. Returning
                        // here avoids using a null context for Toasts and adapters.
                        if (getActivity() == null) return;

                        Log.i(TAG, "edit from : " + Config.EDIT_LOWONGAN);

                        // error starts as true. If the reply lacks the fields or has other types,
                        // the cast or lookup throws, error stays true, and the Toast shows the
                        // empty default message.
                        Boolean error = true;
                        String error_msg = "";
                        try {

                            error = (Boolean) response.get("error");
                            error_msg = (String) response.get("error_msg");

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (error) {

                            Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();

                        } else {

                            //proces JSON
                            JSONArray jsonArray = new JSONArray();
                            try {
                                jsonArray = response.getJSONArray("query");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (jsonArray.length() > 0) {

                                // Each row writes every widget again, so with several rows the
                                // last one that parses decides what the form shows. A missing key
                                // throws JSONException partway through, which leaves the widgets
                                // set before it and skips the rest of that row.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    try {
                                        JSONObject row = jsonArray.getJSONObject(i);

                                        //load kab if provinsi
                                        if (!row.get("provID").equals("0")){
                                            mbs_kab.setVisibility(View.VISIBLE);
                                            Map<String, String> kab_params = new Hashtable<String, String>();
                                            kab_params.put("key", Config.KEY);
                                            kab_params.put("userID",USER_ID);
                                            kab_params.put("prov", row.get("prov_t").toString());
                                            loadKab(kab_params);
                                        }

                                        //show jurusan if pendidikan
                                        if (!row.getString("pendidikan").equals("0")){
                                            Map<String, String> params = new Hashtable<String, String>();
                                            params.put("key", Config.KEY);
                                            params.put("userID", USER_ID);
                                            params.put("tingkat",row.getString("pendidikan"));
                                            Log.e(TAG, "onResponse: pendidikan = "+row.getString("pendidikan"));
                                            loadJurusan(params);
                                            mbs_jurusan.setVisibility(View.VISIBLE);
                                        }

                                        //LOAD DATA
                                        mbs_kategori.setText(row.get("kategori_t").toString());
                                        mbs_golongan.setText(row.get("golongan_t").toString());
                                        mbs_kelompok_jabatan.setText(row.get("kelompok_jabatan_t").toString());
                                        mbs_prov.setText(row.get("prov_t").toString());
                                        mbs_kab.setText(row.get("kab_t").toString());
                                        mbs_pendidikan.setText(row.get("pendidikan_t").toString());
                                        mbs_jurusan.setText(row.get("jurusan_t").toString());
                                        mbs_fisik.setText(row.get("fisik_t").toString());
                                        mbs_sistem_gaji.setText(row.get("sistem_gaji_t").toString());
                                        mbs_jumlah_gaji.setText(row.get("jumlah_gaji_t").toString());
                                        mbs_s_kawin.setText(row.getString("status_kawin_t"));

                                        e_judul_lowongan.setText(row.get("judul_lowongan").toString());
                                        e_jabatan.setText(row.get("jabatan").toString());
                                        e_pria.setText(row.get("pria").toString());
                                        e_wanita.setText(row.get("wanita").toString());
                                        e_jam_kerja.setText(row.get("jam_kerja").toString());
                                        e_nilai.setText(row.get("nilai").toString());
                                        e_syarat.setText(row.get("syarat").toString());
                                        e_uraian.setText(row.get("uraian").toString());
                                        e_tgl_dari.setText(row.getString("tgl_dari"));
                                        e_tgl_sampai.setText(row.getString("tgl_sampai"));
                                        e_usiamax.setText(row.getString("usia"));
                                        mbs_penempatan.setText(row.getString("penempatan_t"));
                                        mbs_golongan_pokok.setText(row.getString("golongan_pokok"));

                                        // Boxes are only ever checked here. A value other than "1"
                                        // leaves the box as it already is.
                                        if (row.getString("surat_lamaran").equals("1")) {
                                            cb_surat_lamaran.setChecked(true);
                                        }
                                        if (row.getString("riwayat_hidup").equals("1")) {
                                            cb_riwayat_hidup.setChecked(true);
                                        }
                                        if (row.getString("ijazah").equals("1")) {
                                            cb_ijazah.setChecked(true);
                                        }
                                        if (row.getString("post_card").equals("1")) {
                                            cb_post_card.setChecked(true);
                                        }
                                        if (row.getString("surat_dokter").equals("1")) {
                                            cb_surat_dokter.setChecked(true);
                                        }
                                        if (row.getString("sertifikat").equals("1")) {
                                            cb_sertifikat.setChecked(true);
                                        }
                                        if (row.getString("4x6").equals("1")) {
                                            cb_4x6.setChecked(true);
                                        }
                                        if (row.getString("3x4").equals("1")) {
                                            cb_3x4.setChecked(true);
                                        }
                                        if (row.getString("terpenuhi").equals("1")) {
                                            cb_terpenuhi.setChecked(true);
                                        }
                                        // Any value other than "1", including an empty string,
                                        // selects belum bekerja. save_data writes "1" or "0" back.
                                        if (row.getString("status_kerja").equals("1")) {
                                            rb_sudah_bekerja.setChecked(true);
                                        } else {
                                            rb_belum_bekerja.setChecked(true);
                                        }
                                        // "1" selects kerja and every other value selects magang.
                                        // save_data writes "1" for kerja and "2" otherwise.
                                        if (row.getString("type").equals("1")) {
                                            rb_kerja.setChecked(true);
                                        } else {
                                            rb_magang.setChecked(true);
                                        }


                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            } else {

                                Log.i(TAG, "No Data");

                            }


                        }

                    }
                }, new Response.ErrorListener() {

            // Any Volley failure, such as a timeout, no connection or a server error status, shows
            // the same connection message.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        // Uses getActivity() at call time, so this must run while the fragment is attached. Volley
        // delivers the reply later on the main thread.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Builds the full request from the snapshot fields and posts it to URL. It must run after
     * save_data has filled those fields: any still null would make Hashtable.put throw
     * NullPointerException. Values taken from getText().toString() and the ternaries are never
     * null.
     */
    public void saveData() {

        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("judul_lowongan", judul_lowongan);
        params.put("kategoriID", kategoriID);
        params.put("golonganID", golonganID);
        params.put("kelompok_jabatanID", kelompok_jabatanID);
        params.put("jabatan", jabatan);
        params.put("pria", pria);
        params.put("wanita", wanita);
        params.put("tgl_dari", tgl_dari);
        params.put("tgl_sampai", tgl_sampai);
        params.put("sistem_gaji", sistem_gaji);
        params.put("jumlah_gaji", jumlah_gaji);
        params.put("status_kerja", status_kerja);
        params.put("jam_kerja", jam_kerja);
        params.put("fisik", fisik);
        params.put("status_kawin", status_kawin);
        params.put("pendidikan", pendidikan);
        params.put("jurusan", jurusan);
        params.put("nilai", nilai);
        params.put("syarat", syarat);
        params.put("surat_lamaran", surat_lamaran);
        params.put("riwayat_hidup", riwayat_hidup);
        params.put("ijazah", ijazah);
        params.put("post_card", post_card);
        params.put("surat_dokter", surat_dokter);
        params.put("sertifikat", sertifikat);
        // The keys "4x6" and "3x4" match the ones loadData reads, so a saved vacancy reloads into
        // the same checkboxes.
        params.put("4x6", foto_4x6);
        params.put("3x4", foto_3x4);
        params.put("penempatan", penempatan);
        params.put("provID", provID);
        params.put("kabID", kabID);
        params.put("uraian", uraian);
        params.put("terpenuhi", terpenuhi);
        params.put("type", type);
        params.put("usia", usiamax);
        params.put("golongan_pokok", golongan_pokok);

        Log.e(TAG, "Golongan Pokok = "+golongan_pokok);
        Log.e(TAG, "Jurusan = "+jurusan);


        //Check Lowongan existing
        if (!LOWONGAN_ID.equals("null")) {
            params.put("lowonganID", LOWONGAN_ID);
        }

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                URL, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;

                        Boolean error = true;
                        String error_msg = "";


                        //Read JSON Result
                        try {

                            error = (Boolean) response.get("error");
                            error_msg = (String) response.get("error_msg");

                        } catch (Exception ed) {
                            ed.printStackTrace();
                        }

                        // Shows the server's message for success and failure alike, or an empty
                        // message if the reply could not be read. The form is neither cleared nor
                        // closed.
                        Toast.makeText(getActivity(), error_msg, Toast.LENGTH_LONG).show();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Network or HTTP failure. The form keeps its contents, so the user can press save
                // again.
                Toast.makeText(getActivity(), "Cek Koneksi Anda ", Toast.LENGTH_LONG).show();
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);

    }

    /**
     * Fires five independent POSTs that share the field params: provinces, golongan pokok,
     * golongan, kelompok and kategori. They are queued one after another without waiting, so
     * replies can arrive in any order. Each handler only touches its own list and spinner, so the
     * order does not matter.
     */
    public void loadAdapter() {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, Config.PROV_URL, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;

                //vars
                arrayProv = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();

                Boolean error = true;
                try {

                    // A reply without a boolean "error" leaves error true, and the spinner keeps
                    // whatever adapter it had.
                    error = (Boolean) response.get("error");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Proses JSON
                if (error) {

                    //No Data
                    Log.i("lowongan_test", "no data");

                } else {

                    Log.i("lowongan_test", "damn");

                    try {

                        jsonArray = response.getJSONArray("query");

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                    // An empty "query" array only logs, so the province spinner keeps its earlier
                    // adapter, if it had one.
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {

                                JSONObject row = jsonArray.getJSONObject(i);

                                //ADD TO ARRAY

                                arrayProv.add(row.get("prov").toString());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        // Built from getActivity() when the response arrives. A reply that
                        // arrives after the form was left returns before this.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayProv);
                        mbs_prov.setAdapter(adapter);

                    } else {

                        Log.i(TAG, "Gagal Load");

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        // Once queued, the request is held by the queue, so the local variable can be reused for
        // the next request below.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);

        //Request Golongan Pokok
        jsonObjReq = new CustomRequest(Request.Method.POST, Config.GOLONGAN_POKOK, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;

                //vars
                arrayGolonganPokok = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();

                Boolean error = true;
                try {

                    error = (Boolean) response.get("error");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Proses JSON
                if (error) {

                    //No Data
                    Log.i("lowongan_test", "no data");

                } else {

                    Log.i("lowongan_test", "damn");

                    try {

                        jsonArray = response.getJSONArray("query");

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {

                                JSONObject row = jsonArray.getJSONObject(i);

                                //ADD TO ARRAY

                                arrayGolonganPokok.add(row.get("pokok").toString());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayGolonganPokok);
                        mbs_golongan_pokok.setAdapter(adapter);

                    } else {

                        Log.i(TAG, "Gagal Load");

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);

        //REQUEST GOLONGAN
        jsonObjReq = new CustomRequest(Request.Method.POST, Config.GOLONGAN_URL, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;

                //vars
                arrayGolongan = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();

                Boolean error = true;
                try {

                    error = (Boolean) response.get("error");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Proses JSON
                if (error) {

                    //No Data
                    Log.i(TAG, "no data");

                } else {

                    Log.i(TAG, "damn");

                    try {

                        jsonArray = response.getJSONArray("query");

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {

                                JSONObject row = jsonArray.getJSONObject(i);

                                //ADD TO ARRAY
                                arrayGolongan.add(row.get("golongan").toString());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayGolongan);
                        mbs_golongan.setAdapter(adapter);

                    } else {

                        Log.i(TAG, "Gagal Load");
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);


        //REQUEST KELOMPOK
        jsonObjReq = new CustomRequest(Request.Method.POST, Config.KELOMPOK, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;

                //vars
                arrayKelompok = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();

                Boolean error = true;
                try {

                    error = (Boolean) response.get("error");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Proses JSON
                if (error) {

                    //No Data
                    Log.i(TAG, "no data");

                } else {

                    Log.i(TAG, "damn");

                    try {

                        jsonArray = response.getJSONArray("query");

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {

                                JSONObject row = jsonArray.getJSONObject(i);

                                //ADD TO ARRAY
                                arrayKelompok.add(row.get("kelompok").toString());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayKelompok);
                        mbs_kelompok_jabatan.setAdapter(adapter);

                    } else {

                        Log.i(TAG, "Gagal Load");
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);

        //REQUEST KATEGORI
        jsonObjReq = new CustomRequest(Request.Method.POST, Config.KATEGORI, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;

                //vars
                arrayKategori = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();

                Boolean error = true;
                try {

                    error = (Boolean) response.get("error");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Proses JSON
                if (error) {

                    //No Data
                    Log.i(TAG, "no data");


                } else {

                    Log.i(TAG, "damn");

                    try {

                        jsonArray = response.getJSONArray("query");

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {

                                JSONObject row = jsonArray.getJSONObject(i);

                                //ADD TO ARRAY
                                arrayKategori.add(row.get("kategori").toString());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayKategori);
                        mbs_kategori.setAdapter(adapter);

                    } else {

                        Log.i(TAG, "Gagal Load");


                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Requests the kabupaten list for the province named in the caller's map, which must hold
     * "prov" along with the key and the user id. It is called from the province listener and from
     * loadData. Only the adapter is replaced, never the spinner text.
     */
    public void loadKab(Map<String, String> params) {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, Config.KAB_URL, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;

                //vars
                arrayKab = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();

                Boolean error = true;
                try {

                    error = (Boolean) response.get("error");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Proses JSON
                if (error) {

                    //No Data
                    Log.i(TAG, "no data");

                } else {

                    Log.i(TAG, "damn");

                    try {

                        jsonArray = response.getJSONArray("query");

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {

                                JSONObject row = jsonArray.getJSONObject(i);

                                //ADD TO ARRAY
                                arrayKab.add(row.get("kab").toString());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayKab);
                        // Any text already in the spinner, such as the value loadData set, stays
                        // as it is.
                        mbs_kab.setAdapter(adapter);

                    } else {

                        Log.i(TAG, "Gagal Load");

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Requests the jurusan list for the "tingkat" in the caller's map. It is called from the
     * pendidikan listener with position plus one, and from loadData with the stored pendidikan
     * value.
     */
    public void loadJurusan(Map<String, String> params) {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, Config.JURUSAN, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;

                //vars
                arrayJurusan = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();

                Boolean error = true;
                try {

                    error = (Boolean) response.get("error");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Proses JSON
                if (error) {

                    //No Data
                    Log.i(TAG, "no data");

                } else {

                    Log.i(TAG, "damn");

                    try {

                        jsonArray = response.getJSONArray("query");

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {

                                JSONObject row = jsonArray.getJSONObject(i);

                                //ADD TO ARRAY
                                arrayJurusan.add(row.get("jurusan").toString());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayJurusan);
                        // Replaces only the dropdown items. The cleared or prefilled jurusan text
                        // stays untouched.
                        mbs_jurusan.setAdapter(adapter);

                    } else {

                        Log.i(TAG, "Gagal Load");

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);
    }


    /**
     * Inflates the form with attachToRoot false, because the fragment manager adds the returned
     * view to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_lowongan_penyedia, container, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without setHasOptionsMenu(true), onOptionsItemSelected would not receive the up arrow
        // enabled in onViewCreated.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The up arrow replaces this form in content_main with MenuLowonganPenyedia, tagged
     * "MAIN_FRAGMENT", and records the transaction on the back stack so Back returns here. The
     * method returns false for every item, including home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            MenuLowonganPenyedia fragment = new MenuLowonganPenyedia();

            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT").addToBackStack("tag");
            ft.commit();

        }

        return false;
    }

    /**
     * Click handler for the save button. It reads every widget at click time into the snapshot
     * fields, then calls saveData. Because it runs only after onViewCreated has bound the views,
     * none of the widget references are null here.
     */
    private View.OnClickListener save_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            judul_lowongan = e_judul_lowongan.getText().toString();
            // Spinner fields store the visible label, not a list position. So kategoriID,
            // golonganID, kelompok_jabatanID, provID and kabID hold the text the user sees.
            kategoriID = mbs_kategori.getText().toString();
            golonganID = mbs_golongan.getText().toString();
            kelompok_jabatanID = mbs_kelompok_jabatan.getText().toString();
            jabatan = e_jabatan.getText().toString();
            pria = e_pria.getText().toString();
            wanita = e_wanita.getText().toString();

            tgl_dari = e_tgl_dari.getText().toString();
            tgl_sampai = e_tgl_sampai.getText().toString();
            sistem_gaji = mbs_sistem_gaji.getText().toString();
            jumlah_gaji = mbs_jumlah_gaji.getText().toString();
            // "1" only when sudah bekerja is checked. Belum bekerja and no choice at all both give
            // "0".
            status_kerja = rb_sudah_bekerja.isChecked() ? "1" : "0";
            jam_kerja = e_jam_kerja.getText().toString();
            fisik = mbs_fisik.getText().toString();
            status_kawin = mbs_s_kawin.getText().toString();
            usiamax = e_usiamax.getText().toString();
            pendidikan = mbs_pendidikan.getText().toString();
            jurusan = mbs_jurusan.getText().toString();
            nilai = e_nilai.getText().toString();
            syarat = e_syarat.getText().toString();
            surat_lamaran = cb_surat_lamaran.isChecked() ? "1" : "0";
            riwayat_hidup = cb_riwayat_hidup.isChecked() ? "1" : "0";
            ijazah = cb_ijazah.isChecked() ? "1" : "0";
            post_card = cb_post_card.isChecked() ? "1" : "0";
            surat_dokter = cb_surat_dokter.isChecked() ? "1" : "0";
            sertifikat = cb_sertifikat.isChecked() ? "1" : "0";
            foto_4x6 = cb_4x6.isChecked() ? "1" : "0";
            foto_3x4 = cb_3x4.isChecked() ? "1" : "0";
            penempatan = mbs_penempatan.getText().toString();
            // A hidden province or kabupaten spinner was cleared by the penempatan listener, so
            // this reads an empty string in that case.
            provID = mbs_prov.getText().toString();
            kabID = mbs_kab.getText().toString();
            uraian = e_uraian.getText().toString();
            terpenuhi = cb_terpenuhi.isChecked() ? "1" : "0";
            // "1" only when kerja is checked. Magang and no choice both give "2", which loadData
            // shows as magang.
            type = rb_kerja.isChecked() ? "1" : "2";
            golongan_pokok = mbs_golongan_pokok.getText().toString();

            // Runs after every snapshot field above has been assigned, so saveData never puts a
            // null value into its Hashtable.
            saveData();
        }
    };


}
