package com.zenvanix.bglamor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvanix.bglamor.util.Setting;

/**
 * Asks whether the user is female or male, keeps the answer, then opens MainActivity.
 */
public class CollectUserInfoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_user_info);
		findViewById(R.id.collect_female).setOnClickListener(this);
		findViewById(R.id.collect_male).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Setting.isFemale() reads 1 as female.
		Setting.setSexInfo(v.getId() == R.id.collect_female ? 1 : 0);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
