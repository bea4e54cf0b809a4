/*
 * When the action fires, it reads the model's current selection. Only when that selection is a
 * sub-topic does it log message VW6005 and notify the internal-reference listeners with the
 * sub-topic's reference target. The target is sent without a leading '#', so "#intro" is delivered
 * as "intro".
 */
package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.domain.document.ISubTopic;
import com.briviza.ops.ct.viewer.api.document.refint.RefIntViewerEvent;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;

import java.awt.event.ActionEvent;

/**
 * An action to be performed regarding the selected sub-topic.<br>
 */
public class SubTopicAction extends AbstractInternalReferenceAction
{
    /** The sub-topic action key. */
    private static final String SUB_TOPIC_ACTION = "SubTopicAction";

    /**
     * Constructs a {@code SubTopicAction}.
     */
    public SubTopicAction()
    {
        super();
        putValue(ACTION_COMMAND_KEY, SUB_TOPIC_ACTION);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void construct(final ActionEvent e)
    {
        Object selectedItem = getModel().getSelectedItem();
        if ((selectedItem != null) && (selectedItem instanceof ISubTopic))
        {
            ISubTopic selectedSubTopic = (ISubTopic) selectedItem;

            CtViewerLoggerTracer.getInstance().info("VW6005", null);

            String subTopicReference = selectedSubTopic.getElementReference().getTarget();

            // Anchor-style targets carry a '#' prefix, and listeners receive the bare identifier.
            if (subTopicReference.charAt(0) == '#')
            {
                subTopicReference = subTopicReference.substring(1);
            }

            fireInternalReferenceSelected(new RefIntViewerEvent(this, subTopicReference));
        }
    }
}
