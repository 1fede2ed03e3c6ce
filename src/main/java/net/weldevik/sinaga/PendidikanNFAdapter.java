/*
 * Shows non-formal education entries, one row per PendidikanNF, and opens a detail screen when a
 * row is tapped. The tap handler does not read the model list. Instead it copies the row's
 * displayed texts into the "PREF_SIBAJA" preferences, with the id stored under "id_temp". It then
 * starts ProfPendidikanNFDetail with an intent that carries no extras, so those values reach the
 * next screen only through the preferences.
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

public class PendidikanNFAdapter extends RecyclerView.Adapter<PendidikanNFAdapter.ViewHolder> {

    //Private Variables...
    private Context mContext;
    /**
     * Stored as passed in; getItemCount and onBindViewHolder read it directly.
     */
    private List<PendidikanNF> mPendidikanNF;

    //Constructor...
    public PendidikanNFAdapter(Context context, List<PendidikanNF> mPendidikanNF) {
        this.mPendidikanNF = mPendidikanNF;
        mContext = context;
    }

    //Getter for context
    public Context getmContext() { return mContext; }

    //Adapter onCreateViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.row_pendidikannf, parent, false);

        // Return a new holder instance
        ViewHolder holder = new ViewHolder(contactView);
        return holder;
    }

    //Adapter onBindViewHolder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the data model based on postion
        PendidikanNF pendidikanNF = mPendidikanNF.get(position);

        // Set item views based on your views and data model
        viewHolder.idTV.setText(pendidikanNF.getId());
        viewHolder.pelatihanTV.setText(pendidikanNF.getPelatihan());
        viewHolder.lembagaTV.setText(pendidikanNF.getLembaga());
        viewHolder.tahunTV.setText(pendidikanNF.getTahun());
        viewHolder.nilaiTV.setText(pendidikanNF.getNilai());
    }

    //Adapter getItemCount
    @Override
    public int getItemCount() {
        return mPendidikanNF.size();
    }

    //Holder...
    public class ViewHolder extends RecyclerView.ViewHolder{

        //Public Variable
        public TextView idTV;
        public TextView pelatihanTV;
        public TextView lembagaTV;
        public TextView tahunTV;
        public TextView nilaiTV;

        //Constructor
        public ViewHolder(final View itemView) {
            super(itemView);

            idTV = (TextView) itemView.findViewById(R.id.tv_id_pelatihannf);
            pelatihanTV = (TextView) itemView.findViewById(R.id.tv_pelatihan_pelatihannf);
            lembagaTV = (TextView) itemView.findViewById(R.id.tv_lembaga_pelatihannf);
            tahunTV = (TextView) itemView.findViewById(R.id.tv_tahun_pelatihannf);
            nilaiTV = (TextView) itemView.findViewById(R.id.tv_nilai_pelatihannf);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the row has no adapter position (NO_POSITION, during removal or
                    // relayout) is ignored.
                    final int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted

                        //Save Preferences
                        SharedPreferences prefs = mContext.getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("id_temp", idTV.getText().toString());
                        editor.putString("pendidikannf_pelatihan", pelatihanTV.getText().toString());
                        editor.putString("pendidikannf_lembaga", lembagaTV.getText().toString());
                        editor.putString("pendidikannf_tahun", tahunTV.getText().toString());
                        editor.putString("pendidikannf_nilai", nilaiTV.getText().toString());
                        // commit writes synchronously, so all five values are stored before the
                        // detail screen starts on the next line.
                        editor.commit();
                        // The intent carries no extras, so everything the detail screen needs from
                        // this row has to be in the preferences written above.
                        Intent intent = new Intent(mContext, ProfPendidikanNFDetail.class);
                        mContext.startActivity(intent);
                        Log.i("pendidikannf_test", idTV.getText().toString());
                    }



                }
            });
        }
    }


}
