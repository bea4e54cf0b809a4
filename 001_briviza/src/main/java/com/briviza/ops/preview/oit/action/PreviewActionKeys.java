package com.briviza.ops.preview.oit.action;

/**
 * 
 * This interface defines keys to access to {@link Action} objects of preview.
 * 
 */
public interface PreviewActionKeys {

    /** layer 1 action key. */
    String LAYER_1_ACTION_KEY = "layer1";
    /** layer 2 action key. */
    String LAYER_2_ACTION_KEY = "layer2";
    /** layer 3 action key. */
    String LAYER_3_ACTION_KEY = "layer3";
    /** NOS action key. */
    String NOS_ACTION_KEY = "NOS";
    /** ROS action key. */
    String ROS_ACTION_KEY = "ROS";
    /** MOS action key. */
    String MOS_ACTION_KEY = "MOS";
    /** File action key. */
    String FILE_ACTION_KEY = "file";
    /** Exit action key. */
    String EXIT_ACTION_KEY = "exit";
    /** Edit action key. */
    String EDIT_ACTION_KEY = "edit";
    /** Help action key. */
    String HELP_ACTION_KEY = "help";
    /** Help topics action key. */
    String HELP_TOPICS_ACTION_KEY = "helpTopics";
    /** About action key. */
    String ABOUT_ACTION_KEY = "about";
    /** ExpandAll action key. */
    String EXPAND_ALL_ACTION_KEY = "expandAll";
    /** CollapseAll action key. */
    String COLLAPSE_ALL_ACTION_KEY = "collapseAll";
    /** Zoom action key. */
    String ZOOM_ACTION_KEY = "zoom";
    /** Tree nav action key. */
    String TREE_ACTION_KEY = "tree";
    /** Day/Night action key. */
    String DAY_NIGHT_ACTION_KEY = "dayNight";
    /** DU info action key. */
    String DU_INFO_ACTION_KEY = "duInfo";
    /** CRM action key. */
    String CRM_ACTION_KEY = "crm";
    /** rev marks action key. */
    String REV_MARKS_ACTION_KEY = "revmarks";
}
