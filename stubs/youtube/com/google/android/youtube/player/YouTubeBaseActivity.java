/*
 * Stand-in for the YouTube Android Player API, which no registry serves: a plain Activity that
 * the reminder screen extends. No player is rebuilt here.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here; the real class forwards lifecycle to player views.
 */
public class YouTubeBaseActivity extends Activity {
}
