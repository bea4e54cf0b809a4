package com.briviza.ops.ct.service.manual;

import com.briviza.ops.ct.domain.library.IReadableManual;

import java.util.List;

/**
 * This interface represents a factory for ManualServices.
 */
public interface IManualServiceFactory {

  /**
   * Implementations may be chained as proxies, each one wrapping the service returned by the next
   * factory.
   */
  IManualService getManualService(String location, List<IReadableManual> readableManuals, String manualFileName);

}
