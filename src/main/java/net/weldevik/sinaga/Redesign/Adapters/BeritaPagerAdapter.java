/*
 * Feeds a ViewPager with news slides. Callers fill the list through addBeritaItem, and the pager
 * asks instantiateItem for each page. That method inflates a slide, loads its image with Picasso
 * and wires a click that opens the detail screen. The returned slide view also serves as the
 * pager's key object, so isViewFromObject compares by identity and destroyItem removes that same
 * view. The chosen news id reaches the detail screen through shared preferences, not through the
 * Intent.
 */
package net.weldevik.sinaga.Redesign.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.DetailBeritaActivity;
import net.weldevik.sinaga.Redesign.BeritaItem;

public class BeritaPagerAdapter extends PagerAdapter{
    private List<BeritaItem> mData;
    private Context mContext;

    public BeritaPagerAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Appends without notifying the pager, so items should be added before the adapter is
     * attached, or be followed by notifyDataSetChanged.
     */
    public void addBeritaItem(BeritaItem beritaItem) {
        mData.add(beritaItem);
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup parent, final int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating with attachToRoot false returns the slide itself rather than the parent, so
        // the slide is added by hand and then returned as the page key.
        View view = layoutInflater.inflate(R.layout.layout_slider_berita, parent, false);
        parent.addView(view);
        BeritaItem data = mData.get(position);

        bind(data, view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("LIST BERITA ADAPTER", "onClick: clicked");
                // The position is the one captured when this page was instantiated.
                BeritaItem b = mData.get(position);
                SharedPreferences sharedPref = mContext.getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // The id is stored under "berita_id" and committed synchronously before the
                // activity starts, because the Intent carries no extras.
                editor.putString("berita_id", b.getId());
                editor.commit();
                Intent intent = new Intent(mContext, DetailBeritaActivity.class);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object view) {
        // The cast requires the root of layout_slider_berita to be a RelativeLayout.
        parent.removeView((RelativeLayout)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private void bind(BeritaItem b, View v) {
        ImageView img = (ImageView)v.findViewById(R.id.img_berita);
        // Picasso loads the image asynchronously and shows the header drawable if the load fails.
        Picasso.with(mContext).load(b.getImg())
                .error(R.drawable.header).into(img);

    }
}
