package com.briviza.ops.ct.io.ecam;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Interface pour la lecture des données de type <size>
 * 
 */
public interface IEcamReader {

	// ================================================================================
	// Implémentation
	// ================================================================================

	/**
	 * Lit les données et retourne une liste d'objets de la même famille que <size>
	 * 
	 * @param inputStream
	 *            l'éventuelle body-part
	 * @return une collection d'objet <size>
	 * @throws IOException
	 *             si la lecture a échoué
	 */
	@SuppressWarnings("rawtypes")
	public abstract List read(InputStream inputStream) throws IOException;
}
