package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.io.context.PublishContext;

/**
 * Implementations are created by PublisherFactory through reflection, so each one needs a public
 * no-argument constructor. The factory also calls either setCGMConverterPath or setContext before
 * returning the publisher.
 */
public interface IPublisher{

    /**
     * Interface fields are implicitly public static final, so this constant is public even without
     * the modifier.
     */
    static final String ENGLISH_LOCALE = "EN";
    public final static String APPROVED_LABEL = "APPROVED";
    public final static String ALL_AC_PROGRAM = "ALL";
    
    /**
     * Publishes source resource into target directory
     * @param sourcePath - source resource path
     * @param targetPath - target resource path
     * @param target - target product
     * @param locale - locale
     * @param acProgram - aircraft program
     * @param effectivity - effectivity
     * @param full - full flg
     * @param indexing - indexing (indicate if this is a Publish context or Index references context)
     * @param publishImages - true if images must be published
     * @param title - optionnal document title override, ignored if blank or null
     * @param approved - the publication or baseline is approved or not
     * @throws PublisherException
     */
    void publish(String sourcePath, String targetPath, IProduct target, String locale, String acProgram, String effectivity, boolean full, boolean indexing, boolean publishImages, String title, Boolean approved) throws PublisherException;

    /**
     * Sets the CGMConverter Path to use in the XSLT Transformation for external images
     * @throws PublisherException
     */
    void setCGMConverterPath(String sPathToSet) throws PublisherException;
    

    /**
     * Returns the Publish context.
     * @return the Publish context
     */
    public PublishContext getContext();

    /**
     * Sets publication context.
     * @param context - the publication context to set
     */
    public void setContext(PublishContext context);
    
}
