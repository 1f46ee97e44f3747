/*
 * Builds the painting pane. A combo switches between painting tools and zone setting. In painting
 * mode the pane shows tool toggle buttons, colour swatches, a filter type, size and force sliders,
 * an alpha depth and option checkboxes. Every widget event ends in updatePaintTool. It copies the
 * widget state into the static AbstractPaintTools settings and the current tool, then redraws the
 * tool preview at the preview label's size. setCropZone turns two dragged points into an ordered
 * image rectangle and copies that region as the current tool's image. Zone settings are read from
 * the shared s_zones pane.
 */
package gui.control;

import effect.AbstractEffect;

import gui.GeneralHelper;
import gui.control.widgets.ColorRecSwing;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import paint.tools.AbstractPaintTools;
import paint.tools.PaintImageRect;

import zone.AbstractZone;

public class CtrPainting extends AbstractControlPanes implements ActionListener,ChangeListener {

    JComboBox m_paintActionCombo;
	/**
	 * Holds one toggle button per registered paint tool, in registry order, so a button's position
	 * here is the tool index passed to AbstractPaintTools.
	 */
	Vector m_paintToolsButtonVec = new Vector();
    /**
     * The selected tool index. updatePaintTool reapplies it to AbstractPaintTools on every
     * refresh.
     */
    int m_paintSlectedIndex = 0;
    public JButton m_pickNewColorButt ;
    public ColorRecSwing m_color = new ColorRecSwing(this);
    public ColorRecSwing m_colorPicked = new ColorRecSwing(this,false);
    ButtonGroup m_bGroup = new ButtonGroup();
    JSlider m_toolsSizeSlider ;
    JSlider m_toolsForceSlider ;
    JComboBox m_effectFilterType,m_effectAlphaDepth ;
    JLabel m_toolImage;
    JButton m_copyImageZone;
    private Point m_cropPoint1;
    private Point m_cropPoint2;
    protected JCheckBox m_linkCheckBox ;
    public JCheckBox m_isBrushSquareCheckBox ;
    public JCheckBox m_isPaintUndo ;
    
    /**
     * The effect given to setPanelSpecPainting; it is null for plain painting. updatePaintTool
     * forwards it to AbstractPaintTools.
     */
    public AbstractEffect m_effect;    

    int [] m_oldSlidersValues = new int [2];
    
    public CtrPainting() {
        // Brush size runs from 0 to 20 and starts at 1.
        m_toolsSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 20,1);
        m_toolsSizeSlider.setPaintTicks(true);
        m_toolsSizeSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        m_toolsSizeSlider.setMajorTickSpacing(5);
        m_toolsSizeSlider.setPaintLabels(true);        
        m_toolsSizeSlider.setEnabled(true);
        m_toolsSizeSlider.addChangeListener(this);
        m_oldSlidersValues[0]=1;
        
        // Force runs from 0 to 100 and starts at 100.
        m_toolsForceSlider= new JSlider(JSlider.HORIZONTAL, 0,100, 100);
        m_toolsForceSlider.setPaintTicks(true);
        m_toolsForceSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        m_toolsForceSlider.setMajorTickSpacing(25);
        m_toolsForceSlider.setPaintLabels(true);        
        m_toolsForceSlider.setEnabled(true);
        m_toolsForceSlider.addChangeListener(this);
        m_oldSlidersValues[1]=100;
        
        // updatePaintTool passes the selected position to setToolFilterType, so the item order
        // fixes the filter code, with 0 for Gauss.
        m_effectFilterType = new JComboBox();
        m_effectFilterType.addItem("Gauss");
        m_effectFilterType.addItem("Linear");
        m_effectFilterType.addItem("Square");
        m_effectFilterType.addItem("Sqrt");
        m_effectFilterType.addItem("Discrete");
        m_effectFilterType.addActionListener(this);
        
        // tools
        for (int i=0 ; i<AbstractPaintTools.getPaintToolsVec().size() ; i++) {
            JToggleButton toolButt = new JToggleButton();
            toolButt.addActionListener(this);
            toolButt.setFocusable(false);
            ImageIcon imageIcon = AbstractPaintTools.getPaintTool(i).m_imageIcon;
            if (imageIcon!=null) toolButt.setIcon(imageIcon);
            if (i==0) toolButt.setSelected(true);
        	m_bGroup.add(toolButt);
        	m_paintToolsButtonVec.addElement(toolButt) ;
        }
        
