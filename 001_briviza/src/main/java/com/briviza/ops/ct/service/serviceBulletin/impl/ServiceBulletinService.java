package com.briviza.ops.ct.service.serviceBulletin.impl;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.serviceBulletin.InstalledServiceBulletinListException;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinListException;
import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;
import com.briviza.ops.ct.domain.serviceBulletin.impl.InstalledServiceBulletinListImpl;
import com.briviza.ops.ct.service.CtServiceConfigurationLoader;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.service.reporting.CtServiceResource;
import com.briviza.ops.ct.service.serviceBulletin.IServiceBulletinService;
import com.briviza.ops.ct.service.serviceBulletin.SBMLThreePhasesPersistor;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinManagementListImpl;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Holds the service bulletin management list (SBML) and the installed SB list for one aircraft
 * set. It keeps them in step with the SB lists of the manuals that ctService exposes and writes
 * both through its own persistor.
 */
public class ServiceBulletinService implements IServiceBulletinService {

	private final String aircraftSet;

	// manual service interface
	private ICtService ctService;

	private InstalledServiceBulletinListImpl installedServiceBulletinList;
	private SBMLThreePhasesPersistor persistor;
	private IServiceBulletinManagementList serviceBulletinManagementList;
    private PropertyChangeSupport propertyChangeSupport;
	public static final String SB_APPLIED_PROPERTY = "SB_APPLIED_PROPERTY";

	/**
	 * Each instance owns a persistor bound to the same aircraft set, so files of different
	 * aircraft sets stay apart.
	 */
	public ServiceBulletinService(String aircraftSet) {
		this.persistor = new SBMLThreePhasesPersistor();
		this.aircraftSet = aircraftSet;
		this.persistor.setAircraftSet(aircraftSet);
	}

	@Override
	public void applySB() throws FileNotFoundException, IOException {

		// The id is the current time in milliseconds as a decimal string, for example
		// 1700000000000 gives "1700000000000". The installed list keeps its own reference to a
		// management list, so the id is set there too. Both files then carry the same id even when
		// the two lists were loaded as separate objects.
		String id = new Long(System.currentTimeMillis()).toString();
		getServiceBulletinManagementList().setId(id);
		getInstalledServiceBulletinList().getServiceBulletinManagementList().setId(id);
		persistor.persistSBMLFile(getServiceBulletinManagementList());
		persistor.persistInstalledSBFile(getInstalledServiceBulletinList());
	}

	public ICtService getCtService() {
		return this.ctService;
	}

	public IInstalledServiceBulletinList getInstalledServiceBulletinList() throws InstalledServiceBulletinListException {
		return this.installedServiceBulletinList;
	}

	@Override
	public IServiceBulletinManagementList getServiceBulletinManagementList() {
		return this.serviceBulletinManagementList;
	}

	/*
	 * <pre>Gives the sbml a new id and persists the sbml and installed sb files</pre>
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private void modifySBMLId() throws FileNotFoundException, IOException {
		long date = System.currentTimeMillis();
		Long currentId = new Long(date);
		this.getServiceBulletinManagementList().setId(currentId.toString());
		persistor.persistSBMLFile(getServiceBulletinManagementList());
		persistor.persistInstalledSBFile(getInstalledServiceBulletinList());
	}

	public void setCtService(ICtService ctService) {
		this.ctService = ctService;
	}

	public void setInstalledServiceBulletinList(InstalledServiceBulletinListImpl installedServiceBulletinList) {
		this.installedServiceBulletinList = installedServiceBulletinList;
	}

	public void setServiceBulletinManagementList(IServiceBulletinManagementList serviceBulletinManagementList) {
		this.serviceBulletinManagementList = serviceBulletinManagementList;
	}

	/**
	 * <pre>
	 * Call the persistor's cheknExistence method
	 * If it returns true, gets the IServiceBulletinManagement &
	 * IInstalledServiceBulletin from the backup file
	 * In case of exception, clean the persistence
	 * </pre>
	 * 
	 * @return
	 */
	private boolean checkExistence() throws IOException {

		boolean serviceBulletinsFilesExists = false;

		// The assignment inside the condition keeps the persistor's answer as the return value. If
		// either read fails, the SB files are removed before rethrowing. A failure on the second
		// read leaves the management list from the first read already set.
		if ((serviceBulletinsFilesExists = this.persistor.checkExistence())) {
			try {
				this.setServiceBulletinManagementList(this.persistor.getServiceBulletinManagementList());
			} catch (ServiceBulletinListException e) {
				persistor.cleanSBFiles();
				throw e;
			}
			try {
				// The cast is not guarded, and a ClassCastException here escapes without the files
				// being cleaned.
				this.setInstalledServiceBulletinList((InstalledServiceBulletinListImpl)this.persistor.getInstalledServiceBulletinList());
			} catch (InstalledServiceBulletinListException e) {
				persistor.cleanSBFiles();
				throw e;
			}
		}
		return serviceBulletinsFilesExists;
	}

