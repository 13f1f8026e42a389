// Stand-in for Minecraft (net.minecraft.network.PacketByteBuf): a growable byte buffer with var ints, var longs, UUIDs and texts.
package net.minecraft;

import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
	private byte[] data = new byte[64];
	private int readerIndex;
	private int writerIndex;

	public class_2540() {
	}

	/** A new buffer holding the readable bytes of this one. */
	public class_2540 copy() {
		class_2540 copy = new class_2540();
		copy.data = Arrays.copyOfRange(data, readerIndex, Math.max(writerIndex, readerIndex + 1));
		copy.writerIndex = writerIndex - readerIndex;
		return copy;
	}

	public int readableBytes() {
		return writerIndex - readerIndex;
	}

	public class_2540 writeByte(int value) {
		if (writerIndex == data.length) {
			data = Arrays.copyOf(data, data.length * 2);
		}
		data[writerIndex++] = (byte) value;
		return this;
	}

	public byte readByte() {
		if (readerIndex >= writerIndex) {
			throw new IndexOutOfBoundsException("No more bytes to read");
		}
		return data[readerIndex++];
	}

	public class_2540 writeBoolean(boolean value) {
		return writeByte(value ? 1 : 0);
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public class_2540 writeLong(long value) {
		for (int shift = 56; shift >= 0; shift -= 8) {
			writeByte((int) (value >>> shift));
		}
		return this;
	}

	public long readLong() {
		long value = 0L;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (readByte() & 0xFF);
		}
		return value;
	}

	/** Var int: 7 bits a byte, low groups first, high bit set while more follow. */
	public class_2540 method_10804(int value) {
		return method_10791(value & 0xFFFFFFFFL);
	}

	public int method_10816() {
		return (int) readVar(5);
	}

	public class_2540 method_10791(long value) {
		while ((value & ~0x7FL) != 0L) {
			writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		return writeByte((int) value);
	}

	public long method_10792() {
		return readVar(10);
	}

	private long readVar(int maxBytes) {
		long value = 0L;
		for (int i = 0; i < maxBytes; i++) {
			byte b = readByte();
			value |= (long) (b & 0x7F) << (7 * i);
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new RuntimeException("Var number too big");
	}

	public class_2540 method_10797(UUID uuid) {
		writeLong(uuid.getMostSignificantBits());
		return writeLong(uuid.getLeastSignificantBits());
	}

	public UUID method_10790() {
		return new UUID(readLong(), readLong());
	}

	/**
	 * Neither this method nor readString enforces a length limit, unlike Minecraft's
	 * PacketByteBuf, whose default string methods reject strings longer than 32767 characters.
	 */
	public class_2540 writeString(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		method_10804(bytes.length);
		for (byte b : bytes) {
			writeByte(b);
		}
		return this;
	}

	public String readString() {
		int length = method_10816();
		if (length < 0 || length > readableBytes()) {
			throw new IndexOutOfBoundsException("String length " + length + " exceeds the buffer");
		}
		String value = new String(data, readerIndex, length, StandardCharsets.UTF_8);
		readerIndex += length;
		return value;
	}

	/** Texts travel as JSON. */
	public class_2540 method_10805(class_2561 text) {
		return writeString((text instanceof class_5250 mutable ? mutable : class_2561.method_43470(text.getString())).toJson().toString());
	}

	public class_2561 method_10808() {
		return class_5250.fromJson(JsonParser.parseString(readString()));
	}
}
