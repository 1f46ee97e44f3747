/*
 * Swing implementation of AbstractControlPane that delegates almost everything to static
 * AbstractControlPanes state. The colour setters forward to the panes of the currently selected
 * effect and do nothing when no effect is selected. processEffect runs the current effect on the
 * loaded picture with a progress dialog. The effect is kept in m_effectThread while it runs, so
 * stopEffect can halt it.
 */
package gui;

import effect.AbstractEffect;

import gui.control.AbstractControlPanes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

import util.ProgressDialog;

class ControlPaneSwing extends JPanel implements AbstractControlPane {
	protected GeneralHelper m_generalHelper;
	protected ControlHelper m_controlHelper;

	/**
	 * Holds the running effect only during processEffect; it is null otherwise, which makes
	 * stopEffect a no-op.
	 */
	private AbstractEffect m_effectThread = null;
	
	public ControlPaneSwing(int paneWidth, int paneHeight, GeneralHelper generalHelper) {
		m_generalHelper = generalHelper;
		// The ControlHelper constructor registers itself with the GeneralHelper, linking this pane
		// into the shared helper graph.
		m_controlHelper = new ControlHelper(m_generalHelper, this);
		AbstractControlPanes.initPanels(this, paneWidth, paneHeight, m_generalHelper);
		// Apply and undo start disabled until an effect has been processed.
		applyEnabled(false);
		undoEnabled(false);

		this.setPreferredSize(new Dimension(paneWidth, paneHeight));
		this.setBorder(null);
	}

	public void updateColors(Color selectedColor) {
			AbstractControlPanes controlPanes = AbstractControlPanes.getCurrentEffect();
			if (controlPanes == null) {
				return;
			}
			controlPanes.updateColors(selectedColor);
	}

	public void setNewColor(Color colorSelected) {
			AbstractControlPanes controlPanes = AbstractControlPanes.getCurrentEffect();
			if (controlPanes == null) {
				return;
			}
			controlPanes.setNewColor(colorSelected);
	}

	public void setBaseColor(Color colorSelected) {
			AbstractControlPanes controlPanes = AbstractControlPanes.getCurrentEffect();
			if (controlPanes == null) {
				return;
			}
			controlPanes.setBaseColor(colorSelected);
	}

	public void setPickedColor(Color colorSelected) {
			AbstractControlPanes controlPanes = AbstractControlPanes.getCurrentEffect();
			if (controlPanes == null) {
				return;
			}
			controlPanes.setPickedColor(colorSelected);
	}

	public void undoEnabled(boolean enabled) {
		AbstractControlPanes.undoEnabled(enabled);
	}
	public int getZoneType() {
		return AbstractControlPanes.getZoneType();
	}
	
	public void applyEnabled(boolean enabled) {
		AbstractControlPanes.applyEnabled(enabled);
	}
	
	public void updateZoomSlider(long zoom) {
		AbstractControlPanes.updateZoomOptionSlider((int) zoom);
	}

	public void processEffect() {
		PictureHelper pictureHelper = m_generalHelper.getPictureHelper();
		// With no image loaded there is nothing to process, so no dialog is created.
		if (pictureHelper.m_pictureContainer.getImage() == null) return;

		final ProgressDialog pKey = new ProgressDialog(
				(JFrame) m_generalHelper.m_mainFrame.getFrame(),
				"Processing ", m_generalHelper);
		try {
			// The effect comes from whichever control panes are current; a null result skips
			// processing but still enables undo below.
			m_effectThread = AbstractControlPanes.getCurrentEffectProcess();
			if (m_effectThread != null) {
				m_effectThread.processEffect(pictureHelper, pKey);
			}
			m_effectThread = null;
		} catch (OutOfMemoryError e) {
			m_generalHelper.displayWarning(GeneralHelper.STR_MEMORY_LACK);
			
		}
		AbstractControlPanes.undoEnabled(true);
	}
	public void stopEffect() {
		// Only an effect that is still held and alive is stopped; stopping it also disables undo.
		if (m_effectThread != null && m_effectThread.isAlive()) {
				m_effectThread.stop();
				AbstractControlPanes.undoEnabled(false);
		}
	}


	public void updateImageInformation() {
		AbstractControlPanes.updateImageInformation();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Painting is delegated to the shared static panes after the standard background paint.
		AbstractControlPanes.paintPanel(g, this);
	}
}
