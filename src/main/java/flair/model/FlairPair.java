/*
 * A serializable string key and value, with no behavior.
 */
package flair.model;

import java.io.Serializable;

public class FlairPair implements Serializable {
	public String key;
	public String value;
}
