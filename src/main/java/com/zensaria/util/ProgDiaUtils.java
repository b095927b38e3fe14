package com.zensaria.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zensaria.R;

/**
 * Builds the "loading" dialog shown while a request runs: a spinning image in a small box.
 */
public class ProgDiaUtils {

    /**
     * The dialog is built but not shown.
     */
    public static Dialog createLoadingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        ImageView ivLoading = (ImageView) view.findViewById(R.id.img);
        ivLoading.startAnimation(AnimationUtils.loadAnimation(context, R.anim.load_animation));

        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        return dialog;
    }
}
