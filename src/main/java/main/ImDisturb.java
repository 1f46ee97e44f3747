/*
 * Program entry point. It sets the system look and feel and stops with a warning dialog once a
 * fixed expiry time has passed. It then opens the main Swing window and logs the accelerated
 * graphics memory of each screen. An exception during window setup is printed, and startup still
 * goes on to the memory check.
 */
package main;

import gui.GeneralHelper;
import gui.MainWindowSwing;
import gui.MainWindowsSwingOsX;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.image.VolatileImage;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class ImDisturb {


	public final static int WINDOW_SWING=0;
	public final static int WINDOW_SWT=1;
	static int s_windowType=WINDOW_SWT;

	public ImDisturb(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			//free copy expiry
			if (new Date().getTime()>1222787330281l){
				JOptionPane.showMessageDialog(
						null,
						GeneralHelper.formatLine(
								"Sorry this free copy has expired. Please download a new version.\n"+
									"You can visit downloads.example/app/mainFrame.php\n"+
									" or contact me at contact@downloads.example",
								80
							),
						"Warning",
						JOptionPane.WARNING_MESSAGE);
				System.exit(-1);
			}

			// The switch value is the constant WINDOW_SWING, so the Swing branch is the one that
			// runs.
			switch (WINDOW_SWING) {
	
			case WINDOW_SWING:
				//1: Mac OS X
				if (GeneralHelper.detectOs()==1){
					new MainWindowsSwingOsX();
				}
				else{
					new MainWindowSwing();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkAccelMem();
		
		
	}

	//get acceleration memory
	public static void checkAccelMem(){
		// Creates a 1x1 volatile image on each screen's default configuration before reading that
		// screen's available accelerated memory, then logs the figure and flushes the image to
		// release its resources. A HeadlessException ends the loop and logs a fallback line
		// instead.
		GraphicsEnvironment localGraphicsEnvironment =
		GraphicsEnvironment.getLocalGraphicsEnvironment();
		
		try {
			GraphicsDevice gd[] = localGraphicsEnvironment.getScreenDevices();
		    for (int i = 0; i < gd.length; i++) {
		        GraphicsDevice device = gd[i];
		        GraphicsConfiguration gc = device.getDefaultConfiguration();
				VolatileImage im=gc.createCompatibleVolatileImage(1, 1);
		        int availMem = device.getAvailableAcceleratedMemory();
		        GeneralHelper.log("Acc mem: "+availMem);
		        im.flush();
		        
		    }
		} catch (HeadlessException e) {
			//creating compatible image has not succeed
			//no default configuration
			GeneralHelper.log("Acc no? ");
		}
	}


	/**
	 * Asks the user to choose Swing or SWT in a dialog. Cancelling exits with status 0, any choice
	 * other than "Swing" yields WINDOW_SWT, and a headless environment is rethrown as an Error.
	 */
	private static int getWindowType() {
		try{
			int WindowType=WINDOW_SWING;
			Object[] possibilities = {"Swing", "Swt (eclipse)"};
			int maxChoices=10;
			Object s=JOptionPane.showInputDialog(
	                    null,
	                    "Select UI manager",
	                    "UI manager available",
	                    JOptionPane.QUESTION_MESSAGE,
	                    null,
	                    possibilities,
	                    possibilities[0]);
			if (s==null){
				System.exit(0);
			}

			if (s!=null)
				if (((String)s).compareTo("Swing")!=0)
					WindowType=WINDOW_SWT;
			return WindowType;
		}
		catch(HeadlessException e){
			System.out.println("HeadlessException");
			throw new Error(e);
		}
	}

	/**
	 * All startup work happens in the constructor.
	 */
	public static void main(String[] args) {
		new ImDisturb(args);
	}

}
