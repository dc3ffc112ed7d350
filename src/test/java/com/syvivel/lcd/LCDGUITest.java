package com.syvivel.lcd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the LCD window, driven through its own widgets as a user drives them.
 */
public class LCDGUITest {

	// Dot rows of 'A', an empty cell and the two cursor styles.
	private static final String[] LETTER_A = { "01110", "10001", "10001", "10001", "11111", "10001", "10001", "00000" };
	private static final String[] EMPTY = { "00000", "00000", "00000", "00000", "00000", "00000", "00000", "00000" };
	private static final String[] BAR = { "11111", "11111", "11111", "11111", "11111", "11111", "11111", "11111" };
	private static final String[] LINE = { "00000", "00000", "00000", "00000", "00000", "00000", "00000", "11111" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private JFrame frame;
	private LCDGUI gui;
	private LCDPane pane;
	private JTextArea textArea;
	private List<JTextField> fields;

	/**
	 * Show a new LCDGUI in a frame, as the program does.
	 */
	@Before
	public void setUp() throws Exception {
		onEDT(new Runnable() {
			public void run() {
				gui = new LCDGUI();
				frame = new JFrame("Character LCD");
				frame.getContentPane().add(gui);
				frame.pack();
				frame.setVisible(true);
			}
		});
		// These lookups run after invokeAndWait has returned, so the GUI exists. They rely on the
		// depth-first order from all().
		pane = all(gui, LCDPane.class).get(0);
		textArea = all(gui, JTextArea.class).get(0);
		// Field 0 holds the column count and field 1 the row count, in layout order.
		fields = all(gui, JTextField.class);
	}

	/**
	 * Close the frame.
	 */
	@After
	public void tearDown() throws Exception {
		onEDT(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	/**
	 * Two lines show on two rows, and a line longer than the display is cut, not wrapped.
	 */
	@Test
	public void textShowsLinesOnRowsAndCutsLongLines() throws Exception {
		// The first line has 17 characters: sixteen A's and a B. Column 15 must still show A,
		// because the B is cut off.
		type(textArea, "AAAAAAAAAAAAAAAAB\nA");
		BufferedImage image = paintPane();
		assertArrayEquals(LETTER_A, dots(image, 0, 0));
		assertArrayEquals(LETTER_A, dots(image, 0, 15));
		assertArrayEquals(LETTER_A, dots(image, 1, 0));
		// Column 1 is skipped because the caret ends there, after the last character, and the Bar
		// cursor lights that cell.
		assertArrayEquals(EMPTY, dots(image, 1, 2));
		// Default is 16 x 2 at Large: 64 + 16*24 + 15*5 = 523, and 48 + 2*39 + 1*5 = 131.
		assertEquals(new Dimension(523, 131), pane.getPreferredSize());
	}

	/**
	 * A preset sets the display's size; custom sizes are clamped, and unreadable ones give 16 x 2.
	 */
	@Test
	public void lcdSizePresetsAndCustomFields() throws Exception {
		// Large: a cell is 24 x 39, cells 5 apart, screen margin 20 x 12, frame 12.
		select("20 x 4 characters");
		// The 64 is 2 * (20 + 12) and the 48 is 2 * (12 + 12). So 20 x 4 gives 639 x 219.
		assertEquals(new Dimension(64 + 20 * 24 + 19 * 5, 48 + 4 * 39 + 3 * 5), pane.getPreferredSize());
		select("Custom");
		type(fields.get(0), "120");
		type(fields.get(1), "0");
		// 120 columns are clamped to 80, and 0 rows to 1.
		assertEquals(new Dimension(64 + 80 * 24 + 79 * 5, 48 + 39), pane.getPreferredSize());
		type(fields.get(0), "");
		type(fields.get(1), "x");
		// An empty width and an unreadable height both fall back to 16 x 2.
		assertEquals(new Dimension(523, 131), pane.getPreferredSize());
	}

	/**
	 * A colour scheme sets the screen, lit-dot and unlit-dot colours; the corners stay white.
	 */
	@Test
	public void colorSchemeChangesScreenAndDots() throws Exception {
		BufferedImage image = paintPane();
		assertEquals(Color.WHITE.getRGB(), image.getRGB(0, 0));
		// getRGB always gives alpha 0xFF, so colours are masked to 24 bits before comparing.
		assertEquals(0xA0FFA0, image.getRGB(pane.border, pane.border) & 0xFFFFFF);
		// With no text, the Bar cursor sits in cell 0, so its dot is lit. Cell 1 is empty, so its
		// dot is unlit.
		assertEquals(0x102010, image.getRGB(dotX(0, 0), dotY(0, 0)) & 0xFFFFFF);
		assertEquals(0x90F090, image.getRGB(dotX(1, 0), dotY(0, 0)) & 0xFFFFFF);
		select("Red");
		image = paintPane();
		assertEquals(0xFF6060, image.getRGB(pane.border, pane.border) & 0xFFFFFF);
		assertEquals(0x201010, image.getRGB(dotX(0, 0), dotY(0, 0)) & 0xFFFFFF);
		assertEquals(0xF05050, image.getRGB(dotX(1, 0), dotY(0, 0)) & 0xFFFFFF);
	}

	/**
	 * Tiny and Large image sizes give the sizes of their dots, gaps and borders.
	 */
	@Test
	public void imageSizeTinyAndLarge() throws Exception {
		select("Tiny");
		// Tiny: a cell is 5 x 8, cells 1 apart, screen margin 5 x 2, frame 3.
		assertEquals(new Dimension(16 + 16 * 5 + 15, 10 + 2 * 8 + 1), pane.getPreferredSize());
		select("Large");
		// Large is the default, so this is the starting size again.
		assertEquals(new Dimension(523, 131), pane.getPreferredSize());
	}

	/**
	 * The cursor follows the caret; Bar lights its whole cell, Line the bottom row, Hidden nothing.
	 */
	@Test
	public void cursorStyles() throws Exception {
		type(textArea, "ab\ncd");
		assertArrayEquals(BAR, dots(paintPane(), 1, 2));
		select("Line");
		assertArrayEquals(LINE, dots(paintPane(), 1, 2));
		select("Hidden");
		assertArrayEquals(EMPTY, dots(paintPane(), 1, 2));
	}

	/**
	 * The external listener is called on updates until it is set to null.
	 */
	@Test
	public void listenerIsCalledUntilCleared() throws Exception {
		// An array lets the anonymous listener change the count.
		final int[] calls = { 0 };
		gui.setListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calls[0]++;
			}
		});
		select("Yellow");
		// Only "at least one" call is checked, as one change may fire several updates.
		assertTrue(calls[0] > 0);
		int before = calls[0];
		gui.setListener(null);
		select("Blue");
		assertEquals(before, calls[0]);
	}

