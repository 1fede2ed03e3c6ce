/*
 * Shows one news article whose id is stored in shared preferences under "berita_id". onCreate
 * builds the request map only when that id exists, then calls loadData. loadData posts the map to
 * the article-detail endpoint and writes each item of the reply's "query" array into the title,
 * body, date, author and image views. loadData depends on params already being set, which is why
 * it is only called from inside that check. The scroll container is hidden when the reply has no
 * items or the request fails.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailBeritaActivity extends AppCompatActivity {
    private ImageView img_berita;
    private TextView judul_berita, tgl_berita, isi_berita, oleh_berita;
    private Map<String,String> params;
    private ProgressDialog loading;
    private ScrollView container_berita;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_berita = (ImageView) findViewById(R.id.img_berita);
        judul_berita = (TextView) findViewById(R.id.judul_berita);
        tgl_berita = (TextView) findViewById(R.id.tgl_berita);
        isi_berita = (TextView) findViewById(R.id.isi_berita);
        oleh_berita = (TextView) findViewById(R.id.oleh_berita);
        container_berita = (ScrollView) findViewById(R.id.container_berita);

        SharedPreferences prefs = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE);
        String id_berita = prefs.getString("berita_id", null);

        // With no stored id, nothing is requested, no loading dialog appears, and the views keep
        // their layout defaults.
        if(id_berita != null) {
            params = new Hashtable<>();
            params.put("key", Config.KEY);
            params.put("berita_id", id_berita);
            loadData();
        }
    }

    public void loadData(){
        loading = ProgressDialog.show(this, "Loading", "Harap Tunggu...", false);
        CustomRequest req = new CustomRequest(Request.Method.POST, Config.BERITA_D_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        JSONArray jsonArray = new JSONArray();
                        // Starting at true means a missing or non-boolean "error" field counts as
                        // a server error.
                        Boolean error = true;

                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(error == true)
                        {
                            Log.i("berita_test", "no data");
                            loading.dismiss();
                            // On a server error the container is made visible and a toast reports
                            // the article as unavailable. This differs from the empty-result and
                            // network-failure cases, which hide the container.
                            container_berita.setVisibility(View.VISIBLE);
                            Toast.makeText(DetailBeritaActivity.this, "Berita Tidak Tersedia", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Log.i("berita_test", "damn");

                            try {
                                // If "query" is absent, jsonArray stays empty and the
                                // not-available branch below runs.
                                jsonArray = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (jsonArray.length() > 0) {
                                // Each item overwrites the same views, so when several items
                                // arrive, the last one parsed successfully is what stays on
                                // screen.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        // getString throws when a key is absent. All five fields
                                        // are read before any setText, so an item missing one of
                                        // them is skipped without changing the views.
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String judul = obj.getString("judul");
                                        String isi = obj.getString("isi");
                                        String img = obj.getString("img");
                                        String tgl = obj.getString("tgl");
                                        String nama = obj.getString("nama");

                                        Log.i("berita_test", judul);

                                        judul_berita.setText(judul);
                                        isi_berita.setText(isi);
                                        tgl_berita.setText(tgl);
                                        oleh_berita.setText("Diposting: " + nama);
                                        // An empty image name hides the image view. Otherwise
                                        // Picasso loads Config.FOTO_BERITA_URL with the name
                                        // appended, for example "a.jpg", and shows
                                        // R.drawable.header if loading fails.
                                        if(!img.equals(""))
                                            Picasso.with(DetailBeritaActivity.this).
                                                    load(Config.FOTO_BERITA_URL + img).error(R.drawable.header).
                                                    into(img_berita);
                                        else
                                            img_berita.setVisibility(View.GONE);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                loading.dismiss();
                            }
                            else {
                                // No items at all: the dialog closes, the user is told the article
                                // is unavailable, and the empty container is hidden.
                                loading.dismiss();
                                Log.i("berita_test","Gagal Load");
                                Toast.makeText(DetailBeritaActivity.this, "Berita Tidak Tersedia", Toast.LENGTH_SHORT).show();
                                container_berita.setVisibility(View.GONE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures hide the article without a toast, unlike the empty-result case.
                error.printStackTrace();
                loading.dismiss();
                container_berita.setVisibility(View.GONE);
            }
        });

        ReqQ.getInstance(this).addToRequestQueue(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
        }

        return true;
    }
}
