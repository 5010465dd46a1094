package flair.model;

/**
 * Holds flair id and text arrays together with their size.
 *
 */
public class FlairTable {

	/**
	 * Nothing here ties size to the array lengths.
	 */
	public int size;

	public String[] ids;

	public String[] texts;
}
