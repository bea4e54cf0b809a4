package com.briviza.ops.qp.service.publisher.automaticlist;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.qp.service.publisher.PublisherException;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.error.IErrorHandler;

public class ListAutoServicesFactory
{

  /**
   * Input format version v10_0.
   * 
   */
  public static final String V10_0 = "v10_0";

  /**
   * Name of this class, used as configuration key for the list auto services classname.
   * 
   */
  private static final String CLASSNAME = ListAutoServicesFactory.class.getName();

  /**
   * Current list auto services used to generate list and auto lists.
   * 
   */
  private IListAutoServices listAutoServices;

  /**
   * Factory to create the list auto services. The instance is created once and then reused.
   * 
   * @param inputFormatVersion version of the input format
   * @return the list auto services
   * @throws PublisherException when the creation of the list auto services fails
   */
  public IListAutoServices newListAutoServices(String inputFormatVersion) throws PublisherException
  {
    // Created on the first call only and then reused for the life of this factory. Later calls
    // return the cached instance without checking inputFormatVersion, even when it is null.
    if (this.listAutoServices == null)
    {
      String listAutoServicesClassName = null;

      if (inputFormatVersion == null)
      {
        if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
        {
          String message = "Null argument";
          PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
        }
        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        throw new PublisherException("Null argument");
      }

      try
      {
        // get current list auto services classname from properties
        listAutoServicesClassName = PublisherConfigurationLoader.getInstance().getString(CLASSNAME);

        if (listAutoServicesClassName == null)
        {
          ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
          // Thrown inside the try, so the catch below wraps it with the class-name message and the
          // error handler is called a second time.
          throw new PublisherException("Unable to find formatter class");
        }
      }
      catch (Exception e)
      {
        if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
        {
          String message = "Unable to find list auto services class : " + CLASSNAME;
          PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
        }
        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        throw new PublisherException((new StringBuilder()).append("Unable to find list auto services class : ").append(CLASSNAME).toString(),
            e);
      }

      try
      {

        // The class is loaded and initialized through the shared class loader and needs a public
        // no-argument constructor. A class that does not implement IListAutoServices fails at the
        // cast and is reported by the catch below.
        Class listAutoServicesClass = Class.forName(listAutoServicesClassName, true,
            ClassLoaderSingleton.getInstance().getClassLoader());
        this.listAutoServices = (IListAutoServices) listAutoServicesClass.newInstance();
      }
      catch (Exception e)
      {
        if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
        {
          String message = "Unable to create instance of list auto services class : " + listAutoServicesClassName;
          PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
        }
        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        throw new PublisherException((new StringBuilder()).append("Unable to create instance of list auto services class : ")
            .append(listAutoServicesClassName).toString(), e);
      }
    }
    return this.listAutoServices;
  }
}
