// Stand-in for Fabric Loader (net.fabricmc.loader.impl): reads fabric.mod.json and runs its entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.net.URL;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class ModLoading {
	private static boolean mainDone;
	private static boolean clientDone;

	private ModLoading() {
	}

	/** Calls every "main" entrypoint of every fabric.mod.json on the classpath; runs once per JVM. */
	public static synchronized void loadMain() {
		if (mainDone) return;
		mainDone = true;
		for (Object entry : instantiate("main")) ((ModInitializer) entry).onInitialize();
	}

	/** Runs loadMain first if needed, then every "client" entrypoint; runs once per JVM. */
	public static synchronized void loadClient() {
		loadMain();
		if (clientDone) return;
		clientDone = true;
		for (Object entry : instantiate("client")) ((ClientModInitializer) entry).onInitializeClient();
	}

	private static List<Object> instantiate(String kind) {
		List<Object> result = new ArrayList<>();
		for (String name : entrypointNames(kind)) {
			try {
				// Each name goes whole to Class.forName and is built with its no-argument
				// constructor, whereas Fabric Loader's default adapter also accepts
				// "Class::member" references; the "adapter" field of an object entry is ignored
				// here.
				result.add(Class.forName(name).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Cannot create " + kind + " entrypoint " + name, e);
			}
		}
		return result;
	}

	private static List<String> entrypointNames(String kind) {
		List<String> names = new ArrayList<>();
		try {
			ClassLoader loader = ModLoading.class.getClassLoader();
			Enumeration<URL> files = loader.getResources("fabric.mod.json");
			for (URL url : Collections.list(files)) {
				JsonObject mod;
				try (InputStream in = url.openStream()) {
					mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				}
				JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
				if (entrypoints == null || !entrypoints.has(kind)) continue;
				for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
					names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
				}
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException("Cannot read fabric.mod.json", e);
		}
		return names;
	}
}
