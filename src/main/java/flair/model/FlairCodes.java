/*
 * Converts type-code strings to numbers and back. Any code or number outside the known set falls
 * back to 3 or "t3", so such values do not survive a round trip.
 */
package flair.model;

public abstract class FlairCodes {
	
	/**
	 * The match ignores case, and a null code throws a NullPointerException. Example: "T7" is
	 * unknown, so it gives 3, which formats back as "t3".
	 */
	public static int parseFlairCode(String code) {
		if (code.equalsIgnoreCase("t1")) {
			return 1;
		}
		else if (code.equalsIgnoreCase("t2")) {
			return 2;
		}
		else if (code.equalsIgnoreCase("t3")) {
			return 3;
		}
		else if (code.equalsIgnoreCase("t4")) {
			return 4;
		}
		else if (code.equalsIgnoreCase("t5")) {
			return 5;
		}
		else if (code.equalsIgnoreCase("t6")) {
			return 6;
		}
		else if (code.equalsIgnoreCase("t8")) {
			return 8;
		}
		else if (code.equalsIgnoreCase("more")) {
			return 9;
		}
		else {
			// Unknown codes map to 3
			return 3;
		}
	}
	
	/**
	 * 7, 0 and negative numbers have no case of their own, so they fall to the default.
	 */
	public static String formatFlairCode(int kind) {
		switch (kind) {
		case 1:
			return "t1";
		case 2:
			return "t2";
		case 3:
			return "t3";
		case 4:
			return "t4";
		case 5:
			return "t5";
		case 6:
			return "t6";
		case 8:
			return "t8";
		case 9:
			return "more";
		default:
			// Unknown kinds map to "t3"
			return "t3";
		}
	}
}
