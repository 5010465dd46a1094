/*
 * A serializable holder for five flair strings, with no behavior.
 */
package flair.model;

import java.io.Serializable;

public final class FlairDetails implements Serializable {

    public String cssClass;

    public String templateId;

    public String text;

    public String position;

    public String extra;
}
