/*
 * Shows a form for creating or editing a job vacancy, filling its dropdowns from server lists and
 * posting the entered values with Volley through ReqQ. onCreate binds the views and puts local
 * resource arrays into several spinners. It then calls loadAdapter, which requests the province,
 * golongan pokok, golongan, kelompok and kategori lists. Choosing a province or an education level
 * calls loadKab or loadJurusan for the dependent spinner. When shared preferences hold an
 * id_lowonganpenyedia other than the string "null", loadData fills the widgets from the stored
 * record and saving goes to Config.SAVE_LOWONGAN instead of Config.ADD_LOWONGAN. The save button
 * copies each widget into a String field in save_data, and only after that does saveData turn
 * those fields into the POST parameters.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the vacancy form; its String fields are a staging area between the widgets and
 * the request map, written by save_data and read by saveData.
 */
public class AddLowonganActivity extends AppCompatActivity{

    /**
     * Log tag for most messages here; the province and golongan pokok callbacks log some lines
     * under a separate literal tag instead.
     */
    private String                  TAG = "addlowongan_test";

    /**
     * Checkbox states travel as "1" when checked and "0" otherwise, both when saving and when
     * loadData reads a stored record back.
     */
    private CheckBox                cb_surat_lamaran, cb_riwayat_hidup, cb_ijazah, cb_post_card, cb_surat_dokter, cb_sertifikat, cb_4x6, cb_3x4, cb_terpenuhi;
    /**
     * Spinners are read by their displayed text rather than a selected position, so whatever text
     * loadData or a user choice left there is what gets submitted.
     */
    private MaterialBetterSpinner   spinner_kategori, spinner_golongan, spinner_kelompok_jabatan, spinner_prov, spinner_kab, spinner_pendidikan, spinner_s_kawin, spinner_jurusan, spinner_fisik, spinner_sistem_gaji, spinner_jumlah_gaji, spinner_golongan_pokok, spinner_penempatan;
    /**
     * e_tgl_dari and e_tgl_sampai accept no typing and are filled only by the date picker or by
     * loadData.
     */
    private EditText                e_judul_lowongan, e_jabatan,   e_pria, e_wanita, e_jam_kerja, e_nilai, e_syarat, e_uraian, e_tgl_dari, e_tgl_sampai, e_usiamax;
    /**
     * The two pairs of radio buttons are read through rb_sudah_bekerja and rb_kerja alone when
     * saving; their partners are only set by loadData.
     */
    private RadioButton             rb_sudah_bekerja, rb_belum_bekerja, rb_magang, rb_kerja;
    private Button                  b_simpan;


    /**
     * USER_ID and LOWONGAN_ID come from shared preferences with the literal string "null" as
     * default, and LOWONGAN_ID equal to "null" means add mode. URL is the endpoint saveData posts
     * to and is fixed once in onCreate.
     */
    private String USER_ID, URL, LOWONGAN_ID;

    /**
     * Each list is created anew in its response callback, so a repeated load replaces the old
     * entries instead of appending to them.
     */
    private ArrayList<String>               arrayKategori, arrayGolongan,   arrayKelompok, arrayProv, arrayKab, arrayJurusan, arrayGolonganPokok;
    /**
     * Created only by loadData, so it is null until an edit load has started.
     */
    private ProgressDialog                  loading;

    /**
     * Staging values for saveData, each assigned from a widget by save_data just before saveData
     * runs. Despite the ID suffix, kategoriID, golonganID, kelompok_jabatanID, provID and kabID
     * hold the spinners' display text.
     */
    private String judul_lowongan, golonganID, kabID, provID, jurusan, kategoriID, pendidikan, kelompok_jabatanID, jabatan, pria, wanita, tgl_dari, tgl_sampai, sistem_gaji, jumlah_gaji, status_kerja, jam_kerja, fisik, status_kawin, nilai, syarat, uraian, penempatan, type, usiamax, golongan_pokok;
    private String surat_lamaran, riwayat_hidup, ijazah, post_card, surat_dokter, sertifikat, foto_4x6, foto_3x4, terpenuhi;

