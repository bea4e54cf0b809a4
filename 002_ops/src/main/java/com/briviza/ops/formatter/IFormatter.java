package com.briviza.ops.formatter;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.pm.IProcessMonitoring;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;
import com.briviza.ops.qp.domain.result.IFormatDUResult;
import com.briviza.ops.qp.domain.result.IFormatGDUResult;
import com.briviza.ops.qp.io.context.PublishContext;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.xml.parsers.DocumentBuilder;

import org.xml.sax.EntityResolver;

/**
 * <strong>Interface</strong> <code>IFormatter</code>.
 *
 * <p>Interface des formateurs de publication.</p>
 */
public interface IFormatter extends IProcessMonitoring {

    /** Nom de la propriété du produit consulté. */
    String PRODUCT_NAME_TRANSFORMATION_PARAMETER_KEY = "product_consulted";
    
    /** Nom de la propriété aircraft set. */
    String AIRCRAFT_SET_TRANSFORMATION_PARAMETER_KEY = "aircraft_consulted";    
    
    /** Nom de la propriété de l'id de la solution. */
    String SOLUTION_ID_TRANSFORM_PARAMETER_KEY = "solution_id";
    
    /** Nom de la propriété indiquant une solution AFM. */
    String IS_AFM_TRANSFORMATION_PARAMETER_KEY = "is_afm";

    
    /** Nom de la propriété indiquant un MTD dynamique. */
    String IS_DYNAMIC_MTD_TRANSFORM_PARAMETER_KEY = "is_Dynamic_MTD";

    /** Flag indicating the QRH is transformed without links. */
    String WITHOUT_LINK_PARAMETER_KEY = "without_link";
    
	/**
	 * Représente la solution du DU demandée en entrée. La solution doit être au format FOSP.
	 *
	 * @param inputDUDirectoryPath le chemin du répertoire d'entrée de la solution
	 * @param outputPath le chemin où sera stockée la solution au format du produit cible
	 * @param solution la solution au format FOSP
	 * @param transformationParameters the transformation parameters
	 * @param outputDUDynPath the output path of the dynamic DU
	 * @param layerManagement the layer management
	 * @param isCss the css flag
	 * @return the result formating
     * @throws FormatterException si une exception se produit lors du traitement de la solution
	 */
	IFormatDUResult formatDU(String inputDUDirectoryPath, String outputPath, ISolution solution, Map transformationParameters, String outputDUDynPath, String layerManagement, boolean isCss) throws FormatterException;

	 /**
     * Format automatics list. 
     * @param outputPath the output path
     * @param transformationParameters the transformation parameters
     * @param isDynamic the dynamic flag
     * @param isDynamicLPMTD the dynamic MTD flag
     * @throws FormatterException the exception
     */
    void formatAutomaticsList(String outputPath, Map transformationParameters, boolean isDynamic, boolean isDynamicLPMTD) throws FormatterException;
    
	/**
	 * Génère le fichier HTML (index) à partir du fichier de Révisions.
	 *
	 * TODO Supprimer ce zinzin du formateur. Un fichier de révisions ≠ FOSP.
	 *
	 * @param inputDUDirectoryPath the input DU directory path
	 * @param solution l'ISolution qui a servie de base de publication
     * @throws FormatterException si une erreur de formatage se produit lors du traitement
	 */
	void formatRevMark(String inputDUDirectoryPath, ISolution solution) throws FormatterException;
	
	/**
	 * Represente la Guide du DU. 
	 * @param inputDUDirectoryPath the input DU directory path
	 * @param outputPath the output path
	 * @param solution the solution
	 * @return the i format gdu result
	 * @throws FormatterException the exception
	 */
	IFormatGDUResult formatGDU(String inputDUDirectoryPath, String outputPath, GDUSolution solution, Map transformationParameters, String outputDUDynPath, String layerManagement) throws FormatterException;
	
    /**
     * Sets the du titles.
     * @param duTitles the du titles
     */
    void setDuTitles(Map duTitles);
    
	/**
     * Sets the du integrities.
     * @param duIntegrities the du integrities map
     */
    void setDuIntegrities(Map duIntegrities);
    
    
    /**
     * Affecte le path vers le convertisseur CGM -> SVG. Peut être null
     * @param cGM2SVGConverterPath the cGM2SVG converter path
     * @throws FormatterException the exception
     */
    void setCGMConverterPath(String cGM2SVGConverterPath) throws FormatterException;

    /**
     * Sets the entity resolver for xml parser.
     * @param entityResolver the entity resolver for xml parser
     */
    void setEntityResolverForXmlParser(EntityResolver entityResolver);
    
    /**
     * Sets the gdu links.
     * @param gduLinks the gdu links
     */
    void setGduLinks(Map<String,ILink> gduLinks);

	/**
	 * Sets the manual name.
	 *
	 * @param manualName the new manual name
	 */
	void setManualName(String manualName);
	
    /**
     * Sets the aircraft program.
     * @param aircraftProgram the aircraft program
     */
    void setAircraftProgram(String aircraftProgram);

    /**
     * Takes a single String, which the formatter keeps for later formatting.
     */
    void setIndicCssLink(String indicCssLink);


	void setIndicHotspotTooltip(String indicHotspotTooltip);
    
    /**
     * Cleans the formatter.
     */
    void clean();
    
	/**
	 * Gets the ECAM importances.
	 *
	 * Map< WarningPath, Importance >
	 *
	 * @return the ECAM importances
	 */
	Map<String,String> getEcamsImportances();

    /**
     * Set the SB activation status.
     * @param status
     */
    public void setSBActivated(boolean status);
    
    /**
     * A formatter holds one PublishContext, which setContext replaces.
     */
    public PublishContext getContext();
    public void setContext(final PublishContext context);
    
    /**
     * The result is a SortedMap, so iterating over it follows the natural order of its String
     * keys.
     */
    public SortedMap<String, List<IHighlightUtils>> getRevMarkPathMap(DUSolution duSolution,DocumentBuilder docBuilder, File f, String duContentPath);
    
    /**
     * Unlike the factory's version key, this value is supplied by the formatter itself.
     */
    public String getDtdVersion();
}
