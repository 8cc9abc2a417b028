package com.lanbemex.view.wheel;

/**
 * Simple wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Gets<b>maximum</b> length of wheel items.
     * Used to calculate the view size.
     *
     * @return the maximum length of item text
     * if any item of the wheel does not have <code>maximum</code> length, just return -1
     * <code>maximum</code> means:
     * maybe there are mixture text like 中文 & English 文本, they are too big or too small(for some languages).
     * you must find  the <code>longest text</code> and return its length.
     */
    public int getMaximumLength();
}
