package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.command.dao.ICommandLineReader;
import com.briviza.ops.hashpack.command.dao.ICommandLineReaderFactory;
import com.briviza.ops.hashpack.config.dao.IConfigReader;
import com.briviza.ops.hashpack.config.dao.IConfigReaderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default argument parser implementation.
 */
public class ArgumentParserImpl implements IArgumentParser {
  
  /**
   * The logger.
   */
  private static Logger LOGGER = Logger.getLogger("log.hashpack");
  
  /**
   * The command line reader factory.
   */
  private ICommandLineReaderFactory commandLineReaderFactory;
  
  /**
   * @return the commandLineReaderFactory
   */
  public ICommandLineReaderFactory getCommandLineReaderFactory() {
    return commandLineReaderFactory;
  }

  /**
   * @param commandLineReaderFactory the commandLineReaderFactory to set
   */
  @Override
  public void setCommandLineReaderFactory(
                      ICommandLineReaderFactory commandLineReaderFactory) {
    if (commandLineReaderFactory == null) {
      throw new NullPointerException();
    }
    this.commandLineReaderFactory = commandLineReaderFactory;
  }

  /**
   * The configuration file reader factory.
   */
  private IConfigReaderFactory configReaderFactory;

  
  
  /**
   * @return the configReaderFactory
   */
  public IConfigReaderFactory getConfigReaderFactory() {
    return configReaderFactory;
  }

  /**
   * @param configReaderFactory the configReaderFactory to set
   */
  @Override
  public void setConfigReaderFactory(IConfigReaderFactory configReaderFactory) {
 
    if (configReaderFactory == null) {
      throw new NullPointerException();
    }
    this.configReaderFactory = configReaderFactory;
  }

  

  /**
   * The default options.
   */
  private Map<String, String []> defaultArguments = Collections.EMPTY_MAP;
  
  /**
   * The list of authorized keys.
   */
  private static String[] authorizedArgumentKeys; 
  
  /**
   * The command line Arguments.
   */
  private Map<String, String []> commandLineArguments;
  
  /**
   * The config arguments.
   */
  private Map<String, String []> configArguments;
  
  /**
   * The map of IArgumentValidator class names for each key.
   */
  private Map argumentValidatorClassNames;
  
  /**
   * The map of IArgumentValidator instances for each class name.
   */
  private Map<String, IArgumentValidator> argumentValidatorInstances;
  
  /**
   * Gets the default arguments.
   * @return the default arguments.
   */
  public Map<String, String []> getDefaultArguments() {
    // Read-only view, so callers cannot alter the defaults that getArgumentValues falls back to.
    return Collections.unmodifiableMap(this.defaultArguments);
  }
  
  /**
   * Sets the default arguments.
   * @param defaultArguments arguments the default arguments.
   * @throws InstantiationException in case of error.
   */
  @Override
  public void setDefaultArguments(Map<String, String []> defaultArguments) 
                                                throws InstantiationException {
    
    // create the map, putting keys in lower case
    // to avoid problems of case in the user entry
    Map<String, String []> arguments = new HashMap<String, String []>(defaultArguments);
    // Keys differing only in case collapse to one entry, and which value survives depends on
    // HashMap iteration order.
    arguments = convertToLowerCase(arguments);         
    
    // check the arguments and store them as default
    checkArguments(arguments);                                          
    // Assigned only after checkArguments succeeds, so a rejected map leaves the previous defaults
    // in place.
    this.defaultArguments = arguments;
  }
  
  /**
   * Gets the array of authorized flags and options.
   * @return the array of authorized flags and options.
   */
  public static String[] getAuthorizedArgumentKeys() {
    // Built once and shared by all instances. The sort is required because checkArguments looks
    // keys up with binarySearch. Keys must stay lower case, since every incoming key is
    // lower-cased before lookup. A new key also needs an entry in getArgumentValidatorClassNames,
    // or it falls back to DefaultArgumentValidator.
    if (authorizedArgumentKeys == null) {
      authorizedArgumentKeys =  // list of authorized keys
        new String[] {"-version", "-help", "-verbose", 
                      "-conf", "-dir", "-include", "-exclude", "-name", 
                      "-force", "-sign", "-certype", "-ceralias", "-cerpassword",
                      "-outdir", "-sfx", "-verifyonly", "-report", "-lst"};
      Arrays.sort(authorizedArgumentKeys); // sort it for use with binarySearch
    }
    return authorizedArgumentKeys;
  }
  
