package net.jalvinex.mifss.core.lib;

import java.io.Writer;

import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

/**
 * XStream writer that puts element text in CDATA sections, so descriptions and property values
 * keep their characters as written. A "]]>" inside the text is split over two sections.
 */
public class CdataWriter extends PrettyPrintWriter {

	public CdataWriter(Writer writer) {
		super(writer);
	}

	@Override
	protected void writeText(QuickWriter writer, String text) {
		writer.write("<![CDATA[");
		writer.write(text.replace("]]>", "]]]]><![CDATA[>"));
		writer.write("]]>");
	}
}
