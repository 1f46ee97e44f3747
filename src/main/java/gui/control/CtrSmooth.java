/*
 * Builds the smoothing control pane: a mode box (set smooth, set zones, paint locally) in the
 * first sub-panel, and a second sub-panel whose content depends on that mode. Changing the mode
 * hides every related pane and rebuilds the layout from the saved header height. getProcessEffect
 * turns the spatial type, the slider length and the zone filter and covering choices held by
 * s_zones into an EffectSmoothSpatial, so the s_zones combo boxes must exist before it is called.
 */
package gui.control;

import effect.AbstractEffect;
import effect.EffectSmoothSpatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;

import paint.tools.AbstractPaintTools;

public class CtrSmooth extends AbstractControlPanes implements ActionListener {
	
	JComboBox m_effSmoothModeChoice;

	
	/**
	 * Items are read by index in getProcessEffect: 0 is 2D, 1 horizontal, 2 vertical and 3 random,
	 * so reordering them changes the effect's input.
	 */
	JComboBox         m_effectSmoothSpatialType = new JComboBox();
	JSlider           m_effectSmoothLength;
	
	
	public CtrSmooth() {
	m_effectSmoothSpatialType.addItem("2D");
    m_effectSmoothSpatialType.addItem("Horizontal");
    m_effectSmoothSpatialType.addItem("Vertical");
    m_effectSmoothSpatialType.addItem("Random");
    // This box also notifies actionPerformed, but the handler only reacts to the mode box, so a
    // type change is picked up when the next effect is built.
    m_effectSmoothSpatialType.addActionListener(this);
    
    // Length runs from 0 to 20 and starts at 1; with major ticks every 5 and labels on, the slider
    // shows 0, 5, 10, 15 and 20.
    m_effectSmoothLength = new JSlider(0, 20, 1);
    m_effectSmoothLength.setPaintTicks(true);
    m_effectSmoothLength.putClientProperty("JSlider.isFilled", Boolean.TRUE);
    m_effectSmoothLength.setMajorTickSpacing(5);
    m_effectSmoothLength.setPaintLabels(true);
    m_effectSmoothLength.setEnabled(true);
    
    m_effSmoothModeChoice = new JComboBox();
	 m_effSmoothModeChoice.addItem("Set smooth");
	    m_effSmoothModeChoice.addItem("Set zones");
	    m_effSmoothModeChoice.addItem("Paint locally");
	    m_effSmoothModeChoice.addActionListener(this);
	    
	 setBorder(null);
	 setLayout(null);
	 
	}
	
	
	public void setPanel() {
		// Initialisation du panel
        startPanel(this);
        // Première sous partie
        // commun choix de la méthode d'action
        startPanel(m_panelEffectSub1);
        addComponent(m_panelEffectSub1, new JLabel("Choose action"), 1*5, DEF_COMP_HEIGHT, 20);
        addComponent(m_panelEffectSub1, m_effSmoothModeChoice, 7, DEF_COMP_HEIGHT, 20);
        finishPanel();
        // The second sub-panel is filled after the first is finished and before both are added, so
        // it holds the mode-specific controls when it is placed.
        setEffectSmoothSubCall();
      
        // Finalisation du panel
    
        addPanel(this, m_panelEffectSub1, 0, -1, -1);

        addPanel(this, m_panelEffectSub2, 2, -1, -1);
        finishPanel(false);
        updateMode();
        
	}
	
	private void updateMode() {
		// Maps the mode index to the value passed to the inherited updateMode: set smooth (0)
		// gives 4, set zones (1) gives 1, and paint locally (2) or no selection (-1) gives 3.
		updateMode(m_effSmoothModeChoice.getSelectedIndex() == 0 ? 4 : (m_effSmoothModeChoice.getSelectedIndex() == 1 ? 1 : 3));
	}

    
    private void setEffectSmoothSubCall() {
       
        if(m_effSmoothModeChoice.getSelectedIndex() == 1) {
            s_zones.setPanel(m_panelEffectSub2);
        }
        else if(m_effSmoothModeChoice.getSelectedIndex() == 0) {
        startPanel(m_panelEffectSub2);
        addComponent(m_panelEffectSub2, m_effectSmoothSpatialType, 5, DEF_COMP_HEIGHT, 20);
        addComponent(m_panelEffectSub2, m_effectSmoothLength, 7, 50, 20);
        finishPanel();
        } else {
          // Paint-local mode hands the painting pane a new smoothing effect built from the current
          // settings, then refreshes its tool.
          s_effPainting.setPanelSpecPainting(m_panelEffectSub2, getProcessEffect());
          s_effPainting.updatePaintTool();
        	}
    }
    
    protected AbstractEffect getProcessEffect() {
    	
    	return new EffectSmoothSpatial(m_effectSmoothLength.getValue(),
			      m_effectSmoothSpatialType.getSelectedIndex(),
			      s_zones.m_zoneFilterType.getSelectedIndex(),
				  s_zones.m_zoneCoveringType.getSelectedIndex());
    }
    
    public void actionPerformed(ActionEvent evt) {
        Object object  = evt.getSource();

        if (object instanceof JComboBox) {
        	// Suppression de tous les panels
                 if (object == m_effSmoothModeChoice) {
                	m_panelEffectSub1.setVisible(false);
             		m_panelEffectSub2.setVisible(false);
             		s_zones.setVisible(false);
             		s_effPainting.setVisible(false);
             		s_command.setVisible(false);

             		// Affichage du panel correspondant
                     updateMode();
                     // Restarts the layout at the height saved below the effect chooser before
                     // setPanel rebuilds the panes.
                     m_hRelBegin = m_hRelBeginDynamic;
                     setPanel();
                     s_command.setPanel();
                     AbstractPaintTools.initImage();
                     s_effPainting.updatePaintTool();
                     updateSize();
                     repaint();
                 }
        }
        }
	
}
