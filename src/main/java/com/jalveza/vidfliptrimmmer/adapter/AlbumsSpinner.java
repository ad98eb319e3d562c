package com.jalveza.vidfliptrimmmer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalveza.vidfliptrimmmer.activities.VideoselctionActivity;

/**
 * Shows the chosen album's name in a TextView. A tap on it opens the list of albums in a popup
 * anchored on a given view; choosing a row shows that album's name, closes the popup and tells
 * the listener the row's position. Names come from VideoselctionActivity.buckets, in the order
 * the adapter lists them.
 */
public class AlbumsSpinner {
    private final ListPopupWindow popup;
    private TextView selectedTextView;
    private AdapterView.OnItemSelectedListener listener;

    public AlbumsSpinner(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            showName(position);
            popup.dismiss();
            if (listener != null) {
                listener.onItemSelected(parent, view, position, id);
            }
        });
    }

    public void setSelectedTextView(TextView textView) {
        selectedTextView = textView;
        selectedTextView.setOnClickListener(v -> popup.show());
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setPopupAnchorView(View view) {
        popup.setAnchorView(view);
    }

    public void setAdapter(ListAdapter adapter) {
        popup.setAdapter(adapter);
    }

    /**
     * Shows the album at that position as chosen, without telling the listener.
     */
    public void setSelection(Context context, int position) {
        showName(position);
    }

    private void showName(int position) {
        selectedTextView.setText(VideoselctionActivity.buckets.get(position).getname());
    }
}
