/*
 * Read-only view of a service bulletin: its identifying criteria, its links, and aircraft
 * effectivity groups for the pre, post-scheduled and post-embodied states.
 */
package com.briviza.ops.fosp.shared.domain.manual.servicebulletin;

import java.io.Serializable;
import java.util.Set;

public interface IServiceBulletin extends Serializable {

	String getCritId();

	String getCritType();

	String getCritRev();

	String getCritOrigin();

	Set<ServiceBulletinLink> getServiceBulletinLinks();

	Set getPostScheduledEffectivityGroup();

	Set getPostEmbodiedEffectivityGroup();

	Set getPreEffectivityGroup();
}
