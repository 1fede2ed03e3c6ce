/*
 * Lists job vacancies in a RecyclerView and sends a tap to one of two screens. Binding copies the
 * vacancy's fields into a row, colours a status badge from the status text, and hides the place
 * and count lines when they are empty. A click saves the row's id as "id_temp" in the
 * "PREF_SIBAJA" preferences, then checks "v_from" in the same file. The value "undangan" leads to
 * UndanganKerjaAddPesertaActivity and clears the flag; anything else leads to LowonganDetail.
 */
package net.weldevik.sinaga.Redesign.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.weldevik.sinaga.LowonganDetail;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.UndanganKerjaAddPesertaActivity;
import net.weldevik.sinaga.Redesign.LowonganItem;

public class ListLowonganAdapter extends RecyclerView.Adapter<ListLowonganAdapter.ViewHolder> {
    private List<LowonganItem> mLowongan;
    private Context mContext;

    public ListLowonganAdapter(Context context, List<LowonganItem> l) {
        this.mLowongan = l;
        this.mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // inflate item layout
        View productView = inflater.inflate(R.layout.row_list_lowongan, parent, false);

        // return new viewholder instance
        ViewHolder viewHolder = new ViewHolder(productView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        LowonganItem l = mLowongan.get(position);
        viewHolder.idLowonganTV.setText(l.getId());
        viewHolder.judulLowonganTV.setText(l.getJudul());
        viewHolder.tempatLowonganTV.setText(l.getTempat());
        viewHolder.jumlahLowonganTV.setText(l.getJumlah());
        viewHolder.periodeLowonganTV.setText(l.getPeriode());
        viewHolder.statusLowonganTV.setText(l.getStatus());
        // The badge follows the status text without regard to case. "Terbuka" lowers to "terbuka"
        // and gets colorPrimary, an empty status hides the badge, and any other value, such as
        // "Tutup", gets the merah colour.
        if (viewHolder.statusLowonganTV.getText().toString().toLowerCase().equals("terbuka")) {
            // Visibility is set in every branch because holders are recycled, and a badge hidden
            // for an earlier empty row must reappear.
            viewHolder.bgStatR.setVisibility(View.VISIBLE);
            viewHolder.bgStatR.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else if (viewHolder.statusLowonganTV.getText().toString().toLowerCase().equals("")) {
            viewHolder.bgStatR.setVisibility(View.GONE);
        }else {
            viewHolder.bgStatR.setVisibility(View.VISIBLE);
            viewHolder.bgStatR.setBackgroundColor(mContext.getResources().getColor(R.color.merah));
        }
        // Empty place and count lines are removed with GONE rather than left blank. They are set
        // back to VISIBLE otherwise, for the same recycling reason.
        if (viewHolder.tempatLowonganTV.getText().toString().equals("")) {
            viewHolder.tempatLowonganTV.setVisibility(View.GONE);
        }else {
            viewHolder.tempatLowonganTV.setVisibility(View.VISIBLE);
        }
        if (viewHolder.jumlahLowonganTV.getText().toString().equals("")) {
            viewHolder.jumlahLowonganTV.setVisibility(View.GONE);
        }else {
            viewHolder.jumlahLowonganTV.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mLowongan.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView idLowonganTV;
        public TextView judulLowonganTV;
        public TextView tempatLowonganTV;
        public TextView jumlahLowonganTV;
        public TextView periodeLowonganTV;
        public TextView statusLowonganTV;
        public RelativeLayout bgStatR;

        public ViewHolder(View itemView) {
            super(itemView);
            idLowonganTV = (TextView) itemView.findViewById(R.id.tv_id_lowongan);
            judulLowonganTV = (TextView) itemView.findViewById(R.id.tv_judul_lowongan);
            tempatLowonganTV = (TextView) itemView.findViewById(R.id.tv_tempat_lowongan);
            jumlahLowonganTV = (TextView) itemView.findViewById(R.id.tv_jumlah_lowongan);
            periodeLowonganTV = (TextView) itemView.findViewById(R.id.tv_periode_lowongan);
            statusLowonganTV = (TextView) itemView.findViewById(R.id.tv_status_lowongan);
            bgStatR = (RelativeLayout) itemView.findViewById(R.id.bgstat_lowongan);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted, but the user clicked it before the UI removed it

                        // This preference file is named by its own literal, not by
                        // Config.PREF_NAME, so both keys below are read from and written to this
                        // file.
                        SharedPreferences pref = mContext.getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
                        // A missing "v_from" reads as the string "null", which falls into the
                        // LowonganDetail branch.
                        String from = pref.getString("v_from", "null");

                        SharedPreferences.Editor e=pref.edit();
                        // The id comes from the bound TextView's text, which onBindViewHolder
                        // filled from the item's getId().
                        e.putString("id_temp", idLowonganTV.getText().toString());
                        e.commit();

                        if (from.equals("undangan")) {
                            // Resetting "v_from" to "null" makes the invitation route one-shot:
                            // the next click goes to LowonganDetail unless "undangan" is stored
                            // again.
                            SharedPreferences.Editor pref1 = pref.edit();
                            pref1.putString("v_from", "null");
                            pref1.commit();
                            final Intent i = new Intent(mContext, UndanganKerjaAddPesertaActivity.class);
                            mContext.startActivity(i);
                        }else {
                            Intent i = new Intent(mContext, LowonganDetail.class);
                            mContext.startActivity(i);
                        }

                    } // end if
                } // end onclick
            }); // end itemview
        } // end viewholder


    }




} // end all
