/*
 * Binds a list of Pelamar applicants into rows and handles three row actions. A tap stores the
 * row's id as id_pencari and opens ProfileFragment. The send button stores the applicant's name
 * and id for chat and starts MessageActivity. A long press opens a dialog for changing the
 * applicant's status; its Save button builds the request parameters and calls onSimpanClick, which
 * posts them and closes the dialog held in ad only when the server reports no error. The context
 * is cast to AppCompatActivity for fragment transactions, so it must be one.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.weldevik.sinaga.Redesign.Activitys.MessageActivity;
import net.weldevik.sinaga.Redesign.Fragments.ProfileFragment;

import org.json.JSONObject;

public class PelamarAdapter extends RecyclerView.Adapter<PelamarAdapter.ViewHolder> {

    private String TAG = "pelamar_adapter";

    private List<Pelamar> mPelamar;
    private Context mContext;
    /**
     * Holds the most recently opened status dialog, and onSimpanClick cancels whichever dialog is
     * stored here. The spinner and note fields below likewise point at that dialog's widgets.
     */
    private AlertDialog ad;
    private EditText et_keterangan;
    private Spinner s_status;

    /**
     * The list is stored as passed, not copied, and getItemCount and onBindViewHolder read it
     * directly.
     */
    public PelamarAdapter(Context context, List<Pelamar> pelamar) {
        mPelamar = pelamar;
        mContext = context;
    }

    /**
     * Posts the status change and toasts the server's error_msg whatever the outcome. Because
     * error starts true, an unparsable reply leaves the dialog open, possibly with an empty toast.
     */
    public void onSimpanClick(final Map<String, String> params){
        CustomRequest postRequest = new CustomRequest(Request.Method.POST, Config.UBAH_STATUS_PELAMAR, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String pesan = "";
                Boolean error = true;

                try {
                    // If error parses but error_msg is missing, the parsed flag is kept and the
                    // toast text stays empty.
                    error = response.getBoolean("error");
                    pesan = response.getString("error_msg");
                }catch (Exception e){
                    e.printStackTrace();
                }
                Toast.makeText(mContext, pesan, Toast.LENGTH_SHORT).show();
                if (!error){
                    // Cancels the dialog stored in ad, which is the one Save was pressed in unless
                    // another dialog has been opened since.
                    ad.cancel();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse: Cek Koneksi");
                error.printStackTrace();
                Toast.makeText(mContext, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        ReqQ.getInstance(mContext.getApplicationContext()).addToRequestQueue(postRequest);
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Row views and click handlers are set up once per holder. The handlers read the row at click
     * time through getAdapterPosition or the id text view, so recycled holders act on their
     * current row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{


        public TextView namaPelamarTV,statusPelamarTV,tglPelamarTV,idTV;

        public Button kirimPesan;

        public ViewHolder(View itemView){ //--> view holder dengan argument untuk item view file xml
            super(itemView);
            idTV = (TextView) itemView.findViewById(R.id.tv_id_pelamar);
            namaPelamarTV = (TextView) itemView.findViewById(R.id.tv_nama_pelamar);
            statusPelamarTV = (TextView)itemView.findViewById(R.id.tv_status_pelamar);
            tglPelamarTV = (TextView) itemView.findViewById(R.id.tv_tgl_pelamar);
            kirimPesan = (Button)itemView.findViewById(R.id.b_send_msg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the row was removed or is not laid out yet, and the click
                    // is ignored then.
                    if(position != RecyclerView.NO_POSITION){
                        SharedPreferences sp = mContext.getSharedPreferences("PREF_SIBAJA",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The id comes from the bound text view, which holds the Pelamar id set in
                        // onBindViewHolder. commit writes synchronously before the profile
                        // fragment is shown.
                        editor.putString("id_pencari",idTV.getText().toString());
                        editor.commit();

                        ProfileFragment pr = new ProfileFragment();
                        // Throws ClassCastException unless the adapter's context is an
                        // AppCompatActivity.
                        FragmentTransaction fr = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                        fr.replace(R.id.content_main,pr,"MAIN_FRAGMENT").addToBackStack("tag");
                        fr.commit();
                    }
                }
            });

            kirimPesan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    //Colect data from list
                    Pelamar myList = mPelamar.get(getAdapterPosition());

                    //Store data in Preference/temporary storage
                    SharedPreferences.Editor sp = mContext.getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE).edit();
                    // Written with commit, which is synchronous, so the values are stored before
                    // MessageActivity starts.
                    sp.putString("fromWho", myList.getNama());
                    sp.putString("fromID", myList.getId());
                    sp.putString("chat_flag", "pencari");
                    sp.commit();

                    //Launch Message Activity
                    Intent i = new Intent(mContext, MessageActivity.class);
                    mContext.startActivity(i);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final SharedPreferences sharedPreferences = mContext.getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);

                    // The target applicant comes from the row's id text, and the job id comes from
                    // id_temp in preferences, which is null when not stored. Hashtable rejects
                    // null values, so id_temp must be set before Save is pressed.
                    final String USER_ID = idTV.getText().toString();
                    final String LOWONGAN_ID = sharedPreferences.getString("id_temp", null);

                    Log.i(TAG, "onLongClick: Lowongan Id = "+LOWONGAN_ID);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View formEl = layoutInflater.inflate(R.layout.popup_ubah_status_pelamar, null);

                    s_status = (Spinner)formEl.findViewById(R.id.s_status_pelamar);
                    ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter.createFromResource(
                            mContext,
                            R.array.status_pelamar,
                            android.R.layout.simple_spinner_item
                    );
                    adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    s_status.setAdapter(adapterSpinner);

                    et_keterangan = (EditText)formEl.findViewById(R.id.et_ket_pelamar);

                    // The buttons get null listeners here, and the positive one is wired in onShow
                    // instead. Pressing it therefore does not auto-dismiss the dialog, which stays
                    // open until a save succeeds.
                    alertDialogBuilder.setView(formEl)
                            .setTitle("Ganti Status")
                            .setPositiveButton("simpan", null)
                            .setNegativeButton("batal", null);
                    ad = alertDialogBuilder.create();
                    ad.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String keterangan = et_keterangan.getText().toString();
                                    // The spinner index itself is sent as the status; for example,
                                    // the third entry gives "2".
                                    String status = String.valueOf(s_status.getSelectedItemPosition());
                                    Map<String, String> params = new Hashtable<String, String>();

                                    params.put("key", Config.KEY);
                                    params.put("UserID",USER_ID);
                                    params.put("lowonganID",LOWONGAN_ID);
                                    params.put("status",status);
                                    params.put("keterangan",keterangan);

                                    onSimpanClick(params);

                                }
                            });

                            // Preselects the spinner from the row's current status text: "Proses"
                            // gives 1, "Ditolak" 2, "Diterima" 3 and anything else 0. Saving a
                            // "Ditolak" row unchanged therefore sends status "2".
                            String selectedStatus = statusPelamarTV.getText().toString();
                            int position = -1;
                            switch (selectedStatus){
                                case "Proses":
                                    position = 1;
                                    break;
                                case "Ditolak":
                                    position = 2;
                                    break;
                                case "Diterima":
                                    position = 3;
                                    break;
                                default:
                                    position = 0;
                                    break;
                            }

                            s_status.setSelection(position);
                        }
                    });
                    ad.show();
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire.
                    return true;
                }
            });

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.layout_row_pelamar, parent, false);

        // Each inflated row gets a new holder, and its constructor attaches all the listeners.
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position supplied by RecyclerView lies within 0 to size minus 1 of mPelamar.
        Pelamar pelamar = mPelamar.get(position);

        holder.namaPelamarTV.setText(pelamar.getNama());
        holder.idTV.setText(pelamar.getId());
        holder.statusPelamarTV.setText(pelamar.getStatus());
        holder.tglPelamarTV.setText(pelamar.getTanggal());
    }

    @Override
    public int getItemCount() {
        return mPelamar.size();
    }

}
