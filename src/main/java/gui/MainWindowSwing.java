/*
 * Builds and shows the application's main Swing frame: a control panel in an east scroll pane
 * beside a picture container in a center scroll pane, with File, Effect, View and Help menus
 * above. Nearly all work is handed to a GeneralHelper that the constructor creates first and
 * shares with both panes; the menu actions reach it through the frame they store. The
 * constructor's order matters: the helper must exist before the panes, finishStaticInit runs once
 * both panes exist, and createActions must run before addMenus, which reads the Action fields.
 * Opening passes a chosen path to the picture helper, while saving asks for a file and a JPEG
 * quality and then encodes the container's current image.
 */
package gui;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import gui.control.AbstractControlPanes;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import main.ImDisturb;

import util.ExampleFileFilter;
import util.ExampleFileView;
import util.FilePreviewer;

/**
 * GUI frame on which all component are automatically 
 * loaded and generated
 */
public class MainWindowSwing extends JFrame implements AbstractMainWindow 
{
	public ControlPaneSwing controlPanel;
	/**
	 * Same object as imageContainer, held as a plain Component for the scroll pane; imageContainer
	 * is the typed view of it.
	 */
	public Component imageCont;
	public PictureContainerSwing imageContainer;
	public JScrollPane pictureScrollPane;
	public JScrollPane controlScrollPane;
	public Container contentPane;
	/**
	 * Filled and installed by addMenus.
	 */
	JMenuBar m_menuBarMain = new JMenuBar();
	GeneralHelper m_generalHelper;
	/**
	 * Static handle on the frame; it points at the most recently constructed instance.
	 */
	public static MainWindowSwing s_mainWindow;
	protected AboutBox m_aboutBox;

	
	/**
	 * Constructor
	 */
	public MainWindowSwing() 
	{
		s_mainWindow = this;
		// Makes processWindowEvent below receive window events, including the closing event it
		// reacts to.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		m_generalHelper = new GeneralHelper(this);
		setTitle( "Image Disturb " + GeneralHelper.STR_VERSION);
		// Sizes the frame to 900 by 700 and centers it on the screen before any content is added.
		centerShowFrame( 900, 700, false );// set size
		addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
        m_generalHelper.exitApplication(0);
      }
    });
    
		contentPane = this.getContentPane();
		// The control column is 210 pixels wide when detectOs() returns 1 and 180 otherwise.
		int panelWidth = GeneralHelper.detectOs() == 1 ? 210 : 180;
		controlPanel = new ControlPaneSwing(panelWidth, 0, m_generalHelper);
		// With a null layout, the control panel's children are not laid out automatically and need
		// explicit bounds.
		controlPanel.setLayout(null);
		controlScrollPane = new JScrollPane(controlPanel);

		controlScrollPane.setBorder(null);
		// The fixed-width control column scrolls only vertically.
		controlScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		repaint();
		contentPane.add(controlScrollPane, BorderLayout.EAST);
		imageCont = new PictureContainerSwing("/icon/degra4b.jpg", m_generalHelper);
		imageContainer = (PictureContainerSwing)imageCont;
		pictureScrollPane = new JScrollPane(imageCont);
		// A page click scrolls the picture by 100 pixels and an arrow click by 10, in both
		// directions.
		pictureScrollPane.getHorizontalScrollBar().setBlockIncrement(100);
		pictureScrollPane.getVerticalScrollBar().setBlockIncrement(100);
		pictureScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		pictureScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		contentPane.add(pictureScrollPane, BorderLayout.CENTER);
		// Runs only after both the control pane and the picture container have been created with
		// the helper.
		m_generalHelper.finishStaticInit(true);
		pictureScrollPane.setBorder(null);
		controlScrollPane.setBorder(null);
		// Must precede addMenus, which adds these Action fields to menus; with null fields the
		// effect loop there would fail.
		createActions();
		addMenus();
		setResizable(true);
		this.setVisible(true);
		ImDisturb.checkAccelMem();
	}

	/**
	 * Open File chooser declaration
	 */
	static JFileChooser s_fcOpen;
	static JFileChooser s_fcSave;

	/**
	 * Open file manager 
	 */
	public void jMenuFileOpen_actionPerformed(ActionEvent e) 
	{
		MainWindowSwing ui = this;

		// The chooser is created once and kept in a static field, so later opens start in the
		// directory used last time.
		if (s_fcOpen == null) 
		{
			s_fcOpen = new JFileChooser();
		}
		ExampleFileFilter textFilter = new ExampleFileFilter(GeneralHelper.EXTENSION_ALL, "Supported Image Files");

		ExampleFileView textV = new ExampleFileView();
		
		m_generalHelper.getCurrentFile();
	
		s_fcOpen.setFileView(textV);

		s_fcOpen.addChoosableFileFilter(textFilter);
		s_fcOpen.setFileFilter(textFilter);

		// Shows a preview of the highlighted file beside the file list.
		s_fcOpen.setAccessory(new FilePreviewer(s_fcOpen));

		if (s_fcOpen.showOpenDialog(ui) == JFileChooser.APPROVE_OPTION) 
		{// If accepted ...
			// Rejects the selection when the user switched the dialog to another filter, such as
			// an accept-all filter, before approving.
			if (s_fcOpen.getFileFilter() != textFilter) 
			{
				m_generalHelper.displayWarning("The selected file is not reconized.\nOnly jpeg and gif files are accepted.");
				return;
			} 
			String file = s_fcOpen.getSelectedFile().getPath();

			m_generalHelper.getPictureHelper().loadImage(file);
		}
	}

	/**
	 * Save file manager 
	 */
	public void jMenuFileSave_actionPerformed(ActionEvent e) 
	{
		MainWindowSwing ui = this;
		boolean first = false;
		int quality;

		int picW = m_generalHelper.getPictureHelper().m_picW;
		int picH = m_generalHelper.getPictureHelper().m_picH;

		String name = "out.jpg";
		String extension = ".jpg";

		// With no image in the container, the method returns before any dialog is shown.
		BufferedImage image = (BufferedImage)m_generalHelper.getPictureHelper().m_pictureContainer.getImage();
		if (image == null)
			return;

		// ---- File chooser -----
		if (s_fcSave == null) 
		{
			s_fcSave = new JFileChooser();
			first = true;
		}

		String extFilter [] = new String[] { "jpg" };

		ExampleFileFilter textFilter = new ExampleFileFilter(extFilter, "JPG Image File");
		s_fcSave.addChoosableFileFilter(textFilter);
		s_fcSave.setFileFilter(textFilter);

		// When a current file is known, the dialog proposes it, so accepting unchanged leads to
		// the overwrite confirmation below.
		if (m_generalHelper.getCurrentFile() != null) 
		{ // transfer del nom d image
			s_fcSave.setCurrentDirectory(m_generalHelper.getCurrentFile());
			s_fcSave.setSelectedFile(m_generalHelper.getCurrentFile());
		}

		if (s_fcSave.showSaveDialog(ui) == JFileChooser.APPROVE_OPTION) 
		{ // If accepted ...
			String fileName = s_fcSave.getSelectedFile().getName();
			String file = s_fcSave.getSelectedFile().getPath();
			// Appends ".jpg" unless the name already ends with it in any case: "photo.JPG" is
			// kept, while "photo" becomes "photo.jpg" and "a.b", shorter than four characters,
			// becomes "a.b.jpg".
			if (fileName.length() < 4 || 
				((fileName.length() >= 4) && (!fileName.substring(fileName.length() - 4, fileName.length()).toLowerCase().equals(extension)))) 
			{
				// ajout extension
				fileName = fileName.concat(extension);
				file = file.concat(extension);
			}
			File fileFile = new File(file);
			
			GeneralHelper.log("file: " + file);
			GeneralHelper.log("name: " + fileName);

			// displayConfirmDialog returns 0 only for "Yes"; "No" gives 1 and closing the dialog
			// gives -1, and both abort the save.
			if (fileFile.exists()) 
			{
				if (displayConfirmDialog("The selected file path already exist.\nWould you like to write new image anyway?", "Warning") != 0)
					return;
			}
			try 
			{
				BufferedImage _newRealImage = new BufferedImage(picW, picH, BufferedImage.TYPE_INT_RGB);
				_newRealImage.getGraphics().drawImage(_newRealImage, 0, 0, picW, picH, null);

				float qualityFloat = -1;

				// --- saving image ---
				if ((quality = getSaveQuality()) != -1) 
				{
					// The output stream is opened only after a quality has been chosen, so
					// cancelling the quality dialog leaves any existing file at the path
					// untouched.
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
					try
					{
					JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
					JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(_newRealImage);
					// The integer percentage becomes the encoder's 0 to 1 scale, for example 85
					// becomes 0.85.
					qualityFloat = (float)quality / 100;
					
					GeneralHelper.log("quality: " + qualityFloat);
					param.setQuality(qualityFloat, false);
					encoder.setJPEGEncodeParam(param);
					// Encodes the container's current image, the same object checked for null
					// above.
					encoder.encode(image);
					}
					finally
					{
						// The stream is closed even when encoding throws; the IOException then
						// reaches the catch below.
						out.close();
					}

				}

			} 
			catch (IOException ioEx) 
			{
				// Write failures are logged and reported to the user; the method then ends without
				// retrying.
				GeneralHelper.log("Error: " + ioEx.getMessage());
				m_generalHelper.displayWarning("The image could not be saved.\n" + ioEx.getMessage());
			} 
			catch (OutOfMemoryError ex) 
			{
				// Running out of heap during the save is turned into a warning that suggests a
				// larger -Xmx setting.
				m_generalHelper.displayWarning("Not enough of memory. \nIncrease the VM memory heap size. (ex: java [-jar] -Xmx512m)");
				return;
			} 
		}
	}

	/**
	 * Offers a fixed list of quality values and returns the chosen one, or -1 if the dialog is
	 * cancelled. With 20 entries the step is 95 / 19, which is 5 in integer division, so the list
	 * runs 5, 10, and so on up to 100. The preselected index is (int)(20 * 16.1 / 20), which is
	 * 16, so the default choice is 85.
	 */
	public int getSaveQuality() 
	{
		try 
		{
			int valueProposition = 20;
			Object possibilities[] = new Object[valueProposition];
			for (int u = 0; u < possibilities.length; u++) 
			{
				possibilities[u] = new Integer(u * (95 / (possibilities.length - 1)) + 5);
			}
			Object valueObj = JOptionPane.showInputDialog(this, "Enter image quality (5-100)", 
				"Image compression", JOptionPane.QUESTION_MESSAGE, null, possibilities, possibilities[(int)(20 * 16.1 / valueProposition)]);
			if (valueObj == null)
				return (-1);
			return ((Integer)valueObj).intValue();
		} 
		catch (HeadlessException e) 
		{
			GeneralHelper.log("HeadlessException");
			// Without a display the dialog cannot be shown, so the exception is logged and
			// rethrown as an Error rather than mistaken for a cancel.
			throw new Error(e);
		}
	}

	/**
	 * Menu item Help | About action performed
	 */
	public void jMenuHelpAbout_actionPerformed(ActionEvent e) 
	{
		// The about box is created on first use and the same instance is shown again later.
		if (m_aboutBox == null) 
		{
			m_aboutBox = new AboutBox();
			m_aboutBox.setVisible(true);
		} 
		else 
		{
			m_aboutBox.setVisible(true);
		}
	}

	public void refreshSize() 
	{
		// Does nothing until the constructor has created the picture scroll pane; afterwards it
		// re-lays out the pane so its scroll bars follow a new container size.
		if (pictureScrollPane != null) 
		{
			pictureScrollPane.doLayout();
			pictureScrollPane.repaint();
		}
	}

	public GeneralHelper getGeneralHelper() 
	{
		return m_generalHelper;
	}

	public void displayMessage(String message) 
	{
		// Uses this frame as the dialog's parent.
		displayMessage(this, message);
	}

	public void displayWarning(String message) 
	{
		displayWarningMessage(this, message);
	}

	public void displayMessage(Component component, String message) 
	{
		// Each message is passed through GeneralHelper.formatLine with the argument 80 before
		// display.
		JOptionPane.showMessageDialog(component, GeneralHelper.formatLine(message, 80), "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	public void displayWarningMessage(Component component, String message) 
	{
		JOptionPane.showMessageDialog(component, GeneralHelper.formatLine(message, 80), "Warning", JOptionPane.WARNING_MESSAGE);
	}

	public int displayConfirmDialog(String message, String title) 
	{
		return displayConfirmDialog(this, message, title);
	}

	public int displayConfirmDialog(Component component, String message, String title) 
	{
		Object[] options = { "Yes", "No" };
		// Returns the index of the chosen option, 0 for "Yes" and 1 for "No", with "No"
		// preselected; closing the dialog returns -1.
		int result = JOptionPane.showOptionDialog(component, GeneralHelper.formatLine(message, 80), title,
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                    null, options, options[1]);
		return result;
	}

	public void centerShowFrame( int width, int height, boolean show ){
    setSize( width , height );
    //center the app
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();

    // Only this local copy is clamped to the screen, for centering; the frame keeps its set size.
    // On a 1280 by 800 screen a 900 by 700 frame lands at (190, 50); on a screen 800 wide the
    // width is clamped and x becomes 0.
    if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
    setLocation( ( screenSize.width - frameSize.width ) / 2, ( screenSize.height - frameSize.height ) / 2);
  } 

	public Object getFrame(){
		return this;
	}

	protected void processWindowEvent(WindowEvent e) {
		// The superclass call delivers the event to registered listeners, including the one added
		// in the constructor, before the running effect is stopped and the VM exits here.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			m_generalHelper.getControlHelper().stopEffect();
			System.exit(0);
		}
	}

	/**
	 * All of these are assigned by createActions and read by addMenus.
	 */
	protected Action newAction;
	protected Action openAction;
	protected Action closeAction;
	protected Action saveAction;
	protected Action undoAction;
	protected Action applyAction;
	protected Action zoomInAction;
	protected Action zoomOutAction;
	protected EffectActionClass[] effectActions;
	
	public void createActions()
	{
		// The platform's menu shortcut modifier, combined with each key below to form the
		// accelerators.
		int jmaskInt = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		zoomInAction = new zoomInActionClass(this, "Zoom in", KeyStroke.getKeyStroke(KeyEvent.VK_P, jmaskInt));
		zoomOutAction = new zoomOutActionClass(this, "Zoom out", KeyStroke.getKeyStroke(KeyEvent.VK_M, jmaskInt));
		
		newAction = new newActionClass(this, "New", KeyStroke.getKeyStroke(KeyEvent.VK_N, jmaskInt));
		openAction = new openActionClass(this, "Open", KeyStroke.getKeyStroke(KeyEvent.VK_O, jmaskInt));
		closeAction = new closeActionClass(this, "Quit", KeyStroke.getKeyStroke(KeyEvent.VK_Q, jmaskInt));
		saveAction = new saveActionClass(this, "Save", KeyStroke.getKeyStroke(KeyEvent.VK_S, jmaskInt));
		undoAction = new undoActionClass(this, "Undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, jmaskInt));
		applyAction = new applyActionClass(this, "Apply", KeyStroke.getKeyStroke(KeyEvent.VK_A, jmaskInt));
		
		effectActions = new EffectActionClass[10];
		// Effect id u answers to the digit u+1, and the tenth to 0.
		for (int u = 0; u < effectActions.length; u++)
		{
			// Each effect's menu label comes from AbstractControlPanes for the same id that the
			// action later selects.
			effectActions[u] = new EffectActionClass(this, AbstractControlPanes.getEffectLabel(u), 
																							 KeyStroke.getKeyStroke(KeyEvent.VK_0 + (u + 1) % 10, jmaskInt), u);
		}
		
	} 

	/**
	 * Tells GUI to add menus
	 */
	public void addMenus()
	{
		//
		// View
		//

		JMenu menuView = new JMenu();
		// Fixed zoom levels; each item passes its percentage to the helper's zoom update.
		JMenuItem jMenuItem25 = new JMenuItem();
		JMenuItem jMenuItem50 = new JMenuItem();
		JMenuItem jMenuItem100 = new JMenuItem();
		JMenuItem jMenuItem200 = new JMenuItem();
		JMenuItem jMenuItem400 = new JMenuItem();

		
		menuView.setText("View");

		jMenuItem25.setText(" 25%");

		jMenuItem50.setText(" 50%");

		jMenuItem100.setText("100%");

		jMenuItem200.setText("200%");

		jMenuItem400.setText("400%");

		menuView.add(jMenuItem25);
		menuView.add(jMenuItem50);
		menuView.add(jMenuItem100);
		menuView.add(jMenuItem200);
		menuView.add(jMenuItem400);
		menuView.addSeparator();
		menuView.add(zoomInAction);
		menuView.add(zoomOutAction);
		
		
		JMenu jMenuHelp = new JMenu();
		JMenuItem jMenuHelpAbout = new JMenuItem();

		jMenuHelp.setText("Help");

		jMenuHelpAbout.setText("About");
		jMenuHelp.add(jMenuHelpAbout);
		
		
		JMenu menuFile = new JMenu("File");
    menuFile.add(new JMenuItem(openAction));
    menuFile.add(new JMenuItem(saveAction));
    // The Quit item and its separator are added only when detectOs() does not return 1.
    if (GeneralHelper.detectOs() != 1)
    {
    	menuFile.addSeparator();
    	menuFile.add(new JMenuItem(closeAction));
    }
		
		
		JMenu menuEffects = new JMenu("Effect");
		
		
		// Effects appear in id order, so the Nth item carries the digit shortcut set up in
		// createActions.
		for (int u = 0; u < effectActions.length; u++)
		{
			menuEffects.add(new JMenuItem(effectActions[u]));
		}
		menuEffects.addSeparator();
		menuEffects.add(new JMenuItem(applyAction));
		 menuEffects.add(new JMenuItem(undoAction));
    
    // The order of these calls sets the left-to-right order of the menu bar.
    m_menuBarMain.add(menuFile);
    m_menuBarMain.add(menuEffects);
		m_menuBarMain.add(menuView);
		m_menuBarMain.add(jMenuHelp);
		
		setJMenuBar(m_menuBarMain);
		
		
		// Listeners
		
	 	jMenuHelpAbout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The About item goes through the helper rather than calling this frame's own
					// about handler directly.
					m_generalHelper.jMenuHelpAbout_actionPerformed(e);
				}
			});
			
			jMenuItem25.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_generalHelper.actionZoomUpdate(25);
				}
			});
			jMenuItem50.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_generalHelper.actionZoomUpdate(50);
				}
			});
			jMenuItem100.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_generalHelper.actionZoomUpdate(100);
				}
			});
			jMenuItem200.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_generalHelper.actionZoomUpdate(200);
				}
			});
			jMenuItem400.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_generalHelper.actionZoomUpdate(400);
				}
			});
			
	}
	
	
	/**
	 * Each action class below keeps the frame it was built with and stores its keystroke as
	 * ACCELERATOR_KEY, so menu items built from it show and react to that shortcut.
	 */
	public static class zoomInActionClass extends AbstractAction
	{
		final MainWindowSwing mainWindow;
		public zoomInActionClass(MainWindowSwing frame, String label, KeyStroke keystroke)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Zooming in and out is left to the helper, which owns the zoom state.
			mainWindow.m_generalHelper.zoomIn();
		}
	}
	
	public static class zoomOutActionClass extends AbstractAction
	{
		final MainWindowSwing mainWindow;
		public zoomOutActionClass(MainWindowSwing frame, String label, KeyStroke keystroke)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			mainWindow.m_generalHelper.zoomOut();
		}
	}
	


	public static class applyActionClass extends AbstractAction
	{
		final MainWindowSwing mainWindow;

		public applyActionClass(MainWindowSwing frame, String label, KeyStroke keystroke)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Runs the current effect through the control pane held by the control helper.
			mainWindow.m_generalHelper.getControlHelper().m_controlPane.processEffect();

		}
	}

	public static class newActionClass extends AbstractAction
	{
		final MainWindowSwing mainWindow;

		public newActionClass(MainWindowSwing frame, String label, KeyStroke keystroke)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			// New only writes a log line.
			GeneralHelper.log("New...");
		}
	}
	
	public static class openActionClass extends AbstractAction
	{
		final MainWindowSwing mainWindow;

		public openActionClass(MainWindowSwing frame, String label, KeyStroke keystroke)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			// The event is not used by the open handler, so null is passed.
			mainWindow.jMenuFileOpen_actionPerformed(null);

		}
	}

    public static class undoActionClass extends AbstractAction
	{
		final MainWindowSwing mainWindow;

		public undoActionClass(MainWindowSwing frame, String label, KeyStroke keystroke)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Goes through PictureHelper.undo, which also updates whether undo stays enabled.
			mainWindow.m_generalHelper.getPictureHelper().undo();

		}
	}
	
	public static class closeActionClass extends AbstractAction
	{
		final MainWindowSwing mainWindow;

		public closeActionClass(MainWindowSwing frame, String label, KeyStroke keystroke)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Exits directly with System.exit(0), without the stopEffect call made when the window
			// is closed.
			System.exit(0);
		}
	}
	
	public static class saveActionClass extends AbstractAction
	{
		final MainWindowSwing mainWindow;

		public saveActionClass(MainWindowSwing frame, String label, KeyStroke keystroke)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			mainWindow.jMenuFileSave_actionPerformed(null);
		}
	}
	
	public static class EffectActionClass extends AbstractAction
	{
		/**
		 * Effect id from 0 to 9, as assigned in createActions.
		 */
		int m_idEffect = 0;
		final MainWindowSwing mainWindow;

		public EffectActionClass(MainWindowSwing frame, String label, KeyStroke keystroke, int idEffect)
		{
			super(label);
			mainWindow = frame;
			putValue(ACCELERATOR_KEY, keystroke);
			m_idEffect = idEffect;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Selecting an effect switches the shared control panes through a static call, not
			// through this frame.
			AbstractControlPanes.setSelectedPanel(m_idEffect);
		}
	}
	
}
