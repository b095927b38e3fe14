/*
 * Caps an EditText's length after each edit, at 30 characters for type 1 and 15 for type 2, by
 * showing a toast and cutting the excess; other types are left alone.
 */
package com.zensaria.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zensaria.R;

public class MyTextWatcher implements TextWatcher {
    private Context mContext;
    private EditText mEditText;
    private int mType;

    public MyTextWatcher(Context context, EditText editText, int type) {
        mContext = context;
        mEditText = editText;
        mType = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Read before any deletion, because where the trim falls depends on where the cursor was.
        int editEnd = mEditText.getSelectionEnd();
        switch (mType) {
            case 1:
                if (s.length() > 30) {
                    ToastUtil.showShortToast(mContext, R.string.you_can_not_enter_any_more);
                    // Removes as many characters as went past the limit, ending at the selection
                    // end, or at the text's end when fewer lie before the cursor. The user is
                    // warned first.
                    int end = editEnd >= s.length() - 30 ? editEnd : s.length();
                    int start = end - (s.length() - 30);
                    s.delete(start, end);
                    // If this watcher is registered on mEditText, setText runs afterTextChanged
                    // again; the text is now at the limit, so neither branch trims further.
                    mEditText.setText(s);
                    mEditText.setSelection(start);
                }
                break;
            case 2:
                if (s.length() > 15) {
                    ToastUtil.showShortToast(mContext, R.string.you_can_not_enter_any_more);
                    // E.g. 18 characters with the cursor at 10: 10 >= 3, so characters 7 to 10 are
                    // removed; with the cursor at 1, the last 3 go instead.
                    int end = editEnd >= s.length() - 15 ? editEnd : s.length();
                    int start = end - (s.length() - 15);
                    s.delete(start, end);
                    mEditText.setText(s);
                    mEditText.setSelection(start);
                }
                break;
            default:
        }
    }
}
