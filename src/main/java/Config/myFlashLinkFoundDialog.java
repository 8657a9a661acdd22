/*
 * Shows a small window naming the serial port where a flash link was found, with an
 * interconnection picture and an OK button. The constructor builds the JGoodies form, wraps it in
 * a single-card panel and makes the window visible before returning. OK or the title-bar close
 * disposes it, and each deactivation pulls it back to the front.
 */
package Config;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class myFlashLinkFoundDialog extends JDialog implements ActionListener,WindowListener {

	boolean retval = false;
	String str = null;
	
	boolean myReturnValue = false;
	JButton jbuttonSelect;
	JList   jlistPresets;
	JButton jbuttonSync;
	JButton jbuttonCancel;
	JButton jbuttonOK;
	JPanel  jpanelButtons;
	JPanel  jpanelList;
	JLabel  jlabelTextBottom;    	
	JLabel  jlabelTextTop;    
	DefaultListModel listModel;
	JTextArea jtextareaInfo;
	ArrayList<String> myArrPresetInfo = new ArrayList<String>();
	ArrayList<String> myArrFilename = new ArrayList<String>();
	ArrayList<String> myArrFilenameDescriptor = new ArrayList<String>();
    String myReturnString = null; 	
    String myPortName = null;
    
	public myFlashLinkFoundDialog(final JFrame parent,String portName) {		
		   super();
		   myPortName = portName;

		   // One centred column between 5px gutters; rows 2, 4 and 6 hold the top text, the image
		   // and the OK button.
		   FormLayout layout = new FormLayout("5px, CENTER:p, 5px", "5px, p, 5px, p, 10px, p, 5px");
 		   PanelBuilder builder = new PanelBuilder(layout);
		   builder.setBorder(null);
		   
		   // The window icon is loaded through MainFrame's class, the same way as the other images
		   // here.
		   URL url = MainFrame.class.getResource("/resources/images/quark_icon.png");
		   this.setIconImage(new ImageIcon(url).getImage()); 
		   
		  //  Obtain a reusable constraints object to place components in the grid.
	        CellConstraints cc = new CellConstraints();
	        
	        // Add the interconnection image to the panel
		        JLabel label = new JLabel(createImageIcon("/resources/images/interconnections.png","IC"));
				label.setOpaque(false);
				builder.add(label, cc.xy(2, 4));				
				
		     // create the OK button
		        jbuttonOK = new JButton("OK");
		        builder.add(jbuttonOK, cc.xy(2, 6)); 
		        jbuttonOK.addActionListener(this);		      
		        
		        // The message is built by placing the port name between two localised fragments
		        // from the resource bundle.
		        String myTopString  = MyResourceBundle.getInstance().getString("uiFlashLinkDetectComPortFoundPart1")+
		                          myPortName +
		                          MyResourceBundle.getInstance().getString("uiFlashLinkDetectComPortFoundPart2");
		        
		        jlabelTextTop = new JLabel(myTopString);
		        builder.add(jlabelTextTop, cc.xy(2, 2));
		        
	        getContentPane().setLayout(new BorderLayout());

		   // Closing from the title bar disposes the dialog, just as pressing OK does.
		   setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		   // A single-card CardLayout holder; the form sits in the SOUTH area of the content pane.
		   JPanel jp = new JPanel(new CardLayout());
           jp.add(builder.getPanel(), "HelpPane");

		   getContentPane().add(jp, BorderLayout.SOUTH);

		   setTitle(MyResourceBundle.getInstance().getString("uiFlashLinkDetectTitle"));		   
		   addWindowListener(this);

		   // pack comes before setLocationRelativeTo so the size is known when centring over
		   // parent; setVisible is last, so the dialog appears during construction.
		   pack();
		   setLocationRelativeTo(parent);
		   setVisible(true);

		}

	   /** Returns an ImageIcon, or null if the path was invalid. */
	    protected static ImageIcon createImageIcon(String path,
	                                               String description) {
	        // Looked up via MainFrame's class, so absolute paths resolve against the classpath
	        // root; a null result leaves the label without an image.
	        java.net.URL imgURL = MainFrame.class.getResource(path);

	        if (imgURL != null) {
	            return new ImageIcon(imgURL, description);
	        } else {
	            System.err.println("Couldn't find file: " + path);
	            return null;
	        }
	    }
	    
	   
	    public void actionPerformed(ActionEvent ae) {        	
	    	   // Only the OK button has this listener, so other sources are ignored.
	    	   if(ae.getSource() == jbuttonOK) {		    		   
	    		   dispose();
	    	   }   
	      }
	    
	    public void windowOpened(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowActivated(WindowEvent e) {
		}

		public void windowDeactivated(WindowEvent e) {
		// Raising the window on every deactivation keeps it in front of other windows until it is
		// dismissed.
		this.toFront();
		}

}
