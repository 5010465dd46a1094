/*
 * Holds a draft's text with an id taken from the clock in milliseconds at creation; two drafts are
 * equal exactly when their ids match, whatever their bodies.
 */
package com.jalvavik.reddit_sync.sections.drafts.model;

import org.apache.commons.lang3.ObjectUtils;

public class Draft {
    public long id;
    public String body;

    public Draft(String body) {
        this.id = System.currentTimeMillis();
        this.body = body;
    }

    @Override
    public String toString() {
        return id + " : " + body;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Draft) {
            return ObjectUtils.equals(id, ((Draft) obj).id);
        }
        return super.equals(obj);
    }
}
