/*
 * Builds the control pane for a color-changing effect, in which getProcessEffect turns the base
 * color, new color, effect-length slider and filter choice, plus the shared zone pane's two
 * choices, into an EffectDisturbing. A mode combo decides what the second sub-panel holds: the
 * color settings, the shared zone pane, or the shared painting pane. Each change of that combo
 * hides the panes, rebuilds them through setPanel and passes a mode number to the inherited
 * updateMode. Every color setter ends in rec2Click, so the distance label keeps up with the two
 * color swatches.
 */
package gui.control;

import effect.AbstractEffect;
import effect.EffectDisturbing;

import gui.control.widgets.ColorRecSwing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;

import paint.tools.AbstractPaintTools;

/**
 * Disturbing host  : color change (global)
 * 
 */
public class CtrColorsMovingGlobal extends AbstractControlPanes implements ActionListener {

    public ColorRecSwing m_colorRec1, m_colorRec2;
    /**
     * Shown beside the Pick button and set only through setPickedColor; it plays no part in the
     * distance.
     */
    public ColorRecSwing m_colorPicked = new ColorRecSwing(this, false);
    JSlider m_effectLengthSlider;
    JLabel labDist = new JLabel();
    JComboBox m_modeAccessChoice;
    JComboBox m_effectFilterType;

    private JButton m_pickNewColorButt;

    public CtrColorsMovingGlobal() {
        // Range 0 to 442, starting at 80; getProcessEffect passes its value to the effect as the
        // length without scaling it.
        m_effectLengthSlider = new JSlider(JSlider.HORIZONTAL, 0, 442, 80);
        m_effectLengthSlider.setPaintTicks(true);
        // The "JSlider.isFilled" client property asks the Metal look and feel to fill the track up
        // to the thumb; other looks and feels ignore it.
        m_effectLengthSlider.putClientProperty("JSlider.isFilled",
                                               Boolean.TRUE);
        m_effectLengthSlider.setMajorTickSpacing(100);
        m_effectLengthSlider.setPaintLabels(true);
        m_effectLengthSlider.setEnabled(true);
        m_effectLengthSlider.setOpaque(false);

        m_modeAccessChoice = new JComboBox();
        m_modeAccessChoice.addItem("Set Colors");
        m_modeAccessChoice.addItem("Set Zones");

        m_modeAccessChoice.addItem("Paint locally");

        // The listener is registered after the items are added, so the automatic selection of the
        // first item does not reach actionPerformed while the pane is still being built.
        m_modeAccessChoice.addActionListener(this);

        m_colorRec1 = new ColorRecSwing(this);
        m_colorRec2 = new ColorRecSwing(this);

        m_effectFilterType = new JComboBox();
        m_effectFilterType.addItem("Gauss");
        m_effectFilterType.addItem("Linear");
        m_effectFilterType.addItem("Square");
        m_effectFilterType.addItem("Sqrt");

        // Filter changes reach actionPerformed but nothing there acts on them; getProcessEffect
        // reads the index only when it builds an effect.
        m_effectFilterType.addActionListener(this);
        m_pickNewColorButt = new JButton("Pick");
        m_pickNewColorButt.addActionListener(this);
        setBorder(null);
        setLayout(null);
    }

    /**
     * Lays out the mode row in the first sub-panel, fills the second according to the current
     * choice, attaches both to this pane, then sends the matching mode. actionPerformed calls it
     * again on each mode change to rebuild everything from scratch.
     */
    public void setPanel() {
        this.startPanel(this);
        this.startPanel(m_panelEffectSub1);
        this.addComponent(m_panelEffectSub1, new JLabel("Choose action"), 5,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub1, m_modeAccessChoice, 7,
                          DEF_COMP_HEIGHT, 20);

        this.finishPanel();
        // The second sub-panel must be filled before addPanel places it.
        this.setEffectDisturbingSubCall();
        this.addPanel(this, m_panelEffectSub1, 0, -1, -1);
        this.addPanel(this, m_panelEffectSub2, 2, -1, -1);
        this.finishPanel(false);
        this.updateMode();
    }

    /**
     * Mode 2 is skipped because the Pick button uses it, so combo index 2 ("Paint locally") sends
     * 3. Example: index 0 gives 0, index 1 gives 1, index 2 gives 3.
     */
    private void updateMode() {
        // maps the chosen action to a mode number
        this.updateMode(m_modeAccessChoice.getSelectedIndex() == 0 ? 0
                : (m_modeAccessChoice.getSelectedIndex() == 1) ? 1 : 3);
    }


