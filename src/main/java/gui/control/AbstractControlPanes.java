/*
 * Static layout engine and registry for the panes of the control column. initPanels stores the
 * column and its width and builds every pane; initHelpers must follow once the GeneralHelper can
 * supply the other helpers. Each pane lays itself out by pairing startPanel with finishPanel and
 * filling the space between with addComponent, addPanel and addSpaceBeteenComp, all of which move
 * the shared m_hRelCur down. The static methods let the rest of the program reach panes through
 * the stored references and s_activedEffect.
 */
package gui.control;

import effect.AbstractEffect;

import gui.ControlHelper;
import gui.GeneralHelper;
import gui.PictureHelper;
import gui.mode.AbstractMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Base of the control panes of the control column. All panes share the static pane references and
 * the layout state: a pane is laid out top to bottom between startPanel and finishPanel, with null
 * layouts and absolute bounds, and a closed outermost pane is placed in the column at m_hRelBegin.
 */
public abstract class AbstractControlPanes extends JPanel {

	/** Default height of a one-line component. */
	public static final int DEF_COMP_HEIGHT = 22;

	/** Space left under the last component of a pane. */
	static final int DEF_BOTTOM_SPACE = 5;

	// layout state shared by every pane
	protected static int m_width;
	/** Height of the column filled so far; the next closed pane goes there. */
	protected static int m_hRelBegin;
	/** Height filled so far inside the pane being built. */
	protected static int m_hRelCur;
	/** Height of the column under the effect chooser, where the effect panes begin. */
	protected static int m_hRelBeginDynamic;
	/** Panes being built, each with the height reached in the pane around it. */
	private static Vector s_openPanels = new Vector();
	/** The control column. */
	private static JPanel s_pane;

	// the two sub-panels the effect panes fill and stack
	protected static AbstractControlPanes m_panelEffectSub1;
	protected static AbstractControlPanes m_panelEffectSub2;

	// helpers
	public static GeneralHelper s_generalHelper;
	public static PictureHelper s_pictureHelper;
	public static ControlHelper s_controlHelper;

	/** Index of the effect chosen in the effect chooser. */
	public static int s_activedEffect = 0;

	// panes
	public static CtrZones s_zones;
	public static CtrCommand s_command;
	public static CtrOptions s_options;
	public static CtrImageGeom s_effImageGeom;
	public static CtrColorsMovingGlobal s_effColorMovingGlobal;
	public static CtrColorsMovingLocal s_effColorMovingLocal;
	public static CtrSmooth s_effSmooth;
	public static CtrImageGlobal s_effImageGlobal;
	public static CtrPainting s_effPainting;
	public static CtrAccessImages s_effAccessImages;
	public static CtrColorBasic s_effColorBasic;
	static MainCtrEffectChoosing s_effectChoosing;

	public AbstractControlPanes() {
	}

	/**
	 * Builds every pane into the control column. The effect chooser comes last, because its
	 * constructor selects each effect once and so lays out every pane.
	 */
	public static void initPanels(JPanel pane, int width, int height, GeneralHelper generalHelper) {
		s_pane = pane;
		m_width = width;
		s_generalHelper = generalHelper;
		// The two sub-panels exist, bordered and with null layout, before any pane is constructed.
		m_panelEffectSub1 = new CtrRapidEffect();
		m_panelEffectSub2 = new CtrRapidEffect();
		m_panelEffectSub1.setBorder(new EtchedBorder());
		m_panelEffectSub2.setBorder(new EtchedBorder());
		m_panelEffectSub1.setLayout(null);
		m_panelEffectSub2.setLayout(null);
		s_zones = new CtrZones();
		s_effPainting = new CtrPainting();
		s_command = new CtrCommand();
		s_options = new CtrOptions();
		s_effImageGeom = new CtrImageGeom();
		s_effColorMovingGlobal = new CtrColorsMovingGlobal();
		s_effColorMovingLocal = new CtrColorsMovingLocal();
		s_effSmooth = new CtrSmooth();
		s_effImageGlobal = new CtrImageGlobal();
		s_effAccessImages = new CtrAccessImages();
		s_effColorBasic = new CtrColorBasic();
		s_effectChoosing = new MainCtrEffectChoosing();
	}

