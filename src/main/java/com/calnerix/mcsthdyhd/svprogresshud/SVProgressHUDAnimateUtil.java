/*
 * Maps a gravity value and an in/out flag to a slide or fade animation resource id, or -1 when the
 * gravity is unsupported.
 */
package com.calnerix.mcsthdyhd.svprogresshud;

import android.view.Gravity;

import com.calnerix.mcsthdyhd.R;

public class SVProgressHUDAnimateUtil {
    private static final int INVALID = -1;

    // Animations
    static int getAnimationResource(int gravity, boolean in) {
        int animId;
        // The switch matches exact values only, so a combined gravity such as
        // TOP|CENTER_HORIZONTAL falls to the default and returns INVALID; callers need to handle
        // -1.
        switch (gravity) {
            case Gravity.TOP:
                animId = in ? R.anim.svslide_in_top : R.anim.svslide_out_top;
                break;
            case Gravity.CENTER:
                animId = in ? R.anim.svfade_in_center : R.anim.svfade_out_center;
                break;
            case Gravity.BOTTOM:
                animId = in ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
                break;
            default:
                animId = INVALID;
                break;
        }
        return animId;
    }
}
