/*
 * Central hub that links the main window, the picture helper and the control helper, and holds
 * application-wide constants and messages. The constructor records the main window and publishes
 * itself to AbstractMode. PictureHelper and ControlHelper then attach through the setters, with
 * ControlHelper doing so from its own constructor. finishStaticInit sets up the static mode, pane,
 * zone and paint-tool helpers, and most UI actions are forwarded to the main window.
 */
package gui;

import gui.control.AbstractControlPanes;
import gui.control.widgets.ImageMapButton;
import gui.mode.AbstractMode;

import java.awt.event.ActionEvent;
import java.io.File;

import paint.tools.AbstractPaintTools;

import zone.AbstractZone;

public class GeneralHelper {


	public static final boolean DEBUG = false;
	public static final String defaultPicture = "/icon/degra4b.jpg";

	public static final int OS_WIN = 	0;
	public static final int OS_MAC = 	1;
	public static final int OS_NIX = 	2;

	/**
	 * Evaluated once at class load; the OsX suffix is appended only when detectOs reports a Mac.
	 */
	public static final String STR_VERSION = 	"1.1c" + (detectOs() == OS_MAC ? " (OsX)" : "");	
	public static final String STR_PRODUCT = 	"Image Disturb";
	
	public static final String STR_copyright = 	"Copyright (c) 2007";
	public static final String STR_author =		"Pat Sample";
	public static final String STR_email =	"http://author.example/imdisturb/index.php";

	/**
	 * The sum of these two values, in milliseconds since the epoch, is the expiration shown in the
	 * About box.
	 */
	public static final long DATE_TIME_REF = 1067267330281L;
	public static final long TIME_VALID_PERIOD = 155520000000L;
	
	
	/**
	 * Extensions are listed in both letter cases where needed, since matching against this list
	 * may be case-sensitive.
	 */
	public static final String[] EXTENSION_ALL = {
		"jpg", "JPG","JPEG", "jpeg",
		"gif", "GIF",
		"tif", "tiff",
		"bmp", "BMP",
		"png", "PNG",
		"ciff",
		"crw",
		"exif",
		"iptc",
		"jng", "mng", "MNG",
		"PS6", "ps6",
		"psd", "PSD"
	};
	

	public static final String STR_PROB_LOADING_ICON =  "Default image not founded.";
	
	public static final String STR_MEMORY_LACK = "Not enough of memory. \n" + "Increase the VM memory heap size. (ex: java [-jar] -Xmx512m)";
	public static final String STR_STACK_MEMORY_LACK = "Not enough of memory for this recursive effect. \n" + "Increase the VM memory stack size. (ex: java [-jar] -Xms1m)";



	protected PictureHelper m_pictureHelper;
	protected ControlHelper m_controlHelper;
	public AbstractMainWindow m_mainFrame;


	public GeneralHelper(AbstractMainWindow jFrame) {
    	m_mainFrame = jFrame;
    	// Publishes this instance statically so mode classes can reach the helpers without a
    	// reference being passed to them.
    	AbstractMode.s_generalHelper = this;

	}

	public void setPictureHelper(PictureHelper pictureHelper) {
		m_pictureHelper = pictureHelper;
	}
	public void setControlHelper(ControlHelper controlHelper) {
		m_controlHelper = controlHelper;
	}

	public PictureHelper getPictureHelper() {
		return m_pictureHelper;
	}
	public ControlHelper getControlHelper() {
		return m_controlHelper;
	}
	public AbstractMode getAccessMode() {
		return AbstractMode.getCurrentMode();
	}
	
	/**
	 * Updates the picture zoom first, then syncs the control pane's slider, then asks the main
	 * window to resize. This requires both helpers to be registered already.
	 */
	public void actionZoomUpdate(long newZoom) {
		m_pictureHelper.setZoom(newZoom);
		
		m_controlHelper.m_controlPane.updateZoomSlider(newZoom);
		refreshSize();
	}

