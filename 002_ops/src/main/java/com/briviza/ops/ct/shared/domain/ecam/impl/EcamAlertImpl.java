package com.briviza.ops.ct.shared.domain.ecam.impl;

import com.briviza.ops.ct.shared.domain.CtSharedDomainConfigurationLoader;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;

import java.awt.Color;
import java.util.Date;

/**
 * Basic implementation of the <tt>IEcamAlert</tt> interface.
 */
public class EcamAlertImpl implements IEcamAlert {

    // FIELD

    public static final Color AMBER = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("AMBER");
    /**
     * Each color is looked up once, when the class is initialized, through the shared
     * configuration loader. Each constant holds whatever the loader returns for its key.
     */
    public static final Color BLACK = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("BLACK");
    public static final Color BLUE = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("BLUE");
    public static final Color CYAN = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("CYAN");
    public static final Color GREEN = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("GREEN");
    public static final Color GREY = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("GREY");
    public static final Color MAGENTA = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("MAGENTA");
    public static final Color RED = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("RED");
    public static final Color WHITE = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("WHITE");
    public static final Color YELLOW = CtSharedDomainConfigurationLoader.getInstance().getColorFromRessource("YELLOW");

    /** Current message code. */
    private String messageCode;

    /** Current message. */
    private String message;

    /** Current date. */
    private Date date;

    /** Current ECAM importance. */
    private Color ecamImportance;

    /** Current system. */
    private String system;

    /** Current sub system. */
    private String subSystem;

    // CONSTRUCTOR

    /**
     * Constructs a new ecam alert.
     */
    public EcamAlertImpl() {
        super();
    }

    /**
     * Overloaded constructor
     * @param code code message
     * @param aDate date
     * @param importance importance
     * @param aMessage associated message
     * @param aSystem system
     * @param subsystem subsystem
     */
    public EcamAlertImpl(String code, Date aDate, Color importance, String aMessage, String aSystem, String subsystem) {
        super();

        // setCode through setMessage are final. setSystem and setSubSystem are not, so a subclass
        // override of those two runs during construction.
        setCode(code);
        setDate(aDate);
        setImportance(importance);
        setMessage(aMessage);
        setSystem(aSystem);
        setSubSystem(subsystem);
    }

    // BUSINESS METHOD

    /**
     * Simple clone method.
     */
    @Override
    public final Object clone() {
        // Builds the copy through the no-arg constructor rather than super.clone(). The result is
        // therefore always an EcamAlertImpl, and clone is final.
        final EcamAlertImpl alert = new EcamAlertImpl();
        // Code and message are copied unguarded, so both must be non-null here. Date, importance,
        // system and subsystem are guarded and stay null in the copy.
        alert.setCode(new String(getCode()));
        if (getDate() != null) {
            // Date is mutable, so the copy gets its own instance and later changes to one alert's
            // date do not reach the other.
            alert.setDate((Date) getDate().clone());
        }
        if (getImportance() != null) {
            // new Color(int) ignores the alpha bits of getRGB(), so the copied importance is
            // always opaque.
            alert.setImportance(new Color(getImportance().getRGB()));
        }
        alert.setMessage(new String(getMessage()));
        if (getSystem() != null) {
            alert.setSystem(new String(getSystem()));
        }
        if (getSubSystem() != null) {
            alert.setSubSystem(new String(getSubSystem()));
        }
        return alert;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Equality rests on the code alone, compared with any IEcamAlert. Date, importance,
        // message and systems are ignored, and two null codes are equal.
        boolean equals;
        if (o == null) {
            equals = false;
        } else if (o == this) {
            equals = true;
        } else if (o instanceof IEcamAlert) {
            final IEcamAlert alert = (IEcamAlert) o;
            final String code = getCode();
            final String oCode = alert.getCode();
            equals = (code == oCode || (code != null && code.equals(oCode)));
        } else {
            equals = false;
        }
        return equals;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final String code = getCode();
        return code == null ? 0 : code.hashCode();
    }

    /**
     * Getter message code.
     * 
     * @return message code.
     */
    @Override
    public final String getCode() {
        return messageCode;
    }

    /**
     * Getter date.
     * 
     * @return date.
     */
    @Override
    public final Date getDate() {
        return date;
    }

    /**
     * Getter ECAM importance.
     * 
     * @return ECAM importance.
     */
    @Override
    public final Color getImportance() {
        return ecamImportance;
    }

    /**
     * Getter message.
     * 
     * @return message.
     */
    @Override
    public final String getMessage() {
        return message;
    }

    /**
     * Getter sub system.
     * 
     * @return sub system.
     */
    @Override
    public String getSubSystem() {
        return subSystem;
    }

    /**
     * Getter system.
     * 
     * @return system.
     */
    @Override
    public String getSystem() {
        return system;
    }

    /**
     * Setter message code.
     * 
     * @param newMessageCode wish message code.
     */
    public final void setCode(String newMessageCode) {
        messageCode = newMessageCode;
    }

    /**
     * Setter date.
     * 
     * @param newDate wish date.
     */
    public final void setDate(Date newDate) {
        date = newDate;
    }

    /**
     * Setter importance.
     * 
     * @param newImportance wish importance.
     */
    public final void setImportance(Color newImportance) {
        ecamImportance = newImportance;
    }

    /**
     * Setter message.
     * 
     * @param newMessageText wish message.
     */
    public final void setMessage(String newMessageText) {
        message = newMessageText;
    }

    /**
     * Setter sub system.
     * 
     * @param aSubSystem wish subsystem.
     */
    public void setSubSystem(final String aSubSystem) {
        subSystem = aSubSystem;
    }

    /**
     * Setter system.
     * 
     * @param aSystem wish system.
     */
    public void setSystem(final String aSystem) {
        system = aSystem;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Returns the message as is, so this gives null when no message is set.
        return getMessage();
    }
}
