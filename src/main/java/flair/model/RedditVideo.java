/*
 * Builds v.redd.it stream URLs from a video ID and a file name, adding an audio URL only when
 * asked for.
 */
package flair.model;

import android.text.TextUtils;

public class RedditVideo {
    public String audioUrl;
    public String url;

    public RedditVideo(String videoId, String videoFile, boolean hasAudio) {
        // With a null or empty ID, both URLs stay null and hasVideo returns false.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        url = "https://v.redd.it/" + videoId + "/" + videoFile;
        if (hasAudio) {
            audioUrl = "https://v.redd.it/" + videoId + "/audio";
        }
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(url);
    }
}
