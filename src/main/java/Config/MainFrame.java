/*
 * Builds and runs the desktop window for editing a gyro's servo and rudder settings. It keeps text
 * fields, sliders, combo boxes and check boxes in step with the GyroParameters singleton and
 * drives a MyStateMachine over a serial port. Inner UI delegate and icon classes restyle combo
 * boxes, scroll bars, check boxes, sliders and buttons, and the createCustom factory methods apply
 * them. The constructor builds the layout and then subscribes this frame to the state machine, the
 * parameter store and the startup-message request; update() reacts to the message strings they
 * send. User edits pass through checkParameterValidity, which clamps every field, and then the
 * check...ForChange methods, which write changed values back and highlight them.
 */
package Config;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.BasicScrollBarUI;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.plaf.metal.MetalCheckBoxIcon;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Nearly every component registers this one frame as its action, popup, focus, mouse, key or
 * change listener. Each handler below tells the sources apart by comparing getSource() with the
 * component fields, so a field must be assigned before its component can fire an event. Runnable
 * is used for the port scan that timerCreateFlashLinkEnumerationThread starts on a new thread.
 */
public class MainFrame extends JFrame	implements Runnable, Observer, ActionListener, PopupMenuListener, WindowListener, ChangeListener, FocusListener, MouseListener, KeyListener {

	/* MetalLookAndFeel components */


	class MetalNoArrowComboBoxUI extends  MetalComboBoxUI {
		
	    /**
	     * Builds the drop-down list for combo boxes that use this UI. The list gets a vertical
	     * scroll bar only when needed and never a horizontal one. Its scroll bar uses
	     * MyScrollBarUI, so the arrow buttons are drawn flat in the configured colors.
	     */
	    protected ComboPopup createPopup() {
	        BasicComboPopup popup = new BasicComboPopup(comboBox) {
	    		protected JScrollPane createScroller() {
	    		// With HORIZONTAL_SCROLLBAR_NEVER, entries wider than the popup are clipped rather
	    		// than scrolled sideways.
	    		JScrollPane myScrollPane = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    		JScrollBar myScrollBar = myScrollPane.getVerticalScrollBar();
        		// The UI is swapped on this scroll pane's own vertical bar, so other scroll bars
        		// in the window keep the default UI. They still pick up the ScrollBar colors that
        		// createCustomComboBox puts into UIManager.
        		myScrollBar.setUI(new MyScrollBarUI());
        		myScrollBar.setBorder(BorderFactory.createLineBorder(new Color(MyConst.COMBOBOXVERTICALSCROLLBARCOLOR), MyConst.COMBOBOXBOARDTHICKNESS));
        		myScrollPane.setOpaque(false);
	    		return myScrollPane;
	    		}
	        };
    		// The popup border uses the same color and thickness as the scroll bar border, so the
    		// list and its bar read as one frame.
    		popup.setBorder(BorderFactory.createLineBorder(new Color(MyConst.COMBOBOXVERTICALSCROLLBARCOLOR), MyConst.COMBOBOXBOARDTHICKNESS));
    		popup.setOpaque(true);		
    		popup.setBackground(new Color(MyConst.COLORCARET));
    		popup.setBorderPainted(false);
    		return popup; 
	    }
	    
