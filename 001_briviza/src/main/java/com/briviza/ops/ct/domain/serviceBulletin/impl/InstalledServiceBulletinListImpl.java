package com.briviza.ops.ct.domain.serviceBulletin.impl;

import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.util.ArrayList;
import java.util.List;

	/**
	 * Plain holder for a configuration version, the installed service bulletin entries and the
	 * related management list. No field is checked or copied on get or set.
	 */
	public class InstalledServiceBulletinListImpl implements IInstalledServiceBulletinList {
	
		/** The version of the configuration. */
		private String version;
		
		/** the installed service bulletin list. */
		private List listInstalledServiceBulletinList = new ArrayList();
	
		/** the service bulletin management list. */
		private IServiceBulletinManagementList serviceBulletinManagementList;
		
	
		/**
		 * Get the installed service bulletin list.
		 * @return the installed service bulletin list.
		 */
		public List getListInstalledServiceBulletinList() {
			// Returns the live list, so a caller that adds or removes entries changes this object.
			return listInstalledServiceBulletinList;
		}
	
		/**
		 * Get the service bulletin management list. (cf. {@link IServiceBulletinManagementList})
		 * @return the service bulletin management list. (cf. {@link IServiceBulletinManagementList})
		 */
		public IServiceBulletinManagementList getServiceBulletinManagementList() {
			return serviceBulletinManagementList;
		}
		
		/**
		 * Get the version of the configuration.
		 * @return the version of the configuration.
		 */
		public String getVersion() {
			return version;
		}
		
		/**
		 * Set the installed service bulletin list.
		 * @param listInstalledServiceBulletinList the installed service bulletin list.
		 */
		public void setListInstalledServiceBulletinList(List listInstalledServiceBulletinList) {
			// Stores the given reference as is. After passing null, the getter returns null
			// instead of the empty list created with the object.
			this.listInstalledServiceBulletinList = listInstalledServiceBulletinList;
		}
	
		/**
		 * Set the service bulletin management list. (cf. {@link IServiceBulletinManagementList})
		 * @param v the service bulletin management list. (cf. {@link IServiceBulletinManagementList})
		 */
		public void setServiceBulletinManagementList(IServiceBulletinManagementList v) {
			this.serviceBulletinManagementList = v;
		}
	
		/**
		 * Set the version of the configuration.
		 * @param version the version of the configuration.
		 */
		public void setVersion(String version) {
			this.version = version;
		}
	}
