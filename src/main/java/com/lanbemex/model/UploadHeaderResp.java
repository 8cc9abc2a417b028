package com.lanbemex.model;

/**
 * Reply of the avatar upload; only its errno (read through RequestVO) is used.
 */
public class UploadHeaderResp {
}
