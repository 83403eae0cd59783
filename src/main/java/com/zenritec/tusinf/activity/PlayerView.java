/*
 * Parses the link into a URI and gives it to the layout's VideoView, with a MediaController
 * attached for on-screen playback controls. Playback is requested right in onCreate, so a
 * recreated activity loads the stream again from the start.
 */
package com.zenritec.tusinf.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenritec.tusinf.R;

/**
 * Plays the stream whose link comes in the extra "Value".
 */
public class PlayerView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_view);
        VideoView video = (VideoView) findViewById(R.id.video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("Value")));
        video.start();
    }
}
