/*
 * Subclasses the androidx FileProvider without adding any members or behaviour.
 */
package info.teldezo.ess;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
