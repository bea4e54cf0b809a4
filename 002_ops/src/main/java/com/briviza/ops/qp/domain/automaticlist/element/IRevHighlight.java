package com.briviza.ops.qp.domain.automaticlist.element;

import com.briviza.ops.fosp.shared.domain.manual.IProductElement;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoServicesImpl;

import java.util.Collection;
import java.util.List;

/**
 * Interface for Revision Highlight elements
 * <ul>
 * <li>The list of the psl paths that are linked with the original Key!Effectivity for example.f4221_32_00_00_04_001!MSN007NEO-8B
 * <li>the RevMark linked with the effectivity and the key.
 * <li>the Link associated to the KeyIdEffectivity
 * <li>The Original path of the ModHighlight inside the original document.
 * <li>The Revision Type of the ModHighlight
 * <li>The Highlight Type of the ModHighlight
 * <li>The invisible psl ID related with the ModHighlight
 * <li>The invisible du ID related with the ModHighlight
 * <li>The invisible gdu ID related with the ModHighlight
 * </ul>
 *
 */
public interface IRevHighlight
{

    /**
     * This method returns for this instance the revision Path of the highlight
     * @return revisionPath The path of the highlight associated
     */
    public String getRevPath();




    /**
     * This method returns for this instance the highlightRevisionMark of the
     * this highlight.
     * @return revMark A RevisionMark related with this Highlight.
     */
    public RevMark getRevmark();




    /**
     * This method returns for this instance the RevisionMarkKey assigned to
     * this RevMArk.
     * @return SOHKey assigned to this revMark
     */
    public String getSOHKey();


    /**
     * This method returns for this instance the path of the Highlight that is being
     * processed.
     * @return path A String with hte path of the Highlight
     */
    public String getPath();


    /**
     * This method returns for this instance the Revision Type of the highlight.
     * @return RevisionType A String with the Revision Type of the Highlight.
     */
    public String getRevType();


    /**
     * This method returns for this instance the Mod Highlight Type
     * @return link The Highlight Type saved as ModHighlight into RMAN
     */
    public String getHlType();


    /**
     * This method returns for this instance the Title of the highlight
     * @return title A Title of the Highlight created including by default the
     * above POST signature.
     */
    public String getTitle();


    /**
     * This method returns for this instance the INVPSL ID of the
     * Mod Highlight if there is one related with It.
     * @return Return the InvPSL ID string related with the ModHighlight
     */
    public String getInvPsl();


    /**
     * This method returns for this instance the INVDU ID of the
     * Mod Highlight if there is one related with It.
     * @return Return the InvDU ID string related with the ModHighlight
     */
    public String getInvDu();


    /**
     * This method returns for this instance the INVGDU ID of the
     * Mod Highlight if there is one related with It.
     * @return Return the INVGDU ID string related with the ModHighlight
     */
    public String getInvGdu();


    /**
     * This method returns for this elemente the revMArk Descriptions
     * @return the revMark descriptions related
     * with the Revision Mark of the RevPath.
     */
    public Collection<ListAutoServicesImpl.RevDescWrapper> getHighlightRevDescriptions();


    /**
     * This method returns for this element the key id
     * @return the key id of the highlight
     */
    public String getKeyId();

    public String getEffectGroups();

    /**
     * Get a list int order to check the order of the highlights after sort.
     * @return the order list
     */
    public List<Integer> getListOrder();


    /**
     * This getTitlePSL return the service as it is returned in the manual
     *  with the Service if there is no effective revision code for this highlight.
     *  and the service once the revisionCode is computed.
     * <p>
     * The Rule is the following:
     * <p>
     * If the RevisionCode of the Service has effectivity a service is updated as
     * RevCo + Service Title. But if the Highlight is not effective in the manual
     * the service Title keep the own context without RevCode if first includes the
     * RevCode.</p>
     *
     * In both situations the highlights keep this information.
     * @return the PSL title
     */
    public String getTitlePSL();


	public IProductElement getProductElement();

	public Highlight getHighlight();

	/**
	 * This flag is the only writable member of the interface, so its value can change after an
	 * instance is built.
	 */
	public boolean isDuplicatedForOLB7dot1();

	public void setDuplicatedForOLB7dot1(boolean duplicatedForOLB7dot1) ;

}
