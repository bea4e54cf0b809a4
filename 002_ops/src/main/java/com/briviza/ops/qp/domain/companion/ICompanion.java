/*
 * Describes an image by its width, its height and a set of graphic objects.
 */
package com.briviza.ops.qp.domain.companion;

import java.util.Set;

public interface ICompanion {
	Set<IGraphicObject> getGraphicObjects();

	double getImageHeight();

	double getImageWidth();
}
