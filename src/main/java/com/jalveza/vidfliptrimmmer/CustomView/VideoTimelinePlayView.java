/*
 * Maps fractions of the video onto a track inset by one handle width at each side, and back again,
 * so touch handling and drawing share the same xOf scale. A gesture is classified once on
 * ACTION_DOWN into the dragging state. Each move then updates only the value that state names,
 * clamps it against the others, reports it to the delegate and redraws. Playback position comes in
 * from outside through currentProgress, which needs setVideoPath to have found a non-zero length
 * first.
 */
package com.jalveza.vidfliptrimmmer.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A trim bar laid over a strip of frames. The user drags a left and a right handle to mark the
 * part of the video to keep, as fractions of it from 0 to 1 that stay at least the minimum
 * difference apart; between them a marker shows how far playback is, and dragging there moves
 * it. The delegate hears of each drag as it happens.
 */
public class VideoTimelinePlayView extends View {
    /**
     * Which value the current gesture moves; NONE between gestures.
     */
    private static final int NONE = 0, LEFT = 1, RIGHT = 2, PLAY = 3;

    private final Paint handlePaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final Paint markerPaint = new Paint();
    /**
     * Twelve density-independent pixels: the handles are this wide and the track is inset by it at
     * both ends.
     */
    private final float handleWidth;
    /**
     * Drags keep 0 <= leftProgress, rightProgress <= 1 and rightProgress - leftProgress >=
     * minProgressDiff; setMinProgressDiff does not move handles already placed.
     */
    private float leftProgress = 0f, rightProgress = 1f, playProgress = 0f;
    private float minProgressDiff = 0f;
    /**
     * Length in milliseconds; 0 when unknown, which makes currentProgress ignore its calls.
     */
    private long videoLength;
    private boolean showProgress;
    private int dragging = NONE;
    private VideoTimelineViewDelegate delegate;

    public VideoTimelinePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
        // Translucent black, laid over the parts of the video outside the handles.
        dimPaint.setColor(0x99000000);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setStrokeWidth(handleWidth / 4);
    }

    public void setColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setMinProgressDiff(float value) {
        minProgressDiff = value;
    }

    public void setDelegate(VideoTimelineViewDelegate delegate) {
        this.delegate = delegate;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    /**
     * Reads the video's length, which places the play marker.
     */
    public void setVideoPath(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            // Any failure, including a missing duration that fails to parse, leaves the length at
            // 0 instead of throwing.
            videoLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            videoLength = 0;
        }
        invalidate();
    }

    /**
     * Moves the play marker to that many milliseconds into the video.
     */
    public void currentProgress(long position) {
        if (videoLength > 0) {
            // Example: 3000 ms into a 12000 ms video gives 0.25; positions past the end stop at 1.
            playProgress = Math.min(1f, position / (float) videoLength);
            invalidate();
        }
    }

    public void showProgress(boolean show) {
        showProgress = show;
        invalidate();
    }

    /** Where a fraction of the video stands on the track between the two handles' outer edges. */
    private float xOf(float progress) {
        // Example: with a 1000 px wide view and handleWidth 24, fraction 0 maps to 24, 1 to 976
        // and 0.5 to 500.
        return handleWidth + (getWidth() - 2 * handleWidth) * progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Distances to the handles' centres: the left handle is drawn just outside the
                // left edge of the kept part, and the right one just outside its right edge.
                float toLeft = Math.abs(x - (xOf(leftProgress) - handleWidth / 2));
                float toRight = Math.abs(x - (xOf(rightProgress) + handleWidth / 2));
                // A touch within one handle width of either centre grabs the nearer handle, and a
                // tie goes to the left; otherwise the touch must fall strictly between the edges
                // to move the play marker.
                if (Math.min(toLeft, toRight) <= handleWidth) {
                    dragging = toLeft <= toRight ? LEFT : RIGHT;
                } else if (x > xOf(leftProgress) && x < xOf(rightProgress)) {
                    dragging = PLAY;
                } else {
                    // Declining ACTION_DOWN means the view receives no more events of this
                    // gesture.
                    return false;
                }
                // Keeps a scrolling parent from taking over the gesture while a handle or the
                // marker is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (delegate != null) {
                    delegate.didStartDragging();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Inverse of xOf, clamped to 0..1 so a finger past either end pins the value
                // there.
                float progress = Math.max(0f, Math.min(1f, (x - xOf(0)) / (xOf(1) - xOf(0))));
                if (dragging == LEFT) {
                    // Example: with rightProgress 0.6 and minProgressDiff 0.1, a finger at 0.7
                    // leaves the left handle at 0.5.
                    leftProgress = Math.max(0f, Math.min(progress, rightProgress - minProgressDiff));
                    if (delegate != null) {
                        delegate.onLeftProgressChanged(leftProgress);
                    }
                } else if (dragging == RIGHT) {
                    rightProgress = Math.min(1f, Math.max(progress, leftProgress + minProgressDiff));
                    if (delegate != null) {
                        delegate.onRightProgressChanged(rightProgress);
                    }
                } else if (dragging == PLAY) {
                    // The marker can only move within the kept part.
                    playProgress = Math.max(leftProgress, Math.min(progress, rightProgress));
                    if (delegate != null) {
                        delegate.onPlayProgressChanged(playProgress);
                    }
                }
                invalidate();
                return dragging != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // didStopDragging pairs with didStartDragging, so it is sent only when a drag was
                // started.
                if (dragging != NONE && delegate != null) {
                    delegate.didStopDragging();
                }
                dragging = NONE;
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = xOf(leftProgress), right = xOf(rightProgress), height = getHeight();
        // Dims what lies outside the kept part, then draws the handles outside the track edges,
        // plus thin bars a quarter handle width high along the top and bottom between them.
        canvas.drawRect(0, 0, left, height, dimPaint);
        canvas.drawRect(right, 0, getWidth(), height, dimPaint);
        canvas.drawRect(left - handleWidth, 0, left, height, handlePaint);
        canvas.drawRect(right, 0, right + handleWidth, height, handlePaint);
        float border = handleWidth / 4;
        canvas.drawRect(left, 0, right, border, handlePaint);
        canvas.drawRect(left, height - border, right, height, handlePaint);
        if (showProgress) {
            float x = xOf(playProgress);
            canvas.drawLine(x, 0, x, height, markerPaint);
        }
    }

    public interface VideoTimelineViewDelegate {
        void onLeftProgressChanged(float progress);

        void onRightProgressChanged(float progress);

        void onPlayProgressChanged(float progress);

        void didStartDragging();

        void didStopDragging();
    }
}
