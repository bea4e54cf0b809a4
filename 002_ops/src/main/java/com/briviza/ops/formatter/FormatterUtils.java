package com.briviza.ops.formatter;

import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.companion.ICompanion;
import com.briviza.ops.qp.io.companion.ICompanionReader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.RandomStringUtils;

/**
 * Classe utilitaire contenant des méthodes utiles utilisables pour les formateurs.
 */
public final class FormatterUtils {

    /** Path du directory temporaire. */
    public static final String TEMPORARY_USER_DIRECTORY_PATH = System.getProperty("java.io.tmpdir");

    /** Longueur maximale d'une String aleatoire. */
    private static final int MAX_STRING_SIZE = 16;
    
    /** Nom du tag HTML "body". */
    public static final String BODY_HTML_TAG_NAME = "body";
    
    /** Nom du tag HTML "em". */
    public static final String DISPATCH_HTML_TAG_NAME = "em";

    /** Nom du tag HTML "head". */
    public static final String HEADER_HTML_TAG_NAME = "head";
    
    /** Nom du tag HTML "title". */
    public static final String TITLE_HTML_TAG_NAME = "title";

	/**
	 * @param directory the parent directory
	 * @return un fichier non existant
	 * @throws FileNotFoundException si le file correspondant au nom du parent n'existe pas
	 * @throws NullPointerException si le nom du directory est null
	 */
    public static File getUnexistingFile(final String directory) throws FileNotFoundException {
        // S'assure que le nom du directory n'est pas null
        if (directory == null) {
            // The null check must come before new File, so that the failure is logged and reported
            // to the error handler.
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log("Null argument", ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new NullPointerException();
        }
        // S'assure que le directory existe
        final File inputDirectory = new File(directory);
        // Only existence is tested here; a missing parent is reported as FileNotFoundException.
        if (!inputDirectory.exists()) {
            final String message = MessageFormat.format("The directory {0} does not exist", directory);
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FileNotFoundException(message);
        }
        File unexistingFile;
        // Random names are drawn until one is not present in the directory. The file itself is not
        // created here.
        do {
            unexistingFile = new File(inputDirectory, createName());
        } while (unexistingFile.exists());
        return unexistingFile;
    }

	/** @return une String aleatoire de longueur que ne peut depasser 16 caracteres */
    public static String createName() {
        int nameSize;
        // Boucle jusqu'a avoir une longueur valide pour le nom de fichier aleatoire
        do {
            // Math.random is in [0,1), so rand is in [0,100).
            final Double rand = Math.random() * 100;
            // The remainder by 16 gives 0 to 15, and the loop rejects values below 3, so names are
            // 3 to 15 characters long. For example, 37.4 % 16 = 5.4, which gives 5.
            nameSize = (int)(rand % MAX_STRING_SIZE);
        } while (nameSize < 3);
        return RandomStringUtils.randomAlphanumeric(nameSize);
    }

    /**
     * Lis un fichier companions dans la structure d'indexation correspondante.
     *
     * @param companionReader le lecteur du fichier companions
     * @param file le fichier d'entree
     * @param dpi la resolution en dpi
     * @param check flag transmis au lecteur
     * @param rotate valeur de rotation transmise au lecteur
     * @return le companion cree a partir de la lecture du fichier
     * @throws NullPointerException si le <code>ICompanionReader</code> ou le <code>File</code> est null
     * @throws FileNotFoundException si le fichier n'existe pas
     * @throws IllegalArgumentException si le fichier passe en argument n'est pas un fichier classique (type repertoire, peripherique ou autre)
     */
    public static ICompanion readCompanion(final ICompanionReader companionReader, final File file, final int dpi, final boolean check, final String rotate) throws IOException{
        // Controle le parametre
        if (companionReader == null) {
        	// Checks run in order: null reader, null file, missing file, then not a regular file.
        	// Each check logs and reports before throwing.
        	final String message = "Companion Reader is null"; 
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log("Companion Reader is null", ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new NullPointerException("Companion Reader is null");
        }
        // Controle le parametre
        if (file == null) {
        	String message = "The companion file is null";
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log("The companion file is null", ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new NullPointerException("The companion file is null");
        }
        // Controle l'existence du fichier
        if (!file.exists()) {
        	String message = MessageFormat.format("Cannot find the companion file {0}", file.toString());
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FileNotFoundException(message);
        }
        // Controle que le fichier est un fichier normal
        if (!file.isFile()) {
        	String message = MessageFormat.format("The companion {0} is not a normal file", file.toString());
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IllegalArgumentException(message);
        }
        // Lis le fichier
        ICompanion result = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // dpi, check and rotate are passed to the reader unchanged.
            result = companionReader.read(in, dpi, check, rotate);
        } finally {
            // closeQuietly accepts a null stream, so this is safe when the FileInputStream
            // constructor threw. Errors on close are not reported.
            IOUtils.closeQuietly(in);
        }
        return result;
    }
    
    /**
     * Retourne le contenu du tag HTML demande (sans ses tags).
     * 
     * <p>Si le tag d'ouverture ou de fermeture n'est pas trouve alors une <code>IllegalArgumentException</code> est levee.</p>
     * 
     * @param htmlContent le contenu HTML a traiter
     * @param tag le tag HTML a demande
     * @return le contenu du tag HTML demande
     * @throws NullPointerException si le contenu est null ou si le nom du tag est null
     * @throws IllegalArgumentException si l'index du tag n'est pas valide
     */
    public static String getTagContent(final String htmlContent, final String tag){
        // htmlContent and tag must not be null. Only the first opening tag is used.
        String tagContent = null;
        // On cherche la position du debut de contenu du tag demande
        int indexBeginTag = htmlContent.indexOf('<' + tag);
        if (indexBeginTag == -1) {
        	final String message = MessageFormat.format("Missing start tag <{0}>", tag); 
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IllegalArgumentException(message);
        }

        // beginIndex is the first character after the '>' that closes the opening tag. For "<body
        // class=x>Hi</body>" the method returns "Hi".
        int beginIndex = htmlContent.indexOf('>', indexBeginTag) + 1;
        // The closing tag is searched from the start of the content, not from the opening tag.
        int endIndex = htmlContent.indexOf("</" + tag + '>');
        
        // Si les index ne sont pas valides alors on arrete la publication
        if (beginIndex == 0 || endIndex == -1 || endIndex < beginIndex) {
        	final String message = "Missing or invalid tags inside the content"; 
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IllegalArgumentException(message);
        }
        
        // On renvoie le contenu du tag
        tagContent = htmlContent.substring(beginIndex, endIndex);
        return tagContent;
    }
    
    
    /**
     * Replaces the text of each tag whose opening is exactly '<' + tag + ' class="size_16pt_bold"'
     * with a), b), c) and so on, in document order.
     */
    public static String replaceDispatchTagContent(final String htmlContent, final String tag){
 
    	int startSearchindex = 0;
    	//dispatch parts are identified with the letters a,b,c,d, etc
    	char dispatchLetter = 'a';
    	/* The content of each dispatch tag is replaced in turn,
    	the search goes on in the already edited content.
    	 */
    	String newFilteredContent = htmlContent;
    	
    	
    	// The loop ends only when no further matching opening tag is found.
    	while(startSearchindex!=-1){
    		// The search runs on the already edited content, starting from startSearchindex.
    		int indexTagBegining = newFilteredContent.indexOf( '<' + tag + " class=\"size_16pt_bold\"", startSearchindex );
    		if(indexTagBegining!=-1){
    			int indexClosingTag=-1;
    			
    			int indexBeginTag = newFilteredContent.indexOf('>', indexTagBegining) + 1;
    			if(indexBeginTag!=-1){
    				indexClosingTag = newFilteredContent.indexOf("</"+tag+">", indexBeginTag);
    			}		
    				
    				if(indexBeginTag!=-1 && indexClosingTag!=-1){
    					
    					// The opening tag and the closing tag are kept; only the text between them
    					// is replaced.
    					String  leftPartFilteredContent = newFilteredContent.substring( 0, indexBeginTag);
    			    	String rightPartFilteredContent = newFilteredContent.substring(indexClosingTag);
    			    	
    			    	/* The content of the tag is replaced by the corresponding 'a', 'b', etc
    			    	   followed by )
    			    	 */
    			    	String newtagcontent = dispatchLetter + ")";
    			    	
    			    	// The search then resumes just past the new closing tag. For tag "em" and
    			    	// text "a)", that is indexBeginTag + 2 + 3 + 2.
    			    	newFilteredContent= leftPartFilteredContent + newtagcontent + rightPartFilteredContent;
    			    	
    			    	// Resume the search after the closing tag, in the edited content
    			    	startSearchindex = indexBeginTag + newtagcontent.length() + 3 + tag.length();
    			    	// Letters advance by char increment: a, b, c, and so on.
    			    	dispatchLetter++;}
    				else{
    					startSearchindex=-1;
    				}
    			
    		}else{
    			startSearchindex=-1;
    		}
    	}
    	
    	return newFilteredContent;
        
    }

	/** @param htmlContent
	 * @return content without footNote */
	public static String deleteFtnoteContent(final String htmlContent) {
		String htmlContentResult = null;
		final String fnoteBeginPattern    = "<table class=\"ftnote\"";
		final String beginTablePattern = "<table";
		final String endTablePattern   = "</table>";
		//on cherche le début de la table, on positionne l'index à la balise de fin de cette balise qui donne l'id "ftnote_indice"
		int startIndex = htmlContent.indexOf(fnoteBeginPattern) < 0 ? -1 : htmlContent.indexOf(fnoteBeginPattern) + 35;
		
		if(startIndex != -1){
			int index1 = 0;
			int index2 = 0;
			
			// nbTable counts open tables, starting at 1 for the footnote table itself. The loop
			// stops at the "</table>" that closes it.
			int nbTable = 1;
			int currIndex = startIndex;
			
			do{
				index1 = htmlContent.indexOf(beginTablePattern, currIndex);
				index2 = htmlContent.indexOf(endTablePattern, currIndex);
				// A "<table" found before the next "</table>" is a nested table and raises the
				// count; otherwise the next close lowers it.
				if((index1 != -1) && (index1 < index2)){
					nbTable++;
					currIndex = index1 + beginTablePattern.length();
				}else{
					nbTable--;
					currIndex = index2 + endTablePattern.length();
				}
			}while(nbTable > 0);
			
			if(currIndex != -1){
				// The kept tail starts at the matching "</table>", so that closing tag stays in
				// the result. The result is null when the branch is not taken.
				htmlContentResult = htmlContent.substring(0,startIndex) + 
				htmlContent.substring(currIndex-endTablePattern.length());
			}
		}
		
		return htmlContentResult;
	}

	/**
	 * @param htmlContent
	 * @return footNote part*/
	public static String getFtnoteContent(final String htmlContent) {
		String tagContent = null;
		final String fnoteBeginPattern    = "<table class=\"ftnote\"";
		final String beginTablePattern = "<table";
		final String endTablePattern   = "</table>";
		
		// Returns null when the content has no footnote table.
		int startIndex = htmlContent.indexOf(fnoteBeginPattern);
		
		if(startIndex != -1){
			int index1 = 0;
			int index2 = 0;
			
			// For "<table class=\"ftnote\"><tr><td><table></table></td></tr></table>", nbTable
			// goes 1, 2, 1, 0, and the loop stops after the outer "</table>".
			int nbTable = 1;
			int currIndex = startIndex + fnoteBeginPattern.length();
			
			do{
				index1 = htmlContent.indexOf(beginTablePattern, currIndex);
				index2 = htmlContent.indexOf(endTablePattern, currIndex);
				if((index1 != -1) && (index1 < index2)){
					nbTable++;
					currIndex = index1 + beginTablePattern.length();
				}else{
					nbTable--;
					currIndex = index2 + endTablePattern.length();
				}
			}while(nbTable > 0);
			
			if(currIndex != -1 && index2 != -1){
				// The result runs from the footnote table's opening tag through its matching
				// "</table>" inclusive.
				tagContent = htmlContent.substring(startIndex,currIndex);
			}
		}
		
		return tagContent;
	}



	/** @param htmlContent
	 * @return string where empty footnote are deleted*/
	public static String deleteEmptyFtnoteContent(final String htmlContent) {
		// Only these two exact forms are removed. Other attribute order, spacing or whitespace
		// inside the cell is left untouched. The patterns hold no regex metacharacters, so they
		// match literally.
		String result = htmlContent.replaceAll("<table class=\"ftnote\" width=\"100%\"><tr><td></td></tr></table>", "");
		result = result.replaceAll("<table class=\"ftnote\" width=\"100%\"></table>", "");
		return result;
	}

	/** Constructeur prive. */
    private FormatterUtils() {}

    /**
     * Joins the four parts with underscores. For example, "H1", "N", "true", "false" gives
     * "H1_N_true_false".
     */
    public static String getRevId(final String hlId, final String revCode, final String isAnchor, final String isAttribute) {
    	return MessageFormat.format("{0}_{1}_{2}_{3}", hlId, revCode, isAnchor, isAttribute);
    }

	public static String getRevIdNone(String revCode, String isAnchor, String attributeName) {
		// A null attributeName is written as the text "null". For example, "R", "false", null
		// gives "None_R_false_null".
		if(attributeName != null){
			return MessageFormat.format("None_{0}_{1}_{2}", revCode, isAnchor, attributeName);	
		}else{
			return MessageFormat.format("None_{0}_{1}_{2}", revCode, isAnchor, "null");	
		}
	}

	public static String getRevIdNew(RevMark rev) {
		// A change code "R" gives the NoneUpdate prefix; any other code, including null, gives
		// NoneNew. rev itself must not be null.
		if("R".equals(rev.getChg())){
			// A non-null old path is used and suffixed with "_row". Otherwise the current path is
			// used without a suffix.
			if(rev.getOldPath() != null){
				return MessageFormat.format("NoneUpdate_{0}_row", rev.getOldPath());	
			}else{
				//for a new paragraph, there is no previous path
				return MessageFormat.format("NoneUpdate_{0}", rev.getPath());
			}
		}else{
			if(rev.getOldPath() != null){
				return MessageFormat.format("NoneNew_{0}_row", rev.getOldPath());	
			}else{
				//for a new paragraph, there is no previous path
				return MessageFormat.format("NoneNew_{0}", rev.getPath());
			}
		}
	}
	
	/**
	 * Return a new IF id.
	 * 
	 * @param id the original id
	 * @param isInARow if the id must be suffixed with "_row"
	 * @return the new IF id
	 */
	 public static String getRevId(final String id, final boolean isInARow) {
		 
		 // For example, "p12" with isInARow true gives "p12_row"; with false, the id is returned
		 // unchanged.
		 if(isInARow){
			 return MessageFormat.format("{0}_row", id);
		 }else{
			 return id;
		 }
		
	    }

}
