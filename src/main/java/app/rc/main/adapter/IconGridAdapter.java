package app.rc.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.bean.IconItemBean;

import java.util.ArrayList;

/**
 * The main grid: each item shows its icon over its name.
 */
public class IconGridAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<IconItemBean> items;

    public IconGridAdapter(Context context, ArrayList<IconItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_icon_grid, parent, false);
        }
        IconItemBean item = items.get(i);
        ((ImageView) convertView.findViewById(R.id.itemIconIV)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.itemNameTV)).setText(item.name);
        return convertView;
    }
}
