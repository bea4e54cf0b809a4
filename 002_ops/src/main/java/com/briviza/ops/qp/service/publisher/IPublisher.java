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
     * @param inputProductDirectoryPath - input product directory path
     * @param outputPath - output path
     * @param product - product to publish
     * @param indexFormat - index formats, comma separated
     * @param version - DTD version
     * @param layerManagement - layer management
     * @param makeHashFile - true if the hash file must be made
     * @param sbManagement - true if SB management is activated
     * @param oebIntro - true if the OEB intro is published
     * @param packIssueDisplayFormat - pack issue display format
     * @param automaticHL - automatic highlights
     * @throws PublisherException
     */
    void publish(String inputProductDirectoryPath, String outputPath, IProduct product, String indexFormat, String version, String layerManagement, boolean makeHashFile, boolean sbManagement, boolean oebIntro, String packIssueDisplayFormat, Boolean automaticHL) throws PublisherException;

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
