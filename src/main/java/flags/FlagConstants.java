/*
 * Declares a class with no members.
 */
package flags;

public class FlagConstants {
}
