// Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre), which no registry serves.
package com.adobe.fre;

/** A native function that ActionScript calls by its name in the context's function map. */
public interface FREFunction {

	FREObject call(FREContext context, FREObject[] args);
}
