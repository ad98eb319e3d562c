/*
 * Shows the app's bundled HTML privacy policy in a WebView, with a back control that closes the
 * screen.
 */
package com.jalveza.vidfliptrimmmer.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalveza.vidfliptrimmmer.R;

public class PrivacyPolicy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView web = findViewById(R.id.privacypolicyweb);
        web.loadUrl("file:///android_asset/privacypolicy.html");
        FrameLayout back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen and returns to the previous activity.
                finish();
            }
        });
    }
}