	public void zoomIn() {
		// Doubles the zoom and rounds half up, so 75 becomes (long)150.5 = 150; zoomOut halves it,
		// so 75 becomes (long)38.0 = 38.
		actionZoomUpdate((long)(m_pictureHelper.m_zoomPercent*2.0+0.5));
	}

	public void zoomOut() {
		actionZoomUpdate((long)(m_pictureHelper.m_zoomPercent/2.0+0.5));
	}

	public static void log(String trace) {
	}

	  /**
	   * Reads the os.name property: Windows, Mac, otherwise a Unix.
	   */
	  public static int detectOs() {
		  	// Substrings are tested in order, so a name containing "win" counts as Windows before
		  	// "mac" is checked; anything else defaults to OS_NIX.
		  	int ios = OS_NIX;
	    String osName = System.getProperty("os.name").toLowerCase();
	    if (osName.indexOf("win") > -1) {
	    	ios = OS_WIN;
	    } else if (osName.indexOf("mac") > -1) {
	    	ios = OS_MAC;
	    }
	    return ios;
	  }
	  
	public void exitApplication(int iStatus) {
		System.exit(iStatus);
	}
	
	public void jMenuFileExit_actionPerformed(ActionEvent ae) {
		System.exit(0);
	}

	public void jMenuFileOpen_actionPerformed(ActionEvent ae) {
		m_mainFrame.jMenuFileOpen_actionPerformed(ae);
	}
	public void jMenuFileSave_actionPerformed(ActionEvent ae) {
		m_mainFrame.jMenuFileSave_actionPerformed(ae);
	}

	public void jMenuHelpAbout_actionPerformed(ActionEvent ae) {
		m_mainFrame.jMenuHelpAbout_actionPerformed(ae);
	}

	public void refreshSize() {
		m_mainFrame.refreshSize();
	}
	
	public void displayMessage(String msg) {
		m_mainFrame.displayMessage(msg);
	}
	
	public void displayWarning(String message) {
		m_mainFrame.displayWarning(message);
	}
	
	/**
	 * Word-wraps in place by turning the first space at or after lineLength characters since the
	 * last break into a newline. Existing newlines restart the count. If no space follows, the
	 * rest stays unbroken. For example, "hello world foo" with lineLength 5 gives
	 * "hello\nworld\nfoo".
	 */
	public static String formatLine(String mytext, int lineLength) {
		StringBuffer myBuffer = new StringBuffer(mytext);
		int breaupoint = 0;

		for (int i=0; i < myBuffer.length();i++) {
			if (myBuffer.charAt(i) != '\n') {
				if (i-breaupoint >= lineLength) {
					// Scans forward from the current index for a space; the outer loop then
					// resumes just after the inserted break.
					for (; i < myBuffer.length(); i++) {
						if (myBuffer.charAt(i) == ' ') {
							break;
						}
					}
					// Reaching the end without a space leaves the text as is, and the outer loop
					// ends.
					if (i < myBuffer.length()) {
						myBuffer.setCharAt(i, '\n');
						breaupoint=i;
					}
				}
			} else {
				breaupoint=i;
			}
		}
		return myBuffer.toString();
	}
	 
	
	/**
	 * Initialises the static helpers in a fixed order: modes, optionally the control panes, then
	 * zones and paint tools, which both receive this helper.
	 */
	public void finishStaticInit(boolean initControlHelper) {
		AbstractMode.initHelpers();
		if (initControlHelper) {
			AbstractControlPanes.initHelpers();
		}
		AbstractZone.initHelpers(this);
		AbstractPaintTools.initTools(this);

	}

	/**
	 * Requests a garbage collection first so the returned free-heap figure is closer to what is
	 * actually reclaimable.
	 */
	public long freemem() {
		Runtime rt = Runtime.getRuntime();
		rt.gc();
		return rt.freeMemory();
	}

	/**
	 * The current file is whichever original file the image-map button selection reports.
	 */
	public File getCurrentFile() {
		return ImageMapButton.getSelectedOrigFile();
	}
}
