/*
 * Shows a list of file records fetched from a server and lets a user in the "pencari" group upload
 * a new one through a dialog. On resume or search, loadData posts params to Config.READ_BERKAS and
 * rebuilds the RecyclerView adapter from the JSON "query" array. The add button opens
 * AlertDialogBerkas, which calls back onFileClick, onSimpanClick and onCancelClick. A picked file
 * is read into fileByte and displayName, and saveData sends them with keterangan as a multipart
 * request. These fields, params and dataBerkas are shared across the callbacks, so a file must be
 * picked before a save can pass validation.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfBerkas extends Fragment implements AlertDialogBerkas.adbListener {

    private RecyclerView rv;
    private TextView no_data;
    private ProgressBar loadingbar;
    private ArrayList<Berkas> dataBerkas;
    private EditText e_ket_berkas;
    private ImageButton src_berkas;
    /**
     * Request body for loadData. It is replaced as a whole by a search or a successful save, so a
     * search filter stays in effect until one of those rebuilds it.
     */
    private Map<String, String> params;
    private FloatingActionButton fab;
    private ProgressDialog loading;
    /**
     * Bytes of the picked file. An empty array means no file is chosen, which onSimpanClick
     * checks. It is reset on cancel, on a successful save and on an upload error.
     */
    private byte[] fileByte = new byte[0];
    /**
     * Sent as the multipart filename. It keeps its previous value when a later pick is rejected or
     * when the name lookup finds no row.
     */
    private String displayName = "";
    /**
     * Set in onSimpanClick before saveData, then read again in getParams when the request builds
     * its body.
     */
    private String keterangan;
    private String GROUP,USER_ID;

    /**
     * Request code for the file chooser, matched in onActivityResult.
     */
    public static final int REQ_KEY = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prof_berkas, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Berkas");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Mengambil data dari shared preferences*/
        SharedPreferences settings = getActivity().getSharedPreferences("PREF_SIBAJA",Context.MODE_PRIVATE);
        GROUP = settings.getString("group_sibaja","null");
        // A "pencari" user lists their own id_user, and other groups list the stored id_pencari. A
        // missing key yields the literal string "null", which is then sent as userID.
        USER_ID = GROUP.equals("pencari") ? settings.getString("id_user","null") : settings.getString("id_pencari", "null");


        // Initial query with no "keterangan" filter, so every record for USER_ID is requested.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        rv = (RecyclerView)getView().findViewById(R.id.rv_prof_berkas);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadingbar = (ProgressBar)getView().findViewById(R.id.loading_berkas);
        no_data = (TextView)getView().findViewById(R.id.tv_nodata_berkas);

        fab = (FloatingActionButton) getView().findViewById(R.id.fab_prof_berkas);
        fab.setOnClickListener(open_dialog);

        /*Sembunyikan tombol tambah data jika group user bukan pencari*/
        fab.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);

        e_ket_berkas = (EditText)getView().findViewById(R.id.et_src_ket_berkas);
        src_berkas = (ImageButton)getView().findViewById(R.id.b_src_berkas);
        src_berkas.setOnClickListener(src_data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // loadData appends to dataBerkas, so the list is recreated here; without this, each return
        // to the fragment would duplicate every entry.
        dataBerkas = new ArrayList<>();
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Fragment fragment = new MenuProfile();

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment,"MAIN_FRAGMENT").addToBackStack("tag");
            fragmentTransaction.commit();
        }
        // Returns false even after handling home, so the event is still offered to other handlers.
        return false;
    }


    @Override
    public void onSimpanClick() {
        Boolean isValid = true;
        // Reads the dialog's static EditText, so this only works while the dialog from open_dialog
        // has been created.
        keterangan = AlertDialogBerkas.e_keterangan.getText().toString();

        if(TextUtils.isEmpty(keterangan)){
            isValid = false;
            AlertDialogBerkas.e_keterangan.requestFocus();
            AlertDialogBerkas.e_keterangan.setError("Keterangan Tidak Boleh Kosong");
        }

        // No file picked yet, or it was cleared by cancel or a failed upload.
        if(fileByte.length <= 0){
            isValid = false;
        }

        if (isValid){
            saveData();
        }else {
            Toast.makeText(getActivity(),"Tolong Lengkapi Data Anda",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelClick() {
        fileByte = new byte[0];
        // addDialog is the instance created by the most recent click on the add button.
        addDialog.getDialog().cancel();
    }

    /**
     * Set on each add-button click; onCancelClick and a successful save close it.
     */
    DialogFragment addDialog;

    private View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addDialog = new AlertDialogBerkas();
            // The target fragment lets the dialog reach this fragment as its adbListener.
            addDialog.setTargetFragment(ProfBerkas.this,0);
            addDialog.show(getActivity().getSupportFragmentManager(),null);
        }
    };


    @Override
    public void onFileClick() {
        Intent intent = new Intent();
        // Any MIME type is accepted, not only images, despite the chooser title.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Pilih Foto"),REQ_KEY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("berkas_test",String.valueOf(resultCode));

        // A cancelled chooser or a result without a Uri leaves the current file untouched.
        if(requestCode == REQ_KEY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null){

            Uri tmpUri = data.getData();
            // Holds the whole URI string; the prefix checks below use it to tell content URIs from
            // file URIs.
            String scheme = tmpUri.toString();
            String path = tmpUri.getPath();
            File tmpFile = new File(path) ;

            try {
                InputStream iStream =   getActivity().getContentResolver().openInputStream(data.getData());
                byte[] inputData = uriToByte(iStream);
                iStream.close();

                // The limit is 1024*1024 = 1048576 bytes; uriToByte stops reading just past it.
                // An oversized pick keeps the previous fileByte and displayName.
                if(inputData.length > (1024*1024)){
                    Toast.makeText(getActivity(),"Ukuran berkas tidak boleh lebih dari 1MB",Toast.LENGTH_LONG).show();
                }else{
                    if (scheme.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = getActivity().getContentResolver().query(tmpUri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                // For content URIs the provider's display name is used, since the
                                // URI path need not contain the real filename.
                                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (scheme.startsWith("file://")) {
                        displayName = tmpFile.getName();
                    }
                    // Shows the chosen name in the dialog's static text view.
                    AlertDialogBerkas.tv_filepath.setText(displayName);

                    Log.i("berkas_test",displayName);
                    fileByte = inputData;
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads until end of stream in 1024-byte chunks; for example, 2500 bytes arrive as 1024 + 1024
     * + 452. Reading stops once more than 1 MB is held, so a larger file is not read whole. The
     * stream is not closed here.
     */
    public byte[] uriToByte(InputStream iStream) throws IOException{
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        // The size is checked before each read. When reads fill the chunk, a 3 MB stream stops at
        // 1025 chunks = 1049600 bytes, which exceeds the limit and is rejected. A file of exactly
        // 1048576 bytes takes one more read that returns -1, so it is accepted.
        while (buffer.size() <= (1024*1024) && (nRead = iStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        return buffer.toByteArray();
    }


    private View.OnClickListener src_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String ket_berkas = e_ket_berkas.getText().toString();

            // Params are rebuilt so only the current text filters the list. An empty box drops the
            // "keterangan" filter and lists everything again.
            dataBerkas = new ArrayList<>();
            params = new Hashtable<String, String>();
            params.put("key",Config.KEY);
            params.put("userID",USER_ID);

            if(!TextUtils.isEmpty(ket_berkas)){
                params.put("keterangan",ket_berkas);
            }

            loadData();

        }
    };

    public void loadData(){
        CustomRequest updateReq = new CustomRequest(Request.Method.POST, Config.READ_BERKAS, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has detached, when
                        // getActivity() is null and the views must not be touched.
                        if (getActivity() == null) return;
                        JSONArray query = new JSONArray();
                        Boolean error = true;

                        try{
                            // If "error" is missing or not a Boolean, error stays true and the
                            // response is treated as no data.
                            error = (Boolean)response.get("error");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if(error){
                            Log.i("berkas_test","no data");

                            BerkasAdapter adapter = new BerkasAdapter(getActivity(), dataBerkas);
                            rv.setAdapter(adapter);

                            loadingbar.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);

                        }else{
                            Log.i("berkas_test","damn");

                            try {
                                // A missing "query" leaves the empty array, which falls through to
                                // the no-data branch.
                                query= response.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if(query.length() > 0){
                                for(int i = 0; i < query.length(); i++){
                                    // Each item has its own try, so a malformed entry is skipped
                                    // and the rest still appear.
                                    try {
                                        JSONObject item = query.getJSONObject(i);
                                        String ket = item.get("keterangan").toString();
                                        String file = item.get("file").toString();

                                        Log.i("berkas_test",ket);
                                        dataBerkas.add(new Berkas(ket,file));

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // A new adapter is set on every load rather than notifying an
                                // existing one.
                                BerkasAdapter adapter = new BerkasAdapter(getActivity(), dataBerkas);
                                rv.setAdapter(adapter);

                                loadingbar.setVisibility(View.GONE);
                                no_data.setVisibility(View.GONE);

                            }else{
                                // An empty array replaces the adapter with the empty list and
                                // shows the no-data text.
                                Log.i("berkas_test","Gagal Load");

                                BerkasAdapter adapter = new BerkasAdapter(getActivity(), dataBerkas);
                                rv.setAdapter(adapter);

                                loadingbar.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Log.i("berkas_test","gagal load pak");
                Toast.makeText(getActivity(),"Cek Koneksi Anda", Toast.LENGTH_SHORT).show();

                loadingbar.setVisibility(View.GONE);
                // On a network failure both indicators are hidden, and the list keeps whatever
                // adapter it had before.
                no_data.setVisibility(View.GONE);
            }
        });
        // Requests go through the app-wide ReqQ singleton, built from the application context.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(updateReq);
    }

    public void saveData(){
        // The progress dialog stays up until either listener dismisses it.
        loading = ProgressDialog.show(getActivity(), "Menyimpan...", "Please Wait...", false);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST, Config.ADD_BERKAS,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        JSONObject result = null;
                        Boolean error  = true;
                        String error_msg = "null";
                        // The body is decoded with the platform default charset.
                        String resultResponse = new String(response.data);

                        try {
                            result = new JSONObject(resultResponse);
                            // If parsing fails, error stays true and the toast below shows the
                            // literal "null".
                            error = (Boolean) result.get("error");
                            error_msg = (String) result.get("error_msg");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On success the search filter is cleared, the file is discarded and the
                        // dialog is closed before the list is reloaded.
                        if (!error) {
                            dataBerkas = new ArrayList<>();
                            params = new Hashtable<>();
                            params.put("key", Config.KEY);
                            params.put("userID", USER_ID);


                            fileByte = new byte[0];
                            addDialog.getDialog().cancel();


                            loadData();

                        }
                        // The server message is toasted on both success and failure.
                        loading.dismiss();
                        Toast.makeText(getActivity(), error_msg, Toast.LENGTH_LONG).show();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("pendidikannf_test", "Something Wrong");
                        loading.dismiss();
                        // The dialog stays open and still shows the old file name, but fileByte is
                        // empty, so saving again fails validation until a new file is picked.
                        fileByte = new byte[0];
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();

                data.put("key", Config.KEY);
                data.put("userID", USER_ID);
                data.put("keterangan",keterangan);

                return data;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> data = new HashMap<>();
                // The file goes in the part named "berkas", with displayName as its filename.
                data.put("berkas", new DataPart(displayName,fileByte));
                return data;
            }
        };

        // A 200000 ms timeout with zero retries, so a slow upload is sent only once.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(multipartRequest);
    }
}
