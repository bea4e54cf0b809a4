/*
 * Read-only view of a list target that pairs a LomItem with a chgCode string.
 */
package com.briviza.ops.qp.domain.automaticlist.target;

import com.briviza.ops.fosp.shared.domain.manual.LomItem;

public interface  ILOMTarget extends IListAutoTarget {
		public LomItem getLomItem();
		public String getChgCode();
}
