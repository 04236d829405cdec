package com.lanmetra.thechurchapp.api;

/**
 * Receives the text that Lanmetra.loadStructure downloaded, or why it could not, on the main
 * thread.
 */
public interface StructureDelegate {
	void StructureLoaded(String xml);

	void StructureLoadError(Exception e);
}
