/*
 * Holds a single shared string key, LEAVE_OBJ_KEY, for use across classes.
 */
package info.teldezo.ess.utility;

public class ExtraKey {
    public static String LEAVE_OBJ_KEY = "leave_obj";
}
