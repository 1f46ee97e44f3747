package gui;

import gui.control.AbstractControlPanes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AboutBox extends JFrame implements ActionListener {

	protected JLabel titleLabel;
	
	/**
	 * One label per grid row; the entries left as empty strings act as vertical spacers.
	 */
	protected JLabel[] aboutLabel;

	/**
	 * Must equal the number of labels the constructor fills, because the layout loop adds every
	 * slot and a null slot would fail there.
	 */
	protected static int labelCount = 11;

	protected static int aboutWidth 	= 280;
	protected static int aboutHeight 	= 230;


	protected static int aboutTop 	= 200;
	protected static int aboutLeft 	= 350;

	
	
	protected Font titleFont;

	protected Font bodyFont;

	protected ResourceBundle resbundle =
		ResourceBundle.getBundle("ImDisturbstrings", Locale.getDefault());

	public AboutBox() {
		super("");
		addWindowListener(new SymWindow(this));
		titleFont = new Font("Lucida Grande", Font.BOLD, 14);
		if (titleFont == null) {
			titleFont = new Font("SansSerif", Font.BOLD, 14);
		}
		bodyFont = new Font("Lucida Grande", Font.PLAIN, 10);
		if (bodyFont == null) {
			bodyFont = new Font("SansSerif", Font.PLAIN, 10);
		}
		// The 15-pixel horizontal and vertical gaps separate the label panel from the frame edges.
		BorderLayout layout = new BorderLayout(15, 15);
		getContentPane().setLayout(layout);

		aboutLabel = new JLabel[labelCount];

		aboutLabel[0] = new JLabel("");
		aboutLabel[1] = new JLabel(GeneralHelper.STR_PRODUCT);
		aboutLabel[1].setFont(titleFont);
		aboutLabel[2] = new JLabel(GeneralHelper.STR_VERSION);
		aboutLabel[2].setFont(bodyFont);

		aboutLabel[3] = new JLabel("");

		aboutLabel[4] = new JLabel(GeneralHelper.STR_author);
		aboutLabel[5] = new JLabel(GeneralHelper.STR_email);
		aboutLabel[6] = new JLabel("");

		// Reads the java.version system property once, at construction, so the text reflects the
		// JVM actually running.
		aboutLabel[7] = new JLabel("Designed for JDK 1.4 (detected " + System.getProperty("java.version") + ")");
		aboutLabel[7].setFont(bodyFont);

		aboutLabel[5].setFont(bodyFont);
		aboutLabel[4].setFont(bodyFont);
		aboutLabel[8] = new JLabel(GeneralHelper.STR_copyright);
		aboutLabel[8].setFont(bodyFont);

		// The date is built from DATE_TIME_REF plus TIME_VALID_PERIOD, read as milliseconds since
		// the epoch, and is formatted by the control-pane helper.
		aboutLabel[9] = new JLabel(
		 			"Expiration : " + AbstractControlPanes.formatDateSmall(new Date(GeneralHelper.DATE_TIME_REF+GeneralHelper.TIME_VALID_PERIOD)));
		aboutLabel[9].setFont(bodyFont);

		aboutLabel[10] = new JLabel("");

		// The grid has labelCount rows and one column, so each label gets an equal-height row.
		Panel centerPanel = new Panel(new GridLayout(labelCount, 1));
		for (int i = 0 ; i < labelCount ; i++) {
			aboutLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
			centerPanel.add(aboutLabel[i]);
		}
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		// pack() lays out the components, but the later setSize call in centerShowFrame replaces
		// the packed size with aboutWidth by aboutHeight.
		pack();
		setResizable(false);
		centerShowFrame(aboutWidth, aboutHeight, true);

	}

	/**
	 * Sets the size, then centres the frame on the default screen. Dimensions larger than the
	 * screen are clamped only for the position maths. For example, 280x230 on a 1280x800 screen is
	 * placed at (500, 285).
	 */
	public void centerShowFrame(int w, int h, boolean visible) {
		setSize(w, h);
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension myDim = getSize();
		if (myDim.height > scrSize.height) myDim.height = scrSize.height;
		if (myDim.width > scrSize.width) myDim.width = scrSize.width;
		setLocation((scrSize.width-myDim.width)/2,(scrSize.height-myDim.height)/2);
		setVisible(visible);
	}

	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	/**
	 * Hides the about box rather than disposing it when the user closes the window, so the same
	 * instance stays available.
	 */
	static class SymWindow extends WindowAdapter {
		final AboutBox aboutBox;

		SymWindow(AboutBox b) {
			aboutBox = b;
		}

		public void windowClosing(WindowEvent event) {
			aboutBox.setVisible(false);
		}
	}
}
