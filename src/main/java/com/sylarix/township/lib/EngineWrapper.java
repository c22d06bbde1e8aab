/*
 * Declares a single static native method that takes and returns a String, implemented outside
 * Java.
 */
package com.sylarix.township.lib;

public class EngineWrapper
{
	public static native String nativeGetText(String str);
}
