// Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre), which no registry serves.
package com.adobe.fre;

/** The entry point that the AIR runtime creates from the extension's descriptor. */
public interface FREExtension {

	FREContext createContext(String contextType);

	void initialize();

	void dispose();
}
