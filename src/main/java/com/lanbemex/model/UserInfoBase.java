package com.lanbemex.model;

import java.io.Serializable;

/**
 * One of the two user info parts that UserInfoDetail pairs.
 */
public class UserInfoBase implements Serializable {
}
