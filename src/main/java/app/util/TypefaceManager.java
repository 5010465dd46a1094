/*
 * Hands out typefaces by integer code, loading each from the app's assets on first use and caching
 * it behind a weak reference per code. getTypeface checks the cached reference; if it is cleared
 * or was never set, it loads through createTypefaceReference, loadTypeface and getFontFileName.
 * Code 10 instead wraps the system sans-serif face. Every method is static synchronized on the
 * class, so lookups and loads from any thread run one at a time.
 */
package app.util;

import android.graphics.Typeface;

import com.jalvavik.reddit_sync.RedditApplication;

import app.common.AppLog;

import java.lang.ref.WeakReference;

public final class TypefaceManager {
    /**
     * One weak reference per supported code. The garbage collector may clear a cached typeface
     * once nothing else holds it, and the next request then loads the asset again.
     */
    protected static WeakReference<Typeface> regularRef, lightRef, mediumRef, boldRef, slabRef, slabLightRef, condensedRegularRef, condensedBoldRef, italicRef,
            sansSerifRef, googleSansRegularRef, googleSansMediumRef, googleSansBoldRef, googleSansItalicRef;
    private static String TAG = "TypefaceManager";

    /**
     * Valid codes are 1 to 14, with 9 as the regular face; any other code, such as 0 or 15, throws
     * once a context exists. Returns null when no application context is available or the asset
     * fails to load. For example, getTypeface(3) returns the live bold face if boldRef still holds
     * one; otherwise it loads the bold asset file and caches it.
     */
    public static synchronized Typeface getTypeface(int type) {
        Typeface typeface;
        if (RedditApplication.getAppContext() == null) {
            return null;
        }
        if (type == 9) {
            if (isReferenceAlive(regularRef)) {
                return regularRef.get();
            }
            regularRef = createTypefaceReference(type);
            typeface = regularRef.get();
        } else if (type == 1) {
            if (isReferenceAlive(lightRef)) {
                return lightRef.get();
            }
            lightRef = createTypefaceReference(type);
            typeface = lightRef.get();
        } else if (type == 2) {
            if (isReferenceAlive(mediumRef)) {
                return mediumRef.get();
            }
            mediumRef = createTypefaceReference(type);
            typeface = mediumRef.get();
        } else if (type == 3) {
            if (isReferenceAlive(boldRef)) {
                return boldRef.get();
            }
            boldRef = createTypefaceReference(type);
            typeface = boldRef.get();
        } else if (type == 4) {
            if (isReferenceAlive(slabRef)) {
                return slabRef.get();
            }
            slabRef = createTypefaceReference(type);
            typeface = slabRef.get();
        } else if (type == 5) {
            if (isReferenceAlive(slabLightRef)) {
                return slabLightRef.get();
            }
            slabLightRef = createTypefaceReference(type);
            typeface = slabLightRef.get();
        } else if (type == 6) {
            if (isReferenceAlive(condensedRegularRef)) {
                return condensedRegularRef.get();
            }
            condensedRegularRef = createTypefaceReference(type);
            typeface = condensedRegularRef.get();
        } else if (type == 7) {
            if (isReferenceAlive(condensedBoldRef)) {
                return condensedBoldRef.get();
            }
            condensedBoldRef = createTypefaceReference(type);
            typeface = condensedBoldRef.get();
        } else if (type == 8) {
            if (isReferenceAlive(italicRef)) {
                return italicRef.get();
            }
            italicRef = createTypefaceReference(type);
            typeface = italicRef.get();
        } else if (type == 10) {
            if (isReferenceAlive(sansSerifRef)) {
                return sansSerifRef.get();
            }
            // Code 10 needs no asset file, which is why getFontFileName has no entry for it. It is
            // still cached like the others.
            sansSerifRef = new WeakReference<>(Typeface.SANS_SERIF);
            typeface = sansSerifRef.get();
        } else if (type == 11) {
            if (isReferenceAlive(googleSansRegularRef)) {
                return googleSansRegularRef.get();
            }
            googleSansRegularRef = createTypefaceReference(type);
            typeface = googleSansRegularRef.get();
        } else if (type == 12) {
            if (isReferenceAlive(googleSansMediumRef)) {
                return googleSansMediumRef.get();
            }
            googleSansMediumRef = createTypefaceReference(type);
            typeface = googleSansMediumRef.get();
        } else if (type == 13) {
            if (isReferenceAlive(googleSansBoldRef)) {
                return googleSansBoldRef.get();
            }
            googleSansBoldRef = createTypefaceReference(type);
            typeface = googleSansBoldRef.get();
        } else if (type != 14) {
            throw new RuntimeException("Typeface not supported: " + type);
        } else if (isReferenceAlive(googleSansItalicRef)) {
            return googleSansItalicRef.get();
        } else {
            googleSansItalicRef = createTypefaceReference(type);
            typeface = googleSansItalicRef.get();
        }
        return typeface;
    }

