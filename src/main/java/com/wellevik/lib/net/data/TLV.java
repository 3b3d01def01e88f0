package com.wellevik.lib.net.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tag-length-value list, as carried in the extension payload of an adaptive push: each item is a
 * 1-byte tag, a 2-byte big-endian length and that many value bytes. The parsed items are the
 * children of the TLV built from the whole payload.
 */
public class TLV {

	public static class TLVException extends Exception {
		TLVException(String message) {
			super(message);
		}
	}

	private final int tag;
	private final byte[] value;
	private final List<TLV> children = new ArrayList<TLV>();

	public TLV(byte[] data) throws TLVException {
		// The root gets tag -1 and the whole payload as its value; its items become its children.
		// Empty data gives no children.
		this(-1, data);
		int pos = 0;
		while (pos < data.length) {
			// Three bytes are needed for the tag and the two length bytes.
			if (pos + 3 > data.length) {
				throw new TLVException("item header cut at " + pos);
			}
			// The 0xff masks stop sign extension. For example, bytes 0x01 0x02 give 258, and the
			// largest length is 65535.
			int length = ((data[pos + 1] & 0xff) << 8) | (data[pos + 2] & 0xff);
			if (pos + 3 + length > data.length) {
				throw new TLVException("item length " + length + " runs past the end at " + pos);
			}
			// The tag is masked into 0..255, and each value is copied, so items do not share the
			// payload array.
			children.add(new TLV(data[pos] & 0xff, Arrays.copyOfRange(data, pos + 3, pos + 3 + length)));
			// A zero-length item still moves on by its 3 header bytes.
			pos += 3 + length;
		}
	}

	private TLV(int tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	public List<TLV> getChildren() {
		return children;
	}

	public int getTag() {
		return tag;
	}

	public byte[] getValue() {
		return value;
	}
}
