/*
 * Read-only view of one bulletin link: its three aircraft effectivity groups, the bulletin, the
 * solution and the all flag, plus a type string that changeType updates.
 */
package com.briviza.ops.fosp.shared.domain.manual.servicebulletin;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;

import java.io.Serializable;
import java.util.Set;

public interface IServiceBulletinLink extends Serializable {

	Set getPostScheduledEffectivityGroup();

	Set getPostEmbodiedEffectivityGroup();

	Set getPreEffectivityGroup();

	ServiceBulletin getServiceBulletin();

	boolean isAll();

	DUSolution getSolution();

	void changeType(String typeToSet);

	String getType();

	boolean isPrePostSbLink();

}
