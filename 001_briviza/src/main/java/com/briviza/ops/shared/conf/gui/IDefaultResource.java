package com.briviza.ops.shared.conf.gui;

/**
 * Interface to implement by all {@link javax.swing.JComponent} that configuration 
 * depends on parameter in files.
 */
public interface IDefaultResource {

	/**
	 * This method updates the Swing UI automatically.
	 */
	public void updateUI();

	/**
	 * This method updates the GUI automatically from parameter configuration files.
	 */
	public void loadConfig();

}
