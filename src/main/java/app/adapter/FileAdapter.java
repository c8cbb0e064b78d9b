/*
 * Backs a file picker list. The public constructor wraps each path in an Item, and the private one
 * hands that same list to ArrayAdapter, so items and the adapter's data are one list. Rows show
 * Item.toString, the bare file name, in fileNameTV, and getView sets fileCB from the item's
 * checked flag on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.renvonia.BTtest.release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists files by name, each with a check box that follows its item's checked flag.
 */
public class FileAdapter extends ArrayAdapter<FileAdapter.Item> {

    /** A listed file: its path and whether it is ticked. */
    public static class Item {
        public String path;
        public boolean checked;

        public Item(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return new File(path).getName();
        }
    }

    public List<Item> items;

    public FileAdapter(Context context, ArrayList<String> paths) {
        // Passes a fresh list so items is set before the loop fills it; anything added to items
        // later also changes the adapter's contents.
        this(new ArrayList<>(), context);
        for (String path : paths) {
            items.add(new Item(path));
        }
    }

    private FileAdapter(List<Item> items, Context context) {
        super(context, R.layout.item_file, R.id.fileNameTV, items);
        this.items = items;
    }

    public String getPath(int i) {
        return items.get(i).path;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = super.getView(i, convertView, parent);
        ((CheckBox) view.findViewById(R.id.fileCB)).setChecked(items.get(i).checked);
        return view;
    }
}
