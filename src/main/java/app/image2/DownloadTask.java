/*
 * Wraps an ImageRequest as a queueable Runnable whose identity is the request URL, so equals,
 * hashCode and toString all delegate to it. An integer state and the request's creation time feed
 * TaskComparator's ordering. setItem raises the state to 1, while the constructor leaves it at 0.
 */
package app.image2;

import app.image.ImageRequest;

public class DownloadTask implements Runnable {
    public ImageRequest item;
    private int state;

    public DownloadTask(ImageRequest item) {
        this.item = item;
    }

    public void setItem(ImageRequest item) {
        this.item = item;
        this.state = 1;
    }

    public ImageRequest getItem() {
        return item;
    }

    public boolean isReady() {
        // Ready only when a request is attached and that request still has listeners.
        return item != null && item.hasListeners();
    }

    public int getState() {
        return state;
    }

    public long getSize() {
        // Returns 0 when no request is attached.
        return item != null ? item.fileSize : 0L;
    }

    public String getUrl() {
        return item.url;
    }

    public long getTimestamp() {
        return item.createdAt;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void run() {

    }

    @Override
    public boolean equals(Object o) {
        if (getUrl() == null) return false;

        if (o == null) return false;

        if (o instanceof DownloadTask) {
            DownloadTask v = (DownloadTask) o;
            return v.getUrl().equals(getUrl());
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return getUrl().hashCode();
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
