package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Frame;

import javax.help.HelpBroker;

/**
 * Adds the frame title to the settings of the component delegate.
 */
public class ResourceFrameDelegate extends ResourceComponentDelegate {

    /**
     * Key constant.
     */
    public static final String TITLE = "Title";

    /**
     * Creates an instance.
     * @param loader    configuration loader
     * @param baseName  base name for the configuration parameters
     * @param component frame component
     */
    public ResourceFrameDelegate(IConfigurationLoader loader, String baseName, Frame component) {
        // Null broker, so no F1 help key.
        this(loader, baseName, component, null);
    }

    /**
     * Creates an instance.
     * @param loader     - configuration loader
     * @param baseName   - base name of the compponent
     * @param component  - frame component
     * @param helpBroker - help broker
     */
    public ResourceFrameDelegate(IConfigurationLoader loader, String baseName, Frame component, HelpBroker helpBroker) {
        super(loader, baseName, component, helpBroker);
    }

    /**
     * Initialiser.
     */
    public void init() {
        super.init();

      // The cast holds because the constructors accept only a Frame.
      Frame component = (Frame) getComponent();

      String title = getConfigurationLoader().getString(getBaseName() + '.' + TITLE);
      // A missing Title leaves the current title.
      if (title != null) {
        component.setTitle(title);
      }
    }

}
