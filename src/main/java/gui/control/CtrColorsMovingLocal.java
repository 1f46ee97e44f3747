/*
 * Builds the control pane for a local color-change effect, with only two modes (colors or zones)
 * and three extra integer sliders. getProcessEffect packs the colors, length, filter, zone
 * choices, AbstractMode.m_selectedPoint and the three slider values into an
 * EffectColorMovingLocal. stateChanged shows the min-diff slider's value times 0.001 in a bordered
 * label. Because updateMode calls stateChanged, that label is filled every time the panel is
 * rebuilt and not only when the slider moves.
 */
package gui.control;

import effect.AbstractEffect;
import effect.EffectColorMovingLocal;

import gui.control.widgets.ColorRecSwing;
import gui.mode.AbstractMode;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Disturbing host  : color change (local)
 * 
 */
public class CtrColorsMovingLocal extends AbstractControlPanes implements ActionListener, ChangeListener {
    public ColorRecSwing m_colorRec1, m_colorRec2;
    public ColorRecSwing m_colorPicked = new ColorRecSwing(this, false);
    JSlider m_effectLengthSlider;
    JLabel labDist = new JLabel();
    JComboBox m_modeAccessChoice;
    JComboBox m_effectFilterType;
    JLabel m_selectedPixelLab;

    private JButton m_pickNewColorButt;

    private JSlider m_effRecursionLength, m_effVisitedMaxNb, m_effDiffWithPrec;
    private JLabel m_effDiffWithPrecLabel;

    /**
     * Formats the min-diff label with exactly three decimals, in the default locale's style.
     */
    private NumberFormat m_formatDiffLabel = NumberFormat.getInstance();

    public CtrColorsMovingLocal() {
        m_formatDiffLabel.setMinimumFractionDigits(3);
        m_formatDiffLabel.setMaximumFractionDigits(3);

        // The recursion-length and max-visit sliders share the range 1 to 6 and start at 3; their
        // raw values go to the effect.
        m_effRecursionLength = new JSlider(JSlider.HORIZONTAL, 1, 6, 3);
        m_effRecursionLength.setEnabled(true);
        m_effRecursionLength.setOpaque(false);
        m_effVisitedMaxNb = new JSlider(JSlider.HORIZONTAL, 1, 6, 3);
        m_effVisitedMaxNb.setOpaque(false);
        m_effVisitedMaxNb.setEnabled(true);

        // Range 1 to 100, starting at 25. The label shows it as 0.001 to 0.100, but
        // getProcessEffect passes the raw integer.
        m_effDiffWithPrec =
                new JSlider(JSlider.HORIZONTAL, 1, 100, 25);
        m_effDiffWithPrec.setEnabled(true);
        // Only this slider has a change listener; the other sliders are read when the effect is
        // built.
        m_effDiffWithPrec.addChangeListener(this);
        m_effDiffWithPrec.setOpaque(false);

        m_effectLengthSlider = new JSlider(JSlider.HORIZONTAL, 0, 442, 80);
        m_effectLengthSlider.setPaintTicks(true);
        m_effectLengthSlider.setMajorTickSpacing(100);
        m_effectLengthSlider.setPaintLabels(true);
        m_effectLengthSlider.setEnabled(true);
        m_effectLengthSlider.setOpaque(false);

        m_modeAccessChoice = new JComboBox();
        m_modeAccessChoice.addItem("Set Colors");
        m_modeAccessChoice.addItem("Set Zones");

        // The listener is added after the items, so selecting the first item during construction
        // does not trigger a rebuild.
        m_modeAccessChoice.addActionListener(this);

        m_colorRec1 = new ColorRecSwing(this);
        m_colorRec2 = new ColorRecSwing(this);

        m_effectFilterType = new JComboBox();
        m_effectFilterType.addItem("Gauss");
        m_effectFilterType.addItem("Linear");
        m_effectFilterType.addItem("Square");
        m_effectFilterType.addItem("Sqrt");
        // Filter changes reach actionPerformed but are ignored there; the index is read in
        // getProcessEffect.
        m_effectFilterType.addActionListener(this);

        m_pickNewColorButt = new JButton("Pick");
        m_pickNewColorButt.addActionListener(this);
        // updateColors writes the selected point's coordinates into this label as "(x, y)".
        m_selectedPixelLab = new JLabel("", JLabel.CENTER);
        // Bordered label beside the min-diff slider, filled by stateChanged.
        m_effDiffWithPrecLabel = new JLabel("", JLabel.CENTER);
        m_effDiffWithPrecLabel.setBorder(new EtchedBorder());

        setBorder(null);
        setLayout(null);
    }

