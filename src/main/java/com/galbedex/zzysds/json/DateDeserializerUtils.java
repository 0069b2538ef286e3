/*
 * Plugs into Gson as a JsonDeserializer for Date, so every parse failure reaches the caller as a
 * JsonParseException.
 */
package com.galbedex.zzysds.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期解析：毫秒数或 yyyy-MM-dd HH:mm:ss
 */
public class DateDeserializerUtils implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// The value is read as a string, so a JSON number and a quoted number both take the
		// numeric path.
		String s = json.getAsString();
		try {
			// Any text that Long.parseLong accepts is taken as milliseconds since the epoch;
			// anything else falls through to the pattern.
			return new Date(Long.parseLong(s));
		} catch (NumberFormatException e) {
			try {
				// Parsed in the default time zone; SimpleDateFormat.parse reads from the start of
				// the text and may ignore trailing characters.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
			} catch (ParseException pe) {
				// Wrapping the ParseException gives callers one exception type for every bad
				// input.
				throw new JsonParseException(pe);
			}
		}
	}
}
