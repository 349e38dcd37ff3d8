/*
 * Byte buffer whose toString decodes the collected bytes with its Source's charset and drops a
 * single trailing carriage return. For example, bytes "abc\r" decode as "abc", and "abc\r\r" as
 * "abc\r".
 */
package com.lanvelor.fnsdk.core;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class TrimmedByteStream extends ByteArrayOutputStream
{
	TrimmedByteStream(EventBuffer.Source charsetSource, int size)
	{
		super(size);
		this.charsetSource = charsetSource;
	}
	
	@Override
	public String toString()
	{
		int length = count;
		// 去掉末尾的\r
		if (count > 0 && buf[count - 1] == '\r')
		{
			length--;
		}

		try
		{
			// Decoding by charset name declares UnsupportedEncodingException, but the name comes
			// from a Charset already obtained, so the catch turns it into an AssertionError.
			return new String(buf, 0, length, charsetSource.charset.name());
		}
		catch (UnsupportedEncodingException e)
		{
			// 使用指定字符集对缓存的字节数据进行编码，居然也不支持。。
			throw new AssertionError(e);
		}
	}

	final EventBuffer.Source charsetSource;
}