        // simple tool image
        ImageIcon imageIcon = new ImageIcon(AbstractPaintTools.getToolImage());
        m_toolImage = new JLabel(imageIcon);
        m_toolImage.setBorder(new EtchedBorder());
        m_copyImageZone = new JButton("Crop brush");
        m_copyImageZone.addActionListener(this);
        
        m_linkCheckBox = new JCheckBox("points linked");
        m_linkCheckBox.setSelected(true);
        m_linkCheckBox.addActionListener(this);
        m_isBrushSquareCheckBox = new JCheckBox("is brush squared");
        m_isBrushSquareCheckBox.setSelected(true);
        m_isBrushSquareCheckBox.addActionListener(this);
        
        m_isPaintUndo = new JCheckBox("active undo");
        m_isPaintUndo.setSelected(true);
        m_isPaintUndo.addActionListener(this);
        
        // Index 0 builds the painting controls and index 1 the zone panel, in both
        // setEffectSubCall and updateMode.
        m_paintActionCombo = new JComboBox();
        m_paintActionCombo.addItem("Paint tools");
        m_paintActionCombo.addItem("Set Zones");
        m_paintActionCombo.addActionListener(this);
        
        // Only Integer items may be added, because updatePaintTool casts the selected item to
        // Integer for the alpha depth.
        m_effectAlphaDepth = new JComboBox();
        m_effectAlphaDepth.addItem(new Integer(1));
        m_effectAlphaDepth.addItem(new Integer(2));
        m_effectAlphaDepth.addItem(new Integer(4));
        m_effectAlphaDepth.addItem(new Integer(8));
        m_effectAlphaDepth.addItem(new Integer(16));
        m_effectAlphaDepth.addItem(new Integer(32));
        m_effectAlphaDepth.addItem(new Integer(64));
        m_effectAlphaDepth.addItem(new Integer(128));
        m_effectAlphaDepth.addItem(new Integer(256));
        m_effectAlphaDepth.setSelectedIndex(6);         // 64
        m_effectAlphaDepth.addActionListener(this);
        
        
        m_pickNewColorButt = new JButton("Pick");
        m_pickNewColorButt.addActionListener(this);
        setBorder(new EtchedBorder());
        setLayout(null);
    }
    
    public void setPanel() {
        // effect panel sub2 creation
        if (s_pictureHelper!=null)
            s_pictureHelper.setPaintUndoActivate(m_isPaintUndo.isSelected());
        startPanel(this);
        startPanel(m_panelEffectSub1);		
	        addComponent(m_panelEffectSub1, new JLabel("Choose action"),  5,DEF_COMP_HEIGHT, 20);
	        addComponent(m_panelEffectSub1, m_paintActionCombo,  7,DEF_COMP_HEIGHT, 20);
        finishPanel();
        // Fills sub-panel 2 with either the zone controls or the painting controls, depending on
        // the action combo.
        setEffectSubCall();
        addPanel(this, m_panelEffectSub1, 0, -1,-1);
        addPanel(this, m_panelEffectSub2, 2, -1,-1);
        finishPanel(false);
        updateMode();
    }
    
    public void updateMode() {
        // Mode 3 is used for painting tools and mode 1 for zone setting. The tool is then
        // refreshed so the static settings match the widgets.
        updateMode(m_paintActionCombo.getSelectedIndex()==0 ? 
                3 : 1 ); 
        updatePaintTool();
    }
    
    protected void setEffectSubCall() {
        if (m_paintActionCombo.getSelectedIndex()==1) {
            s_zones.setPanel(m_panelEffectSub2);
        } else {
            setPanelSpecPainting(m_panelEffectSub2,null);
        }
    }

    /**
     * When effect is non-null the colour rows, tool buttons and crop button are left out. The
     * filter, size and force controls are still shown, and tool 0 is still forced as current.
     */
    public void setPanelSpecPainting(AbstractControlPanes parent, AbstractEffect effect) {
        m_effect = effect;
        startPanel(parent);		
            if (effect==null) {
            addComponent(parent, new JLabel("Tools color"),  5,DEF_COMP_HEIGHT, 20);
            addComponent(parent, m_color ,  10,50, 20);
            addComponent(parent, m_pickNewColorButt, m_colorPicked,  5,10, DEF_COMP_HEIGHT, 20,60);
            }
            addComponent(parent, new JLabel("Painting tools"),  7,DEF_COMP_HEIGHT, 20);
	        addSpaceBeteenComp(5);
	        for(int i=0 ; i<m_paintToolsButtonVec.size() ; i++){
                if (effect==null) {
	            addComponent(parent, (JToggleButton)m_paintToolsButtonVec.get(i),  
	                    new JLabel (AbstractPaintTools.getPaintTool(i).getLabel()), 2,5,DEF_COMP_HEIGHT, 20, 35);
                }
            }	
            ((JToggleButton)(m_paintToolsButtonVec.get(0))).setSelected(true);
            actionPaintTool(0);	     
            addComponent(parent, m_linkCheckBox,  7,DEF_COMP_HEIGHT, 20);
            // The margin (m_width-40)/2 leaves a 40-pixel-wide slot, the same margin rule
            // CtrOptions uses, so the preview is a centred 40 x 40 box.
            addComponent(parent, m_toolImage,  7, 40, (int)((m_width -40)/2));          
            addComponent(parent, new JLabel("Tools filter"),  7,DEF_COMP_HEIGHT, 20);
            addComponent(parent, m_effectFilterType,  5,DEF_COMP_HEIGHT, 20);
            if (effect==null)
            addComponent(parent, m_copyImageZone,  7,DEF_COMP_HEIGHT, 35);
            addComponent(parent, new JLabel("Tools size"),  7,DEF_COMP_HEIGHT, 20);
            addComponent(parent, m_toolsSizeSlider,  5, 50, 20);
            addComponent(parent, new JLabel("Tools force"), m_effectAlphaDepth, 7,5,DEF_COMP_HEIGHT, 20,60);
            addComponent(parent, m_toolsForceSlider,  5, 50, 20);
            addComponent(parent, m_isPaintUndo,  7,DEF_COMP_HEIGHT, 20);
        finishPanel();
    }
    
    public void setPickedColor(Color c) {
        m_colorPicked.setColor(c);
        rec2Click();
    }
    
    public void setNewColor(Color c) {
        m_color.setColor(c);
        rec2Click();
    }
    
    /**
     * PaintImageRect paints from an image, so the size slider and alpha depth are disabled while
     * it is selected.
     */
    private void actionPaintTool(int index) {
        m_paintSlectedIndex = index;
        AbstractPaintTools.setCurrentTool(m_paintSlectedIndex);
        m_toolsSizeSlider.setEnabled(! (
                AbstractPaintTools.getPaintTool(index) instanceof PaintImageRect));
        m_effectAlphaDepth.setEnabled(!
                (AbstractPaintTools.getPaintTool(index) instanceof PaintImageRect));
    }
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o instanceof JToggleButton || o instanceof JButton|| o instanceof JCheckBox) {
            // Tool buttons are checked first because they are JToggleButtons too, and indexOf maps
            // a button to its tool index.
            if (m_paintToolsButtonVec.contains(o)) {
                actionPaintTool(m_paintToolsButtonVec.indexOf(o));
            } else if (o == m_pickNewColorButt) {
                updateMode(2);
            } else if (o == m_copyImageZone) {
                // Crop brush hard-wires tool index 2 (this needs at least three tools), selects
                // its button and enters mode 5. setCropZone later returns to mode 3.
                actionPaintTool(2);
                ((JToggleButton)(m_paintToolsButtonVec.elementAt(2))).setSelected(true);
                updateMode(5);
            } else if (o == m_linkCheckBox)
                updatePaintTool();
            else if (o == m_isPaintUndo)
                s_pictureHelper.setPaintUndoActivate(m_isPaintUndo.isSelected());
        } else if (o instanceof JComboBox) {
            
            if (o == m_paintActionCombo) {
                updateMode();
                // Resets the layout start so setPanel rebuilds from the top. The zone cache and
                // tool image are then refreshed with the current zone filter and covering.
                m_hRelBegin = m_hRelBeginDynamic;
                setPanel();
                AbstractZone.updateCache(s_zones.m_zoneFilterType.getSelectedIndex(), s_zones.m_zoneCoveringType.getSelectedIndex());
                AbstractPaintTools.initImage();
                updatePaintTool();
                repaint();
            }
        }
        // Runs after every event, so a change of action combo refreshes the tool twice.
        updatePaintTool();
    }

    public void setCropZone(Point cropPoint1, Point cropPoint2) {
        m_cropPoint1 = cropPoint1;
        m_cropPoint2 = cropPoint2;
        // Screen points become image coordinates. If either comes back null, or no image is
        // loaded, the crop stops without changing the mode.
        m_cropPoint1 = s_pictureHelper.getRealImageCoord(m_cropPoint1);
        m_cropPoint2 = s_pictureHelper.getRealImageCoord(m_cropPoint2);
        if (s_pictureHelper.m_pictureContainer.getImage()==null || m_cropPoint1==null || m_cropPoint2==null)
            return;
        GeneralHelper.log("crop");
        int diffX = m_cropPoint2.x - m_cropPoint1.x;
        int diffY = m_cropPoint2.y - m_cropPoint1.y;
        int x1,y1,x2,y2;
        x1=m_cropPoint1.x;
        y1=m_cropPoint1.y;
        x2=m_cropPoint2.x;
        y2=m_cropPoint2.y;
        // Orders the corners. For points (50,80) and (20,30), diffX -30 becomes 30 with x1=20 and
        // x2=50, and diffY -50 becomes 50 with y1=30 and y2=80.
        if (diffX<0) {
            diffX = - diffX;
            x1=m_cropPoint2.x;
            x2=m_cropPoint1.x;
        }  
        if (diffY<0) {
            diffY = - diffY;
            y1=m_cropPoint2.y;
            y2=m_cropPoint1.y;
        }
        m_cropPoint1 = new Point(x1,y1);
        m_cropPoint2 = new Point(x2,y2);
        BufferedImage val = (BufferedImage)s_pictureHelper.m_pictureContainer.getImage();
        // The region must have a non-zero size and lie strictly inside the picture. A rectangle
        // starting at row or column 0 is rejected. Otherwise the pixels are copied 1:1 into a new
        // ARGB image of size diffX x diffY.
        if (diffX>0 && diffY>0 && x1>0 && y1>0 && x2<s_pictureHelper.m_picW && y2 < s_pictureHelper.m_picH) {
            BufferedImage img = new BufferedImage(diffX,diffY,BufferedImage.TYPE_INT_ARGB);
            img.getGraphics().drawImage(val,0,0,diffX,diffY, x1, y1, x2, y2, null);
            AbstractPaintTools.getCurrentTool().setToolImageZone(img);
        }
        // Mode 3 is restored whether or not a brush image was taken.
        updatePaintTool();
        updateMode(3);
    }
    
    public void rec2Click() {
        updatePaintTool();
    }
    
    /**
     * Order matters: the global settings and the current tool are set first, then its properties,
     * and updateToolShape runs last using the link flag. Only after that is the preview copied.
     */
    public void updatePaintTool() {
        AbstractPaintTools.setPaintEffect(m_effect);
        AbstractPaintTools.s_zonetype = s_zones.m_zoneFilterType.getSelectedIndex();
        AbstractPaintTools.s_zoneCoverType = s_zones.m_zoneCoveringType.getSelectedIndex();
        AbstractPaintTools.setAlphaDepth(((Integer)m_effectAlphaDepth.getSelectedItem()).intValue());        
        AbstractPaintTools.setCurrentTool(m_paintSlectedIndex);
        AbstractPaintTools.getCurrentTool().setColor(m_color.getColor());
        AbstractPaintTools.getCurrentTool().setMainToolSize(m_toolsSizeSlider.getValue());
        AbstractPaintTools.getCurrentTool().setToolForce(m_toolsForceSlider.getValue());
        AbstractPaintTools.getCurrentTool().setToolFilterType(m_effectFilterType.getSelectedIndex());
        AbstractPaintTools.getCurrentTool().updateToolShape(m_linkCheckBox.isSelected());
        BufferedImage img = (BufferedImage)AbstractPaintTools.getToolImage();
        // Before layout the label has no size, so the preview keeps its old icon until the label
        // is laid out.
        if (m_toolImage==null || m_toolImage.getWidth()<=0 || m_toolImage.getHeight()<=0) return;
        BufferedImage img2 = new BufferedImage(m_toolImage.getWidth(), m_toolImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
        img2.getGraphics().drawImage(img, 0,0,m_toolImage.getWidth(), m_toolImage.getHeight(), null);
        ImageIcon imageIcon = new ImageIcon(img2);
        m_toolImage.setIcon(imageIcon);
    }

    /**
     * Fires for both the size and the force slider; either one refreshes the whole tool.
     */
    public void stateChanged(ChangeEvent e) {
        updatePaintTool();
    }
    

	
}
