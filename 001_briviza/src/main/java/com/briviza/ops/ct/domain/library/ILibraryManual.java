/*
 * Exposes a library manual's path, view and list of readable manuals.
 */
package com.briviza.ops.ct.domain.library;

import java.util.List;

public interface ILibraryManual {
	String getPath();

	String getView();

	List<IReadableManual> getReadableManuals();
}
