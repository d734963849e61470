package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is served by no registry here), written
 * from the calls in mx/brisarex/ClsWebServ. The request is the SoapObject set as output, each
 * property an element (in the method's namespace when dotNet is set, as .NET services expect). The
 * reply's first Body element (the MethodResponse) becomes bodyIn as a SoapObject tree.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/** Write properties in the method's namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first child of the response element (for .NET the MethodResult): a SoapObject when it has
	 * child elements, else its text. Null when nothing came back; a Fault is thrown.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
			return null;
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}

	@Override
	protected void writeBody(XmlSerializer xs) throws IOException {
		if (bodyOut instanceof SoapObject) {
			SoapObject so = (SoapObject) bodyOut;
			xs.setPrefix(dotNet ? "" : "n0", so.getNamespace());
			writeObject(xs, so.getNamespace(), so.getName(), so);
		}
	}

	/** One element called name holding so's properties, each a child element. */
	private void writeObject(XmlSerializer xs, String ns, String name, SoapObject so) throws IOException {
		xs.startTag(ns, name);
		String childNs = dotNet ? so.getNamespace() : "";
		for (int i = 0; i < so.getPropertyCount(); i++) {
			Object v = so.getProperty(i);
			String childName = so.names.get(i);
			if (v instanceof SoapObject) {
				writeObject(xs, childNs, childName, (SoapObject) v);
				continue;
			}
			xs.startTag(childNs, childName);
			if (v == null) {
				xs.attribute(XSI, "nil", "true");
			} else {
				xs.text(v.toString());
			}
			xs.endTag(childNs, childName);
		}
		xs.endTag(ns, name);
	}

	@Override
	protected Object readBody(XmlPullParser xp) throws IOException, XmlPullParserException {
		return readElement(xp);
	}

	/** From a START_TAG to its END_TAG: a SoapObject if it holds elements, else its text. */
	private Object readElement(XmlPullParser xp) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(xp.getNamespace(), xp.getName());
		boolean nil = "true".equals(xp.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		while (true) {
			int t = xp.next();
			if (t == XmlPullParser.START_TAG) {
				hasChildren = true;
				String name = xp.getName();
				so.addProperty(name, readElement(xp));
			} else if (t == XmlPullParser.TEXT) {
				text.append(xp.getText());
			} else if (t == XmlPullParser.END_TAG) {
				break;
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (hasChildren) {
			return so;
		}
		return nil ? null : text.toString();
	}
}
