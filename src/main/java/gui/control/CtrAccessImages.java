/*
 * Keeps one thumbnail button per loaded image in m_imageMaps and lays them out under a label each
 * time setPanel builds the pane. addImageMap appends a button, calls setSelectedPanel(0) only
 * while s_activedEffect is 0, and then refreshes the image information.
 */
package gui.control;

import gui.control.widgets.ImageMapButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

/**
 * "General" pane: one thumbnail button per loaded image; clicking a thumbnail brings its image back
 * into the picture.
 */
public class CtrAccessImages extends AbstractControlPanes {

	static final int MAP_HEIGHT = 70;

	/**
	 * Raw list of ImageMapButton in load order, which is also the order setPanel lays them out in;
	 * nothing here removes entries.
	 */
	Vector m_imageMaps = new Vector();

	public CtrAccessImages() {
		setBorder(new EtchedBorder());
		setLayout(null);
	}

	public void setPanel() {
		startPanel(this);
		addComponent(this, new JLabel("Loaded images"), 5, DEF_COMP_HEIGHT, 20);
		for (int i = 0; i < m_imageMaps.size(); i++) {
			addComponent(this, (ImageMapButton) m_imageMaps.get(i), 5, MAP_HEIGHT, 20);
		}
		finishPanel();
		updateMode(4);
	}

	/**
	 * Adds the thumbnail of a newly loaded image; it becomes the selected one, and so the current
	 * file.
	 */
	public void addImageMap(BufferedImage image, File file) {
		// A null file adds no button and skips the refresh as well.
		if (file == null)
			return;
		m_imageMaps.addElement(new ImageMapButton(file, image, s_generalHelper, false));
		// the pane is rebuilt at once when it is shown
		if (s_activedEffect == 0)
			setSelectedPanel(0);
		updateImageInformation();
	}
}
