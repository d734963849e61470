package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for ksoap2's SoapFault (ksoap2 is served by no registry here), written from the calls in
 * mx/brisarex/ClsWebServ: a SOAP 1.2 Fault read from a reply's Body, thrown by getResponse.
 */
public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;
	/** Code/Value, e.g. "soap:Receiver". */
	public String faultcode;
	/** Reason/Text. */
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	static SoapFault read(XmlPullParser xp) throws IOException, XmlPullParserException {
		String code = null, reason = null;
		int depth = 1;
		while (depth > 0) {
			int t = xp.next();
			if (t == XmlPullParser.START_TAG) {
				depth++;
				if ("Value".equals(xp.getName()) && code == null) {
					code = xp.nextText().trim();
					depth--;
				} else if ("Text".equals(xp.getName()) && reason == null) {
					reason = xp.nextText().trim();
					depth--;
				}
			} else if (t == XmlPullParser.END_TAG) {
				depth--;
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		return new SoapFault(code, reason);
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
