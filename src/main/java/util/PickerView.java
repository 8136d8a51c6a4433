/*
 * Keeps a selected index and a drag offset. Touch moves shift the offset and step the index
 * whenever the offset passes half an item, and onDraw lays the items out around the middle from
 * both. Letting go snaps the offset back to zero and reports the selected text.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker over a list of texts: the selected one is drawn large in the middle, its
 * neighbours smaller above and below. Dragging moves the selection one item per item height; on
 * letting go the listener gets the text now selected.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	/** Items shown at once: the selected one and two either side. */
	private static final int SHOWN = 5;

	private List<String> data = new ArrayList<String>();
	private int selected;
	/** How far the items are dragged from their places, in px. */
	private float offset;
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener listener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		this.data = data;
		selected = 0;
		offset = 0;
		invalidate();
	}

	public void setSelected(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	/** Selects the item equal to text, if there is one. */
	public void setSelected(String text) {
		setSelected(data.indexOf(text));
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	private float itemHeight() {
		// Before layout the height is 0, so 40dp is used; after layout, the height is split into
		// five items.
		return getHeight() > 0 ? getHeight() / (float) SHOWN : 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		float middle = getHeight() / 2f;
		// One extra item is drawn on each side, from -3 to 3, so an item sliding in during a drag
		// is already visible.
		for (int i = -SHOWN / 2 - 1; i <= SHOWN / 2 + 1; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size())
				continue;
			float y = middle + i * h + offset;
			// away runs from 0 in the middle to 1 at the top or bottom edge. For example, with
			// height 500, h is 100; the item below, at y 350, has away 0.4, text size 50 and alpha
			// 193, against 60 and 255 for the selected item.
			float away = Math.min(1, Math.abs(y - middle) / (middle > 0 ? middle : h));
			paint.setTextSize(h * (0.6f - 0.25f * away));
			paint.setColor(i == 0 ? Color.rgb(0xF5, 0x7C, 0x00) : Color.GRAY);
			paint.setAlpha((int) (255 * (1 - 0.6f * away)));
			canvas.drawText(data.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float h = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down brings the earlier items to the middle, dragging up the later ones
			while (offset > h / 2 && selected > 0) {
				selected--;
				offset -= h;
			}
			while (offset < -h / 2 && selected < data.size() - 1) {
				selected++;
				offset += h;
			}
			// At the first or last item the loops cannot step, so this clamp keeps the drag within
			// half an item.
			offset = Math.max(-h / 2, Math.min(h / 2, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			// The size check skips the callback on an empty list, where selected is still 0.
			if (listener != null && selected < data.size())
				listener.onSelect(data.get(selected));
			break;
		}
		return true;
	}
}
