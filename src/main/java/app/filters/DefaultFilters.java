/*
 * Supplies the three preset filters and a matching HTML-rendered label for each, in the same
 * order, so label i describes filter i.
 */
package app.filters;

import android.text.Html;

import app.presets.ElectionPreset;
import app.presets.StarWarsPreset;
import app.presets.ThanksgivingPreset;

public class DefaultFilters {

    public static FilterEntry[] getDefaultFilters() {
        return new FilterEntry[]{
                ElectionPreset.create(),
                ThanksgivingPreset.create(),
                StarWarsPreset.create()
        };
    }

    /**
     * Builds fresh preset instances and turns the HTML from each toString into styled text for
     * display.
     */
    public static CharSequence[] getDefaultFilterLabels() {
        return new CharSequence[]{
                Html.fromHtml(ElectionPreset.create().toString()),
                Html.fromHtml(ThanksgivingPreset.create().toString()),
                Html.fromHtml(StarWarsPreset.create().toString())
        };
    }
}
