/*
 * Escapes text and appends a carriage return. Empty input yields null, and an empty escaped result
 * is returned without the carriage return.
 */
package app.parse;

import app.common.StringEscaper;
import app.common.StringUtils2;

public final class TextFormatter
{
	public static final String appendCarriageReturn(final String s)
	{
		if (StringUtils2.isEmptyText(s))
		{
			return null;
		}

		final String escaped = StringEscaper.escape(s);

		if (StringUtils2.isEmptyText(escaped))
		{
			return escaped;
		}
		return escaped + "\r";
	}
}