	/**
	 * <pre>
	 * Create the files and display an error message if creation fails
	 * </pre>
	 * 
	 * @return
	 */
	private String create() {

		// Stays null when creation fails for any reason. The failure is reported to the user and
		// logged instead of thrown.
		String sbmlId = null;
		boolean serviceBulletinsFilesCreationFailure = false;

		try {
			sbmlId = this.createSBML();
		} catch (FileNotFoundException e) {
			serviceBulletinsFilesCreationFailure = true;
		} catch (IOException e) {
			serviceBulletinsFilesCreationFailure = true;
		} catch (Exception e) {
			/*
			 * Cath all business exception not caught before which can be
			 * encountered during merge.
			 */
			serviceBulletinsFilesCreationFailure = true;
		}

		if (serviceBulletinsFilesCreationFailure) {
			String msg = CtServiceResource.getInstance().getMessage("FS14");
			UserMessageManager.getInstance().displayMessage(msg, JOptionPane.ERROR_MESSAGE);
			CtServiceLoggerTracer.getInstance().bite("FS2015", null, null, ILogger.INTERNAL_CONTEXT, null);
		}
		return sbmlId;
	}

	/**
	 * <pre>
	 * Create the installed SBMList
	 * </pre>
	 * 
	 * @return
	 */
	private IInstalledServiceBulletinList createInstalledServiceBulletinList() {
		this.installedServiceBulletinList = new InstalledServiceBulletinListImpl();
		this.installedServiceBulletinList.setServiceBulletinManagementList(this.getServiceBulletinManagementList());	
		List<String> listInstalledServiceBulletinList = new ArrayList<String>();
		// Records the id of each manual's current SB list. Manuals without a list add nothing, so
		// an empty list results when no manual has one.
		for (ManualImpl data : (Collection<ManualImpl>) this.getCtService().getManuals()) {
			IServiceBulletinList lastSBList = this.getCtService().getManualService(data.getUniqueKey()).getServiceBulletinList();
			if (lastSBList != null) {
				listInstalledServiceBulletinList.add(lastSBList.getId());
			}
		}
		this.installedServiceBulletinList.setListInstalledServiceBulletinList(listInstalledServiceBulletinList);
		this.installedServiceBulletinList.setVersion(this.getServiceBulletinManagementList().getVersion());
		return this.installedServiceBulletinList;
	}