    /**
     * Builds the mode row in the first sub-panel, fills the second sub-panel, attaches both, then
     * sends the mode and refreshes the min-diff label. actionPerformed calls it again on each mode
     * change.
     */
    public void setPanel() {
        this.startPanel(this);
        this.startPanel(m_panelEffectSub1);
        this.addComponent(m_panelEffectSub1, new JLabel("Choose action"), 5,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub1, m_modeAccessChoice, 7,
                          DEF_COMP_HEIGHT, 20);

        this.finishPanel();
        this.setEffectDisturbingSubCall();
        this.addPanel(this, m_panelEffectSub1, 0, -1, -1);
        this.addPanel(this, m_panelEffectSub2, 2, -1, -1);
        this.finishPanel(false);
        this.updateMode();
    }

    /**
     * Index 0 sends mode 0 and any other index sends 1; with two combo items, this covers colors
     * and zones, and mode 2 stays with the Pick button. stateChanged(null) then refreshes the
     * min-diff label; stateChanged never reads its event argument, so null is accepted.
     */
    private void updateMode() {

        this.updateMode(m_modeAccessChoice.getSelectedIndex() == 0 ? 0 : 1);
        this.stateChanged(null);
    }


    /**
     * Fills the second sub-panel with the color widgets for index 0, or hands it to the shared
     * zone pane for index 1.
     */
    private void setEffectDisturbingSubCall() {

        if (m_modeAccessChoice.getSelectedIndex() == 0) {

            this.setEffectDisturbingColors();

        } else if (m_modeAccessChoice.getSelectedIndex() == 1) {

            s_zones.setPanel(m_panelEffectSub2);
        }
    }


    /**
     * Unlike the global pane, no base-color swatch is placed. Only the new color, the Pick button,
     * the distance, the length, the filter and the three extra sliders appear, and the base color
     * is still set through updateColors.
     */
    public void setEffectDisturbingColors() {
        this.startPanel(m_panelEffectSub2);
        this.addComponent(m_panelEffectSub2, new JLabel("New Color"), 7,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub2, m_colorRec2, 5, 50, 20);
        this.addComponent(m_panelEffectSub2, m_pickNewColorButt,
                          m_colorPicked, 7, 10, DEF_COMP_HEIGHT, 20, 60);
        int distance = AbstractEffect.getDistance(m_colorRec1.getColor(),
                                                  m_colorRec2.getColor());
        // A new label is created on each rebuild, so rec2Click always writes to the one currently
        // placed.
        labDist = new JLabel("Distance: " + distance);
        this.addComponent(m_panelEffectSub2, labDist, 3, DEF_COMP_HEIGHT, 20);

        this.addComponent(m_panelEffectSub2, new JLabel("Effect length"), 7,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub2, m_effectLengthSlider, 3, 50, 20);

        this.addComponent(m_panelEffectSub2, new JLabel("Filter Type"), 7,
                          DEF_COMP_HEIGHT, 20);
        this.addComponent(m_panelEffectSub2, m_effectFilterType, 3,
                          DEF_COMP_HEIGHT + 5, 20);

        this.addComponent(m_panelEffectSub2,
                          new JLabel("Recursion Length"), 7, 20,
                          20);
        this.addComponent(m_panelEffectSub2, m_effRecursionLength, 3,
                          25, 20);
        this.addComponent(m_panelEffectSub2, new JLabel("Pixel visit (max nb)"),
                          5, 20, 20);
        this.addComponent(m_panelEffectSub2, m_effVisitedMaxNb, 3, 25, 20);
        this.addComponent(m_panelEffectSub2, new JLabel("Min diff for update"),
                          5, 20, 20);
        // The slider and its value label are added as a pair, in the same way as the Pick button
        // with its swatch.
        this.addComponent(m_panelEffectSub2, m_effDiffWithPrec, m_effDiffWithPrecLabel,
                          3, 5, 20, 25, 70);
        this.finishPanel();
    }


