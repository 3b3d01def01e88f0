/*
 * Encodes and decodes one IPC message in a fixed layout: the command text sits in a 100-byte
 * header and the payload starts at byte 100. readFrom fills both string fields from a single read
 * of up to 2048 bytes. writeTo sends the header followed by exactly the payload bytes. Handlers
 * read and overwrite the public fields between the two calls.
 */
package com.wellevik.lib.request;

import com.wellevik.lib.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public final class IpcFrame
{
	private byte[] buffer     = null;
	private byte[] sendBuffer = null;

	private static int BUFFER_SIZE = 2048;
	private static int HEADER_SIZE =  100;
	/**
	 * 1948 bytes, so a payload longer than that is cut off on read.
	 */
	private static int BODY_SIZE   = BUFFER_SIZE - HEADER_SIZE;

	public String command = "";
	public String payload = "";

	public IpcFrame()
	{
		buffer     = new byte[BUFFER_SIZE];
		sendBuffer = null;
	}

	/** Socket에서 데이터를 읽는 함수 */
	public final int readFrom(InputStream iStream) throws IOException
	{		
		int result = -1;

		try
		{
			int size = iStream.read(buffer, 0, BUFFER_SIZE);
			
			byte[] tempByte1 = new byte[HEADER_SIZE];
			byte[] tempByte2 = new byte[BODY_SIZE];
			
			System.arraycopy(buffer, 0, tempByte1, 0, HEADER_SIZE);
			System.arraycopy(buffer, HEADER_SIZE, tempByte2, 0, BODY_SIZE);
			
			// Unused header bytes are zero, and trim strips them because it removes every
			// character at or below space.
			command = new String(tempByte1);
			command = command.trim();
			
			payload = new String(tempByte2);
			payload = payload.trim();

			// Only end of stream gives -1; any other read count, even a short one, gives 0.
			if (size != -1)
				result = 0;
		}
		catch (SocketException sE)
		{
			Logger.e(getClass(), sE);
		}

		return result;
	}

	public final int writeTo(OutputStream oStream)
	{
		int result = 0;

		try
		{
			// Example: a 30-byte payload gives 130 bytes, with header bytes past the command left
			// zero.
			int size = HEADER_SIZE + payload.getBytes().length;
			sendBuffer = new byte[size];
			System.arraycopy(command.getBytes(), 0, sendBuffer, 0, command.length());
			System.arraycopy(payload.getBytes(), 0, sendBuffer, HEADER_SIZE, payload.getBytes().length);

			oStream.write(sendBuffer, 0, size);

			oStream.flush();
		}
		catch (Exception e)
		{
			Logger.e(getClass(), e);
			result = -1;
		}

		return result;
	}
}
