/*
 * PaintContent renders the content to a bitmap and draws each tile from its own source rectangle,
 * scaled about the tile's centre and faded by one factor that Turn gives for the tile's key from
 * TURNS; popping out uses one minus that factor. When idle it paints the children directly.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TRenderer;

/**
 * A full-screen dialog (unless given other bounds) whose PopIn and PopOut cut the content into a
 * grid of tiles that grow into place, or shrink away, one after another in the tile direction.
 * It removes itself after PopOut.
 */
public class CSETileDialog extends CSEDialog
{
	public enum TileDirection
	{
		Tile_TopToBottom, Tile_BottomToTop, Tile_LeftToRight, Tile_RightToLeft,
		Tile_TopLeftToBottomRight, Tile_BottomRightToTopLeft, Tile_TopRightToBottomLeft, Tile_BottomLeftToTopRight;

		public static TileDirection forValue(int v) { return values()[Math.max(0, Math.min(values().length - 1, v))]; }
	}

	/** Per direction, a tile's turn (0..1) is k[0] * column + k[1] * row + k[2], column and row scaled to 0..1. */
	private static final float[][] TURNS = { { 0, 1, 0 }, { 0, -1, 1 }, { 1, 0, 0 }, { -1, 0, 1 },
			{ .5f, .5f, 0 }, { -.5f, -.5f, 1 }, { -.5f, .5f, .5f }, { .5f, -.5f, .5f } };

	/**
	 * With the default 800x600 bounds this grid gives 40x40 tiles.
	 */
	private int cols = 20, rows = 15;
	private TileDirection direction = TileDirection.Tile_TopToBottom;

	public CSETileDialog()
	{
		SetBounds(0, 0, 800, 600);
		autoDelete = true;
	}

	public void SetNumberOfTiles(int columns, int rows)
	{
		cols = Math.max(1, columns);
		this.rows = Math.max(1, rows);
	}

	public void SetTileDirection(TileDirection d) { direction = d; }

	@Override
	protected boolean StepTransition() { return StepPieces(); }

	@Override
	protected void PaintContent(TRenderer r)
	{
		if (state == IDLE)
		{
			PaintChildren(r);
			return;
		}
		Bitmap b = RenderContent();
		float[] k = TURNS[direction.ordinal()];
		float tw = width / cols, th = height / rows;
		Rect src = new Rect();
		RectF dst = new RectF();
		for (int i = 0; i < cols; i++)
			for (int j = 0; j < rows; j++)
			{
				// Tile_TopLeftToBottomRight keys the top-left tile 0, the centre .5 and the
				// bottom-right 1; a single column or row scales to 0, which avoids dividing by
				// zero.
				float s = Turn(k[0] * (cols > 1 ? i / (cols - 1f) : 0) + k[1] * (rows > 1 ? j / (rows - 1f) : 0) + k[2]);
				if (state == POPPING_OUT) s = 1 - s;
				if (s <= 0) continue;
				src.set(Math.round(i * tw), Math.round(j * th), Math.round((i + 1) * tw), Math.round((j + 1) * th));
				float cx = (i + .5f) * tw, cy = (j + .5f) * th;
				// s=.5 on a 40x40 tile draws a 20x20 rectangle centred where the tile belongs, at
				// half opacity.
				dst.set(cx - tw * s / 2, cy - th * s / 2, cx + tw * s / 2, cy + th * s / 2);
				r.DrawBitmap(b, src, dst, s);
			}
	}
}
