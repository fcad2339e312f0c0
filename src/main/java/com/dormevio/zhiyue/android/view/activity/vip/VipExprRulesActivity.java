/*
 * Shows a read-only list of experience rules taken from the application model's score-rules
 * manager. getListItems turns the rules into a flat list of typed rows: an optional daily-maximum
 * row, a title, one row per rule that earns experience, and a footer. onCreate hands that list to
 * a GenericListController bound to the layout's ListView. The row callback uses each row's type to
 * pick which of four sections in the shared row layout to show, so the order built in getListItems
 * is the order on screen.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRules;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class VipExprRulesActivity extends FrameActivityBase {

	GenericListController<ExprRuleListItem> listController;
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, VipExprRulesActivity.class);

		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_score_rules);

		initSlidingMenu(true);
		findViewById(R.id.header_progress).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_header_title)).setText(R.string.vip_expr_rules);

		listController = new GenericListController<>(getActivity(), R.layout.vip_expr_rule_list_item, 
				null, null, (ListView) findViewById(R.id.list), 
				new SimpleSetViewCallBack<ExprRuleListItem>() {

					@Override
					public void setData(View item, ExprRuleListItem data) {
						// Every row uses the same layout, so all four sections are hidden first
						// and then at most one is shown by type; a DAY_MAX or RULE_ITEM row whose
						// rule is null shows nothing.
						if (data != null) {
							item.findViewById(R.id.lay_day_max).setVisibility(View.GONE);
							item.findViewById(R.id.lay_title).setVisibility(View.GONE);
							item.findViewById(R.id.lay_rule).setVisibility(View.GONE);
							item.findViewById(R.id.lay_footer).setVisibility(View.GONE);
							
							switch (data.getType()) {
							case DAY_MAX:
								if (data.getItem() != null) {
									item.findViewById(R.id.lay_day_max).setVisibility(View.VISIBLE);
									((TextView) item.findViewById(R.id.text_day_max))
											.setText(Integer.toString(data.getItem().getExpr()));
								}
								break;
							case TITLE:
								item.findViewById(R.id.lay_title).setVisibility(View.VISIBLE);
								((TextView) item.findViewById(R.id.text_title)).setText(R.string.vip_expr_title);
								break;
							case RULE_ITEM:
								if (data.getItem() != null) {
									item.findViewById(R.id.lay_rule).setVisibility(View.VISIBLE);																		
									// Only the first rule row, the one added right after the title
									// row, has its divider hidden.
									if (data.isFirstItem())
										item.findViewById(R.id.line_item_divider).setVisibility(View.GONE);
									((TextView) item.findViewById(R.id.text_expr_text)).setText(data.getItem().getText());
									((TextView) item.findViewById(R.id.text_rule_expr))
											.setText(String.format(getString(R.string.vip_expr), 
													Integer.toString(data.getItem().getExpr())));
								}
								break;
							case FOOTER:
								item.findViewById(R.id.lay_footer).setVisibility(View.VISIBLE);
								break;
							}
						}
					}
					
				});
				
		List<ExprRuleListItem> items = getListItems();
		listController.setData(items);

		findViewById(R.id.list).setVisibility(View.VISIBLE);
	}
	
	private List<ExprRuleListItem> getListItems() {
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		ScoreRules scoreRules = application.getZhiyueModel().getScoreRulesManager().getScoreRules();
		List<ExprRuleListItem> items;
		// 当经验规则未加载时，显示空白
		if (scoreRules != null && scoreRules.getScoreRuleItemMap() != null) {
			// The capacity covers every map entry plus the title and footer rows.
			items = new ArrayList<>(scoreRules.getScoreRuleItemMap().size() + 2);
			// The daily maximum is looked up in the map under the key dayMax and goes first, apart
			// from the other rules.
			ScoreRuleItem dayMaxItem = scoreRules.getScoreRuleItemMap().get("dayMax");
			if (dayMaxItem != null)
				items.add(new ExprRuleListItem(ExprRuleListItemType.DAY_MAX, dayMaxItem, false));
			boolean firstOne = true;
			for (ScoreRuleItem item: scoreRules.getScoreRuleItemList()) {
				// Comparing by identity keeps the dayMax object from being listed twice, and rules
				// with zero or negative experience are left out. For example, dayMax plus rules
				// A=5, B=0, C=3 gives DAY_MAX, TITLE, A (marked first), C, FOOTER.
				if (item != dayMaxItem && item.getExpr() > 0) {
					if (firstOne)
						items.add(new ExprRuleListItem(ExprRuleListItemType.TITLE, null, false));
					items.add(new ExprRuleListItem(ExprRuleListItemType.RULE_ITEM, item, firstOne));
					firstOne = false;
				}
			}
			// The footer is added only if some row exists. With no dayMax and no positive rule the
			// list stays empty, and dayMax alone gives DAY_MAX then FOOTER.
			if (items.size() > 0)
				items.add(new ExprRuleListItem(ExprRuleListItemType.FOOTER, null, false));
		} else {
			items = new ArrayList<>();
		}
		
		return items;
	}
	
	/**
	 * One row of the list: type picks the visible section, item is the rule shown (null for TITLE
	 * and FOOTER), and firstItem marks the first RULE_ITEM row.
	 */
	private class ExprRuleListItem {
		ExprRuleListItemType type;
		ScoreRuleItem item;
		boolean firstItem;
		private ExprRuleListItem(ExprRuleListItemType type, ScoreRuleItem item, boolean firstItem) {
			super();
			this.type = type;
			this.item = item;
			this.firstItem = firstItem;
		}
		public ExprRuleListItemType getType() {
			return type;
		}
		public void setType(ExprRuleListItemType type) {
			this.type = type;
		}
		public ScoreRuleItem getItem() {
			return item;
		}
		public void setItem(ScoreRuleItem item) {
			this.item = item;
		}
		public boolean isFirstItem() {
			return firstItem;
		}
		public void setFirstItem(boolean firstItem) {
			this.firstItem = firstItem;
		}		
	}
	
	/**
	 * Row kinds, listed in the order getListItems adds them.
	 */
	private enum ExprRuleListItemType {
		DAY_MAX, TITLE, RULE_ITEM, FOOTER
	}
}
