/*
 * Activity base that offers title-bar view fields to subclasses and an empty onClick they can
 * override.
 */
package com.zensaria.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseLoginActivity extends Activity implements  View.OnClickListener {

	protected TextView mTvTitleCenter;
	protected TextView mTvTitleRight;
	protected ImageView mIvTitleLeft;

	@Override
	public void onClick(View view) {

	}
}
