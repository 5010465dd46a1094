/*
 * Wraps one FlairDetails value in a public mutable field.
 */
package app.events;

import flair.model.FlairDetails;

public class ListingHolder {

    public FlairDetails listing;

    public ListingHolder(FlairDetails listing) {
        this.listing = listing;
    }
}
