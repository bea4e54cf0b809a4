package com.briviza.ops.ct.io.ecamEvent;

import com.briviza.ops.ct.domain.ecamevent.impl.IEcamEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface IEcamEventReader {

	// ================================================================================
	// Implémentation
	// ================================================================================

	/**
	 * Lit les items Ecam Event et les stocke dans la liste prévue à cet effet
	 * 
	 * @param inputStream
	 *            l'éventuelle body-part
	 * @throws IOException
	 *             si la lecture a échoué
	 */
	public abstract void read(InputStream inputStream) throws IOException;
	
	/**
	 * The list filled by read. It grows with each call and is not reset.
	 */
	List<IEcamEvent> getEcamEventsItems();
}
