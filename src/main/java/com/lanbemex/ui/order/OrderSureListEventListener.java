/*
 * Reports a plus or minus tap by project and package position.
 */
package com.lanbemex.ui.order;

public interface OrderSureListEventListener {
	public static enum ButtonAction {
		ActionAdd,
		ActionSub
	}
	public void OnEvent(int list1Position, int list2Position, ButtonAction buttonAction);
}
