package com.obsatix.comfortaust.Utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false); // keep the span's color but remove the underline

    }

    @Override
    public void onClick(View view) {

    }
}
