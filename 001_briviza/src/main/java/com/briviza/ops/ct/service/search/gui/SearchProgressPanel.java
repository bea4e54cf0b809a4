package com.briviza.ops.ct.service.search.gui;

import com.briviza.ops.ct.service.CtServiceConfigurationLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;

/**
 * CT panel focused on showing progressbar.
 */
public class SearchProgressPanel extends JPanel
{

	private static final long serialVersionUID = -1082850597525231547L;

	/** CT search progress panel horizontal size. */
	private static final int PSIZEH = 300;

	/** CT search progress panel vertical size. */
	private static final int PSIZEV = 200;

	/** CT search label horizontal size. */
	private static final int LSIZEH = 250;

	/** CT search label vertical size. */
	private static final int LSIZEV = 100;

	/**
	 * Manual title to use in search message.
	 */
	private String manualTitle;

	private String getManualTitle()
	{
		return manualTitle;
	}

	private void setManualTitle(String manualTitle)
	{
		this.manualTitle = manualTitle;
	}

	/**
	 * SearchProgressPanel Constructor with manual title.
	 */
	public SearchProgressPanel(String manualTitle)
	{
		setManualTitle(manualTitle);
		init();
	}

	/**
	 * Init data members of the panel.
	 */
	private void init()
	{
		JLabel waitLabel = new JLabel();
		// The html wrapper lets the label wrap long text within its fixed size. The message comes
		// from the WAIT_MESSAGE configuration key followed by the title, and a null title appears
		// as "null".
		waitLabel
				.setText("<html>"
						+ CtServiceConfigurationLoader.getInstance()
								.getString(WAIT_MESSAGE) + " " + getManualTitle()
						+ "</html>");
		waitLabel.setMinimumSize(new Dimension(LSIZEH, LSIZEV));
		waitLabel.setPreferredSize(new Dimension(LSIZEH, LSIZEV));
		// Field initializers run before the constructor body, so the null initializer declared
		// further down does not overwrite this bar.
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		setMaximumSize(new Dimension(PSIZEH, PSIZEV));
		setPreferredSize(new Dimension(PSIZEH, PSIZEV));
		add(waitLabel, BorderLayout.PAGE_START);
		add(progressBar, BorderLayout.CENTER);
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
				Color.BLUE, Color.darkGray));
		setDoubleBuffered(true);
	}

	/**
	 * Progress bar.
	 */
	private JProgressBar progressBar = null;

	/**
	 * Stops the updating process.
	 */
	public void stopProgress()
	{
		if (progressBar != null)
		{
			// Leaving indeterminate mode with the value at 0 shows an empty, static bar.
			progressBar.setIndeterminate(false);
			progressBar.setValue(0);
		}
	}

	/** Class name. */
	private static final String CLASSNAME = SearchProgressPanel.class.getName();

	/** Waiting message label. */
	private static final String WAIT_MESSAGE = CLASSNAME + ".waitMessage";
}
