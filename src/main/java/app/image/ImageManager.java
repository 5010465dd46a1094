/*
 * Downloads images into a disk cache keyed by MD5 of the URL, decodes them into reference-counted
 * bitmaps held in an LruCache, and runs each request as a DownloadTask on a fixed-size pool fed by
 * a priority queue. submitRequest builds the task and starts it if no equal task is active;
 * otherwise it merges it into the running task, hands the running task over to it, or parks it in
 * blockedRequests. afterExecute removes finished tasks from activeRequests and restarts blocked
 * tasks that no longer clash with an active one. A task's run reads the cached file or calls
 * downloadImage, which writes a temp file and moves it to the cached name, then decodeBitmap fills
 * the memory cache when the request asks for it. Outcomes reach the ImageRequest listeners through
 * notify calls on mainExecutor, and each non-null getBitmap result must be matched by
 * releaseBitmap.
 */
package app.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import app.common.AppLog;
import app.common.StringUtils2;
import app.common.TestEnvironment;
import app.image2.DownloadTask;
import app.image2.FileRecord;
import app.image2.MimeTypes;
import app.image2.RefCountedBitmap;
import app.image2.TaskComparator;
import app.imgur.url.ImgurUrls;
import app.link.LinkClassifier;
import app.network.HttpClients;
import app.Settings2;
import app.util.CrashLogger;
import app.util.DeviceUtils;

