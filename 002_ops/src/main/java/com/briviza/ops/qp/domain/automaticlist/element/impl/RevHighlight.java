package com.briviza.ops.qp.domain.automaticlist.element.impl;

import com.briviza.ops.fosp.shared.domain.manual.IProductElement;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.automaticlist.element.IRevHighlight;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoServicesImpl;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;

/**
 * Holds one revision highlight entry. Nothing here checks any value for null: whatever the
 * constructor or a setter receives is returned as is.
 */
public class RevHighlight implements IRevHighlight
{
    private Collection<ListAutoServicesImpl.RevDescWrapper> highlightRevDescriptions;
    private String hlType;
    private String invDu;
    private String invGdu;
    private String invPsl;
    private String keyId;
    private String path;
    private String revType;
    private String title;
    private String effectGroups;

    private String revPath;
    private List<Integer> listOrder;
    private String titlePSL;
    private RevMark revmark;
    private Highlight highlight;
    private boolean duplicatedForOLB7dot1 = true;
    private IProductElement productElement;

    /**
     * Every argument is stored as given, including the description collection, so later changes to
     * the caller's collection show through here. listOrder and titlePSL are not set here and stay
     * null until their setters run.
     */
    public RevHighlight(final String revType, final String hlType, final String path,
            final Collection<ListAutoServicesImpl.RevDescWrapper> revDescriptions, final String title,
            final String invPsl, final String invGdu, final String invDu, final String keyId,
            final String effectivityGroups, final String revmarkPath, final RevMark revmark, final Highlight hl,
            final IProductElement targetProductElement, final boolean olbDuplicated) {
        setPath(path);
        setHighlightRevDescriptions(revDescriptions);
        setTitle(title);
        setRevType(revType);
        setHlType(hlType);
        setInvDu(invDu);
        setInvGdu(invGdu);
        setInvPsl(invPsl);
        setKeyId(keyId);
        setEffectGroups(effectivityGroups);
        setRevPath(revmarkPath);
        setRevmark(revmark);
        setHighlight(hl);
        this.duplicatedForOLB7dot1 = olbDuplicated;
        this.productElement = targetProductElement;
    }

    @Override
    public String getRevPath() {
        return revPath;
    }

    @Override
    public Collection<ListAutoServicesImpl.RevDescWrapper> getHighlightRevDescriptions() {
        return highlightRevDescriptions;
    }

    @Override
    public String getHlType() {
        return hlType;
    }

    @Override
    public String getInvDu() {
        return invDu;
    }

    @Override
    public String getInvGdu() {
        return invGdu;
    }

