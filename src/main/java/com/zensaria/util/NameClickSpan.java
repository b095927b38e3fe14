/*
 * Marks a run of text as clickable: tapping it opens OtherUserActivity with the name under the
 * "name" extra, and the text is drawn in the given color without an underline.
 */
package com.zensaria.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zensaria.activity.OtherUserActivity;

public class NameClickSpan extends ClickableSpan {
    private Context mContext;
    private String mName;
    private String mColor;

    public NameClickSpan(Context context, String name, String color) {
        mContext = context;
        mName = name;
        mColor = color;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(mContext, OtherUserActivity.class);
        intent.putExtra("name", mName);
        mContext.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Color.parseColor throws IllegalArgumentException if mColor is not a recognized color
        // string.
        ds.setColor(Color.parseColor(mColor));
        ds.setUnderlineText(false);
    }
}