    /**
     * Picks the builder for the second sub-panel by combo index. Index 0 builds the color widgets
     * here, index 1 hands the panel to the shared zone pane, and any other index gives the
     * painting pane an effect built from the current settings.
     */
    private void setEffectDisturbingSubCall() {

        if (m_modeAccessChoice.getSelectedIndex() == 0) {

            this.setEffectDisturbingColors();

        } else if (m_modeAccessChoice.getSelectedIndex() == 1) {

            s_zones.setPanel(m_panelEffectSub2);

        } else {

            // getProcessEffect runs at this point, so the painting pane receives the colors and
            // options as they stand when the panel is rebuilt.
            s_effPainting.setPanelSpecPainting(m_panelEffectSub2,
                                               this.getProcessEffect());
        }
    }


    public void setEffectDisturbingColors() {
        this.startPanel(m_panelEffectSub2);

        this.addComponent(m_panelEffectSub2, new JLabel("Color picked"), 5,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub2, m_colorRec1, 5, 50, 20);
        this.addComponent(m_panelEffectSub2, new JLabel("New Color"), 7,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub2, m_colorRec2, 5, 50, 20);
        this.addComponent(m_panelEffectSub2, m_pickNewColorButt,
                          m_colorPicked, 7, 10, DEF_COMP_HEIGHT, 20, 60);
        int distance = AbstractEffect.getDistance(m_colorRec1.getColor(),
                                                  m_colorRec2.getColor());
        // A new label is created on each rebuild, so later rec2Click calls update the label that
        // is currently placed and not an earlier copy.
        labDist = new JLabel("Distance: " + distance);
        this.addComponent(m_panelEffectSub2, labDist, 7, DEF_COMP_HEIGHT, 20);

        this.addComponent(m_panelEffectSub2, new JLabel("Effect length"), 7,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub2, m_effectLengthSlider, 5, 50, 20);

        this.addComponent(m_panelEffectSub2, new JLabel("Filter Type"), 7,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub2, m_effectFilterType, 5,
                          DEF_COMP_HEIGHT, 20);

        this.finishPanel();
    }


    /**
     * Recomputes AbstractEffect.getDistance between the base and new swatches and rewrites the
     * label. Each color setter below calls it after changing a color.
     */
    public void rec2Click() {
        int distance = AbstractEffect.getDistance(m_colorRec1.getColor(),
                                                  m_colorRec2.getColor());
        labDist.setText("Distance: " + distance);
        labDist.repaint();
    }

    /**
     * Makes the base and new colors equal before the distance label is refreshed.
     */
    public void updateColors(Color colorRec1) {
        m_colorRec1.setColor(colorRec1);
        m_colorRec2.setColor(colorRec1);
        this.rec2Click();
    }

    public void setNewColor(Color color) {
        m_colorRec2.setColor(color);
        this.rec2Click();
    }

    public void setBaseColor(Color color) {
        m_colorRec1.setColor(color);
        this.rec2Click();
    }

    public void setPickedColor(Color color) {
        m_colorPicked.setColor(color);
        this.rec2Click();
    }

    /**
     * Builds a fresh effect from the widgets' state at call time. It also reads the two combo
     * boxes of s_zones, so the zone pane must already exist even in color mode.
     */
    protected AbstractEffect getProcessEffect() {
        return new EffectDisturbing(m_colorRec1.getColor(),
                                    m_colorRec2.getColor(),
                                    m_effectLengthSlider.getValue(),
                                    m_effectFilterType.getSelectedIndex(),
                                    s_zones.m_zoneFilterType.getSelectedIndex(),
                                    s_zones.m_zoneCoveringType.getSelectedIndex());
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src instanceof JButton) {

            if (src == m_pickNewColorButt) {
                this.updateMode(2); // pick mode
            }

        } else if (src instanceof JComboBox) {
            // Everything is hidden first, so panes from the previous mode do not stay visible
            // after the rebuild.
            if (src == m_modeAccessChoice) {
                m_panelEffectSub1.setVisible(false);
                m_panelEffectSub2.setVisible(false);

                s_zones.setVisible(false);
                s_command.setVisible(false);
                s_effPainting.setVisible(false);


                // Resets m_hRelBegin to m_hRelBeginDynamic before the panes are rebuilt.
                m_hRelBegin = m_hRelBeginDynamic;
                // updateMode runs here and again at the end of setPanel, and both calls send the
                // same number.
                updateMode();
                this.setPanel();
                s_command.setPanel();

                // Reinitializes the paint tools' image and the painting tool after the rebuild,
                // whichever mode was chosen.
                AbstractPaintTools.initImage();
                s_effPainting.updatePaintTool();

                repaint();
            }
        }
    }
}
