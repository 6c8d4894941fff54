/*
 * Checks each escaper on one sample: entities for the five markup characters, and backslash
 * escapes for quotes, backslashes, newline and the less-than sign of a closing script tag.
 */
package com.ibm.spw.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Names typed by users are made safe for the pages' markup and for their scripts.
 */
public class XMLUtilsTest
{
	@Test
	public void markupAndScriptSpecialCharactersAreEscaped()
	{
		assertEquals("a &lt;b&gt; &amp; &quot;c&quot; &#39;d&#39;", XMLUtils.encodeXMLEscapes("a <b> & \"c\" 'd'"));
		assertEquals("O\\'Brien \\x22x\\x22 \\\\ \\x3C/script>\\n", XMLUtils.encodeJavaScriptEscapes("O'Brien \"x\" \\ </script>\n"));
	}
}
