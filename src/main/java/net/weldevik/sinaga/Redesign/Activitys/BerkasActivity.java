/*
 * Lists the user's stored files from the server and lets a user in the "pencari" group upload a
 * new one with a description. Every list load posts the shared params map to Config.READ_BERKAS
 * and rebuilds the RecyclerView adapter from dataBerkas; the search button and a successful save
 * also rebuild params. Adding goes from the floating button's dialog to the system file picker,
 * whose result lands in onActivityResult and fills fileByte and displayName. The dialog's save
 * button then validates these and sends them as a multipart POST to Config.ADD_BERKAS. Each
 * request shows the ProgressDialog held in loading, and its callbacks dismiss it.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import net.weldevik.sinaga.Berkas;
import net.weldevik.sinaga.BerkasAdapter;
import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;
import net.weldevik.sinaga.VolleyMultipartRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BerkasActivity extends AppCompatActivity {

  private ProgressDialog loading;
  /**
   * Request body for loadData, built in onCreate and rebuilt by search and by a successful save.
   * onResume reuses it as it is, so a search filter stays in effect when the activity comes back
   * to the foreground.
   */
  private Map<String, String> params;
  /**
   * Backing list for the adapter. loadData only appends to it, so every caller (search, onResume,
   * successful save) swaps in a new empty list before calling loadData.
   */
  private ArrayList<Berkas> dataBerkas;
  /**
   * USER_ID and GROUP are read from shared preferences in onCreate. keterangan holds the
   * description last validated by onSimpanClick, and the upload's getParams reads it from there.
   */
  private String USER_ID, keterangan, GROUP;
  /**
   * Bytes of the chosen file. An empty array means no file is chosen, and onSimpanClick rejects
   * that. It is cleared after a successful upload or a network error.
   */
  private byte[] fileByte = new byte[0];
  /**
   * Sent as the file name of the multipart part. It is set from the picked content's display name
   * or from its file path.
   */
  private String displayName = "";

  /**
   * Search runs a fresh load with the typed text added as a "keterangan" filter. An empty box
   * leaves the filter out, so everything is listed.
   */
  private View.OnClickListener src_data = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      String keteranganSearch = e_ket_berkas.getText().toString();

      dataBerkas = new ArrayList<>();
      params = new Hashtable<>();
      params.put("key", Config.KEY);
      params.put("userID", USER_ID);
      if (!TextUtils.isEmpty(keteranganSearch)) params.put("keterangan", keteranganSearch);

      loadData();
    }
  };

  private View.OnClickListener open_dialog = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(BerkasActivity.this);
      LayoutInflater inflater = getLayoutInflater();
      View dialogView = inflater.inflate(R.layout.popup_add_berkas, null);

      // These fields are reassigned each time the dialog opens, so onSimpanClick and
      // onActivityResult work on the views of the dialog opened last.
      e_keterangan = (EditText) dialogView.findViewById(R.id.et_ket_berkas);
      tv_filepath = (TextView) dialogView.findViewById(R.id.tv_filepath_berkas);
      b_file = (Button) dialogView.findViewById(R.id.b_file_berkas);
      b_file.setOnClickListener(open_file);

      // The positive button gets a null listener here and its real handler in onShow, because a
      // listener set through the builder dismisses the dialog on every click. This way a failed
      // validation leaves the dialog open.
      builder.setView(dialogView)
          .setTitle("Berkas")
          .setPositiveButton("simpan", null)
          .setNegativeButton("batal", null);
      // ad is kept so the success path in saveData can close the dialog.
      ad = builder.create();
      ad.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
          Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
          b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onSimpanClick();
            }
          });
        }
      });
      ad.show();
    }
  };

  /**
   * Both checks run before the decision, so the description error shows even when the file is
   * missing as well. The toast covers either gap.
   */
  public void onSimpanClick() {
    Boolean valid = true;
    keterangan = e_keterangan.getText().toString();
    if (TextUtils.isEmpty(keterangan)) {
      valid = false;
      e_keterangan.requestFocus();
      e_keterangan.setError("Keterangan Tidak Boleh Kosong");
    }
    if (!(fileByte.length > 0)) {
      valid = false;
    }

    if (valid) {
      saveData();
    } else {
      Toast.makeText(BerkasActivity.this, "Tolong Lengkapi Data Anda", Toast.LENGTH_LONG).show();
    }
  }

  private View.OnClickListener open_file = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      Intent intent = new Intent();
      // Any MIME type can be picked; only the size is checked, after picking.
      intent.setType("*/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      // The picker's result comes back to onActivityResult under REQ_KEY.
      startActivityForResult(Intent.createChooser(intent, "Pilih Foto"), REQ_KEY);
    }
  };

  private EditText e_keterangan, e_ket_berkas;
  private Button b_file;
  private TextView tv_filepath;
  private ImageButton src_berkas;
  private LinearLayout no_data, error_layout;
  private FloatingActionButton fab;
  private RecyclerView rv;

  DialogFragment addDialog;
  private AlertDialog ad;

  //ini ngambil file
  public static final int REQ_KEY = 1;

  @Override
  public void onActivityResult(int req_code, int resultCode, Intent intent) {
    super.onActivityResult(req_code, resultCode, intent);
    Log.i("berkas_test", String.valueOf(resultCode));
    // Only a successful picker result that carries a URI is handled. Other request codes and
    // cancels change nothing.
    if (req_code == REQ_KEY && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
      byte[] data_byte = null;
      Uri uri = intent.getData();
      String uriString = uri.toString();
      String fileLoc = uri.getPath();
      File location = new File(fileLoc);
      try {
        InputStream iStream = getContentResolver().openInputStream(uri);
        data_byte = uriToByte(iStream);
        iStream.close();
        // 1048576 bytes is 1024 * 1024, or 1 MB. uriToByte stops reading once past it, so a larger
        // file is refused without being read whole. It returns here before fileByte is assigned,
        // so any earlier selection stays in place.
        if (data_byte.length > 1048576) {
          Toast.makeText(BerkasActivity.this, "Ukuran berkas tidak boleh lebih dari 1MB", Toast.LENGTH_LONG).show();
          return;
        }
        if (uriString.startsWith("content://")) {
          Cursor cursor = null;
          try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
              displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
          } finally {
            if (cursor != null) {
              cursor.close();
            }
          }
        } else if (uriString.startsWith("file://")) {
          displayName = location.getName();
        }
        tv_filepath.setText(displayName);
        Log.i("berkas_test", displayName);
        // fileByte is assigned last, so an exception at any earlier step is caught below and
        // leaves the earlier selection as it was.
        fileByte = data_byte;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Reads the stream in 1024-byte chunks and stops once the buffer has grown past 1048576 bytes,
   * so the result is at most 1048576 + 1024 bytes. A file of exactly 1048576 bytes is read whole:
   * the size check still passes, then read returns -1. A 3 MB file stops after 1025 chunks at
   * 1049600 bytes, which the caller's limit rejects. The caller closes the stream.
   */
  public byte[] uriToByte(InputStream iStream) throws IOException {
    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
    int bufferSize = 1024;
    byte[] bytes = new byte[bufferSize];
    int len;
    while (byteBuffer.size() <= 1048576 && (len = iStream.read(bytes)) != -1) {
      byteBuffer.write(bytes, 0, len);
    }
    return byteBuffer.toByteArray();
  }

  //end ngambil file
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow closes the screen, and every selected item is reported as handled.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
    }
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_berkas);
    this.setTitle("Berkas");

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().show();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // GROUP decides which preference holds the ID: "pencari" reads "id_user" and any other value
    // reads "id_pencari". Missing values come back as the text "null".
    SharedPreferences pref = getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
    GROUP = pref.getString("group_sibaja", "null");
    USER_ID = pref.getString(GROUP.equals("pencari") ? "id_user" : "id_pencari", "null");

    // Unfiltered params for the first load, which onResume makes after onCreate.
    params = new Hashtable<>();
    params.put("key", Config.KEY);
    params.put("userID", USER_ID);

    rv = (RecyclerView) findViewById(R.id.rv_prof_berkas);
    rv.setLayoutManager(new LinearLayoutManager(this));
    no_data = (LinearLayout) findViewById(R.id.no_data);
    error_layout = (LinearLayout) findViewById(R.id.error);
    fab = (FloatingActionButton) findViewById(R.id.fab_prof_berkas);
    fab.setOnClickListener(open_dialog);
    // Only the "pencari" group sees the add button.
    fab.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);

    e_ket_berkas = (EditText) findViewById(R.id.et_src_ket_berkas);
    src_berkas = (ImageButton) findViewById(R.id.b_src_berkas);
    src_berkas.setOnClickListener(src_data);
  }

  @Override
  public void onResume() {
    super.onResume();
    dataBerkas = new ArrayList<>();
    loadData();
  }

  /**
   * The response's boolean "error" decides the view. If it is true, or missing or unreadable (err
   * starts as true), the empty state shows. If it is false and the "query" array has entries, the
   * list fills; if that array is empty or missing, the empty state shows. A network failure shows
   * the error layout instead. Each branch sets a new adapter over dataBerkas and dismisses
   * loading.
   */
  public void loadData() {
    loading = ProgressDialog.show(BerkasActivity.this, "Loading", "Harap Tunggu...", false);
    final CustomRequest req = new CustomRequest(Request.Method.POST, Config.READ_BERKAS, params, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        Boolean err = true;
        JSONArray jsonArray = new JSONArray();
        try {
          err = (Boolean) response.get("error");
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (err) {
          Log.i("berkas_test", "no data");
          BerkasAdapter adapter = new BerkasAdapter(BerkasActivity.this, dataBerkas);
          rv.setAdapter(adapter);
          loading.dismiss();
          no_data.setVisibility(View.VISIBLE);
          error_layout.setVisibility(View.GONE);
        } else {
          Log.i("berkas_test", "damn");
          try {
            jsonArray = response.getJSONArray("query");
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (jsonArray.length() > 0) {
            // Each entry needs "keterangan" and "file". An entry that fails is skipped, and the
            // rest are still added.
            for (int i = 0; i < jsonArray.length(); i++) {
              try {
                JSONObject berkas = jsonArray.getJSONObject(i);
                String ket = berkas.get("keterangan").toString();
                String file = berkas.get("file").toString();
                Log.i("berkas_test", ket);
                dataBerkas.add(new Berkas(ket, file));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            BerkasAdapter adapter = new BerkasAdapter(BerkasActivity.this, dataBerkas);
            rv.setAdapter(adapter);
            loading.dismiss();
            no_data.setVisibility(View.GONE);
            error_layout.setVisibility(View.GONE);
          } else {
            Log.i("berkas_test", "Gagal Load");
            BerkasAdapter adapter = new BerkasAdapter(BerkasActivity.this, dataBerkas);
            rv.setAdapter(adapter);
            loading.dismiss();
            no_data.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.i("berkas_test", "gagal load pak");
        Toast.makeText(BerkasActivity.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
        loading.dismiss();
        no_data.setVisibility(View.GONE);
        error_layout.setVisibility(View.VISIBLE);
      }
    });
    ReqQ.getInstance(getApplicationContext()).addToRequestQueue(req);
  }

  /**
   * Sends key, userID and the description as text fields, and the file bytes as part "berkas"
   * named displayName. The reply's "error" flag and "error_msg" decide the outcome. If the body
   * isn't that JSON, status stays true, so it counts as a failure and the toast shows "null".
   */
  public void saveData() {
    loading = ProgressDialog.show(BerkasActivity.this, "Menyimpan...", "Please Wait...", false);
    VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Config.ADD_BERKAS, new Response.Listener<NetworkResponse>() {
      @Override
      public void onResponse(NetworkResponse response) {
        String hasil = new String(response.data);
        Boolean status = true;
        String msg = "null";
        try {
          JSONObject jsonObject = new JSONObject(hasil);
          status = (Boolean) jsonObject.get("error");
          msg = (String) jsonObject.get("error_msg");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (!status) {
          loading.dismiss();

          // On success the search filter is dropped, the chosen file is cleared and the dialog is
          // closed before the full list reloads.
          dataBerkas = new ArrayList<>();
          params = new Hashtable<>();
          params.put("key", Config.KEY);
          params.put("userID", USER_ID);
          fileByte = new byte[0];
          ad.cancel();

          loadData();
        } else {
          loading.dismiss();
        }
        Toast.makeText(BerkasActivity.this, msg, Toast.LENGTH_LONG).show();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.i("pendidikannf_test", "Something Wrong");
        loading.dismiss();
        Toast.makeText(BerkasActivity.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
        // A network failure clears the chosen file but leaves the dialog open, so saving is
        // refused until a file is picked again.
        fileByte = new byte[0];
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("keterangan", keterangan);
        return params;
      }

      @Override
      protected Map<String, DataPart> getByteData() {
        Map<String, DataPart> params = new HashMap<>();
        params.put("berkas", new DataPart(displayName, fileByte));
        return params;
      }
    };
    // A 200000 ms (200 s) timeout and zero retries, so a slow upload of up to about 1 MB has time
    // to finish and is not sent a second time.
    volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    ReqQ.getInstance(getApplicationContext()).addToRequestQueue(volleyMultipartRequest);
  }
}
