/*
 * Lets each SDK integration report its own name as a string.
 */
package com.sylarix.lib;

public interface ISdkName {
	public String getSdkName();
}
