/*
 * Asks the user for optional status data (helicopter make and model, tail servo make and model,
 * email address) in a modal dialog and keeps the answers in static fields that callers read
 * afterwards through the static getters. showInputDialog declares a local JDialog subclass whose
 * constructor stacks three JGoodies Forms panels (text areas, Send and Skip buttons, a checkbox)
 * and then blocks in setVisible(true), because the dialog is modal. The button and window handlers
 * write the statics and a result flag before the dialog goes away. The flag is read only once the
 * constructor has returned, after the dialog has closed.
 */
package Config;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
* Dialog asking the user for status data
*
*/
class myStatusDataOptionDialog extends JOptionPane {

	/**
	 * These statics outlive each dialog, so strings from an earlier Send can still be read through
	 * the getters after a later Skip, because only Send overwrites the three strings.
	 */
	private static String  m_stringStatusDataHelicopterMakeAndModel = null;
	private static String  m_stringStatusDataTailServoMakeAndModel = null;
	private static String  m_stringStatusDataEmailAddress = null;
	/**
	 * Stays null until a dialog handles a button or a window close, so unboxing it before then
	 * throws a NullPointerException.
	 */
	private static Boolean  m_booleanStatusDataDoNotAskNextTime;

	//Get the helicopter make and model
	public static String getHelicopterMakeAndModel() {
		return m_stringStatusDataHelicopterMakeAndModel;
	}

	//Get the tail servo make and model
	public static String getTailServoMakeAndModel() {
		return m_stringStatusDataTailServoMakeAndModel;
	}

	//Get the users email address
	public static String getEmailAddress() {
		return m_stringStatusDataEmailAddress;
	}

	//Do Not Ask Next Time value
	public static Boolean getDoNotAskNextTime() {
		return m_booleanStatusDataDoNotAskNextTime;
	}

