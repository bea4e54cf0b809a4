package com.briviza.ops.ct.shared.domain.dispatch.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;

import java.util.SortedSet;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Implementation class of a {@link IDispatchCondition}
 * 
 */
public class DispatchConditionImpl implements IDispatchCondition {

    /** The effectivity group ID */
    private String effectivityGroupID;
    /** the exception ID */
    private String exceptionID;

    /**
     * Not used by equals or hashCode.
     */
    private String faultCode = null;

    /** The function code */
    private String funcCode;

    /** The item key */
    private String itemKey = null;

    /** The type of the item */
    private int itemType;

    /** The key to identify the condition */
    private String key;

    /** The ID of the maintenance procedure */
    private String maintenanceProcedure;

    /** Is the maintenance procedure available or not */
    private boolean maintenanceProcedureAvailable;

    /** The title of the MEL item */
    private String melTitle;

    /** The number of missing equipments. It is -1 unless set otherwise */
    private int missingNumber = -1;

    /** Is the operational procedure available or not */
    private boolean operationalProcedureAvailable;

    /** Whether the item is a pilot item */
    private boolean pilotItem = true;

    /** The repair interval */
    private String repairInterval;

    /** A sorted set of task references */
    private SortedSet taskrefs;

    /** The constructor does nothing */
    public DispatchConditionImpl() {

        // Intentionally do nothing
    }

    /**
     * Creates a fully initialised condition.
     * 
     * @param anEffectivityGroupID
     * @param anExceptionID
     * @param aFaultCode
     * @param functCode
     * @param anItemKey
     * @param anItemType
     * @param aKey
     * @param aMaintenanceProcedure
     * @param isMaintenanceProcedureAvailable
     * @param aMelTitle
     * @param aMissingNumber
     * @param isOperationalProcedureAvailable
     * @param isPilotItem
     * @param aRepairInterval
     * @param taskRefs the task references
     */
    public DispatchConditionImpl(String anEffectivityGroupID, String anExceptionID, String aFaultCode, String functCode,
            String anItemKey, int anItemType, String aKey, String aMaintenanceProcedure,
            boolean isMaintenanceProcedureAvailable, String aMelTitle, int aMissingNumber,
            boolean isOperationalProcedureAvailable, boolean isPilotItem, String aRepairInterval, SortedSet taskRefs) {

        // Every field goes through its setter, so logic added to a setter also applies here. The
        // field defaults (missingNumber -1, pilotItem true) never survive this constructor because
        // every value is passed in.
        this.setEffectivityGroupID(anEffectivityGroupID);
        this.setExceptionID(anExceptionID);
        this.setFaultCode(aFaultCode);
        this.setFunctCode(functCode);
        this.setItemKey(anItemKey);
        this.setItemType(anItemType);
        this.setKey(aKey);
        this.setMaintenanceProcedure(aMaintenanceProcedure);
        this.setMaintenanceProcedureAvailable(isMaintenanceProcedureAvailable);
        this.setMelTitle(aMelTitle);
        this.setMissingNumber(aMissingNumber);
        this.setOperationalProcedureAvailable(isOperationalProcedureAvailable);
        this.setPilotItem(isPilotItem);
        this.setRepairInterval(aRepairInterval);
        // The set is stored as given, so later changes by the caller show through getTaskrefs.
        this.setTaskrefs(taskRefs);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        // Two conditions are equal when key, effectivity group ID and item key all match. Fault
        // code, item type, titles, procedures, flags and task references are ignored. Any
        // IDispatchCondition implementation can match, not only this class.
        boolean equals = false;

        if (o == null) {
            equals = false;
        } else if (o == this) {
            equals = true;
        } else if (o instanceof IDispatchCondition) {
            IDispatchCondition dC = (IDispatchCondition) o;

            String effectivityGroupId = this.getEffectivityGroupID();
            String effectivityGroupIdbis = dC.getEffectivityGroupID();
            String key = this.getKey();
            String oKey = dC.getKey();
            String itemKey = this.getItemKey();
            String oItemKey = dC.getItemKey();

            // Each comparison is null-safe, and two nulls count as equal. The later checks run
            // only while the earlier ones still match.
            equals = (key == oKey || (key != null && key.equals(oKey)));

            if (equals) {
                equals = effectivityGroupId == effectivityGroupIdbis
                        || (effectivityGroupId != null && effectivityGroupId.equals(effectivityGroupIdbis));
            }

            if (equals) {
                equals = itemKey == oItemKey || (itemKey != null && itemKey.equals(oItemKey));
            }
        }

        return equals;
    }

