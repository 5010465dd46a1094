/*
 * Maps numeric error ids to user-facing message strings through one if-else chain, and holds no
 * state.
 */
package app.image2;

public final class ErrorMessages {
    /**
     * Ids are matched exactly. Ids 4, 5, 13 and 17, negatives and anything above 35 reach the
     * final else, so getErrorMessage(13) returns "Error: Unknown". Each id appears once, so
     * reordering the branches does not change any result.
     */
    public static String getErrorMessage(int errorId) {
        // The chain is not in numeric order (2 is tested before 1), so scan every branch before
        // reusing or adding an id.
        if (errorId == 2) {
            return "Error: 404 File not found";
        } else if (errorId == 1) {
            return "Error: Failed to download image";
        } else if (errorId == 3) {
            return "Error: Invalid MIME type";
        } else if (errorId == 6) {
            return "Error: Could not open the downloaded GIF";
        } else if (errorId == 7) {
            return "Error: Could not open the downloaded image";
        } else if (errorId == 8) {
            return "Error: Could not find the downloaded image";
        } else if (errorId == 9) {
            return "Error: 403 (Forbidden)";
        } else if (errorId == 10) {
            return "Error: Could not decode bitmap (try refreshing)";
        } else if (errorId == 11) {
            return "Error: Image was too large (>50MB)";
        } else if (errorId == 12) {
            return "Error: Could not load Streamable link";
        } else if (errorId == 14) {
            return "Error: Could not load video";
        } else if (errorId == 15) {
            // This message and the next omit the "Error: " prefix that every other branch uses.
            return "Image was actually a web page!";
        } else if (errorId == 16) {
            return "Zalnomex removed this file due to a copyright claim";
        } else if (errorId == 18) {
            return "Error: Could not load vid.me link";
        } else if (errorId == 19) {
            return "Error: File not found";
        } else if (errorId == 20) {
            return "Error: EOFException";
        } else if (errorId == 21) {
            return "Error: Image download size mismatch";
        } else if (errorId == 22) {
            return "Error: Error connecting to Zalnomex";
        } else if (errorId == 23) {
            return "Error: Error connecting to Eroshare";
        } else if (errorId == 24) {
            return "Error: SSL exception (are you on a public network?)";
        } else if (errorId == 25) {
            return "Error: The file has been moved with no redirect given";
        } else if (errorId == 26) {
            return "Error: This request has timed out";
        } else if (errorId == 27) {
            return "Error: Unknown host";
        } else if (errorId == 28) {
            return "Error: IO Exception";
        } else if (errorId == 29) {
            return "Error: Illegal Argument (bad URL?)";
        } else if (errorId == 30) {
            return "Error: streaming videos are not compatible with the legacy player";
        } else if (errorId == 31) {
            return "Error: Error loading Tumblr post";
        } else if (errorId == 32) {
            return "Error: Error decoding video (unknown issue)";
        } else if (errorId == 33) {
            return "Error: Error decoding video (renderer issue)";
        } else if (errorId == 34) {
            return "Error: Error decoding video (source issue)";
        } else if (errorId == 35) {
            return "Error: Error decoding video (unexpected issue)";
        } else {
            return "Error: Unknown";
        }
    }
}
