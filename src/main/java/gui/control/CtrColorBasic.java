/*
 * Builds a three-label pane that names the active effect, and turns the zone settings into the
 * effect to apply. getProcessEffect reads the filter and covering indexes from s_zones and hands
 * both to a grayscale effect when effect 8 is active, otherwise to a negative one.
 */
package gui.control;

import effect.AbstractEffect;
import effect.EffectGrayscale;
import effect.EffectNegative;

import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

/**
 * Pane of the Grayscale and Negative effects (effects 8 and 9), which have no setting of their own:
 * the zones weight them.
 */
public class CtrColorBasic extends AbstractControlPanes {

	public CtrColorBasic() {
		setBorder(new EtchedBorder());
		setLayout(null);
	}

	public void setPanel() {
		startPanel(this);
		addComponent(this, new JLabel(s_activedEffect == 8 ? "Grayscale" : "Negative"), 5, DEF_COMP_HEIGHT, 20);
		addComponent(this, new JLabel("on the whole picture,"), 2, DEF_COMP_HEIGHT, 20);
		addComponent(this, new JLabel("weighted by the zones"), 0, DEF_COMP_HEIGHT, 20);
		finishPanel();
		updateMode(4);
	}

	protected AbstractEffect getProcessEffect() {
		int filter = s_zones.m_zoneFilterType.getSelectedIndex();
		int covering = s_zones.m_zoneCoveringType.getSelectedIndex();
		// Any effect number other than 8, not just 9, yields the negative.
		if (s_activedEffect == 8)
			return new EffectGrayscale(filter, covering);
		return new EffectNegative(filter, covering);
	}
}
