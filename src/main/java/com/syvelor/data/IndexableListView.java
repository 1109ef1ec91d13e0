package com.syvelor.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar along its right edge. With fast scroll enabled and an adapter that
 * is a SectionIndexer, the adapter's section labels are drawn top to bottom in the bar, and
 * touching or dragging over a label jumps to the first row of that section.
 */
public class IndexableListView extends ListView {

	private boolean mIndexado = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mLarguraBarra;
	private final float mMargem;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float densidade = context.getResources().getDisplayMetrics().density;
		mLarguraBarra = 20 * densidade;
		mMargem = 10 * densidade;
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Shows or hides the index bar, which takes the place of the platform's fast-scroll thumb.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexado = enabled;
		invalidate();
	}

	private Object[] secoes() {
		ListAdapter adapter = getAdapter();
		if (!mIndexado || !(adapter instanceof SectionIndexer))
			return null;
		Object[] secoes = ((SectionIndexer) adapter).getSections();
		return (secoes == null || secoes.length == 0) ? null : secoes;
	}

	private float alturaSecao(int quantidade) {
		return (getHeight() - 2 * mMargem) / quantidade;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] secoes = secoes();
		if (secoes == null)
			return;

		float altura = alturaSecao(secoes.length);
		mPaint.setTextSize(Math.min(altura, mLarguraBarra) * 0.8f);
		float x = getWidth() - mLarguraBarra / 2;
		for (int i = 0; i < secoes.length; i++) {
			float y = mMargem + altura * i + (altura + mPaint.getTextSize()) / 2;
			canvas.drawText(String.valueOf(secoes[i]), x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] secoes = secoes();
		if (secoes != null && isEnabled() && ev.getX() >= getWidth() - mLarguraBarra) {
			int acao = ev.getActionMasked();
			if (acao == MotionEvent.ACTION_DOWN || acao == MotionEvent.ACTION_MOVE) {
				int secao = (int) ((ev.getY() - mMargem) / alturaSecao(secoes.length));
				secao = Math.max(0, Math.min(secoes.length - 1, secao));
				setSelection(((SectionIndexer) getAdapter()).getPositionForSection(secao));
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
