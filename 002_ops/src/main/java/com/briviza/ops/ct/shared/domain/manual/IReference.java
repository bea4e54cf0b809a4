package com.briviza.ops.ct.shared.domain.manual;

/**
 * An IReference describes the location of a reference media.
 */
public interface IReference {
    /**
     * @return the type of the viewer.
     *         Possible value:
     *          - external,
     *          - internal,
     *          - tdu,
     *          - curl.
     */
    public String getViewerType();

    /**
     * @return the parameter which depends of the type of the viewer:
     *          - external viewer (parameter = full path of the document)
     *          - internal viewer (parameter = full path of the document)
     *          - tdu (parameter = the tdu id) or
     *          - curl (parameter = full url + parameter)
     */
    public String getParameter();
}
