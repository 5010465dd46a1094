/*
 * Wraps one Thing value in a public mutable field named post.
 */
package app.events;

import model2.Thing;

public class PostHolder {

    public Thing post;

    public PostHolder(Thing post) {
        this.post = post;
    }
}
