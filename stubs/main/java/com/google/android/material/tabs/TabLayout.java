// Stand-in for material's TabLayout with the short-named members the app calls: a row of text
// tabs; tapping one selects it and tells the listeners.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    /** The tabs. */
    public final ArrayList<f_2> b = new ArrayList<>();
    /** The listeners. */
    public final ArrayList<c_2> F = new ArrayList<>();
    public f_2 selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tab listener: b selected, c unselected, a selected again. */
    public interface c_2 {
        void b(f_2 tab);

        void c(f_2 tab);

        void a(f_2 tab);
    }

    /** A tab; d is its position. */
    public class f_2 {
        public int d = -1;
        public final TextView view = new TextView(getContext());

        f_2() {
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.GRAY);
            view.setOnClickListener(v -> select(this));
        }

        /** Sets the text. */
        public f_2 a(CharSequence text) {
            view.setText(text);
            return this;
        }
    }

    /** A new tab. */
    public f_2 h() {
        return new f_2();
    }

    /** Adds the tab, selecting it when select is true. */
    public void a(f_2 tab, boolean select) {
        tab.d = b.size();
        b.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (select) select(tab);
    }

    public void select(f_2 tab) {
        if (tab == selected) {
            for (c_2 l : F) l.a(tab);
            return;
        }
        if (selected != null) {
            selected.view.setSelected(false);
            selected.view.setTextColor(Color.GRAY);
            for (c_2 l : F) l.c(selected);
        }
        selected = tab;
        tab.view.setSelected(true);
        tab.view.setTextColor(Color.BLUE);
        for (c_2 l : F) l.b(tab);
    }
}
