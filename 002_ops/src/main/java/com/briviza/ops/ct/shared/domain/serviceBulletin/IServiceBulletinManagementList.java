package com.briviza.ops.ct.shared.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinImpl;

import java.util.List;

/**
 * <B>IServiceBulletinManagementList - </B><BR>
 * An aircraft service bulletin management list.
 * 
 */
public interface IServiceBulletinManagementList extends IServiceBulletinList {

        /**
         * @param aircraft
         *            : aircraft
         * @return a List of current Service Bulletin
         */
        List<ServiceBulletinImpl> getListCurrentSbs(IServiceBulletinAircraft aircraft);

        /**
         * Adds a new service Bulletin to the management list.
         * 
         * @param serviceBulletin
         *            includes the new service bulletin to be added to the management list
         */
        void add(IServiceBulletin serviceBulletin);

        /**
         * Checks if the SB Management List contains a Service Bulletin defined by its ID
         * 
         * @param serviceBulletin
         *            is the service bulletin in question
         * @return <b>True</b> if the management list contains the SB, <b>False </b> if not.
         */
        boolean contains(IServiceBulletin serviceBulletin);

        /**
         * @param aircraft
         *            : aircraft
         * @return a list of Service Bulletin IDs (String)
         */
        List<String> getListCurrentAppliedSbs(IServiceBulletinAircraft aircraft);

        /**
         * Merges the updated management list with the current list
         * 
         * @param usmlSBmngt
         *            is the updated service bulletin management list
         */
        void mergeUpdate(IServiceBulletinManagementList usmlSBmngt);

        /**
         * Merges the Service Bulletin with the same Name (update) or adds a new SB (create)
         * 
         * @param serviceBulletin
         *            is the service bulletin to be inserted in the management list
         */
        void mergeCreate(IServiceBulletin serviceBulletin);

        /**
         * Returns the actual status of a serviceBulletin for an aircraft : Embodied, adopted, scheduled.
         * 
         * @param st
         *            service bulletin.
         * @param aircraft
         *            : aircraft
         */
        String getStatus(IServiceBulletinAircraft aircraft, IServiceBulletin st);
}
