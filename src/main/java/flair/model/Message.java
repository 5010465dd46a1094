package flair.model;

import java.io.Serializable;

/**
 * One inbox item (private message, comment reply or mod mail) as MessageListRequest parses it.
 */
public class Message implements Serializable {

    /**
     * No serialVersionUID is declared, so any field change alters the computed one and older
     * serialized copies stop reading.
     */
    public int type;

    public String id;

    public String time;

    public String author;

    public String dest;

    public String subreddit;

    public String subject;

    public String body;

    public String formattedBody;

    public boolean isNew;

    public String after;

    public String linkTitle;

    public String context;

    public int depth;

    public boolean moderatorMail;
}
