/*
 * Feeds TenagaKerjaItem rows to a list view through BaseAdapter and shows a name, an address and a
 * phone number for each. getView inflates a row layout only when no recycled view is offered. It
 * stores the three TextViews it finds in a ViewHolder set as the view's tag and takes them back
 * from that tag on reuse, so findViewById runs once per row view.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TenagaKerjaListAdapter extends BaseAdapter {

    private ArrayList<TenagaKerjaItem> listData;
    private LayoutInflater layoutInflater;

    public TenagaKerjaListAdapter(Context context, ArrayList<TenagaKerjaItem> tenagaKerjaItems){
         this.listData = tenagaKerjaItems;
         this.layoutInflater = LayoutInflater.from(context);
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
        // The position serves as the ID, so an item's ID shifts when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null){
            // No parent is passed, so the layout params on the row's root element are not applied.
            convertView = layoutInflater.inflate(R.layout.layout_row_tenagakerja, null);
            holder = new ViewHolder();
            holder.namaTenagaKerja = (TextView) convertView.findViewById(R.id.tv_nama_tenagakerja);
            holder.alamatTenagaKerja = (TextView) convertView.findViewById(R.id.tv_alamat_tenagakerja);
            holder.telpTenagaKerja = (TextView) convertView.findViewById(R.id.tv_telp_tenagakerja);
            convertView.setTag(holder);
        }else {  // cache bawaan
            holder = (ViewHolder) convertView.getTag();
        }

        holder.namaTenagaKerja.setText(listData.get(position).getNama());
        holder.alamatTenagaKerja.setText(listData.get(position).getAlamat());
        holder.telpTenagaKerja.setText(listData.get(position).getTelp());

        return convertView;
    }

    static class ViewHolder {
        TextView namaTenagaKerja;
        TextView alamatTenagaKerja;
        TextView telpTenagaKerja;
    }
}
