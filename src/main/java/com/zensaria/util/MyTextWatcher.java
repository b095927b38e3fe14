package com.zensaria.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zensaria.R;

/**
 * Limits text length by mType: 1 allows 30 characters and 2 allows 15. Any other value imposes no
 * limit.
 */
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
        int editStart = mEditText.getSelectionStart();
        int editEnd = mEditText.getSelectionEnd();
        switch (mType) {
            case 1:
                if (s.length() > 30) {
                    ToastUtil.showShortToast(mContext, R.string.you_can_not_enter_any_more);
                    // Removes from one character before the cursor up to the selection end, which
                    // drops the character just typed. The user is warned first.
                    s.delete(editStart - 1, editEnd);
                    // setText fires this watcher again if it is attached. The length is then
                    // within the limit, so nothing more happens.
                    mEditText.setText(s);
                }
                break;
            case 2:
                if (s.length() > 15) {
                    ToastUtil.showShortToast(mContext, R.string.you_can_not_enter_any_more);
                    s.delete(editStart - 1, editEnd);
                    mEditText.setText(s);
                }
                break;
            default:
        }
    }
}
