package Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

/**
 * Observers receive the text found between the tags as a String, on whichever thread runs run().
 */
public class myStartupMessageRequest extends Observable implements Runnable {

	public void run() {
		getMessageFromWeb();
	}

	private void getMessageFromWeb()
	{
		// Create a URL for the desired page
		URL urlPage = null;
		String text = null;
		InputStreamReader in;

		try {
			urlPage = new URL("http://www.quark-vendor.example/resources/firmware/quark/v1/download.php?rqst=" + myServerRequestString.getInstance().getRequest(MyConst.REQUEST_GETLATESTAPPVERSION));		//returns a startup message
		} catch (MalformedURLException e) {
			myLogger.getInstance().info("URL Problem"+ e.getLocalizedMessage());
		}

	    //Read all the text returned by the server
		try {
			HttpURLConnection conn = (HttpURLConnection) urlPage.openConnection();
			conn.connect();
			 in = new InputStreamReader((InputStream) conn.getContent());
			 BufferedReader buff = new BufferedReader(in);
			    String line;
			    do {
			      line = buff.readLine();
			      text = text + line + "\r\n";

			    } while (line != null);
			    buff.close();
			} catch (IOException e) {
			}

		//strip of the xml text returned withing the <MSG></MSG> tags

		int currentFilePos = 0;
		// A missing tag pair, or tags in the wrong order, end here with no notification.
		try {
			// Only the first <MSG> and first </MSG> count. The 5 skips the opening tag, so
			// "<MSG>Hi</MSG>" at index 0 gives substring(5, 7) = "Hi".
			if ((text.indexOf("<MSG>", currentFilePos)!=-1)&&
					(text.indexOf("</MSG>", currentFilePos)!=-1))
			{
				//Normal message found. Get the message here
				String myText = text.substring(text.indexOf("<MSG>", currentFilePos)+5, text.indexOf("</MSG>", currentFilePos));
				if (myText != null)
				{
					// Without setChanged, notifyObservers does not call the observers.
					setChanged();
					notifyObservers(myText);
				}

			}
		} catch (Exception e) {
			// No message
		 }
	}
}
