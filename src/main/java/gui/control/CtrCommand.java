/*
 * Holds the Apply and Undo buttons used by the effect panes, and both buttons start disabled.
 * Apply asks the current control pane held by s_controlHelper to process its effect. Undo disables
 * itself, undoes through s_pictureHelper, then refreshes the panes through s_controlHelper.
 */
package gui.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.border.EtchedBorder;

public class CtrCommand extends AbstractControlPanes implements ActionListener {

    JButton m_apply = new JButton("Apply");
    JButton m_undo = new JButton("Undo");

    public CtrCommand() {
        // Both buttons start disabled, and nothing in this class turns them on.
        m_apply.setEnabled(false);
        m_undo.setEnabled(false);
        m_undo.addActionListener(this);
        m_apply.addActionListener(this);

        setBorder(new EtchedBorder());
        this.setLayout(null);
    }

    public void setPanel() {
        this.setPanel(true);
    }

    /**
     * With withApply set to false only Undo is laid out; setPanel() passes true.
     */
    public void setPanel(boolean withApply) {
        this.startPanel(this);
        if (withApply)
            this.addComponent(this, m_apply, 10, DEF_COMP_HEIGHT, 40);
        this.addComponent(this, m_undo, 10, DEF_COMP_HEIGHT, 40);
        this.finishPanel();
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src instanceof JButton) {

            if (src == m_apply) {
                s_controlHelper.m_controlPane.processEffect();
            } else if (src == m_undo) {
                // Undo is disabled before the undo runs, so after one undo it stays off until
                // something enables it again.
                m_undo.setEnabled(false);
                s_pictureHelper.undo();
                s_controlHelper.updatePanes();

            }
        }
    }

}