	    /**
	     * Replaces Metal's arrow button with a MetalComboBoxButton that draws ComboBoxIcon. The
	     * editable flag, currentValuePane and listBox are inherited MetalComboBoxUI state, which
	     * the button needs to paint the selected value beside the arrow.
	     */
	    protected JButton createArrowButton() {
	        JButton button = new MetalComboBoxButton(comboBox,
	                                         new ComboBoxIcon(),
	                                         comboBox.isEditable(),
	                                         currentValuePane,
	                                         listBox);
	        button.setBorder(BorderFactory.createLineBorder(new Color(MyConst.COMBOBOXBORDERCOLOR), MyConst.COMBOBOXBOARDTHICKNESS));

	        return button;
	    }
	}
	/**
	 * Scroll bar UI whose two end buttons are MyBasicArrowButton instances. The thumb and track
	 * colors are not set here; they come from the UIManager keys put before the owning combo is
	 * created.
	 */
	class MyScrollBarUI extends BasicScrollBarUI{
        @Override
        protected JButton createDecreaseButton(int orientation) 
        {
            // The background, shadow and highlight slots all get one color so the button looks
            // flat. Only the darkShadow slot gets the arrow color, and BasicArrowButton paints the
            // enabled triangle in darkShadow.
            JButton button  = new MyBasicArrowButton(orientation,
            		new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONCOLOR),
            		new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONCOLOR),
            		new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONARRORCOLOR),
            		new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONCOLOR));
            button.setBorder(BorderFactory.createLineBorder(new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONCOLOR), MyConst.COMBOBOXBOARDTHICKNESS));
            return button;
        }

        @Override
        protected JButton createIncreaseButton(int orientation) 
        {
            // Mirrors createDecreaseButton so both ends of the bar look the same; only the
            // orientation passed in by BasicScrollBarUI differs.
            JButton button  = new MyBasicArrowButton(orientation,
            		new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONCOLOR),
            		new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONCOLOR),
            		new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONARRORCOLOR),
            		new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONCOLOR));
            button.setBorder(BorderFactory.createLineBorder(new Color(MyConst.COMBOBOXVERTICALSCROLLBARBUTTONCOLOR), MyConst.COMBOBOXBOARDTHICKNESS));
            return button;
        }

	}

	/**
	 * Arrow button that sizes and centres its own triangle. paintTriangle is overridden as a no-op
	 * and paint() calls myPaintTriangle instead, so the arrow size comes only from the formula in
	 * paint().
	 */
	class MyBasicArrowButton extends BasicArrowButton { 
		
		/**
		 * Divisor applied to the button's height and width (each less 4) to get the triangle size.
		 */
		public static final int ARROW_SIZE = 3;
		
		public MyBasicArrowButton( int direction, Color background, Color shadow, Color darkShadow, Color highlight) {
			super( direction, background, shadow, darkShadow, highlight );
		}

		@Override
		public void paint( Graphics g ) { 
			// super.paint draws the background and border. Its own call to paintTriangle hits the
			// empty override, so no second triangle appears.
			super.paint( g ); 	
			int h = getHeight();
			int w = getWidth();
			boolean isEnabled = isEnabled();
			
			
			// The smaller of the two dimensions decides the size. For example, a 16 by 16 button
			// gives (16 - 4) / 3 = 4, and a 16 by 10 button gives min(4, 2) = 2.
			int size = Math.min(( h - 4 ) / ARROW_SIZE, ( w - 4 ) / ARROW_SIZE ); 
			// A lower bound of 2 keeps a visible arrow on very small buttons, where the division
			// would give 0 or 1.
			size = Math.max( size, 2 );

			// Centres the triangle by splitting the leftover space. With w = 16 and size = 4, x =
			// (16 - 4) / 2 = 6.
			myPaintTriangle( g, ( w - size ) / 2, ( h - size ) / 2, size, direction, isEnabled ); 
		}
		
		// the default triangle is suppressed; paint() draws it through myPaintTriangle
		@Override
		public void paintTriangle(Graphics g, int x, int y, int size,
	            int direction, boolean isEnabled) {
		}

		/**
		 * Calls BasicArrowButton's real triangle painter, reaching past the emptied override in
		 * this class.
		 */
		public void myPaintTriangle(Graphics g, int x, int y, int size,
	            int direction, boolean isEnabled) {
			super.paintTriangle(g, x, y, size, direction, isEnabled);
		}
		
	}
	
	
	
	/**
	 * Icon for the combo box button that draws a small filled triangle pointing down, near the
	 * right edge of the component it is painted on.
	 */
	class ComboBoxIcon implements Icon
	{
	 private Color backgroundColor;
	 private Color arrowColor;
	 /**
	  * One number serves as both the icon's width and height and as the input to
	  * calculateArrowHeight.
	  */
	 private int size;
	 
	 public ComboBoxIcon()
	 {
	  // The default icon is 11 pixels square and uses the arrow colors from MyConst.
	  this(new Color(MyConst.COMBOBOXARROWBACKGOUNDCOLOR), new Color(MyConst.COMBOBOXARROWCOLOR), 11);
	 }
	 
	 public ComboBoxIcon(Color bgcolor, Color fillColor, int size)
	 {
	  backgroundColor = bgcolor;
	  arrowColor = fillColor;
	  this.size = size;
	 }

	  /**
	   * The arrow icon can be calculated with given width and height.
	   */
	  protected int calculateArrowHeight(int height, int width)
	  {
	    // pseudo arc
	    return (height + 1) / 4;
	  }

	  /**
	   * Paint the arrow.
	   */
	 public void paintIcon(Component c, Graphics g, int x, int y) {

	  // When no background color was given nothing is drawn. The triangle itself is painted in
	  // arrowColor, which is set just below.
	  if (backgroundColor != null)
	  {
	   g.setColor(backgroundColor);
	   // Position comes from the component's full width and height rather than from x and y. The
	   // arrow therefore stays at a fixed distance from the component's right edge wherever Swing
	   // places the icon.
	   int w = c.getWidth();
	   int h = c.getHeight();
	   // With size 11 this gives (11 + 1) / 4 = 3, plus 1, so 4 rows of pixels.
	   int arrowHeight = calculateArrowHeight(size, size) + 1;
	   // For a component 20 pixels wide with arrowHeight 4, startX = 20 + 1 - 4 - 4 - 3 = 10.
	   int startX = w + 1 - arrowHeight - arrowHeight - 3;
	   // For a component 20 pixels high, startY = 11, and the four rows land at y = 11, 10, 9 and
	   // 8.
	   int startY = (h / 2) + 1;

	   g.setColor(arrowColor);
	   for (int line = 0; line < arrowHeight; ++line)
	   {
	    // Row n runs from startX - n to startX + n + 1, giving widths 2, 4, 6 and 8 going upward.
	    // The widest row is on top, so the triangle points down.
	    g.drawLine(startX - line, startY - line, startX + line + 1, startY - line);
	   }
	  }
	 }
	 
	 /**
	  * The icon is square, so the width and height both report the size given at construction.
	  */
	 public int getIconWidth() {
	  return size;
	 }
	 
	 public int getIconHeight() {
	  return size;
	 }
	 }
	
	/**
	 * Creates a combo box with MetalNoArrowComboBoxUI and the configured colors. The UIManager
	 * values put here are global and apply to any scroll bar or combo UI installed afterwards, not
	 * only this one. This frame becomes the popup listener, so a servo combo's choice is handled
	 * when its list closes.
	 */
	protected JComboBox createCustomComboBox (){
		JComboBox myComboBox = new JComboBox();
		// The thumb colors must be in UIManager before the popup's scroll bar is built, which
		// happens when the UI creates its popup.
		UIManager.put("ScrollBar.thumb", new Color(MyConst.COMBOBOXVERTICALSCROLLBARTHUMBCOLOR));
	    UIManager.put("ScrollBar.thumbHighlight", new Color(MyConst.COMBOBOXVERTICALSCROLLBARTHUMBCOLOR));
	    UIManager.put("ScrollBar.track", new Color(MyConst.COMBOBOXVERTICALSCROLLBARCOLOR));
	    UIManager.put("ComboBox.disabledBackground", new Color(MyConst.COMBOBOXBACKGOUNDCOLOR));

	    // Each combo gets its own UI instance, because a ComboBoxUI keeps a reference to the combo
	    // it is installed on.
	    MetalNoArrowComboBoxUI comboBoxUI = new MetalNoArrowComboBoxUI();
	    myComboBox.setUI(comboBoxUI);
	
	    myComboBox.setOpaque(true);
		myComboBox.setBackground(new Color(MyConst.COMBOBOXBACKGOUNDCOLOR));
		myComboBox.setForeground(new Color(MyConst.COMBOBOXTEXTCOLOR));
		// Selections in these combos are processed in popupMenuWillBecomeInvisible, not through
		// item or action events. The speed combo is the exception and also gets an action
		// listener.
		myComboBox.addPopupMenuListener(this);
		
		return myComboBox;
	}
	
	
	/**
	 * Creates a check box with transparent background and the configured colors. The text is
	 * looked up in the resource bundle unless the key is empty. The action command is how
	 * actionPerformed recognises the box.
	 */
	JCheckBox createCustomCheckBox (String s, String actionCommand){
		JCheckBox myCheckBox;
		// Sets the focus color to the check box background, so the focus indicator blends into it.
		UIManager.put("CheckBox.focus", new Color(MyConst.CHECKBOXBACKGOUNDCOLOR)); //set focus color here
	    
		// Putting CheckBox.icon before the constructor makes the new box install MyCheckIcon.
		// Every check box created later in the program gets the same icon.
		UIManager.put("CheckBox.icon", new MyCheckIcon());
		// The key must not be null; an empty key gives a box with no text, as the direction boxes
		// use beside their separate labels.
		if (s.isEmpty()) {
			myCheckBox = new JCheckBox("");
		} else {
			myCheckBox = new JCheckBox(MyResourceBundle.getInstance().getString(s));
		}
		myCheckBox.setOpaque(false);
		myCheckBox.setActionCommand(actionCommand);
		myCheckBox.setForeground(new Color(MyConst.CHECKBOXTEXTCOLOR));
		myCheckBox.setBackground(new Color(MyConst.CHECKBOXBACKGOUNDCOLOR));
		myCheckBox.addActionListener(this);

		return myCheckBox;
	}
	
	
	/**
	 * Metal check box icon with a custom tick color and a simplified box outline.
	 */
	class MyCheckIcon extends MetalCheckBoxIcon{
		
		@Override
		protected void drawCheck(Component c, Graphics g, int x, int y) { 
			Color old = g.getColor();
			g.setColor(new Color(MyConst.CHECKBOXTICKCOLOR)); //set the checkmark color here
			int controlSize = getControlSize(); 
			g.fillRect( x+3, y+5, 2, controlSize-8 );
			g.drawLine( x+(controlSize-4), y+3, x+5, y+(controlSize-6));
			g.drawLine( x+(controlSize-4), y+4, x+5, y+(controlSize-5));
			g.setColor(old);
		}
		
		@Override
		  public void paintIcon(Component c, Graphics g, int x, int y) {
		    // The cast means this icon may only be painted for JCheckBox components; the UIManager
		    // entry above ensures that for boxes made through createCustomCheckBox.
		    JCheckBox cb = (JCheckBox) c;
		    ButtonModel model = cb.getModel();
		    int controlSize = getControlSize();

		    boolean drawCheck = model.isSelected();
		    // A press counts only while the button is also armed, that is, while the mouse is
		    // still over the box.
		    boolean drawPressed = model.isPressed() && model.isArmed();

		    // An enabled box draws an outline and, when selected and not pressed, the tick. A
		    // disabled box draws only a shadow-colored outline and never shows its selected state.
		    if (model.isEnabled()) {
		      if (cb.isBorderPaintedFlat()) {
		    	  g.setColor(MetalLookAndFeel.getControlDarkShadow()); 
		    	  g.drawRect(x + 1, y, controlSize - 1, controlSize - 1);
		      }
		      // While a press is in progress the outline is drawn but the tick is not, so a
		      // checked box briefly looks empty under the mouse.
		      if (drawPressed) {
		    	  if (!cb.isBorderPaintedFlat()) {
		    		  g.drawRect(x+1, y, controlSize-1, controlSize-1);
		    	  }
		      } else {
		    	  // The tick is drawn only for non-flat borders. The boxes from
		    	  // createCustomCheckBox keep JCheckBox's default, which is not flat.
		    	  if (!(cb.isBorderPaintedFlat())) {
		    		  g.drawRect(x+1, y, controlSize-1, controlSize-1);
		    		  if (drawCheck) {
		    			  drawCheck(c, g, x, y);
		    		  }
		    	  }
		      }
		      g.setColor(MetalLookAndFeel.getControlInfo());
		    } else {
		    	// The disabled outline starts at x rather than x + 1, so it sits one pixel further
		    	// left than the enabled outline.
		    	g.setColor(MetalLookAndFeel.getControlShadow());
		    	g.drawRect(x, y, controlSize-1, controlSize-1);		    	
		    }
		  }
	}
	
	/**
	 * Creates a horizontal slider with MyBasicSliderUI, tick spacing and snapping. This frame is
	 * added as a mouse listener, so pressing and releasing the slider trigger the limit checks and
	 * the change commits in mousePressed and mouseReleased.
	 */
	JSlider createCustomSlider (int min, int max, int pos, int majortickspace, int minortickspace, boolean paintticks){
		JSlider mySlider = new JSlider(SwingConstants.HORIZONTAL, min, max, pos);
		mySlider.setUI(new MyBasicSliderUI(mySlider));
		// Because it cannot take focus, the slider can only be moved with the mouse, which is the
		// path that mouseReleased commits.
		mySlider.setFocusable(false);
		// Snapping uses the minor spacing. With a minor spacing of 1 every integer in the range
		// can be reached.
		mySlider.setSnapToTicks(true);
		mySlider.setMajorTickSpacing(majortickspace);
		mySlider.setMinorTickSpacing(minortickspace);
		mySlider.setPaintTicks(paintticks);
		mySlider.setOpaque(false);
		mySlider.addMouseListener(this);
		mySlider.setForeground(new Color(MyConst.COLORCARET));
		// MyBasicSliderUI fills the thumb with this background color. The check methods later
		// change the background to the update color, so the thumb itself shows a pending change.
		mySlider.setBackground(new Color(MyConst.SLIDERTRACKBACKGROUNDCOLOR));
		UIManager.put("Slider.tickColor", new Color(MyConst.SLIDERTICKCOLOR));
		return mySlider;
	}
	
	/**
	 * Slider UI that draws a thin outlined track and a pentagon-shaped thumb in the configured
	 * colors.
	 */
	class MyBasicSliderUI extends BasicSliderUI {
		public MyBasicSliderUI(JSlider js) {
			super(js);
		}
		
		/**
		 * Draws a 4-pixel-high outlined bar across the track rectangle. The origin is translated
		 * so drawing uses local coordinates, and it is moved back at the end so later painting is
		 * not shifted.
		 */
		public void paintTrack(Graphics g) {
		       Rectangle trackBounds = trackRect;
		       // Centres the four rows vertically. A track 20 pixels high gives cy = 8, so the bar
		       // occupies rows 8 to 11.
		       int cy = (trackBounds.height / 2) - 2;
		       int cw = trackBounds.width;

		        g.translate(trackBounds.x, trackBounds.y + cy);

		        if (slider.isEnabled()) {
		            g.setColor(new Color(MyConst.SLIDERTRACKCOLOR));
		        } else {
		            g.setColor(MetalLookAndFeel.getControlShadow());
		        }

		        // These lines draw the top edge at row 0, the left edge on rows 1 and 2, and the
		        // bottom edge at row 3; the right edge and an inner line follow.
		        g.drawLine(0, 0, cw - 1, 0);
		        g.drawLine(0, 1, 0, 2);
		        g.drawLine(0, 3, cw, 3);

		        
		        g.drawLine(cw, 0, cw, 3);
		        // Row 1 inside the outline is repainted in the track background color, so the bar
		        // reads as a hollow outline rather than a solid block.
		        g.setColor(new Color(MyConst.SLIDERTRACKBACKGROUNDCOLOR));
		        g.drawLine(1, 1, cw - 2, 1);

		        g.translate(-trackBounds.x, -(trackBounds.y + cy));
		    }
		
		  /* Paint the thumb instead of a focus rectangle. */
		  public void paintFocus(Graphics g) {
			  paintThumb(g);
	    }
		  
		/**
		 * Draws the thumb as a rectangular body with a downward point. The body is filled with the
		 * slider background, and the outline is drawn in the arrow color, or the Metal shadow when
		 * the slider is disabled. Offsets move the shape 1 pixel right and 4 down inside
		 * thumbRect.
		 */
		public void paintThumb(Graphics g) {
	        Rectangle knobBounds = thumbRect;
	        // For an 11 by 20 thumb: w = 8, h = 14 and cw = 4. The body fills y = 5 to 13, the
	        // point reaches (5, 18), and both lower diagonals meet there.
	        int w = knobBounds.width-3;
	        int h = knobBounds.height-6;
	        int verticalOffset = 4;
	        int horizontalOffset = 1;
	        
	        g.translate(knobBounds.x, knobBounds.y);

	        if ( slider.isEnabled() ) {
	            // The thumb fill follows the slider background, so a slider flagged as modified
	            // (background set to the update color) shows that color in its thumb.
	            g.setColor(slider.getBackground());
	        } else {
	            // A disabled slider fills its thumb with a darker shade of the same background.
	            g.setColor(slider.getBackground().darker());
	        }

	        Color edgeColor = new Color(MyConst.SLIDERARROWCOLOR);
	        
	        int cw = w / 2;
	        // The body height is h - 1 - cw, so it stops where the triangle's upper corners begin.
	        g.fillRect(1, 1+verticalOffset, w, h - 1 - cw);
	        
	        
	        Polygon p = new Polygon();
	        // Triangle points (1+1, h-cw+4), (cw+1, h+4) and (w+1, h-1-cw+4) close the body into a
	        // point centred at x = cw + 1.
	        p.addPoint(1+horizontalOffset,h-cw+verticalOffset);
	        p.addPoint(cw+horizontalOffset,h+verticalOffset);
	        p.addPoint(w+horizontalOffset,h-1-cw+verticalOffset);

	        g.fillPolygon(p);
	        
	        if (slider.isEnabled()) {
	        	g.setColor(edgeColor);
	        } else {
	        	g.setColor(MetalLookAndFeel.getControlShadow());
	        }
	        
        	// Outline: top edge, the two sides down to the start of the point, then two diagonals
        	// meeting at the tip (cw + 1, h + 4). Here w - cw equals cw for even w, so both
        	// diagonals end at the same pixel.
        	g.drawLine(0+horizontalOffset, 0+verticalOffset, w+horizontalOffset, 0+verticalOffset);
        	g.drawLine(0+horizontalOffset, 1+verticalOffset, 0+horizontalOffset, h-cw+verticalOffset);
	
        	g.drawLine(w+horizontalOffset, 1+verticalOffset, w+horizontalOffset, h-cw+verticalOffset);
        	g.drawLine(0+horizontalOffset, h-cw+verticalOffset, cw+horizontalOffset, h+verticalOffset);
        	g.drawLine(w+horizontalOffset, h-cw+verticalOffset, w-cw+horizontalOffset, h+verticalOffset);

	        // Undoes the translate so the slider's later painting keeps its own origin.
	        g.translate(-knobBounds.x, -knobBounds.y);
	    }
	    }
	
	/**
	 * Creates a text button with MyMetalButtonUI, localized text, the configured colors and a line
	 * border. Its action command routes clicks to actionPerformed.
	 */
	JButton createCustomButton(String s, String actioncommand) {
		JButton myButton = new JButton();
		myButton.setUI(new MyMetalButtonUI());
		myButton.setText(MyResourceBundle.getInstance().getString(s));
		
		myButton.setBackground(new Color(MyConst.BUTTONBACKGOUNDCOLOR));	
		myButton.setForeground(new Color(MyConst.BUTTONTEXTCOLOR));
		myButton.setBorder(BorderFactory.createLineBorder(new Color(MyConst.BUTTONBORDERCOLOR), MyConst.BUTTONBORDERTHICKNESS));
		
		myButton.setActionCommand(actioncommand);
		myButton.addActionListener(this);
		// Freezes the preferred size at the size computed for the first text, so later text
		// changes do not resize the layout. Most call sites then override it with a fixed 70 by
		// 20.
		myButton.setPreferredSize(myButton.getPreferredSize());
		return myButton;
	}
	
	/**
	 * Metal button UI with a focus color equal to the button background, a flat pressed fill and
	 * no focus painting.
	 */
	class MyMetalButtonUI extends MetalButtonUI
	{
		//Set the focus color here
		protected Color getFocusColor() {
			// Using the button background as the focus color makes Metal's focus ring invisible
			// against the button.
			focusColor = new Color(MyConst.BUTTONBACKGOUNDCOLOR);
			return focusColor;
		}

		//Set the color that is seen when a button is pressed
		protected void paintButtonPressed(Graphics g, AbstractButton b)
		{
			boolean isIcon = b.getIcon() != null;
			if (b.isContentAreaFilled()) {
				Dimension size = b.getSize();
				g.setColor(getSelectColor());
				if (!isIcon) {
					g.fillRect(0,0,(size.width+10), (size.height+10));
				}
			}
		}

		/**
		 * Nothing is painted here, so buttons using this UI show no focus indicator.
		 */
		protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect){
			Rectangle focusRect = new Rectangle();
			String text = b.getText();
			boolean isIcon = b.getIcon() != null;

			if( text != null && !text.equals("") && !isIcon) {
				focusRect.setBounds(textRect);
			}	    
		}
	}

	/* end custom components code */
	
	Color defaultBackGroundColor;
	Color defaultForeGroundColor;

	JPanel jpanelTop;
		JPanel jpanelMid;
			JPanel jpanelBot;
				JPanel jpanelHelpButton;
	JPanel jpanelMidLeft;
	JPanel jpanelMidRight;
	JPanel jpanelCardLayout;
	JPanel jpanelSecond;
	JPanel jpanelSerial;
	JPanel jpanelmain;
	JPanel jpanelGyroInfo;
	
		JLabel jlabelGyroFirmwareVersion;
		JLabel jlabelGyroLoaderVersion;
		JLabel jlabelGyroSerialNumber;
		JLabel labelSerialNumber;
		
	JPanel jpanelServo;
		JPanel jpanelServoSpeedDropDown;
	JTextArea jtextareaHighEndPoint;
	Color jsliderEndpointForegroundColor;
	JSlider jsliderHighEndPoint;
		JPanel jpanelHighEndPoint;
	JTextArea jtextareaLowEndPoint;
	JSlider jsliderLowEndPoint;
		JPanel jpanelLowEndPoint;
	JTextArea jtextareaMidPointTrim;
	JComboBox jcomboboxServoName;
	JComboBox jcomboboxServoType;
	JComboBox jcomboboxServoSpeed;
	ImageIcon imageiconExclamation;
	JLabel labelHighEndpoints;
	JLabel labelLowEndpoints;
	JLabel labelMidpointTrim;
	JLabel labelServo;
	JLabel labelType;
	JLabel labelSpeed;

	JLabel labelServoSpeed;
	JLabel labelRudderStickDeadband;
	JLabel labelMode2ClockwiseStopGain;
	JLabel labelMode2CounterClockwiseStopGain;
	JLabel labelMode2RudderExponential;
	JLabel labelMode2RudderSensitivity;
	JLabel labelMode2DecelerationProfile;
	JLabel labelMode2AccelerationProfile;
	JLabel labelMode1RudderExponential;
	JLabel labelFlashLinkPort;
	JLabel labelDirection;
	JLabel labelDirectionNormal;
	JLabel labelDirectionReverse;
	
	JLabel jlabelExclamation;
	
	JPanel jpanelProgramControl;
		JPanel jpanelProgramControlCommunications;
			JComboBox jcomboboxFlashLinkPort;
			JButton jbuttonProgramControlDetectFlashLink;
		JPanel jpanelProgramControlButtons;
			JButton jbuttonProgramControlLoadFromFile;
			JButton jbuttonProgramControlSaveToFile;
			JButton jbuttonProgramControlLoadDefaults;
			JButton jbuttonProgramControlReadFromGyro;
			/**
			 * The connect button's original colors, saved at build time so disconnecting can
			 * switch back from the connected colors.
			 */
			Color jbuttonProgramControlReadFromGyroDefaultBackgroundColor;
			Color jbuttonProgramControlReadFromGyroDefaultTextColor;
			JButton jbuttonProgramControlStoreToGyro;
				JButton jbuttonProgramControlHelp;
	JLabel jlabelProgramControlInformationBar;
	JPanel jpanelRight;
	JPanel jpanelCommon;
		JPanel jpanelCommonRudderStickDeadband;
		JPanel jpanelCommonButtons;
			JCheckBox jbuttonCommonDirectionNormal;
			JCheckBox jbuttonCommonDirectionReverse;
		JTextArea jtextareaRudderStickDeadband;
	
	JPanel jpanelMode1;
		JTextArea jtextareaMode1RudderExponential;
	JPanel jpanelMode2;
		JPanel jpanelMode2AccelerationProfile;
		JPanel jpanelMode2DecelerationProfile;
		JPanel jpanelMode2Buttons;
		JLabel labelMode2AccelerationProfileSlow;
		JLabel labelMode2AccelerationProfileFast;
		JSlider jsliderAccelerationProfile;
		JLabel labelMode2DecelerationProfileSlow;
		JLabel labelMode2DecelerationProfileFast;
		JSlider jsliderDecelerationProfile;
		/**
		 * Captured from the deceleration slider; the background is reused to clear the highlight
		 * on both profile sliders.
		 */
		Color jsliderDefaultForegroundColor;
		Color jsliderDefaultBackgroundColor;
		JTextArea jtextareaMode2ClockwiseStopGain;
		JTextArea jtextareaMode2CounterClockwiseStopGain;
		JTextArea jtextareaMode2RudderExponential;
		JTextArea jtextareaMode2RudderSensitivity;
	JPanel jpanelUserComments;
	JTextArea jtextareaUserComments;
	
	/**
	 * Type index last derived from the selected servo name. comboBoxServoTypeChanged compares the
	 * combo with it to tell a manual type change from one made by comboBoxServoNameChanged.
	 */
	int iServoType = 0;

	
	JTextArea textBox;
	JScrollPane scroll;
	
	
	private Container containerParent;
	/**
	 * Port enumeration filled by run(); it is consumed as it is read, so it is fetched again
	 * before each scan.
	 */
	Enumeration portList;
	CommPortIdentifier portId;
	/**
	 * Kept parallel to jcomboboxFlashLinkPort's items: combo index i selects portIdArray.get(i).
	 * Both are cleared and filled together. A trailing blank item, where one is added, has no
	 * entry here.
	 */
	ArrayList<CommPortIdentifier> portIdArray = new ArrayList<CommPortIdentifier>();
	SerialPort serialPort;
	MyStateMachine myStateMachineInstance = new MyStateMachine(); 
	/**
	 * False for the first scan, so run() selects the saved port. It is set true afterwards, so
	 * later scans, started by clicking the port combo, open the popup instead.
	 */
	boolean booleanPopulateFlashLinkPortDropDown = false;
	
	
	
	/**
	 * Set by main. run() and the timers reach the frame through it, so the scan thread works only
	 * on the frame created in main.
	 */
	static MainFrame instance;
	/**
	 * Counter for the waiting-dots animation; only its low two bits are used.
	 */
	int timercounter = 0;
	

	JSlider sliderTest;

	/**
	 * While false, every run() fetches a fresh port enumeration and refills the port combo.
	 */
	boolean firstenumeration = false;
	/**
	 * Makes run() fetch the startup message only once, on the first scan.
	 */
	boolean booleanShowStartUpMessage = true;
	
	/**
	 * Startup message request; its result arrives through update() as the argument.
	 */
	myStartupMessageRequest mySMR;
	String myStartupMessage = null;
	/**
	 * Set only when the startup message holds a link; any later text written to the information
	 * bar clears it so the link cannot be opened by accident.
	 */
	boolean myStartupMessageAllowClick = false;
	String myStartupMessageURL = "";

	
	/**
	 * Non-null while a firmware dialog is open. The null checks stop a second dialog from opening
	 * and block closing the window or opening help.
	 */
	myFirmwareDialog myFirmwareDialogInst;
	
	/**
	 * Observable returned by the dialog's getInputInfo(). update() compares incoming sources with
	 * it to recognise dialog events.
	 */
	Observable obsFirmwareDialogInst; 
	
	/**
	 * Chooses which branch "FIRMWARE LOADER FINISHED" takes. When true, user comments are reset
	 * and the configuration is read again after an information dialog.
	 */
	boolean booleanSetNoConfigurationRecovered = false;
    //************************************************************************
    //MainFrame
	
	protected MainFrame() {
	
		super();

	  	// The look and feel must be installed before build() creates components, or they would
	  	// keep the previous UI delegates.
	  	this.configureUI();
	  	this.build();

	  	// With DO_NOTHING_ON_CLOSE, windowClosing decides whether to exit, and it refuses while a
	  	// firmware or presets dialog is open.
	  	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		this.addWindowListener(this);
	  	// Observers are registered after build(), because update() touches components that must
	  	// already exist.
	  	myStateMachineInstance.addObserver(this);
	  	GyroParameters.getInstance().addObserver(this);
	    mySMR = new myStartupMessageRequest();
		mySMR.addObserver(this);

	}

      //************************************************************************
      //main
    public static void main(String[] args) {
		instance = new MainFrame();
		instance.setVisible(true);

		// Screen resolution in dots per inch; the check below compares it with 96.
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		
		// Any system whose lower-cased os.name lacks "win" always gets the notice. On Windows the
		// notice appears only when the resolution is not 96.
		if (!System.getProperty("os.name").toLowerCase().contains("win")) { // if not windows
			JOptionPane.showMessageDialog(instance, MyResourceBundle.getInstance().getString("errOSP0"),
					MyResourceBundle.getInstance().getString("errDPITitle"),JOptionPane.INFORMATION_MESSAGE);
		} else {
			if (dpi != 96) // if DPI is set to something other than 100%
				JOptionPane.showMessageDialog(instance, MyResourceBundle.getInstance().getString("errDPIP0") + dpi + MyResourceBundle.getInstance().getString("errDPIP1"),
					MyResourceBundle.getInstance().getString("errDPITitle"),JOptionPane.INFORMATION_MESSAGE);
		}
		
    }

    //************************************************************************
    //checkLimits
    
    // validity is rechecked before each field because of cascading limits, done here so only have to call 1 time externally
    public void checkLimits() {
    	// Each pass of checkParameterValidity clamps every field and pushes the end point texts
    	// into their sliders; then exactly one field is compared and committed. The profile
    	// sliders, the direction boxes and the servo combos are not part of this sequence.
    	checkParameterValidity(); 
		checkHighEndPointForChange();

		checkParameterValidity(); 
		checkLowEndPointForChange();
   		
		checkParameterValidity(); 
		checkMidPointTrimForChange();

		checkParameterValidity(); 
		checkRudderStickDeadbandForChange();

		checkParameterValidity(); 
		checkMode1ExponentialForChange();

		checkParameterValidity(); 
		checkClockWiseStopGainForChange();
		
		checkParameterValidity(); 
		checkCounterClockWiseStopGainForChange();

		checkParameterValidity(); 
		checkMode2ExponentialForChange();

		checkParameterValidity(); 
		checkMode2RudderSensitivityForChange();
    }
	
	//************************************************************************
    //mouseClicked
    	 
	public void mouseClicked(MouseEvent e){
		// Any click on a component with this listener, including the full-window background label,
		// commits all typed values through checkLimits.
		checkLimits();
	}

    /**
     * End point sliders are checked only after the gyro reports calibration, and they are marked
     * live-modified only when the state machine is ready for updates. The profile sliders just run
     * checkLimits, and their commit follows on release.
     */
    public void mousePressed(MouseEvent e) {
   		if (e.getSource().equals(jsliderLowEndPoint)) {  			
   			if (GyroParameters.getInstance().getGyroCalibrated()) {
   				checkLimits();
   				if (myStateMachineInstance.getReadyToUpdateGyroParameters()) {
   					GyroParameters.getInstance().setLowEndPointLiveModified();
   				}
   			} 
   		} else if (e.getSource().equals(jsliderHighEndPoint)) {  			
   			if (GyroParameters.getInstance().getGyroCalibrated()) {
   				checkLimits();
   				if (myStateMachineInstance.getReadyToUpdateGyroParameters()) {
   					GyroParameters.getInstance().setHighEndPointLiveModified();
   				}
   			}
   		} else if (e.getSource().equals(jsliderAccelerationProfile)) {
   			checkLimits();
   		} else if (e.getSource().equals(jsliderDecelerationProfile)) {
   			checkLimits();
   		} else if (e.getSource().equals(jlabelProgramControlInformationBar)) {  			
   			// The link is opened only while the information bar still shows the startup message
   			// with a link; any later message clears myStartupMessageAllowClick.
   			if (myStartupMessageAllowClick) {
	   			try {
	   				// open the link in the browser without passing it through a shell
	   				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
	   					Desktop.getDesktop().browse(new URI(myStartupMessageURL));
	   				}
    			} catch (IOException | URISyntaxException ex) {
    				// A malformed link or a browser failure is only logged; the user sees nothing.
    				myLogger.getInstance().info(ex.getMessage());
    			}
   			}
   		}  
    }

    //************************************************************************
    public void mouseReleased(MouseEvent e) {
   		// On release, the live flag for the end point is cleared and the value that stateChanged
   		// mirrored into the text area during the drag is committed. Profile sliders commit here
   		// too.
   		if (e.getSource().equals(jsliderLowEndPoint)) {  			

			GyroParameters.getInstance().clearLowEndPointLiveModified();
   			checkLowEndPointForChange();

   		} else if  (e.getSource().equals(jsliderHighEndPoint)) {  			

			GyroParameters.getInstance().clearHighEndPointLiveModified();
			checkHighEndPointForChange();

   		} else if  (e.getSource().equals(jsliderAccelerationProfile)) {  			
			checkAccelerationProfileForChange();
   		} else if  (e.getSource().equals(jsliderDecelerationProfile)) {  			
			checkDecelerationProfileForChange();
   		}
    }
    //************************************************************************

    public void mouseEntered(MouseEvent e) {
        // Hovering the serial number shows the authentication code instead, in upper-case hex,
        // when it is nonzero; for example 0x1a2b shows as "1A2B". A zero code leaves the serial
        // number showing.
        if (e.getSource().equals(jlabelGyroSerialNumber)) {
          	if (GyroParameters.getInstance().getAuthenticationCode() != 0) {
        		labelSerialNumber.setText(MyResourceBundle.getInstance().getString("uiLabelAuthNumber"));
          		jlabelGyroSerialNumber.setText(Integer.toHexString(GyroParameters.getInstance().getAuthenticationCode()).toUpperCase());
          	}
        }
    }
    
    //************************************************************************

    public void mouseExited(MouseEvent e) {
        // Leaving the label restores the serial number caption and value, whether or not the hover
        // changed them.
        if (e.getSource().equals(jlabelGyroSerialNumber)) {
      		labelSerialNumber.setText(MyResourceBundle.getInstance().getString("uiLabelSerialNumber"));
      		jlabelGyroSerialNumber.setText(String.valueOf(GyroParameters.getInstance().getSerialNumber()));
        }
    }
    
    //************************************************************************
    //populateServoData

    public void populateServoData() {

		// Each loop includes the index equal to the length the servo data reports. The combos are
		// filled in servo data order, so combo index i maps to servo data index i throughout this
		// class.
		for (int i =0; i <= myServoData.getInstance().getServoArrayLength(); i++) {
			jcomboboxServoName.addItem(myServoData.getInstance().getServoName(i));
		}
		
		for (int i =0; i <= myServoData.getInstance().getServoTypeArrayLength(); i++) {
			jcomboboxServoType.addItem(myServoData.getInstance().getServoTypeString(i));
		}
		

		for (int i =0; i <= myServoData.getInstance().getServoSpeedArrayLength(); i++) {
			jcomboboxServoSpeed.addItem(myServoData.getInstance().getServoSpeedString(i));
		}
    }
    
    public void focusGained(FocusEvent e) {
    }
    
    //************************************************************************
    //updateGyroParameterColors
    
    public void updateGyroParameterColors() {
    	// For every parameter whose modified flag is clear, restores the default color on its
    	// field. Fields still flagged keep the update color. The profile sliders are reset through
    	// their background, matching how they were highlighted. The information bar blanking timer
    	// is then started.
    	if (GyroParameters.getInstance().getHighEndPointModified() == false) {
			jtextareaHighEndPoint.setForeground(defaultForeGroundColor);
		}
    	if (GyroParameters.getInstance().getLowEndPointModified() == false) {
			jtextareaLowEndPoint.setForeground(defaultForeGroundColor);
		}
    	if (GyroParameters.getInstance().getMode2ClockwiseStopGainModified() == false) {
			jtextareaMode2ClockwiseStopGain.setForeground(defaultForeGroundColor);
		}
		
    	if (GyroParameters.getInstance().getMode2CounterClockwiseStopGainModified() == false) {
			jtextareaMode2CounterClockwiseStopGain.setForeground(defaultForeGroundColor);
		}
		
    	if (GyroParameters.getInstance().getRudderStickDeadbandModified() == false) {
			jtextareaRudderStickDeadband.setForeground(defaultForeGroundColor);
		}
		
    	if (GyroParameters.getInstance().getMode2RudderExponentialModified() == false) {
			jtextareaMode2RudderExponential.setForeground(defaultForeGroundColor);
		}
		
    	if (GyroParameters.getInstance().getMode1RudderExponentialModified() == false) {
			jtextareaMode1RudderExponential.setForeground(defaultForeGroundColor);
		}
    	
    	if (GyroParameters.getInstance().getMode2AccelerationProfileModified() == false) {
    		jsliderAccelerationProfile.setBackground(jsliderDefaultBackgroundColor);
		}
    	
    	if (GyroParameters.getInstance().getMode2DecelerationProfileModified() == false) {
    		jsliderDecelerationProfile.setBackground(jsliderDefaultBackgroundColor);
		}
		
    	if (GyroParameters.getInstance().getMode2RudderSensitivityModified() == false) {
			jtextareaMode2RudderSensitivity.setForeground(defaultForeGroundColor);
		}
    	
    	// Servo name and speed share one modified flag, so both combos return to the default color
    	// together.
    	if (GyroParameters.getInstance().getServoNameAndSpeedModified() == false) {
			jcomboboxServoName.setForeground(defaultForeGroundColor);
			jcomboboxServoSpeed.setForeground(defaultForeGroundColor);
		}
    	
    	if (GyroParameters.getInstance().getMidPointTrimModified() == false) {
			jtextareaMidPointTrim.setForeground(defaultForeGroundColor);
		}
    	
    	// Direction and servo type share the flags register, so both direction boxes and the type
    	// combo are reset together.
    	if (GyroParameters.getInstance().getFlagsRegisterModified() == false) {
			jbuttonCommonDirectionNormal.setForeground(defaultForeGroundColor);
			jbuttonCommonDirectionReverse.setForeground(defaultForeGroundColor);
			jcomboboxServoType.setForeground(defaultForeGroundColor);
		}
		myStateMachineInstance.informationBarBlankingTimer.start();
    	
    }
    
    //************************************************************************
    //check paramters for change
    void checkHighEndPointForChange() {
		// Compares the displayed percentage with the one derived from the stored value, and on a
		// difference writes the converted value back. Text "100" stores 1520 + 100 * 420 / 100 =
		// 1940, and 1940 reads back as (1940 - 1520) * 100 / 420 = 100. The text must parse as an
		// integer; callers run checkParameterValidity first so it does.
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (Integer.parseInt(jtextareaHighEndPoint.getText()) != round((GyroParameters.getInstance().getHighEndpoint()-1520)*100/420.0f)) {
				jtextareaHighEndPoint.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				// The multiply and divide are integer operations before the float addition. Text
				// "33" gives 33 * 420 / 100 = 138, so 1658 is stored; it reads back as round(138 *
				// 100 / 420.0) = round(32.86) = 33.
				GyroParameters.getInstance().setHighEndpoint(round(1520.0f + Integer.parseInt(jtextareaHighEndPoint.getText())*420/100));
				GyroParameters.getInstance().setHighEndPointModified();

			}
		}

    }
    
    /**
     * The low end point is stored below 1520, so its percentage is negated. Text "33" gives
     * (int)(1520 - 138.6) = 1381, which reads back as (int)(-139 * 100 / 420.0) = -33, then times
     * -1, giving 33.
     */
    void checkLowEndPointForChange() {		
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) {// only do further if serial port is open
			if (Integer.parseInt(jtextareaLowEndPoint.getText()) != ((int)((GyroParameters.getInstance().getLowEndpoint() - 1520.0f)*100.0f/420.0f))*-1) {
				jtextareaLowEndPoint.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setLowEndpoint((int)(1520.0f - Integer.parseInt(jtextareaLowEndPoint.getText())*420.0f/100.0f));
				GyroParameters.getInstance().setLowEndPointModified();
			}
		}
		
    }
    
    /**
     * The slider is inverted against the stored profile: slider value v is stored as 15 - v, so
     * slider 5 stores 10. The change is shown by the slider background, which the thumb also uses.
     */
    void checkAccelerationProfileForChange() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (15-jsliderAccelerationProfile.getValue() != GyroParameters.getInstance().getMode2AccelerationProfile()) {
				jsliderAccelerationProfile.setBackground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2AccelerationProfile(15-jsliderAccelerationProfile.getValue());
				GyroParameters.getInstance().setMode2AccelerationProfileModified();
			}
		}

    }
    
    void checkDecelerationProfileForChange() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (15-jsliderDecelerationProfile.getValue() != GyroParameters.getInstance().getMode2DecelerationProfile()) {
				jsliderDecelerationProfile.setBackground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2DecelerationProfile(15-jsliderDecelerationProfile.getValue());
				GyroParameters.getInstance().setMode2DecelerationProfileModified();
			}
		}
		
    }
    
    /**
     * Mid point trim is stored as the same integer that is shown, with no scaling.
     */
    void checkMidPointTrimForChange() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (Integer.parseInt(jtextareaMidPointTrim.getText()) != GyroParameters.getInstance().getMidPointTrim()) {
				jtextareaMidPointTrim.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMidPointTrim(Integer.parseInt(jtextareaMidPointTrim.getText()));
				GyroParameters.getInstance().setMidPointTrimModified();
			}
		}

    }

    /**
     * The stop gain values are stored as shown. checkParameterValidity has already clamped them to
     * 50..200.
     */
    void checkClockWiseStopGainForChange() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (Integer.parseInt(jtextareaMode2ClockwiseStopGain.getText()) != GyroParameters.getInstance().getMode2ClockwiseStopGain()) {
				jtextareaMode2ClockwiseStopGain.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2ClockwiseStopGain(Integer.parseInt(jtextareaMode2ClockwiseStopGain.getText()));
				GyroParameters.getInstance().setMode2ClockwiseStopGainModified();
			}
		}

    }
    
    void checkCounterClockWiseStopGainForChange() {		
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (Integer.parseInt(jtextareaMode2CounterClockwiseStopGain.getText()) != GyroParameters.getInstance().getMode2CounterClockwiseStopGain()) {
				jtextareaMode2CounterClockwiseStopGain.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2CounterClockwiseStopGain(Integer.parseInt(jtextareaMode2CounterClockwiseStopGain.getText()));
				GyroParameters.getInstance().setMode2CounterClockwiseStopGainModified();
			}
		}

    }
    
    void checkRudderStickDeadbandForChange() {
    	if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (Integer.parseInt(jtextareaRudderStickDeadband.getText()) != GyroParameters.getInstance().getRudderStickDeadband()) {
				jtextareaRudderStickDeadband.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setRudderStickDeadband(Integer.parseInt(jtextareaRudderStickDeadband.getText()));
				GyroParameters.getInstance().setRudderStickDeadbandModified();
			}
		}
    }
    
    void checkMode2ExponentialForChange() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (Integer.parseInt(jtextareaMode2RudderExponential.getText()) != GyroParameters.getInstance().getMode2RudderExponential()) {
				jtextareaMode2RudderExponential.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				// The cast to short is lossless, because the value has been clamped to -100..100.
				GyroParameters.getInstance().setMode2RudderExponential((short) Integer.parseInt(jtextareaMode2RudderExponential.getText()));
				GyroParameters.getInstance().setMode2RudderExponentialModified();
			}
		}

    }
    
    void checkMode1ExponentialForChange() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (Integer.parseInt(jtextareaMode1RudderExponential.getText()) != GyroParameters.getInstance().getMode1RudderExponential()) {
				jtextareaMode1RudderExponential.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode1RudderExponential((short) Integer.parseInt(jtextareaMode1RudderExponential.getText()));
				GyroParameters.getInstance().setMode1RudderExponentialModified();
			}
		}
    }
    
    void checkMode2RudderSensitivityForChange() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			// Sensitivity is stored as shown, after clamping to 50..150.
			if (Integer.parseInt(jtextareaMode2RudderSensitivity.getText()) != GyroParameters.getInstance().getMode2RudderSensitivity()) {
				jtextareaMode2RudderSensitivity.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2RudderSensitivity(Integer.parseInt(jtextareaMode2RudderSensitivity.getText()));
				GyroParameters.getInstance().setMode2RudderSensitivityModified();
			}
		}
    }

    /**
     * Compares the GUI direction, moved to bit 9 (0x0200), with bit 9 of the flags register. On a
     * difference the whole register is rebuilt as the servo type base plus the direction bit. Type
     * 1 with reverse gives 0x0900 + 0x0200 = 0x0B00.
     */
    void checkDirectionForChange() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (GetDirectionFromGUI() << 9 != (0x0200 & GyroParameters.getInstance().getFlagsRegister())) {						
				jbuttonCommonDirectionNormal.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				jbuttonCommonDirectionReverse.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));

				switch (jcomboboxServoType.getSelectedIndex()) {
				case 0:
					GyroParameters.getInstance().setFlagsRegister(0x0000 + ((0x0001 & GetDirectionFromGUI()) << 9));
					break;
				case 1:
					GyroParameters.getInstance().setFlagsRegister(0x0900 + ((0x0001 & GetDirectionFromGUI()) << 9));
					break;
				case 2:
					GyroParameters.getInstance().setFlagsRegister(0x0400 + ((0x0001 & GetDirectionFromGUI()) << 9));
					break;
				case 3:
					GyroParameters.getInstance().setFlagsRegister(0x1100 + ((0x0001 & GetDirectionFromGUI()) << 9));
					break;
				// With no type selected (index -1) the register is left unchanged, but the flags
				// register is still marked modified below.
				default:
					break;
				}
				GyroParameters.getInstance().setFlagsRegisterModified();
			}
		}
    }
    
    /**
     * The name is compared by its gyro index against the high byte of the packed name and speed,
     * and the speed index against the low byte. The type base is compared against the register
     * masked with 0x1d00, which keeps bits 8, 10, 11 and 12 and leaves out the direction bit 9.
     * For example 0x0B00 & 0x1d00 = 0x0900, which matches type 1.
     */
    void checkServoCombosForChange() {
    	int iTemp = 0;
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) { // only do further if serial port is open
			if (myServoData.getInstance().getServoGyroIndex(jcomboboxServoName.getSelectedIndex()) != (GyroParameters.getInstance().getServoNameAndSpeed() >> 8)) {
				jcomboboxServoName.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setServoNameAndSpeedModified();
			}
			if (jcomboboxServoSpeed.getSelectedIndex() != (GyroParameters.getInstance().getServoNameAndSpeed() & 0x00ff)) {
				jcomboboxServoSpeed.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setServoNameAndSpeedModified();
			}
			switch (jcomboboxServoType.getSelectedIndex()) {
			case 0:
				iTemp = 0x0000;
				break;
			case 1:
				iTemp = 0x0900;
				break;
			case 2:
				iTemp = 0x0400;
				break;
			case 3:
				iTemp = 0x1100;
				break;
			// For an unknown index iTemp stays 0, so the comparison treats it as type 0.
			default:
				break;
			}
			if (iTemp != (GyroParameters.getInstance().getFlagsRegister() & 0x1d00)) {
				jcomboboxServoType.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setFlagsRegisterModified();
			}
			// Every GUI value is copied into the parameters here, not just the combo values, so
			// all text fields must hold integers at this point.
			CopyGUI2Parameters();
		}
    }
    
    //************************************************************************
    //focusLost

    public void focusLost(FocusEvent evt){
		// Leaving a numeric field clamps all fields and then commits only the field that lost
		// focus. The user comments area does nothing on focus loss; its text reaches the
		// parameters only through CopyGUI2Parameters.
		if (evt.getSource().equals(jtextareaHighEndPoint)) {  			

    		checkParameterValidity();
			checkHighEndPointForChange();

   		} else if (evt.getSource().equals(jtextareaLowEndPoint)) {  			

    		checkParameterValidity();
			checkLowEndPointForChange();

   		} else if (evt.getSource().equals(jtextareaMidPointTrim)) {  			

    		checkParameterValidity();
			checkMidPointTrimForChange();

   		} else if (evt.getSource().equals(jtextareaRudderStickDeadband)) {  			

    		checkParameterValidity();
			checkRudderStickDeadbandForChange();

   		} else if (evt.getSource().equals(jtextareaMode1RudderExponential)) {  			

    		checkParameterValidity();
			checkMode1ExponentialForChange();

   		} else if (evt.getSource().equals(jtextareaMode2ClockwiseStopGain)) {  			

    		checkParameterValidity();
			checkClockWiseStopGainForChange();

   		} else if (evt.getSource().equals(jtextareaMode2CounterClockwiseStopGain)) {  			

    		checkParameterValidity();
			checkCounterClockWiseStopGainForChange();
			
   		} else if (evt.getSource().equals(jtextareaMode2RudderExponential)) {  			
			
   			checkParameterValidity();
			checkMode2ExponentialForChange();

   		} else if (evt.getSource().equals(jtextareaMode2RudderSensitivity)) {  			

    		checkParameterValidity();
			checkMode2RudderSensitivityForChange();
			
   		} else if (evt.getSource().equals(jtextareaUserComments)) {			
		}
    }

    //************************************************************************
    //stateChanged

 	public void stateChanged(ChangeEvent changeEvent) {
 		// Only JSlider sources do any work; the branch for BoundedRangeModel sources is empty.
 		// While a slider is being dragged, the live end point value is sent and the text area is
 		// updated. The final value is committed in mouseReleased, after the drag ends.
 		int iTemp = 0;
        Object source = changeEvent.getSource();
   
        if (source instanceof BoundedRangeModel) {
            BoundedRangeModel aModel = (BoundedRangeModel)source;
            if (!aModel.getValueIsAdjusting()) {
            }
        } else if (source instanceof JSlider){
        	if (source.equals(jsliderLowEndPoint)) {
        		JSlider theJSlider = (JSlider)source;
            	// Value changes made by code, such as checkParameterValidity calling setValue, are
            	// not adjusting, so they send nothing live.
            	if (theJSlider.getValueIsAdjusting()) {
    				
					// Low slider value 100 sends 1520 - 100 * 420 / 100 = 1100 as the live end
					// point.
					iTemp = (int)(1520.0f - (jsliderLowEndPoint.getValue()*420.0f/100.0f)); 
					GyroParameters.getInstance().setLowEndPointLiveModified();
					GyroParameters.getInstance().setLowEndpointLive(iTemp);    				
                    jtextareaLowEndPoint.setText(String.valueOf(jsliderLowEndPoint.getValue()));
                    
            	}
        	} else if (source.equals(jsliderHighEndPoint)) {
        		JSlider theJSlider = (JSlider)source;
            	if (theJSlider.getValueIsAdjusting()) {
            		// The slider value is multiplied and divided as integers: 33 gives 138, so
            		// 1658 is sent.
            		iTemp = round(1520.0f + (jsliderHighEndPoint.getValue()*420/100)); 
					GyroParameters.getInstance().setHighEndPointLiveModified();
					GyroParameters.getInstance().setHighEndpointLive(iTemp);  
                    jtextareaHighEndPoint.setText(String.valueOf(jsliderHighEndPoint.getValue()));
            	}
            }
        }
    }

    //************************************************************************
    //update
    	 
	public void update(Observable obj, Object arg) {
 
		// Dispatches on the argument compared by reference with string literals, so senders must
		// pass these same literal constants. Messages from the state machine come first, then the
		// parameter store, the startup message request and the firmware dialog.
		if (obj == myStateMachineInstance) {
			// Closes the port if it is still open, returns the controls to the disconnected state,
			// and clears the parameters so the fields show the cleared values. Any open firmware
			// dialog is torn down.
			if (arg == "STATEMACHINE FINISHED CLOSE COMMS") {
				if (myStateMachineInstance.isSerialPortOpen()) {
					myStateMachineInstance.exitStateMachine(true);
				}
				EnableUIControl(false);
				GyroParameters.getInstance().clearGyroParameters();
				CopyParameters2GUI();
				if (myFirmwareDialogInst != null) {
					myFirmwareDialogInst.destroyFirmwareDialog();
					myFirmwareDialogInst = null;
				}
	        } else if (arg == "STATEMACHINE FINISHED") {
				EnableUIControl(false);
				GyroParameters.getInstance().clearGyroParameters();
				CopyParameters2GUI();
				if (myFirmwareDialogInst != null) {
					myFirmwareDialogInst.destroyFirmwareDialog();
					myFirmwareDialogInst = null;
				}
	        } else if (arg == "STATEMACHINE SERIAL ERROR") {
				EnableUIControl(false);
				GyroParameters.getInstance().clearGyroParameters();
				CopyParameters2GUI();
	        } else if (arg == "UPDATE INFORMATION BAR") {
				jlabelProgramControlInformationBar.setText(myStateMachineInstance.getInformationBar());
				// Replacing the information bar text means a click must no longer open the startup
				// link.
				myStartupMessageAllowClick = false; // do it to disable clicking the startup message
	        } else if (arg == "UPDATE GUI PARAMETERS") {
				CopyParameters2GUI();
				UpdateServoSelection();

	        } else if (arg == "STATEMACHINE FINISHED LEAVE COMMS OPEN") {
				// The end point sliders are enabled only for a calibrated gyro. Interactive mode
				// does not touch them, and it leaves the port combo and store button disabled from
				// the connect step.
				jsliderHighEndPoint.setEnabled(GyroParameters.getInstance().getGyroCalibrated());
				jsliderLowEndPoint.setEnabled(GyroParameters.getInstance().getGyroCalibrated());
				jbuttonProgramControlReadFromGyro.setBackground(new Color(MyConst.BUTTONCONNECT_CONNECTEDCOLOR));
				jbuttonProgramControlReadFromGyro.setForeground(new Color(MyConst.BUTTONCONNECT_CONNECTEDTEXTCOLOR));
				EnableUIControl(true);
	        } else if (arg == "UPDATE GYRO PARAMETER COLOR") {
					updateGyroParameterColors();
			} else if (arg == "FIRMWARE LOADER FINISHED") {
 				if (booleanSetNoConfigurationRecovered == true) {
	 				booleanSetNoConfigurationRecovered = false;
	 				// The parameters and the comments area get the same placeholder text so the
	 				// two agree.
	 				GyroParameters.getInstance().setUserComments("Use this area to make notes related to this configuration or your model.");
					jtextareaUserComments.setText("Use this area to make notes related to this configuration or your model.");
 					EnableUIControl(true);

	        		myFirmwareDialogInst.destroyFirmwareDialog();
	        		myFirmwareDialogInst = null;
	        		
		    		JOptionPane.showMessageDialog(this,
		    				MyResourceBundle.getInstance().getString("uiFirmwareLoaderCompeteNoParameterRecovery"),
		    				MyResourceBundle.getInstance().getString("uiFirmwareLoaderTitle"),
							JOptionPane.INFORMATION_MESSAGE);
	        		
		        	myStateMachineInstance.readConfiguration();
		        	
 				} else {
	        		if (myFirmwareDialogInst.firmwareUpdateFinished()) {
		        		GyroParameters.getInstance().setGlobalModified();
	 					EnableUIControl(true);
	 					
		        		myFirmwareDialogInst.destroyFirmwareDialog();
		        		myFirmwareDialogInst = null;
		        		myStateMachineInstance.forceReconnectSingleParameterUpdate();
	        		} else {
	 	 				GyroParameters.getInstance().setUserComments("Use this area to make notes related to this configuration or your model.");
	 					jtextareaUserComments.setText("Use this area to make notes related to this configuration or your model.");
	 					EnableUIControl(true);
		        		myFirmwareDialogInst = null;
	    	        	myStateMachineInstance.readConfiguration();
	        		}
 				}
        	} else if (arg == "START FIRMWARE LOADER") {
 				// A dialog that is already open is reused; the message is ignored until the
 				// reference is cleared.
 				if (myFirmwareDialogInst == null) {
 					DisableUIControl();
 					booleanSetNoConfigurationRecovered = false;
					jlabelProgramControlInformationBar.setText("");
 					// This frame subscribes to the dialog's observable so that cancel and start
 					// events come back to update().
 					myFirmwareDialogInst = new myFirmwareDialog(this);
 					myFirmwareDialogInst.setNoReconnectIfCancelPressed();
					obsFirmwareDialogInst = myFirmwareDialogInst.getInputInfo();
	 				obsFirmwareDialogInst.addObserver(this);
 				}
 			} else if (arg == "START FIRMWARE LOADER PARAMETERS NO PARAMETERS RECOVERED") {
 				if (myFirmwareDialogInst == null) {
 					DisableUIControl();
 					// This variant records that no configuration was recovered, which changes how
 					// "FIRMWARE LOADER FINISHED" is handled.
 					booleanSetNoConfigurationRecovered = true;
					jlabelProgramControlInformationBar.setText("");
 					myFirmwareDialogInst = new myFirmwareDialog(this);
 					myFirmwareDialogInst.setNoReconnectIfCancelPressed();
					obsFirmwareDialogInst = myFirmwareDialogInst.getInputInfo();
	 				obsFirmwareDialogInst.addObserver(this);
 				}
	        } else if (arg == "STATEMACHINE RECOVERY FIRMWARE LOADER FINISHED") {
	        		myFirmwareDialogInst.destroyFirmwareDialog();
	        		myFirmwareDialogInst = null;
	        		
		    		JOptionPane.showMessageDialog(this,
		    				MyResourceBundle.getInstance().getString("uiFirmwareLoaderCompeteNoParameterRecovery"),
		    				MyResourceBundle.getInstance().getString("uiFirmwareLoaderTitle"),
							JOptionPane.INFORMATION_MESSAGE);
	        		
		        	myStateMachineInstance.readConfiguration();
	        } else if (arg == "FIRMWARE LOADER UPDATE PROGRESS") {
	        	// The progress value is read from the state machine, not carried in the message.
	        	myFirmwareDialogInst.firmwareUpdateProgressUpdate(myStateMachineInstance.getFirmwareProgress());
	        } else if (arg == "UPDATE GUI PARAMETERS FWVER LDVER ONLY") {
	        	System.out.println("UPDATE GUI PARAMETERS FWVER LDVER ONLY");
	        	// The high byte is printed in hex and the low byte as two hex digits: 0x0105 shows
	        	// as "1.05" and 0x1A0C as "1A.0C".
	        	jlabelGyroFirmwareVersion.setText(String.format("%X.%02X",GyroParameters.getInstance().getFirmwareVersion() >> 8, GyroParameters.getInstance().getFirmwareVersion() & 0xff));
				jlabelGyroLoaderVersion.setText(String.format("%X.%02X", GyroParameters.getInstance().getLoaderVersion() >> 8, GyroParameters.getInstance().getLoaderVersion() & 0xff));
	        } else if (arg == "STATEMACHINE REQUEST START FIRMWARE RECOVERY") {
	        	jlabelProgramControlInformationBar.setText("");

 				// Unlike the other loader starts, this one opens a new dialog without checking for
 				// an existing one.
 				DisableUIControl();
	        	
	        	myStateMachineInstance.setRecoveryFirmwareStart();
 				myFirmwareDialogInst = new myFirmwareDialog(this);
				obsFirmwareDialogInst = myFirmwareDialogInst.getInputInfo();
 				obsFirmwareDialogInst.addObserver(this);
	        	
	        }
    	} else if (obj == GyroParameters.getInstance()) {
    		// Loaded presets first go through RefreshGyroParameters, which highlights the
    		// differences against the GUI before showing the new values.
    		if (arg == "PARAMETERS LOADED FROM PRESETS") {
    			RefreshGyroParameters();
	        }
    	} else if (obj == mySMR) { // startup message
    		this.myStartupMessage = arg.toString();
    		if (this.myStartupMessage != null) {
    			if (this.myStartupMessage.contains("href=")) {
    				this.myStartupMessageAllowClick = true;
    				// Takes the text between href=" and the first "> after it: indexOf plus 6
    				// skips the six characters of href=". For <a href="X">, X is extracted.
    				this.myStartupMessageURL = this.myStartupMessage.substring(this.myStartupMessage.indexOf("href=\"")+6, this.myStartupMessage.indexOf("\">"));
    			}
    			jlabelProgramControlInformationBar.setVisible(false);
        		jlabelProgramControlInformationBar.setText(this.myStartupMessage);
        		jlabelProgramControlInformationBar.setVisible(true);
    		}
    	} else if (obj == obsFirmwareDialogInst) {
    		// Cancel tears down the dialog, asks the state machine to reconnect and restores the
    		// connected controls.
    		if (arg == "FIRMWARE LOADER CANCEL BUTTON PRESSED") {
				myFirmwareDialogInst.destroyFirmwareDialog();
				myFirmwareDialogInst = null;
				myStateMachineInstance.forceReconnectSingleParameterUpdate();
				EnableUIControl(true);
    		} else if (arg == "FIRMWARE LOADER START LOADING NO PARAMETERS RECOVERED") {
    			booleanSetNoConfigurationRecovered = true;
				jlabelProgramControlInformationBar.setText("");
				// The dialog is then kept from closing while the upload runs.
				myStateMachineInstance.startFirmwareUpload();
				myFirmwareDialogInst.preventThisDialogToClose();
    		} else if (arg == "FIRMWARE LOADER START LOADING") {
				jlabelProgramControlInformationBar.setText("");
				myStateMachineInstance.startFirmwareUpload();
				myFirmwareDialogInst.preventThisDialogToClose();   				
    		} else if (arg == "FIRMWARE LOADER CANCEL BUTTON PRESSED CLOSE SERIAL") {
				// This cancel variant closes the serial port instead of reconnecting.
				myFirmwareDialogInst.destroyFirmwareDialog();
				myFirmwareDialogInst = null;

				if (myStateMachineInstance.isSerialPortOpen()) {
					myStateMachineInstance.exitStateMachine(true);
				}
    		}
    	}
    }
 
    //************************************************************************
	//popupMenuWillBecomeVisible

    public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
        // Opening a popup needs no action; all the handling happens when the popup closes.
        if (evt.getSource().equals(jcomboboxFlashLinkPort)) {
        } else if (evt.getSource().equals(jcomboboxServoName)) {
        } else if (evt.getSource().equals(jcomboboxServoType)) {
        } else if (evt.getSource().equals(jcomboboxServoSpeed)) {
        }
    }

    //************************************************************************
	//popupMenuWillBecomeInvisible

    public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        // Only an entry containing "COM" updates portId and the saved preference. A blank entry
        // leaves the current port unchanged. The combo index selects the matching identifier in
        // portIdArray.
        if (evt.getSource().equals(jcomboboxFlashLinkPort)) {
			if (jcomboboxFlashLinkPort.getItemCount() > 0) {
	        	String sTemp = jcomboboxFlashLinkPort.getSelectedItem().toString();
	        	if (sTemp.contains("COM")) {
	            	portId = portIdArray.get(jcomboboxFlashLinkPort.getSelectedIndex());	
	            	myLogger.getInstance().info(portId.getName());
	            	myPreferences.getInstance().setFlashLinkPort(jcomboboxFlashLinkPort.getSelectedItem().toString());
	        	}
			}
		
    	} else if (evt.getSource().equals(jcomboboxServoName)) {
            // A servo name choice first sets the type and speed from the servo data, then compares
            // all combos with the parameters.
            comboBoxServoNameChanged();
            checkServoCombosForChange();
    	} else if (evt.getSource().equals(jcomboboxServoType)) {
            // A type choice that differs from the type derived from the current name resets the
            // name to the first entry.
            comboBoxServoTypeChanged();
            checkServoCombosForChange();
    	} else if (evt.getSource().equals(jcomboboxServoSpeed)) {
    		comboBoxServoSpeedChanged();
    		checkServoCombosForChange();
    	}
    }

    //************************************************************************
	//comboBoxServoSpeedChanged

    public void comboBoxServoSpeedChanged() {
    	// Speed indexes above 10 show the warning icon: index 11 shows it and index 10 hides it.
    	if (jcomboboxServoSpeed.getSelectedIndex() > 10) {
    		jlabelExclamation.setVisible(true);
    	} else {
    		jlabelExclamation.setVisible(false);
    	}
    }
    
    //************************************************************************
	//comboBoxServoTypeChanged
    
    public void comboBoxServoTypeChanged() {
        // A type picked by comboBoxServoNameChanged matches iServoType, so only a manual type
        // change resets the name.
        if (iServoType != jcomboboxServoType.getSelectedIndex()) {
       		jcomboboxServoName.setSelectedIndex(0);
        }
    }
    
    //************************************************************************
	//comboBoxServoNameChanged
    
    public void comboBoxServoNameChanged() {
        int iServoComboPosition = jcomboboxServoName.getSelectedIndex();
        int iServoPulseWidth = myServoData.getInstance().getServoPulseWidthIndex(iServoComboPosition);
        int iServoFrameRate = myServoData.getInstance().getServoFrameRateIndex(iServoComboPosition);
        // The frame rate is checked first, so a frame rate index of 1 selects type 2 whatever the
        // pulse width. Otherwise pulse width 1 selects type 1 and 0 selects type 0, and any other
        // value selects type 3.
        if (iServoFrameRate == 1) {
            jcomboboxServoType.setSelectedIndex(2);
        } else if (iServoPulseWidth == 1) {
            jcomboboxServoType.setSelectedIndex(1);
        } else if (iServoPulseWidth == 0) {
            jcomboboxServoType.setSelectedIndex(0);
       	} else {
       		jcomboboxServoType.setSelectedIndex(3);
       	}
        // The speed combo is indexed directly by the servo data speed index.
        jcomboboxServoSpeed.setSelectedIndex(myServoData.getInstance().getServoSpeedIndex(iServoComboPosition));

        // Remembers the derived type so that comboBoxServoTypeChanged can tell whether the user
        // later changed it by hand.
        iServoType = jcomboboxServoType.getSelectedIndex();        
    }
    
    //************************************************************************
	//popupMenuCanceled

   
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    //************************************************************************
 
    public void windowActivated(WindowEvent e) {
    }

    /**
     * Selects the first combo entry containing the saved name and sets portId from the parallel
     * array. The match uses contains, so the first item that includes the saved text wins.
     */
    public void selectSavedFlashLinkPort() {
    	String s = myPreferences.getInstance().getLastFlashLinkPort();
    	for (int i = 0; i < jcomboboxFlashLinkPort.getItemCount(); i++) {
    		if (jcomboboxFlashLinkPort.getItemAt(i).toString().contains(s)) {
    			jcomboboxFlashLinkPort.setSelectedIndex(i);
            	portId = portIdArray.get(jcomboboxFlashLinkPort.getSelectedIndex());	
    			return;
    		} 
    	}
    	
		// if we get here, we didn't find the preferred COM port from the preferences
		if (jcomboboxFlashLinkPort.getItemCount() > 0) {
			jcomboboxFlashLinkPort.setSelectedIndex(0);
        	portId = portIdArray.get(jcomboboxFlashLinkPort.getSelectedIndex());	
		}
    }
    
    //************************************************************************
 	//run

    public void run() {
    	// the ports are scanned and the startup message is fetched in this thread; the window is changed on the event thread
    	SwingUtilities.invokeLater(new Runnable() {
    		// Runs first on the event thread: it disables the controls and empties the identifier
    		// list before the scan refills it.
    		public void run() {
    	instance.DisableUIControl();
    	instance.portIdArray.clear();
    		}
    	});
    	
    	if (!instance.firstenumeration) {
	    	instance.portList = CommPortIdentifier.getPortIdentifiers();
    	}
    	try {
    		// invokeAndWait blocks this thread until the combo is refilled, so the startup message
    		// below is fetched only after the ports are listed. Its exceptions are only logged.
    		SwingUtilities.invokeAndWait(new Runnable() {
    			public void run() {
    	if (!instance.firstenumeration) {
	    	instance.jcomboboxFlashLinkPort.removeAllItems();
    	
	    	// Only serial ports are kept, each added both to portIdArray and to the combo so their
	    	// indexes stay aligned.
	    	if (instance.portList.hasMoreElements()) {
	    		while (instance.portList.hasMoreElements())
	    		{
	    			instance.portId = (CommPortIdentifier) instance.portList.nextElement();
	    			System.out.println(instance.portId.getName());
	    			if (instance.portId.getPortType() == CommPortIdentifier.PORT_SERIAL) 
	    			{
	    				instance.portIdArray.add(instance.portId);
	    				instance.jcomboboxFlashLinkPort.addItem(instance.portId.getName());
	    			}
	        	}
	   		}
    	} 
		// Stops the waiting-dots animation and blanks the bar, which also disables the startup
		// link.
		instance.timerCreateFlashLinkPleaseWaitThread.stop();
    	instance.jlabelProgramControlInformationBar.setText(" ");
    	myStartupMessageAllowClick = false;
    	// The scan always ends in the disconnected state.
    	instance.EnableUIControl(false);
    	
   		// The first scan selects the saved port; later scans open the popup through
   		// timerDisplayPopup so the user can choose.
   		if (instance.booleanPopulateFlashLinkPortDropDown) {
			timerDisplayPopup.start();
		} else {
			instance.selectSavedFlashLinkPort();
		}
    	
    	instance.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	
    	instance.booleanPopulateFlashLinkPortDropDown = true;
    			}
    		});
    	} catch (Exception e) {
    		myLogger.getInstance().info(e.toString());
    	}
    	
    	
    	// The startup message is fetched once on this background thread; its result reaches
    	// update() through the observer.
    	if (instance.booleanShowStartUpMessage) {
			instance.mySMR.run();
			instance.booleanShowStartUpMessage = false;
    	}
    	
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    	// The flag is cleared before the help dialog is created, so the dialog appears only on the
    	// first run.
    	if (myPreferences.getInstance().getShowFirstTimeHelp()) {
    		myPreferences.getInstance().setSkipFirstTimeHelp();
			new myHelpDialog(MainFrame.this);
    	}
    		}
    	});


    }

    /**
     * Every 200 ms writes the information bar text with one dot moving through four positions.
     * Counter values 0, 1, 2 and 3 give the four patterns, and 4 & 3 = 0 starts the cycle again.
     * Each tick also disables the startup link.
     */
    Timer timerCreateFlashLinkPleaseWaitThread = new Timer(200, new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
        	String s = "";
        		MainFrame.this.timerCreateFlashLinkPleaseWaitThread.start();
        		
		        switch (timercounter++ & 3) {  
		            case 0:
		            	s = ".   ";
		            	break;
		            case 1:
		            	s = " .  ";
		            	break;
		            case 2:
		            	s = "  . ";
		            	break;
		            case 3:
		            	s = "   .";
		            	break;
		            default:
		            	break;  
	        	}
		        MainFrame.this.jlabelProgramControlInformationBar.setText("Finding compatible ports, please wait " + s );
	        	myStartupMessageAllowClick = false;
        } }); 
 
    /**
     * Shows the port popup 20 ms after being started and stops itself on the first tick, so the
     * popup opens once.
     */
    Timer timerDisplayPopup = new Timer(20, new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
        	MainFrame.this.timerDisplayPopup.stop();
        	instance.jcomboboxFlashLinkPort.showPopup();
        }
    }); 

    /**
     * Starts the port scan: sets the wait cursor, stops itself so that it fires once, runs this
     * frame's run() on a new thread and starts the waiting dots. Each start of this timer leads to
     * one new thread.
     */
    Timer timerCreateFlashLinkEnumerationThread = new Timer(10, new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
    	  	MainFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	  	MainFrame.this.timerCreateFlashLinkEnumerationThread.stop();
    		new Thread(MainFrame.this).start();
    		MainFrame.this.timerCreateFlashLinkPleaseWaitThread.start();
        }
    }); 
    
    //************************************************************************
 	//populateFlashLinkDropdown

    public void populateFlashLinkDropdown() {
   	
    	// Rescans synchronously on the calling thread, refilling portIdArray and the combo in
    	// step.
    	portIdArray.clear();
    	jcomboboxFlashLinkPort.removeAllItems();
    	portList = CommPortIdentifier.getPortIdentifiers();

    	if (portList.hasMoreElements()) {
    		while (portList.hasMoreElements())
    		{
    			portId = (CommPortIdentifier) portList.nextElement();
    			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) 
    			{
    				portIdArray.add(portId);
    			
    				jcomboboxFlashLinkPort.addItem(portId.getName());
    			}
        	}
   		}
   
        // The blank entry is appended after the ports and has no matching identifier in
        // portIdArray.
        jcomboboxFlashLinkPort.addItem("");
    	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    } 
    //************************************************************************
 	//WindowListener
  
	public void windowOpened(WindowEvent e) {
		// Loads the default parameters and shows them, then starts the background port scan. The
		// servo name is applied to the type and speed, and tooltips are installed.
		GyroParameters.getInstance().loadDefaults();
		CopyParameters2GUI();

        jlabelProgramControlInformationBar.setText("Finding compatible ports, please wait");
        myStartupMessageAllowClick = false;
		
		timerCreateFlashLinkEnumerationThread.start(); 
		
		// This runs after CopyParameters2GUI, so the type and speed are set from the servo data
		// for the name that was selected.
		comboBoxServoNameChanged();
		
		SetToolTipText();
	}

	public void windowClosing(WindowEvent e) {
    	// Exits only when no firmware dialog is open and the presets dialog is not active;
    	// otherwise the close request is ignored.
    	if ((myFirmwareDialogInst == null) & (!GyroParameters.getInstance().isPresetsDialogActive())) {

			this.dispose();
			System.exit(0);
    	}
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
	//************************************************************************
 	//displayErrorDialog

    private void displayErrorDialog(String s) {
	    javax.swing.JOptionPane.showMessageDialog(
			this,s);
    }

    //************************************************************************
 	//actionPerformed

   	public void actionPerformed(ActionEvent evt) {
           // The file and presets actions first copy the GUI into the parameters, so the current
           // edits are saved, or are in place when values are loaded.
           if (evt.getActionCommand().equals("actionCommandLoadFromFile")) {
               	CopyGUI2Parameters();
               	GyroParameters.getInstance().loadParametersFromFile(null, false);
           } else if (evt.getActionCommand().equals("actionCommandSaveToFile")) {
               	CopyGUI2Parameters();
        		GyroParameters.getInstance().saveParametersToFile();
           } else if (evt.getActionCommand().equals("actionCommandLoadDefaults")) {
               	CopyGUI2Parameters();
               	GyroParameters.getInstance().loadPresets(this);
           } else if (evt.getActionCommand().equals("actionCommandReadFromGyro")) {
           		// Without a selected port, connect and store do nothing.
           		if (portId == null) {
            		return;
            	}
           	
           		// The same button connects and disconnects. Disconnecting closes the port and
           		// disables the button, and restores its text and colors.
           		if (myStateMachineInstance.isSerialPortOpen()) {
					myStateMachineInstance.exitStateMachine(true);
                    jbuttonProgramControlReadFromGyro.setEnabled(false);
					jbuttonProgramControlReadFromGyro.setText(MyResourceBundle.getInstance().getString("uiButtonConnectToGyro"));
					jbuttonProgramControlReadFromGyro.setForeground(jbuttonProgramControlReadFromGyroDefaultTextColor);
					jbuttonProgramControlReadFromGyro.setBackground(jbuttonProgramControlReadFromGyroDefaultBackgroundColor);
	    	    } else {  
	    	    	// When the port fails to open, the error names the port and gives the state
	    	    	// machine's last serial error, and any partly opened port is closed.
	    	    	if (!myStateMachineInstance.openSerial(portId)) {
	    	    		displayErrorDialog(MyResourceBundle.getInstance().getString("errFailedToOpenFlashLink")+ " " + portId.getName() + "\n"+ myStateMachineInstance.getLastSerialError()); 
	    	    		if (myStateMachineInstance.isSerialPortOpen()) {
							myStateMachineInstance.exitStateMachine(true);
	    	    		}
	    	    		return;
	    	    	}

					jbuttonProgramControlReadFromGyro.setText(MyResourceBundle.getInstance().getString("uiButtonDisconnectFromGyro"));

            		// The controls are disabled while the configuration is read; the state
            		// machine's finish message enables them again.
            		myStateMachineInstance.readConfiguration();
					DisableUIControl();
	    	    }
           } else if (evt.getActionCommand().equals("actionCommandStoreToGyro")) {
            	if (portId == null) {
            		return;
            	}
               	// The GUI values are copied first so that the store sends the current edits.
               	CopyGUI2Parameters();

           		if (!myStateMachineInstance.openSerial(portId)) {
	    	    		displayErrorDialog(MyResourceBundle.getInstance().getString("errFailedToOpenFlashLink")+ " " + portId.getName() + "\n"+ myStateMachineInstance.getLastSerialError()); 
	    	    		if (myStateMachineInstance.isSerialPortOpen()) {
							myStateMachineInstance.exitStateMachine(true);
	    	    		}
	    	    		return;
	    	    }

           		myStateMachineInstance.storeConfiguration();
           		DisableUIControl();
           } else if (evt.getActionCommand().equals("actionCommandHelp")) {
               	// Help opens only when neither a firmware dialog nor the presets dialog is active.
               	if ((myFirmwareDialogInst == null) & (!GyroParameters.getInstance().isPresetsDialogActive())) {

               		new myHelpDialog(this);
               	}
           } else if (evt.getActionCommand().equals("actionCommandDetect")) {
           	// The detect button doubles as the firmware button. EnableUIControl sets its text, and
           	// comparing with the localized firmware caption decides which action runs.
           	if (jbuttonProgramControlDetectFlashLink.getText().contains(MyResourceBundle.getInstance().getString("uiButtonFirmware"))) {
           		if (myFirmwareDialogInst == null) {
           			DisableUIControl(); 
           			// Single-parameter updates are paused before the firmware dialog opens.
           			myStateMachineInstance.setPauseSingleParameterUpdate();
           			myFirmwareDialogInst = new myFirmwareDialog(this);
           			obsFirmwareDialogInst = myFirmwareDialogInst.getInputInfo();
           			obsFirmwareDialogInst.addObserver(this);
           		}
           	} else {
            	   DetectFlashLink();
           	}
           } else if (evt.getActionCommand().equals("actionCommandDirectionNormal")) {
        	   // The two direction boxes act as a radio pair: checking one clears the other and
        	   // clearing one checks the other, so exactly one stays selected.
        	   if (jbuttonCommonDirectionNormal.isSelected()) {
        		   jbuttonCommonDirectionReverse.setSelected(false);
        	   } else {
        		   jbuttonCommonDirectionReverse.setSelected(true);
        	   }
        	   checkDirectionForChange();
           } else if (evt.getActionCommand().equals("actionCommandDirectionReverse")) {
           		if (jbuttonCommonDirectionReverse.isSelected()) {
        		   jbuttonCommonDirectionNormal.setSelected(false);
        	   } else {
        		   jbuttonCommonDirectionNormal.setSelected(true);
        	   }
        	   checkDirectionForChange();
           } else if (evt.getActionCommand().equals("actionCommandServoSpeedCombo")) {
        		   // The speed combo's action event updates the warning icon at once, before its
        		   // popup-close handling.
        		   comboBoxServoSpeedChanged();
   		}
   	}

    /**
     * Called after presets are loaded. While connected, each GUI value, which still shows the old
     * settings, is compared with the newly loaded parameter, and differences are highlighted and
     * flagged. Only then does CopyParameters2GUI show the new values. Copying first would make
     * every comparison equal.
     */
    private void RefreshGyroParameters() {
		if (myStateMachineInstance.getReadyToUpdateGyroParameters()) {

			if (Integer.parseInt(jtextareaHighEndPoint.getText()) != round((GyroParameters.getInstance().getHighEndpoint()-1520)*100/420.0f)) {
				jtextareaHighEndPoint.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setHighEndPointModified();
			}
			
			if (Integer.parseInt(jtextareaLowEndPoint.getText()) != ((int)((GyroParameters.getInstance().getLowEndpoint()-1520.0f)*100.0f/420.0f))*-1) {
				jtextareaLowEndPoint.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setLowEndPointModified();
			}
			if (15-jsliderAccelerationProfile.getValue() != GyroParameters.getInstance().getMode2AccelerationProfile()) {
				jsliderAccelerationProfile.setBackground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2AccelerationProfileModified();
			}
			if (15-jsliderDecelerationProfile.getValue() != GyroParameters.getInstance().getMode2DecelerationProfile()) {
				jsliderDecelerationProfile.setBackground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2DecelerationProfileModified();
			}
			if (Integer.parseInt(jtextareaMidPointTrim.getText()) != GyroParameters.getInstance().getMidPointTrim()) {
				jtextareaMidPointTrim.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMidPointTrimModified();
			}
			if (Integer.parseInt(jtextareaMode2ClockwiseStopGain.getText()) != GyroParameters.getInstance().getMode2ClockwiseStopGain()) {
				jtextareaMode2ClockwiseStopGain.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2ClockwiseStopGainModified();
			}
			//Mode2 CounterClockwise Stop Gain
			if (Integer.parseInt(jtextareaMode2CounterClockwiseStopGain.getText()) != GyroParameters.getInstance().getMode2CounterClockwiseStopGain()) {
				jtextareaMode2CounterClockwiseStopGain.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2CounterClockwiseStopGainModified();
			}
			//Rudder Stick Deadband
			if (Integer.parseInt(jtextareaRudderStickDeadband.getText()) != GyroParameters.getInstance().getRudderStickDeadband()) {
				jtextareaRudderStickDeadband.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setRudderStickDeadbandModified();
			}
			//Mode 2 Rudder Exponential
			if (Integer.parseInt(jtextareaMode2RudderExponential.getText()) != GyroParameters.getInstance().getMode2RudderExponential()) {
				jtextareaMode2RudderExponential.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2RudderExponentialModified();
			}
			//Mode 1 Rudder Exponential
			if (Integer.parseInt(jtextareaMode1RudderExponential.getText()) != GyroParameters.getInstance().getMode1RudderExponential()) {
				jtextareaMode1RudderExponential.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode1RudderExponentialModified();
			}
			//Mode 2 Rudder Sensitivity
			if (Integer.parseInt(jtextareaMode2RudderSensitivity.getText()) != GyroParameters.getInstance().getMode2RudderSensitivity()) {
				jtextareaMode2RudderSensitivity.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setMode2RudderSensitivityModified();
			}
			//direction			
			if (GetDirectionFromGUI() << 9 != (0x0200 & GyroParameters.getInstance().getFlagsRegister())) {						
				jbuttonCommonDirectionNormal.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				jbuttonCommonDirectionReverse.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setFlagsRegisterModified();
			}			
			
			if (myServoData.getInstance().getServoGyroIndex(jcomboboxServoName.getSelectedIndex()) != (GyroParameters.getInstance().getServoNameAndSpeed() >> 8)) {
				jcomboboxServoName.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setServoNameAndSpeedModified();
			}
			if (jcomboboxServoSpeed.getSelectedIndex() != (GyroParameters.getInstance().getServoNameAndSpeed() & 0x00ff)) {
				jcomboboxServoSpeed.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setServoNameAndSpeedModified();
			}
			// Same type-to-base mapping as in checkServoCombosForChange, compared against register
			// bits 8, 10, 11 and 12.
			int iTemp = 0;
			switch (jcomboboxServoType.getSelectedIndex()) {
			case 0:
				iTemp = 0x0000;
				break;
			case 1:
				iTemp = 0x0900;
				break;
			case 2:
				iTemp = 0x0400;
				break;
			case 3:
				iTemp = 0x1100;
				break;
			default:
				break;
			}
			if (iTemp != (GyroParameters.getInstance().getFlagsRegister() & 0x1d00)) {
				jcomboboxServoType.setForeground(new Color(MyConst.UPDATE_PARAMETER_TEXT_COLOR));
				GyroParameters.getInstance().setFlagsRegisterModified();
			}
		}
		// The new parameters are shown whether or not a connection is open.
		CopyParameters2GUI();
		UpdateServoSelection();

    	
    }

    //************************************************************************
 	//DetectFlashLink

    private void DetectFlashLink () {
  	

	   	// Finds the adapter's port by scanning before and after the user's action and picking
	   	// names that appear only in the second scan. Only "Abort" (index 1) stops the procedure;
	   	// closing the dialog returns -1, which continues.
	   	Object[] options = {"Continue","Abort"};
	   	if (1 == JOptionPane.showOptionDialog(
				this, MyResourceBundle.getInstance().getString("uiFlashLinkDetectStep1"),
	   		MyResourceBundle.getInstance().getString("uiFlashLinkDetectTitle"),
	   		JOptionPane.DEFAULT_OPTION,JOptionPane.PLAIN_MESSAGE,
	   		null, options,
	   		options[1]))
	   	{
	   			return;
	   	}

		// do the first scan of com ports
    	ArrayList<String> portIdArrayFirstScan = new ArrayList<String>();
    	// Holds the second scan's identifiers in the same order as its names, so the index of a
    	// new name also selects its identifier.
    	ArrayList<CommPortIdentifier> portIdArraySave = new ArrayList<CommPortIdentifier>();
    	Enumeration portListFirstScan = CommPortIdentifier.getPortIdentifiers();
    	if (portListFirstScan.hasMoreElements()) {
	   		while (portListFirstScan.hasMoreElements())
	   		{
	   			CommPortIdentifier portIdScan = (CommPortIdentifier) portListFirstScan.nextElement();
	   			if (portIdScan.getPortType() == CommPortIdentifier.PORT_SERIAL)
	   			{
	   				portIdArrayFirstScan.add(portIdScan.getName());
	   			}
	   		}
    	}
    	
	   	if (1 == JOptionPane.showOptionDialog(
				this, MyResourceBundle.getInstance().getString("uiFlashLinkDetectStep2"),
	   		MyResourceBundle.getInstance().getString("uiFlashLinkDetectTitle"),
	   		JOptionPane.DEFAULT_OPTION,JOptionPane.PLAIN_MESSAGE,
	   		null, options, 
	   		options[1]))
		{
	   		return;
	   	}

   	   	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	// do the second scan of com ports
    	ArrayList<String> portIdArraySecondScan = new ArrayList<String>();
    	Enumeration portListSecondScan = CommPortIdentifier.getPortIdentifiers();

    	this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   
    	// The combo is refilled from the second scan, with a blank entry appended at the end.
    	jcomboboxFlashLinkPort.removeAllItems();
    	if (portListSecondScan.hasMoreElements()) {
	   		while (portListSecondScan.hasMoreElements())
	   		{
	   			CommPortIdentifier portIdScan = (CommPortIdentifier) portListSecondScan.nextElement();
	   			if (portIdScan.getPortType() == CommPortIdentifier.PORT_SERIAL)
	   			{
	   				portIdArraySave.add(portIdScan);
	   				jcomboboxFlashLinkPort.addItem(portIdScan.getName());
	   				portIdArraySecondScan.add(portIdScan.getName());
	   			}
	   		}
    	}

       	jcomboboxFlashLinkPort.addItem("");
       	
       	String stringFoundPort = "";
       	int intNumberOfExtraComPortsFound = 0;
       	int indexOfFoundPort = 0;
       	boolean bMatch = false;
       	if (portIdArraySecondScan.size() > 0) {
            // Every second-scan name missing from the first scan is counted; when several are new,
            // the last one sets portId and the index. A first scan of {COM1} and a second of
            // {COM1, COM3} finds COM3 at index 1 with a count of 1.
            for (int iTemp = 0; iTemp <= portIdArraySecondScan.size() - 1; iTemp++) {
            	bMatch = false;

            	for (int iInnerLoop = 0; iInnerLoop <= portIdArrayFirstScan.size()-1; iInnerLoop++) {
            		if (portIdArraySecondScan.get(iTemp).contentEquals(portIdArrayFirstScan.get(iInnerLoop))) {
                    	bMatch = true;
    	            }
   	            }

            	if (!bMatch) {
            		indexOfFoundPort = iTemp;
            		intNumberOfExtraComPortsFound++;
        			stringFoundPort = portIdArraySecondScan.get(iTemp);
		           	portId = portIdArraySave.get(iTemp);	
            	}
   	        }

        }
       	
       	JOptionPane optionPane = new JOptionPane();
       	// With no new port, portId is cleared and the blank last entry is selected.
       	if (intNumberOfExtraComPortsFound == 0) {
        	portId = null;
        	jcomboboxFlashLinkPort.setSelectedIndex(jcomboboxFlashLinkPort.getItemCount() - 1);
       		optionPane.setMessage(MyResourceBundle.getInstance().getString("uiFlashLinkDetectNoComPortsFound"));
       	} else if (intNumberOfExtraComPortsFound == 1) { 
       		myLogger.getInstance().info("Last Found port " + stringFoundPort);
       		// Exactly one new port is reported, saved as the preferred port and selected; the
       		// method returns before the generic message below.
       		new myFlashLinkFoundDialog(this, stringFoundPort);
            myPreferences.getInstance().setFlashLinkPort(stringFoundPort);
        	jcomboboxFlashLinkPort.setSelectedIndex(indexOfFoundPort);
        	return;
       	} else { 
       		// With more than one new port, nothing is chosen: portId is cleared and the blank
       		// entry selected.
       		optionPane.setMessage(MyResourceBundle.getInstance().getString("uiFlashLinkDetectMoreThanOneComPortsFound"));
        	portId = null;
	        jcomboboxFlashLinkPort.setSelectedIndex(jcomboboxFlashLinkPort.getItemCount() - 1);

       	}
	   	optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
    	JDialog dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString("uiFlashLinkDetectTitle"));
    	// The result dialog is not modal, so the method returns while it is still shown.
    	dialog.setModal(false);
    	dialog.setVisible(true);
    	return;
    	
    }  
   
    //************************************************************************
 	//configureUI

    private void configureUI() {
        	// Sets the icon, button and tab options before the look and feel is installed.
        	Options.setDefaultIconSize(new Dimension(18, 18));
        	Options.setUseNarrowButtons(false);
        	Options.setTabIconsEnabled(true);
        
        LookAndFeel selectedLaf= new PlasticLookAndFeel();

        if (selectedLaf instanceof PlasticLookAndFeel) {
            // Plastic gets its default theme with high-contrast focus colors turned off.
            PlasticLookAndFeel.setPlasticTheme(PlasticLookAndFeel.createMyDefaultTheme());
            PlasticLookAndFeel.setTabStyle("default"); 
            PlasticLookAndFeel.setHighContrastFocusColorsEnabled(false);
        } else if (selectedLaf.getClass() == MetalLookAndFeel.class) {
            MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
        }
        
        JRadioButton radio = new JRadioButton();
        radio.getUI().uninstallUI(radio);
        JCheckBox checkBox = new JCheckBox();
        checkBox.getUI().uninstallUI(checkBox);
        
        try {
            UIManager.setLookAndFeel(selectedLaf);
        } catch (Exception e) {
            // keep the current look and feel
        }
    }
 
    /**
     * Returns a plain line border in the configured color and width.
     */
    public Border createEtchedOrBevelBorder() {
        Border myBorder = BorderFactory.createLineBorder(new Color(MyConst.COLORPLAINBORDER),MyConst.PLAINBORDERWIDTH);
        return myBorder;
     }
 
    public Border setCustomBorder(String s) {
			// Titled border using the localized text for the key, the frame's font and the border
			// text color.
			Border myBorder = BorderFactory.createTitledBorder(createEtchedOrBevelBorder(),MyResourceBundle.getInstance().getString(s),TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, this.getFont(),new Color(MyConst.COLORBORDERTEXTCOLOR));
			return myBorder;
    }

    /**
     * Panel builder with that titled border and a transparent background, used for each framed
     * group.
     */
    public PanelBuilder setCustomPanelBuilder(String s, FormLayout l) {
    	PanelBuilder myBuilder = new PanelBuilder(l);
        myBuilder.setBorder(setCustomBorder(s));
        myBuilder.setOpaque(false);
        return myBuilder;
	}
    
   JLabel createCustomStaticLabel (String s) {
	   		JLabel myLabel = new JLabel(MyResourceBundle.getInstance().getString(s));
	   		myLabel.setOpaque(false);
	   		myLabel.setForeground(new Color(MyConst.STATICLABELTEXTCOLOR));
	   return myLabel;
    }
   
   JLabel createCustomDynamicLabel () {
    		JLabel myLabel = new JLabel();
    		myLabel.setOpaque(false);
    		myLabel.setForeground(new Color(MyConst.DYNAMICLABELTEXTCOLOR));
    return myLabel;
   }
    
   /**
    * Each call site adds a single named child, so the CardLayout always shows that child.
    */
   JPanel createCustomPanel() {
    	JPanel myPanel = new JPanel(new CardLayout());
    		myPanel.setOpaque(false);
    	return myPanel;
   }

   /**
    * Text areas are used as single-line numeric fields. This frame's focus and key listeners
    * commit values on focus loss and on Enter.
    */
   JTextArea createCustomTextArea (int col) {
       JTextArea myTextArea = new JTextArea();
       myTextArea.setColumns(col);
       myTextArea.setBackground(new Color(MyConst.TEXTAREABACKGOUNDCOLOR));
       myTextArea.setForeground(new Color(MyConst.TEXTAREATEXTCOLOR));
       myTextArea.setOpaque(true);
       // Freezes the preferred size computed from the column count, so typing does not widen the
       // field.
       myTextArea.setPreferredSize(myTextArea.getPreferredSize());
       myTextArea.setBorder(BorderFactory.createLineBorder(new Color(MyConst.TEXTAREABORDERCOLOR), MyConst.TEXTAREABOARDTHICKNESS));
       myTextArea.addFocusListener(this);
       myTextArea.addKeyListener(this);
       myTextArea.setCaretColor(new Color(MyConst.COLORCARET));
       // Null traversal keys make the area use its container's keys, so Tab moves focus instead of
       // inserting a tab character.
       myTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
       myTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
       return myTextArea;
   }
   
   public void keyTyped(KeyEvent e) {
   }
   /**
    * Enter in any numeric field is consumed, so no newline reaches the text, and all fields are
    * then committed through checkLimits.
    */
   public void keyPressed(KeyEvent e) {
       if (e.getSource().equals(jtextareaLowEndPoint) | e.getSource().equals(jtextareaHighEndPoint)| e.getSource().equals(jtextareaMidPointTrim)
       	| e.getSource().equals(jtextareaRudderStickDeadband) | e.getSource().equals(jtextareaMode1RudderExponential)
       	|e.getSource().equals(jtextareaMode2ClockwiseStopGain)| e.getSource().equals(jtextareaMode2CounterClockwiseStopGain)
       	|e.getSource().equals(jtextareaMode2RudderExponential)|e.getSource().equals(jtextareaMode2RudderSensitivity)) 
    	   if (e.getKeyChar() == '\n') {
        	   e.consume();
        	   checkLimits();
           }
    } 
   
   public void keyReleased(KeyEvent e) {
   }

    //************************************************************************
 	//buildContentPaneGyroInfo

	private JComponent buildContentPaneGyroInfo() {
		// Two columns (captions, values) and three content rows separated by zero-height gaps.
		FormLayout layout = new FormLayout(
	                "left:35px, left:60px",
	                "22px, p, 0px, p, 0px, p, 0px");
	    PanelBuilder builder = new PanelBuilder(layout);
	    builder.setBorder(null);
	    builder.setOpaque(false);

	    CellConstraints cc = new CellConstraints();

	    JLabel labelFirmwareVersion = createCustomStaticLabel("uiLabelFirmwareVersion");
	    builder.add(labelFirmwareVersion, cc.xy(1, 2)); //col then row

	    JLabel labelLoaderVersion = createCustomStaticLabel("uiLabelLoaderVersion");
	    builder.add(labelLoaderVersion, cc.xy(1, 4)); //col then row

	    labelSerialNumber = createCustomStaticLabel("uiLabelSerialNumber");
	    builder.add(labelSerialNumber, cc.xy(1, 6)); //col then row
	    
	    
	    jlabelGyroFirmwareVersion = createCustomDynamicLabel ();
	    builder.add(jlabelGyroFirmwareVersion, cc.xy(2, 2)); //col then row
	    jlabelGyroFirmwareVersion.setHorizontalTextPosition(SwingConstants.CENTER);
	    
	    jlabelGyroLoaderVersion = createCustomDynamicLabel ();
	    builder.add(jlabelGyroLoaderVersion, cc.xy(2, 4)); //col then row
	    jlabelGyroLoaderVersion.setHorizontalTextPosition(SwingConstants.CENTER);
	    
	    jlabelGyroSerialNumber = createCustomDynamicLabel ();
	    builder.add(jlabelGyroSerialNumber, cc.xy(2, 6)); //col then row
	    jlabelGyroSerialNumber.setHorizontalTextPosition(SwingConstants.CENTER);
	    // Mouse events on the serial number label drive the swap to the authentication code.
	    jlabelGyroSerialNumber.addMouseListener(this);
	    
	    return builder.getPanel();
    }
       
	

	//************************************************************************
 	//NoTabTextArea
	public class NoTabTextArea
    extends JTextArea
	{
	    public NoTabTextArea()
	    {}

	    /**
	     * Exclude this text area upon a tab traverse
	     * @return Whether to keep focus after receiving a tab
	     */
	    public boolean isManagingFocus()
	    {
	        // Returning false leaves Tab to normal focus traversal.
	        return false;
	    }
	}
	//************************************************************************
 	//buildContentPaneProgramControl

 private JComponent buildContentPaneProgramControl() {
	FormLayout layout = new FormLayout(
                "4px, pref, 0dlu",
                "0px, p, 1dlu, p, 1dlu, p, 1dlu, p, 4px");
    // Three stacked rows: the port row, the file buttons and the store button.
    PanelBuilder builder = setCustomPanelBuilder("uiLabelProgramControlBorderText",layout);
    
    CellConstraints cc = new CellConstraints();
    
    jpanelProgramControlCommunications = createCustomPanel();
    jpanelProgramControlCommunications.add(buildContentPaneContentControlCommunications(),"PaneProgramControlCommunications");
    builder.add(jpanelProgramControlCommunications, cc.xy(2, 2));
    
    jpanelProgramControlButtons = createCustomPanel();
    jpanelProgramControlButtons.add(buildContentPaneContentControlButtons(),"PaneProgramControlButtons");
    builder.add(jpanelProgramControlButtons, cc.xy(2, 4));

    jbuttonProgramControlStoreToGyro = createCustomButton("uiButtonStoreToGyro","actionCommandStoreToGyro");
    jbuttonProgramControlStoreToGyro.setPreferredSize(new Dimension (70,20));
    builder.add(jbuttonProgramControlStoreToGyro, cc.xy(2, 6, "left, default"));

    return builder.getPanel();
  }
  

	//************************************************************************
 	//buildContentPaneContentControlCommunications

  private JComponent buildContentPaneContentControlCommunications () {
		FormLayout layout = new FormLayout(
		                "0px, left:30px, 0px, 65px, 10px, left:70px, 10px, left:70px, 0dlu",
		                "0px, p, 1dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(null);
		builder.setOpaque(false);
		CellConstraints cc = new CellConstraints();
	
		labelFlashLinkPort = createCustomStaticLabel("uiLabelFlashLinkPort");
        builder.add(labelFlashLinkPort, cc.xy(2, 2));

        // The port combo is built by hand rather than through createCustomComboBox, so its colors
        // and scroll bar keys are set separately below.
        jcomboboxFlashLinkPort = new JComboBox() {
            public void setPopupVisible(boolean v) {
                getUI().setPopupVisible(this, v);
            }
            
            public void firePopupMenuWillBecomeInvisible() {
                super.firePopupMenuWillBecomeInvisible();
            }
        };
	    
        MetalNoArrowComboBoxUI comboBoxUI = new MetalNoArrowComboBoxUI();
        jcomboboxFlashLinkPort.setUI(comboBoxUI);
        
        // remove the mouse listeners on the top level item so we can disable the mouse events
        removeMouseListeners(jcomboboxFlashLinkPort);
		// After the recursive removal, each child gets an adapter that consumes all mouse events.
		// A click on an enabled combo with its list closed starts a port scan instead of opening
		// the list; the list is opened later by timerDisplayPopup.
		for (Component component : jcomboboxFlashLinkPort.getComponents()) {
			component.removeMouseListener(null);
			component.addMouseListener(new MouseAdapter() {
			    public void mouseClicked(MouseEvent e) { 
			    	e.consume();
			    	if (jcomboboxFlashLinkPort.isEnabled() && (!jcomboboxFlashLinkPort.isPopupVisible())) {
               	
			    		jlabelProgramControlInformationBar.setText("Finding compatible ports, please wait");
			            myStartupMessageAllowClick = false;
			            timerCreateFlashLinkEnumerationThread.start();
			    	}
			    }
			    public void mousePressed(MouseEvent e) { e.consume(); }
			    public void mouseReleased(MouseEvent e) { e.consume(); }
			    public void mouseEntered(MouseEvent e) { e.consume(); }
			    public void mouseExited(MouseEvent e) { e.consume(); }
			});
		}

	    
	    // The same scroll bar colors as createCustomComboBox, needed because this combo does not
	    // go through that method.
	    UIManager.put("ScrollBar.thumb", new Color(MyConst.COMBOBOXVERTICALSCROLLBARTHUMBCOLOR));
	    UIManager.put("ScrollBar.thumbHighlight", new Color(MyConst.COMBOBOXVERTICALSCROLLBARTHUMBCOLOR));
	    UIManager.put("ScrollBar.track", new Color(MyConst.COMBOBOXVERTICALSCROLLBARCOLOR));

		jcomboboxFlashLinkPort.setOpaque(true);
		jcomboboxFlashLinkPort.setBackground(new Color(MyConst.COMBOBOXBACKGOUNDCOLOR));
		jcomboboxFlashLinkPort.setForeground(new Color(MyConst.COMBOBOXTEXTCOLOR));

        builder.add(jcomboboxFlashLinkPort, cc.xy(4, 2));
        // Port choices are handled when the popup closes, in popupMenuWillBecomeInvisible.
        jcomboboxFlashLinkPort.addPopupMenuListener(this);

        jbuttonProgramControlDetectFlashLink = createCustomButton("uiButtonDetect","actionCommandDetect");
        builder.add(jbuttonProgramControlDetectFlashLink, cc.xy(6, 2));
        jbuttonProgramControlDetectFlashLink.setPreferredSize(new Dimension (70,20));

        jbuttonProgramControlReadFromGyro = createCustomButton("uiButtonConnectToGyro","actionCommandReadFromGyro");
        // The default colors are captured right after creation, before any connected colors are
        // applied.
        jbuttonProgramControlReadFromGyroDefaultBackgroundColor = jbuttonProgramControlReadFromGyro.getBackground();
	    jbuttonProgramControlReadFromGyroDefaultTextColor = jbuttonProgramControlReadFromGyro.getForeground();
	    jbuttonProgramControlReadFromGyro.setPreferredSize(new Dimension (70,20));
	    builder.add(jbuttonProgramControlReadFromGyro, cc.xy(8, 2));
	    
		return builder.getPanel();
	}
  
	/**
	 * Removes every mouse listener from the container and, depth first, from every nested
	 * container beneath it.
	 */
	void removeMouseListeners(Container c) {
	    MouseListener[] mls = c.getMouseListeners();
	    for (MouseListener ml : mls) {
	        c.removeMouseListener(ml);
	    }

	    Component[] comps = c.getComponents();
	    for (Component comp : comps) {
	        if (comp instanceof Container) {
	            Container cont = (Container) comp;
	            removeMouseListeners(cont);
	        }
	    }
	}


	//************************************************************************
 	//buildContentPaneContentControlButtons

    private JComponent buildContentPaneContentControlButtons () {
		FormLayout layout = new FormLayout(
                "0px,80px,10px,80px,10px,80px,0px",
                "5px,p,0px");
    	PanelBuilder builder = new PanelBuilder(layout);
    	builder.setBorder(null);
		builder.setOpaque(false);
    	CellConstraints cc = new CellConstraints();

    	// Three equal buttons, each resized to 70 by 20 so that their text does not set their
    	// width.
    	jbuttonProgramControlLoadFromFile = createCustomButton("uiButtonLoadFromFile","actionCommandLoadFromFile");
        jbuttonProgramControlSaveToFile = createCustomButton("uiButtonSaveToFile","actionCommandSaveToFile");
	    jbuttonProgramControlLoadDefaults = createCustomButton("uiButtonLoadDefaults","actionCommandLoadDefaults");

	    jbuttonProgramControlLoadFromFile.setPreferredSize(new Dimension (70,20));
        jbuttonProgramControlSaveToFile.setPreferredSize(new Dimension (70,20));
        jbuttonProgramControlLoadDefaults.setPreferredSize(new Dimension (70,20));

	    builder.add(jbuttonProgramControlLoadFromFile, cc.xy(2, 2));
	    builder.add(jbuttonProgramControlSaveToFile, cc.xy(4, 2));
	    builder.add(jbuttonProgramControlLoadDefaults, cc.xy(6, 2));
    	return builder.getPanel();
    }
      
  	//************************************************************************
 	//buildContentPaneMode1

  private JComponent buildContentPaneMode1() {
    FormLayout layout = new FormLayout(
                "4px, 170px, 0px, p",
                "0dlu, p, 4px");
	// One row: the Mode 1 exponential caption and its two-column field.
	PanelBuilder builder = setCustomPanelBuilder("uiLabelMode1BorderText",layout);    
	CellConstraints cc = new CellConstraints();

    labelMode1RudderExponential = createCustomStaticLabel("uiLabelMode1RudderExponential");
	labelMode1RudderExponential.setOpaque(false);
    builder.add(labelMode1RudderExponential, cc.xy(2, 2));

    jtextareaMode1RudderExponential = createCustomTextArea(2);
    builder.add(jtextareaMode1RudderExponential, cc.xy(4, 2));

    return builder.getPanel(); 
  }
  
  	//************************************************************************
 	//buildContentPaneMode2
  
  private JComponent buildContentPaneMode2() {
    // Stacks the acceleration row, the deceleration row and the four Mode 2 numeric fields.
    FormLayout layout = new FormLayout(
                "4px, p",
                "0dlu, p, 1dlu, p, 1dlu, p, 4px");
	PanelBuilder builder = setCustomPanelBuilder("uiLabelMode2BorderText",layout);    
	CellConstraints cc = new CellConstraints();

    jpanelMode2AccelerationProfile = createCustomPanel();
    jpanelMode2AccelerationProfile.add(buildContentPaneMode2AccelerationProfile(),"PaneMode2AccelerationProfile");
    builder.add(jpanelMode2AccelerationProfile, cc.xy(2, 2)); // col then row
    
    jpanelMode2DecelerationProfile = createCustomPanel();
    jpanelMode2DecelerationProfile.add(buildContentPaneMode2DecelerationProfile(),"PaneMode2DecelerationProfile");
    builder.add(jpanelMode2DecelerationProfile, cc.xy(2, 4)); // col then row

    jpanelMode2Buttons = createCustomPanel();
    jpanelMode2Buttons.add(buildContentPaneMode2Buttons(),"PaneMode2Buttons");
    builder.add(jpanelMode2Buttons, cc.xy(2, 6)); // col then row

    return builder.getPanel();
  }
 	//************************************************************************
 	//buildContentPaneMode2AccelerationProfile

  private JComponent buildContentPaneMode2AccelerationProfile() {
	    FormLayout layout = new FormLayout(
	                "left:140px, 1px, left:pref, 120px, left:pref",
	                "p");
	    PanelBuilder builder = new PanelBuilder(layout);
	    builder.setBorder(null);
	    builder.setOpaque(false);
	    CellConstraints cc = new CellConstraints();

	    labelMode2AccelerationProfile = createCustomStaticLabel("uiLabelMode2AccelerationProfile");
	    builder.add(labelMode2AccelerationProfile, cc.xy(1, 1));
	    
	    labelMode2AccelerationProfileSlow = createCustomStaticLabel("uiLabelMode2AccelerationProfileSlow");
	    builder.add(labelMode2AccelerationProfileSlow, cc.xy(3, 1)); //col then row

	    // Range 0 to 15, starting at 0, with major ticks every 5 and minor every 1; the stored
	    // value is 15 minus the slider value.
	    jsliderAccelerationProfile = createCustomSlider(0,15,0,5,1,true);
	    builder.add(jsliderAccelerationProfile, cc.xy(4, 1)); //col then row

	    labelMode2AccelerationProfileFast = createCustomStaticLabel("uiLabelMode2AccelerationProfileFast");
	    builder.add(labelMode2AccelerationProfileFast, cc.xy(5, 1)); //col then row
	    
	    return builder.getPanel();
	  }

 	//************************************************************************
 	//buildContentPaneMode2DecelerationProfile

  private JComponent buildContentPaneMode2DecelerationProfile() {
    FormLayout layout = new FormLayout(
                "left:140px, 1px, left:pref, 120px, left:pref ",
                "p");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(null);
    builder.setOpaque(false);
    CellConstraints cc = new CellConstraints();

    labelMode2DecelerationProfile = createCustomStaticLabel("uiLabelMode2DecelerationProfile");
    builder.add(labelMode2DecelerationProfile, cc.xy(1, 1)); //col then row
    
    labelMode2DecelerationProfileSlow = createCustomStaticLabel("uiLabelMode2DecelerationProfileSlow");
    builder.add(labelMode2DecelerationProfileSlow, cc.xy(3, 1)); //col then row

    jsliderDecelerationProfile = createCustomSlider(0,15,0,5,1,true);
    builder.add(jsliderDecelerationProfile, cc.xy(4, 1)); //col then row
    // The default colors are taken from this slider and used to reset both profile sliders.
    jsliderDefaultForegroundColor = jsliderDecelerationProfile.getForeground();
    jsliderDefaultBackgroundColor = jsliderDecelerationProfile.getBackground();

    
    labelMode2DecelerationProfileFast = createCustomStaticLabel("uiLabelMode2DecelerationProfileFast");
    builder.add(labelMode2DecelerationProfileFast, cc.xy(5, 1)); //col then row


    return builder.getPanel();
  }
  
  	//************************************************************************
 	//buildContentPaneMode2Buttons

  private JComponent buildContentPaneMode2Buttons() {
 	    // Four caption and field rows with 2-pixel gaps.
 	    FormLayout layout = new FormLayout(
                "170px, 1px, center:pref",
                "2px, p, 2px, p, 2px, p, 2px, p");
 	    PanelBuilder builder = new PanelBuilder(layout);
 	    builder.setBorder(null);
 	    builder.setOpaque(false);
 	    CellConstraints cc = new CellConstraints();

 	    labelMode2ClockwiseStopGain  = createCustomStaticLabel("uiLabelMode2ClockwiseStopGain");
 	    builder.add(labelMode2ClockwiseStopGain, cc.xy(1, 2)); //col then row
 	    
 	    jtextareaMode2ClockwiseStopGain = createCustomTextArea(2);
 	    builder.add(jtextareaMode2ClockwiseStopGain, cc.xy(3, 2)); //col then row

 	    labelMode2CounterClockwiseStopGain  = createCustomStaticLabel("uiLabelMode2CounterClockwiseStopGain");
 	    builder.add(labelMode2CounterClockwiseStopGain, cc.xy(1, 4)); //col then row
 	    
 	    jtextareaMode2CounterClockwiseStopGain = createCustomTextArea(2);
 	    builder.add(jtextareaMode2CounterClockwiseStopGain, cc.xy(3, 4)); //col then row

 	    labelMode2RudderExponential  = createCustomStaticLabel("uiLabelMode2RudderExponential");
 	    builder.add(labelMode2RudderExponential, cc.xy(1, 6)); //col then row
 	    
 	    jtextareaMode2RudderExponential= createCustomTextArea(2);
 	    builder.add(jtextareaMode2RudderExponential, cc.xy(3, 6)); //col then row

 	    labelMode2RudderSensitivity  = createCustomStaticLabel("uiLabelMode2RudderSensitivity");
 	    builder.add(labelMode2RudderSensitivity, cc.xy(1, 8)); //col then row
 	    
 	    jtextareaMode2RudderSensitivity= createCustomTextArea(2);
 	    builder.add(jtextareaMode2RudderSensitivity, cc.xy(3, 8)); //col then row
 	    
 	  return builder.getPanel();
  }
  
  	//************************************************************************
 	//buildContentPaneUserComments
  
  private JComponent buildContentPaneUserComments() {
 	 FormLayout layout = new FormLayout(
               "p",
                 "0dlu, TOP:59px");
 	PanelBuilder builder = setCustomPanelBuilder("uiLabelUserCommentsBorderText",layout);
 	
 	CellConstraints cc = new CellConstraints();

 	// A plain JTextArea rather than the numeric factory: no key listener, so Enter inserts
 	// newlines, and lines wrap at word boundaries.
 	jtextareaUserComments  = new JTextArea();
 	jtextareaUserComments.setColumns(29);
 	jtextareaUserComments.setRows(4);
 	jtextareaUserComments.addFocusListener(this);
 	jtextareaUserComments.setLineWrap(true);
 	jtextareaUserComments.setWrapStyleWord(true);
 	jtextareaUserComments.setOpaque(false);
 	jtextareaUserComments.setCaretColor(new Color(MyConst.COLORCARET));
 	jtextareaUserComments.setForeground(new Color(MyConst.TEXTAREATEXTCOLOR));
 	builder.add(jtextareaUserComments, cc.xy(1, 2)); //col then row

  	 return builder.getPanel();
  }


  	//************************************************************************
 	//buildContentPaneHelpButton
  
  private JComponent buildContentPaneHelpButton () {
		FormLayout layout = new FormLayout(
					       "p",
					       "3px, TOP:p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(null);
		builder.setOpaque(false);
		CellConstraints cc = new CellConstraints();
		
		// createImageIcon returns null when the resource is missing, which leaves the button
		// without an icon.
		ImageIcon imageiconHelp = createImageIcon("/resources/images/help_23x23px.png", "helpbutton");

		jbuttonProgramControlHelp  = new JButton(imageiconHelp);

		jbuttonProgramControlHelp.setUI(new MyMetalButtonUI());
		jbuttonProgramControlHelp.setBackground(Color.BLACK);	
		jbuttonProgramControlHelp.setForeground(Color.BLACK);
		jbuttonProgramControlHelp.setBorder(BorderFactory.createLineBorder(new Color(MyConst.BUTTONBORDERCOLOR), MyConst.BUTTONBORDERTHICKNESS));
		// The line border is set but not painted, so the help button shows only its icon.
		jbuttonProgramControlHelp.setBorderPainted(false);
		jbuttonProgramControlHelp.setActionCommand("actionCommandHelp");
		jbuttonProgramControlHelp.addActionListener(this);
        jbuttonProgramControlHelp.setPreferredSize(jbuttonProgramControlHelp.getPreferredSize());
        
        builder.add(jbuttonProgramControlHelp, cc.xy(1, 2));
		return builder.getPanel();
    }

    //************************************************************************
 	//buildContentPaneTop

	private JComponent buildContentPaneTop() {
		// The gyro information sits in the second column and the help button in the fourth; the
		// first and third columns are spacing.
		FormLayout layout = new FormLayout(
                "340px, 100px, 166px, p",
                "TOP:p");
    	PanelBuilder builder = new PanelBuilder(layout);
    	builder.setBorder(null);
		builder.setOpaque(false);
    	CellConstraints cc = new CellConstraints();
    	
    	jpanelGyroInfo = createCustomPanel();
        jpanelGyroInfo.add(buildContentPaneGyroInfo(),"PaneGyroInfo");
        builder.add(jpanelGyroInfo, cc.xy(2, 1));

      	jpanelHelpButton = createCustomPanel();
        jpanelHelpButton.add(buildContentPaneHelpButton(),"PaneHelpButton");
        builder.add(jpanelHelpButton, cc.xy(4, 1));

    	return builder.getPanel();
    }
    //************************************************************************
 	//buildContentPaneMid
  
  private JComponent buildContentPaneMid() {
  
 	// Left column for the servo, common and program control groups; right column for the mode
 	// panels and comments.
 	FormLayout layout = new FormLayout(
                "0px, 280px, 5px, 360px, 0px",
                "TOP:p");
 	PanelBuilder builder = new PanelBuilder(layout);
 	builder.setBorder(null);
	builder.setOpaque(false);
 	CellConstraints cc = new CellConstraints();
 	
 	jpanelMidLeft = createCustomPanel();
    jpanelMidLeft.add(buildContentPaneMidLeft(),"PaneMidLeft");
    builder.add(jpanelMidLeft, cc.xy(2, 1)); //col then row

    jpanelMidRight = createCustomPanel();
    jpanelMidRight.add(buildContentPaneMidRight(),"PaneMidRight");
    builder.add(jpanelMidRight, cc.xy(4, 1));

 	return builder.getPanel();
  }
  
  	//************************************************************************
 	//buildContentPaneBot
   
  private JComponent buildContentPaneBot() {
	 	FormLayout layout = new FormLayout(
		                "0px, right:620px, 5px",
		                "CENTER:27px");
	 	PanelBuilder builder = new PanelBuilder(layout);
	 	builder.setBorder(null);
		builder.setOpaque(false);
	 	CellConstraints cc = new CellConstraints();

	     	// A single space keeps the label's height while it has no message.
	     	jlabelProgramControlInformationBar = new JLabel(" ");
	     	jlabelProgramControlInformationBar.setOpaque(false);
	     	jlabelProgramControlInformationBar.setHorizontalAlignment(JLabel.RIGHT);
	     	jlabelProgramControlInformationBar.setPreferredSize(new Dimension (630,37));
	     	jlabelProgramControlInformationBar.setForeground(new Color(MyConst.DYNAMICLABELTEXTCOLOR));
	     	// The mouse listener lets mousePressed open a startup message link.
	     	jlabelProgramControlInformationBar.addMouseListener(this);

	     	builder.add(jlabelProgramControlInformationBar, cc.xy(2, 1));
	 	
	 	return builder.getPanel();
	  }
  
  	//************************************************************************
 	//buildContentPaneMidRight
  
  private JComponent buildContentPaneMidRight() {
    // Mode 1 takes only the first column, while Mode 2 and the comments span both.
    FormLayout layout = new FormLayout(
                "250px,90px",
                "p,p,p");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(null);
	builder.setOpaque(false);
    CellConstraints cc = new CellConstraints();

    jpanelMode1 = createCustomPanel();
    jpanelMode1.add(buildContentPaneMode1(),"PaneMode1");
    
    jpanelMode2 = createCustomPanel();
    jpanelMode2.add(buildContentPaneMode2(),"PaneMode2");
    
    jpanelUserComments = createCustomPanel();
    jpanelUserComments.add(buildContentPaneUserComments(),"PaneUserComments");

    builder.add(jpanelMode1, cc.xy(1, 1)); //col then row
    builder.add(jpanelMode2, cc.xyw(1, 2, 2)); //col then row
    builder.add(jpanelUserComments, cc.xyw(1, 3, 2)); //col then row

    return builder.getPanel();
  }
  
 	//************************************************************************
 	//buildContentPaneMidLeft
 	  
  private JComponent buildContentPaneMidLeft() {
    FormLayout layout = new FormLayout(
                "280px",
                "p,p,p");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(null);
	builder.setOpaque(false);
    CellConstraints cc = new CellConstraints();

    jpanelServo = createCustomPanel();
    jpanelServo.add(buildContentPaneServo(),"PaneServo");
    
    jpanelCommon = createCustomPanel();
    jpanelCommon.add(buildContentPaneCommon(),"PaneCommon");
    
    jpanelProgramControl = createCustomPanel();
    jpanelProgramControl.add(buildContentPaneProgramControl(),"PaneProgramControl");

    builder.add(jpanelServo, cc.xy(1, 1)); //col then row
    builder.add(jpanelCommon, cc.xy(1, 2)); //col then row
    builder.add(jpanelProgramControl, cc.xy(1, 3)); //col then row

    return builder.getPanel();
  }
  
 	//************************************************************************
 	//buildContentPaneCommon
  
  private JComponent buildContentPaneCommon() {
 	 // Row 2 holds the direction boxes and row 4 the deadband, so they are added out of order with
 	 // no effect on the result.
 	 FormLayout layout = new FormLayout(
               "2px, p",
                 "-0px, p, 2px, p, 4px");
 	 PanelBuilder builder = setCustomPanelBuilder("uiLabelCommonBorderText",layout);
 	 CellConstraints cc = new CellConstraints();

     jpanelCommonRudderStickDeadband = createCustomPanel();
     jpanelCommonRudderStickDeadband.add(buildContentPaneCommonRudderStickDeadband(),"PaneCommonRudderStickDeadband");
     builder.add(jpanelCommonRudderStickDeadband, cc.xy(2, 4)); //col then row

     jpanelCommonButtons = createCustomPanel();
     jpanelCommonButtons.add(buildContentPaneCommonButtons(),"PaneCommonButtons");
     builder.add(jpanelCommonButtons, cc.xy(2, 2)); //col then row
 	 
     return builder.getPanel();
  }


 	//************************************************************************
 	//buildContentPaneCommonButtons
  private JComponent buildContentPaneCommonButtons() {
	    FormLayout layout = new FormLayout(
				                "left:100px, left:pref, 2px, left:pref, 10px, left:pref, 2px, left:pref ",
				                "p");
		PanelBuilder builder = new PanelBuilder(layout);
    	builder.setOpaque(false);
    	builder.setBorder(null);
		    
		CellConstraints cc = new CellConstraints();
		    
		labelDirection = createCustomStaticLabel("uiLabelDirection");
	    builder.add(labelDirection, cc.xy(1, 1)); //col then row
		    
    	// Empty keys give boxes with no text; the captions are separate labels so their tooltips
    	// can be set apart.
    	jbuttonCommonDirectionNormal= createCustomCheckBox("","actionCommandDirectionNormal");
	    builder.add(jbuttonCommonDirectionNormal, cc.xy(2, 1)); //col then row
	        
	    labelDirectionNormal = createCustomStaticLabel("uiButtonDirectionNormal");
	    builder.add(labelDirectionNormal, cc.xy(4, 1)); //col then row
		    
	    jbuttonCommonDirectionReverse = createCustomCheckBox("","actionCommandDirectionReverse");
	    builder.add(jbuttonCommonDirectionReverse, cc.xy(6, 1)); //col then row

	    labelDirectionReverse = createCustomStaticLabel("uiButtonDirectionReverse");
	    builder.add(labelDirectionReverse, cc.xy(8, 1)); //col then row

		return builder.getPanel();
  }
		  
 	//************************************************************************
 	//buildContentPaneCommonRudderStickDeadband

  private JComponent buildContentPaneCommonRudderStickDeadband () {
		FormLayout layout = new FormLayout(
		                "left:100px, 0dlu, left:pref",
		                "p");
	    PanelBuilder builder = new PanelBuilder(layout);
	    builder.setOpaque(false);
	    builder.setBorder(null);
	    CellConstraints cc = new CellConstraints();
		    
	    labelRudderStickDeadband = createCustomStaticLabel("uiLabelRudderStickDeadband");
	    labelRudderStickDeadband.setOpaque(false);
	    builder.add(labelRudderStickDeadband, cc.xy(1, 1));

	    // Deadband field; clamped to 5..100 in checkParameterValidity.
	    jtextareaRudderStickDeadband = createCustomTextArea(2);
	    builder.add(jtextareaRudderStickDeadband, cc.xy(3, 1));
	    
		return builder.getPanel();
	}
  
  private JComponent buildContentPaneServo() {
	// Caption column at left, controls in column 4, and the speed row spanning columns 2 to 5.
	FormLayout layout = new FormLayout(
	                "2px, left:100px, p, left:pref, 0dlu",
	                "-2px, p, 0px, p, 1px, p, 2px, p, 2px, p, 2px, p,4px");
    PanelBuilder builder = setCustomPanelBuilder("uiLabelServoBorderText",layout);    
    CellConstraints cc = new CellConstraints();

    labelHighEndpoints = createCustomStaticLabel("uiLabelHighEndpoint");
    builder.add(labelHighEndpoints, cc.xy(2, 2)); //col then row
    
    labelLowEndpoints = createCustomStaticLabel("uiLabelLowEndpoint"); 
    builder.add(labelLowEndpoints, cc.xy(2, 4)); //col then row

    labelMidpointTrim = createCustomStaticLabel("uiLabelMidpointTrim");
    builder.add(labelMidpointTrim, cc.xy(2, 6)); //col then row

    labelServo = createCustomStaticLabel("uiLabelServo"); 
	builder.add(labelServo, cc.xy(2, 8)); //col then row

	labelType = createCustomStaticLabel("uiLabelType"); 
	builder.add(labelType, cc.xy(2, 10)); //col then row

	jpanelHighEndPoint = createCustomPanel();
    jpanelHighEndPoint.add(buildContentPaneHighEndpoint(),"PaneHighEndPoint");
    builder.add(jpanelHighEndPoint, cc.xy(4, 2)); //col then row
    	    
    jpanelLowEndPoint = createCustomPanel();
    jpanelLowEndPoint.add(buildContentPaneLowEndpoint(),"PaneLowEndPoint");
    builder.add(jpanelLowEndPoint, cc.xy(4, 4)); //col then row

    jtextareaMidPointTrim = createCustomTextArea(2);
    builder.add(jtextareaMidPointTrim, cc.xy(4, 6)); //col then row

    jcomboboxServoName = createCustomComboBox();
    builder.add(jcomboboxServoName, cc.xy(4, 8)); //col then row
    
    jcomboboxServoType = createCustomComboBox();
    builder.add(jcomboboxServoType, cc.xy(4, 10)); //col then row
    
    jpanelServoSpeedDropDown = createCustomPanel();
    jpanelServoSpeedDropDown.add(buildContentPaneServoDropDown(),"PaneServoSpeedDropDown");
    builder.add(jpanelServoSpeedDropDown, cc.xyw(2, 12, 4)); //col then row
	    	    
    // Must run after all three servo combos exist, because it fills them.
    populateServoData();

	return builder.getPanel();
  }
  

  private JComponent buildContentPaneServoDropDown() {
	    FormLayout layout = new FormLayout(
	                " left:78px, 20px, 2px, left:pref, 2px, left:pref",
	                "p");
	    PanelBuilder builder = new PanelBuilder(layout);
	    builder.setBorder(null);
	    builder.setOpaque(false);
	    
	    CellConstraints cc = new CellConstraints();

	    labelSpeed = createCustomStaticLabel("uiLabelSpeed");
	    builder.add(labelSpeed, cc.xy(1, 1)); //col then row

		// The warning icon starts hidden and is shown only for speed indexes above 10.
		imageiconExclamation = createImageIcon("/resources/images/exclamation.png", "exclamation");
		jlabelExclamation = new JLabel(imageiconExclamation); 
		builder.add(jlabelExclamation, cc.xy(2, 1));
	    jlabelExclamation.setVisible(false);

	    jcomboboxServoSpeed = createCustomComboBox();
	    builder.add(jcomboboxServoSpeed, cc.xy(4, 1));
	    // The action command lets actionPerformed update the warning icon as soon as the speed
	    // changes.
	    jcomboboxServoSpeed.setActionCommand("actionCommandServoSpeedCombo");
   		jcomboboxServoSpeed.addActionListener(this);
	    
		labelServoSpeed = createCustomStaticLabel("uiLabelServoSpeed");
	    builder.add(labelServoSpeed, cc.xy(6, 1));

	    return builder.getPanel();
	  }
    
  private JComponent buildContentPaneHighEndpoint () {
		FormLayout layout = new FormLayout(
		                "left:pref, 2dlu, left:70dlu",
		                "p");
	    PanelBuilder builder = new PanelBuilder(layout);
	    builder.setBorder(null);
	    builder.setOpaque(false);

	    CellConstraints cc = new CellConstraints();

	    jtextareaHighEndPoint = createCustomTextArea(2);
	    builder.add(jtextareaHighEndPoint, cc.xy(1, 1));
	    // The default colors come from the first factory-made text area and are used to reset
	    // every field.
	    defaultBackGroundColor = jtextareaHighEndPoint.getBackground();
	    defaultForeGroundColor = jtextareaHighEndPoint.getForeground();
	    
	    // The slider range 30 to 145 matches the clamp that checkParameterValidity applies to the
	    // end point text.
	    jsliderHighEndPoint = createCustomSlider(30,145,30,5,1,false);
        // The change listener sends live end point values while the slider is dragged.
        jsliderHighEndPoint.addChangeListener(this);
	    builder.add(jsliderHighEndPoint, cc.xy(3, 1));

	    
		return builder.getPanel();
    } 
	 
  private JComponent buildContentPaneLowEndpoint () {
			FormLayout layout = new FormLayout(
			                "left:pref, 2dlu, left:70dlu",
			                "p");
 
		    PanelBuilder builder = new PanelBuilder(layout);
		    builder.setBorder(null);
		    builder.setOpaque(false);

		    CellConstraints cc = new CellConstraints();
		    
		    // Same layout as the high end point; the low value is stored below 1520 and shown as a
		    // positive percentage.
		    jtextareaLowEndPoint = createCustomTextArea(2);
		    builder.add(jtextareaLowEndPoint, cc.xy(1, 1));

		    jsliderLowEndPoint = createCustomSlider(30,145,30,5,1,false);
		    jsliderLowEndPoint.addChangeListener(this);
		    builder.add(jsliderLowEndPoint, cc.xy(3, 1));
		    jsliderEndpointForegroundColor = jsliderLowEndPoint.getForeground();
		    
			return builder.getPanel();
   } 

  protected static final Dimension PREFERRED_SIZE = new Dimension(900, 600);

  	//************************************************************************
 	//build

  private void build() {
	    // Three rows of content: top 80 px, middle 313 px and bottom 27 px, inside a 635 px
	    // column.
	    FormLayout mainlayout = new FormLayout(
	                "5px, 635px, 0px",
	                "0px, top:80px, 10px, top:313px, 0px, top:27px, 0px");

	    jpanelTop = createCustomPanel();
	    jpanelTop.add(buildContentPaneTop(),"PaneTop");

	    jpanelMid = createCustomPanel();
	    jpanelMid.add(buildContentPaneMid(),"PaneMid");

	    jpanelBot = createCustomPanel();
	    jpanelBot.add(buildContentPaneBot(),"PaneBot");

	    PanelBuilder mainbuilder = new PanelBuilder(mainlayout);
	    mainbuilder.setOpaque(false);
	    setResizable(false);
	    CellConstraints maincc = new CellConstraints();

	    mainbuilder.add(jpanelTop, maincc.xy(2, 2)); //col then row
	    mainbuilder.add(jpanelMid, maincc.xy(2, 4)); //col then row
	    mainbuilder.add(jpanelBot, maincc.xy(2, 6)); //col then row

	    // background image label spanning the whole layout
	    JLabel jlabelBackground = new JLabel("");
	    jlabelBackground.addMouseListener(this);
	    // Spans all seven rows and three columns. Added after the panels, it paints beneath them,
	    // and its mouse listener makes clicks on empty areas commit values.
	    mainbuilder.add(jlabelBackground, maincc.rchw(1, 1, 7, 3));

	    setContentPane(mainbuilder.getPanel());
	    setLocation(200, 200);
	    // The first pack sizes the window so that the logged content pane size is meaningful.
	    pack();

	    ImageIcon imageiconSpartan = createImageIcon("/resources/images/bg3.png", "BG");
	    Image img = imageiconSpartan.getImage();
	    myLogger.getInstance().info("Width = " + getContentPane().getWidth() + "  Height = " + getContentPane().getHeight());
	    // The image is scaled to its own width and height, so its size is unchanged.
	    Image newimg = img.getScaledInstance(img.getWidth(null), img.getHeight(null), Image.SCALE_DEFAULT);
	    ImageIcon newIcon = new ImageIcon(newimg);
	    jlabelBackground.setIcon(newIcon);
	    // Packing again lets the background label's icon set the final window size.
	    pack();

	    setTitle(MyResourceBundle.getInstance().getString("uiCompany"));
	    setIconImage(readImageIcon("quark_icon.png").getImage());
  }

  	//************************************************************************
 	//DisableUIControl

  private void DisableUIControl() {
	    // Disables every input, including the port combo and connect button, while a serial
	    // operation or firmware dialog is running.
	    jsliderHighEndPoint.setEnabled(false);
	    jsliderLowEndPoint.setEnabled(false);
	    jtextareaHighEndPoint.setEnabled(false);
	    jtextareaLowEndPoint.setEnabled(false);
	    jtextareaMidPointTrim.setEnabled(false);
	    jcomboboxServoName.setEnabled(false);
	    jcomboboxServoType.setEnabled(false);
	    jcomboboxServoSpeed.setEnabled(false);
	    jcomboboxFlashLinkPort.setEnabled(false);
	    jbuttonProgramControlStoreToGyro.setEnabled(false);
	    jbuttonProgramControlDetectFlashLink.setEnabled(false);
	    jbuttonProgramControlLoadFromFile.setEnabled(false);
	    jbuttonProgramControlSaveToFile.setEnabled(false);
	    jbuttonProgramControlLoadDefaults.setEnabled(false);
	    jbuttonProgramControlReadFromGyro.setEnabled(false);
	    jbuttonCommonDirectionNormal.setEnabled(false);
	    jbuttonCommonDirectionReverse.setEnabled(false);
	    jtextareaRudderStickDeadband.setEnabled(false);
	    jtextareaMode1RudderExponential.setEnabled(false);
	    labelMode2AccelerationProfileSlow.setEnabled(false);
	    labelMode2AccelerationProfileFast.setEnabled(false);
	    labelMode2DecelerationProfileSlow.setEnabled(false);
	    labelMode2DecelerationProfileFast.setEnabled(false);
	    jsliderAccelerationProfile.setEnabled(false);
	    jsliderDecelerationProfile.setEnabled(false);
	    jtextareaMode2ClockwiseStopGain.setEnabled(false);
	    jtextareaMode2CounterClockwiseStopGain.setEnabled(false);
	    jtextareaMode2RudderExponential.setEnabled(false);
	    jtextareaMode2RudderSensitivity.setEnabled(false);
	    jtextareaUserComments.setEnabled(false);
  }

  	//************************************************************************
 	//EnableUIControl

  private void EnableUIControl(boolean bInteractiveMode) {
	    // False restores the disconnected state: the end point sliders, port combo, store and
	    // detect buttons are enabled, and the connect button is reset. True is the connected
	    // state: the detect button becomes the firmware button, and the sliders, port combo and
	    // store button are left as they were.
	    if (!bInteractiveMode) {
	    	jsliderHighEndPoint.setEnabled(true);
	    	jsliderLowEndPoint.setEnabled(true);
	    }
	    jtextareaHighEndPoint.setEnabled(true);
	    jtextareaLowEndPoint.setEnabled(true);
	    jtextareaMidPointTrim.setEnabled(true);
	    jcomboboxServoName.setEnabled(true);
	    jcomboboxServoType.setEnabled(true);
	    jcomboboxServoSpeed.setEnabled(true);
	    if (!bInteractiveMode) {
	    	jcomboboxFlashLinkPort.setEnabled(true);
	    	jbuttonProgramControlStoreToGyro.setEnabled(true);
	    	jbuttonProgramControlDetectFlashLink.setEnabled(true);
	    	jbuttonProgramControlReadFromGyro.setText(MyResourceBundle.getInstance().getString("uiButtonConnectToGyro"));
	    	jbuttonProgramControlReadFromGyro.setForeground(jbuttonProgramControlReadFromGyroDefaultTextColor);
	    	jbuttonProgramControlReadFromGyro.setBackground(jbuttonProgramControlReadFromGyroDefaultBackgroundColor);
	    }
	    if (bInteractiveMode) {
	    	jbuttonProgramControlDetectFlashLink.setText(MyResourceBundle.getInstance().getString("uiButtonFirmware"));
	    	jbuttonProgramControlDetectFlashLink.setEnabled(true);
	    } else {
	    	jbuttonProgramControlDetectFlashLink.setText(MyResourceBundle.getInstance().getString("uiButtonDetect"));
	    	jbuttonProgramControlDetectFlashLink.setEnabled(true);
	    }
	    jbuttonProgramControlLoadFromFile.setEnabled(true);
	    jbuttonProgramControlSaveToFile.setEnabled(true);
	    jbuttonProgramControlLoadDefaults.setEnabled(true);
	    jbuttonProgramControlReadFromGyro.setEnabled(true);
	    jbuttonCommonDirectionNormal.setEnabled(true);
	    jbuttonCommonDirectionReverse.setEnabled(true);
	    jtextareaRudderStickDeadband.setEnabled(true);
	    jtextareaMode1RudderExponential.setEnabled(true);
	    labelMode2AccelerationProfileSlow.setEnabled(true);
	    labelMode2AccelerationProfileFast.setEnabled(true);
	    labelMode2DecelerationProfileSlow.setEnabled(true);
	    labelMode2DecelerationProfileFast.setEnabled(true);
	    jsliderAccelerationProfile.setEnabled(true);
	    jsliderDecelerationProfile.setEnabled(true);
	    jtextareaMode2ClockwiseStopGain.setEnabled(true);
	    jtextareaMode2CounterClockwiseStopGain.setEnabled(true);
	    jtextareaMode2RudderExponential.setEnabled(true);
	    jtextareaMode2RudderSensitivity.setEnabled(true);
	    jtextareaUserComments.setEnabled(true);
  }

  	//************************************************************************
 	//UpdateServoSelection

  private void UpdateServoSelection() {
	    // Maps register bits 8, 10, 11 and 12 to a type index; bit 9 (direction) is ignored.
	    // 0x0B00 has bits 8 and 11 set and bits 10 and 12 clear, so type 1 is selected.
	    // Combinations not listed leave the selection unchanged.
	    int iTemp = GyroParameters.getInstance().getFlagsRegister();
	    // servo type is encoded in bits 8, 10, 11 and 12 of the flags register
	    if (!i2b((iTemp & 0x0100) >> 8) & !i2b((iTemp & 0x0400) >> 10) & !i2b((iTemp & 0x0800) >> 11) & !i2b((iTemp & 0x1000) >> 12)) {
	    	jcomboboxServoType.setSelectedIndex(0);
	    } else if (i2b((iTemp & 0x0100) >> 8) & !i2b((iTemp & 0x0400) >> 10) & i2b((iTemp & 0x0800) >> 11) & !i2b((iTemp & 0x1000) >> 12)) {
	    	jcomboboxServoType.setSelectedIndex(1);
	    } else if (!i2b((iTemp & 0x0100) >> 8) & i2b((iTemp & 0x0400) >> 10) & !i2b((iTemp & 0x0800) >> 11) & !i2b((iTemp & 0x1000) >> 12)) {
	    	jcomboboxServoType.setSelectedIndex(2);
	    } else if (i2b((iTemp & 0x0100) >> 8) & !i2b((iTemp & 0x0400) >> 10) & !i2b((iTemp & 0x0800) >> 11) & i2b((iTemp & 0x1000) >> 12)) {
	    	jcomboboxServoType.setSelectedIndex(3);
	    }

	    // Selects the first name whose gyro index equals the high byte; when none matches, the
	    // name selection is left alone.
	    for (int i = 0; i < myServoData.getInstance().getServoArrayLength(); i++) {
	    	if (myServoData.getInstance().getServoGyroIndex(i) == (0xff00 & GyroParameters.getInstance().getServoNameAndSpeed()) >> 8) {
	    		jcomboboxServoName.setSelectedIndex(i);
	    		break;
	    	}
	    }
	    // The low byte is used directly as the speed index: 0x0305 means gyro name index 3 and
	    // speed index 5.
	    jcomboboxServoSpeed.setSelectedIndex(0xff & GyroParameters.getInstance().getServoNameAndSpeed());
  }

  	//************************************************************************
 	//registerComponent

  public static void registerComponent(JComponent c) {
	    // Registers a component with the shared ToolTipManager, adding a temporary backslash
	    // binding when the input map is empty and removing it afterwards.
	    InputMap imap = c.getInputMap();
	    c.getActionMap();
	    boolean removeKeyStroke = false;
	    KeyStroke[] ks = imap.keys();
	    // the tooltip manager needs at least one key binding in the input map
	    if (ks == null || ks.length == 0) {
	    	imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0), "backSlash");
	    	removeKeyStroke = true;
	    }
	    ToolTipManager.sharedInstance().registerComponent(c);
	    if (removeKeyStroke) {
	    	imap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0));
	    }
  }

  	//************************************************************************
 	//checkParameterValidity

  private void checkParameterValidity() {
	    // Clamps each numeric field to its range, and replaces unparsable text with a default. The
	    // end point values also move their sliders. Only the text is rewritten; iTemp keeps the
	    // parsed value, which nothing later uses.
	    int iTemp;

	    try {
	    	iTemp = Integer.parseInt(jtextareaHighEndPoint.getText());
	    	// setValue clamps to the slider's own 30..145 range. Text "200" moves the slider to
	    	// 145, and the line below sets the text to "145". The change is not adjusting, so
	    	// stateChanged sends nothing live.
	    	jsliderHighEndPoint.setValue(iTemp);
	    } catch (NumberFormatException e) {
	    	// Non-numeric text becomes "100", which is inside the end point range.
	    	jtextareaHighEndPoint.setText("100");
	    	iTemp = 100;
	    }
	    if (iTemp < 30) {
	    	jtextareaHighEndPoint.setText("30");
	    }
	    if (iTemp > 145) {
	    	jtextareaHighEndPoint.setText("145");
	    }

	    try {
	    	iTemp = Integer.parseInt(jtextareaLowEndPoint.getText());
	    	jsliderLowEndPoint.setValue(iTemp);
	    } catch (NumberFormatException e) {
	    	jtextareaLowEndPoint.setText("100");
	    	iTemp = 100;
	    }
	    if (iTemp < 30) {
	    	jtextareaLowEndPoint.setText("30");
	    }
	    if (iTemp > 145) {
	    	jtextareaLowEndPoint.setText("145");
	    }

	    try {
	    	iTemp = Integer.parseInt(jtextareaMidPointTrim.getText());
	    } catch (NumberFormatException e) {
	    	// The trim defaults to 0 and is clamped to -100..100; it has no slider.
	    	jtextareaMidPointTrim.setText("0");
	    	iTemp = 0;
	    }
	    if (iTemp < -100) {
	    	jtextareaMidPointTrim.setText("-100");
	    }
	    if (iTemp > 100) {
	    	jtextareaMidPointTrim.setText("100");
	    }

	    try {
	    	iTemp = Integer.parseInt(jtextareaRudderStickDeadband.getText());
	    } catch (NumberFormatException e) {
	    	// The deadband defaults to and is floored at 5, with a ceiling of 100.
	    	jtextareaRudderStickDeadband.setText("5");
	    	iTemp = 5;
	    }
	    if (iTemp < 5) {
	    	jtextareaRudderStickDeadband.setText("5");
	    }
	    if (iTemp > 100) {
	    	jtextareaRudderStickDeadband.setText("100");
	    }

	    try {
	    	iTemp = Integer.parseInt(jtextareaMode1RudderExponential.getText());
	    } catch (NumberFormatException e) {
	    	// The exponential fields default to -50 and are clamped to -100..100.
	    	jtextareaMode1RudderExponential.setText("-50");
	    	iTemp = -50;
	    }
	    if (iTemp < -100) {
	    	jtextareaMode1RudderExponential.setText("-100");
	    }
	    if (iTemp > 100) {
	    	jtextareaMode1RudderExponential.setText("100");
	    }

	    try {
	    	iTemp = Integer.parseInt(jtextareaMode2ClockwiseStopGain.getText());
	    } catch (NumberFormatException e) {
	    	// Both stop gains default to 100 and are clamped to 50..200.
	    	jtextareaMode2ClockwiseStopGain.setText("100");
	    	iTemp = 100;
	    }
	    if (iTemp < 50) {
	    	jtextareaMode2ClockwiseStopGain.setText("50");
	    }
	    if (iTemp > 200) {
	    	jtextareaMode2ClockwiseStopGain.setText("200");
	    }

	    try {
	    	iTemp = Integer.parseInt(jtextareaMode2CounterClockwiseStopGain.getText());
	    } catch (NumberFormatException e) {
	    	jtextareaMode2CounterClockwiseStopGain.setText("100");
	    	iTemp = 100;
	    }
	    if (iTemp < 50) {
	    	jtextareaMode2CounterClockwiseStopGain.setText("50");
	    }
	    if (iTemp > 200) {
	    	jtextareaMode2CounterClockwiseStopGain.setText("200");
	    }

	    try {
	    	iTemp = Integer.parseInt(jtextareaMode2RudderExponential.getText());
	    } catch (NumberFormatException e) {
	    	jtextareaMode2RudderExponential.setText("-50");
	    	iTemp = -50;
	    }
	    if (iTemp < -100) {
	    	jtextareaMode2RudderExponential.setText("-100");
	    }
	    if (iTemp > 100) {
	    	jtextareaMode2RudderExponential.setText("100");
	    }

	    try {
	    	iTemp = Integer.parseInt(jtextareaMode2RudderSensitivity.getText());
	    } catch (NumberFormatException e) {
	    	// Sensitivity defaults to 100 and is clamped to 50..150.
	    	jtextareaMode2RudderSensitivity.setText("100");
	    	iTemp = 100;
	    }
	    if (iTemp < 50) {
	    	jtextareaMode2RudderSensitivity.setText("50");
	    }
	    if (iTemp > 150) {
	    	jtextareaMode2RudderSensitivity.setText("150");
	    }
  }

  	//************************************************************************
 	//CopyGUI2Parameters

  private void CopyGUI2Parameters() {
	    // Writes every GUI value into the parameters. Each text must parse as an integer, or
	    // parseInt throws. The end points use the same conversions as the check methods: "100"
	    // stores 1940 high and 1100 low.
	    GyroParameters.getInstance().setHighEndpoint(round(1520.0f + Integer.parseInt(jtextareaHighEndPoint.getText())*420/100));
	    GyroParameters.getInstance().setLowEndpoint((int)(1520.0f - Integer.parseInt(jtextareaLowEndPoint.getText())*420.0f/100.0f));
	    GyroParameters.getInstance().setMidPointTrim(Integer.parseInt(jtextareaMidPointTrim.getText()));

	    // Rebuilds the flags register from the type base plus the direction at bit 9; type 3 with
	    // reverse gives 0x1100 + 0x0200 = 0x1300. With no type selected, the register is left
	    // unchanged.
	    switch (jcomboboxServoType.getSelectedIndex()) {
	    case 0:
	    	GyroParameters.getInstance().setFlagsRegister(0x0000 + ((0x0001 & GetDirectionFromGUI()) << 9));
	    	break;
	    case 1:
	    	GyroParameters.getInstance().setFlagsRegister(0x0900 + ((0x0001 & GetDirectionFromGUI()) << 9));
	    	break;
	    case 2:
	    	GyroParameters.getInstance().setFlagsRegister(0x0400 + ((0x0001 & GetDirectionFromGUI()) << 9));
	    	break;
	    case 3:
	    	GyroParameters.getInstance().setFlagsRegister(0x1100 + ((0x0001 & GetDirectionFromGUI()) << 9));
	    	break;
	    default:
	    	break;
	    }

	    // Packs the name's gyro index into the high byte and the speed index into the low byte: 3
	    // and 5 give 0x0305.
	    GyroParameters.getInstance().setServoNameAndSpeed((myServoData.getInstance().getServoGyroIndex(jcomboboxServoName.getSelectedIndex()) << 8) + jcomboboxServoSpeed.getSelectedIndex());
	    GyroParameters.getInstance().setRudderStickDeadband(Integer.parseInt(jtextareaRudderStickDeadband.getText()));
	    GyroParameters.getInstance().setMode1RudderExponential((short) Integer.parseInt(jtextareaMode1RudderExponential.getText()));
	    // Inverts the profile sliders: slider 0 stores 15 and slider 15 stores 0.
	    GyroParameters.getInstance().setMode2AccelerationProfile(15-jsliderAccelerationProfile.getValue());
	    GyroParameters.getInstance().setMode2DecelerationProfile(15-jsliderDecelerationProfile.getValue());
	    GyroParameters.getInstance().setMode2ClockwiseStopGain(Integer.parseInt(jtextareaMode2ClockwiseStopGain.getText()));
	    GyroParameters.getInstance().setMode2CounterClockwiseStopGain(Integer.parseInt(jtextareaMode2CounterClockwiseStopGain.getText()));
	    GyroParameters.getInstance().setMode2RudderExponential((short) Integer.parseInt(jtextareaMode2RudderExponential.getText()));
	    GyroParameters.getInstance().setMode2RudderSensitivity(Integer.parseInt(jtextareaMode2RudderSensitivity.getText()));
	    GyroParameters.getInstance().setUserComments(jtextareaUserComments.getText());
  }

  	//************************************************************************
 	//CopyParameters2GUI

  private void CopyParameters2GUI() {
	    // Shows the versions as hex high byte, a dot, then a two-digit hex low byte, and the
	    // serial number in decimal.
	    jlabelGyroFirmwareVersion.setText(String.format("%X.%02X", GyroParameters.getInstance().getFirmwareVersion() >> 8, GyroParameters.getInstance().getFirmwareVersion() & 0xff));
	    jlabelGyroLoaderVersion.setText(String.format("%X.%02X", GyroParameters.getInstance().getLoaderVersion() >> 8, GyroParameters.getInstance().getLoaderVersion() & 0xff));
	    jlabelGyroSerialNumber.setText(String.valueOf(GyroParameters.getInstance().getSerialNumber()));

	    // The high end point text and slider both use the rounded percentage: 1658 gives
	    // round(32.86) = 33.
	    jtextareaHighEndPoint.setText(String.valueOf(round((GyroParameters.getInstance().getHighEndpoint()-1520)*100/420.0f)));
	    jsliderHighEndPoint.setValue(round((GyroParameters.getInstance().getHighEndpoint()-1520)*100/420.0f));
	    // The low end point text truncates and negates: 1381 gives (int)(-33.10) = -33, then 33.
	    jtextareaLowEndPoint.setText(String.valueOf(((int)((GyroParameters.getInstance().getLowEndpoint()-1520.0f)*100.0f/420.0f))*-1));
	    jsliderLowEndPoint.setValue(round((GyroParameters.getInstance().getLowEndpoint()-1520)*100/420.0f)*-1);
	    jtextareaMidPointTrim.setText(String.valueOf(GyroParameters.getInstance().getMidPointTrim()));

	    // Bit 9 of the flags register selects which direction box is checked.
	    SetDirectionButtons(GyroParameters.getInstance().getFlagsRegister());

	    // Searches the names by gyro index against the high byte; when none matches, the current
	    // name stays selected.
	    for (int iTemp = 0; iTemp < jcomboboxServoName.getItemCount(); iTemp++) {
	    	if (myServoData.getInstance().getServoGyroIndex(iTemp) == ((0xff00 & GyroParameters.getInstance().getServoNameAndSpeed()) >> 8)) {
	    		jcomboboxServoName.setSelectedIndex(iTemp);
	    		break;
	    	}
	    }
	    jcomboboxServoSpeed.setSelectedIndex(0xff & GyroParameters.getInstance().getServoNameAndSpeed());
	    UpdateServoSelection();

	    jtextareaRudderStickDeadband.setText(String.valueOf(GyroParameters.getInstance().getRudderStickDeadband()));
	    jtextareaMode1RudderExponential.setText(String.valueOf(GyroParameters.getInstance().getMode1RudderExponential()));
	    // The stored profile is inverted back for the slider: stored 10 shows as slider 5.
	    jsliderAccelerationProfile.setValue(15-GyroParameters.getInstance().getMode2AccelerationProfile());
	    jsliderDecelerationProfile.setValue(15-GyroParameters.getInstance().getMode2DecelerationProfile());
	    jtextareaMode2ClockwiseStopGain.setText(String.valueOf(GyroParameters.getInstance().getMode2ClockwiseStopGain()));
	    jtextareaMode2CounterClockwiseStopGain.setText(String.valueOf(GyroParameters.getInstance().getMode2CounterClockwiseStopGain()));
	    jtextareaMode2RudderExponential.setText(String.valueOf(GyroParameters.getInstance().getMode2RudderExponential()));
	    jtextareaMode2RudderSensitivity.setText(String.valueOf(GyroParameters.getInstance().getMode2RudderSensitivity()));
	    jtextareaUserComments.setText(GyroParameters.getInstance().getUserComments());
  }

  	//************************************************************************
 	//SetToolTipText

  private void SetToolTipText() {
	    // The dismiss delay of 100000 ms keeps a tooltip up for about 100 seconds; every tooltip
	    // text goes through formatPopupText.
	    ToolTipManager.sharedInstance().setDismissDelay(100000);

	    jtextareaHighEndPoint.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupEndPoints")));
	    labelHighEndpoints.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupEndPoints")));
	    jtextareaLowEndPoint.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupEndPoints")));
	    labelLowEndpoints.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupEndPoints")));

	    jtextareaMidPointTrim.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupMidPointTrim")));
	    labelMidpointTrim.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupMidPointTrim")));

	    jtextareaRudderStickDeadband.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupRudderStickDeadband")));
	    labelRudderStickDeadband.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupRudderStickDeadband")));

	    jcomboboxServoName.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoName")));
	    labelServo.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoName")));

	    jtextareaMode2RudderExponential.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupRudderExponential")));
	    labelMode2RudderExponential.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupRudderExponential")));
	    jtextareaMode1RudderExponential.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupRudderExponential")));
	    labelMode1RudderExponential.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupRudderExponential")));

	    jbuttonCommonDirectionNormal.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoDirection")));
	    labelDirection.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoDirection")));
	    labelDirectionNormal.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoDirection")));
	    labelDirectionReverse.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoDirection")));
	    jbuttonCommonDirectionReverse.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoDirection")));

	    jcomboboxFlashLinkPort.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupFlashLinkPort")));
	    labelFlashLinkPort.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupFlashLinkPort")));

	    jcomboboxServoType.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoType")));
	    labelType.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoType")));

	    jcomboboxServoSpeed.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoSpeed")));
	    labelServoSpeed.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoSpeed")));
	    labelSpeed.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoSpeed")));
	    jlabelExclamation.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupServoSpeedExclamation")));

	    jtextareaMode2ClockwiseStopGain.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupStopGain")));
	    labelMode2ClockwiseStopGain.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupStopGain")));
	    jtextareaMode2CounterClockwiseStopGain.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupStopGain")));
	    labelMode2CounterClockwiseStopGain.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupStopGain")));

	    jtextareaMode2RudderSensitivity.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupRudderSensitivity")));
	    labelMode2RudderSensitivity.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupRudderSensitivity")));

	    jsliderAccelerationProfile.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDecelerationAccelerationProfile")));
	    labelMode2AccelerationProfile.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDecelerationAccelerationProfile")));
	    labelMode2AccelerationProfileSlow.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDecelerationAccelerationProfile")));
	    labelMode2AccelerationProfileFast.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDecelerationAccelerationProfile")));
	    jsliderDecelerationProfile.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDecelerationAccelerationProfile")));
	    labelMode2DecelerationProfile.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDecelerationAccelerationProfile")));
	    labelMode2DecelerationProfileSlow.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDecelerationAccelerationProfile")));
	    labelMode2DecelerationProfileFast.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDecelerationAccelerationProfile")));

	    jbuttonProgramControlLoadDefaults.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupLoadDefaults")));
	    jbuttonProgramControlSaveToFile.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupSaveToFile")));
	    jbuttonProgramControlReadFromGyro.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupReadFromGyro")));
	    jbuttonProgramControlLoadFromFile.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupLoadFromFile")));
	    jtextareaUserComments.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupUserComments")));
	    jbuttonProgramControlDetectFlashLink.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupDetectFlashLink")));

	    jsliderHighEndPoint.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupEndPointsSlider")));
	    jsliderLowEndPoint.setToolTipText(formatPopupText(MyResourceBundle.getInstance().getString("uiPopupEndPointsSlider")));
  }

  	//************************************************************************
 	//formatPopupText

  // wraps text longer than 80 characters into lines with <br> breaks
  private String formatPopupText(String s) {
	    // Walks the text in 80-character windows. A window holding "<br>" is cut just after that
	    // tag's '<', so the existing break ends the line. Otherwise the window is cut at its last
	    // space, which is replaced by "<br>". Once fewer than 80 characters remain, they are
	    // appended as they are. For a 100-character text whose first window's last space is at 75:
	    // characters 0 to 74 plus "<br>", then 76 to the end.
	    String sTemp = "";
	    String sReturn = "";
	    int iTemp = 0;
	    if (s.length() > 80) {
	    	int i = 0;
	    	while (true) {
	    		if (i > s.length() - 80) {
	    			sReturn = sReturn + s.substring(i, s.length());
	    			return sReturn;
	    		}
	    		sTemp = s.substring(i, i + 80);
	    		iTemp = sTemp.lastIndexOf("<br>");
	    		if (iTemp != -1) {
	    			// Output keeps the '<' and the next window begins with "br>", so the tag
	    			// reappears intact once the pieces are joined.
	    			sReturn = sReturn + s.substring(i, i + iTemp + 1);
	    			i = i + iTemp + 1;
	    			continue;
	    		}
	    		iTemp = sTemp.lastIndexOf(" ");
	    		sReturn = sReturn + s.substring(i, i + iTemp) + "<br>";
	    		i = i + iTemp + 1;
	    	}
	    }
	    return s;
  }

  /**
   * Any nonzero value counts as true; used on single bits shifted down to 0 or 1.
   */
  private boolean i2b(int i) {
	    if (i == 0) {
	    	return false;
	    }
	    return true;
  }

  /**
   * Rounds up only when the fraction is strictly greater than 0.5: 2.5 gives 2 and 2.6 gives 3.
   * The cast truncates toward zero, so negative inputs also move toward zero: -2.6 gives -2.
   */
  int round(float number) {
	    if (number > (int) number + 0.5) {
	    	return (int) number + 1;
	    }
	    return (int) number;
  }

  /**
   * Normal returns 0; anything else returns 1, including the case where neither box is checked.
   */
  private short GetDirectionFromGUI() {
	    if (jbuttonCommonDirectionNormal.isSelected()) {
	    	return 0;
	    }
	    return 1;
  }

  /**
   * Checks Normal when bit 9 (0x0200) is clear and Reverse when it is set, keeping exactly one box
   * selected.
   */
  private void SetDirectionButtons(int m) {
	    if ((0x0200 & m) == 0) {
	    	jbuttonCommonDirectionNormal.setSelected(true);
	    	jbuttonCommonDirectionReverse.setSelected(false);
	    } else {
	    	jbuttonCommonDirectionNormal.setSelected(false);
	    	jbuttonCommonDirectionReverse.setSelected(true);
	    }
  }

  /**
   * Create an icon from the given resource path, or null if it is missing.
   */
  protected static ImageIcon createImageIcon(String path, String description) {
	    // The path is resolved from the classpath root; when it is missing, a message goes to
	    // standard error.
	    URL imgURL = MainFrame.class.getResource(path);
	    if (imgURL != null) {
	    	return new ImageIcon(imgURL, description);
	    }
	    System.err.println("Couldn't find file: " + path);
	    return null;
  }

  protected static ImageIcon readImageIcon(String filename) {
	    // Looks the file up under /resources/images on the classpath.
	    URL url = MainFrame.class.getResource("/resources/images/" + filename);
	    return new ImageIcon(url);
  }
	  
	  JFrame getParentFrame() {
		    // Returns the frame that contains containerParent, cast to JFrame.
		    return (JFrame) SwingUtilities.getWindowAncestor(containerParent);
		  }

	  	  
	  
	  /**
	   * Beeps once a second after being started; it is created stopped.
	   */
	  Timer timer = new Timer(1000, new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
	      Toolkit.getDefaultToolkit().beep();
	    }
	  });


	
}
