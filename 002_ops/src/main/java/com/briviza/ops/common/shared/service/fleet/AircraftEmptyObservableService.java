/*
 * Stands in as an IAircraftManager that does nothing but register itself with an observable.
 * setObservable scans the class's public methods and files each one by name as an update, remove
 * or add event. Every query and change method returns null, checkNames returns false, and none of
 * them touches any state.
 */
package com.briviza.ops.common.shared.service.fleet;

import com.briviza.ops.common.shared.domain.fleet.Aircraft;
import com.briviza.ops.common.shared.domain.fleet.AircraftModel;
import com.briviza.ops.common.shared.service.AbstractObservableBaseManager;
import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.observable.SpecificObservable;

import java.lang.reflect.Method;
import java.util.Collection;

/**
 * This class is an implementation of the abstract class
 * AbstractObservableBaseManager
 * 
 * 
 */

public class AircraftEmptyObservableService extends
        AbstractObservableBaseManager implements IAircraftManager {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6555842214471645335L;


    /**
     * {@inheritDoc}
     */
    public String getServiceInterfaceName() {
        return IAircraftManager.class.getName();
    }


    /**
     * {@inheritDoc}
     */
    public void setObservable(SpecificObservable observable) {
        // Passes the observable to the base class first, then registers event methods on that same
        // observable.
        super.setObservable(observable);
        // getMethods returns every public method, inherited ones included, so any overload that
        // shares one of the four listed names is registered too.
        Method[] methods = this.getClass().getMethods();

        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            // Two names feed the same update event: changing an aircraft and changing an aircraft
            // model. Names outside the four listed are skipped.
            if ("updateAircraft".equals(method.getName())
                    || "updateAircraftModel".equals(method.getName())) {
                observable.addMethodForUpdateEvent(method);
            }
            else if ("deleteAircraft".equals(method.getName())) {
                observable.addMethodForRemoveEvent(method);
            }
            else if ("createAircraft".equals(method.getName())) {

                observable.addMethodForAddEvent(method);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    public Collection getAllAircraft() throws ServiceException {
        // Returns null, not an empty collection, so callers that iterate the result must guard
        // against null.
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public Collection getAllAircraftModel() throws ServiceException {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public Collection getAllAircraft(AircraftModel model)
            throws ServiceException {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public Aircraft getAircraftById(int id) throws ServiceException {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public AircraftModel getAircraftModelById(int id) throws ServiceException {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public boolean checkNames(Aircraft newAircraft) throws ServiceException {
        // Answers false for any aircraft, including null.
        return false;
    }


    /**
     * {@inheritDoc}
     */
    public Aircraft createAircraft(Aircraft newAircraft)
            throws ServiceException {
        // Returns null and stores nothing, even though this method is the one registered as the
        // add event.
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public Aircraft updateAircraft(Aircraft newAircraft)
            throws ServiceException {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public Aircraft deleteAircraft(Aircraft newAircraft)
            throws ServiceException {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public AircraftModel updateAircraftModel(AircraftModel model)
            throws ServiceException {
        return null;
    }


}
