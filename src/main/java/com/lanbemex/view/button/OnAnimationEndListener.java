/*
 * Single-method callback fired when an animation finishes; it carries no data.
 */
package com.lanbemex.view.button;

interface OnAnimationEndListener {
    void onAnimationEnd();
}
