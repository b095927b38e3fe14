package com.zensaria.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.util.ToastUtil;

/**
 * 自定义目标: the user types a goal number for the goal type in the int extra "type" (0 distance in
 * km, 1 time in whole minutes, 2 calories in kcal). OK keeps it in {@link #sGoal} and returns
 * RESULT_OK; the sport fragment reads sGoal for request code 2.
 */
public class CustomGoalActivity extends BaseTitleActivity {

    /** The goal entered last; null until OK is pressed on this screen. */
    public static String sGoal;

    private static final String[] UNITS = {"公里", "分钟", "千卡"};
    private static final String[] TITLES = {"自定义距离", "自定义时间", "自定义卡路里"};

    private EditText mEtGoal;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_goal);
        sGoal = null;
        mType = getIntent().getIntExtra("type", 0);
        if (mType < 0 || mType > 2) {
            mType = 0;
        }
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText(TITLES[mType]);
        mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
        mTvTitleRight.setText("确定");
        mEtGoal = (EditText) findViewById(R.id.et_goal);
        ((TextView) findViewById(R.id.tv_unit)).setText(UNITS[mType]);
        if (1 == mType) {
            mEtGoal.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mEtGoal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        mIvTitleLeft.setOnClickListener(this);
        mTvTitleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_text_right:
                String goal = checkGoal(mEtGoal.getText().toString().trim());
                if (goal == null) {
                    ToastUtil.showShortToast(mContext, R.string.target_can_not_be_empty);
                    return;
                }
                sGoal = goal;
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * The goal as a plain number string (whole minutes for time), or null if it is not a number
     * above zero.
     */
    private String checkGoal(String text) {
        if (TextUtils.isEmpty(text) || !text.matches("[0-9]*\\.?[0-9]*")) {
            return null;
        }
        try {
            if (1 == mType) {
                int minutes = Integer.parseInt(text);
                return minutes > 0 ? String.valueOf(minutes) : null;
            }
            return Double.parseDouble(text) > 0 ? text : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
