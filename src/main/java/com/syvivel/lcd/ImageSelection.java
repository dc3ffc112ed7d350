package com.syvivel.lcd;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * Transfer handler that copies the image of a JLabel's icon, so that other programs can paste it.
 */
public class ImageSelection extends TransferHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * The image can only be copied.
	 * @return COPY
	 */
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	/**
	 * Create the transferable holding the image of the label's icon.
	 * @return transferable
	 */
	protected Transferable createTransferable(JComponent c) {
		// The cast needs a JLabel whose icon is an ImageIcon, or it throws. The image is taken
		// now, so a later change of the icon does not change what was copied.
		final Image image = ((ImageIcon) ((JLabel) c).getIcon()).getImage();
		return new Transferable() {

			/**
			 * The image is only given as an image.
			 * @return flavors
			 */
			public DataFlavor[] getTransferDataFlavors() {
				// A new array is returned on each call, so a caller that changes it does not
				// change later answers.
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			/**
			 * Return true for the image flavor.
			 * @return supported
			 */
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			/**
			 * Return the image, or refuse any other flavor.
			 * @return image
			 */
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				// Any flavor but imageFlavor is refused, so pasting as text fails.
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		};
	}
}
