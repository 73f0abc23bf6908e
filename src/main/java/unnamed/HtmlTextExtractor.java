/*
 * Collects the plain text of parsed HTML into a caller's StringBuilder, up to a length limit. The
 * handler collapses whitespace and can mark block ends with newlines and list items with "* ".
 * When the limit is reached it appends "...", sets truncated and throws SAXException to stop
 * parsing. Callers must catch that exception and check truncated.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HtmlTextExtractor {
	public static HTMLSchema defaultParser;

	public static class TruncatingTextHandler extends DefaultHandler {
		public StringBuilder builder;
		public int maxLength;
		public boolean truncated;
		public boolean blockBreaks;
		public Pattern whitespacePattern;
		public Pattern newlinePattern;

		public TruncatingTextHandler(StringBuilder builder, int maxLength, boolean blockBreaks) {
			this.builder=builder;
			this.maxLength=maxLength;
			this.blockBreaks=blockBreaks;
			truncated=false;
			newlinePattern=Pattern.compile("\r?\n+");
			whitespacePattern=Pattern.compile("\\s+");
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Non-breaking spaces (char 160) become spaces, and any run of line breaks or
			// whitespace becomes one space. Newlines in the output therefore come only from block
			// breaks.
			String text=new String(ch, start, length).replace((char) 160, ' ');
			Matcher regexMatcher=newlinePattern.matcher(text);
			if(regexMatcher.find()) text=regexMatcher.replaceAll(" ");
			regexMatcher=whitespacePattern.matcher(text);
			if(regexMatcher.find()) text=regexMatcher.replaceAll(" ");

			// If the builder already exceeds maxLength, remains is zero, and the "..." is added
			// beyond the limit. Example: maxLength 10 with 8 chars held and text "hello" appends
			// "he...".
			int remains=Math.max(0, maxLength-builder.length());
			if(text.length()>remains) {
				builder.append(text.substring(0, remains));
				builder.append("...");
				truncated=true;
				throw new SAXException(); // stops the parser
			} else builder.append(text);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if(blockBreaks) {
				// Paragraphs, line breaks, list items and h1 to h6 end with a newline.
				if(qName.equalsIgnoreCase("p") || qName.equalsIgnoreCase("br") || qName.equalsIgnoreCase("li")) appendNewlineIfNeeded();
				else if(qName.length()==2 && Character.toLowerCase(qName.charAt(0))=='h' && qName.charAt(1)>='1' && qName.charAt(1)<='6') appendNewlineIfNeeded();
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if(blockBreaks && qName.equalsIgnoreCase("li")) builder.append("* ");
		}

		public final void appendNewlineIfNeeded() {
			int len=builder.length();
			// A trailing newline is not doubled, but an empty builder still gets one.
			if(len>=1 && builder.charAt(len-1)=='\n') return;
			builder.append('\n');
		}
	}
}
