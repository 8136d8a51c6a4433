package com.example.intelligenceUptownBase.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays a GIF from res/raw, over and over. */
public class GifView extends View {
	private Movie movie;
	private long start;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Shows the GIF of the raw resource from its first frame; an undecodable one shows nothing. */
	public void setMovieResource(int rawId) {
		try {
			movie = Movie.decodeStream(getResources().openRawResource(rawId));
		} catch (Throwable e) {
			movie = null;
		}
		start = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null)
			return;
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
		float scale = Math.min(movie.width() > 0 ? (float) getWidth() / movie.width() : 1,
				movie.height() > 0 ? (float) getHeight() / movie.height() : 1);
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
