/*
 * Encodes and decodes a tag-length-value byte stream. deCode walks a buffer field by field: it
 * reads a one- or two-byte tag, then a variable-length length made of 7-bit groups, and hands each
 * field to the ProtocolParseCallback. Tags in the fixed-length list work differently, because
 * their length bytes are the value itself. enCode and enCode_fix write the same layout into an
 * array the caller supplies and return the next free index, so several calls can be chained to
 * build one packet.
 */
package fentania.android.buletooth;

import java.util.HashMap;

public class ProtocolParse {
	ProtocolParseCallback protocolParseCallback;
	HashMap<Integer, String> FixLengthTagList = null;

	public ProtocolParse(ProtocolParseCallback protocolParseCallback) {
		LogManager.printf("ProtocolParse.Create");
		this.protocolParseCallback = protocolParseCallback;

		// Tags listed here carry no length field; deCode treats their following variable-length
		// bytes as the value. Only membership in the map matters, and the strings are never read.
		FixLengthTagList = new HashMap<Integer, String>();
		FixLengthTagList.put(0x0018, "TAG_AuthRequest_ProtoVersion");
		FixLengthTagList.put(0x0020, "TAG_AuthRequest_AuthProto");
		FixLengthTagList.put(0x0028, "TAG_AuthRequest_AuthMethod");
	}

	/*
	 * 黏包处理
	 */
	public void deCode(byte[] data) {
		// *******************字段结构*******************
		// | tag && 0x7f | 长度len1 | 内容value1 |
		// | 大于tag长度 | 长度len2 | 内容value2 |
		// | ... && 0x80 | 长度len3 | 内容value3 |
		// **********************************************
		LogManager.printf("ProtocolParse.deCode");
		if (protocolParseCallback == null)
			return;
		int index = 0;
		Integer tag = new Integer(0);
		byte[] vlen = new byte[5];
		int vvil;
		while (index < data.length) {
			// tag
			tag = 0;
			// A first byte with bit 7 set marks a two-byte tag, high byte first, which matches
			// what enCode writes when the tag's high byte is nonzero.
			if ((data[index] & 0x80) > 0) {
				tag = ((data[index] & 0xff) << 8);
				index++;
			}
			tag |= (data[index] & 0xff);
			index++;

			vvil = 0;
			// tag为固定长度时，没有长度字段且没有后面的内容
			// 后面的数据为长度字段
			while ((data[index] & 0x80) > 0) {
				vlen[vvil] = data[index];
				vvil++;
				index++;
			}
			vlen[vvil++] = data[index++];

			if (FixLengthTagList.get(tag) == null) {
				// tag不是固定长度
				// 取长度字段
				int vl = getvalue(vlen);
				if (vl > 0) {
					byte[] tmpData = new byte[vl];
					System.arraycopy(data, index, tmpData, 0, vl);
					protocolParseCallback.OnParse(tag, vl, tmpData);
				} // else 长度字段为空 无内容
				// A zero length produces no callback, and the loop moves straight on to the next
				// tag.
				index += vl;
			} else {
				// tag是固定长度
				// 后面的长度字段为tag字段的内容
				byte[] tmpData = new byte[vvil];
				System.arraycopy(vlen, 0, tmpData, 0, vvil);
				protocolParseCallback.OnParse(tag, vvil, tmpData);
			}
		}
	}

	private int getLength(byte[] vlen) {
		int value = 0;
		int index = 0;
		// Little-endian base-128: each byte supplies 7 bits, lowest group first. For example,
		// bytes 0xAC 0x02 give 44 | (2 << 7) = 300.
		while ((vlen[index] & 0x80) > 0) {
			value = value | ((vlen[index] & 0x7f) << (index * 7));
			index++;
		}
		value = value | ((vlen[index] & 0x7f) << (index * 7));
		LogManager.printf(Convert.bytearrToString(vlen));
		LogManager.printf("ProtocolParse.getLength" + value);
		return value;
	}

	private int getvalue(byte[] vlen) {
		return getLength(vlen);
	}

	/**
	 * Writes len as base-128 bytes starting at start and returns the index after the last one. For
	 * len 300 it writes 0x2C, then 0x02, and sets bit 7 on the first byte, giving 0xAC 0x02. A len
	 * of 0 still writes one zero byte because of the do-while.
	 */
	private int setLength(int len, byte[] vlen, int start) {
		LogManager.printf("ProtocolParse.setLength");
		int index = start;
		do {
			vlen[index] = (byte) (len & 0x7f);// 低位取出来
			if (index > start) {
				vlen[index - 1] = (byte) (vlen[index - 1] | 0x80);// 前一字节置高位
			}
			index++;
			len = len >> 7;// 丢了低位
		} while (len > 0);
		return index;
	}

	/*
	 * 
	 * 组包函数
	 */
	public int enCode(short tag, byte[] data, byte[] dest, int start) {
		LogManager.printf("ProtocolParse.enCode");
		int index = start;
		if ((tag & 0xff00) > 0) {
			dest[index] = (byte) (tag >> 8);// 高位先处理
			index++;
		}
		dest[index] = (byte) (tag & 0xff);// 低位
		index++;

		index = setLength(data.length, dest, index);

		System.arraycopy(data, 0, dest, index, data.length);
		index += data.length;

		return index;
	}

	/**
	 * Same as enCode but writes no length field, for the tags deCode treats as fixed length; the
	 * data bytes follow the tag directly.
	 */
	public int enCode_fix(short tag, byte[] data, byte[] dest, int start) {
		LogManager.printf("ProtocolParse.enCode_fix");
		int index = start;
		if ((tag & 0xff00) > 0) {
			dest[index] = (byte) (tag >> 8);// 高位先处理
			index++;
		}
		dest[index] = (byte) (tag & 0xff);// 低位
		index++;

		System.arraycopy(data, 0, dest, index, data.length);
		index += data.length;

		return index;

	}

}
