/*
 * Extends the viewer listener contract with the names of the features a CT viewer can offer. A
 * listener reports one of these through getFeature, and a viewer such as AfmItemViewer compares
 * that name in isFeatureActivated before registering the listener.
 */
package com.briviza.ops.ct.viewer.api;

import com.briviza.ops.ct.viewer.common.IViewerListener;

/**
 * Listener to the CT Viewers.
 */
public interface ICTViewerListener extends IViewerListener
{

    /**
     * The values are plain strings, so comparisons go through equals, as List.contains does in
     * AfmItemViewer.
     */
    public static final String DU_REF_FEATURE = "duRefFeature";

    public static final String GU_REF_FEATURE = "guRefFeature";

    public static final String TDU_LINK_FEATURE = "tduLinkFeature";

    public static final String REF_INT_FEATURE = "refIntFeature";

    public static final String SEARCH_FEATURE = "searchFeature";

    public static final String EMBEDDED_MEDIA_FEATURE = "embeddedMediaFeature";

    public static final String UNANCHORED_DOC_FEATURE = "unanchoredDocFeature";

    public static final String DISPATCH_FEATURE = "dispatchFeature";

    public static final String EXTERNAL_APPLICATION_FEATURE = "externalApplicationFeature";

    public static final String PERFO_FEATURE = "perfoFeature";

    public static final String AIRNAV_FEATURE = "airnavFeature";

    public static final String NOTE_FEATURE = "noteFeature";

    public static final String FOLDER_MANUAL_FEATURE = "folderManualFeature";

    /**
     * The one feature AfmItemViewer reports on its own, independently of its wrapped viewer.
     */
    public static final String AFM_ITEM_FEATURE = "afmItemFeature";

    public static final String TOPIC_INTERNAL_LAYER_LOADED_FEATURE = "topicInternalLayerLoadedFeature";

    public static final String TOPIC_INTERNAL_EMBEDDED_MEDIA_FEATURE = "topicInternalEmbeddedMediaFeature";

    public static final String TOPIC_INTERNAL_PERFO_FEATURE = "topicInternalPerfoFeature";

    public static final String TOPIC_INTERNAL_UNANCHORED_FEATURE = "topicInternalUnanchoredFeature";

    public static final String TOPIC_INTERNAL_EXTERNAL_FEATURE = "topicInternalExternalFeature";

    /**
     * Named as an action rather than a feature, but held as the same kind of string constant.
     */
    public static final String LAYER_ACTION = "layerAction";

    public static final String NEXT_NODE_FEATURE = "nextNodeFeature";

    public static final String PREVIOUS_NODE_FEATURE = "previousNodeFeature";

}
