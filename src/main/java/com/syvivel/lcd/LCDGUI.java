package com.syvivel.lcd;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Document;

/**
 * Java/Swing GUI that is used to emulate a character based LCD. 
 */
public class LCDGUI extends JPanel {
	
	private static final long serialVersionUID = 1L;

	// Pane displaying the LCD image.
	private LCDPane lcdPane = null;
	
	// Pane with the LCD image (scrollable viewport into the image).
	private JPanel lcdImagePane = null;
	
	// Pane with the text and buttons.
	private JPanel textPane = null;

	// Pane with the buttons.
	private JPanel buttonPane = null;

	// Pane with the options.
	private JPanel optionsPane = null;
	
	// Text area.
	private JTextArea textArea = null;
	
	// Copy to clipboard button.
	private JButton copyToClipboardButton = null;

	// Save as button.
	private JButton saveAsButton = null;

	// LCD Size combo box.
	private JComboBox lcdSizeCombo = null;

	// Color scheme combo box.
	private JComboBox colorSchemeCombo = null;

	// Image size combo box.
	private JComboBox imageSizeCombo = null;

	// Cursor style combo box.
	private JComboBox cursorCombo = null;

	// Custom #columns text field.
	private JTextField columnsTextField = null;

	// Custom #rows text field.
	private JTextField rowsTextField = null;
	
	// Listener for selection events on any of the option combo boxes.
	private ActionListener updateListener = null;
	
	// Caret listener for events that update the screen.
	private CaretListener updateCaretListener = null;
	
	// External listener - called on any updates.
	private ActionListener externalListener = null;
	
	// File chooser.
	private JFileChooser fileChooser = null;

	// Color scheme colors.
	private static final Color GREEN_BACKGROUND = new Color(0xA0, 0xFF, 0xA0);
	private static final Color GREEN_PIXEL_ON_COLOR = new Color(0x10, 0x20, 0x10);
	private static final Color GREEN_PIXEL_OFF_COLOR = new Color(0x90, 0xF0, 0x90);
	private static final Color GREEN_INV_BACKGROUND = new Color(0x10, 0x20, 0x10);
	private static final Color GREEN_INV_PIXEL_ON_COLOR = new Color(0xA0, 0xFF, 0xA0);
	private static final Color GREEN_INV_PIXEL_OFF_COLOR = new Color(0x18, 0x38, 0x18);
	private static final Color YELLOW_BACKGROUND = new Color(0xFF, 0xFF, 0x60);
	private static final Color YELLOW_PIXEL_ON_COLOR = new Color(0x20, 0x20, 0x08);
	private static final Color YELLOW_PIXEL_OFF_COLOR = new Color(0xF0, 0xF0, 0x50);
	private static final Color YELLOW_INV_BACKGROUND = new Color(0x20, 0x20, 0x08);
	private static final Color YELLOW_INV_PIXEL_ON_COLOR = new Color(0xFF, 0xFF, 0x60);
	private static final Color YELLOW_INV_PIXEL_OFF_COLOR = new Color(0x38, 0x38, 0x08);
	private static final Color RED_BACKGROUND = new Color(0xFF, 0x60, 0x60);
	private static final Color RED_PIXEL_ON_COLOR = new Color(0x20, 0x10, 0x10);
	private static final Color RED_PIXEL_OFF_COLOR = new Color(0xF0, 0x50, 0x50);
	private static final Color RED_INV_BACKGROUND = new Color(0x20, 0x10, 0x10);
	private static final Color RED_INV_PIXEL_ON_COLOR = new Color(0xFF, 0x30, 0x30);
	private static final Color RED_INV_PIXEL_OFF_COLOR = new Color(0x38, 0x18, 0x18);
	private static final Color BLUE_BACKGROUND = new Color(0x60, 0x60, 0xFF);
	private static final Color BLUE_PIXEL_ON_COLOR = new Color(0x10, 0x10, 0x20);
	private static final Color BLUE_PIXEL_OFF_COLOR = new Color(0x50, 0x50, 0xF0);
	private static final Color BLUE_INV_BACKGROUND = new Color(0x10, 0x10, 0x20);
	private static final Color BLUE_INV_PIXEL_ON_COLOR = new Color(0x30, 0x30, 0xFF);
	private static final Color BLUE_INV_PIXEL_OFF_COLOR = new Color(0x18, 0x18, 0x38);
	private static final Color BW_BACKGROUND = new Color(0xF8, 0xF8, 0xF8);
	private static final Color BW_PIXEL_ON_COLOR = new Color(0x10, 0x10, 0x10);
	private static final Color BW_PIXEL_OFF_COLOR = new Color(0xF0, 0xF0, 0xF0);
	private static final Color BW_INV_BACKGROUND = new Color(0x20, 0x20, 0x20);
	private static final Color BW_INV_PIXEL_ON_COLOR = new Color(0xF0, 0xF0, 0xF0);
	private static final Color BW_INV_PIXEL_OFF_COLOR = new Color(0x30, 0x30, 0x30);

	
	/**
	 * Create a LCDGUI and all of its widgets.
	 */
	public LCDGUI() {
		// create() builds the widgets and calls update(), so the LCD pane shows the default
		// options before the panel is displayed.
		super();
		create();
	}
	
