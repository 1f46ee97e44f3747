/*
 * Shows a thumbnail of the file currently selected in a file chooser. The constructor registers
 * the component as a property listener on that chooser. Each selection-change event that arrives
 * while the component is showing loads the file into the thumbnail field and repaints. paint then
 * draws that icon centred in the component.
 */
package util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.BevelBorder;

public class FilePreviewer extends JComponent
	implements PropertyChangeListener {

	 ImageIcon thumbnail = null;
	
	public FilePreviewer(JFileChooser fc) {
		setPreferredSize( new Dimension(100, 50) );
		fc.addPropertyChangeListener(this);
		setBorder( new BevelBorder(BevelBorder.LOWERED) );
	}

	public void loadImage(File f) {

		if (f == null) {
			thumbnail = null;
		} 
		else {
			ImageIcon tmpIcon = new ImageIcon(f.getPath());
			
			// Images wider than 90 pixels are scaled to 90 wide, and the -1 height keeps the
			// aspect ratio, so a 180x120 image becomes 90x60.
			if(tmpIcon.getIconWidth() > 90)
				thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
			else 
				thumbnail = tmpIcon;
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		if (prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
			// Events that arrive while the component is not on screen are ignored, so the
			// thumbnail stays as it was until the next selection change.
			if(isShowing()){
				loadImage((File) e.getNewValue());			
				repaint();
			}
		}
	}

	public void paint(Graphics g) {
		int x;
		int y;
		
		super.paint(g);
		if (thumbnail != null) {
			// The icon is centred, with y clamped to 0 and x to at least 5; for example, a 90-wide
			// icon in a 100-wide component gives x = 100/2 - 45 = 5.
			x = this.getWidth()/2 - thumbnail.getIconWidth()/2;
			y = this.getHeight()/2 - thumbnail.getIconHeight()/2;
			if( y < 0){
				y = 0;
			}
			if(x < 5){
				x = 5;
			}
			thumbnail.paintIcon(this,g,x,y);
		}
	}
}
