/*
 * Modal window showing a message, a percentage, a progress bar and an Abort button.
 * showProgression updates the label and the bar. displayMessage and displayWarning close the
 * window first, then pass the text to GeneralHelper. Pressing Abort or closing the window hides
 * and disposes the dialog and calls stopEffect on the control helper. The most recently
 * constructed instance is kept in a static field so that closeCurrentDlg can close it without a
 * reference.
 */
package util;

import effect.EffectListener;

import gui.GeneralHelper;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class ProgressDialog extends JDialog implements EffectListener, ActionListener{

	JPanel m_rootPanel = new JPanel();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	JLabel m_passphraseLab = new JLabel();
	JProgressBar m_progBar= new JProgressBar(0,100);
	JButton m_closeButton;
	String m_messageBase = "";
	/**
	 * Holds the most recently constructed dialog; only closeCurrentDlg clears it, while closeDlg
	 * leaves it set.
	 */
	private static ProgressDialog m_waitDialog;
	GeneralHelper m_generalHelper;
	

	public ProgressDialog(JFrame frm, String initMessage, GeneralHelper generalHelper){
		// Modal, so the setVisible(true) call in initDialog blocks its caller until the dialog is
		// hidden.
		super( frm, true );
		m_generalHelper = generalHelper;

		try {
			setTitle("Message");
			m_waitDialog = this;
			jbInit();
			// Lets processWindowEvent see the closing event, because the default close operation
			// is set to do nothing.
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			m_messageBase = initMessage;
			m_passphraseLab.setText( m_messageBase);
			
			centerShowFrame(400, 125);
			setCursor ( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {


		this.getContentPane().setBackground(SystemColor.controlHighlight);
		// Null layout: every component is placed by the absolute bounds below, which fit the
		// 400x125 window.
		this.getContentPane().setLayout(null);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setEnabled( true );
		setResizable( false );

		m_rootPanel.setBounds(new Rectangle(0, 0, 1000, 1000));
		m_rootPanel.setLayout(null);
		m_passphraseLab.setFont(new java.awt.Font("Dialog", 0, 12));
		m_passphraseLab.setText("Message");
		m_passphraseLab.setBounds(new Rectangle(25, 25, 125, 25));
		m_progBar.setBounds( new Rectangle(175, 25, 200, 25) );
		
		m_closeButton = new JButton("Abort");
		m_closeButton.setBounds(150, 65, 100, 20);
		m_closeButton.addActionListener( this );

		this.getContentPane().add(m_rootPanel, null);
		m_rootPanel.add( m_closeButton, null);
		m_rootPanel.add( m_passphraseLab, null );
		m_rootPanel.add( m_progBar, null );

	}

	protected void centerShowFrame(int width, int height) {

		setSize(width, height);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		
		// Clamping to the screen keeps the centred location from going negative; for example, a
		// 400x125 window on a 1920x1080 screen lands at (760, 477).
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;

		
		this.setLocation( (screenSize.width - frameSize.width) /2, (screenSize.height - frameSize.height) /2 );
	}


	public void closeDlg(){
		setVisible(false);
		dispose();
	}
	
	/**
	 * Closes and forgets whichever dialog the constructor last registered, so a second call does
	 * nothing.
	 */
	public static void closeCurrentDlg(){
		if( m_waitDialog != null ){
			m_waitDialog.setVisible( false );
			m_waitDialog.dispose();
			m_waitDialog = null;
		}
		
	}

	public void showProgression( int i ){
		// For example, base text "Working" and i = 42 give "Working 42 %"; the bar uses the same 0
		// to 100 range.
		m_passphraseLab.setText( m_messageBase + " " + i + " %" );
		m_progBar.setValue( i );
	}


	public void initDialog(){
		setVisible( true );
	}

	public void closeDialog(){
		closeDlg();
	}

	public void displayMessage( String msg ){
		closeDlg();
		m_generalHelper.displayMessage( msg );
	}

	public void displayWarning( String msg ){
		closeDlg();
		m_generalHelper.displayWarning( msg );
	}

	protected void processWindowEvent(WindowEvent e) {

		super.processWindowEvent(e);
		// Closing from the title bar aborts in the same way as the Abort button.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			closeDlg();
			m_generalHelper.getControlHelper().stopEffect();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if( e.getSource() == m_closeButton ){
			closeDlg();
			m_generalHelper.getControlHelper().stopEffect();
		}
	}
}
