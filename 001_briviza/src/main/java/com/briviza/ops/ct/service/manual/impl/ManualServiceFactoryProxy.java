package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.service.manual.IManualServiceFactory;

import java.util.List;

/**
 * Delegates to a configured factory, failing if none has been set.
 */
public class ManualServiceFactoryProxy implements IManualServiceFactory {

	/**
	 * May be null until the setter runs; only getManualService passes it through the check, while
	 * the getter returns it unchecked.
	 */
	private IManualServiceFactory manualServiceFactory;

	/**
	 * @return the manualServiceFactory
	 */
	public IManualServiceFactory getManualServiceFactory() {
		return manualServiceFactory;
	}

	/**
	 * @param manualServiceFactory
	 *            the manualServiceFactory to set
	 */
	public void setManualServiceFactory(IManualServiceFactory manualServiceFactory) {
		this.manualServiceFactory = manualServiceFactory;
	}

	/**
	 * @return the manualServiceFactory, checked to be initialized
	 */
	private IManualServiceFactory checkManualServiceFactory() {
		return (IManualServiceFactory) Utils.checkInitializedMember("Manual service factory", getManualServiceFactory());
	}

	@Override
	public IManualService getManualService(String location, List<IReadableManual> manuals, String manualFileName) {
		// The delegate is read at each call, so a factory set or replaced later takes effect on
		// the next request.
		return checkManualServiceFactory().getManualService(location, manuals, manualFileName);
	}

}
