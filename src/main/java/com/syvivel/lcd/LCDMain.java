package com.syvivel.lcd;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the character LCD emulator in its own window.
 */
public class LCDMain {

	/**
	 * Create and show the main window on the Swing event thread.
	 * @param args
	 */
	public static void main(String[] args) {
		// Swing components must be built on the event thread, so main only queues the work and
		// returns.
		SwingUtilities.invokeLater(new Runnable() {

			/**
			 * Called on the Swing event thread.
			 */
			public void run() {
				JFrame frame = new JFrame("Character LCD");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(new LCDGUI());
				// Sizing the frame from LCDGUI's preferred size must come before showing it.
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
