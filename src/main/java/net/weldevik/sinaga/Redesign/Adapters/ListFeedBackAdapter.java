/*
 * Lists feedback entries in a RecyclerView, one row per FeedBackItem showing its id, title and
 * body text. Rows are inflated once per holder and refilled on each bind from the list the caller
 * passed in, which is shared, not copied. Tapping a row only writes a log line.
 */
package net.weldevik.sinaga.Redesign.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.FeedBackItem;

public class ListFeedBackAdapter extends RecyclerView.Adapter<ListFeedBackAdapter.ViewHolder> {
    private List<FeedBackItem> mFeedBack;
    private Context mContext;

    /**
     * mFeedBack is used by reference as the single source for both getItemCount and
     * onBindViewHolder.
     */
    public ListFeedBackAdapter(Context context, List<FeedBackItem> feedBack) {
        this.mFeedBack = feedBack;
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
        View productView = inflater.inflate(R.layout.row_feedback, parent, false);

        // return new viewholder instance
        ViewHolder viewHolder = new ViewHolder(productView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        FeedBackItem f = mFeedBack.get(position);
        // All three views are overwritten on each bind, so a recycled row never keeps text from
        // its previous item.
        viewHolder.id.setText(f.getId());
        viewHolder.judul.setText(f.getJudul());
        viewHolder.isi.setText(f.getIsi());
    }

    @Override
    public int getItemCount() {
        return mFeedBack.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView id;
        public TextView judul;
        public TextView isi;

        public ViewHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.id_fb);
            judul = (TextView) itemView.findViewById(R.id.judul_fb);
            isi = (TextView) itemView.findViewById(R.id.isi_fb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the item is being removed or
                    // the data is waiting for a layout pass; the check skips such clicks.
                    int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted, but the user clicked it before the UI removed it
                        Log.i("LIST FEED BACK ADAPTER", "onClick: clicked");
                    }
                }
            });
        }
    }
}