	public static void initHelpers() {
		// Needs initPanels first, since s_generalHelper is set there.
		s_pictureHelper = s_generalHelper.getPictureHelper();
		s_controlHelper = s_generalHelper.getControlHelper();
	}

	// ---- layout ----

	protected void startPanel(JPanel panel) {
		// Clears the panel so that rebuilding it does not add components twice, and pushes it with
		// the height reached outside so finishPanel can restore that height.
		panel.removeAll();
		s_openPanels.addElement(new Object[] { panel, new Integer(m_hRelCur) });
		m_hRelCur = 0;
	}

	protected void finishPanel() {
		finishPanel(true);
	}

	/**
	 * Closes the pane being built. A pane made of sub-panels passes false: its sub-panels keep
	 * their own bottom space. The outermost pane is placed in the column.
	 */
	protected void finishPanel(boolean bottomSpace) {
		// Takes the most recently started panel, so start and finish calls must nest.
		Object[] open = (Object[]) s_openPanels.remove(s_openPanels.size() - 1);
		JPanel panel = (JPanel) open[0];
		// Content reaching 60 gives a height of 65 with bottom space and 60 without.
		int height = m_hRelCur + (bottomSpace ? DEF_BOTTOM_SPACE : 0);
		m_hRelCur = ((Integer) open[1]).intValue();
		panel.setSize(m_width, height);
		// Only the outermost panel joins the column: with m_hRelBegin at 100 and height 65, it is
		// placed at y 100 and the next at 165. A nested panel just gets its size, and addPanel can
		// place it in its parent.
		if (s_openPanels.isEmpty()) {
			s_pane.add(panel);
			panel.setBounds(0, m_hRelBegin, m_width, height);
			panel.setVisible(true);
			m_hRelBegin += height;
		}
	}

	protected void addComponent(JPanel parent, Component comp, int spaceBefore, int height, int margin) {
		m_hRelCur += spaceBefore;
		parent.add(comp);
		// Full column width less a margin on each side, below the space asked for.
		comp.setBounds(margin, m_hRelCur, m_width - 2 * margin, height);
		m_hRelCur += height;
	}

	/**
	 * Two components on one line: the first at the margin with its own width, the second after the
	 * gap up to the right margin.
	 */
	protected void addComponent(JPanel parent, Component comp1, Component comp2, int spaceBefore, int gap,
			int height, int margin, int firstWidth) {
		m_hRelCur += spaceBefore;
		parent.add(comp1);
		parent.add(comp2);
		comp1.setBounds(margin, m_hRelCur, firstWidth, height);
		int x2 = margin + firstWidth + gap;
		// m_width 200, margin 5, firstWidth 60 and gap 10 put the second component at x 75, 120
		// wide.
		comp2.setBounds(x2, m_hRelCur, m_width - margin - x2, height);
		m_hRelCur += height;
	}

	/**
	 * Places a closed sub-panel; a negative width or height keeps the column width or its own
	 * height.
	 */
	protected void addPanel(JPanel parent, JPanel sub, int spaceBefore, int width, int height) {
		m_hRelCur += spaceBefore;
		parent.add(sub);
		// With a negative height, the sub-panel's current height is used, which finishPanel set
		// when the sub-panel was closed.
		sub.setBounds(0, m_hRelCur, width < 0 ? m_width : width, height < 0 ? sub.getHeight() : height);
		sub.setVisible(true);
		// Advances by the height just set, so a given height overrides the panel's own.
		m_hRelCur += sub.getHeight();
	}

	protected void addSpaceBeteenComp(int space) {
		m_hRelCur += space;
	}

	protected void setComponentSize(Component comp, int height, int margin) {
		// Keeps the y position; only x, width and height change.
		comp.setBounds(margin, comp.getY(), m_width - 2 * margin, height);
	}

	/** Hides every pane of the column except this one (the effect chooser). */
	protected void hidePanels() {
		Component[] panes = s_pane.getComponents();
		for (int i = 0; i < panes.length; i++) {
			// Compared by identity, so only this instance stays visible.
			if (panes[i] != this)
				panes[i].setVisible(false);
		}
	}

