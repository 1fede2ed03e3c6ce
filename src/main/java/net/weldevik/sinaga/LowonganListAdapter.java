/*
 * Supplies vacancy rows to a ListView from a fixed ArrayList. getView inflates the row layout only
 * when no recycled view is given, caching its views in a ViewHolder tag. It then fills the title,
 * place, period and status, builds a "Dibutuhkan N orang" count line, and colours the status badge
 * from the status text.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.weldevik.sinaga.Redesign.LowonganItem;

public class LowonganListAdapter extends BaseAdapter {
    private ArrayList<LowonganItem> listData;

    private LayoutInflater layoutInflater;

    public LowonganListAdapter(Context context, ArrayList<LowonganItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder tag, so the findViewById lookups
        // run once per inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_row_lowongan, null);
            holder = new ViewHolder();

            holder.judulLowongan = (TextView) convertView.findViewById(R.id.tv_judul_lowongan);
            holder.tempatLowongan = (TextView) convertView.findViewById(R.id.tv_tempat_lowongan);
            holder.jumlahLowongan= (TextView) convertView.findViewById(R.id.tv_jumlah_lowongan);
            holder.periodeLowongan= (TextView) convertView.findViewById(R.id.tv_periode_lowongan);
            holder.statusLowongan= (TextView) convertView.findViewById(R.id.tv_status_lowongan);
            holder.bgStat= (RelativeLayout) convertView.findViewById(R.id.bgstat_lowongan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.judulLowongan.setText(listData.get(position).getJudul());
        holder.tempatLowongan.setText(listData.get(position).getTempat());
        holder.jumlahLowongan.setText("Dibutuhkan " + listData.get(position).getJumlah() + " orang");
        holder.periodeLowongan.setText(listData.get(position).getPeriode());
        holder.statusLowongan.setText(listData.get(position).getStatus());

        // This is an exact, case-sensitive match: only "Terbuka" gets blue #46a5dd, while
        // "terbuka", an empty status or a null status gets red #f73c3b. Colour is set in both
        // branches, so a recycled row never keeps an old colour.
        if("Terbuka".equals(listData.get(position).getStatus())){
            holder.bgStat.setBackgroundColor(Color.parseColor("#46a5dd"));
        }
        else{
            holder.bgStat.setBackgroundColor(Color.parseColor("#f73c3b"));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView judulLowongan;
        TextView tempatLowongan;
        TextView jumlahLowongan;
        TextView periodeLowongan;
        TextView statusLowongan;
        RelativeLayout bgStat;
    }
}