	/**
	 * <pre>
	 * Create the sbml and returns its identifier
	 * </pre>
	 * 
	 * @return
	 */
	private String createSBML() throws FileNotFoundException, IOException {

		CtServiceLoggerTracer.getInstance().info("FS5002", new Object[] { this.aircraftSet });
		ServiceBulletinManagementListImpl serviceBulletinManagementList = new ServiceBulletinManagementListImpl();

		long date = System.currentTimeMillis();
		Long dateAppel = new Long(date);
		serviceBulletinManagementList.setId(dateAppel.toString());
		serviceBulletinManagementList.setVersion("1.0");
		serviceBulletinManagementList.setServiceBulletins(new ArrayList<>());
		// An SB is considered once for each aircraft key that matches aircraftSet, ignoring case.
		// When a second key also matches, contains() is already true, so the SB is merged rather
		// than added twice.
		for (ManualImpl data : (Collection<ManualImpl>) this.getCtService().getManuals()) {
			IServiceBulletinList sbList = this.getCtService().getManualService(data.getUniqueKey()).getServiceBulletinList();
			if (sbList != null) {
				List listServiceBulletins = sbList.getServiceBulletins();
				for (int i = 0; i < listServiceBulletins.size(); i++) {
					ServiceBulletinImpl serviceBulletin = (ServiceBulletinImpl) listServiceBulletins.get(i);
					Set<IServiceBulletinAircraft> aircraftTypes = serviceBulletin.getAircraftStatus().keySet();
					// put a sb in the sbml if only the aircraft type is correct
					for (IServiceBulletinAircraft aircraftType : aircraftTypes) {
						if (aircraftSet.equalsIgnoreCase(aircraftType.getAircraftType())) {
							// checking if SBML already contains sb. If so merge
							// between sbml sb and sb to be added.
							if (serviceBulletinManagementList.contains(serviceBulletin)) {
								serviceBulletinManagementList.mergeCreate(serviceBulletin);
							} else {
								// if not we add it to the sbml
								serviceBulletinManagementList.add(serviceBulletin);
							}
						}
					}
				}
			}
		}
		// This replaces both in-memory lists and writes both files. The installed list is rebuilt
		// from this new SBML.
		this.persistSBFiles(serviceBulletinManagementList);
		return serviceBulletinManagementList.getId();

	}

	/**
	 * <pre>
	 * Display pop up to check if user wants to apply a Service Bulletin now or not.
	 * The answer is returned as a boolean.
	 * </pre>
	 * 
	 * @return
	 */
	private boolean displayInfoPopup() {
		// Defaults to applying now when the popup is disabled. With the popup enabled, any answer
		// other than "NOW" or the absence of any SB for the session aircraft type gives false.
		boolean answer = true;
		if (CtServiceConfigurationLoader.getInstance().getPopupActivation()) {
			if (this.isSbsExist()) {
				String message = CtServiceResource.getInstance().getMessage("FS13");
				String answerString = String.valueOf(removeXButtonFromDialogue(message, JOptionPane.INFORMATION_MESSAGE, "OPS LIBRARY", new Object[] { "NOW", "LATER" }));
				if (!answerString.equals("NOW")) {
					answer = false;
				}
			} else {
				answer = false;
			}
		} else {
			CtServiceLoggerTracer.getInstance().info("FS2017", null);
		}
		return answer;
	}

	/**
	 * <pre>
	 * Check whether the documents are to be updated and to display a pop up. It returns true when the sbml
	 * has been updated.
	 * </pre>
	 * 
	 * @return
	 */
	private boolean integrityCheck() throws FileNotFoundException, IOException {

		boolean serviceBulletinsFilesCreationFailure = false;

		List<IServiceBulletinList> listSbsLists = new ArrayList<IServiceBulletinList>();
		for (ManualImpl data : (Collection<ManualImpl>) this.getCtService().getManuals()) {
			IServiceBulletinList sbList = this.getCtService().getManualService(data.getUniqueKey()).getServiceBulletinList();
			if (sbList != null) {
				listSbsLists.add(sbList);
			}
		}
		// Only SB lists whose id is not yet recorded as installed count as pending. With none
		// pending, the user is not asked and false is returned.
		List<String> installedSBList = this.getInstalledServiceBulletinList().getListInstalledServiceBulletinList();
		List<IServiceBulletinList> listSbNotIntalled = new ArrayList<IServiceBulletinList>();
		for (int i = 0; i < listSbsLists.size(); i++) {
			IServiceBulletinList sbList = listSbsLists.get(i);
			if (!installedSBList.contains(sbList.getId())) {
				listSbNotIntalled.add(sbList);
			}
		}

		if (listSbNotIntalled.size() != 0) {
			if (displayInfoPopup()) {

				try {
					// The new SBML is written before the close notice is shown. A failure here
					// skips the notice and the deferred task.
					this.updateSBML(listSbNotIntalled);
					String message = "OPS Library will close.";

					removeXButtonFromDialogue(message, JOptionPane.INFORMATION_MESSAGE, "OPS LIB", new Object[] { "OK" });
					
					// This runs later on the event dispatch thread. It writes both files again
					// under a fresh SBML id. On failure it reloads the SBML from the persistor and
					// shows FS14. SB_APPLIED_PROPERTY is fired whether or not the write succeeded.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							boolean serviceBulletinsFilesCreationFailure = false;
							// Backup creation :
							try {
								modifySBMLId();
							} catch (FileNotFoundException e) {
								serviceBulletinsFilesCreationFailure = true;
							} catch (IOException e) {
								serviceBulletinsFilesCreationFailure = true;
							} catch (Exception e) {
								/*
								 * Cath all business exception not caught before which can be
								 * encountered during merge.
								 */
								serviceBulletinsFilesCreationFailure = true;
							}
							if (serviceBulletinsFilesCreationFailure) {
								ServiceBulletinService.this.setServiceBulletinManagementList(ServiceBulletinService.this.persistor
										.getServiceBulletinManagementList());
								String message = CtServiceResource.getInstance().getMessage("FS14");
								UserMessageManager.getInstance().displayMessage(message, JOptionPane.ERROR_MESSAGE);
							}
							// Send the order to the SB service for UI updates
							ServiceBulletinService.this.firePropertyChange(SB_APPLIED_PROPERTY, false, true);
						}
					});
					// In OIS or MDS mode the calling thread is stopped instead of returning. Only
					// the remaining mode reports true to the caller.
					if (FoctSession.getCurrentSession().isFromOISMode() || FoctSession.getCurrentSession().isFromMDSMode()) {
						//used to kill the calling thread and to connect in insure mode
						Thread.currentThread().stop();
					} else {
						return true;
					}

				} catch (FileNotFoundException e) {
					serviceBulletinsFilesCreationFailure = true;
				} catch (IOException e) {
					serviceBulletinsFilesCreationFailure = true;
				} catch (Exception e) {
					/*
					 * Cath all business exception not caught before which can be
					 * encountered during merge.
					 */
					serviceBulletinsFilesCreationFailure = true;
				}

