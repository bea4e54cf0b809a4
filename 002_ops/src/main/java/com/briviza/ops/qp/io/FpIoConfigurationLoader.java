/*
 * Gives the io code a single shared configuration loader whose entries come from the file named by
 * getConfigurationFileName; lookup itself is inherited from AbstractConfigurationLoader.
 */
package com.briviza.ops.qp.io;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

/**
 * Loads the shared C&T io configuration.
 */
public class FpIoConfigurationLoader
  extends AbstractConfigurationLoader
{
  private static FpIoConfigurationLoader instance;

  private static final String CT_SHARED_IO_CONFIG = "fp-io.config";

  public static FpIoConfigurationLoader getInstance()
  {
    if (instance == null) instance = new FpIoConfigurationLoader();
    
    return instance;
  }

  protected String getConfigurationFileName()
  {
    return CT_SHARED_IO_CONFIG;
  }
}
