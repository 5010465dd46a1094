/*
 * Describes one image load (URL, target size, caching flags and an optional signature) and passes
 * its outcomes to registered RequestListener callbacks. Requests come from the static factories or
 * the constructors. The caller then adds listeners, may attach an OkHttp Call with setCall, and
 * reports progress through the notify methods. Each notify method checks, under the request's
 * lock, that a listener exists and the request is not cancelled. It then posts a task to the
 * MainThreadExecutor that loops over the listeners under the list's own lock. Through equals and
 * hashCode, two unsigned requests for the same URL, size and cache flags count as one.
 */
package app.image;

import android.graphics.Bitmap;

import app.common.StringUtils2;
import app.image2.FileRecord;
import app.util.DeviceUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.apache.commons.lang3.ObjectUtils;

@SuppressWarnings("unused")
public class ImageRequest {
    public String url;
    String signature;
    public String tag;
    public int targetHeight;
    public int targetWidth;
    /**
     * Guarded by two monitors: addListener holds both the request and the list, while the posted
     * tasks hold only the list, because they run later on the main thread without the request's
     * lock.
     */
    ArrayList<RequestListener> listeners = new ArrayList<>();
    boolean inMemory;
    boolean skipMemoryCache;
    int position;
    public long fileSize;
    /**
     * Set through markDone and read through isDone, both under the request's lock.
     */
    public boolean done;
    boolean dontTransform;
    /**
     * Wall-clock milliseconds at construction; the no-argument and eight-argument constructors set
     * it, and the other deprecated ones reach it by chaining.
     */
    public final long createdAt;
    /**
     * Set by cancel(); once true, every notify method returns without posting, though tasks posted
     * earlier still run.
     */
    boolean cancelled;
    int retries;
    /**
     * Attached by setCall and cancelled by cancel() if present.
     */
    Call httpCall;

    synchronized public void markDone() {
        done = true;
    }

    synchronized public boolean isDone() {
        return done;
    }


    /**
     * Used by every factory; width and height start at 0, all flags false, signature null and no
     * listener.
     */
    public ImageRequest() {
        createdAt = System.currentTimeMillis();
    }

    @Deprecated
    public ImageRequest(String tag, String url, boolean inMemory, int targetWidth, int targetHeight, boolean skipMemoryCache, boolean dontTransform, RequestListener listener) {
        this.tag = tag;
        this.url = url;
        this.inMemory = inMemory;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.skipMemoryCache = skipMemoryCache;
        this.dontTransform = dontTransform;
        createdAt = System.currentTimeMillis();
        addListener(listener);
    }



    @Override
    public boolean equals(Object otherObj) {
        if(otherObj != this && otherObj instanceof ImageRequest) {
            ImageRequest other = (ImageRequest)otherObj;
            // Two requests are equal only when both have an empty signature. A request carrying a
            // signature therefore equals nothing but itself, through the super.equals fallback.
            // hashCode is computed from the compared fields.
            return ObjectUtils.equals(url, other.url)
                    && inMemory == other.inMemory
                    && targetWidth == other.targetWidth
                    && targetHeight == other.targetHeight
                    && skipMemoryCache == other.skipMemoryCache
                    &&  StringUtils2.isEmptyText(signature)
                    &&  StringUtils2.isEmptyText(other.signature)
                    && skipMemoryCache == other.skipMemoryCache;
        }
        return super.equals(otherObj);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain; for a null url, inMemory true, 480 by 720 and
        // skipMemoryCache false: 0, then 1, then 31+480=511, then 511*31+720=16561, then
        // 16561*31+0=513391.
        int result = url == null ? 0 : url.hashCode();
        result = 31 * result + (inMemory ? 1 : 0);
        result = 31 * result + targetWidth;
        result = 31 * result + targetHeight;
        result = 31 * result + (skipMemoryCache ? 1 : 0);
        return result;
    }

    synchronized public boolean hasListeners() {
        return listeners.size() > 0;
    }

    synchronized boolean hasAnyListener() {
        return hasListeners();
    }

    /**
     * Copies only the other request's first listener; other must hold at least one, since get(0)
     * on an empty list throws IndexOutOfBoundsException.
     */
    synchronized void addListenersFrom(ImageRequest other) {
        addListener(other.firstListener());
    }

