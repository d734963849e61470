package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is served by no registry here), written from the calls
 * in mx/brisarex/ClsWebServ: only SOAP 1.2 (VER12). It writes and reads the Envelope and Body; the
 * body content is left to SoapSerializationEnvelope.
 */
public class SoapEnvelope {
	public static final int VER12 = 120;
	public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";

	public int version;
	/** The object sent in the Body. */
	public Object bodyOut;
	/** What the reply's Body held: the first element read, or a SoapFault. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void write(XmlSerializer xs) throws IOException {
		xs.setPrefix("v", ENV2003);
		xs.startTag(ENV2003, "Envelope");
		xs.startTag(ENV2003, "Body");
		writeBody(xs);
		xs.endTag(ENV2003, "Body");
		xs.endTag(ENV2003, "Envelope");
	}

	/** Reads a whole reply: skips the Header and hands the first element of the Body to readBody. */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		xp.nextTag();
		xp.require(XmlPullParser.START_TAG, ENV2003, "Envelope");
		xp.nextTag();
		if ("Header".equals(xp.getName())) {
			skip(xp);
			xp.nextTag();
		}
		xp.require(XmlPullParser.START_TAG, ENV2003, "Body");
		bodyIn = null;
		if (xp.nextTag() == XmlPullParser.START_TAG) {
			if (ENV2003.equals(xp.getNamespace()) && "Fault".equals(xp.getName())) {
				bodyIn = SoapFault.read(xp);
			} else {
				bodyIn = readBody(xp);
			}
		}
	}

	protected void writeBody(XmlSerializer xs) throws IOException {
	}

	protected Object readBody(XmlPullParser xp) throws IOException, XmlPullParserException {
		skip(xp);
		return null;
	}

	/** From a START_TAG to its END_TAG. */
	protected static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int t = xp.next();
			if (t == XmlPullParser.START_TAG) {
				depth++;
			} else if (t == XmlPullParser.END_TAG) {
				depth--;
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}
}
