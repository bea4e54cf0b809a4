/*
 * A read-only text pane that acts as a hyperlink. It runs its Action on mouse release or on Enter,
 * and it shows pressed and rest colors picked from day or night pairs loaded from configuration.
 * Text goes in through setText(text, format). Library and quick-access formats upper-case the text
 * and break it into lines near splitParameter characters. Logbook text is kept as given. Every
 * format then underlines the whole document. A border in the focus color marks keyboard focus, and
 * setDay switches the color pair and refreshes the colors.
 */
package com.briviza.ops.shared.swing.gui.hyperlinklabel;

import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.conf.gui.DefaultResourceJTextPane;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class HyperlinkTextPane extends DefaultResourceJTextPane implements KeyListener, MouseListener, FocusListener
{

    /**
     * The color to display when the label obtains focus
     */
    private static final Color FOCUS_COLOR = UIManager.getColor("Button.focus");

    /**
     * The color to display when the label loses focus
     */
    private static final Color UNFOCUS_COLOR = UIManager.getColor("Button.background");

    /**
     * These suffixes build configuration keys such as baseKey + ".baseColorDay" and baseKey +
     * ".pressedColorNight".
     */
    private static final String DAY_MODE = "Day";

    private static final String NIGHT_MODE = "Night";

    private static final String BASE_COLOR = "baseColor";

    private static final String PRESSED_COLOR = "pressedColor";

    /**
     * Format codes accepted by setText(String, int); the code 3 selects quick-access formatting.
     */
    public static final int LIBRARY_FORMAT = 1;

    public static final int LOGBOOK_FORMAT = 2;

    private final Action action;

    private Color baseColorDay;

    private Color baseColorNight;

    private Color pressedColorDay;

    private Color pressedColorNight;

    /**
     * Approximate line length for splitting; -1 disables splitting in the library format.
     */
    private int splitParameter = -1;

    /**
     * Chooses which color pair getBaseColor and getPressedColor return.
     */
    private boolean isDay;

    public HyperlinkTextPane(final Action action, final IConfigurationLoader conf, final String baseKey, final HelpBroker helpBroker,
            final boolean keepString, final int splitParameter, final boolean day)
    {
        super(conf, baseKey, helpBroker, keepString);
        this.splitParameter = splitParameter;
        // Reads all four colors from configuration when getBaseColor returns null at this point.
        if (getBaseColor() == null)
        {
            baseColorDay = conf.getColorFromRessource(baseKey + '.' + BASE_COLOR + DAY_MODE);
            baseColorNight = conf.getColorFromRessource(baseKey + '.' + BASE_COLOR + NIGHT_MODE);
            pressedColorDay = conf.getColorFromRessource(baseKey + '.' + PRESSED_COLOR + DAY_MODE);
            pressedColorNight = conf.getColorFromRessource(baseKey + '.' + PRESSED_COLOR + NIGHT_MODE);
        }
        this.isDay = day;
        setFocusable(true);
        setEditable(false);
        setForeground(getBaseColor());
        // Builds a plain Color from the RGB value, so the background is not a UIResource that a
        // look-and-feel update would replace.
        setBackground(new Color(UIManager.getColor("Panel.background").getRGB()));
        setOpaque(false);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.action = action;
        addMouseListener(this);
        addFocusListener(this);
        addKeyListener(this);
        setFocusable(true);
        // The pane's own border shows focus: the focus color when focused, the background color
        // otherwise.
        setBorder(BorderFactory.createLineBorder(UNFOCUS_COLOR));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    @Override
    public void focusGained(final FocusEvent e)
    {
        setBorder(BorderFactory.createLineBorder(FOCUS_COLOR));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(final FocusEvent e)
    {
        setBorder(BorderFactory.createLineBorder(UNFOCUS_COLOR));

    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#getToolTipLocation(java.awt.event.MouseEvent)
     */
    @Override
    public Point getToolTipLocation(final MouseEvent event)
    {
        return new Point(event.getX(), event.getY() - 30);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(final KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                setForeground(getPressedColor());
                final ActionEvent action2 = new ActionEvent(e.getSource(), e.getID(), null);
                // The action is called directly, so this class expects the constructor to get a
                // non-null action.
                action.actionPerformed(action2);
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(final KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                setForeground(getBaseColor());
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public void keyTyped(final KeyEvent e)
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(final MouseEvent e)
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(final MouseEvent e)
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(final MouseEvent e)
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(final MouseEvent e)
    {
        setForeground(getPressedColor());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(final MouseEvent e)
    {
        setForeground(getBaseColor());
        final ActionEvent action2 = new ActionEvent(e.getSource(), e.getID(), null);
        // As with Enter, the ActionEvent carries the mouse event's id and a null command.
        action.actionPerformed(action2);
    }

    /**
     * @param isDay the isDay to set
     */
    public void setDay(final boolean isDay)
    {
        this.isDay = isDay;
        // Reapplies both colors so a day/night switch shows at once, without waiting for a press
        // or release.
        setForeground(getBaseColor());
        setBackground(new Color(UIManager.getColor("Panel.background").getRGB()));
    }

    public void setSplitParameter(final int parameter)
    {
        this.splitParameter = parameter;
    }

    public void setText(final String text, final int format)
    {
        // Any other format code leaves the current text and styles unchanged.
        switch (format)
        {
            case LIBRARY_FORMAT:
                formatLibraryText(text);
                break;
            case LOGBOOK_FORMAT:
                formatLogbookText(text);
                break;
            // quick access format
            case 3:
                // Quick-access format, which has no named constant.
                formatQuickAccessText(text);
                break;
            default:
                break;
        }

    }

    /**
     * @return the baseColor
     */
    private Color getBaseColor()
    {
        // Example: with isDay false the night rest color is returned, even if only the day color
        // was configured.
        if (isDay())
        {
            return baseColorDay;
        }
        return baseColorNight;
    }

    /**
     * @return the pressedColor
     */
    private Color getPressedColor()
    {
        if (isDay())
        {
            return pressedColorDay;
        }
        return pressedColorNight;

    }

    /**
     * @return the isDay
     */
    private boolean isDay()
    {
        return isDay;
    }

    protected void formatLibraryText(final String text)
    {
        final StyledDocument document = getStyledDocument();
        final String docText;
        // Library text is trimmed and upper-cased before it is split.
        String txt = text.trim().toUpperCase();
        if (splitParameter != -1)
        {
            int indexActuel = 0;
            int indexPrecedent = 0;
            String txtSplitted = new String();
            // Number of whole chunks of splitParameter characters, for example 15 / 5 = 3; text
            // shorter than one chunk gives 0, so the loop is skipped and the whole text is kept.
            final int length = txt.length() / splitParameter;
            for (int i = 0; i < length; ++i)
            {
                indexPrecedent = indexActuel;
                // A previous chunk already ran past this boundary to finish a word, so this chunk
                // is skipped and indexActuel stays where it was.
                if ((i + 1) * splitParameter <= indexPrecedent)
                {
                    continue;
                }
                indexActuel = (i + 1) * splitParameter;
                // Pushes the break forward to the next space, so words are not cut. Example:
                // "HELLO WORLD FOO" with split 5 breaks at 5, then moves from 10 ('D') to 11.
                while (txt.length() > indexActuel && !Character.isSpaceChar(txt.charAt(indexActuel)))
                {
                    ++indexActuel;
                }
                // Only the first chunk starts at 0; each later one starts at the previous break
                // and so keeps its leading space, giving "HELLO\n WORLD\n FOO".
                if (i * splitParameter == 0)
                {
                    txtSplitted = txtSplitted + txt.substring(i * splitParameter, indexActuel) + '\n';
                }
                else
                {
                    txtSplitted = txtSplitted + txt.substring(indexPrecedent, indexActuel) + '\n';
                }
            }
            // When the text length is an exact multiple of the chunk size, the trailing newline is
            // dropped; otherwise the rest from the last break is appended.
            if (length > 0 && length * splitParameter == txt.length())
            {
                docText = txtSplitted.substring(0, txtSplitted.length() - 1);
            }
            else
            {
                docText = txtSplitted + txt.substring(indexActuel, txt.length());
            }

        }
        else
        {
            docText = txt;
        }
        // The single-argument setText replaces the whole document, so the character range below
        // matches docText.
        setText(docText);
        // The style is added under the name "underline" on each call, replacing any earlier style
        // of that name.
        final Style underline = document.addStyle("underline", null);
        StyleConstants.setUnderline(underline, true);
        StyleConstants.setBold(underline, true);
        // Applies bold underline to every character; false merges it with, and does not replace,
        // the existing attributes.
        document.setCharacterAttributes(0, docText.length(), underline, false);

    }

    protected void formatLogbookText(final String text)
    {
        final StyledDocument document = getStyledDocument();
        // Logbook text is neither trimmed, upper-cased nor split.
        setText(text);
        final Style underline = document.addStyle("underline", null);
        StyleConstants.setUnderline(underline, true);
        // Only underline is set here, without bold.
        document.setCharacterAttributes(0, text.length(), underline, false);

    }

    /**
     * Wraps text into lines of at most about length characters, breaking at spaces. Example with
     * length 10 and "ALPHA BETA GAMMA DELTA": nbLines is 2, giving "ALPHA", then "BETA", then the
     * remainder "GAMMA DELTA".
     */
    private String getTextSplitted(String txt, final int length)
    {
        String txtSplitted = "";
        if (txt.length() > length)
        {
            final int nbLines = txt.length() / length;
            int currentSize = 0;
            int indexOfBlank = -1;
            String line;

            // At most nbLines lines are cut, and cutting stops early once the remaining text is
            // shorter than one line.
            for (int i = 0; i < nbLines && txt.length() >= length; ++i)
            {
                currentSize = 0;
                // Breaks at the last space inside the first length characters; if there is none,
                // it uses the first space further on, giving a line longer than length.
                indexOfBlank = txt.substring(0, length).lastIndexOf(" ");
                if (indexOfBlank < 0)
                {
                    indexOfBlank = txt.indexOf(" ");
                }
                // This loop leaves currentSize equal to indexOfBlank, or 0 when that is negative.
                while (currentSize < indexOfBlank)
                {
                    currentSize++;
                }
                line = txt.substring(0, currentSize).trim();
                txtSplitted = txtSplitted + line + '\n';
                // Drops the emitted line and the surrounding blanks before the next pass.
                txt = txt.substring(line.length()).trim();
            }
            // Whatever is left after the loop becomes the last line, without a trailing newline.
            txtSplitted = txtSplitted + txt;

        }
        else
        {
            // Text that fits in one line is only trimmed.
            txtSplitted = txt.trim();
        }
        return txtSplitted;
    }

    protected void formatQuickAccessText(final String text)
    {
        final StyledDocument document = getStyledDocument();
        String txt = text.trim().toUpperCase();
        // Unlike the library format, wrapping breaks before the limit at the last space.
        txt = getTextSplitted(txt, splitParameter);
        setText(txt);
        final Style underline = document.addStyle("underline", null);
        StyleConstants.setUnderline(underline, true);
        StyleConstants.setBold(underline, true);
        document.setCharacterAttributes(0, txt.length(), underline, false);

    }

}
