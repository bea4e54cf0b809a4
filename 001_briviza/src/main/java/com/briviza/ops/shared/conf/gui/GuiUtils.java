package com.briviza.ops.shared.conf.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;

/**
 * Util class for GUI purposes.
 */
public class GuiUtils {
    /**
     * Retrieve all buttons of the component.
     * 
     * @param component
     *            JComponent
     * @return Collection of JButton
     */
    public static List<JButton> getComponentButtons(Component component) {
        // Depth-first walk, so the result follows the component order of each container.
        List<JButton> collection = new ArrayList<JButton>();
        // A JButton is not searched for child buttons, even though it is a Container.
        if (component instanceof JButton) {
            JButton button = (JButton) component;
            // Buttons whose text is null, empty or whitespace only are left out.
            if (StringUtils.isNotBlank(button.getText())) {
                collection.add(button);
            }
        } else if (component instanceof Container) {
            // Launch this method on all Component of this Container
            Component[] components = ((Container) component).getComponents();
            // Recurses into every child; components that are neither buttons nor containers add
            // nothing.
            for (int i = 0; i < components.length; i++) {
                collection.addAll(getComponentButtons(components[i]));
            }
        }
        return collection;
    }

    /**
     * Indicates whether the Cancel option button was used.
     * 
     * @param button
     *            Button
     * @return True if the Cancel option button was used
     */
    public static boolean isCancelOptionButton(JButton button) {
        // Matches by label only, against the current look-and-feel cancel text. Any button with
        // that text counts, and a different locale text changes the match.
        return button.getText().equals(UIManager.getString("OptionPane.cancelButtonText"));
    }

    /**
     * Build the JPanel to use in dialog, taking in argument a JComponent as the
     * main component and the title of the dialog (displayed in upper part).
     * 
     * @param title
     *            Title
     * @param content
     *            Content
     * @return Dialog panel
     */
    public static JPanel buildDialogPanel(String title, JComponent content) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(getDialogBorder());

        // Add dialog title
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // One-pixel line under the title only, in the title panel's foreground color.
        titlePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, titlePanel.getForeground()));
        titlePanel.add(new JLabel(title));
        panel.add(titlePanel, BorderLayout.NORTH);

        // Add content
        panel.add(content, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Gets the <code>Border</code> Object used for parts of a dialog.
     * 
     * @return the Border
     */
    private static Border getDialogBorder() {
        // A throwaway JPanel supplies the look-and-feel default foreground; the border is 5 pixels
        // thick.
        return BorderFactory.createLineBorder(new JPanel().getForeground(), 5);
    }
}
