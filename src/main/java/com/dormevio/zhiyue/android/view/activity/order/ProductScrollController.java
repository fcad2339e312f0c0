/*
 * Drives a translucent page header from the vertical scroll offset of either a LoadMoreListView or
 * a VerticalScrollView, chosen by the constructor. Each scroll event maps the offset to one of six
 * milestone states using the thresholds 100, 180, 320, 340 and 520. runToMileStone steps through
 * the states one at a time so each in-between visibility change is applied, then
 * setAlphaOnScrollMileStone fades the background, divider and title text. currentMileStoneState
 * and currentScrollHeight persist between events. onResume restores the fade from them, and onStop
 * hides the root and resets its parts to visible and fully opaque.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.support.v4.graphics.ColorUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;

/**
 * <ul>
 * 根据滚动距离控制头部的显示和透明度
 * </ul>
 */
public class ProductScrollController {

	/**
	 * The declaration order matters: runToMileStone compares ordinals to detect scrolling back and
	 * to step through neighbouring states.
	 */
	public enum MILE_STONE_STATE {
		MILE_STONE_0,MILE_STONE_1,MILE_STONE_2,MILE_STONE_3,MILE_STONE_4,MILE_STONE_5,
	}
	
	/**
	 * Holds the header's child views as found by id; header_right is null-checked before every use
	 * here.
	 */
	public class ProductHeaderView {
		ViewGroup root;
		ImageView header_finish;
		TextView header_title;
		View header_line;
		ImageButton header_right;
		public ProductHeaderView(ViewGroup header) {
			this.header_finish = (ImageView) header.findViewById(R.id.header_finish);
			this.header_title = (TextView) header.findViewById(R.id.header_title);
			this.header_line = header.findViewById(R.id.header_line);
			this.header_right = (ImageButton) header.findViewById(R.id.ib_title_right);
			this.root = header;
		}
		
	}
	
	MILE_STONE_STATE currentMileStoneState = MILE_STONE_STATE.MILE_STONE_0;
	/**
	 * Scroll offsets in pixels, each the lowest offset of its state; for example, an offset of 200
	 * falls in MILE_STONE_2 because 180 <= 200 < 320.
	 */
	int MILE_STONE_1 = 100;
	int MILE_STONE_2 = 180;
	int MILE_STONE_3 = 320;
	
	int MILE_STONE_4 = 340;
	int MILE_STONE_5 = 520;
	
	/**
	 * Last offset given to runToMileStone, replayed by onResume.
	 */
	private int currentScrollHeight = 0;
	/**
	 * Alpha ceiling factor: calcAlpha never returns more than (int)(0.8 * 255) = 204, so the
	 * header never becomes fully opaque while scrolling.
	 */
	private float option = 0.8f;
	
	final ProductHeaderView headerView;

	/**
	 * @param header 头部视图
	 * @param header_parent 驱动头部变化的列表
	 */
	@SuppressWarnings("rawtypes")
	public ProductScrollController(ViewGroup header,final LoadMoreListView header_parent) {
		super();
		headerView = new ProductHeaderView(header);
		//add OnScrollListener
		header_parent.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			
			private int mCurrentfirstVisibleItem = 0;
			// Keyed by adapter position, this holds the height and top last seen for an item while
			// it was the first visible child; getScrollY sums these, so positions never seen at
			// the top add nothing.
			private SparseArray recordSp = new SparseArray(0);
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mCurrentfirstVisibleItem = firstVisibleItem;
				// Only the first child is measured per event, so a record is created the first
				// time a position becomes the top item and is refreshed on later events.
				View firstView = view.getChildAt(0);
				if (null != firstView) {
					ItemRecod itemRecord = (ItemRecod) recordSp
							.get(firstVisibleItem);
					if (null == itemRecord) {
						itemRecord = new ItemRecod();
					}
					
					itemRecord.height = firstView.getHeight();
					itemRecord.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecord);
				}
				int currrentY = getScrollY();
				
