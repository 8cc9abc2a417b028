package com.lanbemex.wxapi;

/**
 * Has no superclass and no behaviour, only an empty constructor.
 */
public class WXPayEntryActivity
{

    public WXPayEntryActivity()
    {
    }
}
