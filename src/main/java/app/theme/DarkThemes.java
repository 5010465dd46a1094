/*
 * Keeps the dark theme list as a Theme array under the key "dark_themes" in KeyValueStore.
 * getThemes returns that stored array as a list, or a fixed built-in list when nothing usable is
 * stored. saveTheme and removeTheme each start from getThemes, change the list in memory and write
 * the whole array back, so the first write stores the built-ins along with the change.
 */
package app.theme;

import android.content.Context;

import app.state.Theme;

import app.ui.ToastUtils;

import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Collections;

public class DarkThemes {
    public static ArrayList<Theme> getThemes() {
        ArrayList<Theme> themes = new ArrayList<>();
        if (KeyValueStore.contains("dark_themes")) {
            try {
                Theme[] dbThemes = (Theme[]) KeyValueStore.get("dark_themes");
                if (dbThemes != null && dbThemes.length > 0) {
                    Collections.addAll(themes, dbThemes);
                    return themes;
                }
            } catch (ClassCastException e) {
                KeyValueStore.remove("dark_themes");
            }
        }
        // Built-in themes, rebuilt as a fresh list on each call; only the first passes true last.
        themes.add(new Theme("Default (auto)", 0xff222222, 0xff444444, 0, 0xff5b8fb4, 2, 0xffffffff, 0xff8d8d8d, 0xff1c1e20, 0xff292929, true));
        themes.add(new Theme("AMOLED", 0xff000000, 0xff444444, 2, 0xff5b8fb4, 2, 0xffffffff, 0xff8d8d8d, 0xff000000, 0xff000000, false));
        themes.add(new Theme("Dark Material", 0xff263238, 0xff01b7a6, 2, 0xff01b7a6, 2, 0xffffffff, 0xff8d8d8d, 0xff1a2327, 0xff263238, false));
        themes.add(new Theme("Blues", 0xff5576ff, 0xffff0d51, 2, 0xff00e7e0, 2, 0xffffffff, 0xffbac8f0, 0xff222222, 0xff263238, false));
        themes.add(new Theme("Owl", 0xfff44336, 0xff35e7f4, 2, 0xfff44336, 2, 0xffffffff, 0xff8d8d8d, 0xff1a2632, 0xff16202b, false));
        themes.add(new Theme("Flamingo", 0xff123241, 0xffe91e63, 2, 0xffe91e63, 2, 0xffffffff, 0xff00bcd4, 0xff222222, 0xff123241, false));
        themes.add(new Theme("Watercolor", 0xff2b5266, 0xff60b9e5, 2, 0xff60b9e5, 2, 0xffffffff, 0xff9e9e9e, 0xff001b29, 0xff001b29, false));
        themes.add(new Theme("Editor dark", 0xff822518, 0xff822518, 2, 0xff822518, 2, 0xffc7af68, 0xff89674d, 0xff110d07, 0xff221a0f, false));
        return themes;
    }

    public static void saveTheme(Context context, Theme t) {
        if (t == null) {
            return;
        }
        ArrayList<Theme> themes = getThemes();
        // The duplicate test uses Theme.equals; on a match nothing is written, only a toast shown.
        if (themes.contains(t)) {
            ToastUtils.showToast(context, "A theme with this name already exists!");
        } else {
            themes.add(t);
            ToastUtils.showToast(context, "Theme saved");
            Theme[] dbList = new Theme[themes.size()];
            themes.toArray(dbList);
            if (dbList.length > 0)
                KeyValueStore.put("dark_themes", dbList);
            else
                KeyValueStore.remove("dark_themes");
        }
    }

    public static boolean removeTheme(Context context, Theme t) {
        // A theme with this exact name is refused before storage is read, returning false.
        if (t.name.equals("Default (auto)")) {
            ToastUtils.showToast(context, "Cannot remove the default theme");
            return false;
        }

        ArrayList<Theme> themes = getThemes();
        // A theme not in the list leaves it unchanged, yet the list is still written and true
        // returned.
        themes.remove(t);
        if (themes.size() > 0) {
            Theme[] dbList = new Theme[themes.size()];
            themes.toArray(dbList);
            KeyValueStore.put("dark_themes", dbList);
        } else {
            // With no themes left the key is dropped, so the next getThemes returns the built-ins
            // again.
            KeyValueStore.remove("dark_themes");
        }
        return true;
    }
}
