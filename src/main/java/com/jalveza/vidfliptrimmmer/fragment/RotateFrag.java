/*
 * Shows a video's thumbnail and lets the user turn it in 90-degree steps and mirror it, recording
 * the chosen turn and flips in static fields. Glide loads the thumbnail asynchronously into
 * vidoethumb. Each turn redraws the view by rotating vidoethumb by the new angle. Each flip
 * mirrors the bitmap currently on screen, then stores that result, turned back upright, as the new
 * vidoethumb. setDegree is the one method that changes currentangle: it brings any angle into
 * 0..359 and records animation timing when the angle moves, and the flip buttons read that angle
 * to choose which axis to mirror on screen.
 */
package com.jalveza.vidfliptrimmmer.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.dataclass.RotateImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RotateFrag extends Fragment {

    ImageView imageView;
    private long animationStartTime;
    private long animationEndTime;
    private int lastDegree;
    private boolean animationEnabled;
    private boolean animationClockwise;
    /**
     * Static, so it holds the view found in the latest onViewCreated and can be reached without a
     * reference to this fragment.
     */
    public static RotateImageView rotateview;
    private int degree;
    private int lastAngle;
    /**
     * Target of the latest turn before normalizing: a right turn gives 90..449 and a left turn
     * -90..269, so the flip handlers pass it through setDegree first.
     */
    int updatedAngle = 0;
    /**
     * Current turn in 0..359; setDegree alone changes it, and the rotations of vidoethumb and the
     * upright correction in flipBitmap both read it.
     */
    int currentangle = 0;
    /**
     * Static copy of the normalized angle after each turn, e.g. two left turns from 0 leave 180.
     */
    public static int currentdegree;
    RelativeLayout leftroate;
    RelativeLayout rightrotate;
    RelativeLayout hori_flip;
    RelativeLayout ver_flip;
    /**
     * Static toggles for the video's own flips; each button press inverts one, and onViewCreated
     * does not reset them, so they keep their values across new views of this fragment.
     */
    public static boolean flipvertical;
    public static boolean fliphorizontal;
    Context context;
    /**
     * Upright source image for turns: the loaded thumbnail, later replaced by each flip's result;
     * null until Glide delivers it.
     */
    Bitmap vidoethumb;
    String videopath;
    int width, height;
    RecyclerView recyclerView;
    RotateImageView rotateImageView;

    /**
     * The system recreates the fragment with this constructor; onViewCreated then takes the
     * context from the host and the path from the arguments.
     */
    public RotateFrag() {
    }

    /**
     * Also puts the path in the arguments bundle, since the system restores arguments, not fields,
     * when it recreates the fragment.
     */
    public RotateFrag(Context context, String videopath) {
        this.context = context;
        this.videopath = videopath;
        Bundle arguments = new Bundle();
        arguments.putString("videopath", videopath);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rotatefraglayout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both values are read again here so a recreated fragment still works; the arguments must
        // hold a videopath entry, and getArguments() is null if none were ever set.
        context = getContext();
        videopath = getArguments().getString("videopath");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageView = view.findViewById(R.id.imageview);
        rotateview = view.findViewById(R.id.roatationview);
        leftroate =view.findViewById(R.id.leftrotate);
        rightrotate = view.findViewById(R.id.rightrotate);
        hori_flip =view.findViewById(R.id.fliphorizontal);
        ver_flip = view.findViewById(R.id.flipvertical);
        // Animation state starts afresh with each view, while currentangle and updatedAngle keep
        // their values from any earlier view of this instance.
        lastAngle = 0;
        lastDegree = 0;
        degree = 0;
        animationClockwise = false;
        animationEnabled = true;
        animationStartTime = 0;
        animationEndTime = 0;

        hori_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fliphorizontal){
                    fliphorizontal=false;
                }else {
                    fliphorizontal=true;
                }
                // The flip is of the video itself, as the export applies it before the turn: at 90
                // or 270 degrees the video is on its side, so its horizontal flip is a vertical
                // flip of the turned bitmap on screen.
                int deg = normalizeDegree(setDegree(updatedAngle));
                if (deg == 0 || deg == 180){
                    flipImageHorizontally();
                }else {
                    flipImageVertically();
                }
            }
        });

        ver_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flipvertical){
                    flipvertical = false;
                }else {
                    flipvertical = true;
                }
                int deg = normalizeDegree(setDegree(updatedAngle));
                if (deg == 0 || deg == 180){
                    flipImageVertically();
                }else {
                    flipImageHorizontally();
                }
            }
        });

        leftroate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentangle is already in 0..359, so this just copies it; the turn then moves
                // it by -90, e.g. 0 becomes -90, which setDegree stores as 270.
                updatedAngle = setDegree(currentangle);
                updatedAngle -= 90;
                currentdegree = setDegree(updatedAngle);
                // Rotates the upright vidoethumb by the whole angle rather than the bitmap on
                // screen, so turns never compound; a null thumbnail gives a null bitmap and clears
                // the view.
                imageView.setImageBitmap(RotateBitmap(vidoethumb, setDegree(updatedAngle)));
            }
        });

        rightrotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatedAngle = setDegree(currentangle);
                updatedAngle += 90;
                currentdegree = setDegree(updatedAngle);
                // Passes the unnormalized angle, which reaches 360 after a turn from 270; rotating
                // by 360 draws the same as 0.
                imageView.setImageBitmap(RotateBitmap(vidoethumb, updatedAngle));
            }
        });

        // Until this callback runs vidoethumb is null; a turn pressed before then shows once the
        // thumbnail arrives.
        Glide.with(context).asBitmap().load(videopath).thumbnail().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                                        @Nullable Transition<? super Bitmap> transition) {
                vidoethumb = resource;
                imageView.setImageBitmap(RotateBitmap(vidoethumb, currentangle));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure vidoethumb stays null, so turns clear the view and flips only toggle
                // their flags.
                super.onLoadFailed(errorDrawable);
            }
        });
        List<String> items = Arrays.asList(context.getResources().getStringArray(R.array.roateitem));

        List<Integer> images = new ArrayList<>();

        images.add(R.drawable.left_roate_press);
        images.add(R.drawable.right_roate_press);
        images.add(R.drawable.horizontal_flip_press);
        images.add(R.drawable.vertical_flip_press);
    }


    /**
     * Reads one frame from the file at videoPath; getFrameAtTime with no time picks a
     * representative frame and may return null. Any exception is rethrown as a Throwable carrying
     * its message, and the finally block releases the retriever on both paths.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever
                    .getFrameAtTime();

        } catch (Exception e) {
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String p_videoPath)"
                    + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Java's % keeps the sign of the dividend, hence the second branch: 450 gives 90, and -90
     * gives 360 + (-90) = 270.
     */
    public int normalizeDegree(final int degree) {
        if (degree >= 0) return degree % 360;
        return 360 + degree % 360;
    }

    /**
     * Both flips read the bitmap currently shown, so they build on any earlier rotation and flip.
     * Before the thumbnail has loaded there is none, and only the flag changes.
     */
    public void flipImageVertically(){
        if (vidoethumb == null) return;
        // vidoethumb being set means onResourceReady has already put a bitmap into the view, so
        // the drawable here is a BitmapDrawable.
        Bitmap bmp = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        imageView.setImageBitmap(flipBitmap(bmp,1));
    }
    public void flipImageHorizontally(){
        if (vidoethumb == null) return;
        Bitmap bmp = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        imageView.setImageBitmap(flipBitmap(bmp,2));
    }

    /**
     * Mode 1 mirrors top to bottom and mode 2 left to right; any other mode returns null and
     * leaves vidoethumb unchanged.
     */
    private Bitmap flipBitmap(Bitmap bmp, int i) {
        Bitmap dst;
        Matrix matrix = new Matrix();
        switch (i) {
            case 1: // Vertical
                matrix.preScale(1.0f, -1.0f);
                // The matrix scales about the origin, but createBitmap shifts the result back into
                // view, so the output keeps bmp's size.
                dst = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                // Replaces vidoethumb with the flipped copy turned back upright, so later
                // rotations start from the flipped image and turn it only once.
                vidoethumb = RotateBitmap(dst, -currentangle);
                break;
            case 2: // Horizontal
                matrix.preScale(-1.0f, 1.0f);
                dst = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                vidoethumb = RotateBitmap(dst, -currentangle);
                break;
            default:
                dst = null;
        }
        return dst;
    }

    /**
     * Takes height before width and scales by newWidth/width and newHeight/height, e.g. 200x100 to
     * newWidth 100 and newHeight 100 gives factors 0.5 and 1.0.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        int width = bm.getWidth();

        int height = bm.getHeight();

        float scaleWidth = ((float) newWidth) / width;

        float scaleHeight = ((float) newHeight) / height;

// CREATE A MATRIX FOR THE MANIPULATION

        Matrix matrix = new Matrix();

// RESIZE THE BITMAP

        matrix.postScale(scaleWidth, scaleHeight);

// "RECREATE" THE NEW BITMAP

        Bitmap resizedBitmap = Bitmap.createBitmap(

                bm, 0, 0, width, height, matrix, false);


        return resizedBitmap;

    }



    /**
     * Rotates about the origin; createBitmap sizes the result to the rotated bounds, so 90 or 270
     * swaps width and height (1280x720 becomes 720x1280), and the last argument filters the
     * resampled pixels.
     */
    public Bitmap RotateBitmap(Bitmap source, float angle) {
        // No thumbnail yet: nothing to show.
        if (source == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // Normalizes the angle to 0..359 and records the rotation animation timing when it changes
    public int setDegree(int degree) {
        degree = normalizeDegree(degree);
        if (degree != currentangle) {
            currentangle = degree;
            lastDegree = lastAngle;
            long now = AnimationUtils.currentAnimationTimeMillis();
            animationStartTime = now;
            // delta becomes the shorter signed turn from lastAngle: 0 to 270 gives 270, then -90,
            // so counterclockwise over 90 * 1000 / 360 = 250 ms.
            int delta = currentangle - lastAngle;
            if (delta < 0) delta += 360;
            if (delta > 180) delta -= 360;
            animationClockwise = (delta >= 0);
            animationEndTime = now + (Math.abs(delta) * 1000) / 360;
        }
        return currentangle;
    }

}
