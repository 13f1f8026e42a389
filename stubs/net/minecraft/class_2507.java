// Stand-in for Minecraft (net.minecraft.nbt.NbtIo): reads and writes compounds as gzip-compressed binary files.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Only int, long and nested compound tags are handled, so reading a file with any other tag type
 * fails with an IOException, unlike Minecraft's NbtIo, which reads every NBT tag type.
 */
public final class class_2507 {
	private static final int END = 0;
	private static final int INT = 3;
	private static final int LONG = 4;
	private static final int COMPOUND = 10;

	private class_2507() {
	}

	public static class_2487 method_30613(File file) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file.toPath()))))) {
			if (in.readByte() != COMPOUND) {
				throw new IOException("Root tag must be a compound");
			}
			in.readUTF();
			return readCompound(in);
		}
	}

	public static void method_30614(class_2487 nbt, File file) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file.toPath()))))) {
			out.writeByte(COMPOUND);
			out.writeUTF("");
			writeCompound(nbt, out);
		}
	}

	private static void writeCompound(class_2487 nbt, DataOutputStream out) throws IOException {
		for (Map.Entry<String, Object> entry : nbt.values.entrySet()) {
			Object value = entry.getValue();
			out.writeByte(value instanceof Integer ? INT : value instanceof Long ? LONG : COMPOUND);
			out.writeUTF(entry.getKey());
			if (value instanceof Integer i) {
				out.writeInt(i);
			} else if (value instanceof Long l) {
				out.writeLong(l);
			} else {
				writeCompound((class_2487) value, out);
			}
		}
		out.writeByte(END);
	}

	private static class_2487 readCompound(DataInputStream in) throws IOException {
		class_2487 nbt = new class_2487();
		for (int type = in.readByte(); type != END; type = in.readByte()) {
			String key = in.readUTF();
			switch (type) {
				case INT -> nbt.method_10569(key, in.readInt());
				case LONG -> nbt.method_10544(key, in.readLong());
				case COMPOUND -> nbt.method_10566(key, readCompound(in));
				default -> throw new IOException("Unknown tag type " + type);
			}
		}
		return nbt;
	}
}