	/** Sizes the column to the panes it holds, so it scrolls when they are taller than the window. */
	protected void updateSize() {
		// The column height is m_hRelBegin, the sum of the outermost panels placed so far.
		s_pane.setPreferredSize(new Dimension(m_width, m_hRelBegin));
		s_pane.revalidate();
		s_pane.repaint();
	}

	public static void paintPanel(Graphics g, JPanel pane) {
		// the panes are components of the column and paint themselves
	}

	// ---- calls of the control column ----

	public static void undoEnabled(boolean enabled) {
		// These calls need initPanels to have built the pane they refer to.
		s_command.m_undo.setEnabled(enabled);
	}

	public static void applyEnabled(boolean enabled) {
		s_command.m_apply.setEnabled(enabled);
	}

	public static int getZoneType() {
		return s_zones.m_zoneType.getSelectedIndex();
	}

	public static void updateZoomOptionSlider(int zoom) {
		s_options.updateZoomSlider(zoom);
	}

	public static AbstractControlPanes getCurrentEffect() {
		// Maps chooser indexes to panes: 8 and 9 share the basic colour pane, and any other index
		// gives null.
		switch (s_activedEffect) {
		case 0:
			return s_effAccessImages;
		case 1:
			return s_options;
		case 2:
			return s_effImageGeom;
		case 3:
			return s_effColorMovingGlobal;
		case 4:
			return s_effColorMovingLocal;
		case 5:
			return s_effSmooth;
		case 6:
			return s_effPainting;
		case 7:
			return s_effImageGlobal;
		case 8:
		case 9:
			return s_effColorBasic;
		default:
			return null;
		}
	}

	public static AbstractEffect getCurrentEffectProcess() {
		AbstractControlPanes pane = getCurrentEffect();
		// Null when the index maps to no pane or the pane has no effect.
		return pane == null ? null : pane.getProcessEffect();
	}

	/** Refreshes the column after the picture changed under it (undo). */
	public static void updatePanes() {
		updateImageInformation();
		s_pane.repaint();
	}

	public static void updateImageInformation() {
		s_options.updateFileImageInfo();
	}

	public static String getEffectLabel(int effect) {
		// Reads the chooser's label, so effect must be a valid index of it.
		return s_effectChoosing.m_currentEffect.getItemAt(effect).toString();
	}

	public static void setSelectedPanel(int effect) {
		s_effectChoosing.m_currentEffect.setSelectedIndex(effect);
	}

	// ---- helpers ----

	public static String formatDateSmall(Date date) {
		// Day, month and four-digit year; a new formatter is made on each call, so none is shared
		// between threads.
		return new SimpleDateFormat("dd/MM/yyyy").format(date);
	}

	public static String formatDateHours(Date date) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
	}

	/** The number in the text rounded to an int, or 0 when the text holds none. */
	public static int parseAndRoundToInt(String text) {
		try {
			// Math.round rounds halves up: " 3.6 " gives 4, "2.5" gives 3 and "-2.5" gives -2.
			return (int) Math.round(Double.parseDouble(text.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int limitInt(int value, int min, int max) {
		// limitInt(120, 0, 100) gives 100, and limitInt(-3, 0, 100) gives 0.
		return value < min ? min : (value > max ? max : value);
	}

	/** Sets the mouse mode of the picture (AbstractMode.MODE_ACTION_*). */
	public void updateMode(int mode) {
		AbstractMode.setCurrentMode(mode);
	}

	// ---- overridden by the panes that use them ----

	public void updateColors(Color selectedColor) {
	}

	public void setNewColor(Color color) {
	}

	public void setBaseColor(Color color) {
	}

	public void setPickedColor(Color color) {
	}

	public void setCropZone(Point p1, Point p2) {
	}

	/** The effect Apply runs, or null for a pane without one. */
	protected AbstractEffect getProcessEffect() {
		return null;
	}

	public void setPanel() {
	}

	/** Called by a colour swatch of the pane after its colour changed. */
	public void rec2Click() {
	}
}