    /** {@inheritDoc} */
    @Override
    public String getEffectivityGroupID() {
        return this.effectivityGroupID;
    }

    /** {@inheritDoc} */
    @Override
    public String getExceptionID() {
        return this.exceptionID;
    }

    /** {@inheritDoc} */
    @Override
    public String getFaultCode() {
        return this.faultCode;
    }

    /** {@inheritDoc} */
    @Override
    public String getFunctCode() {
        return this.funcCode;
    }

    /** {@inheritDoc} */
    @Override
    public String getItemKey() {
        return this.itemKey;
    }

    /** {@inheritDoc} */
    @Override
    public int getItemType() {
        return this.itemType;
    }

    /** {@inheritDoc} */
    @Override
    public String getKey() {
        return this.key;
    }

    /** {@inheritDoc} */
    @Override
    public String getMaintenanceProcedure() {
        return this.maintenanceProcedure;
    }

    /** {@inheritDoc} */
    @Override
    public String getMelTitle() {
        return this.melTitle;
    }

    /** {@inheritDoc} */
    @Override
    public int getMissingNumber() {
        return this.missingNumber;
    }

    /** {@inheritDoc} */
    @Override
    public String getRepairInterval() {
        return this.repairInterval;
    }

    /** {@inheritDoc} */
    @Override
    public SortedSet getTaskrefs() {
        // Returns the stored raw-typed set itself. Its element type and ordering come from whoever
        // supplied it.
        return this.taskrefs;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Hashing the key alone agrees with equals, because equal conditions always have equal
        // keys.
        return new HashCodeBuilder().append(this.getKey()).toHashCode();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isMaintenanceProcedureAvailable() {
        return this.maintenanceProcedureAvailable;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isOperationalProcedureAvailable() {
        return this.operationalProcedureAvailable;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPilotItem() {
        return this.pilotItem;
    }

    /**
     * @param newEffId the effectivityGroupID to set
     */
    public void setEffectivityGroupID(String newEffId) {
        this.effectivityGroupID = newEffId;
    }

    /**
     * @param newExceptId the exceptionID to set
     */
    public void setExceptionID(String newExceptId) {
        this.exceptionID = newExceptId;
    }

    /**
     * @param faultCodeParam the faultCode to set
     */
    public void setFaultCode(String faultCodeParam) {
        faultCode = faultCodeParam;
    }

    /**
     * @param newFunctCode the functCode to set
     */
    public void setFunctCode(String newFunctCode) {
        this.funcCode = newFunctCode;
    }

    /**
     * @param itemKeyParam the itemKey to set
     */
    public void setItemKey(String itemKeyParam) {
        itemKey = itemKeyParam;
    }

    /**
     * @param itemTypeParam the itemType to set
     */
    public void setItemType(int itemTypeParam) {
        this.itemType = itemTypeParam;
    }

    /**
     * @param newKey the key to set
     */
    public void setKey(String newKey) {
        this.key = newKey;
    }

    /**
     * @param newMaintenanceProcedure the maintenanceProcedure to set
     */
    public void setMaintenanceProcedure(String newMaintenanceProcedure) {
        this.maintenanceProcedure = newMaintenanceProcedure;
    }

    /**
     * @param newMaintenanceProcedureAvailable the maintenanceProcedureAvailable to set
     */
    public void setMaintenanceProcedureAvailable(boolean newMaintenanceProcedureAvailable) {
        this.maintenanceProcedureAvailable = newMaintenanceProcedureAvailable;
    }

    /**
     * @param newMelTitle the melTitle to set
     */
    public void setMelTitle(String newMelTitle) {
        this.melTitle = newMelTitle;
    }

    /**
     * @param missingNumberParam the missingNumber to set
     */
    public void setMissingNumber(int missingNumberParam) {
        this.missingNumber = missingNumberParam;
    }

    /**
     * @param newOperationalProcedureAvailable the operationalProcedureAvailable to set
     */
    public void setOperationalProcedureAvailable(boolean newOperationalProcedureAvailable) {
        this.operationalProcedureAvailable = newOperationalProcedureAvailable;
    }

    /**
     * @param pilotItemParam the pilotItem to set
     */
    public void setPilotItem(boolean pilotItemParam) {
        this.pilotItem = pilotItemParam;
    }

    /**
     * @param newRepairInterval the repairInterval to set
     */
    public void setRepairInterval(String newRepairInterval) {
        this.repairInterval = newRepairInterval;
    }

    /**
     * @param taskref the {@link SortedSet} of task references to set
     */
    public void setTaskrefs(SortedSet taskref) {
        this.taskrefs = taskref;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Returns null when no key has been set.
        return this.getKey();
    }
}