	/**
	 * Returns true only when the user pressed Send; Skip, closing the window or any other action
	 * source gives false.
	 */
	public static boolean showInputDialog() {

        class GetData  extends JDialog implements ActionListener, WindowListener
        {
        	String str = null;		//default return value
			/**
			 * Starts false, so a dialog that is dismissed without any handler setting the flag
			 * counts as skipped.
			 */
			boolean myReturnValue = false;
        	JButton jbuttonSend;
            JButton jbuttonSkip;
            JCheckBox jcheckbox;
            JTextArea jtextareaHelicopterMakeAndModel;
            JTextArea jtextareaTailServoMakeAndModel;
            JTextArea jtextareaEmailAddress;

            public GetData(){

		        //Form, column and row info
		        //FormLayout(String colSpec, String rowSpec)
		        FormLayout layout = new FormLayout(				//column
		        				"center:300dlu",
		        				"50dlu, 1dlu, center:p, 1dlu, p, 1dlu, p");

		        //Create a builder from the layout
			    PanelBuilder builder = new PanelBuilder(layout);
		        builder.setBorder(null);

		    	URL url = MainFrame.class
				 .getResource("/resources/images/quark_icon.png");
		    	setIconImage(new ImageIcon(url).getImage());

		    	//Create some cell constraints to position the components
			    CellConstraints cc     = new CellConstraints();

			    //New CardLayout
			    JPanel jpanelForm1 = new JPanel(new CardLayout());
			    // Each form sits alone in its own CardLayout panel, so that single card fills the
			    // builder cell it is placed in.
			    jpanelForm1.add(form1(), "Form1");

			    //New CardLayout
				JPanel jpanelForm2 = new JPanel(new CardLayout());
				jpanelForm2.add(form2(), "Form2");

			    //New CardLayout
				JPanel jpanelForm3 = new JPanel(new CardLayout());
				jpanelForm3.add(form3(), "Form3");

				//Header label
				JLabel label = new JLabel(MyResourceBundle.getInstance().getString("uiStatusDataLabelComment"), JLabel.CENTER);
		        // Row 1 (50dlu) holds the header, and rows 3, 5 and 7 hold the three forms, with
		        // 1dlu spacer rows between them.
		        builder.add(label, cc.xy(1, 1));

		        //Add panels to this declared builder
		        builder.add(jpanelForm1,   cc.xy(1, 3));
		        builder.add(jpanelForm2,   cc.xy(1, 5));
		        builder.add(jpanelForm3,    cc.xy(1, 7));

		    	// The dialog must be modal before setVisible(true) runs, so that the constructor
		    	// blocks until the dialog is disposed; getData depends on this to see the user's
		    	// choice.
		    	setModal(true);

	            //Don't use the JDialog default layout.
	            getContentPane().setLayout(new BorderLayout());
	            //Set the JDialog close operation
	            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	            //Create and add a new panel

	            JPanel jp = new JPanel(new CardLayout());
	            jp.add(builder.getPanel(),"StatusDataPane");
	            getContentPane().add(jp, BorderLayout.SOUTH);
	            setTitle(MyResourceBundle.getInstance().getString("uiStatusDataTitle"));
	            //Add an action listener to handle window events
	            addWindowListener(this);
	            //Pack the JDialog
	            pack();
	            // Execution waits here until actionPerformed calls dispose or the window is
	            // closed.
	            setVisible(true);
           }//JDialog


	        private JComponent form1() {

		   		FormLayout layout = new FormLayout(
	            //columns
		    		"10dlu, left:100dlu, 1dlu, center:pref, 10dlu",
		    		//rows
		    		"1dlu, p, 1dlu, p, 3dlu, p, 1dlu" );

		    		PanelBuilder builder = new PanelBuilder(layout);
		            builder.setBorder(null);
		    		CellConstraints cc = new CellConstraints();

			       	// actionPerformed reads these text areas, so they must exist before any button
			       	// can fire; the constructor builds all forms before the dialog is shown.
			       	jtextareaHelicopterMakeAndModel = new JTextArea( 1, 20 );
			       	jtextareaTailServoMakeAndModel = new JTextArea( 1, 20 );
			        jtextareaEmailAddress = new JTextArea( 1, 20 );

			        //Add the labels
			        builder.add( new Label(MyResourceBundle.getInstance().getString("uiStatusDataLabelHelicopterMakeAndModel")), cc.xy(2, 2));
			        builder.add( new Label(MyResourceBundle.getInstance().getString("uiStatusDataLabelTailMakeAndModel")), cc.xy(2, 4));
			        builder.add( new Label(MyResourceBundle.getInstance().getString("uiStatusDataLabelEmailAddress")), cc.xy(2, 6));

			        //Add the controls
			        builder.add( jtextareaHelicopterMakeAndModel, cc.xy(4, 2));
			        builder.add( jtextareaTailServoMakeAndModel, cc.xy(4, 4));
			        builder.add( jtextareaEmailAddress, cc.xy(4, 6));

	    	return( builder.getPanel());
		}

	    private JComponent form2() {

	   		FormLayout layout = new FormLayout(
            //columns
	   				"1dlu, left:40dlu, 1dlu, left:40dlu, 1dlu",
              		//rows
              		"1dlu, p, 1dlu");

	   				PanelBuilder builder = new PanelBuilder(layout);
	                builder.setBorder(null);
	                CellConstraints cc = new CellConstraints();
	    	        //Buttons
	   				jbuttonSend = new JButton ("Send");
	   				jbuttonSkip = new JButton ("Skip");
	   				// Both buttons share this dialog as their listener, and actionPerformed tells
	   				// them apart by comparing object identity with the event source.
	   				jbuttonSend.addActionListener (this);
	   				jbuttonSkip.addActionListener (this);
	   				builder.add( jbuttonSend, cc.xy(2, 2));
	   				builder.add( jbuttonSkip, cc.xy(4, 2));

	    	return( builder.getPanel());
	   }

	   private JComponent form3() {

			FormLayout layout = new FormLayout(
	           //columns
	    		"1dlu, left:100dlu, 1dlu, left:100dlu, 1dlu",
	    		//rows
	    		"1dlu, p, 1dlu");

	    		PanelBuilder builder = new PanelBuilder(layout);

	    		CellConstraints cc = new CellConstraints();
	    		//Do Not Ask Next Time
	    		jcheckbox = new JCheckBox ("Do not ask next time" );
	    		jcheckbox.setOpaque(false);
	    		// The checkbox sits in the fourth column, so it lines up under the right-hand
	    		// button column of form2.
	    		builder.add( jcheckbox, cc.xy(4, 2));

		    	return( builder.getPanel());
		}


        //Handle all the JButton actions
    	public void actionPerformed(ActionEvent ae)
    	{
    		// Send copies all three texts and the checkbox state into the statics, and marks the
    		// result as true.
    		if (ae.getSource() == jbuttonSend)
    		{
    			m_stringStatusDataHelicopterMakeAndModel = jtextareaHelicopterMakeAndModel.getText();
    			m_stringStatusDataTailServoMakeAndModel = jtextareaTailServoMakeAndModel.getText();
    			m_stringStatusDataEmailAddress = jtextareaEmailAddress.getText();
    			m_booleanStatusDataDoNotAskNextTime = jcheckbox.isSelected();
    			myReturnValue = true;
    		}
    		else if (ae.getSource() == jbuttonSkip)
    		{
    			// Skip still records the checkbox choice but leaves any previously stored strings
    			// untouched.
    			m_booleanStatusDataDoNotAskNextTime = jcheckbox.isSelected();
    			myReturnValue = false;
    		}
    		else
    		{
    			// Any other source clears the don't-ask flag, so the user is asked again next
    			// time.
    			m_booleanStatusDataDoNotAskNextTime = false;
    			myReturnValue = false;
    		}
    		// Disposing ends the modal wait, which lets the constructor's setVisible call return.
    		this.dispose();
    	}

    		public boolean getData()
    		{
    			return(myReturnValue);
    		}

        	public void windowOpened(WindowEvent e)
        	{
        	}

        	//Closing the window counts as skipping without remembering the choice
        	public void windowClosing(WindowEvent e)
        	{
        		// DISPOSE_ON_CLOSE disposes the window after this listener has run, which also
        		// releases the blocked constructor.
        		m_booleanStatusDataDoNotAskNextTime = false;
        		myReturnValue = false;
        	}

        	public void windowClosed(WindowEvent e) {}

            public void windowIconified(WindowEvent e) {}

            public void windowDeiconified(WindowEvent e) {}

            public void windowActivated(WindowEvent e) {}

            public void windowDeactivated(WindowEvent e)
        	{
            }
      }//GetData
        // The constructor only returns after the modal dialog has closed, so getData reads the
        // final flag.
        return new GetData().getData();
    }//showInputDialog
}//myStatusDataOptionDialog