	/**
	 * Set the listener for external update events.
	 * @param listener
	 */
	public void setListener(ActionListener listener) {
		// Only one external listener is kept; a later call replaces the previous one, and null
		// turns notification off.
		externalListener = listener;
	}
		
	/**
	 * Create (if needed) and return the LCD pane.
	 * @return lcdPane
	 */
	private LCDPane getLCDPane() {
		if (lcdPane == null) {
			lcdPane = new LCDPane();
		}
		return lcdPane;
	}
	
	/**
	 * Create (if needed) and return the panel that contains the LCD pane.
	 * @return lcdImagePane
	 */
	private JPanel getLCDImagePane() {
		if (lcdImagePane == null) {
			lcdImagePane = new JPanel();
			lcdImagePane.setBackground(Color.WHITE);
			lcdImagePane.setLayout(new GridBagLayout());
			GridBagConstraints cs = new GridBagConstraints();
			cs.insets = new Insets(10, 10, 10, 10);
			cs.gridy = 0;
			cs.gridx = 0;
			cs.gridwidth = GridBagConstraints.REMAINDER;
			cs.weighty = 1.0;
			cs.weightx = 1.0;
			cs.anchor = GridBagConstraints.CENTER;
			cs.fill = GridBagConstraints.NONE;
			// NONE fill keeps the LCD at its preferred size, centred in the white area, instead of
			// stretching with the window.
			lcdImagePane.add(getLCDPane(), cs);
		}
		return lcdImagePane;
	}

