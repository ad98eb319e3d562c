/*
 * Lists saved videos with full-size Glide thumbnails and provides a multi-select mode for deleting
 * and sharing them. A tap opens VideoPreviewActivity, and a long press enters selection mode.
 * After that, taps toggle each SaveVideo's isselected flag and the static itemsfordelte list, and
 * the adapter updates MyCreation's static delete, share and selectall controls and its counter
 * text. SelectAll and DeSelectAll mark every model, then set a static flag that makes each later
 * bind rebuild itemsfordelte. Each row also has its own share button, which sends the file through
 * a FileProvider URI, and a delete button that hands the row to a registered OnVideoClick.
 */
package com.jalveza.vidfliptrimmmer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.activities.MyCreation;
import com.jalveza.vidfliptrimmmer.activities.VideoPreviewActivity;
import com.jalveza.vidfliptrimmmer.dataclass.SaveVideo;
import com.jalveza.vidfliptrimmmer.interfaces.OnVideoClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyVideosAdapter extends RecyclerView.Adapter<MyVideosAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView size, time, filename;
        LinearLayout actionlayout, maincard;
        ImageView icplay, share, delete, videothumb;
        RelativeLayout linearLayout, selectedlayout;
        CheckBox checkBox;
        ItemClicklistener itemClickListener;
        /**
         * Kept per holder so the next bind can cancel this holder's earlier thumbnail load before
         * starting a new one.
         */
        SimpleTarget<Bitmap> thumbnailTarget;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.videothumb = itemView.findViewById(R.id.videothumnail);
            this.filename = itemView.findViewById(R.id.filename);
            this.maincard = itemView.findViewById(R.id.maincardview);
            this.linearLayout = itemView.findViewById(R.id.mainview);
            this.selectedlayout = itemView.findViewById(R.id.selectedlayout);
            this.icplay = itemView.findViewById(R.id.ic_play);
            this.actionlayout = itemView.findViewById(R.id.actionlayout);
            this.share = itemView.findViewById(R.id.sharevideo);
            this.delete = itemView.findViewById(R.id.deletevideo);
            this.checkBox = itemView.findViewById(R.id.select_check);

            // Returning true consumes touches on this strip that none of its child buttons take,
            // so they go no further up the view tree.
            this.actionlayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // A long press turns on selection mode and shows the toolbar's delete, share and
            // select-all controls before selecting the pressed row.
            this.linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    MyCreation.delete.setVisibility(View.VISIBLE);
                    MyCreation.share.setVisibility(View.VISIBLE);
                    MyCreation.selectall.setVisibility(View.VISIBLE);

                    MyVideosAdapter.isSelectionMode = true;
                    // Both bulk flags are cleared so the next bind neither re-marks nor clears
                    // every row, overriding this single pick.
                    isDeselectAll = false;
                    isSelectAll = false;
                    itemClickListener.onItemClick(getLayoutPosition());
                    // Returning true consumes the long press, so lifting the finger does not also
                    // click the row and deselect it again.
                    return true;
                }
            });
            this.linearLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // In selection mode a tap toggles the row; outside it, the tap opens the video
                    // for preview.
                    if (MyVideosAdapter.isSelectionMode) {
                        if (models.get(getLayoutPosition()).isIsselected()) {
                            // isSelectAll has to be cleared before deselecting, or the rebind that
                            // follows would mark every row selected again and refill
                            // itemsfordelte.
                            if (MyVideosAdapter.isSelectAll) {
                                MyVideosAdapter.isSelectAll = false;
                            }
                            itemClickListener.onItemreClick(getLayoutPosition());

                        } else {
                            itemClickListener.onItemClick(getLayoutPosition());
                        }

                    } else {
                        SaveVideo modeltwo = models.get(getLayoutPosition());
                        openVideo(new File(modeltwo.getPath()));
                    }
                }
            });
            this.share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Share and delete act on the row's model at tap time; in selection mode
                    // onBindViewHolder hides both buttons.
                    SaveVideo videosmodel = models.get(getLayoutPosition());
                    shareVideo(videosmodel.getPath());
                }
            });
            this.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // onItemClickListener must have been called before any delete tap, because the
                    // removal itself is left to that OnVideoClick.
                    onDeleteClick.removeitem(models.get(getLayoutPosition()));
                }
            });
        }

        public void setItemClickListener(ItemClicklistener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    interface ItemClicklistener {
        void onItemClick(int position);

        void onItemreClick(int position);
    }

    Context context;
    ArrayList<SaveVideo> exampleListFull;
    SaveVideo modeldata;
    ArrayList<SaveVideo> models;
    OnVideoClick onDeleteClick;
    int spacing, index = -1;
    /**
     * isSelectionMode, isSelectAll, isDeselectAll and itemsfordelte are static, so their state is
     * shared by every adapter instance and outlives any one screen.
     */
    public static boolean isSelectionMode = false;
    public static boolean isSelectAll = false, isDeselectAll = false;
    public static ArrayList<SaveVideo> itemsfordelte = new ArrayList<>();

    public MyVideosAdapter(Context context, ArrayList<SaveVideo> arrayList) {
        this.models = arrayList;
        this.context = context;

        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing);
        // This snapshot copies the list as given to the constructor and is not updated by
        // updateVideosList.
        this.exampleListFull = new ArrayList<>(arrayList);
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.videoadpterview, viewGroup, false));
    }

    /**
     * Loads the thumbnail, installs the row's selection listener, applies any pending select-all
     * or deselect-all, and only then sets the overlay, check and button visibility, so the visuals
     * reflect the flag after those changes.
     */
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        SaveVideo modeltwo = this.models.get(i);
        final int width = this.context.getResources().getDisplayMetrics().widthPixels;
        myViewHolder.filename.setText(modeltwo.getFilename());

        // Both the disk and memory caches are skipped, so each bind decodes the thumbnail again at
        // full size. The load for the holder's previous row is cleared first, so it can't set its
        // bitmap on this row.
        Glide.with(context).clear(myViewHolder.thumbnailTarget);
        myViewHolder.thumbnailTarget = Glide.with(context).asBitmap().load(models.get(i).getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        myViewHolder.videothumb.setImageBitmap(bitmap);
                    }
                });

        myViewHolder.setItemClickListener(new ItemClicklistener() {
            public void onItemClick(int i) {

                   // Adding each model at most once keeps itemsfordelte's size equal to the number
                   // of picked rows: with 5 rows and 4 already picked, picking the fifth makes the
                   // size 5, equal to models.size(), so select-all becomes checked.
                   models.get(i).setIsselected(true);
                if (!itemsfordelte.contains(models.get(i))) itemsfordelte.add(models.get(i));

                               // Select-all is checked only when the selected count reaches the
                               // list size; a row already selected is not added again.
                               if (itemsfordelte.size() == models.size()) {

                                                    MyCreation.selectall.setChecked(true);
                 }



                // The counter is refreshed first, then every row is redrawn so that all rows show
                // their checkboxes, not only the tapped one.
                MyCreation.updateTextValue();
                notifyDataSetChanged();

            }

            public void onItemreClick(int i) {
                // With 5 rows all picked, deselecting one leaves 4, below 5, so select-all is
                // unchecked; deselecting the last remaining pick leaves 0 and ends selection mode.
                models.get(i).setIsselected(false);
                itemsfordelte.remove(models.get(i));

                            if (itemsfordelte.size() < models.size()) {

                           MyCreation.selectall.setChecked(false);
                                               }




                   MyCreation.updateTextValue();





                if (itemsfordelte.size() == 0) {
                    isSelectionMode = false;
                    // The toolbar controls are hidden only if delete is currently shown, and the
                    // counter is refreshed again after hiding them.
                    if (MyCreation.delete.getVisibility() == View.VISIBLE) {
                        MyCreation.delete.setVisibility(View.GONE);
                        MyCreation.selectall.setVisibility(View.GONE);

                        MyCreation.share.setVisibility(View.GONE);
                        MyCreation.updateTextValue();
                    }
                }

                // A full redraw is needed so that when selection mode ends, every row hides its
                // checkbox and shows its share and delete buttons again.
                notifyDataSetChanged();
            }
        });

        // SelectAll and DeSelectAll have marked every row already; while their flag stays set,
        // each bind marks its row again and rebuilds itemsfordelte from the whole list.
        if (isSelectAll) {
            // Clearing before addAll stops the list from growing by one copy per bound row; the
            // result is every model in list order, whichever rows are on screen.
            itemsfordelte.clear();
            models.get(i).setIsselected(true);
            itemsfordelte.addAll(models);


            MyCreation.updateTextValue();
        } else if (isDeselectAll) {
            models.get(i).setIsselected(false);
            itemsfordelte.clear();

            MyCreation.updateTextValue();
        }

        if (models.get(i).isIsselected()) {
            // Both branches set all three views, because a recycled holder keeps whatever the
            // previous row left on them.
            myViewHolder.selectedlayout.setVisibility(View.VISIBLE);
            myViewHolder.checkBox.setChecked(true);

            myViewHolder.icplay.setVisibility(View.GONE);
        } else {
            myViewHolder.selectedlayout.setVisibility(View.GONE);
            myViewHolder.icplay.setVisibility(View.VISIBLE);
            myViewHolder.checkBox.setChecked(false);
        }
        // In selection mode the checkbox takes the place of the row's own share and delete
        // buttons.
        if (isSelectionMode) {
            myViewHolder.checkBox.setVisibility(View.VISIBLE);
            myViewHolder.share.setVisibility(View.GONE);
            myViewHolder.delete.setVisibility(View.GONE);
        } else {
            myViewHolder.checkBox.setVisibility(View.GONE);
            myViewHolder.delete.setVisibility(View.VISIBLE);
            myViewHolder.share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The authority is the application package name plus ".provider" and has to match a
     * FileProvider declared for the app; getUriForFile throws IllegalArgumentException for a file
     * outside that provider's configured paths.
     */
    private void shareVideo(String path) {
        File file = new File(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String packageName = this.context.getApplicationContext().getPackageName();
        Uri uriForFile = FileProvider.getUriForFile(this.context, packageName + ".provider", file);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        this.context.startActivity(Intent.createChooser(intent, "Share using"));
    }

    public int getItemCount() {
        return this.models.size();
    }

    public void updateseleted() {
        notifyDataSetChanged();
    }

    public void updateVideosList(ArrayList<SaveVideo> arrayList) {
        // Collections.reverse reorders the caller's list in place before it becomes models, so
        // passing the same list object again flips it back.
        Collections.reverse(arrayList);
        this.models = arrayList;
        notifyDataSetChanged();
    }

    public void onItemClickListener(OnVideoClick onVideoClick) {
        this.onDeleteClick = onVideoClick;
    }

    /**
     * The preview gets the absolute path under "UriString" and a true "isMyCreation" flag; the
     * cast afterwards requires the adapter's context to be a MyCreation activity, or a
     * ClassCastException follows the start call.
     */
    public void openVideo(File file) {
        Intent intent = new Intent(this.context, VideoPreviewActivity.class);
        intent.putExtra("UriString", file.getAbsolutePath());
        intent.putExtra("isMyCreation", true);
        this.context.startActivity(intent);
        ((MyCreation) this.context).showInterstitialAd();
    }


    /**
     * Marks every row, bound or not, and sets the flags; onBindViewHolder then rebuilds
     * itemsfordelte after the refresh.
     */
    public void SelectAll() {
        for (SaveVideo model : models) model.setIsselected(true);
        isSelectAll = true;
        isDeselectAll = false;
        notifyDataSetChanged();
    }

    /**
     * Unmarks every model and sets isDeselectAll, so each row bound after the refresh also empties
     * itemsfordelte; the flag stays set until a long press clears it.
     */
    public void DeSelectAll() {
        for (SaveVideo model : models) model.setIsselected(false);
        isDeselectAll = true;
        isSelectAll = false;
        notifyDataSetChanged();
    }


}
