package com.quarador.android;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读取.9图片的chunk(Bitmap.getNinePatchChunk)中的内边距,供NinePatchDrawable使用
 */
public class NinePatchChunk
{
	public final Rect mPaddings = new Rect();

	public static NinePatchChunk deserialize(byte[] data)
	{
		ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
		if(byteBuffer.get() == 0)
		{
			return null;
		}
		NinePatchChunk chunk = new NinePatchChunk();
		//跳过xDivs、yDivs、colors的个数和xDivs、yDivs的偏移
		byteBuffer.position(byteBuffer.position() + 3 + 8);
		chunk.mPaddings.left = byteBuffer.getInt();
		chunk.mPaddings.right = byteBuffer.getInt();
		chunk.mPaddings.top = byteBuffer.getInt();
		chunk.mPaddings.bottom = byteBuffer.getInt();
		return chunk;
	}
}
