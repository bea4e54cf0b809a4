package com.briviza.ois.bs.plaf.avionics;

import com.briviza.ois.bs.plaf.avionics.comp.AvBorders;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Avionics Theme
 */
public class AvTheme extends DefaultMetalTheme
{
 
  /**
   * package identifier of component
   */
  public final static String packageNameComp = "com.briviza.ois.bs.plaf.avionics.comp.";
 
  // you can add new colours here, but be sure to add them to the respective 
  // getters object
  private ColorUIResource focusColor = AvUtilities.COL_UI_LBLUE;
  
  /**
   * These six colours are returned by getPrimary1 to getSecondary3, which Metal uses for every
   * colour getter this class does not override. All colours are ColorUIResource, so Swing swaps
   * them on a look-and-feel change but leaves colours set directly on a component.
   */
  private ColorUIResource primaryThemeColor1 = AvUtilities.COL_UI_WHITE;
  private ColorUIResource primaryThemeColor2 = AvUtilities.COL_UI_LBLUE;
  private ColorUIResource primaryThemeColor3 = AvUtilities.COL_UI_WHITE;
  private ColorUIResource secondaryThemeColor1 = AvUtilities.COL_UI_GREY;
  private ColorUIResource secondaryThemeColor2 = AvUtilities.COL_UI_LGREY;
  private ColorUIResource secondaryThemeColor3 = AvUtilities.COL_UI_BLACK;
  /**
   * Backs many getters and keys: control, menu, title, table, list, combo and tree text, tooltip
   * info and the option pane dialog borders. Changing it affects all of them.
   */
  private ColorUIResource enabledTextColor = AvUtilities.COL_UI_WHITE;
  private ColorUIResource disabledTextColor = AvUtilities.COL_UI_LGREY;
  /**
   * Background of buttons, toggle buttons, combo boxes, tabbed panes and progress bars.
   */
  private ColorUIResource componentBackgroundColor = AvUtilities.COL_UI_DGREY;
  private ColorUIResource borderColorEnabled1 = AvUtilities.COL_UI_VLGREY;
  private ColorUIResource borderColorEnabled2 = AvUtilities.COL_UI_GREY;
  private ColorUIResource borderColorEnabled3 = AvUtilities.COL_UI_LGREY;
  private ColorUIResource borderColorSelected1 = AvUtilities.COL_UI_GREY;
  private ColorUIResource borderColorSelected2 = AvUtilities.COL_UI_VLGREY;
  /**
   * In this class it is only returned by its getter and never put in the defaults table.
   */
  private ColorUIResource borderColorDisabled = AvUtilities.COL_UI_DGREY;
  private ColorUIResource pressedBackgroundColor = AvUtilities.COL_UI_LGREY;
  /**
   * Selection background for lists, tables and trees.
   */
  private ColorUIResource selectedBackgroundColor = AvUtilities.COL_UI_GREY;
  
  /**
   * The icon colours are not put in the defaults table here; they are exposed only through their
   * getters.
   */
  private ColorUIResource iconEnabledBackgroundColor = AvUtilities.COL_UI_WHITE;
  private ColorUIResource iconDisabledBackgroundColor = AvUtilities.COL_UI_VLGREY;
  private ColorUIResource iconEnabledBorderColor = AvUtilities.COL_UI_LGREY;
  private ColorUIResource iconDisabledBorderColor = AvUtilities.COL_UI_LGREY;
  private ColorUIResource iconEnabledPointColor = AvUtilities.COL_UI_BLACK;
  private ColorUIResource iconDisabledPointColor = AvUtilities.COL_UI_GREY;
  
  /**
   * Returned as the highlighted text colour, drawn over reverseVideoSelectionColor.
   */
  private ColorUIResource reverseVideoTextColor = AvUtilities.COL_UI_BLACK;
  private ColorUIResource reverseVideoSelectionColor = AvUtilities.COL_UI_CYAN;
  /**
   * Used both as the window background and as TextField.inactiveBackground.
   */
  private ColorUIResource editableComponentBackgroundColor = AvUtilities.COL_UI_BLACK;
  private ColorUIResource editableComponentBorderColor = AvUtilities.COL_UI_GREY;
  private ColorUIResource listScrollBackgroundColor = AvUtilities.COL_UI_VDGREY;
  /**
   * Background for controls, menus, panels, title bars, tables, trees and dialog title panes.
   */
  private ColorUIResource globalBackgroundColor = AvUtilities.COL_UI_BLACK;
  
  /**
   * Used for both the combo list background and its selection background, so a selected combo
   * entry keeps the list colour.
   */
  private ColorUIResource comboBoxListBackgroundColor = AvUtilities.COL_UI_BLACK;
  
  private ColorUIResource progressBarColor = AvUtilities.COL_UI_LBLUE;
  
  private ColorUIResource toolTipTextColor = AvUtilities.COL_UI_BLACK;
  private ColorUIResource toolTipBackgroundColor = AvUtilities.COL_UI_LYELLOW;
  
  private ColorUIResource tableHeaderBackgroundColor = AvUtilities.COL_UI_GREY;
  
  /** 
   * Main font name
   */
  private String fontName = "Arial";
  
  /** 
   * Main font file name 
   */
  private String fontFileName = "BleriotText-Roman.ttf";
  
  /** 
   * Main font style
   */
  private int fontStyle = Font.PLAIN;
  
  /** 
   * Main font size
   */
  private int fontSize = 15;
  
  /**
   * Tree collapsed icon file name
   */
  private String treeCollapsedIcon = "avTreeCollapsed.gif";
  
  /**
   * Tree expanded icon file name
   */
  private String treeExpandedIcon = "avTreeExpanded.gif";
  
  /**
   * Tree Open icon file name
   */
  private String treeOpenIcon = "avTreeFolder.gif";
  
  /**
   * Tree Closed icon file name
   */
  private String treeClosedIcon = "avTreeFolder.gif";
  
  /** 
   * Main font, returned by all the text font getters of this theme
   */
  private FontUIResource fMainFont;
  
  // you can add new getters and setters here too to go with the new fields
  
  /**
   * Creates a new Avionics look and feel theme.
   */
  public AvTheme()
  {
    // Sets the default font
    setFont( fontName, fontStyle, fontSize );
    
    // compares the runtime class with AvTheme
    AvUtilities.testClassRedefinition(getClass(), AvTheme.class);
  }
  
