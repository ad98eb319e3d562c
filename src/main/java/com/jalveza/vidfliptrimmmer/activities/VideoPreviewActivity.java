package com.jalveza.vidfliptrimmmer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalveza.vidfliptrimmmer.R;

/**
 * Plays the video file named by the UriString extra. Back from a video just exported
 * (isMyCreation false) opens MyCreation, where exports are listed; back from a video opened in
 * MyCreation returns to that list.
 */
public class VideoPreviewActivity extends AppCompatActivity {
    VideoView videoView;
    ImageView playpause;
    boolean isMyCreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        isMyCreation = getIntent().getBooleanExtra("isMyCreation", false);
        videoView = findViewById(R.id.videoview);
        playpause = findViewById(R.id.playpause);
        videoView.setVideoPath(getIntent().getStringExtra("UriString"));
        videoView.setOnCompletionListener(mp -> playpause.setImageResource(R.drawable.ic_play_button));
        playpause.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                playpause.setImageResource(R.drawable.ic_play_button);
            } else {
                videoView.start();
                playpause.setImageResource(R.drawable.ic_pause_button);
            }
        });
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        if (!isMyCreation) {
            startActivity(new Intent(this, MyCreation.class));
        }
        finish();
    }
}
