package com.briviza.ops.ct.shared.domain.ecam;

import java.awt.Color;
import java.util.Date;

/**
 * Interface allowing to manage objects handling ECAM Alerts.
 */
public interface IEcamAlert {

   /**
    * Returns the code of the ECAM Alert
    * 
    * @return The alert code.
    */
   String getCode();

   /**
    * Returns the message of the ECAM Alert
    * 
    * @return The alert message.
    */
   String getMessage();

   /**
    * Returns the date of the ECAM Alert
    * 
    * @return The alert date.
    */
   Date getDate();

   /**
    * Gets the importance of the ECAM Alert
    * 
    * @return The importance of the alert
    */
   Color getImportance();

   /**
    * Returns the alert principal system
    * 
    * @return The principal system.
    */
   String getSystem();

   /**
    * Returns the alert secondary system
    * 
    * @return The secondary system.
    */
   String getSubSystem();
}
