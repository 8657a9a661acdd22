package Config;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class myHelpDialog extends JDialog implements ActionListener {

	JButton jbuttonOK;

	public myHelpDialog(final JFrame parent) {
		   super();

		   FormLayout layout = new FormLayout("10px, CENTER:p, 10px", "10px, p, 10px, p, 5px");
		   PanelBuilder builder = new PanelBuilder(layout);
		   builder.setBorder(null);

		   URL url = MainFrame.class.getResource("/resources/images/quark_icon.png");
		   this.setIconImage(new ImageIcon(url).getImage());

		   CellConstraints cc = new CellConstraints();

		   builder.add(new JLabel(MyResourceBundle.getInstance().getString("uiHelpText")), cc.xy(2, 2));

		   jbuttonOK = new JButton("OK");
		   builder.add(jbuttonOK, cc.xy(2, 4));
		   jbuttonOK.addActionListener(this);

		   getContentPane().setLayout(new BorderLayout());
		   setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		   JPanel jp = new JPanel(new CardLayout());
		   jp.add(builder.getPanel(), "HelpPane");
		   getContentPane().add(jp, BorderLayout.SOUTH);

		   setTitle(MyResourceBundle.getInstance().getString("uiHelpTitle"));
		   pack();
		   setLocationRelativeTo(parent);
		   setVisible(true);
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == jbuttonOK) {
			dispose();
		}
	}
}