  /**
   * Gets the command line arguments.
   * @return the command line arguments.
   */
  protected Map<String, String []> getCommandLineArguments() {

    // An empty map lets getArgumentValues fall through to config and defaults before
    // parseCommandLine has been called.
    if (this.commandLineArguments == null) {      
      this.commandLineArguments = Collections.EMPTY_MAP;
    }
    return this.commandLineArguments;
  }

  /**
   * Sets the command line arguments.
   * @param arguments command line arguments.
   */
  protected void setCommandLineArguments(Map<String, String []> arguments) {
    
    if (arguments == null) {
      throw new NullPointerException();
    }
    // Wraps the given map without copying it; the map built by parseCommandLine is not kept
    // elsewhere.
    this.commandLineArguments = Collections.unmodifiableMap(arguments);
  }

  /**
   * Gets the config arguments.
   * @return the config arguments.
   */
  protected Map<String, String []> getConfigArguments() {

    if (this.configArguments == null) {      
      this.configArguments = Collections.EMPTY_MAP;
    }
    return this.configArguments;
  }

  /**
   * Sets the config arguments.
   * @param arguments config arguments.
   */
  protected void setConfigArguments(Map<String, String []> arguments) {
    
    if (arguments == null) {
      throw new NullPointerException();
    }
    this.configArguments = Collections.unmodifiableMap(arguments);
  }
  
  /**
   * Parses the command line arguments.
   * @param args the command line arguments.
   * @throws InstantiationException in case of internal error.
   */
  @Override
  public void parseCommandLine(String[] args) throws InstantiationException {
    
    // read the command line
    ICommandLineReader commandLineReader = this.getCommandLineReaderFactory().getCommandLineReader();
    // Keys must be lower-cased before checking, because the authorized keys are all lower case.
    Map<String, String []> arguments = commandLineReader.read(args);
    
    // convert all arguments to lower case
    arguments = convertToLowerCase(arguments);         
    
    // check the arguments
    checkArguments(arguments);                                          
    
    // store them
    this.setCommandLineArguments(arguments);
  }

  
  // Read properties
  @Override
  public void loadConfig(File file) throws IOException, InstantiationException {
    
    // check the file
    ToolSet.checkIsFile(file);
    
    // loads the properties file
    if (LOGGER.isLoggable(Level.INFO)) {
      String pattern = Resources.getMessageResource().getString("hashpack-000");
      String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
      LOGGER.log(Level.INFO, message);
    }
    // The reader factory may read from this stream to pick a reader, which is why it may be
    // reopened below.
    InputStream in = new FileInputStream(file);
    Properties configProperties;
    try {
      IConfigReader configReader = this.getConfigReaderFactory().getConfigReader(in);
      if (! in.markSupported()) {
        // the stream may have been partly consumed while choosing the reader:
        // reopen the file to read it from the start
        in.close();
        in = new FileInputStream(file);
      }
      configProperties = configReader.read(in);
    }
    finally {
      // Closes whichever stream is current, including the reopened one.
      in.close();
    }
    
    // creates a map from the Properties
    Map<String, String []> arguments = new HashMap<String, String []>();
    // propertyNames also lists keys inherited from a Properties default table.
    Enumeration e = configProperties.propertyNames();
    String key;
    while (e.hasMoreElements()) {
      key = (String) e.nextElement();
      String keyValue = configProperties.getProperty(key);
      if (keyValue == null || (keyValue.length() == 0
          && getArgumentChecker("-" + key.toLowerCase()) instanceof NoArgumentValidator)) {
        // Property names are prefixed with "-" so they match command-line keys, e.g. "dir=out"
        // becomes "-dir" with value "out".
        arguments.put("-" + key, new String[0]);
      }
      else {
        // Splits on each single whitespace character, so "a b" gives ["a", "b"] but "a  b" gives
        // ["a", "", "b"]. An empty value gives one empty string, not an empty array, except for
        // a flag, which is handled above.
        String[] values = keyValue.split("\\s");
        arguments.put("-" + key, values);
      }
      
    }
    
    // convert all arguments to lower case
    arguments = convertToLowerCase(arguments); 
    
    // check the arguments
    checkArguments(arguments);                                          
    
    // store them
    this.setConfigArguments(arguments);
  }
  
