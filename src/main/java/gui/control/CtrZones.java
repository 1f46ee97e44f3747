/*
 * Holds the zone settings used by effects: filter type, covering function and zone shape boxes,
 * plus buttons that add a zone, remove the last one or remove all. setPanel lays these controls
 * into m_myParent, which is the pane itself by default or a host panel passed to setPanel(JPanel),
 * so another pane can embed them. The filter and covering boxes are public because other panes
 * read their selected indices when building effects.
 */
package gui.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import zone.AbstractZone;

public class CtrZones extends AbstractControlPanes implements ActionListener {
	
	public JComboBox  m_zoneType;
	public JComboBox  m_zoneFilterType;
	public JComboBox  m_zoneCoveringType;
  private JButton m_effect1ZoneAdd;
  private JButton m_effect1ZoneRemove;
  private JButton m_effect1ZoneRemoveAll;
  JPanel m_myParent;
  
  public CtrZones(AbstractControlPanes parent) {
	  m_myParent = parent;
  }
	
	public CtrZones() {
		
		// The default layout target is this pane, until setPanel(JPanel) redirects it.
		m_myParent = this;
		m_zoneFilterType = new JComboBox();
	    m_zoneFilterType.addItem("Gauss");
	    m_zoneFilterType.addItem("Linear");
	    m_zoneFilterType.addItem("Square");
	    m_zoneFilterType.addItem("Sqrt");
	    m_zoneFilterType.addItem("Discrete");
	    
	    m_zoneType = new JComboBox();
	    m_zoneType.addItem("Circle");
	    m_zoneType.addItem("Line");
	    
	    m_zoneCoveringType = new JComboBox();
	    m_zoneCoveringType.addItem("Min");
	    m_zoneCoveringType.addItem("Max");
	    m_zoneCoveringType.addItem("Average");
	    m_zoneCoveringType.addItem("Average 2");
	    // Covering starts on Max (index 1).
	    m_zoneCoveringType.setSelectedIndex(1);

		m_effect1ZoneAdd = new JButton("Add zone");
	    m_effect1ZoneAdd.addActionListener(this);
	    
	    m_effect1ZoneRemoveAll = new JButton("Remove all zones");
	    m_effect1ZoneRemoveAll.addActionListener(this);
	    
	    m_effect1ZoneRemove = new JButton("Remove last zone");
	    m_effect1ZoneRemove.addActionListener(this);
	    
	    
	    setBorder(new EtchedBorder());
		setLayout(null);
	   

	}
	
	/**
	 * Switches the layout target before building, so later calls to setPanel() keep laying out
	 * into the same host.
	 */
	public void setPanel(JPanel parent) {
		m_myParent = parent;
		setPanel();
	}
	
	public void setPanel() {
		// Initialisation du panel
        startPanel(m_myParent);
        addComponent(m_myParent, new JLabel("Zone filter type"), 1*5, DEF_COMP_HEIGHT, 20);
        addComponent(m_myParent, m_zoneFilterType, 1*5, DEF_COMP_HEIGHT, 20);
        addComponent(m_myParent, new JLabel("Zone covering fct"), 1*7, DEF_COMP_HEIGHT, 20);
        addComponent(m_myParent, m_zoneCoveringType, 1*5, DEF_COMP_HEIGHT, 20);
        addComponent(m_myParent, new JLabel("Zone type"), 1*7, DEF_COMP_HEIGHT, 20);
        addComponent(m_myParent, m_zoneType, 1*5, DEF_COMP_HEIGHT, 20);
        addComponent(m_myParent, m_effect1ZoneAdd, 1*7, DEF_COMP_HEIGHT, 25);
        addComponent(m_myParent, m_effect1ZoneRemove, 1*5, DEF_COMP_HEIGHT, 25);
        addComponent(m_myParent, m_effect1ZoneRemoveAll, 1*5, DEF_COMP_HEIGHT, 25);
        finishPanel();

        // Finalisation du panel
    
      	updateMode();
        
	}
	private void updateMode() {
		// Always passes 1, the same value the smooth pane passes in its set-zones mode.
		updateMode(1);
	}
	public void actionPerformed(ActionEvent evt) {
		
        Object object  = evt.getSource();
        
	    if (object == m_effect1ZoneAdd) {
	      // Adding goes through the control helper, while removals call AbstractZone directly and
	      // then repaint the picture content.
	      s_generalHelper.getControlHelper().addNewZone(false);
	    } else if (object == m_effect1ZoneRemove) {
	      AbstractZone.removeLastZone();
    	  s_pictureHelper.repaintContent();
	    }
	    else if (object == m_effect1ZoneRemoveAll) {
	      AbstractZone.removeAllZone();
          s_pictureHelper.repaintContent();
	    }
		
	}
}
