/*
 * Handles an activated Performance link by decoding the event's encoded parameter and showing a
 * modal dialog that names the Performance module, the event's type and the decoded parameter. If
 * decoding, formatting or showing the dialog throws, the failure becomes a localized error
 * message. That message is logged at error level when the logger allows it and stored as the
 * preview's status description with status 2, and a generic error is then shown to the user. The
 * preview given at construction is used only on that failure path.
 */
package com.briviza.ops.preview.oit.viewer;

import com.briviza.ops.ct.viewer.api.document.performance.IPerformanceViewerListener;
import com.briviza.ops.ct.viewer.api.document.performance.PerformanceViewerEvent;
import com.briviza.ops.shared.conf.gui.UserMessageManager;
import com.briviza.ops.preview.messages.IErrorsMessageConstPreview;
import com.briviza.ops.preview.messages.MessageSourceServicePreview;
import com.briviza.ops.preview.oit.OITPreview;
import com.briviza.ops.preview.reporting.PreviewLogger;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.util.StringUtils;

import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Défimnissent un mécanisme de traitement des appels à des liens Performance.
 */
public class OITPerformanceLinkListener implements IPerformanceViewerListener {
    
	/**
	 * Preview whose status is updated on failure; if it is null, the catch block itself throws.
	 */
	private OITPreview preview;
	
	public OITPerformanceLinkListener(OITPreview preview) {
		this.preview = preview;
	}
	
    public void launchPerfo(PerformanceViewerEvent event) {
        try {
            // the parameter is encoded
            String parameters = event.getParameter();
            // decode parameter
            parameters = StringUtils.decode(parameters);
            
            // message describing the activated link:
            String message = "Link activated to :\n- type = {0}\n- module = {1} \n- parameter = {2}";
            // Mind the argument order: {0} is the fixed module label, {1} the event's type and {2}
            // the decoded parameter.
            message = MessageFormat.format(message, "Performance module", event.getType(), parameters);
            JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), message);
        } catch (Exception e) {
            String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_020, new Object[]{event.getType(), event.getParameter(), e.getMessage()});
            
            // write logs
            if (PreviewLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PreviewLogger.log(msg, AbstractLogger.ERROR_LEVEL);
            }
            
            // change the status of the preview
            preview.setStatus(2);
            preview.setStatusDescription(msg);
            
            // message to show to the user
            String showMsg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_120);
            UserMessageManager.getInstance().displayMessage(showMsg, UserMessageManager.ERROR_MESSAGE);            
        }
    }

    public String getFeature() {
        return "perfoFeature";
    }
} // Fin de la classe OITPerformanceLinkListener.
