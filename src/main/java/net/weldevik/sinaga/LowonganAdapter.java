/*
 * Binds a list of Lowongan values to RecyclerView rows inflated from row_lowongan_prof, putting
 * each item's four strings into four TextViews. Each ViewHolder looks up its views once when it is
 * created and reuses them for every item later bound to it. Tapping a row shows that row's status
 * text in a short toast.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class LowonganAdapter extends RecyclerView.Adapter<LowonganAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so the RecyclerView reflects changes to
     * it only after the adapter is notified.
     */
    private List<Lowongan> mLowongan;
    private Context mContext;

    public LowonganAdapter(Context context, List<Lowongan> Lowongan){
        mLowongan = Lowongan;
        mContext = context;
    }

    public Context getmContext(){
        return mContext;
    }

    @Override
    public LowonganAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are built for it.
        View contactView = layoutInflater.inflate(R.layout.row_lowongan_prof, parent, false);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LowonganAdapter.ViewHolder holder, int position) {
        Lowongan lowongan = mLowongan.get(position);

        TextView namalowonganTV = holder.namalowonganTV;
        namalowonganTV.setText(lowongan.getNamaLowongan());

        TextView penyediaTV = holder.penyediaTV;
        penyediaTV.setText(lowongan.getPenyedia());

        TextView tgldaftarTV = holder.tgldaftarTV;
        tgldaftarTV.setText(lowongan.getTgldaftar());

        TextView statusTV = holder.statusTV;
        statusTV.setText(lowongan.getStatus());
    }

    @Override
    public int getItemCount() {
        return mLowongan.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView namalowonganTV;
        public TextView penyediaTV;
        public TextView tgldaftarTV;
        public TextView statusTV;

        public ViewHolder(View itemView) {
            super(itemView);

            namalowonganTV = (TextView) itemView.findViewById(R.id.tv_lowongan);
            penyediaTV = (TextView) itemView.findViewById(R.id.tv_penyedia);
            tgldaftarTV = (TextView) itemView.findViewById(R.id.tv_tgldaftar);
            statusTV = (TextView) itemView.findViewById(R.id.tv_status);
            // There is one listener per holder, set at creation rather than on each bind. It reads
            // the status from the TextView that onBindViewHolder last filled for whatever item
            // this holder now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // get position
                    int pos = getAdapterPosition();

                    // check if item still exists
                    if(pos != RecyclerView.NO_POSITION){
                        // getAdapterPosition returns NO_POSITION after the item is removed or
                        // while the data is changing, and the toast is skipped then. Apart from
                        // that check pos is not used, because the text comes from the view.
                        Toast.makeText(mContext, statusTV.getText(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}
