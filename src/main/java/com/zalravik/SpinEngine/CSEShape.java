/*
 * Holds an ordered list of segments that AddSegment or LoadFromFile fills and callers read back by
 * index; the list only grows, and loading appends to what is already there.
 */
package com.zalravik.SpinEngine;

import android.util.Log;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TVec2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/** A path made of straight segments, e.g. a trajectory for CSEImage or CSEFireworks. */
public class CSEShape
{
	/**
	 * Owned by the shape; AddSegment stores copies, but GetSegment hands out the stored objects,
	 * so edits made through them change the shape.
	 */
	private final ArrayList<SECore.fSegment> segments = new ArrayList<SECore.fSegment>();

	public CSEShape() {}

	/** Appends a copy of s (the caller may reuse and change s afterwards). */
	public void AddSegment(SECore.fSegment s) { segments.add(new SECore.fSegment(s.Start, s.End)); }

	/** Capacity hint for n segments. */
	public void Allocate(int n) { segments.ensureCapacity(n); }

	/** Appends the segments of an asset text file: one segment a line, "x1 y1 x2 y2"; other lines are skipped. */
	public void LoadFromFile(String assetPath)
	{
		// try-with-resources closes the asset stream; a missing asset or a read error is caught
		// below and logged, and any segments already appended stay.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(TPlatform.GetInstance().GetContext().getAssets().open(assetPath), "UTF-8")))
		{
			for (String line; (line = in.readLine()) != null; )
			{
				// Trimming first keeps leading spaces from making an empty first field; a blank
				// line splits to one empty field and is skipped.
				String[] v = line.trim().split("\\s+");
				if (v.length != 4) continue;
				try
				{
					segments.add(new SECore.fSegment(new TVec2(Float.parseFloat(v[0]), Float.parseFloat(v[1])),
							new TVec2(Float.parseFloat(v[2]), Float.parseFloat(v[3]))));
				}
				catch (NumberFormatException e) { /* not a segment line */ }
			}
		}
		catch (Exception e)
		{
			Log.w("CSEShape", "cannot load " + assetPath + ": " + e);
		}
	}

	/** The stored segment itself (not a copy). */
	public SECore.fSegment GetSegment(int i) { return segments.get(i); }

	public int GetSegmentCount() { return segments.size(); }
}
