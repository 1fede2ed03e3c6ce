package net.weldevik.sinaga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class BerkasAdapter extends RecyclerView.Adapter<BerkasAdapter.ViewHolder>{

    private List<Berkas> mBerkas;
    public Context getmContext() {
        return mContext;
    }
    private Context mContext;

    /**
     * The list is kept as given, not copied, so any change to it needs a notify call to show up.
     */
    public BerkasAdapter(Context mContext, List<Berkas> mBerkas) {
        this.mBerkas = mBerkas;
        this.mContext = mContext;
    }

    @Override
    public BerkasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself, and parent only supplies
        // layout params.
        View noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_berkas, parent, false);

        ViewHolder viewHolder = new ViewHolder(noteView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        Berkas currentItem = mBerkas.get(position);
        viewHolder.namaBerkasTV.setText(currentItem.getNamaBerkas());
        viewHolder.namaFileTV.setText(currentItem.getNamaFile());

    }


    @Override
    public int getItemCount() {
        return mBerkas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView namaBerkasTV;
        public TextView namaFileTV;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            namaBerkasTV = (TextView) itemView.findViewById(R.id.tv_namaberkas_berkas);
            namaFileTV = (TextView) itemView.findViewById(R.id.tv_namafile_berkas);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // NO_POSITION occurs while the item is being removed or before a pending
                    // layout, and such clicks are ignored.
                    if(pos != RecyclerView.NO_POSITION){


                        // The values are taken from the row's text views,
                        // so they match what the row shows.
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("PREF_SIBAJA",Context.MODE_PRIVATE).edit();
                        editor.putString("berkas_keterangan", namaBerkasTV.getText().toString());
                        editor.putString("berkas_file", namaFileTV.getText().toString());
                        // commit writes synchronously, so both keys are stored before
                        // ProfBerkasDetail is started.
                        editor.commit();

                        Intent intent = new Intent(mContext, ProfBerkasDetail.class);

                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