				// The in-memory SBML is reverted to what the persistor returns, and false is
				// returned.
				if (serviceBulletinsFilesCreationFailure) {

					this.setServiceBulletinManagementList(persistor.getServiceBulletinManagementList());
					String msg = CtServiceResource.getInstance().getMessage("FS14");
					UserMessageManager.getInstance().displayMessage(msg, JOptionPane.ERROR_MESSAGE);

				}
			}
		}

		return false;
	}

	/**
	 * <pre>
	 * Call the persistor to persist the service bulletin management list and the installed service bulletin list.
	 * </pre>
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */

	private void persistSBFiles(ServiceBulletinManagementListImpl serviceBulletinManagementList) throws IOException, FileNotFoundException {

		this.setServiceBulletinManagementList(serviceBulletinManagementList);
		this.setInstalledServiceBulletinList((InstalledServiceBulletinListImpl)this.createInstalledServiceBulletinList());
		this.persistor.persistSBMLFile(this.getServiceBulletinManagementList());
		this.persistor.persistInstalledSBFile(this.getInstalledServiceBulletinList());

	}

	/**
	 * <pre>
	 * Recreates the sbml from the sb lists of the manuals and merges the current sbml into it.
	 * </pre>
	 * 
	 * @param updatedServiceBulletinList
	 */
	private void updateSBML(List<IServiceBulletinList> updatedServiceBulletinList) throws FileNotFoundException, IOException {

		// The rebuilt SBML keeps the current version but gets a fresh millisecond id. The current
		// list is merged into it afterwards through the field, not the getter.
		ServiceBulletinManagementListImpl serviceBulletinManagementList = new ServiceBulletinManagementListImpl();
		serviceBulletinManagementList.setVersion(this.getServiceBulletinManagementList().getVersion());
		long date = System.currentTimeMillis();
		Long datex = new Long(date);
		serviceBulletinManagementList.setId(datex.toString());

		serviceBulletinManagementList.setServiceBulletins(new ArrayList<>());
		// adds the SBs of every manual
		for (ManualImpl data : (Collection<ManualImpl>) this.getCtService().getManuals()) {
			IServiceBulletinList sbList = this.getCtService().getManualService(data.getUniqueKey()).getServiceBulletinList();
			if (sbList != null) {
				List listServiceBulletins = sbList.getServiceBulletins();
				for (int i = 0; i < listServiceBulletins.size(); i++) {
					ServiceBulletinImpl serviceBulletin = (ServiceBulletinImpl) listServiceBulletins.get(i);
					Set<IServiceBulletinAircraft> aircraftTypes = serviceBulletin.getAircraftStatus().keySet();
					// put a sb in the sbml if only the aircraft type is
					// correct
					for (IServiceBulletinAircraft aircraftType : aircraftTypes) {
						if (aircraftSet.equalsIgnoreCase(aircraftType.getAircraftType())) {
							// checking if SBML already contains sb. If so merge
							// between sbml sb and sb to be added.
							if (serviceBulletinManagementList.contains(serviceBulletin)) {
								serviceBulletinManagementList.mergeCreate(serviceBulletin);
							} else {
								// if not we add it to the sbml
								serviceBulletinManagementList.add(serviceBulletin);
							}
						}
					}
				}
			}
		}
		// merges the current sbml into the new one.
		serviceBulletinManagementList.mergeUpdate(this.serviceBulletinManagementList);

		// persists the sbml and installed sb files
		this.persistSBFiles(serviceBulletinManagementList);

	}

	public boolean isSbsExist() {
		boolean sbsFound = false;
		List<IServiceBulletinList> sbsLists = new ArrayList<IServiceBulletinList>();
		for (ManualImpl data : (Collection<ManualImpl>) this.getCtService().getManuals()) {
			// The manual's aircraft set is compared case-sensitively with the session aircraft
			// type, not with this service's aircraftSet. The scan stops at the first non-empty SB
			// list.
			if (data.getAircraftSet() != null && data.getAircraftSet().equals(FoctSession.getCurrentSession().getAirCraftType())) {
				IServiceBulletinList sbList = this.getCtService().getManualService(data.getUniqueKey()).getServiceBulletinList();
				if (sbList != null) {
					if (sbList.getServiceBulletins().size() != 0) {
						sbsFound = true;
						break;
					}
				}
			}
		}
		return sbsFound;
	}

	private Object removeXButtonFromDialogue(String message, int messageType, String title, Object[] options) {
		final JOptionPane optionPane = new JOptionPane(message.trim(), messageType, JOptionPane.DEFAULT_OPTION, null, options);
		// This is a global Swing setting and affects every JDialog created after it, not only this
		// one.
		JDialog.setDefaultLookAndFeelDecorated(true);
		// The dialog is parented to the window that has keyboard focus.
		final JDialog dialog = optionPane.createDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow(), null);
		dialog.setTitle(title);
		// The root pane's component 1 is its layered pane. With decorated dialogs, the component
		// at index 1 in it is taken as the title bar, and every button under it is removed. The
		// dialog can then only be closed through its own options.
		removeMinMaxClose(((JComponent) dialog.getRootPane().getComponent(1)).getComponent(1));
		// The dialog from createDialog is modal, so show() blocks until an option is chosen, and
		// the value is read only after that.
		dialog.show();
		dialog.dispose();
		return optionPane.getValue();
	}

	/**
	 * Removes every button found in the component tree.
	 * 
	 * @param c
	 */
	private void removeMinMaxClose(Component c) {
		// The button is detached from its parent before its children are visited. Children are
		// read into an array first, so removals do not disturb the loop.
		if (c instanceof AbstractButton) {
			c.getParent().remove(c);
		}
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				removeMinMaxClose(children[i]);
			}
		}
	}

	public final void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Getter for the PropertyChangeSupport
	 * 
	 * @return the PropertyChangeSupport
	 */
	private PropertyChangeSupport getPropertyChangeSupport() {
		// Created lazily on first use. There is no synchronisation, so first use from two threads
		// can create two instances.
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		// Only listeners for SB_APPLIED_PROPERTY are registered; any other property name is
		// silently ignored.
		if (SB_APPLIED_PROPERTY.equals(propertyName)) {
			getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
		}
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		if (SB_APPLIED_PROPERTY.equals(propertyName)) {
			getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
		}
	}

	@Override
	public void close() {
		// Requires ctService to be set. After this, persistor is null and any later persist call
		// fails.
		getCtService().close();
		this.installedServiceBulletinList = null;
		this.persistor = null;
		this.serviceBulletinManagementList = null;

	}
}
