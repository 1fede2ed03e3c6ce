/*
 * Binds a list of Undangan entries to RecyclerView rows and sends a tap to one of two detail
 * screens. Each row shows the vacancy ID, title, provider and date, and the provider block is
 * hidden when its text is empty. On a tap, the row's vacancy ID is saved as "id_temp" in the
 * "PREF_SIBAJA" preferences. The stored "group_sibaja" value then picks the screen: "penyedia"
 * opens UndanganDetailActivity and "pencari" opens LowonganDetail.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.weldevik.sinaga.Redesign.Activitys.UndanganDetailActivity;

public class UndanganAdapter extends RecyclerView.Adapter<UndanganAdapter.ViewHolder>{

    private List<Undangan> mUndangan;
    private Context mContext;

    public UndanganAdapter(Context context,List<Undangan> undangan){
        this.mUndangan = undangan;
        this.mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_undangan_kerja,parent,false);
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Undangan undangan = mUndangan.get(position);

        // The provider text must be set before the check below, which reads it back from the view,
        // not from the Undangan.
        holder.idLowonganTV.setText(undangan.getIdLowongan());
        holder.judulUndanganTV.setText(undangan.getJudul());
        holder.penyediaUndanganTV.setText(undangan.getPenyedia());
        holder.tglUndanganTV.setText(undangan.getTgl());

        // An empty provider string hides both that text and its surrounding layout.
        TextView penyedia = holder.penyediaUndanganTV;
        if(penyedia.getText().toString().equals("")){
            penyedia.setVisibility(View.GONE);
            holder.lPenyedia.setVisibility(View.GONE);
        }else{
            // Visibility is set again here because holders are recycled: a row hidden for an empty
            // provider would otherwise stay hidden when rebound to an entry that has one.
            penyedia.setVisibility(View.VISIBLE);
            holder.lPenyedia.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mUndangan.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView idLowonganTV;
        public TextView judulUndanganTV;
        public TextView penyediaUndanganTV;
        public TextView tglUndanganTV;
        /**
         * Wraps the provider text and is hidden and shown together with it in onBindViewHolder.
         */
        public LinearLayout lPenyedia;

        public ViewHolder(View itemView) {
            super(itemView);
            idLowonganTV = (TextView) itemView.findViewById(R.id.tv_idlowongan_undangan);
            judulUndanganTV = (TextView) itemView.findViewById(R.id.tv_judul_undangan);
            penyediaUndanganTV = (TextView) itemView.findViewById(R.id.tv_penyedia_undangan);
            tglUndanganTV = (TextView) itemView.findViewById(R.id.tv_tgl_undangan);
            lPenyedia = (LinearLayout) itemView.findViewById(R.id.l_peneydia_undangan);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps that arrive while the row has no adapter position, such as during
                    // its removal.
                    int mPosition = getAdapterPosition();
                    if (mPosition != RecyclerView.NO_POSITION) {
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
                        // Without a stored group the default is the string "null", which matches
                        // neither branch below, so the ID is saved but no screen opens.
                        String group_sibaja = sharedPreferences.getString("group_sibaja", "null");

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("id_temp", idLowonganTV.getText().toString());
                        // Committed synchronously before either screen is started.
                        editor.commit();
                        Intent intent;
                        if(group_sibaja.equals("penyedia")){
                            intent = new Intent(mContext, UndanganDetailActivity.class);
                            mContext.startActivity(intent);
                        }else if(group_sibaja.equals("pencari")){
                            intent = new Intent(mContext, LowonganDetail.class);
                            mContext.startActivity(intent);
                        }


                    }
                }
            });
        }


    }
}