  /**
   * Creates a new Avionics Look and Feel theme with properties file input
   * 
   * @param pPropertiesFilePath name of properties file (without ".properties" 
   *        extension)
   */
  public AvTheme( String pPropertiesFilePath )
  {
    // Stays null if the resource is not found. Properties.load then throws NullPointerException on
    // the null stream, which the catch below handles like any other failure. A missing file
    // therefore means all colours, fonts and icons keep their initial values.
    InputStream tis = null;
    Properties tProperties = new Properties();
    
    try
    {
      synchronized( this )
      {
        // Looks the resource up through the system class loader with ".properties" appended, so
        // "themes/av" becomes "themes/av.properties". ClassLoader resource names take no leading
        // slash.
        tis = ClassLoader.getSystemClassLoader().getResourceAsStream( 
            pPropertiesFilePath + ".properties" );
      
        // Properties.load(InputStream) reads the file as ISO 8859-1.
        tProperties.load( tis );
        
        // focus
        if ( tProperties.getProperty( "focusColor" ) != null 
            && ! tProperties.getProperty( "focusColor" ).equals( "" ) )
        {
          // Each property is read in turn: a missing key or an exactly empty value keeps the
          // field's initial value and only logs a message. A value made only of spaces passes this
          // check and goes to the parser. If any step throws, control jumps to the catch below and
          // every later property keeps its initial value, while those already read stay applied.
          // So the order of these blocks decides what survives a bad entry.
          focusColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "focusColor" ) );
        }
          else
        {
          // Only a log line; the initial colour is kept and loading continues.
          System.err.println( "Non-existing or Invalid property : focusColor" );
        }
        
        // theme colors
        if ( tProperties.getProperty( "primaryThemeColor1" ) != null 
            && ! tProperties.getProperty( "primaryThemeColor1" ).equals( "" ) )
        {
          primaryThemeColor1 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "primaryThemeColor1" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "primaryThemeColor1" );
        }
        if ( tProperties.getProperty( "primaryThemeColor2" ) != null 
            && ! tProperties.getProperty( "primaryThemeColor2" ).equals( "" ) )
        {
          primaryThemeColor2 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "primaryThemeColor2" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "  
              + "primaryThemeColor2" );
        }
        if ( tProperties.getProperty( "primaryThemeColor3" ) != null 
            && ! tProperties.getProperty( "primaryThemeColor3" ).equals( "" ) )
        {
          primaryThemeColor3 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "primaryThemeColor3" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "primaryThemeColor3" );
        }
        if ( tProperties.getProperty( "secondaryThemeColor1" ) != null 
            && ! tProperties.getProperty( "secondaryThemeColor1" ).equals( "" ) )
        {
          secondaryThemeColor1 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "secondaryThemeColor1" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "secondaryThemeColor1" );
        }
        if ( tProperties.getProperty( "secondaryThemeColor2" ) != null 
           && ! tProperties.getProperty( "secondaryThemeColor2" ).equals( "" ) )
        {
          secondaryThemeColor2 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "secondaryThemeColor2" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "secondaryThemeColor2" );
        }
        if ( tProperties.getProperty( "secondaryThemeColor3" ) != null 
            && ! tProperties.getProperty( "secondaryThemeColor3" ).equals( "" ) )
        {
          secondaryThemeColor3 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "secondaryThemeColor3" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "secondaryThemeColor3" );
        }
        
        // text colors
        if ( tProperties.getProperty( "enabledTextColor" ) != null 
            && ! tProperties.getProperty( "enabledTextColor" ).equals( "" ) )
        {
          enabledTextColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "enabledTextColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "enabledTextColor" );
        }
        if ( tProperties.getProperty( "disabledTextColor" ) != null 
            && ! tProperties.getProperty( "disabledTextColor" ).equals( "" ) )
        {
          disabledTextColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "disabledTextColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "disabledTextColor" );
        }
        
        // background colors
        if ( tProperties.getProperty( "componentBackgroundColor" ) != null 
            && ! tProperties.getProperty( "componentBackgroundColor" ).equals( "" ) )
        {
          componentBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "componentBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "componentBackgroundColor" );
        }
        
        // border colors
        if ( tProperties.getProperty( "borderColorEnabled1" ) != null 
            && ! tProperties.getProperty( "borderColorEnabled1" ).equals( "" ) )
        {
          borderColorEnabled1 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "borderColorEnabled1" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "borderColorEnabled1" );
        }
        if ( tProperties.getProperty( "borderColorEnabled2" ) != null 
            && ! tProperties.getProperty( "borderColorEnabled2" ).equals( "" ) )
        {
          borderColorEnabled2 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "borderColorEnabled2" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "borderColorEnabled2" );
        }
        if ( tProperties.getProperty( "borderColorEnabled3" ) != null 
            && ! tProperties.getProperty( "borderColorEnabled3" ).equals( "" ) )
        {
          borderColorEnabled3 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "borderColorEnabled3" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "borderColorEnabled3" );
        }
        if ( tProperties.getProperty( "borderColorSelected1" ) != null 
            && ! tProperties.getProperty( "borderColorSelected1" ).equals( "" ) )
        {
          borderColorSelected1 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "borderColorSelected1" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "borderColorSelected1" );
        }
        if ( tProperties.getProperty( "borderColorSelected2" ) != null 
            && ! tProperties.getProperty( "borderColorSelected2" ).equals( "" ) )
        {
          borderColorSelected2 = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "borderColorSelected2" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "borderColorSelected2" );
        }
        if ( tProperties.getProperty( "borderColorDisabled" ) != null 
            && ! tProperties.getProperty( "borderColorDisabled" ).equals( "" ) )
        {
          borderColorDisabled = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "borderColorDisabled" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "borderColorDisabled" );
        }
        if ( tProperties.getProperty( "pressedBackgroundColor" ) != null 
            && ! tProperties.getProperty( "pressedBackgroundColor" ).equals( "" ) )
        {
          pressedBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "pressedBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "pressedBackgroundColor" );
        }
        if ( tProperties.getProperty( "selectedBackgroundColor" ) != null 
            && ! tProperties.getProperty( "selectedBackgroundColor" ).equals( "" ) )
        {
          selectedBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "selectedBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "selectedBackgroundColor" );
        }
        
        // Icon colors
        if ( tProperties.getProperty( "iconEnabledBackgroundColor" ) != null 
            && ! tProperties.getProperty( "iconEnabledBackgroundColor" ).equals( "" ) )
        {
          iconEnabledBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "iconEnabledBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "iconEnabledBackgroundColor" );
        }
        if ( tProperties.getProperty( "iconDisabledBackgroundColor" ) != null 
            && ! tProperties.getProperty( "iconDisabledBackgroundColor" ).equals( "" ) )
        {
          iconDisabledBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "iconDisabledBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "iconDisabledBackgroundColor" );
        }
        if ( tProperties.getProperty( "iconEnabledBorderColor" ) != null 
            && ! tProperties.getProperty( "iconEnabledBorderColor" ).equals( "" ) )
        {
          iconEnabledBorderColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "iconEnabledBorderColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "iconEnabledBorderColor" );
        }
        if ( tProperties.getProperty( "iconDisabledBorderColor" ) != null 
            && ! tProperties.getProperty( "iconDisabledBorderColor" ).equals( "" ) )
        {
          iconDisabledBorderColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "iconDisabledBorderColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "iconDisabledBorderColor" );
        }
        if ( tProperties.getProperty( "iconEnabledPointColor" ) != null 
            && ! tProperties.getProperty( "iconEnabledPointColor" ).equals( "" ) )
        {
          iconEnabledPointColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "iconEnabledPointColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "iconEnabledPointColor" );
        }
        if ( tProperties.getProperty( "iconDisabledPointColor" ) != null 
            && ! tProperties.getProperty( "iconDisabledPointColor" ).equals( "" ) )
        {
          iconDisabledPointColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "iconDisabledPointColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "iconDisabledPointColor" );
        }
        
        // Reverse video
        if ( tProperties.getProperty( "reverseVideoTextColor" ) != null 
            && ! tProperties.getProperty( "reverseVideoTextColor" ).equals( "" ) )
        {
          reverseVideoTextColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "reverseVideoTextColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "reverseVideoTextColor" );
        }
        if ( tProperties.getProperty( "reverseVideoSelectionColor" ) != null 
            && ! tProperties.getProperty( "reverseVideoSelectionColor" ).equals( "" ) )
        {
          reverseVideoSelectionColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "reverseVideoSelectionColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "reverseVideoSelectionColor" );
        }
        
        // editable
        if ( tProperties.getProperty( "editableComponentBackgroundColor" ) != null 
            && ! tProperties.getProperty( "editableComponentBackgroundColor" ).equals( "" ) )
        {
          editableComponentBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "editableComponentBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "editableComponentBackgroundColor" );
        }
        if ( tProperties.getProperty( "editableComponentBorderColor" ) != null 
            && ! tProperties.getProperty( "editableComponentBorderColor" ).equals( "" ) )
        {
          editableComponentBorderColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "editableComponentBorderColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "editableComponentBorderColor" );
        }
        if ( tProperties.getProperty( "listScrollBackgroundColor" ) != null 
            && ! tProperties.getProperty( "listScrollBackgroundColor" ).equals( "" ) )
        {
          listScrollBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "listScrollBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "listScrollBackgroundColor" );
        }
        
        // global
        if ( tProperties.getProperty( "globalBackgroundColor" ) != null 
            && ! tProperties.getProperty( "globalBackgroundColor" ).equals( "" ) )
        {
          globalBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "globalBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "globalBackgroundColor" );
        }
        
        // combo box list background
        if ( tProperties.getProperty( "comboBoxListBackgroundColor" ) != null 
            && ! tProperties.getProperty( "comboBoxListBackgroundColor" ).equals( "" ) )
        {
          comboBoxListBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "comboBoxListBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
                + "comboBoxListBackgroundColor" );
        }
        
        // progress bar cursor
        if ( tProperties.getProperty( "progressBarColor" ) != null 
            && ! tProperties.getProperty( "progressBarColor" ).equals( "" ) )
        {
          progressBarColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "progressBarColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "progressBarColor" );
        }
        
        // tool tips
        if ( tProperties.getProperty( "toolTipTextColor" ) != null 
            && ! tProperties.getProperty( "toolTipTextColor" ).equals( "" ) )
        {
          toolTipTextColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "toolTipTextColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : " 
              + "toolTipTextColor" );
        }
        if ( tProperties.getProperty( "toolTipBackgroundColor" ) != null 
            && ! tProperties.getProperty( "toolTipBackgroundColor" ).equals( "" ) )
        {
          toolTipBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "toolTipBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "toolTipBackgroundColor" );
        }
        
        // Tables
        if ( tProperties.getProperty( "tableHeaderBackgroundColor" ) != null 
            && ! tProperties.getProperty( "tableHeaderBackgroundColor" ).equals( "" ) )
        {
          tableHeaderBackgroundColor = AvUtilities.getColorUIresourceFromString( 
              tProperties.getProperty( "tableHeaderBackgroundColor" ) );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "tableHeaderBackgroundColor" );
        }
        
        // font
        if ( tProperties.getProperty( "fontFileName" ) != null 
            && ! tProperties.getProperty( "fontFileName" ).equals( "" ) )
        {
          // Not trimmed, and only used in the finally block when the system has no font named
          // fontName.
          fontFileName = tProperties.getProperty( "fontFileName" );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "fontFileName" );
        }
        if ( tProperties.getProperty( "fontName" ) != null 
            && ! tProperties.getProperty( "fontName" ).equals( "" ) )
        {
          // Passed to Font exactly as written, surrounding spaces included, unlike the tree icon
          // names.
          fontName = tProperties.getProperty( "fontName" );
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "fontName" );
        }
        if ( tProperties.getProperty( "fontSize" ) != null 
            && ! tProperties.getProperty( "fontSize" ).equals( "" ) )
        {
          // Starts at 0 so that a parse failure falls into the invalid branch below.
          int tFontSize = 0;
          // Integer.parseInt does not trim or accept decimals, so "15 " or "15.5" fails here.
          // tFontSize then stays 0 and the size is reset to 15.
          try { tFontSize = Integer.parseInt( tProperties.getProperty( "fontSize" ) ); }
          catch( Exception e ) { }
          // Any positive size is accepted and there is no upper bound. "0" and "-3" are rejected
          // like unparsable text.
          if ( tFontSize > 0 )
          {
            fontSize = tFontSize;
          }
          else
          {
            // Printed before the reset below; fontSize has not been changed yet in this
            // constructor, so the message shows the initial 15.
            System.err.println( "Invalid fontSize parameter : " 
                + tProperties.getProperty( "fontSize" )
                + " , fontSize set to " + fontSize );
            // This value must match the field's initial value, or the message above reports a
            // different size than the one applied.
            fontSize = 15;
          }
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "fontSize" );
        }
        
        // tree icons
        if ( tProperties.getProperty( "treeCollapsedIcon" ) != null 
            && ! tProperties.getProperty( "treeCollapsedIcon" ).equals( "" ) )
        {
          // Tree icon names are trimmed, so "avTreeFolder.gif  " becomes "avTreeFolder.gif". A
          // value of only spaces passes the empty check and ends up as "".
          treeCollapsedIcon = tProperties.getProperty( "treeCollapsedIcon" ).trim();
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "treeCollapsedIcon" );
        }
        if ( tProperties.getProperty( "treeExpandedIcon" ) != null 
            && ! tProperties.getProperty( "treeExpandedIcon" ).equals( "" ) )
        {
          treeExpandedIcon = tProperties.getProperty( "treeExpandedIcon" ).trim();
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "treeExpandedIcon" );
        }
        if ( tProperties.getProperty( "treeOpenIcon" ) != null 
            && ! tProperties.getProperty( "treeOpenIcon" ).equals( "" ) )
        {
          treeOpenIcon = tProperties.getProperty( "treeOpenIcon" ).trim();
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "treeOpenIcon" );
        }
        if ( tProperties.getProperty( "treeClosedIcon" ) != null 
            && ! tProperties.getProperty( "treeClosedIcon" ).equals( "" ) )
        {
          treeClosedIcon = tProperties.getProperty( "treeClosedIcon" ).trim();
        }
          else
        {
          System.err.println( "Non-existing or Invalid property : "
              + "treeClosedIcon" );
        }
      }
    }
    catch( Exception e )
    {
      // Covers a missing file, read errors and any exception from a colour parse. The constructor
      // does not rethrow, so the theme is always usable, with initial values for whatever was not
      // read.
      System.err.println( "An error has occurred between Application and PLAF: "
          + "[7] [AvTheme] Non-existing or Invalid .properties file: " 
          + pPropertiesFilePath + "| " + e.getMessage() );
      if ( tis != null )
      {
        try
        {
          tis.close();
        }
        catch ( IOException e1 )
        {
          System.err.println( "An error has occurred between Application and PLAF: "
              + "[8] [AvTheme] Error when closing .properties file: " 
              + pPropertiesFilePath + "| " + e1.getMessage() );
        }
      }
    }
    finally // apply the font and close the properties file
    {
      // The finally block runs whether the file was read fully, partly or not at all, so the main
      // font is always set. Name and size come from the file when read before any failure,
      // otherwise from the initial "Arial" and 15. The style is never read from the file and stays
      // Font.PLAIN.
      setFont( fontName, fontStyle, fontSize );
      // A family of "dialog" is taken to mean that fontName was not found on the system.
      if ( getFMainFont().getFamily().equalsIgnoreCase( "dialog" ) ) 
      {
        System.err.println( "Error loading font \"" + fontName + "\" from the system" );
        // Fallback order is the system font named fontName, then the packaged file fontFileName at
        // the same style and size, then Arial.
        if ( AvUtilities.fontFileExistsInPackage( fontFileName, fontStyle, fontSize ) )
        {
          // The loaded font is wrapped again as a FontUIResource by setFont(Font).
          setFont( AvUtilities.getFontFromPackage( fontFileName, fontStyle, fontSize ) ); 
        }
        else 
        {
          // Use Arial as substitute
          setFont( "Arial", fontStyle, fontSize );
        }
      }
      // Closes the stream after a normal read; on failure the catch block has already called close
      // once.
      if ( tis != null )
      {
        try
        {
          tis.close();
        }
        catch ( IOException e )
        {
          System.err.println( "An error has occurred between Application and PLAF: "
              + "[9] [AvTheme] Error when closing .properties file: " 
              + pPropertiesFilePath + "| " + e.getMessage() );
        }
      }
    }
  }
  
  /**
   * Returns the name of this theme
   * 
   * @return The name of this theme (AvTheme).
   */
  public String getName()
  {
    // Fixed, whatever properties file was loaded.
    return "AvTheme";
  }
  
  /**
   * Sets the font to use
   * 
   * @param pName font name
   * @param pStyle font style
   * @param pSize font size
   */
  public void setFont(String pName, int pStyle, int pSize)
  {
    // Replaces the one font object returned by all six text font getters. It does not change
    // fontName or fontSize, so getFontSize can differ from the size of the font in use.
    this.fMainFont = new FontUIResource( pName, pStyle, pSize );
  }
  
  /**
   * Sets the font to use
   * 
   * @param pFont font
   */
  public void setFont(Font pFont)
  {
    // Wrapped as a FontUIResource so Swing treats it as supplied by the look and feel and replaces
    // it on a look-and-feel change.
    this.fMainFont = new FontUIResource( pFont );
  }
  
  /**
   * Adds the Avionics specific entries to the UI defaults table.
   * 
   * @param pUIdefaults swing UI default values
   */
  public void addCustomEntriesToTable( UIDefaults pUIdefaults )
  {
    // Metal's entries are added first so that each put below overrides the same key.
    super.addCustomEntriesToTable( pUIdefaults );
    
    // Values are read from the fields at call time. The table holds the same ColorUIResource
    // instances that the getters return.
    pUIdefaults.put(
        "Button.background", componentBackgroundColor );
    // Button and ToggleButton share the border from AvButtonUI.getButtonBorder().
    pUIdefaults.put( "Button.border", 
        com.briviza.ois.bs.plaf.avionics.comp.AvButtonUI.getButtonBorder() );
    pUIdefaults.put( 
        "ToggleButton.background", componentBackgroundColor );
    pUIdefaults.put( "ToggleButton.border", 
        com.briviza.ois.bs.plaf.avionics.comp.AvButtonUI.getButtonBorder() );
    pUIdefaults.put( "RadioButton.icon", 
        com.briviza.ois.bs.plaf.avionics.comp.AvRadioButtonUI.getRadioButtonIcon() );
    pUIdefaults.put( "CheckBox.icon", 
        com.briviza.ois.bs.plaf.avionics.comp.AvCheckBoxUI.getCheckBoxIcon() );
    
    pUIdefaults.put( "TextArea.border", 
        com.briviza.ois.bs.plaf.avionics.util.AvTxtComponentUtilities.getBorder() );
    pUIdefaults.put(
        "TextField.border", 
        com.briviza.ois.bs.plaf.avionics.util.AvTxtComponentUtilities.getBorder() );
    pUIdefaults.put(
        "TextField.inactiveBackground", editableComponentBackgroundColor );
    pUIdefaults.put( "TextField.foreground", enabledTextColor );
    
    pUIdefaults.put( "List.background", listScrollBackgroundColor );
    pUIdefaults.put( 
        "List.selectionBackground", selectedBackgroundColor );
    pUIdefaults.put( "List.selectionForeground", enabledTextColor );
    pUIdefaults.put( 
        "List.focusCellHighlightBorder", AvBorders.getAvDefaultBorder( focusColor, 3 ) );
    
    pUIdefaults.put(
        "Table.background", globalBackgroundColor );
    pUIdefaults.put(
        "Table.disabledForeground", disabledTextColor  );
    pUIdefaults.put(
        "Table.focusCellBackground", globalBackgroundColor );
    pUIdefaults.put(
        "Table.focusCellForeground", enabledTextColor );
    pUIdefaults.put(
        "Table.focusCellHighlightBorder", AvBorders.getBorder( focusColor, 3 ) );
    pUIdefaults.put( "Table.foreground", enabledTextColor );
    // Table grid lines use the third enabled border colour.
    pUIdefaults.put( "Table.gridColor", borderColorEnabled3 ); 
    pUIdefaults.put(
        "Table.selectionBackground", selectedBackgroundColor );
    pUIdefaults.put(
        "Table.selectionForeground", enabledTextColor );
    pUIdefaults.put(
        "TableHeader.background", tableHeaderBackgroundColor );
    // A new TableHeaderBorder is built on every call, from borderColorEnabled1 and
    // borderColorEnabled2.
    pUIdefaults.put(
        "TableHeader.cellBorder", new AvBorders.TableHeaderBorder( 
        borderColorEnabled1, borderColorEnabled2 ) );
    pUIdefaults.put( "TableHeader.foreground", enabledTextColor );
    
    pUIdefaults.put( "ComboBox.background", componentBackgroundColor );
    pUIdefaults.put( "ComboBox.border", 
        com.briviza.ois.bs.plaf.avionics.comp.AvComboBoxUI.getComboBoxBorder() );
    pUIdefaults.put( 
        "ComboBox.buttonBackground", componentBackgroundColor );
    pUIdefaults.put( 
        "ComboBox.buttonDarkShadow", componentBackgroundColor );
    pUIdefaults.put( 
        "ComboBox.buttonHighlight", componentBackgroundColor );
    pUIdefaults.put( 
        "ComboBox.buttonShadow", componentBackgroundColor );
    pUIdefaults.put( 
        "ComboBox.disabledBackground", componentBackgroundColor );
    pUIdefaults.put( 
        "ComboBox.disabledForeground", disabledTextColor );
    pUIdefaults.put( "ComboBox.foreground", enabledTextColor );
    pUIdefaults.put(
        "ComboBox.focusCellHighlightBorder", AvBorders.getAvDefaultBorder( focusColor, 3 ) );
    pUIdefaults.put(
        "ComboBox.listBackground", comboBoxListBackgroundColor );
    pUIdefaults.put( "ComboBox.listForeground", enabledTextColor );
    pUIdefaults.put(
        "ComboBox.selectionBackground", comboBoxListBackgroundColor );
    pUIdefaults.put(
        "ComboBox.selectionForeground", enabledTextColor );
    pUIdefaults.put(
        "ComboBox.togglePopupText", componentBackgroundColor );
    
    pUIdefaults.put(
        "Tree.background", globalBackgroundColor );
    pUIdefaults.put( "Tree.textBackground", globalBackgroundColor );
    pUIdefaults.put( 
        "Tree.selectionBackground", selectedBackgroundColor );
    pUIdefaults.put(
        "Tree.selectionForeground", enabledTextColor );
    // Tree.hash is the colour of the lines joining tree nodes.
    pUIdefaults.put( "Tree.hash", borderColorEnabled2 );
    // Icons are loaded from the file names at table build time. Open and closed both start as
    // "avTreeFolder.gif", so they show the same image unless the file sets them apart.
    pUIdefaults.put(
        "Tree.collapsedIcon", AvUtilities.getIcon( treeCollapsedIcon ) );
    pUIdefaults.put( 
        "Tree.expandedIcon", AvUtilities.getIcon( treeExpandedIcon ) );
    pUIdefaults.put( 
        "Tree.openIcon", AvUtilities.getIcon( treeOpenIcon ) );
    pUIdefaults.put( 
        "Tree.closedIcon", AvUtilities.getIcon( treeClosedIcon ) );
    
    pUIdefaults.put( 
        "TabbedPane.background", componentBackgroundColor );
    // InsetsUIResource takes top, left, bottom, right: 7 above, 10 left, 4 below and 9 right of
    // each tab label.
    pUIdefaults.put(
        "TabbedPane.tabInsets", new InsetsUIResource( 7, 10, 4, 9 ) );
    // Gives 6 above and on both sides of the tab row and 0 below it.
    pUIdefaults.put(
        "TabbedPane.tabAreaInsets", new InsetsUIResource( 6, 6, 0, 6 ) );
    
    pUIdefaults.put( "ToolTip.background", toolTipBackgroundColor );
    pUIdefaults.put( "ToolTip.foreground", toolTipTextColor );
    // The tooltip border uses the same colour as the tooltip text.
    pUIdefaults.put( "ToolTip.border", AvBorders.getBorder( toolTipTextColor ) );
    
    pUIdefaults.put( 
        "ProgressBar.background", componentBackgroundColor );
    pUIdefaults.put( 
        "ProgressBar.border", AvBorders.getBorder( borderColorEnabled2 ) ); 
    // Read through the getter, so a subclass override of getProgressBarColor applies here.
    pUIdefaults.put( 
        "ProgressBar.foreground", getProgressBarColor() );
    
    pUIdefaults.put( 
        "ScrollBar.background", listScrollBackgroundColor );
    pUIdefaults.put( 
        "ScrollBar.border", AvBorders.getBorder( borderColorEnabled2 ) );
    pUIdefaults.put( "ScrollBar.highlight", borderColorEnabled1 );
    
    // Uses Metal icons for Option Panes
    pUIdefaults.put( 
        "OptionPane.informationIcon", AvUtilities.getMetalIcon( "Inform.gif" ) );
    pUIdefaults.put( 
        "OptionPane.errorIcon",AvUtilities.getMetalIcon( "Error.gif" ) );
    pUIdefaults.put( 
        "OptionPane.warningIcon", AvUtilities.getMetalIcon( "Warn.gif" ) );
    pUIdefaults.put( 
        "OptionPane.questionIcon", AvUtilities.getMetalIcon( "Question.gif" ) );
    
    pUIdefaults.put( "RootPane.frameBorder", AvBorders.getFrameBorder() );
    
    // Option pane dialog border and title bar colours
    pUIdefaults.put( 
        "OptionPane.errorDialog.border.background", enabledTextColor );
    // The error, question and warning dialogs all get the same colours: enabledTextColor for
    // border, title text and title shadow, and globalBackgroundColor for the title background.
    pUIdefaults.put( 
        "OptionPane.errorDialog.titlePane.foreground", enabledTextColor );
    pUIdefaults.put( 
        "OptionPane.errorDialog.titlePane.background", globalBackgroundColor );
    pUIdefaults.put( 
        "OptionPane.errorDialog.titlePane.shadow", enabledTextColor );
    pUIdefaults.put( 
        "OptionPane.questionDialog.border.background", enabledTextColor );
    pUIdefaults.put( 
        "OptionPane.questionDialog.titlePane.foreground", enabledTextColor );
    pUIdefaults.put( 
        "OptionPane.questionDialog.titlePane.background", globalBackgroundColor );
    pUIdefaults.put( 
        "OptionPane.questionDialog.titlePane.shadow", enabledTextColor );
    pUIdefaults.put(
        "OptionPane.warningDialog.border.background", enabledTextColor );
    pUIdefaults.put(
        "OptionPane.warningDialog.titlePane.foreground", enabledTextColor );
    pUIdefaults.put( 
        "OptionPane.warningDialog.titlePane.background", globalBackgroundColor );
    pUIdefaults.put( 
        "OptionPane.warningDialog.titlePane.shadow", enabledTextColor );
  }
  
  /**
   * Gets the foreground colour of an accelerator label in a menu.
   * 
   * @return The colour (primary1) specified in the theme file.
   */
  public ColorUIResource getAcceleratorForeground()
  {
    // The accelerator, desktop, separator and primary control highlight colours all follow
    // primaryThemeColor1 through getPrimary1.
    return getPrimary1();
  }
  
  /**
   * Gets the colour of an accelerator label when highlighted in a menu.
   * 
   * @return The colour (primary1) specified in the theme file.
   */
  public ColorUIResource getAcceleratorSelectedForeground()
  {
    return getPrimary1();
  }
  
  /**
   * Gets the background colour of an enabled window, including dialog boxes etc
   * 
   * @return The colour (globalBackgroundColor) specified in the theme file.
   */
  public ColorUIResource getControl()
  {
    return globalBackgroundColor;
  }
  
  /**
   * Gets the colour of the inner part of the border around a window, such as 
   * dialog boxes etc
   * 
   * @return The colour (borderColorEnabled2) specified in the theme file.
   */
  public ColorUIResource getControlDarkShadow()
  {
    return borderColorEnabled2;
  }
  
  /**
   * Gets the background colour of a disabled window, including dialog boxes 
   * etc
   * 
   * @return The colour (disabledTextColor) specified in the theme file.
   */
  public ColorUIResource getControlDisabled()
  {
    return disabledTextColor;
  }
  
  /**
   * Gets the colour of the outer part of the border around a window, such as 
   * dialog boxes etc
   * 
   * @return The colour (borderColorEnabled1) specified in the theme file.
   */
  public ColorUIResource getControlHighlight()
  {
    return borderColorEnabled1;
  }
  
  /**
   * Gets the tooltip text colour
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getControlInfo()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the colour of the pressed part of a button etc
   * 
   * @return The colour (pressedBackgroundColor) specified in the theme file.
   */
  public ColorUIResource getControlShadow()
  {
    return pressedBackgroundColor;
  } 
  
  /**
   * Gets the colour of text foreground etc
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getControlTextColor()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the background colour of the desktop
   * 
   * @return The colour (primary1) specified in the theme file.
   */
  public ColorUIResource getDesktopColor()
  {
    return getPrimary1();
  }
  
  /**
   * Gets the focus colour
   * 
   * @return The colour (focusColor) specified in the theme file.
   */
  public ColorUIResource getFocusColor()
  {
    return focusColor;
  }
  
  /**
   * Gets the highlighted text colour
   * 
   * @return The colour (reverseVideoTextColor) specified in the theme file.
   */
  public ColorUIResource getHighlightedTextColor()
  {
    return reverseVideoTextColor;
  }
  
  /**
   * Gets the colour of disabled text in a control
   * 
   * @return The colour (disabledTextColor) specified in the theme file.
   */
  public ColorUIResource getInactiveControlTextColor()
  {
    return disabledTextColor;
  }
  
  /**
   * Gets the colour of disabled system text
   * 
   * @return The colour (disabledTextColor) specified in the theme file.
   */
  public ColorUIResource getInactiveSystemTextColor()
  {
    return disabledTextColor;
  }
  
  /**
   * Gets the menu background colour
   * 
   * @return The colour (globalBackgroundColor) specified in the theme file.
   */
  public ColorUIResource getMenuBackground()
  {
    return globalBackgroundColor;
  }
  
  /**
   * Gets the menu disabled colour
   * 
   * @return The colour (disabledTextColor) specified in the theme file.
   */
  public ColorUIResource getMenuDisabledForeground()
  {
    return disabledTextColor;
  }
  
  /**
   * Gets the menu foreground colour
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getMenuForeground()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the menu selected background colour
   * 
   * @return The colour (pressedBackgroundColor) specified in the theme file.
   */
  public ColorUIResource getMenuSelectedBackground()
  {
    return pressedBackgroundColor;
  }
  
  /**
   * Gets the menu selected foreground colour
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getMenuSelectedForeground()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the background colour of panels, toolbars etc
   * 
   * @return The colour (globalBackgroundColor) specified in the theme file.
   */
  public ColorUIResource getPrimaryControl()
  {
    return globalBackgroundColor;
  }
  
  /**
   * Gets the inner part of the border of panels, tolbars etc
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getPrimaryControlDarkShadow()
  {
    // Both the primary control dark shadow and the shadow return the text colour.
    return enabledTextColor;
  }
  
  /**
   * Gets the outer part of the border of panels, tolbars etc
   * 
   * @return The colour (primary1) specified in the theme file.
   */
  public ColorUIResource getPrimaryControlHighlight()
  {
    return getPrimary1();
  }
  
  /**
   * Gets the tooltip text colour of panels, toolbars etc
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getPrimaryControlInfo()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the pressed part of panels, toolbars etc
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getPrimaryControlShadow()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the background colour of separators
   * 
   * @return The colour (primary1) specified in the theme file.
   */
  public ColorUIResource getSeparatorBackground()
  {
    return getPrimary1();
  }
  
  /**
   * Gets the foreground colour of the text on separators
   * 
   * @return The colour (primary1) specified in the theme file.
   */
  public ColorUIResource getSeparatorForeground()
  {
    return getPrimary1();
  }
  
  /**
   * Gets the system text colour
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getSystemTextColor()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the text highlight colour
   * 
   * @return The colour (reverseVideoSelectionColor) specified in the theme file.
   */
  public ColorUIResource getTextHighlightColor()
  {
    return reverseVideoSelectionColor;
  }
  
  /**
   * Gets the foreground colour of user input text
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getUserTextColor()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the background colour of windows etc
   * 
   * @return The colour (editableComponentBackgroundColor) specified in the 
   *         theme file.
   */
  public ColorUIResource getWindowBackground()
  {
    // The same colour as TextField.inactiveBackground in the defaults table.
    return editableComponentBackgroundColor;
  }
  
  /**
   * Gets the title bar background colour
   * 
   * @return The colour (globalBackgroundColor) specified in the theme file.
   */
  public ColorUIResource getWindowTitleBackground()
  {
    return globalBackgroundColor;
  }
  
  /**
   * Gets the title bar foreground colour
   * 
   * @return The colour (enabledTextColor) specified in the theme file.
   */
  public ColorUIResource getWindowTitleForeground()
  {
    return enabledTextColor;
  }
  
  /**
   * Gets the disabled title bar background colour
   * 
   * @return The colour (globalBackgroundColor) specified in the theme file.
   */
  public ColorUIResource getWindowTitleInactiveBackground()
  {
    return globalBackgroundColor;
  }
  
  /**
   * Gets the disabled title bar foreground colour
   * 
   * @return The colour (disabledTextColor) specified in the theme file.
   */
  public ColorUIResource getWindowTitleInactiveForeground()
  {
    return disabledTextColor;
  }
  
  /**
   * Gets the primary theme colour 1
   * 
   * @return The colour (primaryThemeColor1) specified in the theme file.
   */
  protected ColorUIResource getPrimary1()
  {
    // Overrides Metal's getter and returns the same value as the public getPrimaryThemeColor1.
    return primaryThemeColor1;
  }
  
  /**
   * Gets the primary theme colour 2
   * 
   * @return The colour (primaryThemeColor2) specified in the theme file.
   */
  protected ColorUIResource getPrimary2()
  {
    return primaryThemeColor2;
  }
      
  /**
   * Gets the primary theme colour 3
   * 
   * @return The colour (primaryThemeColor3) specified in the theme file.
   */
  protected ColorUIResource getPrimary3()
  {
    return primaryThemeColor3;
  }
  
  /**
   * Gets the secondary theme colour 1
   * 
   * @return The colour (secondaryThemeColor1) specified in the theme file.
   */
  protected ColorUIResource getSecondary1()
  {
    return secondaryThemeColor1;
  }
      
  /**
   * Gets the secondary theme colour 2
   * 
   * @return The colour (secondaryThemeColor2) specified in the theme file.
   */
  protected ColorUIResource getSecondary2()
  {
    return secondaryThemeColor2;
  }
  
  /**
   * Gets the secondary theme colour 3
   * 
   * @return The colour (secondaryThemeColor3) specified in the theme file.
   */
  protected ColorUIResource getSecondary3()
  {
    return secondaryThemeColor3;
  }
  
  /**
   * Gets the Control Text Font
   * 
   * @return the Control Text Font
   */
  public FontUIResource getControlTextFont()
  {
    // All six text font getters return the same object, so one setFont call changes every text
    // font the theme supplies.
    return fMainFont;
  }
 
  /**
   * Gets the Menu Text Font
   * 
   * @return the Menu Text Font
   */
  public FontUIResource getMenuTextFont()
  {
    return fMainFont;
  }
 
  /**
   * Gets the Sub Text Font
   * 
   * @return the Sub Text Font
   */
  public FontUIResource getSubTextFont()
  {
    return fMainFont;
  }
 
  /**
   * Gets the System Text Font
   * 
   * @return the System Text Font
   */
  public FontUIResource getSystemTextFont()
  {
    return fMainFont;
  }
 
  /**
   * Gets the User Text Font
   * 
   * @return the User Text Font
   */
  public FontUIResource getUserTextFont()
  {
    return fMainFont;
  }
  
  /**
   * Gets the Window Title Font
   * 
   * @return the Window Title Font
   */
  public FontUIResource getWindowTitleFont()
  {
    return fMainFont;
  }
  
  /**
   * @return the borderColorDisabled
   */
  public ColorUIResource getBorderColorDisabled()
  {
    return borderColorDisabled;
  }

  /**
   * @return the borderColorEnabled1
   */
  public ColorUIResource getBorderColorEnabled1()
  {
    return borderColorEnabled1;
  }

  /**
   * @return the borderColorEnabled2
   */
  public ColorUIResource getBorderColorEnabled2()
  {
    return borderColorEnabled2;
  }

  /**
   * @return the borderColorEnabled3
   */
  public ColorUIResource getBorderColorEnabled3()
  {
    return borderColorEnabled3;
  }

  /**
   * @return the borderColorSelected1
   */
  public ColorUIResource getBorderColorSelected1()
  {
    return borderColorSelected1;
  }
  
  /**
   * @return the borderColorSelected2
   */
  public ColorUIResource getBorderColorSelected2()
  {
    return borderColorSelected2;
  }

  /**
   * @return the comboBoxListBackgroundColor
   */
  public ColorUIResource getComboBoxListBackgroundColor()
  {
    return comboBoxListBackgroundColor;
  }

  /**
   * @return the componentBackgroundColor
   */
  public ColorUIResource getComponentBackgroundColor()
  {
    return componentBackgroundColor;
  }

  /**
   * @return the listScrollBackgroundColor
   */
  public ColorUIResource getListScrollBackgroundColor()
  {
    return listScrollBackgroundColor;
  }

  /**
   * @return the selectedBackgroundColor
   */
  public ColorUIResource getSelectedBackgroundColor()
  {
    return selectedBackgroundColor;
  }

  /**
   * @return the disabledTextColor
   */
  public ColorUIResource getDisabledTextColor()
  {
    return disabledTextColor;
  }

  /**
   * @return the editableComponentBackgroundColor
   */
  public ColorUIResource getEditableComponentBackgroundColor()
  {
    return editableComponentBackgroundColor;
  }

  /**
   * @return the editableComponentBorderColor
   */
  public ColorUIResource getEditableComponentBorderColor()
  {
    return editableComponentBorderColor;
  }

  /**
   * @return the enabledTextColor
   */
  public ColorUIResource getEnabledTextColor()
  {
    return enabledTextColor;
  }

  /**
   * @return the fMainFont
   */
  public FontUIResource getFMainFont()
  {
    // The constructor reads this to detect that the requested system font was not found.
    return fMainFont;
  }

  /**
   * @return the fontSize
   */
  public int getFontSize()
  {
    // Returns the configured size, not necessarily the size of the font in use after a fallback or
    // setFont(Font).
    return fontSize;
  }

  /**
   * @return the globalBackgroundColor
   */
  public ColorUIResource getGlobalBackgroundColor()
  {
    return globalBackgroundColor;
  }

  /**
   * @return the iconDisabledBackgroundColor
   */
  public ColorUIResource getIconDisabledBackgroundColor()
  {
    return iconDisabledBackgroundColor;
  }

  /**
   * @return the iconDisabledBorderColor
   */
  public ColorUIResource getIconDisabledBorderColor()
  {
    return iconDisabledBorderColor;
  }

  /**
   * @return the iconDisabledPointColor
   */
  public ColorUIResource getIconDisabledPointColor()
  {
    return iconDisabledPointColor;
  }

  /**
   * @return the iconEnabledBackgroundColor
   */
  public ColorUIResource getIconEnabledBackgroundColor()
  {
    return iconEnabledBackgroundColor;
  }

  /**
   * @return the iconEnabledBorderColor
   */
  public ColorUIResource getIconEnabledBorderColor()
  {
    return iconEnabledBorderColor;
  }

  /**
   * @return the iconEnabledPointColor
   */
  public ColorUIResource getIconEnabledPointColor()
  {
    return iconEnabledPointColor;
  }

  /**
   * @return the primaryThemeColor1
   */
  public ColorUIResource getPrimaryThemeColor1()
  {
    return primaryThemeColor1;
  }

  /**
   * @return the primaryThemeColor2
   */
  public ColorUIResource getPrimaryThemeColor2()
  {
    return primaryThemeColor2;
  }

  /**
   * @return the primaryThemeColor3
   */
  public ColorUIResource getPrimaryThemeColor3()
  {
    return primaryThemeColor3;
  }

  /**
   * @return the progressBarColor
   */
  public ColorUIResource getProgressBarColor()
  {
    return progressBarColor;
  }

  /**
   * @return the reverseVideoSelectionColor
   */
  public ColorUIResource getReverseVideoSelectionColor()
  {
    return reverseVideoSelectionColor;
  }

  /**
   * @return the reverseVideoTextColor
   */
  public ColorUIResource getReverseVideoTextColor()
  {
    return reverseVideoTextColor;
  }

  /**
   * @return the secondaryThemeColor1
   */
  public ColorUIResource getSecondaryThemeColor1()
  {
    return secondaryThemeColor1;
  }

  /**
   * @return the secondaryThemeColor2
   */
  public ColorUIResource getSecondaryThemeColor2()
  {
    return secondaryThemeColor2;
  }

  /**
   * @return the secondaryThemeColor3
   */
  public ColorUIResource getSecondaryThemeColor3()
  {
    return secondaryThemeColor3;
  }

  /**
   * @return the pressedBackgroundColor
   */
  public ColorUIResource getPressedBackgroundColor()
  {
    return pressedBackgroundColor;
  }

  /**
   * @return the tableHeaderBackgroundColor
   */
  public ColorUIResource getTableHeaderBackgroundColor()
  {
    return tableHeaderBackgroundColor;
  }

  /**
   * @return the toolTipBackgroundColor
   */
  public ColorUIResource getToolTipBackgroundColor()
  {
    return toolTipBackgroundColor;
  }

  /**
   * @return the toolTipTextColor
   */
  public ColorUIResource getToolTipTextColor()
  {
    return toolTipTextColor;
  }

  /**
   * @return the treeClosedIcon
   */
  public String getTreeClosedIcon()
  {
    // Returns the file name only; the icon itself is loaded in addCustomEntriesToTable.
    return treeClosedIcon;
  }

  /**
   * @return the treeCollapsedIcon
   */
  public String getTreeCollapsedIcon()
  {
    return treeCollapsedIcon;
  }

  /**
   * @return the treeExpandedIcon
   */
  public String getTreeExpandedIcon()
  {
    return treeExpandedIcon;
  }

  /**
   * @return the treeOpenIcon
   */
  public String getTreeOpenIcon()
  {
    return treeOpenIcon;
  }
}
