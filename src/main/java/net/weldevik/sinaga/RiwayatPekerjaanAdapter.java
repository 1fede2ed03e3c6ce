/*
 * Shows RiwayatPekerjaan records in a RecyclerView, one inflated row_riwayat_pekerjaan row per
 * record, with each field in its own TextView. Tapping a row copies the texts shown in that row
 * into the PREF_SIBAJA shared preferences and then opens ProfRiwayatPekerjaanDetail. The row's
 * data reaches the next screen only through those preferences, not through the Intent.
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

public class RiwayatPekerjaanAdapter extends RecyclerView.Adapter<RiwayatPekerjaanAdapter.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list appear only after the adapter is notified
     * of them.
     */
    private List<RiwayatPekerjaan> mRiwayatPekerjaan;
    private Context mContext;

    public RiwayatPekerjaanAdapter(Context mContext, List<RiwayatPekerjaan> mRiwayatPekerjaan) {
        this.mRiwayatPekerjaan = mRiwayatPekerjaan;
        this.mContext = mContext;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // applies its layout params to the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_riwayat_pekerjaan, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RiwayatPekerjaanAdapter.ViewHolder holder, int position) {
        // Every field, id included, goes into a TextView, and the click handler later reads the
        // values back from these views.
        RiwayatPekerjaan rPekerjaan = mRiwayatPekerjaan.get(position);
        holder.idTV.setText(rPekerjaan.getId());
        holder.jabatanTV.setText(rPekerjaan.getJabatan());
        holder.namaPerusahaanTV.setText(rPekerjaan.getNamaPerusahaan());
        holder.upahIdTV.setText(rPekerjaan.getUpahID());
        holder.upahTV.setText(rPekerjaan.getUpah());
        holder.lamakerjaTV.setText(rPekerjaan.getLamaKerja());
        holder.deskripsiTV.setText(rPekerjaan.getDeskripsi());
        holder.dariTV.setText(rPekerjaan.getDari());
        holder.sampaiTV.setText(rPekerjaan.getSampai());
    }

    @Override
    public int getItemCount() {
        return mRiwayatPekerjaan.size();
    }

    /**
     * An inner rather than static class, so the click handler can reach the adapter's mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView idTV, jabatanTV, namaPerusahaanTV, upahTV, upahIdTV, deskripsiTV, dariTV, sampaiTV, lamakerjaTV;

        public ViewHolder(final View itemView) {
            super(itemView);
            this.idTV = (TextView) itemView.findViewById(R.id.tv_id_riwayatpekerjaan);
            this.jabatanTV = (TextView) itemView.findViewById(R.id.tv_jabatan_riwayatpekerjaan);
            this.upahIdTV = (TextView) itemView.findViewById(R.id.tv_idupah_riwayatpekerjaan);
            this.upahTV = (TextView) itemView.findViewById(R.id.tv_upah_riwayatpekerjaan);
            this.lamakerjaTV = (TextView) itemView.findViewById(R.id.tv_lamakerja_riwayatpekerjaan);
            this.namaPerusahaanTV = (TextView) itemView.findViewById(R.id.tv_namaperusahaan_riwayatpekerjaan);
            this.deskripsiTV = (TextView) itemView.findViewById(R.id.tv_deskripsi_riwayatpekerjaan);
            this.dariTV = (TextView) itemView.findViewById(R.id.tv_dari_riwayatpekerjaan);
            this.sampaiTV = (TextView) itemView.findViewById(R.id.tv_sampai_riwayatpekerjaan);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer tied to a list item, for example
                    // during a removal, so the click is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        SharedPreferences pref = mContext.getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edt = pref.edit();

                        // id_temp and the rpekerjaan_ keys carry the tapped row. commit writes
                        // them synchronously, so they are stored before the next activity starts.
                        edt.putString("id_temp", idTV.getText().toString());
                        edt.putString("rpekerjaan_perusahaan", namaPerusahaanTV.getText().toString());
                        edt.putString("rpekerjaan_jabatan", jabatanTV.getText().toString());
                        edt.putString("rpekerjaan_upahid", upahIdTV.getText().toString());
                        edt.putString("rpekerjaan_upah", upahTV.getText().toString());
                        edt.putString("rpekerjaan_lamakerja", lamakerjaTV.getText().toString());
                        edt.putString("rpekerjaan_deskripsi", deskripsiTV.getText().toString());
                        edt.putString("rpekerjaan_dari", dariTV.getText().toString());
                        edt.putString("rpekerjaan_sampai", sampaiTV.getText().toString());
                        edt.commit();

                        // Started from the adapter's context with no extras, so the row data
                        // travels only through the preferences written above.
                        Intent intent = new Intent(mContext, ProfRiwayatPekerjaanDetail.class);
                        mContext.startActivity(intent);

                        Log.i("riwayat_pekerjaan", idTV.getText().toString());
                    }
                }
            });
        }

    }
}