    /**
     * A reference never created and one whose typeface was collected or failed to load both count
     * as dead, so a failed load is retried on the next request.
     */
    protected static synchronized boolean isReferenceAlive(WeakReference<Typeface> weakReference) {
        return weakReference != null && weakReference.get() != null;
    }

    /**
     * Maps each asset-backed code to its file name at the root of the assets. Code 10 and
     * out-of-range values throw here.
     */
    protected static synchronized String getFontFileName(int type) {
        if (type == 9) {
            return "Roboto-Regular.ttf";
        }
        if (type == 1) {
            return "Roboto-Light.ttf";
        }
        if (type == 2) {
            return "Roboto-Medium.ttf";
        }
        if (type == 3) {
            return "Roboto-Bold.ttf";
        }
        if (type == 4) {
            return "Roboto-Slab.ttf";
        }
        if (type == 5) {
            return "RobotoSlab-Light.ttf";
        }
        if (type == 6) {
            return "RobotoCondensed-Regular.ttf";
        }
        if (type == 7) {
            return "RobotoCondensed-Bold.ttf";
        }
        if (type == 8) {
            return "Roboto-Italic.ttf";
        }
        if (type == 11) {
            return "GoogleSans-Regular.ttf";
        }
        if (type == 12) {
            return "GoogleSans-Medium.ttf";
        }
        if (type == 13) {
            return "GoogleSans-Bold.ttf";
        }
        if (type == 14) {
            return "GoogleSans-Italic.ttf";
        }
        throw new RuntimeException("Typeface not supported: " + type);
    }

    /**
     * Any exception while reading the asset, such as a missing file, is logged to both logs and
     * becomes null instead of propagating. An unknown code still throws, because getFontFileName
     * runs before the try.
     */
    protected static synchronized Typeface loadTypeface(int type) {
        Typeface typeface;
        String fontFileName = getFontFileName(type);
        try {
            AppLog.logInfoTagged(TAG, "Loading typeface: " + fontFileName);
            typeface = Typeface.createFromAsset(RedditApplication.getAppContext().getAssets(), fontFileName);
        } catch (Exception e) {
            AppLog.logException(e);
            CrashLogger.logException(e);
            typeface = null;
        }
        return typeface;
    }

    /**
     * From here on the loaded face is held only weakly. A null from a failed load is wrapped as
     * well.
     */
    protected static synchronized WeakReference<Typeface> createTypefaceReference(int type) {
        return new WeakReference<>(loadTypeface(type));
    }

    /**
     * The inner block takes the same class monitor that the synchronized method already holds.
     * Java monitors are reentrant, so this does not block.
     */
    public static synchronized Typeface getRegular() {
        Typeface typeface;
        synchronized (TypefaceManager.class) {
            typeface = getTypeface(9);
        }
        return typeface;
    }

    public static synchronized Typeface getBold() {
        Typeface typeface;
        synchronized (TypefaceManager.class) {
            typeface = getTypeface(3);
        }
        return typeface;
    }

    public static synchronized Typeface getMedium() {
        Typeface typeface;
        synchronized (TypefaceManager.class) {
            typeface = getTypeface(2);
        }
        return typeface;
    }

    public static synchronized Typeface getItalic() {
        Typeface typeface;
        synchronized (TypefaceManager.class) {
            typeface = getTypeface(8);
        }
        return typeface;
    }
}
