// Stand-in for Minecraft (net.minecraft.util.Language): English translations from every assets/*/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Language {
	private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
	private static Map<String, String> translations;

	private Language() {
	}

	/** The translation of the key, or the key itself when no file defines it. */
	public static synchronized String get(String key) {
		if (translations == null) {
			translations = load();
		}
		return translations.getOrDefault(key, key);
	}

	/** Fills %s (in order) and %1$s (by position) with the arguments; %% is a percent sign. */
	public static String translate(String key, Object[] args) {
		String pattern = get(key);
		Object[] values = args == null ? new Object[0] : args;
		Matcher m = ARG.matcher(pattern);
		StringBuilder out = new StringBuilder();
		int next = 0;
		while (m.find()) {
			String replacement;
			if (m.group(2).equals("%")) {
				replacement = "%";
			} else {
				int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
				// An index past the arguments gives an empty string here; Minecraft's translatable
				// text instead fails to format and shows the translation unfilled.
				Object arg = index >= 0 && index < values.length ? values[index] : "";
				replacement = arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
			}
			m.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static Map<String, String> load() {
		Map<String, String> result = new HashMap<>();
		try {
			Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
			while (roots.hasMoreElements()) {
				URI uri = roots.nextElement().toURI();
				if ("jar".equals(uri.getScheme())) {
					try {
						FileSystems.newFileSystem(uri, Map.of());
					} catch (FileSystemAlreadyExistsException ignored) {
					}
				}
				Path assets = Path.of(uri);
				List<Path> namespaces;
				try (Stream<Path> list = Files.list(assets)) {
					namespaces = list.toList();
				}
				for (Path namespace : namespaces) {
					Path file = namespace.resolve("lang").resolve("en_us.json");
					if (Files.isRegularFile(file)) {
						JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
						// The first file found keeps a key here; in Minecraft, later resource
						// packs override earlier ones.
						json.entrySet().forEach(e -> result.putIfAbsent(e.getKey(), e.getValue().getAsString()));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the language files", e);
		}
		return result;
	}
}
