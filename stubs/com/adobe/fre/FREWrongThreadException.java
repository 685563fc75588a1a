// Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre), which no registry serves.
package com.adobe.fre;

/** Thrown by the runtime when an FREObject is made off the runtime's thread. */
public class FREWrongThreadException extends Exception {

	private static final long serialVersionUID = 1L;
}
