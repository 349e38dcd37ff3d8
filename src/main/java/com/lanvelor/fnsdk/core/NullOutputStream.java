/*
 * Every single-byte write is dropped, and the inherited array writes call this method per byte, so
 * they discard their data too.
 */
package com.lanvelor.fnsdk.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 输出流不关联到任何文件
 */
class NullOutputStream extends OutputStream
{
	@Override
	public void write(int oneByte) throws IOException
	{
	}
}
