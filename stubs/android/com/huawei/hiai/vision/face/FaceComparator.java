/*
 * Stand-in for com.huawei.hiai.vision.face.FaceComparator (Huawei HiAI vision SDK, not served by
 * any registry). No face model here: a plain comparison of the two frames. Each picture is reduced
 * to a 16x16 grid of mean grey values and the two grids are correlated (Pearson), so the same
 * picture scores 1.0 whatever its size, brightness or contrast, and a different picture scores low.
 * The result has the form the app reads:
 *   {"faceCompare": {"isSamePerson": true|false, "score": 0.0..1.0}}
 * isSamePerson is score >= 0.85. A frame without a picture gives null.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hiai.vision.visionkit.common.Frame;

import org.json.JSONObject;

public class FaceComparator
{
	private static final int GRID = 16;
	private static final double SAME_PERSON = 0.85;

	public FaceComparator(Context context)
	{
	}

	/**
	 * Compares the two frames at once and returns the result; callback (the SDK's asynchronous
	 * form) is not used: the app passes null.
	 */
	public JSONObject faceCompare(Frame frame0, Frame frame1, Object callback)
	{
		try
		{
			if(frame0 == null || frame1 == null || frame0.getBitmap() == null || frame1.getBitmap() == null)
			{
				return null;
			}
			double score = similarity(grid(frame0.getBitmap()), grid(frame1.getBitmap()));
			JSONObject result = new JSONObject();
			result.put("isSamePerson", score >= SAME_PERSON);
			result.put("score", score);
			JSONObject json = new JSONObject();
			json.put("faceCompare", result);
			return json;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/** Mean grey (0..255) of each cell of a GRID x GRID split of the picture. */
	private static double[] grid(Bitmap bitmap)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		double[] sum = new double[GRID * GRID];
		int[] count = new int[GRID * GRID];
		int[] row = new int[w];
		for(int y = 0; y < h; y++)
		{
			bitmap.getPixels(row, 0, w, 0, y, w, 1);
			int cy = y * GRID / h;
			for(int x = 0; x < w; x++)
			{
				int c = row[x];
				int cell = cy * GRID + x * GRID / w;
				sum[cell] += 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
				count[cell]++;
			}
		}
		for(int i = 0; i < sum.length; i++)
		{
			sum[i] = count[i] > 0 ? sum[i] / count[i] : 0;
		}
		return sum;
	}

	/**
	 * Pearson correlation of the two grids, below 0 taken as 0. A flat picture (no variation) has
	 * no correlation: two flat pictures score by how close their grey levels are, a flat one
	 * against a structured one scores 0.
	 */
	private static double similarity(double[] a, double[] b)
	{
		int n = a.length;
		double ma = 0, mb = 0;
		for(int i = 0; i < n; i++)
		{
			ma += a[i];
			mb += b[i];
		}
		ma /= n;
		mb /= n;
		double cov = 0, va = 0, vb = 0;
		for(int i = 0; i < n; i++)
		{
			cov += (a[i] - ma) * (b[i] - mb);
			va += (a[i] - ma) * (a[i] - ma);
			vb += (b[i] - mb) * (b[i] - mb);
		}
		final double flat = 1e-6;
		if(va < flat && vb < flat)
		{
			return 1.0 - Math.abs(ma - mb) / 255.0;
		}
		if(va < flat || vb < flat)
		{
			return 0.0;
		}
		return Math.max(0.0, cov / Math.sqrt(va * vb));
	}
}
