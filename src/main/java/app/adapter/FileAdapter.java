package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvonia.BTtest.release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists files by name, each with a check box that follows its item's checked flag.
 */
public class FileAdapter extends BaseAdapter {

    /** A listed file: its path and whether it is ticked. */
    public static class Item {
        public String path;
        public boolean checked;

        public Item(String path) {
            this.path = path;
        }
    }

    public final Context context;
    public List<Item> items = new ArrayList<>();

    public FileAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        for (String path : paths) {
            items.add(new Item(path));
        }
    }

    public String getPath(int i) {
        return items.get(i).path;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
        }
        Item item = items.get(i);
        ((TextView) convertView.findViewById(R.id.fileNameTV)).setText(new File(item.path).getName());
        ((CheckBox) convertView.findViewById(R.id.fileCB)).setChecked(item.checked);
        return convertView;
    }
}