    public void rec2Click() {
        int distance = AbstractEffect.getDistance(m_colorRec1.getColor(),
                                                  m_colorRec2.getColor());
        labDist.setText("Distance: " + distance);
        labDist.repaint();
    }

    /**
     * Requires AbstractMode.m_selectedPoint to be set, because its x and y are read before the
     * colors change. It then makes the base and new colors equal and refreshes the distance.
     */
    public void updateColors(Color colorRec1) {

        Point pt = AbstractMode.m_selectedPoint;
        m_selectedPixelLab.setText("(" + pt.x + ", " + pt.y + ")");

        m_colorRec1.setColor(colorRec1);
        m_colorRec2.setColor(colorRec1);
        this.rec2Click();
    }

    public void setPickedColor(Color color) {
        m_colorPicked.setColor(color);
        this.rec2Click();
    }

    public void setNewColor(Color color) {
        m_colorRec2.setColor(color);
        this.rec2Click();
    }

    /**
     * The array order is recursion length, maximum visits, then min diff; the default settings
     * give {3, 3, 25}. The point is whatever the shared static holds when this is called.
     */
    protected AbstractEffect getProcessEffect() {
        return new EffectColorMovingLocal(m_colorRec1.getColor(),
                                          m_colorRec2.getColor(),
                                          m_effectLengthSlider.getValue(),
                                          m_effectFilterType.getSelectedIndex(),
                                          s_zones.m_zoneFilterType.getSelectedIndex(),
                                          s_zones.m_zoneCoveringType.getSelectedIndex(),
                                          AbstractMode.m_selectedPoint,
                                          new int[] { m_effRecursionLength.getValue(),
                                                      m_effVisitedMaxNb.getValue(),
                                                      m_effDiffWithPrec.getValue() });
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src instanceof JButton) {
            if (src == m_pickNewColorButt) {
                this.updateMode(2); // pick mode
            }

        } else if (src instanceof JComboBox) {
            // Hides this pane's sub-panels and the zone and command panes; unlike the global pane,
            // there is no painting pane to hide and no paint tools to reset.
            if (src == m_modeAccessChoice) {
                m_panelEffectSub1.setVisible(false);
                m_panelEffectSub2.setVisible(false);
                s_zones.setVisible(false);
                s_command.setVisible(false);
                // Resets m_hRelBegin to m_hRelBeginDynamic before setPanel rebuilds the panes.
                m_hRelBegin = m_hRelBeginDynamic;
                this.updateMode();
                this.setPanel();
                s_command.setPanel();
                repaint();
            }
        }
    }

    /**
     * Example: a value of 25 gives 0.025, shown as "0.025" with the locale's decimal separator,
     * and 100 gives "0.100". The StringBuffer only copies the formatted text.
     */
    public void stateChanged(ChangeEvent event) {
        double sVal = 0.001 * (double)m_effDiffWithPrec.getValue();
        String label = m_formatDiffLabel.format(sVal);
        m_effDiffWithPrecLabel.setText(new StringBuffer().append(label).toString());
    }

}
