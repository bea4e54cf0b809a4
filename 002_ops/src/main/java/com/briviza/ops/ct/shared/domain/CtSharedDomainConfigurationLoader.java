/*
 * Gives one shared loader for the ct-shared-domain.config file, whose name it hands to the
 * inherited configuration loading.
 */
package com.briviza.ops.ct.shared.domain;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

/**
 * Loads the C&T shared domain configuration (the ECAM alert colors).
 */
public class CtSharedDomainConfigurationLoader
  extends AbstractConfigurationLoader
{
  private static CtSharedDomainConfigurationLoader instance;

  private static final String CT_SHARED_DOMAIN_CONFIG = "ct-shared-domain.config";

  public static CtSharedDomainConfigurationLoader getInstance()
  {
    // Created on the first call; later calls return that same instance, so all callers share one
    // loader and its settings.
    if (instance == null) instance = new CtSharedDomainConfigurationLoader();
    
    return instance;
  }

  protected String getConfigurationFileName()
  {
    return CT_SHARED_DOMAIN_CONFIG;
  }
}
