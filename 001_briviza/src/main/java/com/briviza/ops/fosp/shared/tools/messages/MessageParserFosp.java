/*
 * Spring message source: afterPropertiesSet parses the error and info files through their Digester
 * rule files into two message collections, and AbstractMessageSource calls resolveCode for each
 * lookup. The application code id and the four resources must be set before initialisation, since
 * both methods read them.
 */
package com.briviza.ops.fosp.shared.tools.messages;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.AbstractMessageSource;
import org.springframework.core.io.Resource;
import org.xml.sax.InputSource;

/**
 * Class of messages resolver: the error and info messages files, read with their digester rules.
 */
public class MessageParserFosp extends AbstractMessageSource implements InitializingBean {

  /** Application code id. */
  private String applicationCodeIdFosp;

  private Resource resourceErrorsRulesFosp;

  private Resource resourceInfosRulesFosp;

  private Resource resourceErrorsXMLFosp;

  private Resource resourceInfosXMLFosp;

  /**
   * Null when the errors file does not exist; resolveCode then answers with the bare
   * MESS_UNDIFINED_ERROR constant.
   */
  private ErrorsMessageFosp messagesErrors;

  /**
   * Null when the infos file does not exist; info codes then resolve as undefined.
   */
  private InfosMessageFosp messagesInfos;

  /**
   * The result is "code, description". Errors are tried before infos; unknown codes and codes of
   * other applications get the MESS_UNDIFINED_ERROR text.
   */
  @Override
  protected MessageFormat resolveCode(final String messageCode, final Locale locale) {
    MessageFormat messageFormat = null;
    // Only codes starting with the application id are looked up, so a known code with another
    // prefix still resolves as undefined.
    if (messageCode.startsWith(getApplicationCodeIdFosp())) {
      if ((messagesErrors != null) && (messagesErrors.getMessages().get(messageCode) != null)) {
        // Because the text becomes a MessageFormat pattern, braces in a description are
        // placeholders filled from the getMessage arguments, and single quotes act as quoting.
        messageFormat = new MessageFormat(messageCode + ", "
            + ((ErrorMessageFosp) messagesErrors.getMessages().get(messageCode)).getMessageDescription(), locale);
      } else if ((messagesInfos != null) && (messagesInfos.getMessages().get(messageCode) != null)) {
        messageFormat = new MessageFormat(messageCode + ", "
            + ((InfoMessageFosp) messagesInfos.getMessages().get(messageCode)).getMessageDescription(), locale);
      }
    }
    // Without an errors map the pattern is the constant alone; with one, the constant is followed
    // by its own description from the errors file.
    if ((messageFormat == null) && (messagesErrors == null)) {
      messageFormat = new MessageFormat(IErrorsMessageConstFosp.MESS_UNDIFINED_ERROR, locale);
    } else if (messageFormat == null) {
      messageFormat = new MessageFormat(IErrorsMessageConstFosp.MESS_UNDIFINED_ERROR + ", "
          + ((ErrorMessageFosp) messagesErrors.getMessages().get(IErrorsMessageConstFosp.MESS_UNDIFINED_ERROR))
              .getMessageDescription(), locale);
    }
    return messageFormat;
  }

  /**
   * {@inheritDoc}
   */
  public void afterPropertiesSet() throws Exception {
    // The rule resources are opened unconditionally, so they must exist even when the matching
    // messages file does not.
    Digester digesterError = DigesterLoader.createDigester(new InputSource(getResourceErrorsRulesFosp().getInputStream()));
    digesterError.setValidating(false);
    // A missing messages file raises no error: its field stays null, and lookups fall back as
    // resolveCode describes.
    if (getResourceErrorsXMLFosp().exists()) {
      messagesErrors = (ErrorsMessageFosp) digesterError.parse(getResourceErrorsXMLFosp().getInputStream());
    }

    Digester digesterInfos = DigesterLoader.createDigester(new InputSource(getResourceInfosRulesFosp().getInputStream()));
    digesterInfos.setValidating(false);
    if (getResourceInfosXMLFosp().exists()) {
      messagesInfos = (InfosMessageFosp) digesterInfos.parse(getResourceInfosXMLFosp().getInputStream());
    }
  }

  public String getApplicationCodeIdFosp() {
    return applicationCodeIdFosp;
  }

  public void setApplicationCodeIdFosp(final String applicationCodeId) {
    this.applicationCodeIdFosp = applicationCodeId;
  }

  public final Resource getResourceErrorsRulesFosp() {
    return resourceErrorsRulesFosp;
  }

  public final void setResourceErrorsRulesFosp(final Resource resource) {
    this.resourceErrorsRulesFosp = resource;
  }

  public final Resource getResourceInfosRulesFosp() {
    return resourceInfosRulesFosp;
  }

  public final void setResourceInfosRulesFosp(final Resource resource) {
    this.resourceInfosRulesFosp = resource;
  }

  public final Resource getResourceErrorsXMLFosp() {
    return resourceErrorsXMLFosp;
  }

  public final void setResourceErrorsXMLFosp(final Resource resource) {
    this.resourceErrorsXMLFosp = resource;
  }

  public final Resource getResourceInfosXMLFosp() {
    return resourceInfosXMLFosp;
  }

  public final void setResourceInfosXMLFosp(final Resource resource) {
    this.resourceInfosXMLFosp = resource;
  }
}
