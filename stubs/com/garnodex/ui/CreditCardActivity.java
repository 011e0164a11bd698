// Stand-in for the GarnoDex card payment screen: a plain card form built in code. The local
// gateway declines every card (a failure to the listener); back is a user cancel.
package com.garnodex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnodex.GarnoDex;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form in code, and its fields are never read. Pay and back both send the listener a
 * map with result false, an error code and a description, then close the screen.
 */
public class CreditCardActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);

		TextView cardTypes = new TextView(this);
		cardTypes.setText(getIntent().getStringExtra("supportCardTypes"));
		form.addView(cardTypes);

		form.addView(field("Card number", InputType.TYPE_CLASS_NUMBER));
		form.addView(field("Card holder", InputType.TYPE_CLASS_TEXT));
		form.addView(field("MM/YY", InputType.TYPE_CLASS_DATETIME));
		form.addView(field("CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD));

		Button pay = new Button(this);
		pay.setText("Pay");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(GarnoDex.OceanErrorCode.OPErrorCodePayFailure, "GarnoDex Failure");
			}
		});
		form.addView(pay);

		setContentView(form);
	}

	@Override
	public void onBackPressed() {
		answer(GarnoDex.OceanErrorCode.OPErrorCodeUserCancel, "GarnoDex UserCancel");
	}

	private EditText field(String hint, int inputType) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(inputType);
		return field;
	}

	private void answer(GarnoDex.OceanErrorCode errorCode, String desc) {
		GarnoDex.GarnoDexListener payListener = GarnoDex.getListener();
		if (payListener != null) {
			Map<String, Object> rtn = new HashMap<String, Object>();
			rtn.put("result", false);
			rtn.put("errorCode", errorCode);
			rtn.put("desc", desc);

			payListener.onResult(null, true, rtn);
		}

		this.finish();
	}
}
