/*
 * Supplies spinner rows that show the name of the AlbumsData at each position, using the same view
 * for the closed spinner and its drop-down, with the row count following the list given to the
 * constructor.
 */
package com.jalveza.vidfliptrimmmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.dataclass.AlbumsData;

import java.util.ArrayList;
import java.util.List;

public class AlbumSpinnerAdapter extends BaseAdapter {
    private Context ctx;
    LayoutInflater inflter;

    private List<AlbumsData> folders;


    public AlbumSpinnerAdapter(Context applicationContext, int i, ArrayList<AlbumsData> arrayList) {
        this.ctx = applicationContext;
        this.folders = arrayList;
        this.inflter = LayoutInflater.from(applicationContext);
    }

    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return getCustomView(i, view, viewGroup);
    }

    public int getCount() {
        return this.folders.size();
    }

    /**
     * getItem and getItemId carry no data, so the position is the only link back to an album in
     * folders.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        return getCustomView(i, view, viewGroup);
    }

    /**
     * A new row is inflated on every call instead of reusing the passed view, so each call shows
     * the current name at the cost of one inflation per row.
     */
    public View getCustomView(int i, View view, ViewGroup viewGroup) {
        View inflate = this.inflter.inflate(R.layout.spinner_value_layout, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.spinnerTextView)).setText(this.folders.get(i).getname());
        return inflate;
    }
}
