/*
 * Builds relative references for illustrations, external objects and DTDs, and rewrites a DOM
 * document's doctype so that it points at the DTD directory. Directory names and illustration
 * extensions are read once from the shared FpIoConfigurationLoader and then cached in static
 * fields. normalizeReference keeps only the file name, chooses a directory by extension, and
 * passes both to getNormalizedReference to get the ../dir/file form.
 */
package com.briviza.ops.qp.io;

import java.util.Collection;
import java.util.HashSet;
import java.util.StringTokenizer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class FpIoUtils
{
  /**
   * Prefix of every configuration key read here, giving keys such as
   * com.briviza.ops.qp.io.FpIoUtils.directory.dtd.
   */
  private final static String CLASSNAME = FpIoUtils.class.getName();
  
  /**
   * These static caches stay null until their getter first reads the matching key; after that the
   * loaded value is reused for the rest of the run.
   */
  private static Collection<String> availableIllustrationsExtensions = null;
  private static String illustrationsDirectoryName = null;
  private static String externalObjectsDirectoryName = null;
  private static String dtdDirectoryName = null;
  
  	private static String duContentDirectoryName = null;
  	private static String duMetadataDirectoryName = null;
  
  /**
   * Normalize the reference (ie directory name is depending of
   * the type of the object - illustration or external object)
   */
  public static String normalizeReference(String reference)
  {
    // Drops any directory part, so 'images/fig1.png' is tested and rebuilt as just 'fig1.png'.
    String fileName = FilenameUtils.getName(reference);
    
    String directoryName = null;
    // With png configured as an illustration extension, 'x/fig1.png' becomes '../' + illustration
    // directory + '/fig1.png'; a name with any other extension, or none, goes under the
    // external-objects directory.
    if (isIllustration(fileName))
    {
      directoryName = getIllustrationsDirectoryName();
    }
    else 
    {
      directoryName = getExternalObjectsDirectoryName();
    }
    
    return getNormalizedReference(directoryName,fileName);
    
  }
  
  
  /**
   * Tells wheter the file name is an illustration or not
   * @return true if illustration otherwise false
   */
  public static boolean isIllustration(String fileName)
  {
    // FilenameUtils.isExtension matches the text after the last dot exactly against the
    // collection, which is why the set stores case variants.
    return FilenameUtils.isExtension(fileName, getAvailableIllustrationsExtensions()); 
  }
  
  /**
   * Returns the different illustrations extensions
   * @return collection of extensions
   */
  private static Collection<String> getAvailableIllustrationsExtensions()
  {
    if (availableIllustrationsExtensions == null)
    {
      availableIllustrationsExtensions = new HashSet<String>();
      
      String availableIllustrationsExtensionsStr = FpIoConfigurationLoader.getInstance().getString(CLASSNAME + ".extensions.illustrations");
      
      // The configured value is split on commas only, and tokens are kept verbatim, so a space
      // after a comma becomes part of the extension.
      StringTokenizer st = new StringTokenizer(availableIllustrationsExtensionsStr, ",");
      String extension = null;
      while(st.hasMoreTokens())
      {
        extension = st.nextToken();
        // Each token is stored as written and in lower and upper case, so 'Png' adds Png, png and
        // PNG; other mixed spellings such as pNg still fail.
        availableIllustrationsExtensions.add(extension);
        availableIllustrationsExtensions.add(extension.toLowerCase());
        availableIllustrationsExtensions.add(extension.toUpperCase());
      }
    }
    
    return availableIllustrationsExtensions;
  }
  
  /**
   * Returns the illustrations directory name (without any path) 
   */
  public static String getIllustrationsDirectoryName()
  {
    if (null == illustrationsDirectoryName)
    {
      illustrationsDirectoryName = FpIoConfigurationLoader.getInstance().getString(CLASSNAME + ".directory.illustration");
    }
    return illustrationsDirectoryName;
  }
  
  /**
   * Returns the external objects directory name (without any path)
   */
  public static String getExternalObjectsDirectoryName()
  {
    if (externalObjectsDirectoryName == null)
    {
      externalObjectsDirectoryName = FpIoConfigurationLoader.getInstance().getString(CLASSNAME + ".directory.externalObject");
    }
    return externalObjectsDirectoryName;
  }
  
  /**
   * Returns the normalized reference to the file
   */
  public static String getNormalizedReference(String directoryName,String fileName)
  {
    StringBuffer sb = new StringBuffer();
    // The result is always relative to the parent directory: ('figures', 'a.png') gives
    // '../figures/a.png'.
    sb.append("../").append(directoryName).append('/').append(fileName); //$NON-NLS-1$
    return sb.toString();
  }
  
  /**
   * Replaces the system id on the doctype with a normalized one
   * @param documentToModify the modified document
   */
  public static Document normalizeDocumentDocType(Document documentToModify)
  {
    Document modifiedDocument = null;
    DocumentType docType = documentToModify.getDoctype();
    // A doctype with a system id is required. The new id keeps only the old file name under the
    // configured DTD directory, so 'dtds/x.dtd' becomes '../' + DTD directory + '/x.dtd'.
    String oldDocTypeSystemId = docType.getSystemId();
    String newDtdSystemId = getNormalizedReference(getDtdDirectoryName(), FilenameUtils.getName(oldDocTypeSystemId));
    if(oldDocTypeSystemId.equals(newDtdSystemId))
    {
      modifiedDocument = documentToModify;
    }
    else
    {
      // A DOM doctype is read-only, so a fresh document is created around the new doctype. The old
      // root element is deep-imported to replace the root that createDocument made, and the input
      // document is left as it was.
      DOMImplementation impl = documentToModify.getImplementation();
      DocumentType newDocType = impl.createDocumentType(docType.getName(), docType.getPublicId(), newDtdSystemId);
      modifiedDocument = impl.createDocument(documentToModify.getNamespaceURI(), 
                                             docType.getName(), newDocType); 
      modifiedDocument.replaceChild(modifiedDocument.importNode(documentToModify.getDocumentElement(), true), 
                                    modifiedDocument.getDocumentElement());
    }
    return modifiedDocument;
  }
  
  public static String getDtdDirectoryName() {
    if (dtdDirectoryName == null) 
    {
      dtdDirectoryName = FpIoConfigurationLoader.getInstance().getString(CLASSNAME + ".directory.dtd");
    } 
    return dtdDirectoryName;
  }
  
	public static String getDuContentDirectoryName() {
		if (duContentDirectoryName == null) 
		{
			duContentDirectoryName = FpIoConfigurationLoader.getInstance().getString(CLASSNAME + ".directory.duContent");
		} 
		return duContentDirectoryName;
	}
  
	public static String getDuMetadataDirectoryName() {
		if (duMetadataDirectoryName == null) 
		{
			duMetadataDirectoryName = FpIoConfigurationLoader.getInstance().getString(CLASSNAME + ".directory.duMetatdata");
		} 
		return duMetadataDirectoryName;
	}

}
