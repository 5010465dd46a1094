package com.jalvavik.reddit_sync.ui.activities;

/**
 * Plays a video link (the "url" extra) inside the app, in the web view WebViewActivity hosts.
 */
public class CustomYouTubeVideoActivity extends WebViewActivity {
}
