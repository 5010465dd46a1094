/*
 * Keeps the light theme list in KeyValueStore under "light_themes", with the same read, save and
 * remove flow as the dark list. Reads fall back to a fixed built-in list. Each save or remove
 * writes the full list back, which then replaces the built-ins on later reads.
 */
package app.theme;

import android.content.Context;

import app.state.Theme;

import app.ui.ToastUtils;

import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Collections;

public class LightThemes {
    public static ArrayList<Theme> getThemes() {
        ArrayList<Theme> themes = new ArrayList<>();
        if (KeyValueStore.contains("light_themes")) {
            try {
                Theme[] dbThemes = (Theme[]) KeyValueStore.get("light_themes");
                // A null or empty stored array counts as nothing stored, so the defaults below are
                // used.
                if (dbThemes != null && dbThemes.length > 0) {
                    Collections.addAll(themes, dbThemes);
                    return themes;
                }
            } catch (ClassCastException e) {
                KeyValueStore.remove("light_themes");
            }
        }
        // Defaults used while no list is stored; only the first theme passes true as its last
        // argument.
        themes.add(new Theme("Default (auto)", 0xff4484f6, 0xfff6b643, 0, 0xff4484f6, 1, 0xff000000, 0xff8d8d8d, 0xffe4e4e4, 0xffffffff, true));
        themes.add(new Theme("Bright white", 0xffffffff, 0xffff7500, 2, 0xff4285f4, 2, 0xff000000, 0xff8d8d8d, 0xffe4e4e4, 0xffffffff, false));
        themes.add(new Theme("Reddit desktop", 0xffcee3f8, 0xffff4500, 2, 0xff336699, 2, 0xff212121, 0xff8d8d8d, 0xffeff7ff, 0xffffffff, false));
        themes.add(new Theme("Peachy", 0xffb95289, 0xfffbb2b3, 2, 0xff59c99d, 2, 0xff697c8f, 0xff8d8d8d, 0xffe4e4e4, 0xffffffff, false));
        themes.add(new Theme("Mint", 0xff59ddad, 0xff00c699, 2, 0xff59ddad, 2, 0xff697c8f, 0xff8d8d8d, 0xffe4e4e4, 0xffffffff, false));
        themes.add(new Theme("Editor bright", 0xfffef8ea, 0xff9493a3, 2, 0xffc87f92, 2, 0xff53a58e, 0xff9f757f, 0xfff2ecde, 0xfffef8ea, false));
        themes.add(new Theme("Guest theme", 0xffffffff, 0xffe91e63, 2, 0xff4285f4, 2, 0xff000000, 0xff8d8d8d, 0xffe4e4e4, 0xffffffff, false));
        themes.add(new Theme("Savage Gray", 0xff4b5866, 0xffff5722, 2, 0xff4b5866, 2, 0xff000000, 0xff8d8d8d, 0xffe4e4e4, 0xffffffff, false));
        themes.add(new Theme("Soda", 0xfff3a6d4, 0xffa5f3c5, 2, 0xff03cff4, 2, 0xff697c8f, 0xff8d8d8d, 0xffe4e4e4, 0xffffffff, false));
        themes.add(new Theme("Blue", 0xff2c4b87, 0xff697c8f, 2, 0xff98755b, 2, 0xff000000, 0xff8d8d8d, 0xffe4e4e4, 0xffffffff, false));
        return themes;
    }

    public static void saveTheme(Context context, Theme t) {
        if (t == null) {
            return;
        }
        ArrayList<Theme> themes = getThemes();
        // Matching relies on Theme.equals; a match only shows a toast and writes nothing.
        if (themes.contains(t)) {
            ToastUtils.showToast(context, "A theme with this name already exists!");
        } else {
            themes.add(t);
            ToastUtils.showToast(context, "Theme saved");
            // Copied into a Theme[] because getThemes casts the stored value back to exactly that
            // array type.
            Theme[] dbList = new Theme[themes.size()];
            themes.toArray(dbList);
            if (dbList.length > 0)
                KeyValueStore.put("light_themes", dbList);
            else
                KeyValueStore.remove("light_themes");
        }
    }

    public static boolean removeTheme(Context context, Theme t) {
        // The default is matched by name alone and is never removed here; false tells the caller.
        if (t.name.equals("Default (auto)")) {
            ToastUtils.showToast(context, "Cannot remove the default theme");
            return false;
        }

        ArrayList<Theme> themes = getThemes();
        // ArrayList.remove drops only the first equal theme; if none matches, the list is stored
        // unchanged.
        themes.remove(t);
        if (themes.size() > 0) {
            Theme[] dbList = new Theme[themes.size()];
            themes.toArray(dbList);
            KeyValueStore.put("light_themes", dbList);
        } else {
            // Deleting the key rather than storing an empty array makes getThemes fall back to the
            // defaults.
            KeyValueStore.remove("light_themes");
        }
        return true;
    }
}
