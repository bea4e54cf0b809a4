package com.briviza.ops.ct.domain.deferredItem.impl;

import com.briviza.ops.ct.domain.deferredItem.IDeferredItem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Dispatch Condition information.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"manualType",
		"dispCondId",
		"functionalCode",
		"repairInterval",
		"opsProcAvailable",
		"checked",
		"exception",
		"itemTitle",
		"ammTaskNbr",
		"cdlMissingNbr"
})
@XmlRootElement(name = "Dispatch_Condition")
public class DeferredItemImpl implements IDeferredItem {

    // Fields are bound directly, so propOrder must list these field names exactly. A renamed field
    // left out of step fails when the JAXB context is built. The element names are the XML format.
    @XmlElement(name = "Manual_Type",required = true)
    protected String manualType;

    // "required" only shapes the schema. Unmarshalling does not reject a missing element, which
    // just leaves the field null.
    @XmlElement(name = "Disp_Cond_Id",required = true)
    protected String dispCondId;

    @XmlElement(name = "Functional_Code",required = true)
    protected String functionalCode;

    // Optional: a missing element leaves null.
    @XmlElement(name = "Repair_Interval")
    protected String repairInterval;

    // Primitive: a missing element reads as false, the same as an explicit false.
    @XmlElement(name = "Ops_Proc_Available")
    protected boolean opsProcAvailable;

    // Primitive: a missing element reads as false, the same as an explicit false.
    @XmlElement(name = "Checked")
    protected boolean checked;

    @XmlElement(name = "Exception",required = true)
    protected String exception;

    @XmlElement(name = "Item_Title",required = true)
    protected String itemTitle;

    @XmlElement(name = "Amm_Task_Nbr")
    protected String ammTaskNbr;

    // Boxed Integer, so a missing element stays null instead of becoming 0.
    @XmlElement(name = "Cdl_Missing_Nbr")
    protected Integer cdlMissingNbr;

	/**
	 * Gets the value of the manualType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Override
    public String getManualType() {
        return manualType;
    }

	/**
	 * Sets the value of the manualType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
    public void setManualType(String value) {
        this.manualType = value;
    }

	/**
	 * Gets the value of the dispCondId property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Override
    public String getDispCondId() {
        return dispCondId;
    }

	/**
	 * Sets the value of the dispCondId property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
    public void setDispCondId(String value) {
        this.dispCondId = value;
    }

	/**
	 * Gets the value of the functionalCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Override
    public String getFunctionalCode() {
        return functionalCode;
    }

	/**
	 * Sets the value of the functionalCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
    public void setFunctionalCode(String value) {
        this.functionalCode = value;
    }

	/**
	 * Gets the value of the repairInterval property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Override
    public String getRepairInterval() {
        return repairInterval;
    }

	/**
	 * Sets the value of the repairInterval property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
    public void setRepairInterval(String value) {
        this.repairInterval = value;
    }

	/**
	 * Gets the value of the opsProcAvailable property.
	 *
	 */
	@Override
    public boolean isOpsProcAvailable() {
        return opsProcAvailable;
    }

	/**
	 * Sets the value of the opsProcAvailable property.
	 *
	 */
    public void setOpsProcAvailable(boolean value) {
        this.opsProcAvailable = value;
    }

    /**
	 * Gets the value of the checked property.
	 *
	 */
	@Override
    public boolean isChecked() {
        return checked;
    }

	/**
	 * Sets the value of the checked property.
	 *
	 */
    public void setChecked(boolean value) {
        this.checked = value;
    }

	/**
	 * Gets the value of the exception property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Override
    public String getException() {
        return exception;
    }

	/**
	 * Sets the value of the exception property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
    public void setException(String value) {
        this.exception = value;
    }

	/**
	 * Gets the value of the itemTitle property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Override
    public String getItemTitle() {
        return itemTitle;
    }

	/**
	 * Sets the value of the itemTitle property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
    public void setItemTitle(String value) {
        this.itemTitle = value;
    }

	/**
	 * Gets the value of the ammTaskNbr property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Override
    public String getAmmTaskNbr() {
        return ammTaskNbr;
    }

	/**
	 * Sets the value of the ammTaskNbr property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
    public void setAmmTaskNbr(String value) {
        this.ammTaskNbr = value;
    }

	/**
	 * Gets the value of the cdlMissingNbr property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *
	 */
	@Override
    public Integer getCdlMissingNbr() {
        return cdlMissingNbr;
    }

	/**
	 * Sets the value of the cdlMissingNbr property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *
	 */
    public void setCdlMissingNbr(Integer value) {
        // Passing null clears the count.
        this.cdlMissingNbr = value;
    }

}
