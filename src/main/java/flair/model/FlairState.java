/*
 * A serializable, mutable named count with timestamps, flags and a position. toString prints it as
 * "name: count".
 */
package flair.model;

import java.io.Serializable;

public class FlairState implements Serializable {
	
	public String name;
	
	public int count;
	
	public long createdTime;
	
	public long updatedTime;
	
	public boolean enabled;
	
	public boolean dirty;
	
	public int position;
	
	@Override
	public String toString() {
		return name + ": " + count;
	}

	/**
	 * The timestamps, enabled and dirty are left unchanged.
	 */
	public void clear() {
		name = null;
		count = 0;
		position = 0;
	}

	public FlairState() {

	}

	/**
	 * Only name and count are copied; every other field keeps its default.
	 */
	public FlairState(FlairState flair) {
		name = flair.name;
		count = flair.count;
	}
}