    /**
     * A null listener is ignored; duplicates are not checked, so a listener added twice gets every
     * callback twice.
     */
    synchronized void addListener(RequestListener listener) {
        if(listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    synchronized RequestListener firstListener() {
        return listeners.get(0);
    }

    /**
     * Targets 55% of the screen; on a 1080 by 1920 screen the cast gives 594 by 1056, with a
     * caller-supplied signature so the request equals only itself.
     */
    public static ImageRequest createPreview(String url, String signature, boolean cacheInMemory,RequestListener listener) {
        ImageRequest req = new ImageRequest();
        req.tag = "CopiedRequest";
        req.url = url;
        req.skipMemoryCache = false;
        req.addListener(listener);
        req.inMemory = cacheInMemory;
        req.dontTransform = false;
        req.targetWidth =  (int)(DeviceUtils.getScreenWidth() * .55f);
        req.targetHeight = (int)(DeviceUtils.getScreenHeight() * .55f);
        req.signature = signature;
        return req;
    }

    public static ImageRequest createOriginal(String url, String signature, RequestListener listener) {
        ImageRequest req = new ImageRequest();
        req.tag = "CopiedRequest";
        req.url = url;
        req.skipMemoryCache = false;
        req.addListener(listener);
        req.inMemory = false;
        req.dontTransform = false;
        // Both target dimensions are -1 instead of a screen-derived size, and memory caching is
        // off, unlike createPreview.
        req.targetWidth = -1;
        req.targetHeight = -1;
        req.signature = signature;
        return req;
    }

    /**
     * skipMemoryCache and dontTransform keep their false defaults and the signature stays null, so
     * such requests can equal each other.
     */
    public static ImageRequest createUnsized(String tag, String url, RequestListener listener) {
        ImageRequest req = new ImageRequest();
        req.tag = tag;
        req.url = url;
        req.addListener(listener);
        req.inMemory = true;
        req.targetWidth = -1;
        req.targetHeight = -1;
        return req;
    }

    /**
     * Carries no listener, so every notify method returns early until addListener is called.
     */
    public static ImageRequest createFromUrl(String url) {
        ImageRequest req = new ImageRequest();
        req.url = url;
        return req;
    }

    /**
     * Targets 75% of the screen, e.g. 810 by 1440 on a 1080 by 1920 screen, and sets
     * dontTransform.
     */
    public static ImageRequest createThumbnail(String tag, String url, boolean skipMemoryCache, RequestListener listener) {
        ImageRequest req = new ImageRequest();
        req.tag = tag;
        req.url = url;
        req.skipMemoryCache = skipMemoryCache;
        req.addListener(listener);
        req.inMemory = true;
        req.dontTransform = true;
        req.targetWidth =  (int)(DeviceUtils.getScreenWidth() * .75f);
        req.targetHeight = (int)(DeviceUtils.getScreenHeight() * .75f);
        return req;
    }

    @Deprecated
    public ImageRequest(String tag, String url, boolean inMemory, int targetWidth, int targetHeight, boolean skipMemoryCache, RequestListener listener) {
        this(tag, url, inMemory, targetWidth, targetHeight, skipMemoryCache, false, listener);
    }

    @Deprecated
    public ImageRequest(String tag, String url, boolean inMemory, RequestListener listener) {
        // Falls back to a fixed 480 by 720 target with both cache flags and dontTransform false.
        this(tag, url, inMemory, 480, 720, false, false, listener);
    }

    /**
     * The listener and cancel checks happen at call time; the callback itself runs later on the
     * main thread.
     */
    synchronized void notifyStringResult(MainThreadExecutor executor, final String key, final String value) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onStringResult(key, value);
                }
            }
        });
    }

    synchronized void notifyStringPairDone(MainThreadExecutor executor, final String key, final String value) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onStringPairDone(key, value);
                }
            }
        });
    }

    /**
     * The task reads fileSize when it runs, not when posted, so fileSize must be set before this
     * call and not changed until delivery.
     */
    synchronized void notifyLongResult(MainThreadExecutor executor, final String key) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onLongResult(key, fileSize);
                }
            }
        });
    }

    synchronized void notifyBitmapLoaded(MainThreadExecutor executor, final String key, final Bitmap bitmap) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onBitmapLoaded(key, bitmap);
                }
            }
        });
    }

    synchronized void notifyBitmapLoadedWithOptions(MainThreadExecutor executor, final String key, final Bitmap bitmap, final FileRecord p) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onBitmapLoadedWithOptions(key, bitmap, p);
                }
            }
        });
    }

    /**
     * Returns early when cancelled is already true, so listeners get onCancel only if this runs
     * before cancel().
     */
    synchronized void notifyCancel(MainThreadExecutor executor) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onCancel();
                }
            }
        });
    }

    synchronized void notifyIntStringResult(MainThreadExecutor executor, final String key, final int value, final String value2) {
        // Stored before the early returns, so position updates even with no listener or after
        // cancel; the task reads the field when it runs.
        this.position = value;
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onIntStringResult(key, position, value2);
                }
            }
        });
    }

    synchronized void notifyIntResult(MainThreadExecutor executor, final String key, final int value) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onIntResult(key, value);
                }
            }
        });
    }
    synchronized void notifyError(MainThreadExecutor executor, final String message) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onError(message);
                }
            }
        });
    }
    /**
     * Tasks posted from one thread run on the main thread in posting order, so calling this before
     * a result notification keeps onStart first.
     */
    synchronized void notifyStarted(MainThreadExecutor executor) {
        if(!hasListeners())
            return;
        if(cancelled)
            return;
        executor.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onStart();
                }
            }
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * A Call attached with setCall after this point is not cancelled here.
     */
    public void cancel() {
        cancelled = true;
        if(httpCall != null)
            httpCall.cancel();
    }
    public void setCall(Call call) {httpCall = call;}
}
