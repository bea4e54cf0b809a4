package com.briviza.ops.common.shared.service;

/**
 * Global public service interface.
 * 
 */
public interface IGlobalService {

    /**
     * @return the full client or GUI interface name
     */
    String getServiceInterfaceName();

}
