/*
 * An empty control pane; all its behaviour is inherited.
 */
package gui.control;

public class CtrRapidEffect extends AbstractControlPanes {
}
