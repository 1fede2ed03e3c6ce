/*
 * Lists reports in a RecyclerView and opens a chat about the report that is tapped. Each row shows
 * the report id, title, reporter id and reporter name. A click reads the item at the current
 * position, writes the reporter, a "pelaporan" chat flag and the report id into shared
 * preferences, and starts MessageActivity with no extras. The adapter shares the caller's list for
 * both counting and binding.
 */
package net.weldevik.sinaga.Redesign.Adapters;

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

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.MessageActivity;
import net.weldevik.sinaga.Redesign.PelaporanItem;

public class ListPelaporanAdapter extends RecyclerView.Adapter<ListPelaporanAdapter.ViewHolder> {
    private List<PelaporanItem> mPelaporan;
    private Context mContext;

    public ListPelaporanAdapter(Context context, List<PelaporanItem> l) {
        this.mPelaporan = l;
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
        View productView = inflater.inflate(R.layout.row_pelaporan, parent, false);

        // return new viewholder instance
        ViewHolder viewHolder = new ViewHolder(productView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PelaporanItem p = mPelaporan.get(position);
        // All four fields are rewritten on every bind, so recycled rows never keep a previous
        // report's text.
        viewHolder.id.setText(p.getId());
        viewHolder.judul.setText(p.getJudul());
        viewHolder.id_from.setText(p.getFromid());
        viewHolder.from.setText(p.getFrom());
    }

    @Override
    public int getItemCount() {
        return mPelaporan.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView id;
        public TextView judul;
        public TextView id_from;
        public TextView from;

        public ViewHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.id_pelaporan);
            judul = (TextView) itemView.findViewById(R.id.judul_pelaporan);
            id_from = (TextView) itemView.findViewById(R.id.id_from_pelaporan);
            from = (TextView) itemView.findViewById(R.id.from_pelaporan);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reading the position at click time keeps the lookup correct after inserts or
                    // removals; clicks that return NO_POSITION are ignored.
                    int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted, but the user clicked it before the UI removed it
                        Log.i("LIST Inbox", "onClick: clicked");
                        PelaporanItem p = mPelaporan.get(position);
                        SharedPreferences sharedPref = mContext.getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // fromWho and fromID use the same keys as ListInboxAdapter, and
                        // "chat_flag" tells the two sources apart. Only this path sets
                        // "laporanID", so an inbox click leaves in place whatever laporanID was
                        // stored before.
                        editor.putString("fromWho", p.getFrom());
                        editor.putString("fromID", p.getFromid());
                        editor.putString("chat_flag", "pelaporan");
                        editor.putString("laporanID", p.getId());
                        // commit writes synchronously, so all four values are stored before
                        // MessageActivity starts.
                        editor.commit();
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        mContext.startActivity(intent);

                    } // end if
                } // end onclick
            }); // end itemview
        } // end viewholder


    }




} // end all
