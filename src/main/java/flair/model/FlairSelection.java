package flair.model;

/**
 * A model holding a flair template string and its tags.
 *
 */
public class FlairSelection {
	
	/**
	 * Plain holder with no behaviour; fields start null.
	 */
	public String template;
	
	public String[] tags;
}
