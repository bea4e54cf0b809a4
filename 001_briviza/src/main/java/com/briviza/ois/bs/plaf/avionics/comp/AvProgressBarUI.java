package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalProgressBarUI;

/**
 * <p>
 * Title: AvionicsLookAndFeel avionics theme.
 * </p>
 * <p>
 * Description: This class is used in order to change progress bar look and
 * feel. Instead of progress bar we use rectangality points in order to paint it
 * progression in time.
 * </p>
 * 
 */
public class AvProgressBarUI extends MetalProgressBarUI {


  public AvProgressBarUI() {
    AvUtilities.testClassRedefinition(getClass(), (this.avProgressBarUIClass == null) ? (this.avProgressBarUIClass = AvProgressBarUI.loadClass("com.briviza.ois.bs.plaf.avionics.comp.AvProgressBarUI")) : this.avProgressBarUIClass);
  }



  public static ComponentUI createUI(JComponent c) {
    return new AvProgressBarUI();
  }





  /**
   * Call super class install in order to register progress information
   */
  public void installUI(JComponent c) {
    super.installUI(c);
  }





  /**
   * Call super class install in order to register listeners
   */
  protected void installListeners() {
    super.installListeners();
  }





  /**
   * Call super class uninstall in order to unregister avionics progress
   * informations
   */
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
  }





  /**
   * Call super class uninstall in order to uninstall listeners
   */
  protected void uninstallListeners() {
    super.uninstallListeners();
  }





  public void paint(Graphics g, JComponent c) {
    super.paint(g, c);
  }





  /**
   * We need to overwriten this method in order to paint our own progress bar
   * managed by avionics style. It runs started rectangles while progression is
   * incremented.
   */
  public void paintDeterminate(Graphics g, final JComponent c) {
    // Paints the filled part as a row of 10-pixel blocks with a 1-pixel gap, so each block takes
    // 11 pixels. Blocks grow from the left when horizontal and from the bottom when vertical.
    boolean vertical = (progressBar.getOrientation() == SwingConstants.VERTICAL);
    int width = progressBar.getWidth();
    int height = progressBar.getHeight() - 1;
    Insets insets = progressBar.getInsets();
    int amountFull = getAmountFull(null, width, height);
    int blockLength = 10;
    int padding = 0;
    // The first 4 pixels of the filled length are not used for blocks. For example, amountFull 60
    // gives dtw 56 and 56 / 11 = 5 blocks. Below amountFull 15 no block is drawn.
    int dtw = amountFull - 4;
    int blockPadding = 1;
    int blockCount = dtw / (blockLength + blockPadding);
    Color barColor = progressBar.getForeground();
    Color textColor = AvionicsLookAndFeel.getCurrentTheme().getEnabledTextColor();
    // When the bar is disabled, the blocks and the text share one color.
    if (!c.isEnabled()) {
      barColor = AvionicsLookAndFeel.getCurrentTheme().getDisabledTextColor();
      textColor = AvionicsLookAndFeel.getCurrentTheme().getDisabledTextColor();
    }

    // length and height
    int len = (vertical) ? width - (padding + 3) * 2 : height - (padding + 2) * 2;

    // var block
    if (blockPadding > 0 && blockCount * (blockLength + blockPadding) + blockLength < amountFull - 4) {
      ++blockCount;
    }
    // drawing blocks and painting colors
    g.setColor(barColor);
    for (int i = 0; i < blockCount; i++) {
      if (vertical) {
        // y = height - i * 11 - 12, so block 0 sits 2 pixels above the bottom and each next block
        // is 11 pixels higher.
        g.fillRect(padding + 2 + 1, (height - i * (blockLength + blockPadding)) - blockLength - 2, len, blockLength);
      }
      else {
        g.fillRect(padding + 4 + i * (blockLength + blockPadding), padding + 2, blockLength, len);
      }
    }

    // drawing percent
    if (progressBar.isStringPainted()) {
      String progressString = progressBar.getString();
      Point point = getStringPlacement(g, progressString, insets.right, insets.top, width,
          height);

      if (vertical) {
        point = getStringPlacement(g, progressString, insets.right, insets.top, width, height);
        // A quarter-turn rotation in the y-down space of Java2D, so the glyphs of a vertical bar
        // read top to bottom.
        AffineTransform transform = AffineTransform.getRotateInstance(Math.PI / 2);
        g.setFont(progressBar.getFont().deriveFont(transform));
      }
      g.setColor(textColor);
      g.drawString(progressString, point.x, point.y);
    }
  }





  /**
   * When horizontal, the string is right-aligned 3 pixels inside widht. For example, widht 200 and
   * a 30-pixel string give x 167. Its baseline is centred in height and offset by width. When
   * vertical, it is centred across widht from n and along height from width.
   */
  protected Point getStringPlacement(Graphics g, String progressString, int n, int width, int widht,
      int height) {
    FontMetrics fontMetrics = progressBar.getFontMetrics(progressBar.getFont());
    int stringWidth = fontMetrics.stringWidth(progressString);
    if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
      return new Point(widht - Math.round(fontMetrics.stringWidth(progressString) + 3),
          width
              + ((height + fontMetrics.getAscent() - fontMetrics.getLeading() - fontMetrics.getDescent()) / 2));
    }
    return new Point(n
        + ((widht - fontMetrics.getAscent() + fontMetrics.getLeading() + fontMetrics.getDescent()) / 2),
        width + Math.round((height / 2 - stringWidth / 2)));
  }


  /**
   * Filled by the first constructor call and reused by later instances.
   */
  static Class avProgressBarUIClass;


  /**
   * Turns the checked ClassNotFoundException into an error that keeps it as the cause, so the
   * constructor needs no throws clause.
   */
  static Class loadClass(final String className) {
    try {
      return Class.forName(className);
    }
    catch (final ClassNotFoundException ex) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