  /**
   * Gets the map of command line argument validator class names for each key.
   * @return the map of command line argument validator class names for each key.
   */
  protected Map getArgumentValidatorClassNames() {
    // Built lazily and cached. Keys not listed here are validated by DefaultArgumentValidator.
    if (this.argumentValidatorClassNames == null) {
      Map map = new HashMap();
      
      map.put("-force",          "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
      map.put("-help",           "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
      map.put("-sfx",            "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
      map.put("-verbose",        "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
      map.put("-verifyonly",     "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
      map.put("-version",        "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
      
      map.put("-conf",           "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
      map.put("-dir",            "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
      map.put("-outdir",         "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
      map.put("-certype",        "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
      map.put("-ceralias",       "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
      map.put("-cerpassword",    "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
      
      map.put("-sign",           "com.briviza.ops.hashpack.argument.impl.TwoArgumentValidator");

      map.put("-include",        "com.briviza.ops.hashpack.argument.impl.AtLeastOneArgumentValidator");
      map.put("-exclude",        "com.briviza.ops.hashpack.argument.impl.AtLeastOneArgumentValidator");
      map.put("-name",           "com.briviza.ops.hashpack.argument.impl.NameArgumentValidator");
      
      map.put("-report",         "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
      map.put("-lst",            "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
      this.argumentValidatorClassNames = map;  
    }
    return this.argumentValidatorClassNames;
  }
  
  /**
   * Gets the map of command line argument validator instances for each 
   * validator class name.
   * @return the map of command line argument validator instances for each 
   *         validator class name.
   */
  protected Map<String, IArgumentValidator> getArgumentValidatorInstances() {
    if (this.argumentValidatorInstances == null) {
      this.argumentValidatorInstances = new HashMap<String, IArgumentValidator>();
    }
    return this.argumentValidatorInstances;
  }

  /**
   * Gets the IArgumentValidator associated with a given argument key.
   * @param argumentKey the argument key.
   * @return the IArgumentValidator.
   * @throws InstantiationException in case of internal error.
   */
  protected IArgumentValidator getArgumentChecker(String argumentKey) throws InstantiationException {
    
    // get class name
    String className = (String) getArgumentValidatorClassNames().get(argumentKey);
    
    if (className == null) {
      className = "com.briviza.ops.hashpack.argument.impl.DefaultArgumentValidator";
    }
    
    // get cached instance
    Map<String, IArgumentValidator> instances = getArgumentValidatorInstances();
    // Instances are cached per class name, so all keys mapped to the same validator class share
    // one instance.
    IArgumentValidator argumentChecker = instances.get(className);
    if (argumentChecker == null) {
      // no instance yet : create one
      try {
        // Needs a no-argument constructor reachable from this package; each validator declares a
        // public one.
        argumentChecker = (IArgumentValidator) Class.forName(className).newInstance();
      }
      catch (Exception e) {
        // Any reflection failure is reported as InstantiationException with the original exception
        // as its cause.
        InstantiationException ie = new InstantiationException();
        ie.initCause(e);
        throw ie;
      }
      instances.put(className, argumentChecker);
    }
    return argumentChecker;
  }

  /**
   * Check if the arguments key and values are valid.
   * @param arguments the arguments to check.
   * @throws IllegalArgumentException in case of detection of an argument with invalid value.
   * @throws InstantiationException in case of internal error.
   */
  protected void checkArguments(Map<String, String []> arguments) throws InstantiationException {

    String key;
    String [] values;
    
    // check each entry
    Iterator i = arguments.entrySet().iterator();
    Map.Entry entry;
    // Keys are expected in lower case here; callers convert them before checking.
    String [] validKeys = ArgumentParserImpl.getAuthorizedArgumentKeys();
    while (i.hasNext()) {
      entry = (Map.Entry) i.next();
      key = (String) entry.getKey();
      
      // verify if key is authorized
      if (Arrays.binarySearch(validKeys, key) < 0) {
        String pattern = Resources.getErrorResource().getString("hashpack-err-001");
        String message = MessageFormat.format(pattern, key);
        throw new IllegalArgumentException(message);
      }

      // check the argument values
      values = (String []) entry.getValue();
      checkArgument(key, values);
    }
  }
  
  /**
   * Check an argument for valid values.
   * @param key the argument key.
   * @param values the argument values.
   * @throws IllegalArgumentException if values are invalid for the given key.
   * @throws InstantiationException in case of internal error. 
   */
  protected void checkArgument(String key, String[] values) throws InstantiationException {
    // Rethrown with the key and the offending values so the user sees which argument failed.
    try {
      getArgumentChecker(key).check(values);
    }
    catch (IllegalArgumentException e) {
      String pattern = Resources.getErrorResource().getString("hashpack-err-002");
      String message = MessageFormat.format(pattern, key, ToolSet.arrayToString(values), e.getMessage());
      throw new IllegalArgumentException(message);
    }
    
  }
  
  /**
   * Gets the effective value associated with an argument key.
   * <br>If the value is specified in the command line, it is returned
   * <br>otherwise, if value is specified in the config file, it is returned.
   * <br>otherwise, if a default value has been specified, it is returned.
   * <br>otherwise, null is returned. 
   * @return the effective value.
   */
  @Override
  public String[] getArgumentValues(String argumentKey) {

    // try rule 1 : value specified in the command line
    String[] values = getCommandLineArguments().get(argumentKey);
    // The command line wins over the config file, which wins over defaults. A key present with an
    // empty array counts as set and stops the search.
    if (values == null) {
      // try rule 2 : value specified in the config file
      values = getConfigArguments().get(argumentKey);
      if (values == null) {
        values = getDefaultArguments().get(argumentKey);
        
        // Null is returned silently when no source defines the key.
        if (values != null && LOGGER.isLoggable(Level.INFO)) {
          String pattern = Resources.getMessageResource().getString("hashpack-004");
          String message = MessageFormat.format(pattern, argumentKey, ToolSet.arrayToString(values));
          LOGGER.log(Level.INFO, message);
        }
      }
      else {
        if (LOGGER.isLoggable(Level.INFO)) {
          String pattern = Resources.getMessageResource().getString("hashpack-003");
          String message = MessageFormat.format(pattern, argumentKey, ToolSet.arrayToString(values));
          LOGGER.log(Level.INFO, message);
        }
      }
    }
    else {
      if (LOGGER.isLoggable(Level.INFO)) {
        String pattern = Resources.getMessageResource().getString("hashpack-002");
        String message = MessageFormat.format(pattern, argumentKey, ToolSet.arrayToString(values));
        LOGGER.log(Level.INFO, message);
      }
    }
    return values;
  }

  /**
   * Converts a Parameters map of String to String[] to a map with all keys
   * in lower case.
   * @param arguments the map to convert.
   * @return a new Map with a copy of the converted map.
   */
  private static Map<String, String []> convertToLowerCase(Map<String, String []> arguments) {
    // Only keys are converted; the value arrays are shared with the source map, not copied.
    Map<String, String []> lowerCaseArguments = new HashMap<String, String []>();
    String commandArgument;
    String [] commandValues;
    Iterator i = arguments.entrySet().iterator();
    Map.Entry entry;
    String key;
    while (i.hasNext()) {
      entry = (Map.Entry) i.next();
      key = (String) entry.getKey();
      commandArgument = key.toLowerCase();
      commandValues = (String []) entry.getValue();
      lowerCaseArguments.put(commandArgument, commandValues);
    }
    return lowerCaseArguments;
  }
}
