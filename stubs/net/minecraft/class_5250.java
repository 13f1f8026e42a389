// Stand-in for Minecraft (net.minecraft.text.MutableText): a literal or translatable text with a style and appended siblings.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
	private final String literal;
	private final String key;
	private final Object[] args;
	private class_2583 style = class_2583.EMPTY;
	private final List<class_2561> siblings = new ArrayList<>();

	class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(literal != null ? literal : Language.translate(key, args));
		for (class_2561 sibling : siblings) {
			out.append(sibling.getString());
		}
		return out.toString();
	}

	@Override
	public class_2583 method_10866() {
		return style;
	}

	/** A copy with the same content, style and siblings. */
	@Override
	public class_5250 method_27661() {
		class_5250 copy = new class_5250(literal, key, args == null ? null : args.clone());
		copy.style = style;
		copy.siblings.addAll(siblings);
		return copy;
	}

	public class_5250 method_27692(class_124 formatting) {
		style = style.withFormatting(formatting);
		return this;
	}

	public class_5250 method_27695(class_124... formattings) {
		style = style.withFormatting(formattings);
		return this;
	}

	public class_5250 method_10852(class_2561 sibling) {
		siblings.add(sibling);
		return this;
	}

	public class_5250 method_10862(class_2583 newStyle) {
		style = newStyle == null ? class_2583.EMPTY : newStyle;
		return this;
	}

	/** JSON form used by the packet buffer: text or translate/with, formatting names, extra. */
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		if (literal != null) {
			json.addProperty("text", literal);
		} else {
			json.addProperty("translate", key);
			JsonArray with = new JsonArray();
			for (Object arg : args) {
				// Every argument is written as a text object, and fromJson reads each one back as
				// text. Vanilla text JSON keeps non-text arguments as plain JSON values.
				with.add(arg instanceof class_5250 text ? text.toJson()
						: arg instanceof class_2561 text ? literalJson(text.getString()) : literalJson(String.valueOf(arg)));
			}
			json.add("with", with);
		}
		// Vanilla text JSON writes style as separate keys such as color and bold. This stub writes
		// one array of formatting enum names, so the two forms do not read each other.
		JsonArray formatting = new JsonArray();
		style.formattings().forEach(f -> formatting.add(f.name()));
		json.add("formatting", formatting);
		JsonArray extra = new JsonArray();
		for (class_2561 sibling : siblings) {
			extra.add(sibling instanceof class_5250 text ? text.toJson() : literalJson(sibling.getString()));
		}
		json.add("extra", extra);
		return json;
	}

	private static JsonObject literalJson(String text) {
		JsonObject json = new JsonObject();
		json.addProperty("text", text);
		return json;
	}

	public static class_5250 fromJson(JsonElement element) {
		JsonObject json = element.getAsJsonObject();
		class_5250 text;
		if (json.has("text")) {
			text = class_2561.method_43470(json.get("text").getAsString());
		} else {
			List<Object> args = new ArrayList<>();
			if (json.has("with")) {
				json.getAsJsonArray("with").forEach(arg -> args.add(fromJson(arg)));
			}
			text = class_2561.method_43469(json.get("translate").getAsString(), args.toArray());
		}
		if (json.has("formatting")) {
			json.getAsJsonArray("formatting").forEach(f -> text.method_27692(class_124.valueOf(f.getAsString())));
		}
		if (json.has("extra")) {
			json.getAsJsonArray("extra").forEach(sibling -> text.method_10852(fromJson(sibling)));
		}
		return text;
	}

	@Override
	public String toString() {
		return getString();
	}
}