import com.jalvavik.reddit_sync.RedditApplication;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class ImageManager {
    /**
     * When true, five screen-sized bitmaps are cached at construction, and unused entries are kept
     * as inBitmap targets for decodeBitmap instead of being recycled by releaseBitmap.
     */
    private final boolean preloadBitmaps;
    /**
     * A 16 KiB scratch buffer passed to BitmapFactory as inTempStorage; decodeBitmap synchronizes
     * on it, so one manager decodes only one bitmap at a time.
     */
    private final byte[] tempStorage = new byte[16 * 1024];
    /**
     * The preferred config that applySampleSize puts on every full decode.
     */
    private final Bitmap.Config bitmapConfig;

    /**
     * Every listener notification in this class is dispatched through this executor.
     */
    private final MainThreadExecutor mainExecutor;

    /**
     * The pool's work queue, ordered by TaskComparator rather than by arrival; it holds executed
     * tasks that are waiting for a free thread.
     */
    private final BlockingQueue<Runnable> requestQueue;
    /**
     * Tasks handed to the executor and not yet finished. Equality against this list decides
     * whether a new request runs, merges or waits. Guarded by its own monitor.
     */
    private final ArrayList<Runnable> activeRequests;
    /**
     * Tasks whose equal is already active, newest at index 0. submitRequest and afterExecute both
     * lock this list before activeRequests.
     */
    private final ArrayList<Runnable> blockedRequests;

    private String managerName;

    private Context context;

    /**
     * Stays null when cacheSizeDivisor is zero or negative; the cache methods with a null check
     * then do nothing.
     */
    private LruCache<String, RefCountedBitmap> bitmapCache;
    private final ThreadPoolExecutor executor;
    /**
     * Accepted content types, checked against response headers and cached files; when equal to
     * MimeTypes.imageTypes they also enable the preview-URL override.
     */
    private String[] allowedMimes;

    /**
     * maxTasks sets both the core and maximum pool size, and cacheSizeDivisor sets the share of
     * the heap given to the memory cache.
     */
    public ImageManager(String tag, Context context, boolean preloadBitmaps, String[] mimeTypes, Bitmap.Config config, int cacheSizeDivisor, int maxTasks) {
        // Set the tag and defaults
        managerName = tag;
        this.preloadBitmaps = preloadBitmaps;
        this.bitmapConfig = config;
        this.allowedMimes = mimeTypes;

        mainExecutor = new MainThreadExecutor();

        // 100 is only the initial capacity. PriorityBlockingQueue grows without limit, so execute
        // does not reject tasks for lack of room.
        requestQueue = new PriorityBlockingQueue<>(100, new TaskComparator());
        activeRequests = new ArrayList<>();
        blockedRequests = new ArrayList<>();

        this.context = context;

        // Core and maximum size are both maxTasks and keep-alive is Long.MAX_VALUE seconds, so
        // threads stay alive; with an unbounded queue at most maxTasks run at once and the rest
        // wait in requestQueue.
        executor = new ThreadPoolExecutor(maxTasks, maxTasks, Long.MAX_VALUE, TimeUnit.SECONDS, requestQueue) {
            /**
             * Removes the finished task from the active list and starts any blocked tasks
             * that no longer match an active one.
             */
            @Override
            protected void afterExecute(Runnable task, Throwable t) {
                // Runs on the worker thread that ran task, after run returns; t is the throwable
                // that escaped run, or null when it finished normally.
                AppLog.logInfoTagged("ImageQueue", "Execution complete: " + task.toString() + " " + t);

                if (task instanceof DownloadTask) {
                    DownloadTask request = (DownloadTask) task;
                    // getState is the 0 or 1 set in submitRequest; getSize is logged under the
                    // Duration label.
                    AppLog.logInfoTagged("ImageQueue", "\tPriority: " + request.getState());
                    if (request.getSize() > 0) {
                        AppLog.logInfoTagged("ImageQueue", "\tDuration: " + request.getSize());
                    }
                }

                // Remove the request from the active queue
                synchronized (activeRequests) {
                    try {
                        // ArrayList.remove drops the first entry equal to task under DownloadTask
                        // equality.
                        activeRequests.remove(task);
                        AppLog.logInfoTagged("ImageQueue", "\tActive tasks: " + activeRequests.size());
                        AppLog.logInfoTagged("ImageQueue", "\tBlocked tasks: " + blockedRequests.size());
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                // Add any requests back in to the queue
                synchronized (blockedRequests) {
                    // Walks from the end, so removing index i leaves the unvisited lower indexes
                    // in place. submitRequest inserts at index 0, so the oldest blocked tasks are
                    // examined first.
                    for (int i = blockedRequests.size() - 1; i >= 0; i--) {
                        synchronized (activeRequests) {
                            // A blocked task is released only when no equal task is active.
                            // Example: A is running and an equal A' is blocked; once A is removed
                            // above, A' moves to activeRequests here and is executed.
                            if (!activeRequests.contains(blockedRequests.get(i))) {
                                Runnable actual = blockedRequests.remove(i);
                                if (actual != null) {
                                    AppLog.logInfoTagged("ImageQueue", "Moving blocked to the active queue: " + actual.toString());
                                    if (actual instanceof DownloadTask) {
                                        AppLog.logInfoTagged("ImageQueue", "\tPriority: " + ((DownloadTask) actual).getState());
                                    }
                                    if (activeRequests != null) {
                                        // The task is marked active before execute, so a
                                        // submission that arrives meanwhile sees it and does not
                                        // start a second equal task.
                                        activeRequests.add(actual);
                                    }
                                    AppLog.logInfoTagged("ImageQueue", "\tActive tasks: " + activeRequests.size());
                                    AppLog.logInfoTagged("ImageQueue", "\tBlocked tasks: " + blockedRequests.size());

                                    if (executor != null) {
                                        // Calling execute from afterExecute queues the task on
                                        // this pool; if every thread is busy it waits in
                                        // requestQueue in TaskComparator order.
                                        executor.execute(actual);
                                    }
                                }
                            } else {
                                try {
                                    AppLog.logInfoTagged("ImageQueue", "Request still blocked: " + blockedRequests.get(i).toString());
                                    AppLog.logInfoTagged("ImageQueue", "\tActive tasks: " + activeRequests.size());
                                    AppLog.logInfoTagged("ImageQueue", "\tBlocked tasks: " + blockedRequests.size());
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        }
                    }
                }

                super.afterExecute(task, t);
            }
        };

        // Create the bitmap cache
        if (cacheSizeDivisor > 0) {
            // The heap ceiling in KiB, the same unit sizeOf returns. Example: a 256 MiB heap gives
            // 262144, and divisor 8 gives a cache of 32768 KiB.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / cacheSizeDivisor;

            bitmapCache = new LruCache<String, RefCountedBitmap>(cacheSize) {
                @Override
                protected void entryRemoved(boolean evicted, String key, RefCountedBitmap oldValue, RefCountedBitmap newValue) {
                    entryRemovedEx(evicted, key, oldValue, newValue);
                }

                @Override
                protected int sizeOf(String key, RefCountedBitmap bitmap) {
                    return sizeOfEntry(key, bitmap);
                }

                protected int sizeOfEntry(String key, RefCountedBitmap bitmap) {
                    // The entry weight in KiB. Example: a 1080×1920 RGB_565 bitmap takes 1080 ×
                    // 1920 × 2 = 4,147,200 bytes and counts 4050.
                    return bitmap.getBitmap().getByteCount() / 1024;
                }

                protected void entryRemovedEx(boolean evicted, String key, RefCountedBitmap oldValue, RefCountedBitmap newValue) {
                    // LruCache's default entryRemoved does nothing, so bitmaps leaving the cache
                    // are not recycled here; only releaseBitmap recycles.
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }
            };
        }

        // If bitmaps are preloaded, prebuild them
        if (preloadBitmaps) {
            // The cache is emptied before it is seeded.
            clearCache();
            for (int i = 0; i < 5; i++) {
                // Keys 0 to 4 hold screen-sized RGB_565 bitmaps put without acquire, unlike
                // addToCache, so decodeBitmap can offer them as inBitmap when isUnused reports
                // them free.
                bitmapCache.put(Integer.toString(i), new RefCountedBitmap(Bitmap.createBitmap(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), Bitmap.Config.RGB_565)));
            }
        }
    }

    /**
     * Cancels only listener-less requests, then evicts every cache entry. Bitmaps that callers
     * still hold are dropped from the cache without being recycled.
     */
    public void tidyUp() {
        AppLog.logInfo("Tidying up ImageManager: " + managerName);
        cancelRequests();
        clearCache();
    }

    public void clearCache() {
        if (bitmapCache == null) {
            return;
        }

        // Locks the cache as every other mutation here does, so eviction cannot interleave with a
        // get/acquire or release/recycle sequence.
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }
    }

    public void removeFromCache(String url) {
        if (url == null) {
            return;
        }

        if (bitmapCache == null) {
            return;
        }

        synchronized (bitmapCache) {
            // Removes the entry without changing its reference count or recycling its bitmap.
            bitmapCache.remove(url);
        }
    }

    /**
     * Cancels only items with no listeners, so background prefetches stop while requests someone
     * is waiting on keep running. Tasks are not removed from either list here.
     */
    public void cancelRequests() {
        synchronized (activeRequests) {
            for (int i = 0; i < activeRequests.size(); i++) {
                // Casts every entry, so both lists must hold only DownloadTask instances;
                // submitRequest only adds those.
                DownloadTask task = (DownloadTask) activeRequests.get(i);
                if (task != null && task.item != null && !task.item.hasListeners()) {
                    task.item.cancel();
                    AppLog.logInfo("Cancelling active request: " + task.item.url);
                }
            }
        }

        synchronized (blockedRequests) {
            for (int i = 0; i < blockedRequests.size(); i++) {
                DownloadTask task = (DownloadTask) blockedRequests.get(i);
                if (task != null && task.item != null && !task.item.hasListeners()) {
                    task.item.cancel();
                    AppLog.logInfo("Cancelling blocked request: " + task.item.url);
                }
            }
        }
    }

    /**
     * Acquires one reference for the listener that receives this bitmap, matching what getBitmap
     * does on a hit. If the URL is already cached, the new bitmap is not stored and nothing is
     * acquired.
     */
    private void addToCache(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }

        if (bitmapCache == null) {
            return;
        }

        synchronized (bitmapCache) {
            // LruCache.get also moves an existing entry to the most-recently-used end.
            if (bitmapCache.get(url) == null) {
                RefCountedBitmap c = new RefCountedBitmap(bitmap);
                c.acquire();

                AppLog.logInfoTagged("used-status", "ref." + c.getRefCount() + " (+1) " + url);

                bitmapCache.put(url, c);
            }
        }
    }

    /**
     * Scans the keys of a snapshot copy; no reference is acquired and the LRU order is unchanged.
     */
    public boolean isInCache(String url) {
        Map<String, RefCountedBitmap> map = bitmapCache.snapshot();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals(url)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks for an entry holding this bitmap by comparing with equals. The get inside the loop
     * counts as an access, so each visited entry moves to the most-recently-used end.
     */
    public boolean isCachedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }

        Map<String, RefCountedBitmap> map = bitmapCache.snapshot();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            RefCountedBitmap bitmaps = bitmapCache.get(it.next());
            if (bitmaps != null && bitmaps.getBitmap() != null && bitmaps.getBitmap().equals(bitmap)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get a reference to the bitmap from the LRU cache
     *
     * @param url The URL used to get the Bitmap
     * @return Bitmap if found, otherwise null
     */
    public Bitmap getBitmap(String url) {
        if (bitmapCache == null) {
            return null;
        }

        AppLog.logInfoTagged("ImageManager", "Get: " + url);

        // Each hit adds one to the reference count, so every non-null result needs one matching
        // releaseBitmap(url) before the bitmap can be recycled there.
        if (url != null) {
            synchronized (bitmapCache) {
                RefCountedBitmap c = bitmapCache.get(url);
                // An entry whose bitmap is null counts as a miss and is not acquired.
                if (c != null && c.getBitmap() != null) {
                    c.acquire();

                    AppLog.logInfoTagged("used-status", "ref." + c.getRefCount() + " (+1) " + url);
                    return c.getBitmap();
                }
            }
        }

        return null;
    }

    /**
     * Release a reference to the bitmap
     *
     * @param url The URL used to get the Bitmap
     */
    public void releaseBitmap(String url) {
        if (bitmapCache == null) {
            return;
        }

        if (url != null) {
            synchronized (bitmapCache) {
                RefCountedBitmap c = bitmapCache.get(url);
                if (c != null) {
                    // Each release undoes one acquire made by addToCache or getBitmap for the same
                    // URL.
                    c.release();
                    AppLog.logInfoTagged("used-status", "ref." + c.getRefCount() + " (-1) " + url);

                    // We no longer need to keep this bitmap around
                    if (c.isUnused()) {
                        // With preloading on, unused bitmaps stay cached so decodeBitmap can reuse
                        // them as inBitmap targets.
                        if (!preloadBitmaps) {
                            // The entry is removed before recycle, so a later getBitmap cannot
                            // return the recycled bitmap. removeFromCache locks bitmapCache again,
                            // which Java allows because monitors are reentrant.
                            removeFromCache(url);
                            AppLog.logWarnTagged("used-status", "\tRecycling bitmap - " + url);
                            c.getBitmap().recycle();
                        }
                    }
                }
            }
        }
    }

    /**
     * This method locks the manager and activeRequests, so it is serialised with
     * afterExecute. getUrl must not be null for equals.
     */
    public synchronized void cancelRequest(String url) {
        // Only active tasks are searched, so an equal request waiting in blockedRequests is not
        // cancelled. Every matching task is cancelled, not only the first.
        synchronized (activeRequests) {
        for (Runnable task : activeRequests) {
            if (task instanceof DownloadTask) {
                if (((DownloadTask) task).getUrl().equals(url)) {
                    ((DownloadTask) task).getItem().cancel();
                }
            }
        }
        }
    }

    /**
     * Synchronized on the manager, so submissions and cancelRequest run one at a time;
     * afterExecute coordinates with them only through the two list locks.
     */
    public synchronized void submitRequest(final ImageRequest r) {
        // Under Robolectric no task is created, so tests never reach the network or the pool.
        if (TestEnvironment.isRobolectric()) {
            AppLog.logInfoTagged("ImageManager", "Skipped adding ImageRequest (in test)");
            return;
        }

        if (r == null) {
            return;
        }

        if (StringUtils2.isEmptyText(r.url)) {
            return;
        }

        // The literal text null, in any letter case, is dropped just like an empty URL.
        if (StringUtils.equalsIgnoreCase("null", r.url)) {
            return;
        }

        // Create the request
        DownloadTask task = new DownloadTask(r) {

            @Override
            public void run() {
                // Marks r, the request this task was built with, before any work. submitRequest
                // reads isDone when deciding whether to merge.
                r.markDone();

                getItem().notifyIntStringResult(mainExecutor, getUrl(), 0, "Executing image request");

                File file = null;
                if (getUrl().startsWith("file://")) {
                    file = new File(Uri.parse(getUrl()).getPath());
                } else if (getUrl().startsWith("content://") || getUrl().startsWith("android.resource://")) {
                    // Content URIs are decoded straight from the content resolver
                } else {
                    // Remote URLs map to the MD5-named file in the image cache directory, so every
                    // request for the same URL finds the same file.
                    file = new File(getCachedPath(context, getUrl()));
                    AppLog.logInfoTagged("ImageManager", "Priority: " + getState() + "\t" + "Disk: " + file.exists() + "\t" + "Cache: " + item.inMemory + "\t" + getUrl());

                    // Download the image if it isn't cached on disk yet
                    if (!file.exists()) {
                        getItem().notifyIntStringResult(mainExecutor, getUrl(), 0, "Caching image");
                        // downloadImage reports its own failures to the listeners, so the task
                        // only needs to stop.
                        if (!downloadImage(item, null)) {
                            return;
                        }
                    } else {
                        if (item != null) {
                            // The type is resolved for the URL and checked the same way
                            // downloadImage checks response headers. A disallowed type is reported
                            // by sending the type string, unless the request skips the memory
                            // cache or the URL is a preview URL.
                            String mime = MimeTypes.getMimeType(context, getUrl());

                            // Unsupported mime type
                            if (!item.skipMemoryCache && !MimeTypes.matchesAnyType(allowedMimes, mime) && !isPreviewUrl(getUrl())) {
                                item.notifyStringResult(mainExecutor, getUrl(), mime);
                                return;
                            } else {
                                // The cache is available, report back
                                item.notifyIntStringResult(mainExecutor, getUrl(), 100, "Image previously cached");
                                if (!StringUtils2.isEmptyText(item.signature)) {
                                    try {
                                        // When signature is set, it names a path that receives a
                                        // copy of the cached file. A failed copy is only printed
                                        // and the task continues.
                                        FileUtils.copyFile(file, new File(item.signature));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // notifyLongResult goes out both here for a disk hit and at the
                                // end of a fresh download, so listeners hear it whichever way the
                                // file arrived.
                                item.notifyLongResult(mainExecutor, getUrl());
                            }
                        }
                    }
                }

                // At this point, we know the file is cached to disk, proceed with loading it into the memory cache if "inMemory" is specified
                int w = 480;
                // 480×720 applies only when item is null; otherwise the request's own target size
                // is used.
                int h = 720;
                boolean mem = false;
                if (item != null) {
                    w = item.targetWidth;
                    h = item.targetHeight;
                    mem = item.inMemory;
                }

                // Without inMemory the task ends once the file is on disk, and no bitmap is
                // decoded.
                if (mem) {
                    // A hit acquires a reference for the listener, just as addToCache does after a
                    // fresh decode, so the delivered bitmap carries one reference to release.
                    Bitmap bitmap = getBitmap(getUrl());

                    if (bitmap != null) {
                        item.notifyIntStringResult(mainExecutor, getUrl(), 100, "Image found in the LRU cache");
                    }

                    if (bitmap == null) {
                        item.notifyIntStringResult(mainExecutor, getUrl(), 100, "Attempting to load the image from disk");
                        if (getUrl().startsWith("content://") || getUrl().startsWith("android.resource://")) {
                            // Content and resource URIs have no file, so they are decoded from the
                            // URI string.
                            bitmap = decodeBitmap(getUrl(), item, w, h);
                        } else {
                            // file is set here, because only content and resource URIs leave it
                            // null.
                            bitmap = decodeBitmap(file.getPath(), item, w, h);
                        }

                        if (bitmap != null) {
                            item.notifyIntStringResult(mainExecutor, getUrl(), 100, "Image added to the LRU cache");
                            addToCache(getUrl(), bitmap);
                        }
                    }

                    // Notify back success/failure
                    if (bitmap == null) {
                        // A failed decode is reported as result 10; decodeBitmap may already have
                        // reported 7 or 8 before returning null.
                        item.notifyIntResult(mainExecutor, getUrl(), 10);
                    } else {
                        // dontTransform listeners also receive a FileRecord with the cached path
                        // and the image's full dimensions.
                        if (item.dontTransform) {
                            FileRecord record = createImageInfo(getUrl(), file);
                            item.notifyBitmapLoadedWithOptions(mainExecutor, getUrl(), bitmap, record);
                        } else {
                            item.notifyBitmapLoaded(mainExecutor, getUrl(), bitmap);
                        }
                    }
                }
            }
        };

        // Requests that aren't ready run with the low priority 0, the others with 1
        if (!task.isReady()) {
            task.setState(0);
        } else {
            task.setState(1);
        }

        // The request was not added already
        synchronized (blockedRequests) {
        // Locks are taken blocked first, then active, the same order afterExecute uses, so the two
        // paths cannot deadlock against each other.
        synchronized (activeRequests) {
        // contains uses DownloadTask equality. If an equal task is already active, this one goes
        // to the else branch instead of starting.
        if (!activeRequests.contains(task)) {
            AppLog.logInfoTagged("ImageQueue", "Executing request: " + task.toString());
            AppLog.logInfoTagged("ImageQueue", "\tPriority: " + task.getState());

            // Notify the user that a task will be cancelled
            if (task.getState() == 1 && activeRequests.size() > this.executor.getPoolSize()) {
                task.getItem().notifyCancel(mainExecutor);
            }

            // Find how many UI and background tasks we're processing
            int uiTasks = 0;
            int cacheTasks = 0;

            synchronized (activeRequests) {
                // Active tasks are tallied by state only for the status messages below.
                for (int i = 0; i < activeRequests.size(); i++) {
                    if (activeRequests.get(i) != null && ((DownloadTask) activeRequests.get(i)).getState() == 1) {
                        uiTasks += 1;
                    } else if (activeRequests.get(i) != null && ((DownloadTask) activeRequests.get(i)).getState() == 0) {
                        cacheTasks += 1;
                    }
                }
            }

            task.getItem().notifyIntStringResult(mainExecutor, task.getUrl(), 0, "Adding image request to active queue");
            // The queue breakdown is sent only when more tasks are active than the pool has
            // threads.
            if (activeRequests.size() > this.executor.getPoolSize()) {
                task.getItem().notifyIntStringResult(mainExecutor, task.getUrl(), 0, "Active tasks: " + activeRequests.size());
                task.getItem().notifyIntStringResult(mainExecutor, task.getUrl(), 0, "\t\tUI tasks: " + uiTasks);
                task.getItem().notifyIntStringResult(mainExecutor, task.getUrl(), 0, "\t\tCaching tasks: " + cacheTasks);
            }

            activeRequests.add(task);
            AppLog.logInfoTagged("ImageQueue", "\tActive tasks: " + activeRequests.size());
            AppLog.logInfoTagged("ImageQueue", "\tBlocked tasks: " + blockedRequests.size());
            // Runs at once if a thread is free, otherwise waits in requestQueue; afterExecute
            // removes it from activeRequests when it finishes.
            executor.execute(task);
        }

        // The same request is already active: merge it, hand it over or block it
        else {
            // added is set only on the merge and handover paths, both of which return, so every
            // other path ends in blockedRequests.
            boolean added = false;

            try {
                // See if the request is active
                if (activeRequests != null) {
                    // indexOf finds the first active task equal to the new one.
                    int index = activeRequests.indexOf(task);
                    if (index >= 0) {
                        if (activeRequests.size() > 0) {
                            DownloadTask alreadyActive = (DownloadTask) activeRequests.get(index);

                            if (alreadyActive != null) {
                                ImageRequest copy = alreadyActive.getItem();
                                ImageRequest request = task.getItem();

                                if (copy != null && request != null) {

                                    // Merge the requests if they match and have the same priority
                                    if (copy.equals(request) && request.isDone() && alreadyActive.getState() == task.getState()) {
                                        // Merge: the running task keeps its item and gains the new
                                        // listeners, so one download serves both. This needs equal
                                        // requests, a new request already marked done, and the
                                        // same state.
                                        added = true;
                                        AppLog.logInfoTagged("ImageQueue", "Merging request: " + task.toString());
                                        copy.addListenersFrom(request);
                                        copy.notifyStarted(mainExecutor);
                                        copy.notifyIntStringResult(mainExecutor, task.getUrl(), copy.position, "Merging image request!");
                                        return;
                                    } else if (!copy.hasListeners() && request.hasListeners() && !copy.isDone() && StringUtils.equalsIgnoreCase(copy.url, request.url)) {
                                        added = true;

                                        // The running task's position in activeRequests, reported
                                        // to the listeners.
                                        int actual = activeRequests.indexOf(alreadyActive);

                                        // Count the UI requests ahead of the active background request
                                        int count = 0;
                                        // Counts state-1 tasks that sit before the running task in
                                        // the list.
                                        for (Runnable runnable : activeRequests) {
                                            if (ObjectUtils.equals(alreadyActive, runnable)) {
                                                break;
                                            } else {
                                                if (runnable instanceof DownloadTask) {
                                                    if (((DownloadTask) runnable).getState() == 1) {
                                                        count++;
                                                    }
                                                }
                                            }
                                        }

                                        AppLog.logInfoTagged("ImageQueue", "Replacing background cache request: " + task.toString());
                                        // The new listeners are added to the old item, which sends
                                        // the status messages below; setItem then switches the
                                        // running task to the new request.
                                        copy.addListenersFrom(request);
                                        copy.notifyIntStringResult(mainExecutor, task.getUrl(), 0, "Replacing background cache request!");
                                        copy.notifyIntStringResult(mainExecutor, task.getUrl(), 0, "\t\tPosition in active queue: " + actual);
                                        copy.notifyIntStringResult(mainExecutor, task.getUrl(), 0, "\t\tUI requests ahead in queue: " + count);

                                        // Hand the running task over to the new request
                                        alreadyActive.setItem(request);
                                        // The new task is never executed; the running task
                                        // finishes the work on its behalf.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while inspecting the lists sends the request to blockedRequests
                // rather than dropping it.
                added = false;
                CrashLogger.logException(e);
                AppLog.logException(e);
            }

            if (!added) {
                AppLog.logInfoTagged("ImageQueue", "Adding request to blocked queue: " + task.toString());
                // A state-1 request that has to wait gets notifyCancel, as one does above when the
                // pool is saturated.
                if (task.getState() == 1) {
                    task.getItem().notifyCancel(mainExecutor);
                }
                task.getItem().notifyIntStringResult(mainExecutor, task.getUrl(), 0, "Adding image request to blocked queue");
                task.getItem().notifyIntStringResult(mainExecutor, task.getUrl(), 0, "Active tasks count: " + activeRequests.size());
                task.getItem().notifyIntStringResult(mainExecutor, task.getUrl(), 0, "Blocked queue count: " + blockedRequests.size());
                // Inserted at the front. afterExecute scans from the back, so older blocked tasks
                // are considered first when an active task finishes.
                blockedRequests.add(0, task);
                AppLog.logInfoTagged("ImageQueue", "\tActive tasks: " + activeRequests.size());
                AppLog.logInfoTagged("ImageQueue", "\tBlocked tasks: " + blockedRequests.size());
            }
        }
        }
        }
    }

    /**
     * Returns false for any manager whose allowedMimes is not element-by-element equal to
     * MimeTypes.imageTypes. Otherwise it matches the listed filename suffixes for URLs that
     * LinkClassifier or ImgurUrls recognise.
     */
    private boolean isPreviewUrl(String url) {
        if (Arrays.equals(MimeTypes.imageTypes, allowedMimes)) {
            if (LinkClassifier.isGiphyLink(url) && (url.contains("giphy_s.gif") || url.contains("200_s.gif"))) {
                return true;
            } else if (LinkClassifier.isSliMgLink(url) && (url.contains("ms.jpg") || url.contains("ss.jpg"))) {
                return true;
            } else if (ImgurUrls.isImgurUrl(url)) {
                // For ImgurUrls URLs the suffix must follow the extracted ID directly. Example:
                // with ID abc, a URL ending in abch.jpg or abcb.mp4 matches, while one ending in
                // abc.jpg does not.
                String imgurId = ImgurUrls.extractId(url);
                if (url.endsWith(imgurId + "h.gifv") || url.endsWith(imgurId + "h.mp4") || url.endsWith(imgurId + "h.gif") || url.endsWith(imgurId + "h.jpg")
                        || url.endsWith(imgurId + "b.gifv") || url.endsWith(imgurId + "b.mp4") || url.endsWith(imgurId + "b.gif") || url.endsWith(imgurId + "b.jpg")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true once the body is written and the move is attempted. Each failure reports a
     * numeric result to item's listeners and returns false. A non-empty url overrides the address
     * fetched, but paths, retries and notifications all use item.url.
     */
    boolean downloadImage(final ImageRequest item, String url) {
        // A cancelled request stops before any network or file work.
        if (item.isCancelled()) {
            AppLog.logInfo("Skipping cancelled request!");
            return false;
        }

        // v.redd.it is fetched where the base-URL setting points, as the other media hosts are
        if (StringUtils2.isEmptyText(url) && item.url.contains("//v.redd.it/")) {
            // Applies only when no url was passed. The retry call receives the rewritten value, so
            // it is computed once per request.
            url = Settings2.mediaUrl(item.url);
        }

        // The setting selects the OkHttp client from HttpClients or a plain HttpURLConnection
        // below. Both branches follow the same steps and report the same result numbers.
        if (Settings2.getInstance().useHttp3Networking) {
            AppLog.logInfoTagged("ImageManager", "Using HTTP3 networking");
            // Both names derive from item.url, so a download from an override url still fills
            // item.url's cache file.
            File tempName = new File(getTempPath(context, item.url));
            File finalName = new File(getCachedPath(context, item.url));

            if (tempName != null && tempName.exists()) {
                AppLog.logInfoTagged("ImageManager", "Removing previous temp file: " + item.url);
                // A partial file left by an earlier attempt is deleted before writing starts.
                tempName.delete();
            }

            // Try to cache the image, up to 3 times
            {
                // Do the actual download with okHttp3
                {
                    String urlToDownload = StringUtils2.isEmptyText(url) ? item.url : url;

                    AppLog.logInfoTagged("ImageManager", "Downloading image: " + urlToDownload);

                    Response response = null;

                    try {
                        Request request = new Request.Builder()
                                .url(urlToDownload)
                                .build();

                        Call call = HttpClients.getImageClient().newCall(request);
                        item.setCall(call);

                        // execute blocks this worker thread until the response headers arrive.
                        response = call.execute();

                        // Crash logging
                        CrashLogger.logEvent(Log.ERROR, "image-manager", urlToDownload);

                        // Status handling: 404 gives result 2, 403 gives 9, and 301, 302 or 303
                        // report the Location header, or result 25 if it is empty. Any other
                        // status except 200 gives 1.
                        int responseCode = response.code();

                        // Not found
                        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            item.notifyIntResult(mainExecutor, item.url, 2);

                            return false;
                        }

                        // Access forbidden
                        else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                            item.notifyIntResult(mainExecutor, item.url, 9);

                            return false;
                        }

                        // Redirect, report the new location
                        else if (responseCode != HttpURLConnection.HTTP_OK) {
                            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                                String header = response.header("Location");
                                if (TextUtils.isEmpty(header)) {
                                    item.notifyIntResult(mainExecutor, item.url, 25);
                                } else {
                                    // A redirect to the removed.mp4 path is reported with the png
                                    // path in its place.
                                    if (header.contains("i.imgur.com/removed.mp4")) {
                                        header = "https://i.imgur.com/removed.png";
                                    }

                                    // The redirect target goes back to the listeners and is not
                                    // followed here; the method still returns false.
                                    item.notifyStringPairDone(mainExecutor, item.url, header);
                                }

                                return false;
                            }
                            item.notifyIntResult(mainExecutor, item.url, 1);
                            return false;
                        }

                        // Stays 0 when the header is absent or fails to parse, including values
                        // above Integer.MAX_VALUE. A length of 0 turns off both the progress
                        // updates and the completeness check below.
                        int length = 0;
                        try {
                            String len = response.header("Content-Length");
                            if (len != null) {
                                length = Integer.parseInt(len);
                            }
                        } catch (NumberFormatException nfe) {
                            CrashLogger.logException(nfe);
                            AppLog.logException(nfe);
                        }

                        String mime = response.header("Content-Type");

                        boolean mimeAllowed = MimeTypes.matchesAnyType(allowedMimes, mime);
                        // Preview URLs on the giphy, sli.mg and imgur sites are saved whatever their content type
                        boolean overrideMime = isPreviewUrl(urlToDownload);

                        // The content type matches one of the allowed types
                        boolean typeWorks = overrideMime || item.skipMemoryCache || mimeAllowed;

                        // The content type was not allowed
                        if (!typeWorks) {
                            AppLog.logInfoTagged("ImageManager", "Invalid mime: " + mime + "\t" + urlToDownload);
                            item.notifyStringResult(mainExecutor, item.url, mime);

                            return false;
                        } else {
                            if (overrideMime) {
                                AppLog.logInfoTagged("ImageManager", "The content-type was overridden for a preview: " + urlToDownload);
                            }
                        }

                        // The file is too large to download
                        if (length >= 50 * 1024 * 1024 && Settings2.getInstance().limitLargeDownloads) {
                            // The limit is 50 × 1024 × 1024 = 52,428,800 bytes. It applies only
                            // when limitLargeDownloads is on and the length is known.
                            item.notifyIntResult(mainExecutor, item.url, 11);

                            return false;
                        }

                        // File size (as float)
                        final float fileSize = length;
                        // Example: a Content-Length of 3,145,728 gives 3.00MB in both messages
                        // below.
                        double mb = fileSize / (1024f * 1024f);

                        // Notify the image request of the file size
                        try {
                            item.notifyIntStringResult(mainExecutor, item.url, 0, "File size: " + String.format("%.2f", mb) + "MB");
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                        // The formatted size also goes out through notifyError, before
                        // notifyStarted.
                        item.notifyError(mainExecutor, String.format("%.2fMB", mb));
                        item.notifyStarted(mainExecutor);

                        // I/O to a temp file, stream write it, rename
                        int lengthToWrite = 0;
                        long startTime = System.currentTimeMillis();

                        // Read the stream from the net
                        BufferedSink output = item.hasListeners() ? Okio.buffer(Okio.sink(tempName)) : null;

                        // The sink is opened above only when listeners exist; the no-listener
                        // branch opens its own.
                        long count;
                        int lastProgress = 0;
                        int progressAmount = 0;

                        if (item.hasListeners()) {
                            // Each read moves at most 2048 bytes into the sink's buffer, and
                            // emitCompleteSegments writes full segments to the file so the buffer
                            // stays small.
                            while ((count = response.body().source().read(output.buffer(), 2048L)) != -1) {
                                lengthToWrite += count;
                                output.emitCompleteSegments();

                                // Update any views with the length (needs to be more than 0)
                                if (length > 0) {
                                    // Example: with length 1,000,000 and 500,000 bytes written the
                                    // value is 50. A notification is sent only when the whole
                                    // percentage changes.
                                    progressAmount = (int) (lengthToWrite / fileSize * 100);

                                    if (lastProgress != progressAmount) {
                                        item.notifyIntStringResult(mainExecutor, item.url, progressAmount, null);
                                    }

                                    // Set the old progress to what we were
                                    lastProgress = progressAmount;
                                }
                            }
                            // flush writes the last partial segment before the file is closed.
                            output.flush();
                            output.close();
                        }

                        // Nobody listens for progress, write the whole body at once
                        else {
                            // Without listeners no bytes are counted, so lengthToWrite takes the
                            // header value and the completeness check below passes.
                            lengthToWrite = length;

                            BufferedSink outputFile = Okio.buffer(Okio.sink(tempName));
                            outputFile.writeAll(response.body().source());
                            outputFile.close();
                        }

                        // Check if the file wasn't downloaded properly
                        {
                            // fileSize receives the elapsed download time in milliseconds.
                            item.fileSize = System.currentTimeMillis() - startTime;
                            AppLog.logInfoTagged("ImageManager", "Downloaded: " + urlToDownload);
                            item.notifyIntStringResult(mainExecutor, item.url, 100, "Image cached");

                            // The length wasn't set or the whole file was written
                            if (length <= 0 || lengthToWrite == length) {
                            } // There was an error caching the file, try again
                            else {
                                // A short body retries by calling downloadImage again, and
                                // item.retries keeps its value across calls. Example: starting at
                                // 0, two short bodies raise it to 1 and 2 and each triggers
                                // another attempt; a third short body raises it to 3 and reports
                                // 21.
                                AppLog.logInfoTagged("ImageManager", "Image failed to download.");
                                AppLog.logInfoTagged("ImageManager", "Retries: " + item.retries);
                                item.retries++;

                                if (item.retries < 3 && !item.isCancelled() && item.hasListeners()) {
                                    // The nested call refetches and rewrites the temp file, and
                                    // its result becomes this call's result. This call's finally
                                    // block still runs after it returns.
                                    return downloadImage(item, url);
                                } else if (length > 0 && lengthToWrite != length) {
                                    // The file was not fully cached
                                    item.notifyIntResult(mainExecutor, item.url, 21);

                                } else {
                                    // Some other download error
                                    item.notifyIntResult(mainExecutor, item.url, 1);
                                }

                                return false;
                            }
                        }

                        // Move the temp file to its cached name
                        try {
                            // A failed move is only logged; the method still notifies listeners
                            // and returns true.
                            FileUtils.moveFile(tempName, finalName);
                        } catch (IOException e) {
                            AppLog.logException(e);

                            AppLog.logInfoTagged("ImageQueue", "Image failed to move: " + item.url);
                        }

                        // Copy the cached file to the signature path if necessary
                        if (!StringUtils2.isEmptyText(item.signature)) {
                            try {
                                FileUtils.copyFile(finalName, new File(item.signature));
                            } catch (IOException e) {
                                AppLog.logException(e);
                            }
                        }

                        // Done
                        item.notifyLongResult(mainExecutor, item.url);
                    } catch (UnknownHostException e) {
                        // The IOException subclasses must be caught before IOException itself.
                        // Results: unknown host 27, timeout 26, TLS handshake 24, other I/O 28,
                        // and 29 for IllegalArgumentException, such as a URL that Request.Builder
                        // rejects.
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 27);
                        return false;
                    } catch (SocketTimeoutException e) {
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 26);
                        return false;
                    } catch (SSLHandshakeException e) {
                        CrashLogger.logException(e);
                        CrashLogger.logEvent(Log.ERROR, "OkHttp3", "OkHttp3 clients reset from ImageManager");
                        // A handshake failure also rebuilds the shared clients through
                        // HttpClients.resetClients before the error is reported.
                        HttpClients.resetClients();
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 24);
                        return false;
                    } catch (IOException e) {
                        CrashLogger.logException(e);
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 28);
                        return false;
                    } catch (IllegalArgumentException e) {
                        CrashLogger.logException(e);
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 29);
                        return false;
                    } finally {
                        // Always make sure any streams are closed
                        if (response != null) {
                            // finally runs for every return above, so the response is closed on
                            // early exits too.
                            response.close();
                        }

                        // Always make sure the temp file is deleted
                        if (tempName != null && tempName.exists()) {
                            // After a successful move the temp file no longer exists, so this only
                            // removes partial or rejected downloads.
                            tempName.delete();
                        }
                    }
                }

                // Download was successful
                return true;
            }
        } else {
            AppLog.logInfoTagged("ImageManager", "Using legacy networking");
            File tempName = new File(getTempPath(context, item.url));
            File finalName = new File(getCachedPath(context, item.url));

            if (tempName != null && tempName.exists()) {
                AppLog.logInfoTagged("ImageManager", "Removing previous temp file: " + item.url);
                tempName.delete();
            }

            // Try to cache the image, up to 3 times
            {
                // Do the actual download with HttpURLConnection
                {
                    String urlToDownload = StringUtils2.isEmptyText(url) ? item.url : url;

                    AppLog.logInfoTagged("ImageManager", "Downloading image: " + urlToDownload);

                    HttpURLConnection connection = null;
                    try {
                        URL urlObject = new URL(urlToDownload);
                        connection = (HttpURLConnection) (urlObject.openConnection());
                        // 1 s to connect and 10 s between reads. A timeout surfaces as
                        // SocketTimeoutException, result 26.
                        connection.setConnectTimeout(1000);
                        connection.setReadTimeout(10000);
                        // Keeps any platform HTTP response cache out of the request; the image
                        // cache holds the result instead.
                        connection.setUseCaches(false);
                        connection.setDoInput(true);

                        // Crash logging
                        CrashLogger.logEvent(Log.ERROR, "image-manager", urlToDownload);

                        // getResponseCode sends the request and reads the status. The handling
                        // below mirrors the OkHttp branch.
                        int responseCode = connection.getResponseCode();

                        // Not found
                        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            item.notifyIntResult(mainExecutor, item.url, 2);

                            return false;
                        }

                        // Access forbidden
                        else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                            item.notifyIntResult(mainExecutor, item.url, 9);

                            return false;
                        }

                        // Redirect, report the new location
                        else if (responseCode != HttpURLConnection.HTTP_OK) {
                            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                                String header = connection.getHeaderField("Location");
                                if (TextUtils.isEmpty(header)) {
                                    item.notifyIntResult(mainExecutor, item.url, 25);
                                } else {
                                    if (header.contains("i.imgur.com/removed.mp4")) {
                                        header = "https://i.imgur.com/removed.png";
                                    }

                                    item.notifyStringPairDone(mainExecutor, item.url, header);
                                }


                                return false;
                            }
                            item.notifyIntResult(mainExecutor, item.url, 1);
                            return false;
                        }

                        int length = 0;
                        try {
                            String len = connection.getHeaderField("Content-Length");
                            if (len != null) {
                                length = Integer.parseInt(len);
                            }
                        } catch (NumberFormatException nfe) {
                            CrashLogger.logException(nfe);
                            AppLog.logException(nfe);
                        }

                        String mime = connection.getHeaderField("Content-Type");

                        boolean mimeAllowed = MimeTypes.matchesAnyType(allowedMimes, mime);
                        // Preview URLs on the giphy, sli.mg and imgur sites are saved whatever their content type
                        boolean overrideMime = isPreviewUrl(urlToDownload);

                        // The content type matches one of the allowed types
                        boolean typeWorks = overrideMime || item.skipMemoryCache || mimeAllowed;

                        // The content type was not allowed
                        if (!typeWorks) {
                            AppLog.logInfoTagged("ImageManager", "Invalid mime: " + mime + "\t" + urlToDownload);
                            item.notifyStringResult(mainExecutor, item.url, mime);

                            return false;
                        } else {
                            if (overrideMime) {
                                AppLog.logInfoTagged("ImageManager", "The content-type was overridden for a preview: " + urlToDownload);
                            }
                        }

                        // The file is too large to download
                        if (length >= 50 * 1024 * 1024 && Settings2.getInstance().limitLargeDownloads) {
                            item.notifyIntResult(mainExecutor, item.url, 11);

                            return false;
                        }

                        // File size (as float)
                        final float fileSize = length;
                        double mb = fileSize / (1024f * 1024f);

                        // Notify the image request of the file size
                        item.notifyIntStringResult(mainExecutor, item.url, 0, "File size: " + String.format("%.2f", mb) + "MB");
                        item.notifyError(mainExecutor, String.format("%.2fMB", mb));
                        item.notifyStarted(mainExecutor);

                        // I/O to a temp file, stream write it, rename
                        int lengthToWrite = 0;
                        long startTime = System.currentTimeMillis();

                        // Read the stream from the net
                        BufferedSink output = item.hasListeners() ? Okio.buffer(Okio.sink(tempName)) : null;
                        // Both streams are opened only when listeners exist; the else branch opens
                        // its own.
                        Source input = item.hasListeners() ? Okio.source(connection.getInputStream()) : null;

                        long count;
                        int lastProgress = 0;
                        int progressAmount = 0;

                        if (item.hasListeners()) {
                            while ((count = input.read(output.buffer(), 2048L)) != -1) {
                                // Cancellation is checked after every chunk, and the thrown
                                // IOException ends the download through the handler below with
                                // result 28.
                                if (item.isCancelled()) {
                                    throw new IOException();
                                }

                                lengthToWrite += count;
                                output.emitCompleteSegments();

                                // Update any views with the length (needs to be more than 0)
                                if (length > 0) {
                                    progressAmount = (int) (lengthToWrite / fileSize * 100);

                                    if (lastProgress != progressAmount) {
                                        item.notifyIntStringResult(mainExecutor, item.url, progressAmount, null);
                                    }

                                    // Set the old progress to what we were
                                    lastProgress = progressAmount;
                                }
                            }
                            output.flush();
                            output.close();
                            input.close();
                        }

                        // Nobody listens for progress, write the whole body at once
                        else {
                            lengthToWrite = length;

                            BufferedSink outputFile = Okio.buffer(Okio.sink(tempName));
                            outputFile.writeAll(Okio.source(connection.getInputStream()));
                            outputFile.close();
                        }

                        // Check if the file wasn't downloaded properly
                        {
                            item.fileSize = System.currentTimeMillis() - startTime;
                            AppLog.logInfoTagged("ImageManager", "Downloaded: " + urlToDownload);
                            item.notifyIntStringResult(mainExecutor, item.url, 100, "Image cached");

                            // The length wasn't set or the whole file was written
                            if (length <= 0 || lengthToWrite == length) {
                            } // There was an error caching the file, try again
                            else {
                                AppLog.logInfoTagged("ImageManager", "Image failed to download.");
                                AppLog.logInfoTagged("ImageManager", "Retries: " + item.retries);
                                item.retries++;

                                // Same retry rule as the OkHttp branch, but without the
                                // cancellation check.
                                if (item.retries < 3 && item.hasListeners()) {
                                    return downloadImage(item, url);
                                } else if (length > 0 && lengthToWrite != length) {
                                    // The file was not fully cached
                                    item.notifyIntResult(mainExecutor, item.url, 21);

                                } else {
                                    // Some other download error
                                    item.notifyIntResult(mainExecutor, item.url, 1);
                                }

                                return false;
                            }
                        }

                        // Move the temp file to its cached name
                        try {
                            FileUtils.moveFile(tempName, finalName);
                        } catch (IOException e) {
                            AppLog.logException(e);

                            AppLog.logInfoTagged("ImageQueue", "Image failed to move: " + item.url);
                        }

                        // Copy the cached file to the signature path if necessary
                        if (!StringUtils2.isEmptyText(item.signature)) {
                            try {
                                FileUtils.copyFile(finalName, new File(item.signature));
                            } catch (IOException e) {
                                AppLog.logException(e);
                            }
                        }

                        // Done
                        item.notifyLongResult(mainExecutor, item.url);
                    } catch (UnknownHostException e) {
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 27);
                        return false;
                    } catch (SocketTimeoutException e) {
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 26);
                        return false;
                    } catch (SSLHandshakeException e) {
                        CrashLogger.logException(e);
                        CrashLogger.logEvent(Log.ERROR, "OkHttp3", "OkHttp3 clients reset from ImageManager");
                        HttpClients.resetClients();
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 24);
                        return false;
                    } catch (IOException e) {
                        CrashLogger.logException(e);
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 28);
                        return false;
                    } catch (IllegalArgumentException e) {
                        CrashLogger.logException(e);
                        AppLog.logException(e);
                        item.notifyIntResult(mainExecutor, item.url, 29);
                        return false;
                    } finally {
                        // Always make sure any streams are closed
                        if (connection != null) {
                            try {
                                // getInputStream can throw for error statuses, so it is guarded;
                                // disconnect then releases the connection.
                                IOUtils.closeQuietly(connection.getInputStream());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            connection.disconnect();
                        }

                        // Always make sure the temp file is deleted
                        if (tempName != null && tempName.exists()) {
                            tempName.delete();
                        }
                    }
                }

                // Download was successful
                return true;
            }

        }
    }

    @SuppressLint("NewApi")
    private Bitmap decodeBitmap(String fileName, ImageRequest item, int reqWidth, int reqHeight) {
        item.notifyIntStringResult(mainExecutor, item.url, 100, "Starting bitmap decode");
        // Serialized on tempStorage, because every decode passes that one buffer as inTempStorage.
        synchronized (tempStorage) {
            try {
                // Content and resource URIs are opened twice through the ContentResolver: once in
                // getUriOptions for bounds and once here for the pixels.
                if (fileName.startsWith("content://") || fileName.startsWith("android.resource://")) {
                    // Load the used and requested sizes of the file
                    Uri data = Uri.parse(fileName);

                    if (item != null) {
                        // Used for debugging OOM
                        CrashLogger.logEvent(Log.ERROR, "decode-stream-source", item.tag);
                        CrashLogger.logEvent(Log.ERROR, "decode-stream-url", item.url);
                    }

                    CrashLogger.logEvent(Log.ERROR, "decode-stream-manager_instance", managerName);

                    BitmapFactory.Options options = getUriOptions(item, data, reqWidth, reqHeight);
                    InputStream input = context.getContentResolver().openInputStream(data);
                    // Preloaded bitmaps are not offered as inBitmap on this path.
                    Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                    input.close();

                    return bitmap;
                } else {
                    File file = new File(fileName);
                    // A missing or zero-length file is reported as result 8 and decodes to null.
                    if (!file.exists() || file.exists() && file.length() == 0) {
                        item.notifyIntResult(mainExecutor, item.url, 8);
                        return null;
                    }

                    // Load the used and requested sizes of the file
                    if (item != null) {
                        // Used for debugging OOM
                        CrashLogger.logEvent(Log.ERROR, "decode-file-source", item.tag);
                        CrashLogger.logEvent(Log.ERROR, "decode-file-url", item.url);
                    }

                    CrashLogger.logEvent(Log.ERROR, "decode-file-manager_instance", managerName);

                    BitmapFactory.Options options = getFileOptions(item, file, reqWidth, reqHeight);

                    // Check bitmaps if preload is on
                    if (preloadBitmaps) {
                        // A candidate must be unused and large enough according to canReuseBitmap.
                        // The first one that fits is removed from the cache, so no getBitmap can
                        // return it while it is overwritten.
                        synchronized (bitmapCache) {
                        Map<String, RefCountedBitmap> map = bitmapCache.snapshot();
                        AppLog.logWarnTagged("used-status", "\tCache size: " + bitmapCache.snapshot().size());
                        // Iterates a snapshot copy, so removing a key from the live cache inside
                        // the loop is allowed.
                        for (String key : map.keySet()) {
                            RefCountedBitmap c = bitmapCache.get(key);

                            if (c.isUnused()) {
                                if (c.getBitmap() != null && canReuseBitmap(c.getBitmap(), options)) {
                                    bitmapCache.remove(key);
                                    options.inBitmap = c.getBitmap();
                                    AppLog.logWarnTagged("used-status", "\tReused bitmap: " + bitmapCache.snapshot().size());
                                    break;
                                } else {
                                    AppLog.logWarnTagged("used-status", "\tSkipping bitmap!!! was smaller!!!");
                                }
                            }
                        }
                        }

                        // With no fitting candidate, decodeFile allocates a new bitmap.
                        if (options.inBitmap == null) {
                            AppLog.logWarnTagged("used-status", "\tNo bitmaps free to reuse!!!");
                        }
                    }

                    // When BitmapFactory accepts inBitmap it decodes into that bitmap and returns
                    // it, and the task then caches it under its own URL.
                    return BitmapFactory.decodeFile(file.getPath(), options);
                }
            } catch (Exception e) {
                // Exceptions, such as an inBitmap that BitmapFactory rejects or a resolver
                // failure, are reported as result 7 and give null.
                item.notifyIntResult(mainExecutor, item.url, 7);
                return null;
            }
        }
    }

    /**
     * Decides whether bitmap can receive the decode that options describes. options must already
     * hold the bounds and inSampleSize from applySampleSize.
     */
    static boolean canReuseBitmap(Bitmap bitmap, BitmapFactory.Options options) {
        boolean reusable = false;

        // From Android 4.4 (KitKat) forward we can re-use if the byte size of the new bitmap is smaller than the reusable bitmap candidate allocation byte count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Counts 4 bytes per pixel. Example: a 4000×3000 image with inSampleSize 4 needs 1000
            // × 750 × 4 = 3,000,000 bytes, which fits a preloaded 1080×1920 RGB_565 bitmap of
            // 4,147,200 bytes.
            reusable = options.outWidth / options.inSampleSize * (options.outHeight / options.inSampleSize) * 4 <= bitmap.getAllocationByteCount();
        } else {
            // On earlier versions, the dimensions must match exactly and the inSampleSize must be 1
            reusable = bitmap.getWidth() == options.outWidth && bitmap.getHeight() == options.outHeight && options.inSampleSize == 1;

        }

        return reusable;
    }

    /**
     * Reads only the image bounds, not the pixels, and pairs them with the cache path for the URL.
     * file is null for content and resource URIs, which are opened through the ContentResolver.
     */
    private FileRecord createImageInfo(final String fileName, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (file != null) {
            BitmapFactory.decodeFile(file.getPath(), options);
        } else {
            InputStream input = null;
            try {
                input = context.getContentResolver().openInputStream(Uri.parse(fileName));
                BitmapFactory.decodeStream(input, null, options);
            } catch (IOException e) {
                AppLog.logException(e);
            } finally {
                IOUtils.closeQuietly(input);
            }
        }

        String cachedPath = getCachedPath(context, fileName);
        return new FileRecord(cachedPath, options.outWidth, options.outHeight);
    }

    // Get the options of the file, used for determining image size
    private BitmapFactory.Options getFileOptions(final ImageRequest item, File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(file.getPath(), options);

        return applySampleSize(item, options, reqWidth, reqHeight);
    }

    // Get the options of the content URI, used for determining image size
    private BitmapFactory.Options getUriOptions(final ImageRequest item, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // The stream is closed right after the bounds pass; decodeBitmap opens a new one for the
        // full decode.
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        return applySampleSize(item, options, reqWidth, reqHeight);
    }

    /**
     * Turns bounds-only options into options for a full decode: config, shared buffer, mutability
     * and sample size. outWidth and outHeight stay set, and canReuseBitmap reads them afterwards.
     */
    private BitmapFactory.Options applySampleSize(final ImageRequest item, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Decode the full bitmap this time
        options.inJustDecodeBounds = false;

        // Use the configured bitmap config
        options.inPreferredConfig = bitmapConfig;

        // Reuse the shared 16K buffer for decoding
        options.inTempStorage = tempStorage;

        int sampleSize = 1;

        // Required for reuseable bitmap
        options.inMutable = true;

        // Bitmap size to load
        if (reqHeight != -1 && reqHeight != -1) {
            // Raw bitmap height/width
            int height = options.outHeight;
            int width = options.outWidth;

            // Reports the image's full pixel size before any sampling.
            item.notifyIntStringResult(mainExecutor, item.url, 100, "Cached Bitmap size: " + width + "\u00d7" + height);

            if (height > reqHeight || width > reqWidth) {
                // Grow the sample size while halving the dimensions until they fit the requested height
                while (height > reqHeight || width > reqHeight) {
                    // Each pass doubles the sample size and halves both sides. Example: 4000×3000
                    // requested at 1080×1920: 4000 exceeds 1920, so 2 gives 2000×1500, still over,
                    // so 4 gives 1000×750 and the loop stops; the 2048 loop then has nothing to
                    // do.
                    sampleSize *= 2;
                    height /= 2;
                    width /= 2;
                }

                // Keep growing it until both dimensions are at most 2048
                while (width > 2048 || height > 2048) {
                    // Within this branch, the sampled size ends at no more than 2048 on either
                    // side, whatever size was requested.
                    sampleSize *= 2;
                    height /= 2;
                    width /= 2;
                }
            }

            // The sample size is a power of two in every case.
            options.inSampleSize = sampleSize;
        }

        return options;
    }

    /**
     * Paths starting with /storage are returned unchanged; any other URL maps to its MD5 name plus
     * _temp in the image cache directory, next to the cached file.
     */
    public static String getTempPath(Context context, String url) {
        if (url.startsWith("/storage")) {
            return url;
        } else {
            return getImageCacheDir(context) + "/" + md5(url) + "_temp";
        }
    }

    /**
     * Paths starting with /storage are returned unchanged; any other URL maps to its MD5 name in
     * the image cache directory, so equal URLs share one file.
     */
    public static String getCachedPath(Context context, String url) {
        if (url.startsWith("/storage")) {
            return url;
        } else {
            return getImageCacheDir(context) + "/" + md5(url);
        }
    }

    /**
     * @param s URL that needs to hashed to calculate the cache file name
     * @return a MD5 hashed string
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() encodes with the default charset, which is UTF-8 on Android.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // The 16 digest bytes become 32 lowercase hex characters.
            return toHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the name falls back to the decimal String hashCode, which may
            // carry a minus sign.
            int hashCode = s.hashCode();
            return String.valueOf(hashCode);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255. Example: byte -1 gives ff, and
            // byte 10 gives a, which is padded to 0a.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                // could use a for loop, but we're only dealing with a single byte
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Prefers the external cache directory when it exists and is writable, otherwise the internal
     * one, and returns its images subfolder, creating that one level with mkdir. A null context
     * gives null.
     */
    public static File getImageCacheDir(Context context) {
        if (context != null) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null || !cacheDir.exists() || !cacheDir.canWrite()) {
                cacheDir = new File(context.getCacheDir(), "images");
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
            } else {
                cacheDir = new File(cacheDir, "images");
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
            }

            return cacheDir;
        }

        return null;
    }

    /**
     * Reports which root getImageCacheDir would pick, using the same test.
     */
    public static String getCacheLocation(Context context) {
        if (context != null) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null || !cacheDir.exists() || !cacheDir.canWrite()) {
                return "internal cache";
            } else {
                return "external cache";
            }
        }
        return null;
    }

    /**
     * Directory names that reportStrayDirectories treats as expected, compared ignoring case.
     */
    static String[] cacheFolders = new String[]{
            "images",
            "okHttpCache",
            "volley",
    };

    // Delete files older than a set number of days
    public static void purgeOldFiles(Context context, int days) {
        Date now = new Date();
        long today = now.getTime();

        // An age of 0 clears every file in redditVideoCache whose timestamp is not in the future.
        // The other folders keep files younger than days. External folders are found through the
        // application context, the internal images folder through context.
        deleteOlderThan(new File(RedditApplication.getAppContext().getExternalCacheDir(), "redditVideoCache"), 0, "redditVideoCache");
        deleteOlderThan(new File(RedditApplication.getAppContext().getExternalCacheDir(), "okHttpCache"), days, "okHttpCache");
        deleteOlderThan(new File(RedditApplication.getAppContext().getExternalCacheDir(), "images"), days, "images");
        deleteOlderThan(new File(context.getCacheDir(), "images"), days, "images");

        reportStrayDirectories(context.getExternalCacheDir());
        reportStrayDirectories(context.getCacheDir());
    }

    /**
     * Deletes plain files whose whole-day age is at least days. Directories are logged, not
     * removed, and folderQuality only labels the log lines. A directory that is missing or not
     * writable is skipped.
     */
    private static void deleteOlderThan(File directory, int days, String folderQuality) {
        Date now = new Date();
        long today = now.getTime();

        // Directly iterate all files in the dir
        if (directory != null && directory.exists() && directory.canWrite()) {
            String[] filesInDir = directory.list();
            if (filesInDir != null) {
                for (int i = filesInDir.length - 1; i >= 0; i--) {
                    try {
                        File f = new File(directory, filesInDir[i]);

                        long modTime = f.lastModified();
                        Date fileDate = new Date(modTime);

                        long diff = today - fileDate.getTime();

                        // Integer division truncates. Example: a file modified 47 hours ago gives
                        // 169,200,000 ms / 86,400,000 = 1 day, so days 2 keeps it and days 1
                        // deletes it.
                        int difference = (int) (diff / (1000 * 60 * 60 * 24));

                        if (difference >= days) {
                            if (!f.isDirectory()) {
                                AppLog.logInfoTagged("ImageCache", "Deleting " + folderQuality + ": " + f.getAbsolutePath());
                                f.delete();
                            } else {
                                CrashLogger.logEvent(Log.ERROR, "ImageCache", "Directory encountered: " + f.getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one file is logged and the loop moves on to the next.
                        CrashLogger.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Logs subdirectories whose names are not in cacheFolders. It deletes nothing and ignores
     * plain files.
     */
    private static void reportStrayDirectories(File directory) {
        Date now = new Date();
        long today = now.getTime();

        // Directly iterate all files in the dir
        if (directory != null && directory.exists()) {
            String[] filesInDir = directory.list();
            if (filesInDir != null) {
                for (int i = filesInDir.length - 1; i >= 0; i--) {
                    try {
                        File f = new File(directory, filesInDir[i]);

                        if (f.isDirectory()) {
                            // Check if the directory is in the list of known folders
                            boolean known = false;
                            for (int j = 0; j < cacheFolders.length; j++) {
                                // The loop keeps running after a match; known only records whether
                                // any name matched.
                                if (cacheFolders[j].equalsIgnoreCase(f.getName())) {
                                    known = true;
                                }
                            }

                            if (!known) {
                                AppLog.logInfoTagged("ImageCache", "Directory: " + f.getAbsolutePath());
                                CrashLogger.logEvent(Log.ERROR, "ImageCache", "Directory encountered: " + f.getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }
        }
    }
}
