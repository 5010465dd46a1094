package flair.model;

/**
 * Holds parallel arrays of flair data.
 *
 */
public class FlairArrays {
	
	public String[] ids;
	
	public String[] names;
	
	public String[] texts;
	
	public int size;

	/**
	 * The size field is not set here and stays 0.
	 */
	public FlairArrays(int size) {
		ids = new String[size];
		names = new String[size];
		texts = new String[size];
	}
}
