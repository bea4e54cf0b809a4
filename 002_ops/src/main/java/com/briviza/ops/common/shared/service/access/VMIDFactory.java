package com.briviza.ops.common.shared.service.access;

import java.rmi.dgc.VMID;

/**
 * Local storer for the VMID shared in this VM
 */

public final class VMIDFactory {

    private static VMID vmid;

    /**
     * Private constructor for utility class.
     */
    private VMIDFactory() {
    }

    /**
     * @return returns (or generate) vmid value
     */
    public static VMID getVMId() {
        if (vmid == null) {
            vmid = new VMID();
        }
        return vmid;
    }
}
