package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Component;

import javax.help.HelpBroker;

/**
 * A delegate for a {@link java.awt.Component}.
 */
class ResourceComponentDelegate extends AbstractResourceDelegate {

  /**
   * Key constant.
   */
  public static final String NAME = "Name";

  /**
   * Key constant.
   */
  public static final String HELP_TARGET = "HelpTarget";

  /**
   * Key constant.
   */
  public static final String WIDTH = "Width";

  /**
   * Key constant.
   */
  public static final String HEIGHT = "Height";

  /**
   * Key constant.
   */
  public static final String TOOLTIPTEXT = "ToolTipText";

  /**
   * Target of every setting made by init; set once in the constructor.
   */
  private Component component;

  /**
   * May be null, which leaves F1 help off.
   */
  private HelpBroker helpBroker;

  /**
   * Creates an instance.
   * <p>
   * No help support</p>
   * @param loader configuration loader
   * @param baseName base name for the configiguration parameters
   * @param component the componenent
   */
  public ResourceComponentDelegate(IConfigurationLoader loader, String baseName, Component component) {
    // Passes a null broker, so no help key is ever enabled.
    this(loader, baseName, component, null);
  }

  /**
   * Creates an instance.
   * @param loader        the configuration loader
   * @param baseName      the base name for the configiguration parameters
   * @param component     the componenent
   * @param helpBroker    the help broker
   */
  public ResourceComponentDelegate(IConfigurationLoader loader, String baseName, Component component, HelpBroker helpBroker) {
    super(loader, baseName);

    setComponent(component);
    setHelpBroker(helpBroker);
  }

  /**
   * Initializes parameters of this {@link java.awt.Component}.
   * <ul>
   * <li> Set the name.</li>
   * <li> Set the size, if both width and height are configured.</li>
   * <li>
   * If <code>helpBroker</code> is different from <code>null</code>, a key helper
   * is linked to this component. When user clicks on this component and press
   * <code>F1</code>, the broker displays the help target.
   * </li>
   * </ul>
   */
  public void init() {
    IConfigurationLoader configurationLoader = getConfigurationLoader();
    String baseName = getBaseName();

    Component component = getComponent();
    HelpBroker helpBroker = getHelpBroker();

    // Every read uses baseName + "." + key, for example "base.Name". A missing key leaves the
    // component unchanged.
    String name = configurationLoader.getString(baseName + '.' + NAME);
    if (name != null) {
      component.setName(name);
    }

    // Size is set only when both Width and Height are configured; Height is not read without
    // Width.
    Integer width = configurationLoader.getInteger(baseName + '.' + WIDTH);
    if (width != null) {
      Integer height = configurationLoader.getInteger(baseName + '.' + HEIGHT);
      if (height != null) {
        // This sets the current bounds size, which a layout manager can replace on its next
        // layout.
        component.setSize(width.intValue(), height.intValue());
      }
    }

    // F1 help needs both a broker and a HelpTarget value; the broker's own help set is used.
    if (helpBroker != null) {
      String helpTarget = configurationLoader.getString(baseName + '.' + HELP_TARGET);
      if (helpTarget != null) {
        helpBroker.enableHelpKey(component, helpTarget, helpBroker.getHelpSet());
      }
    }
  }

  /**
   * Returns the associated <code>java.awt.Component</code> to this
   * delegate.
   * @return  the associated <code>java.awt.Component</code>
   */
  protected Component getComponent() {
    return component;
  }

  /**
   * Sets the associated <code>java.awt.Component</code> to this
   * delegate.
   * @param component the associated <code>java.awt.Component</code>
   */
  private void setComponent(Component component) {
    this.component = component;
  }

  /**
   * Returns the <code>javax.help.HelpBroker</code> for this delegate.
   * @return  the <code>javax.help.HelpBroker</code> for this delegate
   */
  private HelpBroker getHelpBroker() {
    return helpBroker;
  }

  /**
   * Sets the <code>javax.help.HelpBroker</code> for this delegate.
   * @param helpBroker the <code>javax.help.HelpBroker</code> for this delegate.
   */
  private void setHelpBroker(HelpBroker helpBroker) {
    this.helpBroker = helpBroker;
  }

}
