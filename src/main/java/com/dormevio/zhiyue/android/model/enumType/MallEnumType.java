/*
 * Defines the mall order states as an enum. Each state pairs a numeric code (30–35, or -1 for an
 * invalid state) with a Chinese display label, and getOrderStatus maps a raw code back to its
 * constant.
 */
package com.dormevio.zhiyue.android.model.enumType;

public class MallEnumType {
	
	/**订单状态枚举*/
	public static enum OrderStatus  {
		//30:待付款 31:待服务 32:待评价 33:已完成 34:用户取消  35:系统关闭
		
		WAIT_PAY(30, "待付款"), WAIT_SERVICE(31, "待服务"), WAIT_REVIEWS(32, "待评价"), END(33, "已完成"),
		CANCEL(34,"用户取消"),CLOSE(35,"系统关闭"),INVALID (-1,"无效状态");
		
		private int value;
		private String name;
		
		OrderStatus (int value, String name) {
			this.value = value;
			this.name = name;
		}
		public int getValue() {
			return value;
		}
		public String getName() {
			return name;
		}
		
		/**
		 * Any code outside 30–35, for example 0 or 36, falls through the whole chain to INVALID,
		 * so this method never returns null.
		 */
		public static OrderStatus getOrderStatus(int key){
			return key == WAIT_PAY.getValue() ?  WAIT_PAY : 
				    key == WAIT_SERVICE.getValue() ? WAIT_SERVICE : 
					key == WAIT_REVIEWS.getValue() ? WAIT_REVIEWS : 
					key == END.getValue() ? END :
					key == CANCEL.getValue() ? CANCEL :
					key == CLOSE.getValue() ? CLOSE : INVALID;
		}
	};


}
