/*
 * Holds only compile-time constants and declares no methods or state, so classes reach them by
 * implementing the interface or by static reference. The values group into device identifiers and
 * timings, an XTEA key, web request codes with their base URL, and Swing look settings. Many
 * fields are aliases of another constant, and because primitive constants are inlined at compile
 * time, every class using a changed value must be recompiled to see it.
 */
package Config;

import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public interface MyConst {
	
	public static final int     APP_VERSION          = 256;
	/**
	 * 2000 ms is two seconds, going by the unit in the name.
	 */
	public static final int		TIMEOUT_IN_MSECS = 2000;
	public static final short   PID_QUARK = 0x514B;
	public static final short   PID_DS760 = 0x0760;
	
	/**
	 * Minimum and maximum are equal, so the allowed range holds the single value 6.
	 */
	public static final short	MIN_MEMMAP = 6;
	public static final short	MAX_MEMMAP = 6;

/**
 * These timers are typed short, so each value must stay at or below 32767.
 */
public static final short	INFORMATION_BAR_BLANKING = 3000;
	public static final short	KEEP_GYRO_ALIVE_TIMER = 1000;
	public static final short	KEEP_GYRO_ALIVE_DISCONNECT_TIMER = 500;
	/**
	 * The endpoint range spans 910 to 2130, a width of 1220; MIN_ENDPOINT must stay below
	 * MAX_ENDPOINT.
	 */
	public static final int	MAX_ENDPOINT = 2130;
	public static final int	MIN_ENDPOINT = 910;
	
	// XTEA Key
	public static final int		XTEAKEY0 = 0x5C475971;
	/**
	 * XTEA takes its 128-bit key as four 32-bit words, which XTEAKEY0 through XTEAKEY3 supply in
	 * order.
	 */
	public static final int		XTEAKEY1 = 0xD245E6E5;
	public static final int		XTEAKEY2 = 0xC332D4B2;
	public static final int		XTEAKEY3 = 0x477A7D2D;
	
	/**
	 * Request codes run consecutively from 0 to 5, one value per request kind.
	 */
	public static final short	REQUEST_GETFIRMWARELIST = 0;
	public static final short	REQUEST_GETFIRMWAREFILE = 1;
	public static final short	REQUEST_GETPRESET = 2;
	public static final short	REQUEST_GETLATESTAPPVERSION = 3;
	public static final short	REQUEST_SUBMITLOG = 4;
	public static final short 	SUBMIT_FIRMWARE_COMPLETION = 5;
	/**
	 * The URL ends at an empty rqst parameter, so a value appended to it completes the query;
	 * appending REQUEST_GETPRESET would give rqst=2.
	 */
	public static final String	WEBURL = "http://www.vendor.example/resources/firmware/quark/v1/download.php?rqst=";

	
	// Common User Interface Settings for the Client
	public static final int 		COLORCARET = 0x85DAD5;
	public static final boolean 	OPAQUEBORDER = false;
	/**
	 * Aliases such as this take COLORCARET's value at compile time, so changing COLORCARET changes
	 * every alias on recompile.
	 */
	public static final int 		COLORBORDERTEXTCOLOR = COLORCARET;

	/**
	 * Every border flag here is false, as is OPAQUEBORDER.
	 */
	public static final boolean 	ETCHEDBORDER = false;
	/**
	 * Taken from Swing's EtchedBorder, so the value matches that class's own etch-type constant;
	 * BEVELBORDERTYPE does the same with BevelBorder.
	 */
	public static final int			ETCHEDBORDERTYPE = EtchedBorder.LOWERED;
	public static final int 		COLORETCHBORDERHIGHLIGHTCOLOR = 0x015651;
	public static final int 		COLORETCHBORDERSHADOWCOLOR = COLORETCHBORDERHIGHLIGHTCOLOR;
	
	public static final boolean 	BEVELBORDER = false;
	public static final int			BEVELBORDERTYPE = BevelBorder.LOWERED;
	public static final int			COLORBEVELBORDERHIGHLIGHTCOLOR = 0x015651;
	public static final int			COLORBEVELBORDERSHADOWCOLOR = COLORBEVELBORDERHIGHLIGHTCOLOR;
	
	public static final boolean 	PLAINBORDER = false;
	public static final int			PLAINBORDERTYPE = 0x01;
	public static final int 		COLORPLAINBORDER = 0x015651;
	public static final int 		PLAINBORDERWIDTH = 2;
	
	public static final boolean 	STATICLABELOPAQUE = false;
	public static final int 		STATICLABELTEXTCOLOR = COLORCARET;
	public static final boolean 	DYNAMICLABELOPAQUE = false;
	public static final int 		DYNAMICLABELTEXTCOLOR = COLORCARET;
	
	public static final boolean 	PANELOPAQUE = false;

	/**
	 * Text areas and combo boxes are the only component groups here whose opaque flag is true.
	 */
	public static final boolean 	TEXTAREAOPAQUE = true;
	public static final int 		TEXTAREATEXTCOLOR = COLORCARET;
	/**
	 * The combo box, check box, button and slider track backgrounds repeat this literal
	 * separately, so all of them must be edited together to stay matched.
	 */
	public static final int 		TEXTAREABACKGOUNDCOLOR = 0x013431;
	public static final int			TEXTAREABOARDTHICKNESS = 1;
	public static final int 		TEXTAREABORDERCOLOR = TEXTAREABACKGOUNDCOLOR;

	public static final boolean 	COMBOBOXOPAQUE = true;
	public static final int 		COMBOBOXTEXTCOLOR = COLORCARET;
	public static final int 		COMBOBOXBACKGOUNDCOLOR = 0x013431;
	public static final int 		COMBOBOXARROWBACKGOUNDCOLOR = 0xFFFFFF;
	public static final int 		COMBOBOXARROWCOLOR = COLORCARET;
	public static final int			COMBOBOXBOARDTHICKNESS = 1;
	public static final int 		COMBOBOXBORDERCOLOR = COMBOBOXBACKGOUNDCOLOR;
	public static final int 		COMBOBOXVERTICALSCROLLBARCOLOR = 0x012421;
	public static final int 		COMBOBOXVERTICALSCROLLBARBUTTONCOLOR = COMBOBOXBACKGOUNDCOLOR;
	public static final int 		COMBOBOXVERTICALSCROLLBARBUTTONARRORCOLOR = COLORCARET;
	public static final int 		COMBOBOXVERTICALSCROLLBARTHUMBCOLOR = COLORCARET;
	public static final int 		COMBOBOXPOPUPBORDERCOLOR = COLORCARET;

	public static final boolean 	CHECKBOXOPAQUE = false;
	public static final int 		CHECKBOXTEXTCOLOR = COLORCARET;
	public static final int 		CHECKBOXBACKGOUNDCOLOR = 0x013431;
	public static final int 		CHECKBOXTICKCOLOR = COLORCARET;

	public static final boolean 	SLIDEROPAQUE = false;
	public static final int 		SLIDERTEXTCOLOR = 0x0000FF;
	public static final int 		SLIDERBACKGOUNDCOLOR = 0xFFFFFF;
	public static final int 		SLIDERARROWCOLOR = COLORCARET;
	public static final int 		SLIDERTRACKCOLOR = COLORCARET;
	public static final int 		SLIDERTRACKBACKGROUNDCOLOR = 0x013431;
	public static final int 		SLIDERTICKCOLOR = 0x014441;

	public static final boolean 	BUTTONOPAQUE = false;
	public static final int 		BUTTONTEXTCOLOR = COLORCARET;
	public static final int 		BUTTONBACKGOUNDCOLOR = 0x013431;
	public static final int 		BUTTONBORDERCOLOR = BUTTONBACKGOUNDCOLOR;
	public static final int	 		BUTTONBORDERTHICKNESS = 1;
	public static final int 		BUTTONCONNECT_CONNECTEDCOLOR = 0x00FF00;
	public static final int 		BUTTONCONNECT_CONNECTEDTEXTCOLOR = 0;
	
	
	public static final int 		UPDATE_PARAMETER_TEXT_COLOR = 0xFFBF00;
	/**
	 * Being a compile-time constant, DEBUG fixes any branch it guards when the code is compiled.
	 */
	public static final boolean		DEBUG = true;
}
