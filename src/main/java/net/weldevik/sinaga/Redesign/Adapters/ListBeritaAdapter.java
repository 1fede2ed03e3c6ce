/*
 * Shows a list of news items in a RecyclerView. onCreateViewHolder inflates one row and caches its
 * views in a ViewHolder. onBindViewHolder copies an item's id, title, date, content and image into
 * those views. The holder's click listener opens the news detail screen. Binding and clicks both
 * index the caller's list by adapter position, and that list is kept by reference, not copied.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.DetailBeritaActivity;
import net.weldevik.sinaga.Redesign.BeritaItem;

public class ListBeritaAdapter extends RecyclerView.Adapter<ListBeritaAdapter.ViewHolder> {
    private List<BeritaItem> mBerita;
    private Context mContext;

    /**
     * Because the list is kept by reference, callers that change it must notify the adapter so
     * that getItemCount and the positions stay in step.
     */
    public ListBeritaAdapter(Context context, List<BeritaItem> berita) {
        this.mBerita = berita;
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
        View productView = inflater.inflate(R.layout.row_berita, parent, false);

        // return new viewholder instance
        ViewHolder viewHolder = new ViewHolder(productView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        BeritaItem b = mBerita.get(position);
        // Every field is set on each bind because holders are recycled and would otherwise show a
        // previous row's text.
        viewHolder.idBerita.setText(b.getId());
        viewHolder.judulBerita.setText(b.getJudul());
        viewHolder.tglBerita.setText(b.getTgl());
        viewHolder.contentBerita.setText(b.getContent());

        // getImg() must not be null. An empty string hides the image; any other value is loaded by
        // Picasso, which shows default_prof if the load fails.
        if (!b.getImg().equals("")) {
            // Visibility is set back to VISIBLE because a recycled holder may still be GONE from
            // an earlier row that had no image.
            viewHolder.imgBerita.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(b.getImg())
                    .error(R.drawable.default_prof).into(viewHolder.imgBerita);
        }else viewHolder.imgBerita.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return mBerita.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView idBerita;
        public TextView judulBerita;
        public TextView tglBerita;
        public TextView contentBerita;
        public ImageView imgBerita;

        public ViewHolder(View itemView) {
            super(itemView);
            idBerita = (TextView) itemView.findViewById(R.id.id_berita);
            judulBerita = (TextView) itemView.findViewById(R.id.judul_berita);
            tglBerita = (TextView) itemView.findViewById(R.id.tgl_berita);
            contentBerita = (TextView) itemView.findViewById(R.id.content_berita);
            imgBerita = (ImageView) itemView.findViewById(R.id.img_berita);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // correct after items move.
                    int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted, but the user clicked it before the UI removed it
                        Log.i("LIST BERITA ADAPTER", "onClick: clicked");
                        BeritaItem b = mBerita.get(position);
                        SharedPreferences sharedPref = mContext.getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The clicked id reaches DetailBeritaActivity through the "berita_id"
                        // preference, which is committed synchronously before the start call.
                        editor.putString("berita_id", b.getId());
                        editor.commit();
                        Intent intent = new Intent(mContext, DetailBeritaActivity.class);
                        mContext.startActivity(intent);

                    } // end if
                } // end onclick
            }); // end itemview
        } // end viewholder


    }




} // end all
