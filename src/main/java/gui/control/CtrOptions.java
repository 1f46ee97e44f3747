/*
 * Shows read-only details of the current file (name, folder, size in Ko, modification time) and of
 * the loaded picture (resolution and a thumbnail), plus a zoom slider. The constructor creates the
 * widgets. setPanel fills them through updateFileImageInfo and then lays them out in two
 * sub-panels. updateFileImageInfo also sizes the thumbnail from the picture's aspect ratio and the
 * pane width. Moving the slider sends the zoom percentage to the picture helper, and
 * updateZoomSlider sets the slider from outside.
 */
package gui.control;

import gui.control.widgets.ImageMapSwing;

import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CtrOptions extends AbstractControlPanes implements ChangeListener {

    JSlider m_zoomSlider;
    /**
     * m_imageDates has one slot, and only index 0 (the modification time) is filled and laid out.
     */
    JTextField m_imageName, m_imagePath,m_imageDiskSize;JTextField []m_imageDates;
    JTextField m_imageSize;
    ImageMapSwing m_imageMap;
    
    /**
     * Target thumbnail height; updateFileImageInfo lowers m_imageMapHeight below it only when a
     * wide picture would overflow the pane.
     */
    private int DEF_MAP_HEIGHT = 70;
    private int m_imageMapHeight = DEF_MAP_HEIGHT, m_imageMapMargin = 20;

    public CtrOptions() {
        m_imageDates = new JTextField[1];
        m_imageName = new JTextField("");
        m_imageName.setEditable(false);
        m_imagePath = new JTextField("");
        m_imagePath.setEditable(false);
        m_imageDiskSize = new JTextField("");
        m_imageDiskSize.setEditable(false);
        m_imageDates[0] = new JTextField("");
        m_imageDates[0].setEditable(false);
        m_imageSize = new JTextField("");
        m_imageSize.setEditable(false);
        // Zoom runs from 0 to 500 percent and starts at 100, with a labelled tick every 100.
        m_zoomSlider = new JSlider(JSlider.HORIZONTAL, 0, 500, 100 );
        m_zoomSlider.setPaintTicks(true);
        m_zoomSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        m_zoomSlider.setMajorTickSpacing(100);
        m_zoomSlider.setEnabled(true);
        // Swing fires stateChanged whenever setValue changes the value, so updateZoomSlider also
        // pushes that zoom back to the picture helper.
        m_zoomSlider.addChangeListener(this);
        m_zoomSlider.setPaintLabels(true);        
        m_imageMap = new ImageMapSwing(null,s_generalHelper, true);        
        setLayout(null);
    }
    
    public void setPanel() {
        JLabel l;
        Font f;
        // Runs before the layout so the thumbnail height and margin it computes are the ones
        // passed to addComponent below.
        updateFileImageInfo();
        startPanel(this);
        startPanel(m_panelEffectSub1);        
            l= new JLabel("File information");
            f = l.getFont();
            // This bold font is kept in f and reused for the second section header.
            f = new Font(f.getFontName(), Font.BOLD, f.getSize());
            l.setFont(f);
            addComponent(m_panelEffectSub1, l,  5,DEF_COMP_HEIGHT, 10);
                addComponent(m_panelEffectSub1, new JLabel("Name"),5,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub1, m_imageName,5,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub1, new JLabel("Path"),7,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub1, m_imagePath,5,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub1, new JLabel("Disk size"),7,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub1, m_imageDiskSize,5,DEF_COMP_HEIGHT, 20);                
                addComponent(m_panelEffectSub1, new JLabel("Modified date"),7,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub1, m_imageDates[0],5, DEF_COMP_HEIGHT, 20);
        finishPanel();
        startPanel(m_panelEffectSub2);        
            l= new JLabel("Image information");
            l.setFont(f);
            addComponent(m_panelEffectSub2, l,  5,DEF_COMP_HEIGHT, 10);                
                addComponent(m_panelEffectSub2, m_imageMap,  10, m_imageMapHeight, m_imageMapMargin);
                addComponent(m_panelEffectSub2, new JLabel("Resolution"),7,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub2, m_imageSize,5,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub2, new JLabel("Zoom (%)"),7,DEF_COMP_HEIGHT, 20);
                addComponent(m_panelEffectSub2, m_zoomSlider,5,50, 20);                
        finishPanel();
        addPanel(this, m_panelEffectSub1, 0, -1,-1);
        addPanel(this, m_panelEffectSub2, 2, -1,-1);
        finishPanel(false);
        updateMode();
    }
    
    public void updateFileImageInfo() {
        // file info
        File f = s_generalHelper.getCurrentFile(); 
        if (f!=null) {
            m_imagePath.setText(f.getParent());
            m_imageName.setText(f.getName());
            m_imageDates[0].setText(formatDateHours(new Date(f.lastModified())));
            // Integer division, so 1999 bytes shows as "1 Ko" and anything under 1000 bytes shows
            // as "0 Ko".
            long l = f.length()/1000; // Ko
            m_imageDiskSize.setText(l+" Ko");
        } else {
            m_imagePath.setText("");
            m_imageName.setText("");
            m_imageDates[0].setText("");
            m_imageDiskSize.setText("");
        }
        // image info 
        if (s_pictureHelper == null || s_pictureHelper.m_pictureContainer.getImage()==null) return;
        m_imageSize.setText(s_pictureHelper.m_picW+" x "+s_pictureHelper.m_picH);
        m_imageMap.setImage((Image)s_generalHelper.getPictureHelper().m_pictureContainer.getImage());
        m_imageMap.repaint();
        // For a 400 x 300 picture the ratio is 1.333, so w = (int)(70*1.333+0.5) = 93.
        double ratio = ((double)s_pictureHelper.m_picW)/(double)s_pictureHelper.m_picH;
        int w = (int)(DEF_MAP_HEIGHT * ratio +0.5);
        // The thumbnail keeps 20 pixels free on each side. With m_width 100, w is capped at 60 and
        // the height becomes (int)(60/1.333+0.5) = 45, which keeps the aspect ratio.
        if (w> m_width-40) {
            w = m_width-40;
            m_imageMapHeight = (int)(w/ratio +0.5);
        }
        // Centres the thumbnail. With m_width 200 and w 93 the margin is (int)(107/2.+0.5) = 54.
        m_imageMapMargin = (int)((m_width - w)/2.+ 0.5);
        setComponentSize(m_imageMap, m_imageMapHeight, m_imageMapMargin);
        m_imageMap.updateImage();
    }
    
    private void updateMode() {
        updateMode(4); 
    }
    
    public void stateChanged(ChangeEvent e) {
        if (e.getSource()==m_zoomSlider) {
            // A value of 0 is not sent to the picture helper, so the slider can show 0 while the
            // picture keeps its previous zoom.
            if (m_zoomSlider.getValue()>0)
                s_generalHelper.getPictureHelper().setZoom(
                    m_zoomSlider.getValue());
        }        
    }
    
    /**
     * The new value reaches stateChanged and the picture helper, because the slider notifies this
     * listener on change.
     */
    public void updateZoomSlider(int percent) {
        m_zoomSlider.setValue(percent);
    }
    
}
