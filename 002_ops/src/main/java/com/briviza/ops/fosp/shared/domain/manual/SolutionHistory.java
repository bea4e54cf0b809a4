package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

/**
 * An entry of the history of a DU solution.
 */
public class SolutionHistory implements Serializable {

    private static final long serialVersionUID = 6013853622386386170L;

}
