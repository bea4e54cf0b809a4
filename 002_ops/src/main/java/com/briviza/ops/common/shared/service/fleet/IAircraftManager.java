package com.briviza.ops.common.shared.service.fleet;

import com.briviza.ops.common.shared.domain.fleet.Aircraft;
import com.briviza.ops.common.shared.domain.fleet.AircraftModel;
import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;

import java.util.Collection;

/**
 * Aircraft and aircraft model service. The collections are raw, so their element types are not
 * checked at compile time. AircraftEmptyObservableService matches createAircraft, updateAircraft,
 * updateAircraftModel and deleteAircraft by name to register add, update and remove events, so a
 * rename here must be made there as well. checkNames answers with a boolean rather than throwing.
 */
public interface IAircraftManager extends IGlobalService {

    /**
     * @return get All Aircraft.
     * @throws ServiceException
     */

    public Collection getAllAircraft() throws ServiceException;

    /**
     * @return get All AircraftModel.
     * @throws ServiceException
     */
    public Collection getAllAircraftModel() throws ServiceException;

    /**
     * @return get All Aircraft From Model.
     * @throws ServiceException
     */
    public Collection getAllAircraft(AircraftModel am) throws ServiceException;

    /**
     * @return get Aircraft by ID.
     * @throws ServiceException
     */
    public Aircraft getAircraftById(int id) throws ServiceException;

    /**
     * @return get AircraftModel by ID.
     * @throws ServiceException
     */
    public AircraftModel getAircraftModelById(int id) throws ServiceException;

    /**
     * @return getAircraft by checking Tail number, MSN, FSN.
     * @throws ServiceException
     */
    public boolean checkNames(Aircraft aircraft) throws ServiceException;

    /**
     * @return create new Aircraft.
     * @throws ServiceException
     */
    public Aircraft createAircraft(Aircraft aircraft) throws ServiceException;

    /**
     * @return update existing Aircraft.
     * @throws ServiceException
     */
    public Aircraft updateAircraft(Aircraft aircraft) throws ServiceException;

    /**
     * @return delete Aircraft.
     * @throws ServiceException
     */
    public Aircraft deleteAircraft(Aircraft aircraft) throws ServiceException;

    /**
     * @return update existing Aircraft Model.
     * @throws ServiceException
     */
    public AircraftModel updateAircraftModel(AircraftModel aircraftModel) throws ServiceException;
}
