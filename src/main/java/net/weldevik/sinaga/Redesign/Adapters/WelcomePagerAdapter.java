/*
 * Supplies the onboarding pages of a ViewPager from WelcomeItem entries added through
 * addWelcomeItem. Each page is inflated, added to the pager and returned as its own key. bind
 * fills in a title, text, drawable image and background colour.
 */
package net.weldevik.sinaga.Redesign.Adapters;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.WelcomeItem;

public class WelcomePagerAdapter extends PagerAdapter{
    private List<WelcomeItem> mData;

    public WelcomePagerAdapter() {
        this.mData = new ArrayList<>();
    }

    /**
     * Does not notify the pager, so items should be added before the adapter is attached, or be
     * followed by notifyDataSetChanged.
     */
    public void addWelcomeItem(WelcomeItem welcomeItem) {
        mData.add(welcomeItem);
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_welcome, parent, false);
        parent.addView(view);
        WelcomeItem data = mData.get(position);

        bind(data, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object view) {
        // This cast requires the root of layout_welcome to be a RelativeLayout.
        parent.removeView((RelativeLayout)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private void bind(WelcomeItem slide, View v) {
        TextView title = (TextView)v.findViewById(R.id.title_welcome);
        title.setText(slide.getTitle());

        TextView text = (TextView)v.findViewById(R.id.text_welcome);
        text.setText(slide.getText());

        ImageView img = (ImageView)v.findViewById(R.id.img_welcome);
        // getImg() is used as a drawable resource id.
        img.setImageResource(slide.getImg());

        RelativeLayout container = (RelativeLayout)v.findViewById(R.id.container_welcome);
        // getColor() must be a string that Color.parseColor accepts, such as "#RRGGBB"; anything
        // else throws IllegalArgumentException.
        container.setBackgroundColor(Color.parseColor(slide.getColor()));

    }
}
