/*
 * Builds a Swing panel that chooses one global matrix effect (emboss, sharp, smooth, light or
 * edges) and turns the selected widget value into an EffectGlobalMatrixSwing. The radio buttons
 * share one ButtonGroup, and actionPerformed enables only the chosen mode's combo box or slider.
 * getProcessEffect packs the choice into a Vector whose first element is the effect code, followed
 * by a combo index or a factor derived from a slider, then calls initialiseAllValues. Every path
 * into updateMode asks the parent for mode 4.
 */
package gui.control;

import effect.AbstractEffect;
import effect.EffectGlobalMatrixSwing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/* CtrImageGlobal
 *  
 * Control panel for the global matrix effects
 */
public class CtrImageGlobal extends AbstractControlPanes implements
		ActionListener, FocusListener, ChangeListener {

	final int DEF_PERCENT = 100; // default : no scale

	final int DEF_PIXEL = 0; // default : no translation

	final int DEF_ANGLE = 0; // default : no rotation

	/**
	 * Indexes 0 to 4 are created, and each index equals the effect code getProcessEffect sends for
	 * it.
	 */
	JRadioButton m_radioButtons[] = new JRadioButton[6];

	ButtonGroup m_radioGroup = new ButtonGroup();

	protected JComboBox m_sharpCombo = new JComboBox();

	protected JSlider m_embossSlider = new JSlider();

	/**
	 * Eleven entries; the selected index, 0 to 10, is sent as is.
	 */
	protected JComboBox m_edgesCombo = new JComboBox();

	protected JComboBox m_smoothCombo = new JComboBox();

	protected JSlider m_lightSlider = new JSlider();

	public CtrImageGlobal() {
		super();

		// Item order defines the index getProcessEffect sends, so inserting or reordering entries
		// changes which effect a choice maps to.
		m_sharpCombo.addActionListener(this);
		m_sharpCombo.addItem("Low pass");
		m_sharpCombo.addItem("High pass");
		m_sharpCombo.addItem("Crispening 1");
		m_sharpCombo.addItem("Crispening 2");

		m_edgesCombo.addActionListener(this);
		m_edgesCombo.addItem("North");
		m_edgesCombo.addItem("West");
		m_edgesCombo.addItem("South");
		m_edgesCombo.addItem("East");
		m_edgesCombo.addItem("Laplacien 4");
		m_edgesCombo.addItem("Laplacien 8");
		m_edgesCombo.addItem("Laplacien 4-8");
		m_edgesCombo.addItem("Sobel H");
		m_edgesCombo.addItem("Sobel V");
		m_edgesCombo.addItem("Unknown 5x5");
		m_edgesCombo.addItem("Kirsch");

		m_smoothCombo.addActionListener(this);
		m_smoothCombo.addItem("Smooth Global");
		m_smoothCombo.addItem("Smooth Center");
		m_smoothCombo.addItem("Smooth Cross");

		m_lightSlider.addChangeListener(this);
		// Replaces the field's slider with one from 0 to 20 starting at 10, so dividing by 10
		// gives light factors from 0.0 to 2.0, starting at 1.0.
		m_lightSlider = new JSlider(0, 20, 10);
		m_lightSlider.setPaintTicks(true);
		m_lightSlider.setMajorTickSpacing(10);
		m_lightSlider.setEnabled(true);

		m_embossSlider.addChangeListener(this);
		// Replaces the field's slider with one from 10 to 50 starting at 20, so dividing by 20
		// gives emboss factors from 0.5 to 2.5, starting at 1.0.
		m_embossSlider = new JSlider(10, 50, 20);
		m_embossSlider.setMajorTickSpacing(10);
		m_embossSlider.setEnabled(true);
		m_embossSlider.setOpaque(false);

		m_radioButtons[2] = new JRadioButton();
		// Emboss is the mode selected at start.
		m_radioButtons[2].setSelected(true);
		m_radioButtons[0] = new JRadioButton();
		m_radioButtons[3] = new JRadioButton();
		m_radioButtons[4] = new JRadioButton();
		m_radioButtons[1] = new JRadioButton();

		m_radioGroup.add(m_radioButtons[2]);
		m_radioGroup.add(m_radioButtons[0]);
		m_radioGroup.add(m_radioButtons[3]);
		m_radioGroup.add(m_radioButtons[4]);
		m_radioGroup.add(m_radioButtons[1]);

		m_radioButtons[2].addActionListener(this);
		m_radioButtons[0].addActionListener(this);
		m_radioButtons[3].addActionListener(this);
		m_radioButtons[4].addActionListener(this);
		m_radioButtons[1].addActionListener(this);

		initialiseAllValues();
		// All inputs start disabled, including the emboss slider of the preselected mode, until a
		// radio button is clicked.
		disableAll();
		setBorder(null); // no border for this panel
		setLayout(null);
	}

	/**
	 * set the components on the panel
	 * 
	 */
	public void setPanel() {
		// Lays out this panel with the sub panel inside it, then refreshes the mode.
		startPanel(this);
		// start the configuration of the panel
		setEffectSubCall();

		addPanel(this, m_panelEffectSub2, 0, -1, -1);
		finishPanel(false);

		updateMode();
	}

	/**
	 * Update the modes
	 * 
	 */
	private void updateMode() {
		// Every global effect uses the same parent mode 4.
		updateMode(4);
	}

	/**
	 * Configure the sub panel
	 * 
	 */
	private void setEffectSubCall() {
		startPanel(m_panelEffectSub2);

		addComponent(m_panelEffectSub2, m_radioButtons[2], new JLabel("Emboss"), 5, 5, DEF_COMP_HEIGHT, 5, 10);
		addComponent(m_panelEffectSub2, m_embossSlider, 5, 40, 30);

		addComponent(m_panelEffectSub2, m_radioButtons[0], new JLabel("Sharp"), 7, 5, DEF_COMP_HEIGHT, 5, 10);
		addComponent(m_panelEffectSub2, m_sharpCombo, 5, DEF_COMP_HEIGHT, 20);

		addComponent(m_panelEffectSub2, m_radioButtons[3], new JLabel("Smooth"), 7, 5, DEF_COMP_HEIGHT, 5, 10);
		addComponent(m_panelEffectSub2, m_smoothCombo, 5, DEF_COMP_HEIGHT, 20);

		addComponent(m_panelEffectSub2, m_radioButtons[4], new JLabel("Light"), 7, 5, DEF_COMP_HEIGHT, 5, 10);
		addComponent(m_panelEffectSub2, m_lightSlider, 5, 40, 20);

		addComponent(m_panelEffectSub2, m_radioButtons[1], new JLabel("Edges"), 7, 5, DEF_COMP_HEIGHT, 5, 10);
		addComponent(m_panelEffectSub2, m_edgesCombo, 5, DEF_COMP_HEIGHT, 20);

		finishPanel();
	}

	protected AbstractEffect getProcessEffect() {
		// Only one radio button can be selected, so at most one argument Vector is added.
		EffectGlobalMatrixSwing mat = new EffectGlobalMatrixSwing();
		// Emboss
		if (m_radioButtons[2].isSelected()) {
			Vector args = new Vector();
			args.addElement(new Integer(2));
			// A slider value of 30 gives a factor of 1.5.
			double factor = m_embossSlider.getValue() / 20.0;
			args.addElement(new Double(factor));

			mat.addEffect(args);
		}

		// Sharp
		if (m_radioButtons[0].isSelected()) {
			Vector args = new Vector();
			args.addElement(new Integer(0));
			// The combo index is sent unchanged as the second element.
			int sharpIndex = m_sharpCombo.getSelectedIndex();
			args.addElement(new Integer(sharpIndex));

			mat.addEffect(args);
		}

		// Smooth
		if (m_radioButtons[3].isSelected()) {
			Vector args = new Vector();
			args.addElement(new Integer(3));
			int smoothIndex = m_smoothCombo.getSelectedIndex();
			args.addElement(new Integer(smoothIndex));

			mat.addEffect(args);
		}

		// Luminance
		if (m_radioButtons[4].isSelected()) {
			Vector args = new Vector();
			args.addElement(new Integer(4));
			// A slider value of 15 gives a factor of 1.5.
			double factor = m_lightSlider.getValue() / 10.0;
			args.addElement(new Double(factor));

			mat.addEffect(args);
		}

		// Edges
		if (m_radioButtons[1].isSelected()) {
			Vector args = new Vector();
			args.addElement(new Integer(1));
			int EdgesIndex = m_edgesCombo.getSelectedIndex();
			args.addElement(new Integer(EdgesIndex));

			mat.addEffect(args);
		}
		// Initialise all values
		initialiseAllValues();
		// initialiseAllValues only re-runs updateMode, so the widgets keep their choices for the
		// next call.
		return mat;
	}

	/**
	 * Disable all the interaction widgets
	 * 
	 */
	private void disableAll() {
		// Radio buttons stay enabled so a mode can always be chosen.
		m_sharpCombo.setEnabled(false);
		m_lightSlider.setEnabled(false);
		m_smoothCombo.setEnabled(false);
		m_edgesCombo.setEnabled(false);
		m_embossSlider.setEnabled(false);
	}

	/**
	 * initialise all the values
	 * 
	 */
	public void initialiseAllValues() {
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

		// Combo box events match neither test and change nothing here; getProcessEffect reads the
		// selected index later.
		Object source = e.getSource();

		if (source instanceof JRadioButton) {
			updateMode();
		}

		if (source instanceof JRadioButton) {
			// Disabling first leaves only the chosen mode's widget enabled.
			disableAll();
			if (source == m_radioButtons[1]) {
				m_edgesCombo.setEnabled(true);
			} else if (source == m_radioButtons[2]) {
				m_embossSlider.setEnabled(true);
			} else if (source == m_radioButtons[4]) {
				m_lightSlider.setEnabled(true);
			} else if (source == m_radioButtons[0]) {
				m_sharpCombo.setEnabled(true);
			} else if (source == m_radioButtons[3]) {
				m_smoothCombo.setEnabled(true);
			}
		}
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
		// No text fields exist here, so losing focus only refreshes the mode.
		updateMode();
	}

	/**
	 * Slider moves need no handling because getProcessEffect reads getValue directly.
	 */
	public void stateChanged(ChangeEvent e) {
	}

}// CtrImageGlobal