	/**
	 * Copy to Clipboard leaves the LCD picture on the system clipboard, as an image only.
	 */
	@Test
	public void copyToClipboardPutsLcdImage() throws Exception {
		type(textArea, "Hi");
		click("Copy to Clipboard");
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		BufferedImage copied = (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);
		BufferedImage expected = paintPane();
		assertEquals(pane.getWidth(), copied.getWidth());
		assertEquals(pane.getHeight(), copied.getHeight());
		// The copy must match a fresh paint pixel for pixel, at the on-screen size.
		for (int y = 0; y < expected.getHeight(); y++) {
			for (int x = 0; x < expected.getWidth(); x++) {
				assertEquals(expected.getRGB(x, y), copied.getRGB(x, y));
			}
		}
		try {
			clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor);
			fail("a string was given");
		}
		catch (UnsupportedFlavorException e) {
		}
	}

	/**
	 * Save as JPEG adds .jpg to a plain name, and an existing file is kept when No is answered.
	 */
	@Test
	public void saveAsJpegAndRefuseOverwrite() throws Exception {
		final File file = new File(folder.getRoot(), "shot.jpg");
		// The click must not be awaited: the modal chooser blocks the event thread until it is
		// closed, and invokeAndWait would hang.
		CountDownLatch saved = clickLater("Save as JPEG...");
		final JFileChooser chooser = waitForDialog(JFileChooser.class);
		onEDT(new Runnable() {
			public void run() {
				// A name with no extension must be saved as shot.jpg.
				chooser.setSelectedFile(new File(folder.getRoot(), "shot"));
				chooser.approveSelection();
			}
		});
		assertTrue(saved.await(10, TimeUnit.SECONDS));
		BufferedImage read = ImageIO.read(file);
		assertEquals(pane.getWidth(), read.getWidth());
		assertEquals(pane.getHeight(), read.getHeight());

		// These bytes must still be on disk after No is answered, though the text changes.
		byte[] before = Files.readAllBytes(file.toPath());
		type(textArea, "changed");
		saved = clickLater("Save as JPEG...");
		onEDT(new Runnable() {
			public void run() {
				// This relies on the same chooser being shown again with shot still selected.
				chooser.approveSelection();
			}
		});
		final JOptionPane question = waitForDialog(JOptionPane.class);
		// The message must match exactly, including the two spaces.
		assertEquals("File exists.  Overwrite?", question.getMessage());
		onEDT(new Runnable() {
			public void run() {
				button(question, "No").doClick();
			}
		});
		assertTrue(saved.await(10, TimeUnit.SECONDS));
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
	}

	/**
	 * Run on the Swing event thread and wait for it.
	 * @param runnable
	 */
	private static void onEDT(Runnable runnable) throws Exception {
		// An exception thrown in the runnable comes back wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * Return all components of a type below a container, in layout order.
	 * @param container
	 * @param type
	 * @return components
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			// Each component is listed before its children, so the order follows the layout tree.
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Return the button with a text below a container.
	 * @param container
	 * @param text
	 * @return button
	 */
	private static JButton button(Container container, String text) {
		for (JButton b : all(container, JButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Wait for a shown dialog that holds a component of a type, and return that component.
	 * @param type
	 * @return component
	 */
	private static <T> T waitForDialog(Class<T> type) throws Exception {
		// This polls for up to 100 * 100 ms, so 10 seconds.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if ((w instanceof JDialog) && w.isShowing() && !all(w, type).isEmpty()) {
					return all(w, type).get(0);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/**
	 * Select the item in whichever option combo box holds it.
	 * @param item
	 */
	private void select(final String item) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				// Every combo box is searched, so an item name shared by two boxes would select in
				// both.
				for (JComboBox combo : all(gui, JComboBox.class)) {
					for (int i = 0; i < combo.getItemCount(); i++) {
						if (item.equals(combo.getItemAt(i))) {
							combo.setSelectedIndex(i);
						}
					}
				}
			}
		});
	}

	/**
	 * Replace the text of a field, as typing it would.
	 * @param field
	 * @param text
	 */
	private void type(final JTextComponent field, final String text) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/**
	 * Press a button of the LCDGUI and wait for its action to end.
	 * @param text
	 */
	private void click(final String text) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				button(gui, text).doClick();
			}
		});
	}

	/**
	 * Press a button of the LCDGUI without waiting, for actions that open a dialog.
	 * @param text
	 * @return latch counted down when the action has ended
	 */
	private CountDownLatch clickLater(final String text) {
		final CountDownLatch done = new CountDownLatch(1);
		// The latch is counted down only after doClick returns, which is after any modal dialog
		// has closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button(gui, text).doClick();
				done.countDown();
			}
		});
		return done;
	}

	/**
	 * Paint the LCD pane at its preferred size.
	 * @return image
	 */
	private BufferedImage paintPane() {
		Dimension size = pane.getPreferredSize();
		// The image has no alpha channel, so the pixels read back are opaque.
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		// Painting to an image at the preferred size makes checks independent of the window's real
		// size.
		pane.paint(image.getGraphics());
		return image;
	}

	/**
	 * Return the x of the left of dot dx in column col.
	 * @param col
	 * @param dx
	 * @return x
	 */
	private int dotX(int col, int dx) {
		// A cell has 5 dots and 4 gaps. With 4-pixel dots and 1-pixel gaps it is 24 wide.
		int cellWidth = 5 * pane.pixelWidth + 4 * pane.pixelHspacing;
		return pane.border + pane.scrHborder + col * (cellWidth + pane.charHspacing) + dx * (pane.pixelWidth + pane.pixelHspacing);
	}

	/**
	 * Return the y of the top of dot dy in row row.
	 * @param row
	 * @param dy
	 * @return y
	 */
	private int dotY(int row, int dy) {
		// A cell has 8 dots and 7 gaps. With 4-pixel dots and 1-pixel gaps it is 39 high.
		int cellHeight = 8 * pane.pixelHeight + 7 * pane.pixelVspacing;
		return pane.border + pane.scrVborder + row * (cellHeight + pane.charVspacing) + dy * (pane.pixelHeight + pane.pixelVspacing);
	}

	/**
	 * Read a cell's dots as rows of 1 (lit) and 0 (unlit).
	 * @param image
	 * @param row
	 * @param col
	 * @return dotRows
	 */
	private String[] dots(BufferedImage image, int row, int col) {
		String[] rows = new String[8];
		for (int dy = 0; dy < 8; dy++) {
			StringBuffer b = new StringBuffer();
			for (int dx = 0; dx < 5; dx++) {
				// Only the exact lit colour counts as 1; every other colour reads as 0.
				b.append(image.getRGB(dotX(col, dx), dotY(row, dy)) == pane.pixelOnColor.getRGB() ? '1' : '0');
			}
			rows[dy] = b.toString();
		}
		return rows;
	}
}
