package com.lanbemex.model;

/**
 * Reply of ActiveCode.useActiveCode; only its errno (read through RequestVO) is used.
 */
public class ExchangeCouponResp {
}
