/*
 * Maps the autoplayMode setting and the current network state to autoplay decisions. Mode 0 is
 * off, and mode 1 plays only while videos are not muted. Mode 2 plays on mobile data without wifi,
 * mode 3 on wifi, mode 4 always, and any other value never. shouldAutoplay adds two vetoes on top
 * of these rules: a viewable entry and, in mode 1, a video already playing. canAutoplay applies
 * the mode rules alone.
 */
package playback;

import app.util.NetworkUtils;

import app.Settings2;

/**
 * Centralizes the multiple autoplay and allowed criteria
 */
public final class PlaybackPolicy {
    public static boolean shouldAutoplay(boolean videoEntryIsViewable, boolean isPlaying) {
        int autoplay = Settings2.getInstance().autoplayMode;
        boolean wifiConnected = NetworkUtils.isWifiConnected();
        boolean mobileConnected = NetworkUtils.isMobileConnected();

        // A true videoEntryIsViewable returns false before the mode is even read, so this holds
        // even in mode 4.
        if (videoEntryIsViewable) {
            return false;
        }

        // Autoplay disabled
        if (autoplay == 0) {
            return false;
        }

        // Example: mode 1, unmuted and not playing gives true. If the video is already playing,
        // the later checks need modes 2 to 4, so the result is false.
        if (1 == autoplay && !Settings2.getInstance().muteVideos && !isPlaying) {
            return true;
        }

        // Autoplay on mobile connection
        if (!wifiConnected && mobileConnected && 2 == autoplay) {
            return true;
        }

        // Autoplay on wifi
        if (wifiConnected && 3 == autoplay) {
            return true;
        }

        // Autoplay enabled
        return 4 == autoplay;
    }


    public static boolean canAutoplay() {
        int autoplay = Settings2.getInstance().autoplayMode;
        boolean wifiConnected = NetworkUtils.isWifiConnected();
        boolean mobileConnected = NetworkUtils.isMobileConnected();

        // Autoplay disabled
        if (autoplay == 0) {
            return false;
        }

        if (1 == autoplay && !Settings2.getInstance().muteVideos) {
            return true;
        }

        // Autoplay on mobile connection
        if (!wifiConnected && mobileConnected && 2 == autoplay) {
            return true;
        }

        // Autoplay on wifi
        if (wifiConnected && 3 == autoplay) {
            return true;
        }

        // Autoplay enabled
        return 4 == autoplay;
    }
}
