/*
 * Lists job seekers and lets the user invite one to the listing whose id is stored under
 * "id_temp". Tapping a row asks for confirmation, and on "Ya" the listing id, the row's seeker id
 * and a fixed description are posted by addPencari. addPencari shows a progress dialog and, when
 * the server reports no error, drops that row through removeItem. The constructor stores the
 * caller's list without copying it, so removals change the caller's list as well.
 */
package net.weldevik.sinaga;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//Pencari Adapter...
//Used by Pencari Recycler View
public class PencariAdapter extends RecyclerView.Adapter<PencariAdapter.ViewHolder> {
    //Variables...
    private List<Pencari> mPencari;
    private Context mContext;

    /**
     * Sends one invitation; position is the adapter index captured when the row was tapped, and
     * that row is removed only if the server reports success.
     */
    public void addPencari(Map<String, String> params, final int position){

        // Stays on screen until one of the two callbacks dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this.mContext, "Loading..", "Menambahkan Undangan", false);
        CustomRequest rQ = new CustomRequest(Request.Method.POST, Config.ADD_UNDANGAN, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // error starts as true, so if "error" cannot be read, nothing is removed
                        // and the toast shows the empty error_msg.
                        Boolean error = true;
                        String error_msg = "";

                        //getting the response params...
                        try {
                            error = response.getBoolean("error");
                            // Read after "error", so when "error" is missing the thrown exception
                            // also skips this line.
                            error_msg = response.getString("error_msg");
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        //on success response...
                        if(!error) {
                            // The row is removed only on success, but the server's message is
                            // shown in every case.
                            removeItem(position);
                        }
                        Toast.makeText(mContext, error_msg, Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the row stays in the list and a generic connection
                // message is shown.
                loading.dismiss();
                error.printStackTrace();
                Toast.makeText(mContext, "Periksa Koneksi anda", Toast.LENGTH_SHORT).show();
            }
        });


        ReqQ.getInstance(this.mContext.getApplicationContext()).
                addToRequestQueue(rQ);
    }

    /**
     * Removes the entry from the backing list and tells the RecyclerView. The range notification
     * makes the rows after it rebind, which refreshes the positions their click handlers read.
     */
    public void removeItem(int i) {
        mPencari.remove(i);
        notifyItemRemoved(i);
        // The count passed is the new list size starting at i; for example, removing index 1 from
        // four rows calls notifyItemRangeChanged(1, 3).
        notifyItemRangeChanged(i, mPencari.size());
    }

    //Adapter Constructor...
    public PencariAdapter(Context context, List<Pencari> pencari) {
        mPencari = pencari;
        mContext = context;
    }

    //Adapter onCreateViewHolder....
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.layout_row_pencari, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    //Adapter onBindViewHolder...
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get pencari data according to position
        Pencari pencari = mPencari.get(position);

        // Set item views based on your views and data model
        viewHolder.idPencariTV.setText(pencari.getIdPencari());
        viewHolder.namaPencariTV.setText(pencari.getNama());
        viewHolder.nohpPencariTV.setText(pencari.getNoHp());
        viewHolder.emailPencariTV.setText(pencari.getEmail());
    }

    //Adapter getItemCount...
    @Override
    public int getItemCount() {
        // Follows the backing list directly, so a removeItem call is reflected in the next count.
        return mPencari.size();
    }

    /**
     * Holds one row's views and attaches the tap-to-invite handler to the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //Variables...
        public TextView idPencariTV;
        public TextView namaPencariTV;
        public TextView nohpPencariTV;
        public TextView emailPencariTV;


        //Constructor...
        public ViewHolder(View itemView) {
            super(itemView);

            idPencariTV = (TextView) itemView.findViewById(R.id.tv_id_pencari);
            namaPencariTV = (TextView) itemView.findViewById(R.id.tv_nama_pencari);
            nohpPencariTV =(TextView) itemView.findViewById(R.id.tv_nohp_pencari);
            emailPencariTV = (TextView) itemView.findViewById(R.id.tv_email_pencari);


            //OnClickListener on the row (Requesting hiring and deleting row on adapter)
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION while the row is being removed or
                    // relaid out; a tap in that state is ignored.
                    final int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted

                        // The listing id is read at tap time, not when the adapter is created, so
                        // it reflects the latest "id_temp"; if the key is absent, the literal
                        // "null" is used.
                        final String LOWONGAN_ID = mContext.getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE).getString("id_temp", "null");
                        // The seeker id comes from the displayed text, which onBindViewHolder
                        // fills from getIdPencari.
                        final String PENCARI_ID = idPencariTV.getText().toString();

                        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext);
                        // The "Tidak" button has no listener, so it only closes the dialog and no
                        // request is sent.
                        dlgBuilder.setTitle("Apakah anda yakin ingin mengundang orang ini ?")
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Parameters are built only after the user confirms, and
                                        // the captured position is passed on so that the same row
                                        // is removed on success.
                                        Map<String, String> params = new Hashtable<String, String>();
                                        params.put("key", Config.KEY);
                                        params.put("lowonganID", LOWONGAN_ID);
                                        params.put("keterangan", "Undangan Kerja");
                                        params.put("pencariID", PENCARI_ID);

                                        addPencari(params, position);
                                    }
                                }).setNegativeButton("Tidak", null);

                        AlertDialog dialog = dlgBuilder.create();
                        dialog.show();

                        // Logged as soon as the dialog is shown, before the user answers.
                        Log.i("pelamar_test", "clicked");
                    }
                }
            });
        }
    }
}
