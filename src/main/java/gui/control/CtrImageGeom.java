/*
 * Builds a Swing panel that chooses one basic geometric transform (flip, resolution scale,
 * translation, rotation, shearing, zone crop or black-colour crop) and turns the widget values
 * into an EffectBasicGeomSwing. All radio buttons share one ButtonGroup, so only one mode is
 * selected at a time, and actionPerformed enables only that mode's inputs. Text fields reach the
 * int state through focusLost, which parses each field, bounds it and writes it back.
 * getProcessEffect then converts that state into an argument Vector whose first element is a
 * numeric effect code. The crop zone arrives through setCropZone and is mapped to picture
 * coordinates only when the effect is built.
 */
package gui.control;

import effect.AbstractEffect;
import effect.EffectBasicGeomSwing;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/* CtrImageGeom
 * 
 * DESCRIPTION
 * Control panel for the basic geometrical effects
 * 
 */
public class CtrImageGeom extends AbstractControlPanes implements
		ActionListener, FocusListener {
	/**
	 * Scale percentages typed by the user, index 0 for x and 1 for y; focusLost passes each
	 * through limitInt with bounds 1 and 1000.
	 */
	JTextField m_scalePercentField[] = new JTextField[2];

	/**
	 * When checked, leaving one scale field copies its text into the other inside focusLost, so x
	 * and y share one percentage.
	 */
	JCheckBox m_scaleSymCheck;

	/**
	 * Pixel offsets, index 0 for x and 1 for y, passed to limitInt with bounds -1000 and 1000.
	 */
	JTextField m_translatePixelField[] = new JTextField[2];

	final int DEF_PERCENT = 100; // default : no scale

	final int DEF_PIXEL = 0; // default : no translation

	final int DEF_ANGLE = 0; // default : no rotation

	// current values
	int m_scalePercentX = DEF_PERCENT;

	int m_scalePercentY = DEF_PERCENT;

	int m_translateX = DEF_PIXEL;

	int m_translateY = DEF_PIXEL;

	int m_rotateAngle = DEF_ANGLE;

	// -1 : free angle, otherwise index of the selected 90 degree toggle
	int m_rotateToogleIndex = -1;

	/**
	 * initialiseAllValues writes 0 into both shear fields and re-parses them, so after
	 * construction these hold 0 rather than DEF_PERCENT.
	 */
	int m_shearX = DEF_PERCENT;

	int m_shearY = DEF_PERCENT;

	JCheckBox m_flipHCheck;

	JCheckBox m_flipVCheck;

	/**
	 * Text beside the scale fields; updateMode writes the resulting pixel size of the picture
	 * here.
	 */
	JLabel m_scalePixelsLabels[] = new JLabel[2];

	JTextField m_rotateField;

	JTextField m_shearFields[] = new JTextField[2];

	/**
	 * Indexes 0 flip, 1 scale, 2 translation, 3 rotation, 5 shearing, 6 crop zone and 7 black crop
	 * are created. Each index equals the code getProcessEffect sends, except rotation, which sends
	 * 3 or 4.
	 */
	JRadioButton m_radioButtons[] = new JRadioButton[8];

	ButtonGroup m_radioGroup = new ButtonGroup();

	/**
	 * Index 0 is +90 and index 1 is -90; the pressed index becomes m_rotateToogleIndex.
	 */
	JToggleButton m_rotate90Buttons[] = new JToggleButton[2];

	ButtonGroup m_rotate90Group = new ButtonGroup();

	// Crop zone
	private Point m_cropPoint1;

	/**
	 * Crop corners in panel coordinates as received by setCropZone, in any order; while either is
	 * null no zone is sent.
	 */
	private Point m_cropPoint2;

	/**
	 * Creator
	 */
	public CtrImageGeom() {
		// Focus listeners route every edit through focusLost, which is the only place typed text
		// enters the int state.
		m_scalePercentField[0] = new JTextField();
		m_scalePercentField[1] = new JTextField();
		m_scalePercentField[0].addFocusListener(this);
		m_scalePercentField[1].addFocusListener(this);

		m_scalePixelsLabels[0] = new JLabel("");
		m_scalePixelsLabels[1] = new JLabel("");

		m_scaleSymCheck = new JCheckBox("keep aspect ratio");

		m_flipHCheck = new JCheckBox();
		m_flipHCheck.setText("Flip Horizontal");
		m_flipVCheck = new JCheckBox();
		m_flipVCheck.setText("Flip Vertical");

		m_translatePixelField[0] = new JTextField();
		m_translatePixelField[1] = new JTextField();
		m_translatePixelField[0].addFocusListener(this);
		m_translatePixelField[1].addFocusListener(this);

		m_shearFields[0] = new JTextField();
		m_shearFields[1] = new JTextField();
		m_shearFields[0].addFocusListener(this);
		m_shearFields[1].addFocusListener(this);

		m_rotateField = new JTextField();
		m_rotateField.addFocusListener(this);

		m_rotate90Buttons[0] = new JToggleButton("+ 90");
		m_rotate90Buttons[1] = new JToggleButton("- 90");

		m_rotate90Buttons[0].addActionListener(this);
		m_rotate90Buttons[1].addActionListener(this);
		// Kept out of the focus cycle, so clicking them does not take focus from the field being
		// edited.
		m_rotate90Buttons[0].setFocusable(false);
		m_rotate90Buttons[1].setFocusable(false);

		m_radioButtons[0] = new JRadioButton();

		m_radioButtons[3] = new JRadioButton();
		m_radioButtons[5] = new JRadioButton();
		m_radioButtons[1] = new JRadioButton();

		m_radioButtons[2] = new JRadioButton();

		m_radioGroup.add(m_radioButtons[1]);
		m_radioGroup.add(m_radioButtons[0]);
		m_radioGroup.add(m_radioButtons[2]);
		m_radioGroup.add(m_radioButtons[3]);
		m_radioGroup.add(m_radioButtons[5]);

		m_radioButtons[0].addActionListener(this);
		m_radioButtons[3].addActionListener(this);
		m_radioButtons[5].addActionListener(this);
		m_radioButtons[1].addActionListener(this);
		m_radioButtons[2].addActionListener(this);

		m_radioButtons[6] = new JRadioButton();
		// Crop zone is the mode selected at start, so updateMode asks for mode 5 straight away.
		m_radioButtons[6].setSelected(true);
		m_radioGroup.add(m_radioButtons[6]);
		m_radioButtons[6].addActionListener(this);

		m_radioButtons[7] = new JRadioButton();
		m_radioGroup.add(m_radioButtons[7]);
		m_radioButtons[7].addActionListener(this);

		// Runs only after every field exists, because it sets their text and then parses all of
		// them back through focusLost(null).
		initialiseAllValues();

		// Inputs start disabled; actionPerformed re-enables those of the mode the user picks.
		disableAll();
		updateMode();

		setBorder(null); // no border for this panel
		setLayout(null);
	}

	/**
	 * set the components on the panel
	 * 
	 */
	public void setPanel() {
		// Resets every field to its default before layout, so the panel starts from no transform
		// each time it is set up.
		initialiseAllValues();
		startPanel(this);

		// start the configuration of the panel
		setEffectSubCall();

		addPanel(this, m_panelEffectSub2, 0, -1, -1);
		finishPanel(false);

		// Refreshes the mode and pixel labels once the layout exists.
		updateMode();

	}

	/**
	 * Update the modes
	 * 
	 */
	private void updateMode() {
		// Crop-zone mode asks the parent updateMode for 5, every other mode for 4. Passing here
		// with crop selected also drops any stored zone, so a zone must be given again through
		// setCropZone afterwards.
		if (m_radioButtons[6].isSelected()) {
			updateMode(5);
			// clear the crop zone points
			m_cropPoint1 = null;
			m_cropPoint2 = null;
		} else
			updateMode(4);

		// Labels refresh only once a picture helper exists; a 640 by 480 picture at 150 percent x
		// and 50 percent y shows x = 960 and y = 240, the int casts truncating.
		if (s_pictureHelper != null) {
			double h = s_pictureHelper.m_picH;
			double w = s_pictureHelper.m_picW;
			m_scalePixelsLabels[0].setText("%    x = " + (int) (w * m_scalePercentX / 100.0));
			m_scalePixelsLabels[1].setText("%    y = " + (int) (h * m_scalePercentY / 100.0));
		}
	}

	/**
	 * Configure the panel SubGeom
	 * 
	 */
	private void setEffectSubCall() {
		startPanel(m_panelEffectSub2);

		// Each mode row pairs its radio button with a caption label and is followed by rows for
		// that mode's inputs.
		addComponent(m_panelEffectSub2, m_radioButtons[6], new JLabel("Crop a zone"), 5, 5, DEF_COMP_HEIGHT,
				5, 10);

		addComponent(m_panelEffectSub2, m_radioButtons[7], new JLabel("Crop black color"), 7, 5,
				DEF_COMP_HEIGHT, 5, 10);

		// Scale
		addComponent(m_panelEffectSub2, m_radioButtons[1], new JLabel("Resolution"), 7, 5, DEF_COMP_HEIGHT, 5, 10);

		addComponent(m_panelEffectSub2, m_scalePercentField[0], m_scalePixelsLabels[0], 5, 1, 20, 30, 40);

		addComponent(m_panelEffectSub2, m_scalePercentField[1], m_scalePixelsLabels[1], 5, 1, 20, 30, 40);

		addComponent(m_panelEffectSub2, m_scaleSymCheck, 5, 20, 25);

		// Flip
		addComponent(m_panelEffectSub2, m_radioButtons[0], new JLabel("Flip image"), 7, 5, DEF_COMP_HEIGHT, 5, 10);

		addComponent(m_panelEffectSub2, m_flipHCheck, 5, 20, 20);

		addComponent(m_panelEffectSub2, m_flipVCheck, 5, 20, 20);

		// Translation
		addComponent(m_panelEffectSub2, m_radioButtons[2], new JLabel("Translation"), 7, 5, DEF_COMP_HEIGHT,
				5, 10);

		addComponent(m_panelEffectSub2, m_translatePixelField[0], new JLabel("x: pixel(s)"), 5, 5, 20, 30,
				40);

		addComponent(m_panelEffectSub2, m_translatePixelField[1], new JLabel("y: pixel(s)"), 5, 5, 20, 30,
				40);

		// Rotation
		addComponent(m_panelEffectSub2, m_radioButtons[3], new JLabel("Rotation"), 7, 5, DEF_COMP_HEIGHT, 5, 10);

		addComponent(m_panelEffectSub2, m_rotateField, new JLabel("degree(s)"), 5, 5, 20, 30, 40);

		addComponent(m_panelEffectSub2, m_rotate90Buttons[0], m_rotate90Buttons[1], 5, 10, DEF_COMP_HEIGHT, 30, 50);

		// Shearing
		addComponent(m_panelEffectSub2, m_radioButtons[5], new JLabel("Shearing"), 7, 5, DEF_COMP_HEIGHT, 5, 10);

		addComponent(m_panelEffectSub2, m_shearFields[0], new JLabel("%  (x)"), 5, 5, 20, 30, 40);

		addComponent(m_panelEffectSub2, m_shearFields[1], new JLabel("%  (y)"), 5, 5, 20, 30, 40);

		finishPanel();

	}

	/**
	 * Stores the corners only while crop-zone mode is selected; calls in any other mode are
	 * ignored. getProcessEffect orders the corners later.
	 */
	public void setCropZone(Point p1, Point p2) {
		if (m_radioButtons[6].isSelected()) {
			m_cropPoint1 = p1;
			m_cropPoint2 = p2;
		}
	}

	/**
	 * return the local effect specified by the values on the panel
	 * 
	 * @return
	 */
	protected AbstractEffect getProcessEffect() {
		// Each block checks its own radio button, but the shared ButtonGroup allows only one
		// selection, so the returned effect carries at most one argument Vector.
		EffectBasicGeomSwing basicGeom = new EffectBasicGeomSwing();

		// Flip
		if (m_radioButtons[0].isSelected()) {
			Vector flipArgs = new Vector();
			// Flip passes code 0, then the horizontal flag, then the vertical flag.
			flipArgs.addElement(new Integer(0));
			flipArgs.addElement(new Boolean(m_flipHCheck.isSelected()));
			flipArgs.addElement(new Boolean(m_flipVCheck.isSelected()));
			basicGeom.addEffect(flipArgs);
		}

		// Scale
		if (m_radioButtons[1].isSelected()) {
			Vector scaleArgs = new Vector();
			scaleArgs.addElement(new Integer(1));
			// Percent becomes a factor, so 150 gives 1.5 and the lower bound 1 gives 0.01.
			scaleArgs.addElement(new Double(m_scalePercentX / 100.0));
			scaleArgs.addElement(new Double(m_scalePercentY / 100.0));

			basicGeom.addEffect(scaleArgs);
		}

		// Translation
		if (m_radioButtons[2].isSelected()) {
			Vector transArgs = new Vector();
			transArgs.addElement(new Integer(2));
			transArgs.addElement(new Double(m_translateX));
			transArgs.addElement(new Double(m_translateY));

			basicGeom.addEffect(transArgs);
		}

		// Rotation
		if (m_radioButtons[3].isSelected()) {
			Vector args = new Vector();
			// A free angle is sent as code 3 in radians, so 90 degrees becomes 90 / 180 * PI,
			// about 1.5708. A pressed 90 degree toggle sends code 4 with its index instead: 0 for
			// +90, 1 for -90.
			if (m_rotateToogleIndex == -1) {
				args.addElement(new Integer(3));
				args.addElement(new Double(m_rotateAngle / 180.0 * Math.PI));
			} else {
				args.addElement(new Integer(4));
				args.addElement(new Integer(m_rotateToogleIndex));
			}

			basicGeom.addEffect(args);
		}

		// Shearing
		if (m_radioButtons[5].isSelected()) {
			Vector args = new Vector();
			args.addElement(new Integer(5));
			// Shear percent becomes a factor, so -50 gives -0.5.
			args.addElement(new Double(m_shearX / 100.0));
			args.addElement(new Double(m_shearY / 100.0));

			basicGeom.addEffect(args);
		}

		// Crop a zone
		if (m_radioButtons[6].isSelected()) {
			Vector args = new Vector();
			args.addElement(new Integer(6));

			// There is a crop zone selected
			if (m_cropPoint1 != null && m_cropPoint2 != null) {
				int x1, y1, x2, y2;
				int w = m_cropPoint2.x - m_cropPoint1.x;
				int h = m_cropPoint2.y - m_cropPoint1.y;

				x1 = m_cropPoint1.x;
				y1 = m_cropPoint1.y;
				x2 = m_cropPoint2.x;
				y2 = m_cropPoint2.y;

				// Swaps corners so the first point is top-left. For example, corners (50,80) and
				// (10,20) give w = -40 and h = -60, hence x1 = 10, x2 = 50, y1 = 20, y2 = 80.
				if (w < 0) {
					x1 = m_cropPoint2.x;
					x2 = m_cropPoint1.x;
					w = -w;
				}
				if (h < 0) {
					y1 = m_cropPoint2.y;
					y2 = m_cropPoint1.y;
					h = -h;
				}
				// Transform the two points in the real image coordinates
				args.addElement(s_pictureHelper.getRealImageCoord(new Point(x1, y1)));
				// s_pictureHelper must be set here, since it is dereferenced for both corners.
				args.addElement(s_pictureHelper.getRealImageCoord(new Point(x2, y2)));
			}
			basicGeom.addEffect(args);
		}

		// Black pix Crop
		if (m_radioButtons[7].isSelected()) {
			Vector args = new Vector();
			// Black crop carries no argument besides code 7.
			args.addElement(new Integer(7));
			basicGeom.addEffect(args);
		}

		return basicGeom;
	}

	/**
	 * Disable all the interaction widgets
	 * 
	 */
	private void disableAll() {
		// Only input widgets are touched; radio buttons stay enabled so a mode can always be
		// chosen.
		m_rotateField.setEnabled(false);
		m_rotate90Buttons[0].setEnabled(false);
		m_rotate90Buttons[1].setEnabled(false);
		m_translatePixelField[0].setEnabled(false);
		m_translatePixelField[1].setEnabled(false);
		m_scalePercentField[0].setEnabled(false);
		m_scalePercentField[1].setEnabled(false);
		m_scaleSymCheck.setEnabled(false);
		m_shearFields[0].setEnabled(false);
		m_shearFields[1].setEnabled(false);
		m_flipHCheck.setEnabled(false);
		m_flipVCheck.setEnabled(false);
	}

	/**
	 * initialise all the values
	 * 
	 */
	public void initialiseAllValues() {

		// Defaults are written as text first. The focusLost(null) call then parses them into the
		// int fields and refreshes the mode, skipping the per-field branches because the event is
		// null.
		m_rotateField.setText("" + DEF_ANGLE);
		m_translatePixelField[0].setText("" + DEF_PIXEL);
		m_translatePixelField[1].setText("" + DEF_PIXEL);
		m_scalePercentField[0].setText("" + DEF_PERCENT);
		m_scalePercentField[1].setText("" + DEF_PERCENT);
		m_shearFields[0].setText("0");
		m_shearFields[1].setText("0");
		m_flipHCheck.setSelected(false);
		m_flipVCheck.setSelected(false);

		// check the validity of all the values
		focusLost(null);
	}

	/**
	 * Manage the ActionListener events
	 * 
	 * @param e
	 *          : the action generate by an user
	 */
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();

		// JRadioButton is a subclass of JToggleButton, so this test must come first, or radio
		// clicks would land in the rotate branch.
		if (source instanceof JRadioButton) {
			// Disabling first leaves only the chosen mode's inputs enabled; the two crop modes
			// enable nothing.
			disableAll();

			if (source == m_radioButtons[3]) {
				m_rotateField.setEnabled(true);
				m_rotate90Buttons[0].setEnabled(true);
				m_rotate90Buttons[1].setEnabled(true);
			} else if (source == m_radioButtons[0]) {
				m_flipHCheck.setEnabled(true);
				m_flipVCheck.setEnabled(true);
			} else if (source == m_radioButtons[5]) {
				m_shearFields[0].setEnabled(true);
				m_shearFields[1].setEnabled(true);
			} else if (source == m_radioButtons[1]) {
				m_scalePercentField[0].setEnabled(true);
				m_scalePercentField[1].setEnabled(true);
				m_scaleSymCheck.setEnabled(true);
			} else if (source == m_radioButtons[2]) {
				m_translatePixelField[0].setEnabled(true);
				m_translatePixelField[1].setEnabled(true);
			}
		} else if (source instanceof JToggleButton) {
			if (source == m_rotate90Buttons[0]) {
				// +90 resets the free angle to 0 in both state and field, records toggle index 0,
				// and releases -90 by hand because the toggles are not placed in a ButtonGroup.
				m_rotateAngle = 0;
				m_rotateField.setText((new Integer(m_rotateAngle)).toString());
				m_rotateToogleIndex = 0;
				m_rotate90Buttons[1].setSelected(false);
			} else if (source == m_rotate90Buttons[1]) {
				m_rotateAngle = 0;
				m_rotateField.setText((new Integer(m_rotateAngle)).toString());
				m_rotateToogleIndex = 1;
				m_rotate90Buttons[0].setSelected(false);
			}
		}

		// Runs after every action so the parent mode and pixel labels follow the new selection.
		updateMode();
	}

	/**
	 * Manage the FocusListener events
	 * 
	 * @param fe
	 *          : the focus events
	 */
	public void focusGained(FocusEvent fe) {
	}

	public void focusLost(FocusEvent fe) {
		// The event is null when called from initialiseAllValues, so each branch checks it before
		// reading the source.
		if (fe != null && fe.getSource() == m_scalePercentField[0]) {
			if (m_scaleSymCheck.isSelected()) {
				// Copies before parsing, so both scale fields are then parsed to the same value.
				m_scalePercentField[1].setText(m_scalePercentField[0].getText());
			}

		} else if (fe != null && fe.getSource() == m_scalePercentField[1]) {
			if (m_scaleSymCheck.isSelected()) {
				m_scalePercentField[0].setText(m_scalePercentField[1].getText());
			}
		} else if (fe != null && fe.getSource() == m_rotateField) {
			// Editing the angle field switches back to free rotation by releasing both toggles and
			// setting index -1.
			m_rotate90Buttons[1].setSelected(false);
			m_rotate90Buttons[0].setSelected(false);
			m_rotateToogleIndex = -1;
		}
		// On any focus loss every field is re-parsed, passed to limitInt and written back, so the
		// text shows the value getProcessEffect will use. The bounds are 1..1000 for scale,
		// -1000..1000 for translation and shear, and -360..360 for rotation.
		m_scalePercentX = limitInt(parseAndRoundToInt(m_scalePercentField[0].getText()), 1, 1000);
		m_scalePercentField[0].setText("" + m_scalePercentX);
		m_scalePercentY = limitInt(parseAndRoundToInt(m_scalePercentField[1].getText()), 1, 1000);
		m_scalePercentField[1].setText("" + m_scalePercentY);
		m_translateX = limitInt(parseAndRoundToInt(m_translatePixelField[0].getText()), -1000, 1000);
		m_translatePixelField[0].setText("" + m_translateX);
		m_translateY = limitInt(parseAndRoundToInt(m_translatePixelField[1].getText()), -1000, 1000);
		m_translatePixelField[1].setText("" + m_translateY);
		m_rotateAngle = limitInt(parseAndRoundToInt(m_rotateField.getText()), -360, 360);
		m_rotateField.setText("" + m_rotateAngle);
		m_shearX = limitInt(parseAndRoundToInt(m_shearFields[0].getText()), -1000, 1000);
		m_shearFields[0].setText("" + m_shearX);
		m_shearY = limitInt(parseAndRoundToInt(m_shearFields[1].getText()), -1000, 1000);
		m_shearFields[1].setText("" + m_shearY);

		// Refreshes the pixel labels with the newly parsed scale.
		updateMode();
	}

}// CtrImageGeom
