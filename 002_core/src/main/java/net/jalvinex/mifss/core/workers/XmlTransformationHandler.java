/*
 * Applies an XSL stylesheet, whose path is read from the handler property xslTransformation, to an
 * XML input file and writes the result to the output file. Any failure closes whichever streams
 * were opened and is rethrown as a TransformationHandlerException that includes the original
 * message.
 */
package net.jalvinex.mifss.core.workers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.jalvinex.mifss.core.exceptions.TransformationHandlerException;

public class XmlTransformationHandler extends BaseTransformationHandler {
	@Override
	public boolean isMimeTypeSupported(String mimeType) {
		// Accepts any type, including null, so the MIME check never rejects input for this
		// handler.
		return true;
	}

	@Override
	public void transform(String inputMimeType, File inputFile, File outputFile)
			throws TransformationHandlerException {

		// Prepare streams
		FileInputStream xslFis = null;
		FileInputStream xmlFis = null;
		FileOutputStream htmlFos = null;

		try {

			TransformerFactory factory = TransformerFactory.newInstance();
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");

			xslFis = new FileInputStream(new File(
					this.getPropertyString("xslTransformation")));
			xmlFis = new FileInputStream(inputFile);
			htmlFos = new FileOutputStream(outputFile);

			StreamSource xslStream = new StreamSource(xslFis);
			StreamSource in = new StreamSource(xmlFis);
			StreamResult out = new StreamResult(htmlFos);
			Transformer transformer = factory.newTransformer(xslStream);
			transformer.transform(in, out);

			// Closing here only happens on success. If the transform throws, these lines are
			// skipped and the catch block closes the streams instead.
			xmlFis.close();
			xslFis.close();
			htmlFos.close();

		} catch (Exception e) {
			// Each stream is null if its constructor was never reached. Errors raised while
			// closing are swallowed so that the original exception is the one reported.
			if (xmlFis != null) {
				try {
					xmlFis.close();
				} catch (Exception e1) {
				}
			}

			if (xslFis != null) {
				try {
					xslFis.close();
				} catch (Exception e1) {
				}
			}

			if (htmlFos != null) {
				try {
					htmlFos.close();
				} catch (Exception e1) {
				}
			}

			// If the cause has no message, the text ends in "null".
			throw new TransformationHandlerException(
					"Failed to transform XML file. " + e.getMessage(), e);
		}
	}
}
