/*
 * Callable that holds the EventBuffer's monitor while it writes out the buffer, if one exists.
 * When the buffer then reports full, it clears the buffer and zeroes the pending count. Both paths
 * return null.
 */
package com.lanvelor.fnsdk.core;

import java.util.concurrent.Callable;

class PendingFlushCallable implements Callable
{
	PendingFlushCallable(EventBuffer owner)
	{
		this.owner = owner;
	}
	public Void flushPendingData() throws Exception
	{
		// Locking on the owner orders this flush with any other code synchronized on the same
		// EventBuffer.
		synchronized (owner)
		{
			if (owner.buffer != null)
			{
				owner.writeBuffer();
				if (owner.isBufferFull()) // 缓冲区已满，清空
				{
					owner.clearBuffer();
					owner.pendingCount = 0;
				}
			}
		}
		
		return null;
	}
	
	@Override
	public Object call() throws Exception
	{
		return flushPendingData();
	}

	final EventBuffer owner;
}