				// Thresholds are checked from the highest down and the first match wins; any
				// offset below 100, including a negative one, stays in MILE_STONE_0.
				MILE_STONE_STATE newState = MILE_STONE_STATE.MILE_STONE_0;
				if (currrentY >= MILE_STONE_5) {
					newState = MILE_STONE_STATE.MILE_STONE_5;
				} else if (currrentY >= MILE_STONE_4) {
					newState = MILE_STONE_STATE.MILE_STONE_4;
				}  else if (currrentY >= MILE_STONE_3){
					newState = MILE_STONE_STATE.MILE_STONE_3;
				} else if (currrentY >= MILE_STONE_2) {
					newState = MILE_STONE_STATE.MILE_STONE_2;
				} else if (currrentY >= MILE_STONE_1) {
					newState = MILE_STONE_STATE.MILE_STONE_1;
				} 
				runToMileStone(newState,currrentY);
			}

			/**
			 * 在此 获取列表的滚动距离（Y轴上）
			 * 
			 */
			private int getScrollY() {
				int height = 0;
				// Example: items 0 and 1 were recorded at heights 300 and 250, and item 2 is now
				// first with top -40. The offset is 300 + 250 - (-40) = 590, which maps to
				// MILE_STONE_5.
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					if (null != itemRecod) {
						height += itemRecod.height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp
						.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}
			
			// A fresh record has height and top 0, which is what getScrollY falls back to for an
			// unrecorded first item.
			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});
		
		// Starts in state 0 at offset 0, which hides the title and divider and sets the
		// background, divider and title alpha to 0.
		runToMileStone(MILE_STONE_STATE.MILE_STONE_0,0);
	}
	
	public ProductScrollController(ViewGroup header,final VerticalScrollView verticalScrollView) {
		super();
		headerView = new ProductHeaderView(header);
		verticalScrollView.setOnScrollListener(new VerticalScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(VerticalScrollView scrollView, int l, int t, int oldl,
					int oldt) {
				// Uses the scroll view's own top offset t directly, with the same thresholds as
				// the list path.
				MILE_STONE_STATE newState = MILE_STONE_STATE.MILE_STONE_0;
				if (t >= MILE_STONE_5) {
					newState = MILE_STONE_STATE.MILE_STONE_5;
				} else if (t >= MILE_STONE_4) {
					newState = MILE_STONE_STATE.MILE_STONE_4;
				}  else if (t >= MILE_STONE_3){
					newState = MILE_STONE_STATE.MILE_STONE_3;
				} else if (t >= MILE_STONE_2) {
					newState = MILE_STONE_STATE.MILE_STONE_2;
				} else if (t >= MILE_STONE_1) {
					newState = MILE_STONE_STATE.MILE_STONE_1;
				} 
				runToMileStone(newState,t);
			}
		});
		runToMileStone(MILE_STONE_STATE.MILE_STONE_0,0);
	}

	/**
	 * Reapplies the alpha for the saved state and offset, undoing the full opacity set by onStop,
	 * and shows the root again.
	 */
	public void onResume() {
		setAlphaOnScrollMileStone(currentMileStoneState,currentScrollHeight);
		if (null != headerView.root) {
			headerView.root.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Makes the header root gone and puts every child back to visible with alpha 255.
	 */
	public void onStop() {
		if (null != headerView.root) {
			headerView.root.setVisibility(View.GONE);
			headerView.root.getBackground().setAlpha(255);
		}
		if (null != headerView.header_finish) {
			headerView.header_finish.setVisibility(View.VISIBLE);
			if (null != headerView.header_finish.getBackground()) {
				headerView.header_finish.getBackground().setAlpha(255);
			}
		}
		if (null != headerView.header_right) {
			headerView.header_right.setVisibility(View.VISIBLE);
			if (null != headerView.header_right.getBackground()) {
				headerView.header_right.getBackground().setAlpha(255);
			}
		}
		if (null != headerView.header_title) {
			headerView.header_title.setVisibility(View.VISIBLE);
			headerView.header_title.getBackground().setAlpha(255);
		}
		if (null != headerView.header_line) {
			headerView.header_line.setVisibility(View.VISIBLE);
			headerView.header_line.getBackground().setAlpha(255);
		}
	}

	/**
	 * Normal scroll entry point; it records the new state as current.
	 */
	public void runToMileStone(MILE_STONE_STATE newState,int currentY) {
		runToMileStone(newState, currentY, false);
	}
	/**
	 * 根据滚动距离 变换相关界面
	 * @param newState
	 * @param currentY
	 * @param isPause
	 */
	public void runToMileStone(MILE_STONE_STATE newState,int currentY,boolean isPause) {
		boolean isReverse = false;
		// When the target is more than one step away, this first recurses to the state one step
		// nearer the current one, so each skipped transition runs in order. Example: going from 0
		// to 3 calls 2, which calls 1, so the states apply as 1, 2, 3; going from 5 down to 2
		// applies 4, 3, 2.
		if (currentMileStoneState.ordinal() > newState.ordinal()) {
			isReverse = true;
			if (currentMileStoneState.ordinal() - newState.ordinal() > 1) {
				runToMileStone(MILE_STONE_STATE.values()[newState.ordinal()+1],currentY,isPause);
			}
		} else if (newState.ordinal() - currentMileStoneState.ordinal() > 1) {
			runToMileStone(MILE_STONE_STATE.values()[newState.ordinal()-1],currentY,isPause);
		}
		
		// Each transition fires in one direction only. The divider shows on entering state 1
		// upward and hides on returning to 0. The title shows on entering 3 upward and hides on
		// dropping into 2. The buttons hide on entering 5 upward and reappear on dropping into 4.
		switch (newState) {
		case MILE_STONE_0:
			if (isReverse) {//反向滑动的时候到此处做转场
				headerView.header_line.setVisibility(View.INVISIBLE);
			} else {
				headerView.header_title.setVisibility(View.INVISIBLE);
				headerView.header_line.setVisibility(View.INVISIBLE);
			}
			break;
		case MILE_STONE_1:
			//仅非反向滑动的时候到此处做转场
			if (!isReverse) {
				headerView.header_line.setVisibility(View.VISIBLE);
			}
			break;
		case MILE_STONE_2:
			//仅反向滑动的时候到此处做转场
			if (isReverse) {
				headerView.header_title.setVisibility(View.INVISIBLE);
			}
			break;
		case MILE_STONE_3:
			//仅非反向滑动的时候到此处做转场
			if (!isReverse) {
				headerView.header_title.setVisibility(View.VISIBLE);
			}
			break;
		case MILE_STONE_4:
			//仅反向滑动的时候到此处做转场
			if (isReverse) {
				headerView.header_finish.setVisibility(View.VISIBLE);
				if (null != headerView.header_right) {
					headerView.header_right.setVisibility(View.VISIBLE);
				}
			}
			break;
		case MILE_STONE_5:
			//仅非反向滑动的时候到此处做转场
			if (!isReverse) {
				headerView.header_finish.setVisibility(View.INVISIBLE);
				if (null != headerView.header_right) {
					headerView.header_right.setVisibility(View.INVISIBLE);
				}
			}
			break;
		default:
			break;
		}
		// The offset is saved even when isPause is true, but the state is not, so a paused call
		// updates the views without moving the state machine.
		currentScrollHeight = currentY;
		if (isPause == false) {
			currentMileStoneState = newState;
		}
		setAlphaOnScrollMileStone(newState,currentY);
	}

	/**
	 * 根据当前滚动距离 滚动变色
	 * @param status 当前关键帧状态
	 * @param currrentY 当前滚动距离
	 */
	private void setAlphaOnScrollMileStone(MILE_STONE_STATE status,int currrentY) {
		// Any exception is swallowed, so a failure part way through keeps the alpha changes
		// already made and skips the rest.
		try {
			switch (status) {
			case MILE_STONE_0:
				headerView.root.getBackground().setAlpha(0);
				headerView.header_line.getBackground().setAlpha(0);
				headerView.header_title.setTextColor(
						ColorUtils.setAlphaComponent(headerView.header_title.getCurrentTextColor(), 0));
				break;
			case MILE_STONE_1:
				// The background and divider fade over 100 to 320. At offset 210: (int)(204 * 110
				// / 220) = 102.
				int newAlpha = calcAlpha(currrentY, MILE_STONE_1, MILE_STONE_3);
				headerView.root.getBackground().setAlpha(newAlpha);
				headerView.header_line.getBackground().setAlpha(newAlpha);
				headerView.header_title.setTextColor(
						ColorUtils.setAlphaComponent(headerView.header_title.getCurrentTextColor(), newAlpha));
				break;
			case MILE_STONE_2:
				newAlpha = calcAlpha(currrentY, MILE_STONE_1, MILE_STONE_3);
				headerView.root.getBackground().setAlpha(newAlpha);
				headerView.header_line.getBackground().setAlpha(newAlpha);
				headerView.header_title.setTextColor(
						ColorUtils.setAlphaComponent(headerView.header_title.getCurrentTextColor(), newAlpha));
				break;
			case MILE_STONE_3:
				newAlpha = calcAlpha(currrentY, MILE_STONE_1, MILE_STONE_3);
				headerView.root.getBackground().setAlpha(newAlpha);
				headerView.header_line.getBackground().setAlpha(newAlpha);
				
				// From state 3 on, the title fades over a second range, 320 to 520, so it drops to
				// 0 at 320 and rises again. States 4 and 5 leave the background at the 204 set in
				// state 3, which always runs first with an offset of at least 320.
				newAlpha = calcAlpha(currrentY, MILE_STONE_3, MILE_STONE_5);
				headerView.header_title.setTextColor(
						ColorUtils.setAlphaComponent(headerView.header_title.getCurrentTextColor(), newAlpha));
				break;
			case MILE_STONE_4:
				newAlpha = calcAlpha(currrentY, MILE_STONE_3, MILE_STONE_5);
				headerView.header_title.setTextColor(
						ColorUtils.setAlphaComponent(headerView.header_title.getCurrentTextColor(), newAlpha));
				break;
			case MILE_STONE_5:
				newAlpha = calcAlpha(currrentY, MILE_STONE_3, MILE_STONE_5);
				headerView.header_title.setTextColor(
						ColorUtils.setAlphaComponent(headerView.header_title.getCurrentTextColor(), newAlpha));
				break;
	
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Maps currentY linearly from the range to 0..option*255, clamped at both ends; if end <
	 * begin, the bounds are swapped and the result inverted so alpha falls as currentY grows.
	 * Example: (420, 320, 520) gives (int)(204 * 100 / 200) = 102.
	 */
	private int calcAlpha(int currentY,int begin,int end) {
		int calcBegin = begin,calcEnd = end;
		if (end < begin) {
			calcBegin = end;
			calcEnd	  = begin;
		}
		int alpha = 0;
		if (currentY <= calcBegin) {
			alpha = 0;
		} else if (currentY >= calcEnd) {
			alpha = (int) (option * 0xFF);
		} else {
			alpha =(int) (option * 0xFF * (currentY - calcBegin) / (calcEnd - calcBegin));
		}
		
		if (end < begin) {
			alpha =(int) (option * 0xFF - alpha);
		}
		
		return alpha;
	}
	
	public  void computeScrollY() {}
}
