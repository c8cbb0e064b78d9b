/*
 * Binds IconItemBean items to grid cells of item_icon_grid. The base ArrayAdapter inflates or
 * reuses the cell, and getView then sets the icon resource and the name.
 */
package app.rc.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.bean.IconItemBean;

import java.util.ArrayList;

/**
 * The main grid: each item shows its icon over its name.
 */
public class IconGridAdapter extends ArrayAdapter<IconItemBean> {

    public IconGridAdapter(Context context, ArrayList<IconItemBean> items) {
        super(context, R.layout.item_icon_grid, R.id.itemNameTV, items);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The base call has already put item.toString() into itemNameTV; the line below overwrites
        // it with name, so IconItemBean needs no toString.
        View view = super.getView(i, convertView, parent);
        IconItemBean item = getItem(i);
        ((ImageView) view.findViewById(R.id.itemIconIV)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.itemNameTV)).setText(item.name);
        return view;
    }
}
