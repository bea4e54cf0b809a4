/*
 * Read-only approbation data added to ISolution; it declares getters only, so nothing here can
 * change it.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.util.Date;

public interface IApprobation extends ISolution {

	public String getCancelledBy();

	public Date getApprovalDate();

	public boolean isEnvData();

	public String getRevNum();

	public String getApprobAuthority();

}