	/**
	 * Create (if needed) and return the text area.
	 * @return textArea
	 */
	private JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea(4, 35);
			// The same caret listener is shared with the column and row fields; it tells them
			// apart by the event source.
			textArea.addCaretListener(getUpdateCaretListener());
		}
		return textArea;
	}

	/**
	 * Create (if needed) and return the text panel.
	 * @return textPane
	 */
	private JPanel getTextPane() {
		if (textPane == null) {
			textPane = new JPanel();
			textPane.setLayout(new GridBagLayout());
			GridBagConstraints cs = new GridBagConstraints();
			cs.gridy = 0;
			cs.gridx = 0;
			cs.weighty = 0.0;
			cs.weightx = 0.0;
			cs.insets = new Insets(5, 5, 5, 5);
			cs.fill = GridBagConstraints.NONE;
			textPane.add(new JLabel("Text:"), cs);
			cs.gridx++;
			cs.gridy = 0;
			cs.weighty = 1.0;
			cs.weightx = 1.0;
			cs.insets = new Insets(5, 0, 5, 5);
			cs.fill = GridBagConstraints.BOTH;
			JScrollPane scrollPane = new JScrollPane(getTextArea());
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			textPane.add(scrollPane, cs);
			cs.gridx = 1;
			cs.gridy++;
			cs.insets = new Insets(0, 0, 5, 5);
			cs.fill = GridBagConstraints.HORIZONTAL;
			textPane.add(getButtonPane(), cs);
		}
		return textPane;
	}
	
	/**
	 * Create (if needed) and return the button panel.
	 * @return buttonPane
	 */
	private JPanel getButtonPane() {
		if (buttonPane == null) {
			buttonPane = new JPanel();
			GridLayout layout = new GridLayout(1, 2);
			layout.setHgap(5);
			buttonPane.setLayout(layout);
			buttonPane.add(getCopyToClipboardButton());
			buttonPane.add(getSaveAsButton());
		}
		return buttonPane;
	}

	/**
	 * Create (if needed) and return the copy to clipboard button.
	 * @return copyToClipboardButton
	 */
	private JButton getCopyToClipboardButton() {
		if (copyToClipboardButton == null) {
			copyToClipboardButton = new JButton("Copy to Clipboard");
			copyToClipboardButton.addActionListener(new ActionListener() {
            
            	/**
            	 * Called when the button is pressed.
            	 */
            	public void actionPerformed(ActionEvent e) {
            		performCopyToClipboard();
            	}
        		
        	});
		}
		return copyToClipboardButton;
	}

	/**
	 * Create (if needed) and return the save as button.
	 * @return saveAsButton
	 */
	private JButton getSaveAsButton() {
		if (saveAsButton == null) {
			saveAsButton = new JButton("Save as JPEG...");
			saveAsButton.addActionListener(new ActionListener() {
            
            	/**
            	 * Called when the button is pressed.
            	 */
            	public void actionPerformed(ActionEvent e) {
            		performSaveAs();
            	}
        		
        	});
		}
		return saveAsButton;
	}
	
	/**
	 * Create (if needed) and return the options panel.
	 * @return optionsPane
	 */
	private JPanel getOptionsPane() {
		if (optionsPane == null) {
			optionsPane = new JPanel();
			optionsPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			optionsPane.setLayout(new GridBagLayout());
			GridBagConstraints cs = new GridBagConstraints();
			cs.gridy = 0;
			cs.gridx = 0;
			cs.weighty = 0.0;
			cs.weightx = 0.0;
			cs.insets = new Insets(5, 5, 5, 5);
			cs.fill = GridBagConstraints.HORIZONTAL;
			optionsPane.add(new JLabel("LCD Size:"), cs);
			cs.gridy++;
			cs.insets = new Insets(0, 5, 5, 5);
			optionsPane.add(new JLabel("Color Scheme:"), cs);
			cs.gridy++;
			optionsPane.add(new JLabel("Image Size:"), cs);
			cs.gridy++;
			optionsPane.add(new JLabel("Cursor:"), cs);
			cs.gridx = 1;
			cs.gridy = 0;
			cs.weightx = 1.0;
			cs.insets = new Insets(5, 0, 5, 5);
			cs.gridwidth = 1;
			optionsPane.add(getLCDSizeCombo(), cs);
			cs.gridx++;
			optionsPane.add(getColumnsTextField(), cs);
			cs.gridx++;
			optionsPane.add(new JLabel("x"), cs);
			cs.gridx++;
			optionsPane.add(getRowsTextField(), cs);
			cs.gridx = 1;
			cs.gridy++;
			cs.insets = new Insets(0, 0, 5, 5);
			cs.gridwidth = GridBagConstraints.REMAINDER;
			optionsPane.add(getColorSchemeCombo(), cs);
			cs.gridy++;
			optionsPane.add(getImageSizeCombo(), cs);
			cs.gridy++;
			optionsPane.add(getCursorCombo(), cs);
		}
		return optionsPane;
	}
	
	/**
	 * Return (and create if needed) the LCD size combo box.
	 * @return lcdSizeCombo
	 */
	private JComboBox getLCDSizeCombo() {
		if (lcdSizeCombo == null) {
			lcdSizeCombo = new JComboBox();
			lcdSizeCombo.addItem("12 x 2 characters");
			lcdSizeCombo.addItem("16 x 1 characters");
			lcdSizeCombo.addItem("16 x 2 characters");
			lcdSizeCombo.addItem("16 x 4 characters");
			lcdSizeCombo.addItem("20 x 2 characters");
			lcdSizeCombo.addItem("20 x 4 characters");
			lcdSizeCombo.addItem("24 x 2 characters");
			lcdSizeCombo.addItem("40 x 2 characters");
			lcdSizeCombo.addItem("40 x 4 characters");
			lcdSizeCombo.addItem("Custom");
			// Preselects "16 x 2 characters". This runs before the listener is attached, so it
			// does not trigger an update.
			lcdSizeCombo.setSelectedIndex(2);
			lcdSizeCombo.addActionListener(getUpdateListener());
		}
		return lcdSizeCombo;
	}
	
	/**
	 * Return (and create if needed) the color scheme combo box.
	 * @return colorSchemeCombo
	 */
	private JComboBox getColorSchemeCombo() {
		if (colorSchemeCombo == null) {
			colorSchemeCombo = new JComboBox();
			colorSchemeCombo.addItem("Green");
			colorSchemeCombo.addItem("Green Inverse");
			colorSchemeCombo.addItem("Yellow");
			colorSchemeCombo.addItem("Yellow Inverse");
			colorSchemeCombo.addItem("Red");
			colorSchemeCombo.addItem("Red Inverse");
			colorSchemeCombo.addItem("Blue");
			colorSchemeCombo.addItem("Blue Inverse");
			colorSchemeCombo.addItem("Black & White");
			colorSchemeCombo.addItem("Black & White Inverse");
			colorSchemeCombo.addActionListener(getUpdateListener());
		}
		return colorSchemeCombo;
	}

	/**
	 * Return (and create if needed) the image size combo box.
	 * @return imageSizeCombo
	 */
	private JComboBox getImageSizeCombo() {
		if (imageSizeCombo == null) {
			imageSizeCombo = new JComboBox();
			imageSizeCombo.addItem("Large");
			imageSizeCombo.addItem("Medium");
			imageSizeCombo.addItem("Small");
			imageSizeCombo.addItem("Tiny");
			imageSizeCombo.addActionListener(getUpdateListener());
		}
		return imageSizeCombo;
	}

	/**
	 * Return (and create if needed) the cursor combo box.
	 * @return cursorCombo
	 */
	private JComboBox getCursorCombo() {
		if (cursorCombo == null) {
			cursorCombo = new JComboBox();
			cursorCombo.addItem("Bar");
			cursorCombo.addItem("Line");
			cursorCombo.addItem("Hidden");
			cursorCombo.addActionListener(getUpdateListener());
		}
		return cursorCombo;
	}

	/**
	 * Return (and create if needed) the custom #columns text field.
	 * @return columnsTextField
	 */
	private JTextField getColumnsTextField() {
		if (columnsTextField == null) {
			columnsTextField = new JTextField(3);
			columnsTextField.addCaretListener(getUpdateCaretListener());
		}
		return columnsTextField;
	}

	/**
	 * Return (and create if needed) the custom #row text field.
	 * @return rowsTextField
	 */
	private JTextField getRowsTextField() {
		if (rowsTextField == null) {
			rowsTextField = new JTextField(3);
			rowsTextField.addCaretListener(getUpdateCaretListener());
		}
		return rowsTextField;
	}

	/**
	 * Create all GUI widgets.
	 */
	public void create() {
		// Remove any previous GUI components.
		removeAll();
		// Create the widgets.
		Container cp = this;
		cp.setLayout(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.insets = new Insets(0, 0, 0, 0);
		cs.gridy = 0;
		cs.gridx = 0;
		cs.gridwidth = GridBagConstraints.REMAINDER;
		cs.weighty = 1.0;
		cs.weightx = 1.0;
		cs.anchor = GridBagConstraints.CENTER;
		cs.fill = GridBagConstraints.BOTH;
		// The LCD area takes all extra space and scrolls when a large display does not fit.
		cp.add(new JScrollPane(getLCDImagePane()), cs);
		cs.gridy++;
		cs.gridwidth = 1;
		cs.weighty = 0.0;
		cs.insets = new Insets(5, 0, 0, 5);
		cp.add(getTextPane(), cs);
		cs.gridx++;
		cs.weightx = 0.0;
		cs.insets = new Insets(5, 0, 0, 0);
		// weightx 0 keeps the options panel at its preferred width, so the text panel takes the
		// extra horizontal space.
		cp.add(getOptionsPane(), cs);
		// Apply all current option selections.
		update();
	}
	
	/**
	 * Return (and create if needed) the listener for updates.
	 * @return updateListener
	 */
	private ActionListener getUpdateListener() {
		if (updateListener == null) {
			updateListener = new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
	            	// Update the GUI components.
	            	update();
				}
			};
		}
		return updateListener;
	}
	
	/**
	 * Return (and create if needed) the caret listener for updates.
	 * @return updateCaretListener
	 */
	private CaretListener getUpdateCaretListener() {
		if (updateCaretListener == null) {
			updateCaretListener = new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// Disabled fields are skipped because setLCDSize sets the text of the disabled
					// column and row fields, which fires this listener again; returning here keeps
					// that from calling update() recursively.
					if ((e.getSource() instanceof JComponent) && !((JComponent) e.getSource()).isEnabled())
						// Not enabled so don't update anything.
						return;
					// See if we need to calculate the cursor position.
					if (e.getSource() == getTextArea()) {
						try {
							// Set the cursor position.
							int dot = e.getDot();
							Document doc = ((JTextArea) e.getSource()).getDocument();
							String text = doc.getText(0, doc.getLength());
							int row = 0;
							int col = 0;
							// The scan stops at the caret or at the end of the text, whichever
							// comes first, so a caret beyond the document cannot index past it.
							// Example: text "ab\ncd" with dot 4 gives row 1, col 1.
							for (int i = 0; (i < dot) && (i < text.length()); i++) {
								char c = text.charAt(i);
								if (c == '\n') {
									row++;
									col = 0;
								}
								else {
									col++;
								}
							}
							// Rows and columns are counted in characters of the text, with no
							// wrapping at the LCD width, so a long line yields a column past
							// numColumns.
							getLCDPane().setCursorPosition(row, col);
						}
						catch (Throwable t) {
						}
					}
					// Every caret move, including plain cursor movement with no edit, repaints the
					// LCD and notifies the external listener.
					update();
				}
			};
		}
		return updateCaretListener;
	}

	/**
	 * Update the GUI components.
	 */
	public void update() {
    	// LCD pane.
		getLCDPane().setText(getTextArea().getText());
    	// LCD size.
		int index = getLCDSizeCombo().getSelectedIndex();
		setLCDSize(index);
    	// Color scheme.
		index = getColorSchemeCombo().getSelectedIndex();
		setColorScheme(index);
    	// Image size.
		index = getImageSizeCombo().getSelectedIndex();
		setImageSize(index);
    	// Cursor style.
		index = getCursorCombo().getSelectedIndex();
		setCursor(index);
    	// Repaint the LCD.
		getLCDPane().invalidate();
		getLCDPane().revalidate();
		getLCDPane().repaint();
		// Call the external listener.
		if (externalListener != null) {
			try {
				externalListener.actionPerformed(null);
			}
			catch (Throwable t) {
				// Ignore.
			}
		}
	}
	
	/**
	 * Set the LCD size.
	 * @param index
	 */
	private void setLCDSize(int index) {
		boolean customEnabled = false;
		// Case numbers must match the order of the items added in getLCDSizeCombo; index 9 is
		// "Custom", and any other index falls back to 16 x 2.
		switch (index) {
			case 0:
				getLCDPane().numColumns = 12;
				getLCDPane().numRows = 2;
				break;
			case 1:
				getLCDPane().numColumns = 16;
				getLCDPane().numRows = 1;
				break;
			case 2:
				getLCDPane().numColumns = 16;
				getLCDPane().numRows = 2;
				break;
			case 3:
				getLCDPane().numColumns = 16;
				getLCDPane().numRows = 4;
				break;
			case 4:
				getLCDPane().numColumns = 20;
				getLCDPane().numRows = 2;
				break;
			case 5:
				getLCDPane().numColumns = 20;
				getLCDPane().numRows = 4;
				break;
			case 6:
				getLCDPane().numColumns = 24;
				getLCDPane().numRows = 2;
				break;
			case 7:
				getLCDPane().numColumns = 40;
				getLCDPane().numRows = 2;
				break;
			case 8:
				getLCDPane().numColumns = 40;
				getLCDPane().numRows = 4;
				break;
			// Custom size: unparsable or empty fields keep the defaults of 16 columns and 2 rows,
			// and parsed values are clamped to 1..80 columns and 1..40 rows. Example: "0" columns
			// becomes 1, "120" becomes 80.
			case 9: {
				customEnabled = true;
				int cols = 16;
				int rows = 2;
				try {
					cols = Integer.parseInt(getColumnsTextField().getText());
				}
				catch (Throwable t) {
				}
				try {
					rows = Integer.parseInt(getRowsTextField().getText());
				}
				catch (Throwable t) {
				}
				if (cols < 1) {
					cols = 1;
				}
				if (cols > 80) {
					cols = 80;
				}
				if (rows < 1) {
					rows = 1;
				}
				if (rows > 40) {
					rows = 40;
				}
				getLCDPane().numColumns = cols;
				getLCDPane().numRows = rows;
				break;
			}
			default:
				getLCDPane().numColumns = 16;
				getLCDPane().numRows = 2;
				break;
    	}
		// The custom fields are editable only when "Custom" is selected.
		getColumnsTextField().setEnabled(customEnabled);
		getRowsTextField().setEnabled(customEnabled);
		// For a preset size the fields are overwritten with its dimensions, so switching to
		// "Custom" starts from the last preset. Setting this text while the fields are disabled is
		// what the disabled check in the caret listener ignores.
		if (!customEnabled) {
			getColumnsTextField().setText(new StringBuffer().append(getLCDPane().numColumns).toString());
			getRowsTextField().setText(new StringBuffer().append(getLCDPane().numRows).toString());
		}
	}
	
	/**
	 * Set the color scheme for the LCD.
	 * @param index
	 */
	private void setColorScheme(int index) {
		// Case numbers must match the item order in getColorSchemeCombo; an unknown index falls
		// back to the green scheme.
		switch (index) {
			case 0: // Green color scheme.
				getLCDPane().setBackground(GREEN_BACKGROUND);
				getLCDPane().pixelOnColor = GREEN_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = GREEN_PIXEL_OFF_COLOR;
				break;
			case 1: // Green Inverse color scheme.
				getLCDPane().setBackground(GREEN_INV_BACKGROUND);
				getLCDPane().pixelOnColor = GREEN_INV_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = GREEN_INV_PIXEL_OFF_COLOR;
				break;
			case 2: // Yellow color scheme.
				getLCDPane().setBackground(YELLOW_BACKGROUND);
				getLCDPane().pixelOnColor = YELLOW_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = YELLOW_PIXEL_OFF_COLOR;
				break;
			case 3: // Yellow Inverse color scheme.
				getLCDPane().setBackground(YELLOW_INV_BACKGROUND);
				getLCDPane().pixelOnColor = YELLOW_INV_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = YELLOW_INV_PIXEL_OFF_COLOR;
				break;
			case 4: // Red color scheme.
				getLCDPane().setBackground(RED_BACKGROUND);
				getLCDPane().pixelOnColor = RED_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = RED_PIXEL_OFF_COLOR;
				break;
			case 5: // Red Inverse color scheme.
				getLCDPane().setBackground(RED_INV_BACKGROUND);
				getLCDPane().pixelOnColor = RED_INV_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = RED_INV_PIXEL_OFF_COLOR;
				break;
			case 6: // Blue color scheme.
				getLCDPane().setBackground(BLUE_BACKGROUND);
				getLCDPane().pixelOnColor = BLUE_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = BLUE_PIXEL_OFF_COLOR;
				break;
			case 7: // Blue Inverse color scheme.
				getLCDPane().setBackground(BLUE_INV_BACKGROUND);
				getLCDPane().pixelOnColor = BLUE_INV_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = BLUE_INV_PIXEL_OFF_COLOR;
				break;
			case 8: // B&W color scheme.
				getLCDPane().setBackground(BW_BACKGROUND);
				getLCDPane().pixelOnColor = BW_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = BW_PIXEL_OFF_COLOR;
				break;
			case 9: // B&W Inverse color scheme.
				getLCDPane().setBackground(BW_INV_BACKGROUND);
				getLCDPane().pixelOnColor = BW_INV_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = BW_INV_PIXEL_OFF_COLOR;
				break;
    		default: // Default Green color scheme.
				getLCDPane().setBackground(GREEN_BACKGROUND);
				getLCDPane().pixelOnColor = GREEN_PIXEL_ON_COLOR;
				getLCDPane().pixelOffColor = GREEN_PIXEL_OFF_COLOR;
				break;
    	}
	}
		
	/**
	 * Set the image size.
	 * @param index
	 */
	private void setImageSize(int index) {
		// Index 0 ("Large") has no case of its own and is handled by the default branch, as is any
		// unknown index.
		switch (index) {
    		case 1: // Medium image size.
    			getLCDPane().border = 10;
    			getLCDPane().borderEdgeRadius = 4;
    			getLCDPane().scrHborder = 15;
    			getLCDPane().scrVborder = 7;
    			getLCDPane().pixelWidth = 3;
    			getLCDPane().pixelHeight = 3;
    			getLCDPane().pixelHspacing = 1;
    			getLCDPane().pixelVspacing = 1;
    			getLCDPane().charHspacing = 4;
    			getLCDPane().charVspacing = 4;
    			break;
    		case 2: // Small image size.
    			getLCDPane().border = 7;
    			getLCDPane().borderEdgeRadius = 3;
    			getLCDPane().scrHborder = 10;
    			getLCDPane().scrVborder = 5;
    			getLCDPane().pixelWidth = 2;
    			getLCDPane().pixelHeight = 2;
    			getLCDPane().pixelHspacing = 1;
    			getLCDPane().pixelVspacing = 1;
    			getLCDPane().charHspacing = 2;
    			getLCDPane().charVspacing = 2;
    			break;
    		case 3: // Tiny image size.
    			getLCDPane().border = 3;
    			getLCDPane().borderEdgeRadius = 2;
    			getLCDPane().scrHborder = 5;
    			getLCDPane().scrVborder = 2;
    			getLCDPane().pixelWidth = 1;
    			getLCDPane().pixelHeight = 1;
    			getLCDPane().pixelHspacing = 0;
    			getLCDPane().pixelVspacing = 0;
    			getLCDPane().charHspacing = 1;
    			getLCDPane().charVspacing = 1;
    			break;
    		default: // Default large image size.
    			getLCDPane().border = 12;
    			getLCDPane().borderEdgeRadius = 5;
    			getLCDPane().scrHborder = 20;
    			getLCDPane().scrVborder = 12;
    			getLCDPane().pixelWidth = 4;
    			getLCDPane().pixelHeight = 4;
    			getLCDPane().pixelHspacing = 1;
    			getLCDPane().pixelVspacing = 1;
    			getLCDPane().charHspacing = 5;
    			getLCDPane().charVspacing = 5;
    			break;
    	}
	}
		
	/**
	 * Set the cursor style.
	 * @param index
	 */
	private void setCursor(int index) {
		// Combo index and the value passed to the LCD pane differ: "Bar" (0) passes 1, "Line" (1)
		// passes 2, "Hidden" (2) passes 0.
		switch (index) {
			case 1: // Line cursor.
    			getLCDPane().setCursor(LCDPane.CURSOR_LINE);
				break;
			case 2: // No cursor.
    			getLCDPane().setCursor(LCDPane.CURSOR_HIDDEN);
				break;
			default: // Default - bar cursor.
    			getLCDPane().setCursor(LCDPane.CURSOR_BAR);
				break;
		}
	} 

	/**
	 * Return (and create if needed) the file chooser.
	 * @return fileChooser
	 */
	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			// The chooser is created once and kept, so it remembers the last directory and file
			// name across saves.
			fileChooser.setSelectedFile(new File("lcd.jpg"));
		}
		return fileChooser;
	}

	/**
	 * Save the image to a file.
	 */
	private void performSaveAs() {
		// The image takes the pane's current on-screen size; before the pane is laid out that size
		// can be zero.
		BufferedImage image = new BufferedImage(getLCDPane().getWidth(), getLCDPane().getHeight(), BufferedImage.TYPE_INT_RGB);
		// The image is rendered before the dialog is shown, so it reflects the LCD as it was when
		// the button was pressed.
		getLCDPane().paint(image.getGraphics());
		try {
			JFileChooser chooser = getFileChooser();
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
			File file = chooser.getSelectedFile();
			if (file == null) return;
			String name = file.getName();
			// A name without any dot gets ".jpg" appended, and the chooser remembers the adjusted
			// file for next time. A name that already has a dot is kept as typed, but the data is
			// still written as JPEG.
			if (name.indexOf(".") < 0) {
				name = new StringBuffer(name).append(".jpg").toString();
				file = new File(file.getParent(), name);
				chooser.setSelectedFile(file);
			}
			// Only a YES answer overwrites; NO, CANCEL or closing the dialog aborts the save.
			if (file.exists()) {
				if (JOptionPane.showConfirmDialog(this, "File exists.  Overwrite?") != JOptionPane.YES_OPTION) return;
			}
			ImageIO.write(image, "jpg", file);
		}
		catch (Throwable t) {
			showError(new StringBuffer("Error writing to file: ").append(t).toString());
		}
	}
	
	/**
	 * Copy the LCD image to the clipboard.
	 */
	private void performCopyToClipboard() {
		// TYPE_INT_RGB has no alpha channel, so the copied image is opaque.
		BufferedImage image = new BufferedImage(getLCDPane().getWidth(), getLCDPane().getHeight(), BufferedImage.TYPE_INT_RGB);
		getLCDPane().paint(image.getGraphics());
        JLabel imageLabel = new JLabel(new ImageIcon(image));
		try {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            // The image travels through a JLabel because the TransferHandler exports a property of
            // a component; the label is never shown.
            TransferHandler handler = new ImageSelection();
            imageLabel.setTransferHandler(handler);
            handler.exportToClipboard(imageLabel, clipboard, TransferHandler.COPY);

		}
		catch (Throwable t) {
			showError(new StringBuffer("Error copying to clipboard: ").append(t).toString());
		}
	}
	
	/**
	 * Show an error pane.
	 * @param msg
	 */
	private void showError(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
}
