/*
 * Returns 2 when both messages are non-null and equal, 1 for any other non-null destination, and 0
 * when the destination is null.
 */
package app.util;

import flair.model.Message;

public final class ItemMatcher {

    public static int compareItems(Message originMessage, Message destinationMessage) {
        if (originMessage != null && destinationMessage != null && originMessage.equals(destinationMessage)) {
            return 2;
        } else if (destinationMessage != null) {
            return 1;
        }

        return 0;
    }
}
