/*
 * Top control pane whose combo box picks one of ten image effects and shows that effect's settings
 * pane below it. setPanel lays out the chooser and saves its height in m_hRelBeginDynamic; each
 * selection resets the layout start to that height, hides all panes, records the index in
 * s_activedEffect and calls the chosen pane's setPanel, mostly followed by the command pane and a
 * picture repaint. The constructor selects every entry once so each effect pane is built before it
 * ends on General.
 */
package gui.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

import paint.tools.AbstractPaintTools;

/**
 *  Cette classe hérite d'un JPanel et permet de sectionné les différentes fonctions de traitement d'images
 **/

public class MainCtrEffectChoosing extends AbstractControlPanes implements  ActionListener {
	
	
	/**
	 * Item order matters: actionPerformed switches on the selected index, so inserting or moving
	 * an entry shifts which pane each case opens.
	 */
	JComboBox  m_currentEffect = new JComboBox();
	
	
	public MainCtrEffectChoosing() {
		 m_currentEffect.addItem("General");
		 m_currentEffect.addItem("Image information");
	     m_currentEffect.addItem("Image transform");
		 m_currentEffect.addItem("Move colors");
		 m_currentEffect.addItem("Move local colors");
		 m_currentEffect.addItem("Smooth image");
		 m_currentEffect.addItem("Painting");
		 m_currentEffect.addItem("Convolution");
		 m_currentEffect.addItem("Grayscale");
		 m_currentEffect.addItem("Negative");
		  
		 m_currentEffect.addActionListener(this);
		 
		 // Fifteen rows is more than the ten entries, so the whole list shows without scrolling.
		 m_currentEffect.setMaximumRowCount(15);
		 
		 setBorder(new EtchedBorder());
		 setLayout(null);
		 
		 setPanel();
		 // Sélection successive de chaque effet, puis du premier
			m_currentEffect.setSelectedIndex(9);
			m_currentEffect.setSelectedIndex(8);
			m_currentEffect.setSelectedIndex(1);
			m_currentEffect.setSelectedIndex(2);
			m_currentEffect.setSelectedIndex(3);
			m_currentEffect.setSelectedIndex(4);
			m_currentEffect.setSelectedIndex(5);
			m_currentEffect.setSelectedIndex(6);
			m_currentEffect.setSelectedIndex(7);
			m_currentEffect.setSelectedIndex(0);
	}

	/**
	 *  Permet de visualiser l'interface graphique
	 */
	public void setPanel() {
		// Réinitialisation des hauteurs
		m_hRelBegin = 0;
		m_hRelCur   = 0;
        // Paramétrisation de la taille du prochain panel et de sa disposition
		startPanel(this);
        
		addComponent(this,new JLabel("Choose an effect"), 1*5, DEF_COMP_HEIGHT, 20);
        addComponent(this, m_currentEffect, 1*7, DEF_COMP_HEIGHT, 20);
        finishPanel();
        // Sauvegarde de hauteur relative cachée
        m_hRelBeginDynamic = m_hRelBegin;
        
        // Re-selecting the current index fires an ActionEvent even without a change, which
        // rebuilds the active effect's pane under the newly laid out chooser.
        m_currentEffect.setSelectedIndex(m_currentEffect.getSelectedIndex());
        
	}
	
	/**
	 *  Affiche le panel de l'effet sélectionné dans la liste
	 */
	public void actionPerformed(ActionEvent evt) {
        Object object  = evt.getSource();

        if (object instanceof JComboBox) {
                 if (object == m_currentEffect) {
                	 // Ajout de la hauteur par défaut
                	 m_hRelBegin = m_hRelBeginDynamic;
                	 
                	 // Suppression de tous les panels
                	 hidePanels();
                   	 
			         // Modification du panel en fonction de la valeur sélectionnée
			         s_activedEffect = m_currentEffect.getSelectedIndex();
			         switch(m_currentEffect.getSelectedIndex()) {
                     case 0: 
                    	 s_effAccessImages.setPanel();
                    	 repaintPicture();
                     break;
                     case 1: 
                    	 s_options.setPanel();
                    	 repaintPicture();
                    	 break;
                     case 2: 
                    	 s_effImageGeom.setPanel();
                    	 s_command.setPanel();
                    	 repaintPicture();
                    	 break;
                     case 3: 
                    	 s_effColorMovingGlobal.setPanel();
                    	 s_command.setPanel();
                    	 repaintPicture();
                    	 break;
                     case 4: 
                    	 s_effColorMovingLocal.setPanel();
                    	 s_command.setPanel();
                    	 repaintPicture();
                    	 break;
                     case 5: 
                    	 // Smooth and painting do not repaint the picture here, unlike the other
                    	 // effects.
                    	 s_effSmooth.setPanel();
                    	 s_command.setPanel();
                    	 break;
                     case 6: 
                    	 // Painting clears the current effect and reinitialises the paint image
                    	 // and tool before laying out its pane, and the command pane is built with
                    	 // false.
                    	 s_effPainting.m_effect = null;
                    	 AbstractPaintTools.initImage();
                         s_effPainting.updatePaintTool();
                    	 s_effPainting.setPanel();
                    	 s_command.setPanel(false);
                    	 break;
                     case 7: 
                    	 s_effImageGlobal.setPanel();
                    	 s_command.setPanel();
                    	 repaintPicture();
                    	 break;
                     case 8:    	 
                     // Grayscale and negative share one pane; only the index kept in
                     // s_activedEffect tells them apart.
                     case 9: 
                    	 s_effColorBasic.setPanel();
                    	 s_command.setPanel();
                    	 repaintPicture();	 
                     break;
			         }
			        updateSize();
                 }
        }
        // Rafriachissement de l'affichage
        repaint();
	}
	
	/**
	 * Repaints only once s_pictureHelper is set, so effects can be selected before a picture
	 * helper exists.
	 */
	protected void repaintPicture() {
		if(s_pictureHelper != null)
			 s_pictureHelper.repaintContent();
	}
	
}
