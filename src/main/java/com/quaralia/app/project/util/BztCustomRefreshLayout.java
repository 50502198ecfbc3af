/*
 * Forces the pull-to-refresh layout to use one CustomRefreshHeader and reports the header's drag
 * movement through a single listener. Both constructors call setRefreshHeader(null), and the
 * override below ignores its argument and installs a new anonymous CustomRefreshHeader subclass.
 * That subclass passes each onMoving call to its parent first and then to onMoveListener. The
 * field is read on every move, so a listener set after construction still receives later moves.
 */
package com.quaralia.app.project.util;

import android.content.Context;
import android.util.AttributeSet;

import com.quaralia.ui.widget.refresh.CustomRefreshHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BztCustomRefreshLayout extends SmartRefreshLayout {
	public BztCustomRefreshLayout(Context context) {
		super(context);
		setRefreshHeader(null);
	}

	public BztCustomRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRefreshHeader(null);
	}

	// 忽略传入的头部，统一使用 CustomRefreshHeader 并转发下拉移动回调（构造时即装上，新版不再自行创建头部）
	@Override
	public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
		return super.setRefreshHeader(new CustomRefreshHeader(getContext(), null) {
			@Override
			public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
				super.onMoving(isDragging, percent, offset, headerHeight, extendHeight);
				if (onMoveListener != null) {
					onMoveListener.onMove(isDragging, percent, offset, headerHeight, extendHeight);
				}
			}
		});
	}

	/**
	 * Null until setOnMoveListener is called; moves before then reach only the header itself.
	 */
	public OnMoveListener onMoveListener;

	public void setOnMoveListener(OnMoveListener onMoveListener) {
		this.onMoveListener = onMoveListener;
	}

	/**
	 * 下拉头部移动回调
	 */
	public interface OnMoveListener {
		void onMove(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);
	}
}
