/*
 * Shows device videos in a RecyclerView, each row with a Glide-loaded thumbnail and the date,
 * size, name and duration text from its VideoFileModel. A tap either removes the row's path from
 * the static VideoselctionActivity.selectedimage list, or adds the path there, reads the file's
 * duration with MediaMetadataRetriever and opens VideoEditScreen1 with the path and duration as
 * extras. The click handler is created once per holder and forwards to an ItemClicklistener that
 * every bind replaces.
 */
package com.jalveza.vidfliptrimmmer.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.activities.VideoEditScreen1;
import com.jalveza.vidfliptrimmmer.activities.VideoselctionActivity;
import com.jalveza.vidfliptrimmmer.dataclass.VideoFileModel;
import com.jalveza.vidfliptrimmmer.interfaces.OnselectImage;

import java.io.IOException;
import java.util.ArrayList;

public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.MyViewHolder> {
    /**
     * The click handler is attached once in the constructor, but the listener it calls is swapped
     * on every bind, so a tap reaches the listener from the most recent onBindViewHolder for this
     * holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView duration, filesize, filename, filedate;
        ImageView imageView;
        CheckBox chek;
        ItemClicklistener itemClickListener;
        LinearLayout mainview;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.media_thumbnail);
            this.duration = itemView.findViewById(R.id.video_duration);
            this.filename = itemView.findViewById(R.id.videoname);
            this.filesize = itemView.findViewById(R.id.videosize);
            this.filedate = itemView.findViewById(R.id.modifieddate);


            this.mainview = itemView.findViewById(R.id.mainView);

            // A tap is routed by membership in the shared selectedimage list: present goes to
            // onItemReClick, otherwise to onItemClick, with the position taken from
            // getLayoutPosition at tap time rather than the bind-time index.
            mainview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VideoselctionActivity.selectedimage.contains(uris.get(getLayoutPosition()))) {
                        itemClickListener.onItemReClick(getLayoutPosition());
                    } else {
                        itemClickListener.onItemClick(getLayoutPosition());


                    }
                }
            });


        }

        public void setItemClickListener(ItemClicklistener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Keeps the holder's tap handling apart from the per-bind logic; onItemReClick handles a row
     * already found in selectedimage.
     */
    interface ItemClicklistener {
        void onItemClick(int position);

        void onItemReClick(int position);
    }

    Context context;
    OnselectImage onselectImage;
    ArrayList<VideoFileModel> uris;
    boolean isallselected = false;

    public AlbumMediaAdapter(Context context, ArrayList<VideoFileModel> arrayList) {
        this.uris = arrayList;
        this.context = context;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imageadpaterview, viewGroup, false));
    }

    /**
     * Every text field comes from the model at index i; the placeholder shows until Glide has
     * loaded the image from the path, which then cross-fades in.
     */
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        Glide.with(this.context).load(this.uris.get(i).getPath())
                .apply(RequestOptions.placeholderOf(R.drawable.ef_image_placeholder))
                .transition(DrawableTransitionOptions.withCrossFade()).into(myViewHolder.imageView);
        myViewHolder.filedate.setText(this.uris.get(i).getDate());
        myViewHolder.filesize.setText(this.uris.get(i).getSize());
        myViewHolder.filename.setText(this.uris.get(i).getFilename());
        myViewHolder.duration.setText(this.uris.get(i).getDuration());


        myViewHolder.setItemClickListener(new ItemClicklistener() {
            // Records the path, then reads the duration in milliseconds from the file's metadata
            // and releases the retriever before starting the editor.
            public void onItemClick(int i) {

                VideoselctionActivity.selectedimage.add(uris.get(i).getPath());
                MediaMetadataRetriever mediametadataretriever = new MediaMetadataRetriever();
                mediametadataretriever.setDataSource(uris.get(i).getPath());
                String duration = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // release is declared to throw IOException, hence the catch; a failure is only
                // printed and the duration already extracted is still used.
                try {
                    mediametadataretriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The formatted result is not kept; the raw millisecond string, or null when the
                // file has none, is what goes to the editor below.
                if (duration != null) AlbumMediaAdapter.getTimeForTrackFormat(Long.parseLong(duration), true);

                // The editor gets the duration as a String extra, not as a number.
                Intent edit = new Intent(context, VideoEditScreen1.class);
                edit.putExtra("videopath", uris.get(i).getPath());
                edit.putExtra("duration", duration);
                context.startActivity(edit);

            }

            public void onItemReClick(int i) {
                // Removes the path string, as onItemClick stores it.
                VideoselctionActivity.selectedimage.remove(uris.get(i).getPath());
            }
        });
    }

    public int getItemCount() {
        return this.uris.size();
    }

    public void onItemSelectListener(OnselectImage onselectImage) {
        this.onselectImage = onselectImage;
    }

    /**
     * Replaces the backing list by reference and redraws every row, so later changes to the passed
     * list appear on the next bind.
     */
    public void updateVideosList(ArrayList<VideoFileModel> arrayList) {
        this.uris = arrayList;
        notifyDataSetChanged();
    }

    public void displayallselected(boolean isallselected) {
        this.isallselected = isallselected;
        notifyDataSetChanged();
    }

    // Formats a duration in milliseconds as HH:mm:ss
    public static String getTimeForTrackFormat(long duration, boolean flag) {
        // Each unit is taken from the full millisecond count, so no carrying is needed: 3,723,500
        // ms gives 3723 s → 03, 62 min → 02 and 1 h → 01, producing "01:02:03". Hours wrap at 24,
        // so 25 hours shows as "01".
        long totalSeconds = duration / 1000L;
        int seconds = (int) totalSeconds % 60;
        long totalMinutes = duration / 60000L;
        int minutes = (int) (totalMinutes % 60);
        long totalHours = duration / 3600000L;
        return String.format("%02d:%02d:%02d", (int) (totalHours % 24), minutes, seconds);
    }
}
