/*
 * Shows participants in a list, writing each Peserta's five strings into the matching TextViews of
 * its row. Rows respond to taps, but the click handler only logs. The list is kept as given, so
 * the item count and the bound data always come from the caller's list.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

//PesertaAdapter Class...
//Used by Peserta Recycler View...
public class PesertaAdapter extends RecyclerView.Adapter<PesertaAdapter.ViewHolder>{
    //Variable(s)...
    private List<Peserta> mPeserta;
    private Context mContext;

    //Adapter Constructor...
    public PesertaAdapter(Context context, List<Peserta> mPeserta) {
        this.mPeserta = mPeserta;
        mContext = context;
    }

    //Getter
    public Context getmContext() { return mContext; }

    //Adapter onCreateViewHolder
    @Override
    public PesertaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.layout_row_peserta, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    //Adapter onBindViewHolder
    @Override
    public void onBindViewHolder(PesertaAdapter.ViewHolder viewHolder, int position) {
        // Get the data model based on postion
        Peserta peserta = mPeserta.get(position);

        // Set item views based on your views and data model
        viewHolder.idPencariTV.setText(peserta.getIdPencari());
        viewHolder.namaPesertaTV.setText(peserta.getNama());
        viewHolder.keteranganPesertaTV.setText(peserta.getKeterangan());
        viewHolder.nohpPesertaTV.setText(peserta.getNoHP());
        viewHolder.tglPesertaTV.setText(peserta.getTgl());
    }

    //Adapter getItemCount
    @Override
    public int getItemCount() {
        return mPeserta.size();
    }

    //Holder...
    public class ViewHolder extends RecyclerView.ViewHolder{

        //Public Variable
        public TextView idPencariTV;
        public TextView namaPesertaTV;
        public TextView nohpPesertaTV;
        public TextView keteranganPesertaTV;
        public TextView tglPesertaTV;

        //Constructor...
        public ViewHolder(final View itemView) {
            super(itemView);
            idPencariTV = (TextView) itemView.findViewById(R.id.tv_idpencari_peserta);
            namaPesertaTV = (TextView) itemView.findViewById(R.id.tv_nama_peserta);
            nohpPesertaTV =(TextView) itemView.findViewById(R.id.tv_nohp_peserta);
            keteranganPesertaTV = (TextView) itemView.findViewById(R.id.tv_keterangan_peserta);
            tglPesertaTV = (TextView) itemView.findViewById(R.id.tv_tgl_peserta);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a row with no adapter position is ignored; otherwise the handler
                    // only writes a log line.
                    final int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted
                        Log.i("peserta", "clicked");
                    }
                }
            });
        }
    }

}
