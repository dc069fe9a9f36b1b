/*
 * Binds a list of string maps to rows of the search_list layout. Each row's three texts come from
 * the map keys given in from, in the order tvName, tvPy, tvRefid.
 */
package com.minetia.characterCom;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minetia.characterFree.R;

import java.util.List;
import java.util.Map;

public class MyArrayAdapter extends BaseAdapter {
    private List<Map<String, String>> data;
    private Context context;
    public int count;
    private String[] from;

    public MyArrayAdapter(Context context, List<Map<String, String>> data, String[] from) {
        // count is captured once, so a later change in the size of data shows only if count is
        // reassigned.
        count = data.size();
        Log.i("list", count + "--count--");
        this.context = context;
        this.data = data;
        this.from = from;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is passed to ActivityBase.traversalView when the context is one. A
            // recycled row reuses the holder stored in its tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.search_list, null);

            if ((context instanceof ActivityBase) && (convertView instanceof ViewGroup)) {
                ((ActivityBase) context).traversalView((ViewGroup) convertView);
            }
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.wordname);
            holder.tvPy = (TextView) convertView.findViewById(R.id.wordpy);
            holder.tvRefid = (TextView) convertView.findViewById(R.id.wordrefid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> bean = data.get(position);
        // from needs at least three keys. A missing key gives null, which tvPy shows as the text
        // "null " because of the appended space.
        holder.tvName.setText(bean.get(from[0]));
        holder.tvPy.setText(bean.get(from[1]) + " ");
        holder.tvRefid.setText(bean.get(from[2]));

        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvPy;
        TextView tvRefid;
    }
}