    /**
     * Request parameters shared by loadAdapter, loadData and saveData. Each of them either reads
     * or replaces this field, so which map a request gets depends on when that request was built.
     */
    private Map<String, String>             params;

    private SharedPreferences       setting;


    /**
     * Sets up the screen in a fixed order: bind views, attach local adapters, build the base
     * params and start the list requests, attach listeners, then pick the endpoint and, in edit
     * mode, load the record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lowongan);
        setTitle("Lowongan");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // Enables the up arrow that onOptionsItemSelected handles by closing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setting = getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        // A missing id_user yields the string "null", which is then sent as userID in every
        // request.
        USER_ID = setting.getString("id_user", "null");
        // This id selects edit mode further down; "null", which is also the default when the key
        // is absent, keeps the form in add mode.
        LOWONGAN_ID = setting.getString("id_lowonganpenyedia", "null");

        //  SETUP EDITTEXT
        e_judul_lowongan       = (EditText) findViewById(R.id.e_judul_lowonganpenyedia);
        e_jabatan              = (EditText) findViewById(R.id.e_jabatan_lowonganpenyedia);
        e_pria                 = (EditText) findViewById(R.id.e_pria_lowonganpenyedia);
        e_wanita               = (EditText) findViewById(R.id.e_wanita_lowonganpenyedia);
        e_jam_kerja            = (EditText) findViewById(R.id.e_jamkerja_lowonganpenyedia);
        e_nilai                = (EditText) findViewById(R.id.e_nilai_lowonganpenyedia);
        e_syarat               = (EditText) findViewById(R.id.e_syarat_lowonganpenyedia);
        e_uraian               = (EditText) findViewById(R.id.e_uraian_lowonganpenyedia);
        e_tgl_dari             = (EditText) findViewById(R.id.e_tgldari_lowonganpenyedia);
        e_tgl_sampai           = (EditText) findViewById(R.id.e_tglsampai_lowonganpenyedia);

        // Removing the key listener stops keyboard input into the date fields, so their text comes
        // only from opendDP or loadData.
        e_tgl_dari.setKeyListener(null);
        e_tgl_sampai.setKeyListener(null);
        e_usiamax              = (EditText) findViewById(R.id.e_usiamax_lowonganpenyedia);
        //  SETUP CHECKBOX
        cb_surat_lamaran       = (CheckBox) findViewById(R.id.cb_suratlamaran_lowonganpenyedia);
        cb_riwayat_hidup       = (CheckBox) findViewById(R.id.cb_riwayathidup_lowonganpenyedia);
        cb_ijazah              = (CheckBox) findViewById(R.id.cb_ijazah_lowonganpenyedia);
        cb_post_card           = (CheckBox) findViewById(R.id.cb_postcard_lowonganpenyedia);
        cb_surat_dokter        = (CheckBox) findViewById(R.id.cb_suratdokter_lowonganpenyedia);
        cb_sertifikat          = (CheckBox) findViewById(R.id.cb_sertifikat_lowonganpenyedia);
        cb_4x6                 = (CheckBox) findViewById(R.id.cb_4x6_lowonganpenyedia);
        cb_3x4                 = (CheckBox) findViewById(R.id.cb_3x4_lowonganpenyedia);
        cb_terpenuhi           = (CheckBox) findViewById(R.id.cb_terpenuhi_lowonganpenyedia);

        //  SETUP RADIOBUTTON
        rb_sudah_bekerja       = (RadioButton) findViewById(R.id.rb_sudahbekerja_lowonganpenyedia);
        rb_belum_bekerja       = (RadioButton) findViewById(R.id.rb_belumbekerja_lowonganpenyedia);
        rb_magang              = (RadioButton) findViewById(R.id.rb_magang_lowonganpenyedia);
        rb_kerja               = (RadioButton) findViewById(R.id.rb_kerja_lowonganpenyedia);

        //  SETUP SPINNER
        spinner_kategori       = (MaterialBetterSpinner) findViewById(R.id.s_kategori_lowonganpenyedia);
        spinner_golongan       = (MaterialBetterSpinner) findViewById(R.id.s_golongan_lowonganpenyedia);
        spinner_kelompok_jabatan = (MaterialBetterSpinner) findViewById(R.id.s_kelompokjabatan_lowonganpenyedia);
        spinner_prov           = (MaterialBetterSpinner) findViewById(R.id.s_prov_lowonganpenyedia);
        spinner_kab            = (MaterialBetterSpinner) findViewById(R.id.s_kab_lowonganpenyedia);
        spinner_pendidikan     = (MaterialBetterSpinner) findViewById(R.id.s_pendidikan_lowonganpenyedia);
        spinner_jurusan        = (MaterialBetterSpinner) findViewById(R.id.s_jurusan_lowonganpenyedia);
        spinner_fisik          = (MaterialBetterSpinner) findViewById(R.id.s_fisik_lowonganpenyedia);
        spinner_sistem_gaji    = (MaterialBetterSpinner) findViewById(R.id.s_sistemgaji_lowonganpenyedia);
        spinner_jumlah_gaji    = (MaterialBetterSpinner) findViewById(R.id.s_jumlahgaji_lowonganpenyedia);
        spinner_golongan_pokok = (MaterialBetterSpinner) findViewById(R.id.s_golongan_pokok_lowonganpenyedia);
        spinner_penempatan     = (MaterialBetterSpinner) findViewById(R.id.s_penempatan_lowonganpeneydia);

        // Item order in the penempatan array matters, because the listener below treats position 0
        // and position 1 differently.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.penempatan_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_penempatan.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapterGaji = ArrayAdapter.createFromResource(this, R.array.gaji_array, android.R.layout.simple_spinner_item);
        adapterGaji.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_jumlah_gaji.setAdapter(adapterGaji);

        ArrayAdapter<CharSequence> adapterPembayaran = ArrayAdapter.createFromResource(this, R.array.pembayaran_array, android.R.layout.simple_spinner_item);
        adapterPembayaran.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sistem_gaji.setAdapter(adapterPembayaran);

        ArrayAdapter<CharSequence> adapterFisik = ArrayAdapter.createFromResource(this, R.array.fisik_array, android.R.layout.simple_spinner_item);
        adapterFisik.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_fisik.setAdapter(adapterFisik);

        ArrayAdapter<CharSequence> adapterJurusan = ArrayAdapter.createFromResource(this, R.array.jurusan_array, android.R.layout.simple_spinner_item);
        adapterJurusan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_jurusan.setAdapter(adapterJurusan);


        // The order of this array must follow the server's education levels, since the pendidikan
        // listener sends position plus one as tingkat.
        ArrayAdapter<CharSequence> adapterPendidikan = ArrayAdapter.createFromResource(this, R.array.tp_array, android.R.layout.simple_spinner_item);
        adapterPendidikan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_pendidikan.setAdapter(adapterPendidikan);

        // Kelompok and kategori start with local resource lists; loadAdapter calls setAdapter
        // again on these spinners if its server lists come back non-empty.
        ArrayAdapter<CharSequence> adapterKelompok = ArrayAdapter.createFromResource(this, R.array.kelompokjabatan_array, android.R.layout.simple_spinner_item);
        adapterKelompok.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_kelompok_jabatan.setAdapter(adapterKelompok);

        ArrayAdapter<CharSequence> adapterKategori = ArrayAdapter.createFromResource(this, R.array.kategori_array, android.R.layout.simple_spinner_item);
        adapterKategori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_kategori.setAdapter(adapterKategori);

        spinner_s_kawin     = (MaterialBetterSpinner) findViewById(R.id.spinner_statkawin_lowonganpenyedia);
        // This spinner alone uses the single-line dropdown layout and sets no separate dropdown
        // view.
        ArrayAdapter<CharSequence> adapterSKawin = ArrayAdapter.createFromResource(this, R.array.skawin_array ,android.R.layout.simple_dropdown_item_1line);
        spinner_s_kawin.setAdapter(adapterSKawin);


        //  BUAT REQUEST PARAMS
        params = new Hashtable<String, String>();
        // These two entries are the base parameters that every list request in loadAdapter
        // receives.
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        // loadAdapter builds its five requests now with this map. Assigning a new map to params
        // later in edit mode does not alter the map object these requests were already given.
        loadAdapter();


        b_simpan = (Button) findViewById(R.id.b_simpan_lowonganpenyedia);
        // The button only snapshots the form and sends it; no field is checked for emptiness
        // before the request.
        b_simpan.setOnClickListener(save_data);

        // Both date fields share opendDP, which writes into whichever field was tapped.
        e_tgl_dari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opendDP(e_tgl_dari);
            }
        });

        e_tgl_sampai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opendDP(e_tgl_sampai);
            }
        });

        // Position 0 reveals the province spinner, while the regency spinner only appears once a
        // province is chosen. Position 1 clears and hides both, so their text goes out empty on
        // save. Any other position leaves them as they are.
        spinner_penempatan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected: " + position);
                if (position == 0){
                    Log.i(TAG, "onItemSelected: show provinsi");
                    spinner_prov.setVisibility(View.VISIBLE);
                } else if(position == 1){
                    // Text is cleared before hiding because save_data reads the text of hidden
                    // spinners too.
                    spinner_kab.setText("");
                    spinner_prov.setText("");

                    spinner_kab.setVisibility(View.GONE);
                    spinner_prov.setVisibility(View.GONE);
                }

            }
        });

        // Choosing a province clears the previous regency text and asks for that province's
        // regencies, building a local map so the shared params field stays untouched.
        spinner_prov.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province is sent by its shown name, not by an id.
                String provinsi = spinner_prov.getText().toString();

                Map<String, String> params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("prov", provinsi);

                spinner_kab.setText("");

                // The regency spinner is shown at once, before its list arrives, and keeps any
                // previous adapter until loadKab's response replaces it.
                spinner_kab.setVisibility(View.VISIBLE);
                loadKab(params);
            }
        });

        spinner_pendidikan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick: " + position);
                // The education level comes from the list position: the first item sends tingkat
                // "1", and the third, at position 2, sends "3".
                String tingkat = String.valueOf(position+1);

                Map<String, String> params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("tingkat", tingkat);

                // Clearing the major keeps one chosen for a different education level from being
                // submitted.
                spinner_jurusan.setText("");
                spinner_jurusan.setVisibility(View.VISIBLE);
                loadJurusan(params);
            }
        });

        // The add endpoint is the default; edit mode below overrides it.
        URL = Config.ADD_LOWONGAN;

        // Edit mode: params gets a fresh map that also carries lowonganID, used by loadData now
        // and replaced again by saveData on submit.
        if(!LOWONGAN_ID.equals("null")){
            params = new Hashtable<String, String>();
            params.put("key", Config.KEY);
            params.put("userID", USER_ID);
            params.put("lowonganID", LOWONGAN_ID);
            URL = Config.SAVE_LOWONGAN;

            loadData();
        }
    }

    /**
     * Opens a date picker set to today's date and writes the chosen day into et as day-month-year
     * without zero padding.
     */
    public void opendDP(final EditText et){
        Calendar cal = Calendar.getInstance();
        int tYear   = cal.get(Calendar.YEAR);
        int tMonth  = cal.get(Calendar.MONTH);
        int tDay    = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(AddLowonganActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so picking the 5th with month index 2 writes "5-3-"
                // followed by the year.
                et.setText(dayOfMonth + "-" + (monthOfYear+1) + "-" +year);
            }
        }, tYear, tMonth, tDay);

        dp.show();

    }

    /**
     * Fetches the stored vacancy from Config.EDIT_LOWONGAN using params, which must already
     * contain lowonganID, and fills every widget from the reply while a progress dialog is shown.
     * The dependent regency and major lists are requested from inside the response.
     */
    public void loadData(){
        loading = ProgressDialog.show(AddLowonganActivity.this, "Loading", "Harap Tunggu...", false);
        CustomRequest req = new CustomRequest(Request.Method.POST, Config.EDIT_LOWONGAN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String msg = "";
                Log.i(TAG, "edit from : " + Config.EDIT_LOWONGAN);

                // The flag starts true, so a response whose error field is missing or not a
                // Boolean is handled as a failure, and msg stays empty if error_msg could not be
                // read.
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                    msg = (String)response.get("error_msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (error){
                    Toast.makeText(AddLowonganActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                } else {
                    // An empty array stands in when query is missing, which sends the flow to the
                    // No Data branch.
                    JSONArray ja = new JSONArray();
                    try {
                        ja = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ja.length() > 0) {
                        // Each object in query is applied in turn, so with several rows the last
                        // row's values end up in the widgets.
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);

                                // provID is compared as the string "0"; any other value means a
                                // location was stored, so the regency spinner is shown and its
                                // list requested by province name.
                                if(!jo.get("provID").equals("0")){
                                    spinner_kab.setVisibility(View.VISIBLE);

                                    Map<String, String> params_2 = new Hashtable<String, String>();
                                    params_2.put("key", Config.KEY);
                                    params_2.put("userID", USER_ID);
                                    // The province's display name is sent, matching what the
                                    // province listener sends when a user picks one.
                                    params_2.put("prov", jo.get("prov_t").toString());
                                    loadKab(params_2);
                                }

                                // The stored education level goes straight into tingkat, matching
                                // the position-plus-one numbering of the pendidikan listener.
                                if(!jo.getString("pendidikan").equals("0")){
                                    Map<String, String> params_3 = new Hashtable<String, String>();
                                    params_3.put("key", Config.KEY);
                                    params_3.put("userID", USER_ID);
                                    params_3.put("tingkat", jo.getString("pendidikan"));

                                    Log.e(TAG, "onResponse: pendidikan = " + jo.getString("pendidikan"));
                                    loadJurusan(params_3);
                                    // The major spinner is shown right away; its list fills in
                                    // when loadJurusan's reply arrives.
                                    spinner_jurusan.setVisibility(View.VISIBLE);
                                }

                                // SET SPINNER
                                spinner_kategori.setText((jo.get("kategori_t").toString()));
                                // Spinners here receive display text through setText, which is
                                // exactly what save_data reads back. Their adapters and selected
                                // positions are not changed.
                                spinner_golongan.setText((jo.get("golongan_t").toString()));
                                spinner_kelompok_jabatan.setText((jo.get("kelompok_jabatan_t").toString()));
                                spinner_prov.setText((jo.get("prov_t").toString()));
                                // If a regency reply arrives after this line, it replaces only the
                                // adapter and leaves this text in place.
                                spinner_kab.setText((jo.get("kab_t").toString()));
                                spinner_pendidikan.setText((jo.get("pendidikan_t").toString()));
                                spinner_jurusan.setText((jo.get("jurusan_t").toString()));
                                spinner_fisik.setText((jo.get("fisik_t").toString()));
                                spinner_sistem_gaji.setText((jo.get("sistem_gaji_t").toString()));
                                spinner_jumlah_gaji.setText((jo.get("jumlah_gaji_t").toString()));
                                spinner_s_kawin.setText(jo.getString("status_kawin_t"));

                                // SET EDITTEXT
                                e_judul_lowongan.setText(jo.get("judul_lowongan").toString());
                                e_jabatan.setText(jo.get("jabatan").toString());
                                e_pria.setText(jo.get("pria").toString());
                                e_wanita.setText(jo.get("wanita").toString());
                                e_jam_kerja.setText(jo.get("jam_kerja").toString());
                                e_nilai.setText(jo.get("nilai").toString());
                                e_syarat.setText(jo.get("syarat").toString());
                                e_uraian.setText(jo.get("uraian").toString());
                                e_tgl_dari.setText(jo.getString("tgl_dari"));
                                e_tgl_sampai.setText(jo.getString("tgl_sampai"));
                                e_usiamax.setText(jo.getString("usia"));
                                // penempatan_t sets only the text; the placement listener does not
                                // fire, so the province spinner's visibility is left as the layout
                                // set it.
                                spinner_penempatan.setText(jo.getString("penempatan_t"));

                                spinner_golongan_pokok.setText(jo.getString("golongan_pokok"));

                                // CHECKBOX SETUP
                                if(jo.getString("surat_lamaran").equals("1")) cb_surat_lamaran.setChecked(true);
                                // Checkboxes in this block are only switched on, never off, so a
                                // value other than "1" leaves the box as it was.
                                if(jo.getString("riwayat_hidup").equals("1")) cb_riwayat_hidup.setChecked(true);
                                if(jo.getString("ijazah").equals("1")) cb_ijazah.setChecked(true);
                                if(jo.getString("post_card").equals("1")) cb_post_card.setChecked(true);
                                if(jo.getString("surat_dokter").equals("1")) cb_surat_dokter.setChecked(true);
                                if(jo.getString("sertifikat").equals("1")) cb_sertifikat.setChecked(true);
                                if(jo.getString("4x6").equals("1")) cb_4x6.setChecked(true);
                                if(jo.getString("3x4").equals("1")) cb_3x4.setChecked(true);
                                if(jo.getString("terpenuhi").equals("1")) cb_terpenuhi.setChecked(true);

                                // RADIOBUTTON SETUP
                                if(jo.getString("status_kerja").equals("1")) rb_sudah_bekerja.setChecked(true);
                                else rb_belum_bekerja.setChecked(true);

                                // status_kerja "1" picks the already-working option and anything
                                // else the other one. type "1" picks kerja and anything else,
                                // including the "2" that save_data sends, picks magang.
                                if(jo.getString("type").equals("1")) rb_kerja.setChecked(true);
                                else rb_magang.setChecked(true);

                            } catch (Exception e) {
                                // A failing row dismisses the dialog and the loop moves on to the
                                // next row; the dismiss after the loop still runs.
                                e.printStackTrace();
                                loading.dismiss();
                            }
                        }
                        // Reached after every row, whether or not rows failed, so the dialog is
                        // always closed on a successful reply.
                        loading.dismiss();
                    } else {
                        Log.i(TAG, "No Data");
                        loading.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only shows a connection message and closes the dialog;
                // the form stays as it was.
                Toast toast = Toast.makeText(AddLowonganActivity.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT);
                toast.show();
                loading.dismiss();
            }
        });
        // The request is only queued here; the widgets are filled later in the response callback.
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(req);
    }

    /**
     * Builds a fresh parameter map from the staging fields and posts it to URL. Hashtable rejects
     * null values, so every field put here must already be set; save_data ensures this by
     * assigning them all before calling this method.
     */
    public void saveData(){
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
        // The server keys for the photo checkboxes are "4x6" and "3x4", the same keys loadData
        // reads.
        params.put("4x6", foto_4x6);
        params.put("3x4", foto_3x4);
        params.put("penempatan", penempatan);
        params.put("provID", provID);
        params.put("kabID", kabID);
        params.put("uraian", uraian);
        params.put("terpenuhi", terpenuhi);
        params.put("type", type);
        // The maximum-age field is sent under the key usia, the same key loadData reads it from.
        params.put("usia", usiamax);
        params.put("golongan_pokok", golongan_pokok);

        Log.e(TAG, "Golongan Pokok = " + golongan_pokok);
        Log.e(TAG, "Jurusan = " + jurusan);
        // FOR EDIT
        if(!LOWONGAN_ID.equals("null")){
            // In edit mode the record id is added, so the save endpoint can tell which vacancy to
            // update.
            params.put("lowonganID", LOWONGAN_ID);
        }

        CustomRequest req = new CustomRequest(Request.Method.POST, URL, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String msg = "";
                // As in loadData, an unreadable error flag counts as failure and keeps the screen
                // open.
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                    msg = (String)response.get("error_msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the activity closes. The server message is shown in both cases, empty
                // if it could not be read.
                if (!error){
                    finish();
                }
                Toast.makeText(AddLowonganActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A connection failure leaves the form filled in, so the user can press save
                // again.
                Toast toast = Toast.makeText(AddLowonganActivity.this, "Cek Koneksi Anda ", Toast.LENGTH_LONG);
                toast.show();
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(req);
    }



    /**
     * Queues five independent requests that share the current params map, one for each
     * server-backed list. Replies may arrive in any order, and each callback touches only its own
     * list and spinner. A list is installed only when the reply reports no error and a non-empty
     * query array; otherwise the spinner keeps its previous adapter.
     */
    public void loadAdapter(){

        //  GET PROVINSI
        CustomRequest request_provinsi = new CustomRequest(Request.Method.POST, Config.PROV_URL, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Province names gathered here are what the province listener later sends as prov
                // to loadKab.
                arrayProv = new ArrayList<String>();

                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (error) {
                    Log.i("lowongan_test", "no data");
                } else {
                    Log.i("lowongan_test", "damn");
                    JSONArray ja = new JSONArray();
                    try {
                        ja = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);
                                // A row missing its field throws here, is skipped, and the loop
                                // continues with the next row.
                                arrayProv.add(jo.get("prov").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter is built only when at least one row came back; rows that
                        // failed to parse are simply absent from it.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddLowonganActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayProv);
                        spinner_prov.setAdapter(adapter);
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
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request_provinsi);


        //ARRAY GOLONGAN POKOK
        CustomRequest request_golongan_pokok = new CustomRequest(Request.Method.POST, Config.GOLONGAN_POKOK, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Collects the pokok field of each row for the golongan pokok spinner.
                arrayGolonganPokok = new ArrayList<String>();

                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (error) {
                    Log.i("lowongan_test", "no data");
                } else {
                    Log.i("lowongan_test", "damn");
                    JSONArray ja = new JSONArray();
                    try {
                        ja = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);
                                arrayGolonganPokok.add(jo.get("pokok").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddLowonganActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayGolonganPokok);
                        spinner_golongan_pokok.setAdapter(adapter);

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
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request_golongan_pokok);


        // ARRAY GOLONGAN NORMAL
        CustomRequest request_golongan = new CustomRequest(Request.Method.POST, Config.GOLONGAN_URL, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Collects the golongan field of each row for the golongan spinner.
                arrayGolongan = new ArrayList<String>();

                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (error) {
                    Log.i(TAG, "no data");
                } else {
                    Log.i(TAG, "damn");
                    JSONArray ja = new JSONArray();
                    try {
                        ja = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);
                                arrayGolongan.add(jo.get("golongan").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddLowonganActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayGolongan);
                        spinner_golongan.setAdapter(adapter);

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
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request_golongan);


        // KELOMPOK
        CustomRequest request_kelompok = new CustomRequest(Request.Method.POST, Config.KELOMPOK, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Collects the kelompok field of each row; a non-empty result replaces the
                // resource adapter set in onCreate.
                arrayKelompok = new ArrayList<String>();

                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (error) {
                    Log.i(TAG, "no data");
                } else {
                    Log.i(TAG, "damn");
                    JSONArray ja = new JSONArray();
                    try {
                        ja = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);
                                arrayKelompok.add(jo.get("kelompok").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> adapterKelompok = new ArrayAdapter<String>(AddLowonganActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayKelompok);
                        spinner_kelompok_jabatan.setAdapter(adapterKelompok);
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
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request_kelompok);

        // KATEGORI
        CustomRequest request_kategori = new CustomRequest(Request.Method.POST, Config.KATEGORI, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Collects the kategori field of each row; a non-empty result replaces the
                // resource adapter set in onCreate.
                arrayKategori = new ArrayList<String>();

                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (error) {
                    Log.i(TAG, "no data");
                } else {
                    Log.i(TAG, "damn");
                    JSONArray ja = new JSONArray();
                    try {
                        ja = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);
                                arrayKategori.add(jo.get("kategori").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> adapterKategori = new ArrayAdapter<String>(AddLowonganActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayKategori);
                        spinner_kategori.setAdapter(adapterKategori);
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
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request_kategori);


    }

    /**
     * Loads the regency names for the province named in kab_param, whose keys are key, userID and
     * prov, into the regency spinner. Both the province listener and loadData call it.
     */
    public void loadKab(Map<String, String> kab_param){

        // KABUPATEN
        CustomRequest request_kab = new CustomRequest(Request.Method.POST, Config.KAB_URL, kab_param, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A new list each time, so switching province never mixes regencies from two
                // provinces.
                arrayKab = new ArrayList<String>();

                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (error) {
                    Log.i(TAG, "no data");
                } else {
                    Log.i(TAG, "damn");
                    JSONArray ja = new JSONArray();
                    try {
                        ja = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty reply logs and leaves the old adapter, so regencies of a previous
                    // province can still be offered.
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);
                                arrayKab.add(jo.get("kab").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddLowonganActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayKab);
                        spinner_kab.setAdapter(adapter);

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
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request_kab);
    }

    /**
     * Loads the majors for the education level given as tingkat in jurusan_param, replacing the
     * major spinner's adapter when the reply is non-empty.
     */
    public void loadJurusan(Map<String, String> jurusan_param){

        //  JURUSAN

        CustomRequest request_jurusan = new CustomRequest(Request.Method.POST, Config.JURUSAN, jurusan_param, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A new list each time, so majors from a previous education level are dropped once
                // a non-empty reply arrives.
                arrayJurusan = new ArrayList<String>();

                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (error) {
                    Log.i(TAG, "no data");
                } else {
                    Log.i(TAG, "damn");
                    JSONArray ja = new JSONArray();
                    try {
                        ja = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);
                                arrayJurusan.add(jo.get("jurusan").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddLowonganActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayJurusan);
                        spinner_jurusan.setAdapter(adapter);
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
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request_jurusan);
    }


    /**
     * Save button handler: snapshots every widget into the staging fields and then calls saveData,
     * which depends on that order.
     */
    private View.OnClickListener save_data = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // INSERT DATA

            judul_lowongan      = e_judul_lowongan.getText().toString();
            // Category, golongan and kelompok go out as their shown text, whether it came from a
            // local resource list or from a server list.
            kategoriID          = spinner_kategori.getText().toString();
            golonganID          = spinner_golongan.getText().toString();
            kelompok_jabatanID  = spinner_kelompok_jabatan.getText().toString();

            jabatan             = e_jabatan.getText().toString();
            pria                = e_pria.getText().toString();
            wanita              = e_wanita.getText().toString();
            tgl_dari            = e_tgl_dari.getText().toString();
            tgl_sampai          = e_tgl_sampai.getText().toString();
            sistem_gaji         = spinner_sistem_gaji.getText().toString();
            jumlah_gaji         = spinner_jumlah_gaji.getText().toString();
            // status_kerja is "1" only when the already-working option is checked, and "0" when
            // neither option is checked.
            status_kerja        = rb_sudah_bekerja.isChecked()?"1":"0";
            jam_kerja           = e_jam_kerja.getText().toString();
            fisik               = spinner_fisik.getText().toString();
            status_kawin        = spinner_s_kawin.getText().toString();
            // The maximum age is sent as typed, without any numeric check.
            usiamax             = e_usiamax.getText().toString();

            pendidikan          = spinner_pendidikan.getText().toString();
            jurusan             = spinner_jurusan.getText().toString();

            nilai               = e_nilai.getText().toString();
            syarat              = e_syarat.getText().toString();

            // CHECKBOX
            surat_lamaran       = cb_surat_lamaran.isChecked()?"1":"0";
            riwayat_hidup       = cb_riwayat_hidup.isChecked()?"1":"0";
            ijazah              = cb_ijazah.isChecked()?"1":"0";
            post_card           = cb_post_card.isChecked()?"1":"0";
            surat_dokter        = cb_surat_dokter.isChecked()?"1":"0";
            sertifikat          = cb_sertifikat.isChecked()?"1":"0";
            foto_4x6            = cb_4x6.isChecked()?"1":"0";
            foto_3x4            = cb_3x4.isChecked()?"1":"0";

            // Placement is sent as its display text; after choosing position 1, the province and
            // regency texts were cleared, so empty strings go out for them.
            penempatan          = spinner_penempatan.getText().toString();

            provID              = spinner_prov.getText().toString();
            kabID               = spinner_kab.getText().toString();
            uraian              = e_uraian.getText().toString();
            terpenuhi           = cb_terpenuhi.isChecked()?"1":"0";
            // type uses "1" for kerja and "2" otherwise, unlike the "1"/"0" coding of the
            // checkboxes.
            type                = rb_kerja.isChecked()?"1":"2";

            golongan_pokok      = spinner_golongan_pokok.getText().toString();

            // saveData reads the fields assigned above, so it has to come last.
            saveData();
        }
    };

    /**
     * Closes the screen when the toolbar up arrow is pressed, and returns true for every item,
     * marking each as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }



}
