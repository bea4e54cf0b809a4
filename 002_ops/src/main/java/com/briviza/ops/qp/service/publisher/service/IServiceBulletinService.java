package com.briviza.ops.qp.service.publisher.service;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;

import java.util.Set;

/**
 * {@link IServiceBulletinService} is the interface to the service bulletin service providing methods in order to resolve service bulletins embedded
 * links.
 */
public interface IServiceBulletinService
{

  /**
   * @return Returns the sbList.
   */
  public IServiceBulletinList getServiceBulletinList();

  /**
   * Retrieve applicable service bulletins and solve their link.service bulletin
   * 
   * @param postSbLinks the post links (embodied and scheduled SB)
   * @param preSbLinks the pre links (scheduled SB)
   * @param aircraftProgram the aircraft program
   */
  public void serviceBulletinTreatment(final Set<IServiceBulletinLink> postSbLinks, final Set<IServiceBulletinLink> preSbLinks, final String aircraftProgram);
}