    @Override
    public String getInvPsl() {
        return invPsl;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getRevType() {
        return revType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Joins path, title, keyId, effectGroups, highlight type and revPath with underscores, then the
     * title/xtitle marker of the revmark path if it has one, and appends the HLID for highlight
     * type 1. The highlight must be non-null or this throws NullPointerException. A null string
     * part appears as the text "null". Example: "p", "T", "K", "E", type 2, "R" gives "p_T_K_E_2_R".
     * With type 1 and HLID "H" it gives "p_T_K_E_1_R_H".
     */
    @Override
    public String getSOHKey() {
        String key = null;
        final String titleOrXtitle = titleOrXtitleRevision();
        if (titleOrXtitle != null) {
            final String pattern = "{0}_{1}_{2}_{3}_{4}_{5}_{6}";
            key = MessageFormat.format(pattern, this.getPath(), this.getTitle(), this.getKeyId(),
                    this.getEffectGroups(), this.getHighlight().getHighlightType(), this.getRevPath(), titleOrXtitle);
        }

        // MessageFormat renders the numeric highlight type through the default locale's number
        // format, so a type of 1000 or more would carry a grouping separator.
        if (key == null) {
            final String pattern = "{0}_{1}_{2}_{3}_{4}_{5}";
            key = MessageFormat.format(pattern, this.getPath(), this.getTitle(), this.getKeyId(),
                    this.getEffectGroups(), this.getHighlight().getHighlightType(), this.getRevPath());
        }

        // We add HLID to the key
        if (Highlight.HL_TYPE_AUTORING == this.getHighlight().getHighlightType()) {
            return MessageFormat.format("{0}_{1}", key, this.getHighlight().getHlid());
        }

        return key;
    }

    /**
     * @return title, xtitle or title_xtitle depending on the revmark path, otherwise null
     */
    private String titleOrXtitleRevision() {
        if (revmark != null && revmark.getPath() != null) {
            final String path = revmark.getPath();
            // The check for both markers must come first, or the single checks below would return
            // "title" for a path holding both. A path with only "/xtitle" never matches "/title",
            // because "x" precedes "title" there. Matching is by substring, so "/titles" also
            // counts as "/title".
            if (path.contains("/title") && path.contains("/xtitle")) {
                return "title_xtitle";
            } else if (path.contains("/title")) {
                return "title";
            } else if (path.contains("/xtitle")) {
                return "xtitle";
            }
        }
        return null;
    }

    @Override
    public IProductElement getProductElement() {
        return productElement;
    }

    /**
     * Setter for highlightRevDescriptions.
     *
     * @param highlightRevDescriptionsParam
     *            the highlightRevDescriptions to set
     */
    public void setHighlightRevDescriptions(
            final Collection<ListAutoServicesImpl.RevDescWrapper> highlightRevDescriptionsParam) {
        this.highlightRevDescriptions = highlightRevDescriptionsParam;
    }

    /**
     * Setter for hlType.
     *
     * @param type
     *            the hlType to set
     */
    public void setHlType(final String type) {
        this.hlType = type;
    }

    /**
     * Setter for revPath.
     *
     * @param revPath
     *            the revPath to set
     */
    public void setRevPath(final String revPath) {
        this.revPath = revPath;
    }

    /**
     * Setter for invDu.
     *
     * @param invDuParam
     *            the invDu to set
     */
    public void setInvDu(final String invDuParam) {
        this.invDu = invDuParam;
    }

    /**
     * Setter for invGdu.
     *
     * @param invGduParam
     *            the invGdu to set
     */
    public void setInvGdu(final String invGduParam) {
        this.invGdu = invGduParam;
    }

    /**
     * Setter for invPsl.
     *
     * @param invPslParam
     *            the invPsl to set
     */
    public void setInvPsl(final String invPslParam) {
        this.invPsl = invPslParam;
    }

    /**
     * Setter for keyId.
     *
     * @param keyIdParam
     *            the keyId to set
     */
    public void setKeyId(final String keyIdParam) {
        this.keyId = keyIdParam;
    }

    /**
     * Setter for path.
     *
     * @param pathParam
     *            the path to set
     */
    public void setPath(final String pathParam) {
        this.path = pathParam;
    }

    /**
     * Setter for revType.
     *
     * @param type
     *            the revType to set
     */
    public void setRevType(final String type) {
        this.revType = type;
    }

    /**
     * Setter for title.
     *
     * @param titleParam
     *            the title to set
     */
    public void setTitle(final String titleParam) {
        this.title = titleParam;
    }

    /**
     * Getter for effectGroups.
     *
     * @return the effectGroups
     */
    @Override
    public String getEffectGroups() {
        return effectGroups;
    }

    /**
     * Setter for effectGroups.
     *
     * @param effectGroups
     *            the effectGroups to set
     */
    public void setEffectGroups(final String effectGroups) {
        this.effectGroups = effectGroups;
    }

    /**
     * Getter for listOrder.
     *
     * @return the listOrder
     */
    @Override
    public List<Integer> getListOrder() {
        return listOrder;
    }

    /**
     * Setter for listOrder.
     *
     * @param listOrder
     *            the listOrder to set
     */
    public void setListOrder(final List<Integer> listOrder) {
        this.listOrder = listOrder;
    }

    /**
     * Getter for titlePSL.
     *
     * @return the titlePSL
     */
    @Override
    public String getTitlePSL() {
        return titlePSL;
    }

    /**
     * Setter for titlePSL.
     *
     * @param titlePSL
     *            the titlePSL to set
     */
    public void setTitlePSL(final String titlePSL) {
        this.titlePSL = titlePSL;
    }

    /**
     * Getter of revmark.
     *
     * @return the revmark
     */
    @Override
    public RevMark getRevmark() {
        return revmark;
    }

    /**
     * Setter of revmark.
     *
     * @param revmark
     *            the revmark to set
     */
    public void setRevmark(final RevMark revmark) {
        this.revmark = revmark;
    }

    /**
     * Getter of highlight.
     *
     * @return the highlight
     */
    @Override
    public Highlight getHighlight() {
        return highlight;
    }

    /**
     * Setter of highlight.
     *
     * @param hl
     *            the highlight to set
     */
    public void setHighlight(final Highlight hl) {
        this.highlight = hl;
    }

    @Override
    public boolean isDuplicatedForOLB7dot1() {
        return duplicatedForOLB7dot1;
    }

    @Override
    public void setDuplicatedForOLB7dot1(final boolean duplicatedForOLB7dot1) {
        this.duplicatedForOLB7dot1 = duplicatedForOLB7dot1;
    }
}
