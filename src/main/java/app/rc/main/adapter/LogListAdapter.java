/*
 * An ArrayAdapter of strings that binds each log line into the single text view of
 * simple_list_item_1.
 */
package app.rc.main.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The debug log: one line a row. It shows the list it is given, so lines added to that list
 * appear after notifyDataSetChanged.
 */
public class LogListAdapter extends ArrayAdapter<String> {

    public LogListAdapter(Context context, ArrayList<String> lines) {
        super(context, android.R.layout.simple_list_item_1, lines);
    }
}
