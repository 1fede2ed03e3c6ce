/*
 * Binds vacancy rows into a RecyclerView and routes taps on them. onBindViewHolder copies each
 * LowonganItem's fields into the row's text views. From that text it decides the colour and
 * visibility of the status badge and of the place and count lines. Tapping a row stores the row's
 * id text as "id_temp" in preferences, then opens the add-participant screen when "v_from" says
 * "undangan", or LowonganDetail otherwise.
 */
package net.weldevik.sinaga;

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

import net.weldevik.sinaga.Redesign.Activitys.UndanganKerjaAddPesertaActivity;
import net.weldevik.sinaga.Redesign.LowonganItem;

public class LowonganItemAdapter extends RecyclerView.Adapter<LowonganItemAdapter.ViewHolder> {
    private List<LowonganItem> mLowongan;

    private Context mContext;
    /**
     * The ViewHolder's click listener uses this to reach the adapter's context for preferences and
     * for starting activities.
     */
    public Context getmContext(){
        return mContext;
    }

    public LowonganItemAdapter(Context context, List<LowonganItem> lowonganItems){
        mLowongan = lowonganItems;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View l = inflater.inflate(R.layout.row_list_lowongan,parent, false);

        // Return a new holder instance
        ViewHolder vh = new ViewHolder(l);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LowonganItem lowongan = mLowongan.get(position);

        holder.idLowonganTV.setText(lowongan.getId());
        holder.judulLowonganTV.setText(lowongan.getJudul());
        holder.tempatLowonganTV.setText(lowongan.getTempat());
        holder.jumlahLowonganTV.setText(lowongan.getJumlah());
        holder.periodeLowonganTV.setText(lowongan.getPeriode());
        holder.statusLowonganTV.setText(lowongan.getStatus());

        // Status is compared in lower case, so "Terbuka" or "TERBUKA" gets the primary colour. An
        // empty status hides the badge, and any other text, such as "Tutup", gets the red colour.
        if(holder.statusLowonganTV.getText().toString().toLowerCase().equals("terbuka")){
            holder.bgStatR.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            // Visibility is set in every branch because row views are recycled. Without it, a
            // badge hidden for an empty-status item would stay hidden on a later item.
            holder.bgStatR.setVisibility(View.VISIBLE);
        }else if(holder.statusLowonganTV.getText().toString().toLowerCase().equals("")){
            holder.bgStatR.setVisibility(View.GONE);
        }else{
            holder.bgStatR.setBackgroundColor(mContext.getResources().getColor(R.color.merah));
            holder.bgStatR.setVisibility(View.VISIBLE);
        }

        String temp_tempat = holder.tempatLowonganTV.getText().toString();
        // Same recycling reason: an empty place or count collapses its line, and a non-empty one
        // must be shown again in case this view was collapsed for an earlier item.
        if(temp_tempat.equals("")){
            holder.tempatLowonganTV.setVisibility(View.GONE);
        }else{
            holder.tempatLowonganTV.setVisibility(View.VISIBLE);
        }

        String temp_jumlah = holder.jumlahLowonganTV.getText().toString();
        if(temp_jumlah.equals("")){
            holder.jumlahLowonganTV.setVisibility(View.GONE);
        }else{
            holder.jumlahLowonganTV.setVisibility(View.VISIBLE);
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

        public ViewHolder(View itemView){
            super(itemView);

            idLowonganTV = (TextView)itemView.findViewById(R.id.tv_id_lowongan);
            judulLowonganTV= (TextView)itemView.findViewById(R.id.tv_judul_lowongan);
            tempatLowonganTV= (TextView)itemView.findViewById(R.id.tv_tempat_lowongan);
            jumlahLowonganTV= (TextView)itemView.findViewById(R.id.tv_jumlah_lowongan);
            periodeLowonganTV= (TextView)itemView.findViewById(R.id.tv_periode_lowongan);
            statusLowonganTV= (TextView)itemView.findViewById(R.id.tv_status_lowongan);
            bgStatR = (RelativeLayout)itemView.findViewById(R.id.bgstat_lowongan);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned when the row was removed or the data changed before
                    // the next layout pass; such taps are ignored.
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION){

                        SharedPreferences shared;
                        shared = getmContext().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
                        String from = shared.getString("v_from","null");

                        SharedPreferences.Editor editor = shared.edit();
                        // The id is read back from the bound TextView rather than the list, so it
                        // is whatever getId() text was last set on this row.
                        editor.putString("id_temp", idLowonganTV.getText().toString());
                        editor.commit();

                        // The "undangan" origin is one-shot: the flag is reset to "null" before
                        // navigating, so later taps open LowonganDetail unless another screen sets
                        // it again.
                        if(from.equals("undangan")) {
                            SharedPreferences.Editor editor1 = shared.edit();
                            editor1.putString("v_from", "null");
                            editor1.commit();

                            Intent intent = new Intent(getmContext(), UndanganKerjaAddPesertaActivity.class);
                            getmContext().startActivity(intent);
                        }else{
                            Intent intent = new Intent(getmContext(), LowonganDetail.class);
                            getmContext().startActivity(intent);
                        }
                    }
                }
            });
        }
    }
}
