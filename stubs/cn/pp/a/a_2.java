/*
 * Builds the keypad view in code: six ring indicators above a twelve-key grid, three keys a row in
 * portrait and six in landscape, with sizes scaled by the screen density read while the layout is
 * built. Key clicks go to the listener set beforehand and are dropped while none is set.
 */
package cn.pp.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the password-keypad library's view builder (not served): six digit indicators above a
 * key grid of digits, delete and confirm, reporting keys through cn.pp.pwdkeyboard.c.
 */
public class a_2 {
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定" };

	/** The confirm key. */
	public Button a;
	/** The six digit indicators. */
	public ImageView[] b_3;

	private cn.pp.pwdkeyboard.c listener;
	private float density = 1f;

	public static a_2 b() {
		return new a_2();
	}

	public void a(cn.pp.pwdkeyboard.c listener) {
		this.listener = listener;
	}

	public LinearLayout a(Activity activity, boolean landscape) {
		density = activity.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(dp(8), dp(8), dp(8), dp(8));

		LinearLayout indicators = row(activity);
		indicators.setGravity(Gravity.CENTER);
		b_3 = new ImageView[6];
		for (int i = 0; i < b_3.length; i++) {
			b_3[i] = new ImageView(activity);
			b_3[i].setImageDrawable(oval(Color.TRANSPARENT, Color.LTGRAY));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(20), dp(20));
			lp.setMargins(dp(6), dp(6), dp(6), dp(12));
			indicators.addView(b_3[i], lp);
		}
		root.addView(indicators);

		int perRow = landscape ? 6 : 3;
		LinearLayout current = null;
		for (int i = 0; i < KEYS.length; i++) {
			if (i % perRow == 0) {
				current = row(activity);
				root.addView(current);
			}
			Button key = key(activity, KEYS[i]);
			current.addView(key, new LinearLayout.LayoutParams(0, dp(48), 1f));
		}
		return root;
	}

	/** The filled indicator for a typed digit. */
	public Drawable a() {
		return oval(Color.DKGRAY, Color.DKGRAY);
	}

	private Button key(Activity activity, final String label) {
		Button key = new Button(activity);
		key.setText(label);
		if ("确定".equals(label)) {
			a = key;
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { -android.R.attr.state_enabled }, rect(Color.GRAY));
			background.addState(new int[0], rect(Color.rgb(0x21, 0x96, 0xF3)));
			key.setBackground(background);
			key.setTextColor(Color.WHITE);
		}
		key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				if ("删除".equals(label)) {
					listener.a();
				} else if ("确定".equals(label)) {
					listener.a(1);
				} else {
					listener.a(label);
				}
			}
		});
		return key;
	}

	private LinearLayout row(Activity activity) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	private GradientDrawable oval(int fill, int stroke) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(fill);
		d.setStroke(dp(2), stroke);
		d.setSize(dp(20), dp(20));
		return d;
	}

	private GradientDrawable rect(int fill) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(fill);
		d.setCornerRadius(dp(4));
		return d;
	}

	private int dp(int value) {
		return Math.round(value * density);
	}
}
