package com.briviza.ops.ct.shared.domain.manual;

import java.util.List;

/**
 * An IRoot is an IElement composed of  <br>
 *   a list of IManualElement <br>
 */
public interface IRoot extends IElement {

    /**
     * @return a list of IManualElement
     */
    public List getManualElements();
}
