/*
 * Shows a list of RiwayatPendidikan records in a RecyclerView and opens a detail screen when a row
 * is tapped. onBindViewHolder copies all eight fields of the record at a position into the row's
 * TextViews, the three IDs included. The click listener in ViewHolder then reads those values back
 * from the TextViews, not from the list. It saves them under fixed keys in the "PREF_SIBAJA"
 * preferences and starts ProfRiwayatPendidikanDetail with an Intent that carries no extras, so the
 * values reach that screen only through the preferences.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RiwayatPendidikanAdapter extends RecyclerView.Adapter<RiwayatPendidikanAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so later changes to the caller's list appear only after the
     * adapter is notified.
     */
    private List<RiwayatPendidikan> mRiwayatPendidikan;
    private Context mContext;

    public RiwayatPendidikanAdapter(Context context, List<RiwayatPendidikan> riwayatPendidikan) {
        this.mRiwayatPendidikan = riwayatPendidikan;
        this.mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the row XML apply.
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_riwayat_pendidikan, parent, false);

        ViewHolder viewHolder = new ViewHolder(contactView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RiwayatPendidikan riwayatPendidikan = mRiwayatPendidikan.get(position);

        // The three ID values go into TextViews too, because the click handler reads every value
        // back from these views.
        holder.idTV.setText(riwayatPendidikan.getId());
        holder.idTingkatTV.setText(riwayatPendidikan.getTingkatID());
        holder.idLamaTV.setText(riwayatPendidikan.getLamaID());
        holder.tingkatTV.setText(riwayatPendidikan.getTingkat());
        holder.institusiTV.setText(riwayatPendidikan.getInstitusi());
        holder.lamaTV.setText(riwayatPendidikan.getLama());
        holder.nilaiTV.setText(riwayatPendidikan.getNilai());
        holder.tahunTV.setText(riwayatPendidikan.getTahun());
    }

    @Override
    public int getItemCount() {
        return mRiwayatPendidikan.size();
    }

    /**
     * Inner rather than static, so the click listener can reach the adapter's mContext.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        public TextView idTV;
        public TextView idTingkatTV;
        public TextView idLamaTV;
        public TextView tingkatTV;
        public TextView institusiTV;
        public TextView tahunTV;
        public TextView lamaTV;
        public TextView nilaiTV;

        public ViewHolder(View itemView) {
            super(itemView);
            idTV = (TextView) itemView.findViewById(R.id.tv_id_riwayatpendidikan);
            idTingkatTV =(TextView) itemView.findViewById(R.id.tv_idtingkat_riwayatpendidikan);
            idLamaTV = (TextView) itemView.findViewById(R.id.tv_idlama_riwayatpendidikan);
            tingkatTV = (TextView) itemView.findViewById(R.id.tv_tingkat_riwayatpendidikan);
            institusiTV = (TextView) itemView.findViewById(R.id.tv_institusi_riwayatpendidikan);
            tahunTV = (TextView) itemView.findViewById(R.id.tv_tahun_riwayatpendidikan);
            lamaTV = (TextView) itemView.findViewById(R.id.tv_lama_riwayatpendidikan);
            nilaiTV = (TextView) itemView.findViewById(R.id.tv_nilai_riwayatpendidikan);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the row has no current adapter position, for example
                    // after its item was removed.
                    int mPosition = getAdapterPosition();
                    if (mPosition != RecyclerView.NO_POSITION) {
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("id_temp", idTV.getText().toString());
                        editor.putString("drpendidikan_idtingkat", idTingkatTV.getText().toString());
                        editor.putString("drpendidikan_idlama", idLamaTV.getText().toString());
                        editor.putString("drpendidikan_tingkat", tingkatTV.getText().toString());
                        editor.putString("drpendidikan_institusi", institusiTV.getText().toString());
                        editor.putString("drpendidikan_tahun", tahunTV.getText().toString());
                        editor.putString("drpendidikan_lama", lamaTV.getText().toString());
                        editor.putString("drpendidikan_nilai", nilaiTV.getText().toString());
                        // commit writes synchronously, so every value is stored before the detail
                        // screen is started.
                        editor.commit();

                        Intent intent = new Intent(mContext,ProfRiwayatPendidikanDetail.class);
                        mContext.startActivity(intent);
                        Log.i("riwayat_pendidikan",idTV.getText().toString());
                    }
                }
            });

        }
    }

}
