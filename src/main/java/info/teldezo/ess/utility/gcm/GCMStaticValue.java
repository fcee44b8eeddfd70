/*
 * Holds the GCM project number as a public static, mutable string.
 */
package info.teldezo.ess.utility.gcm;

public class GCMStaticValue {
	
	public static String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";

}
