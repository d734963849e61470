/*
 * Builds and runs the clock settings dialog for a program: a clock-type spinner plus date, week
 * and time options, each with a check box, format spinner and color spinner. showTimeDialog binds
 * the views to fields, restores them from the shared C fields (reading the clock type from the
 * database for a saved program), and calls initTimeControls whenever the type changes to unlock or
 * hide the text-clock options. On ok it validates the input, asks the OkListener whether a clock
 * of the width from calcDigitClockWidth fits, commits every choice to C, then calls createClock
 * followed by the callback for the chosen type.
 */
package com.android.controller.tab.programAddActs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.controller.R;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.tools.DBHelper;
import com.android.controller.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ClsTimeDlg {
	/**
	 * The ok button calls these in a fixed order: onClick with the computed width, whose false
	 * result keeps the dialog open; then createClock; then setTimeType1 or setTimeType2 only when
	 * the committed type is "1" or "2". Colors arrive as ARGB ints.
	 */
	public interface OkListener {
		/** 设置1类型时钟时使用 */
		void setTimeType1(int ymdColor, int hmsColor, int weekColor);

		/** 设置2号类型时钟 */
		void setTimeType2(int ymdColor, int hmsColor, int weekColor);

		/** 创建时钟图片，不管设置成何类型，都需要创建一张时钟图片 */
		void createClock();

		/**
		 * 测试是否有空隙不至于覆盖文字
		 * </p>
		 * 
		 * @param digitClockWidth
		 *            单个时钟的宽度
		 */
		boolean onClick(float digitClockWidth);
	}

	private Activity mAct;
	private Spinner timeTypeSpinner;
	private CheckBox dateSetCheck;
	private CheckBox timeSetCheck;
	private CheckBox weekSetCheck;
	private Spinner dateSetCheckSpinner;
	private Spinner timeSetCheckSpinner;
	private Spinner weekSetCheckSpinner;
	private Spinner dateSetColorSpinner;
	private Spinner timeSetColorSpinner;
	private Spinner weekSetColorSpinner;
	private Spinner fontSizeSpinner;
	/**
	 * One adapter serves all three color spinners; the restore code maps the three known color
	 * labels to positions 0, 1 and 2.
	 */
	private ArrayAdapter<CharSequence> mAdpColor = null;
	private LinearLayout llTextClockSet;
	private RadioGroup muliOrSingpleLineGroup;
	private RadioButton muliLineRadioBtn, singleLineRadioBtn;
	private LinearLayout llProClockBtns;
	private DBHelper dbHelper;

	public ClsTimeDlg(Activity act, ArrayAdapter<CharSequence> adpColor,
			DBHelper dbHelper) {
		mAct = act;
		mAdpColor = adpColor;
		this.dbHelper = dbHelper;
	}

	/**
	 * Position as a string, e.g. "2" for the third entry; this is the form stored in C.timeType
	 * and tested by initTimeControls.
	 */
	private String getTimeType() {
		return String.valueOf(timeTypeSpinner.getSelectedItemPosition());
	}

	/**
	 * Must run after showTimeDialog has bound the view fields. Types 0, 3 and 4 lock and hide the
	 * text-clock options and place the buttons below the type row; types 1 and 2 unlock them,
	 * restore them from C and place the buttons below the options. Any other position changes no
	 * control but still reapplies the layout params.
	 */
	private void initTimeControls() {
		RelativeLayout.LayoutParams lpProClockBtns = (RelativeLayout.LayoutParams) llProClockBtns
				.getLayoutParams();

		String timeType = getTimeType();
		// 当选择无时钟时清空之前设置过的时钟
		// 即使是之前已经设置过的时钟，其对应的控件也属性也清空，但其对应的各C属性保持原样
		if (timeType.equals("0") || timeType.equals("3")
				|| timeType.equals("4")) {
			muliLineRadioBtn.setClickable(false);
			singleLineRadioBtn.setClickable(false);
			// Passing -1 clears the line-mode selection.
			muliOrSingpleLineGroup.check(-1);
			fontSizeSpinner.setClickable(false);
			dateSetCheck.setClickable(false);
			dateSetCheck.setChecked(false);
			dateSetCheckSpinner.setClickable(false);
			dateSetColorSpinner.setClickable(false);
			weekSetCheck.setClickable(false);
			weekSetCheckSpinner.setClickable(false);
			weekSetColorSpinner.setClickable(false);
			timeSetCheck.setClickable(false);
			timeSetCheck.setChecked(false);
			timeSetCheckSpinner.setClickable(false);
			timeSetColorSpinner.setClickable(false);
			llTextClockSet.setVisibility(View.GONE);
			// addRule replaces the earlier BELOW anchor, so switching type moves the button row
			// between the two anchors.
			lpProClockBtns.addRule(RelativeLayout.BELOW, R.id.timeTypeLayout);
		} else {
			if (timeType.equals("1") || timeType.equals("2")) {
				// 当选择1，2号类型时钟时为之前设置参数
				muliLineRadioBtn.setClickable(true);
				singleLineRadioBtn.setClickable(true);
				boolean isMultiLine = C.timeLine.equals("多行"),
						isSingleLine = C.timeLine.equals("单行");
				if (isMultiLine) {
					muliOrSingpleLineGroup.check(muliLineRadioBtn.getId());
				} else if (isSingleLine) {
					muliOrSingpleLineGroup.check(singleLineRadioBtn.getId());
				} else {
					// A missing or unknown line mode defaults to multi-line and is written back to
					// C.
					C.timeLine = "多行";
					muliOrSingpleLineGroup.check(muliLineRadioBtn.getId());
				}

				fontSizeSpinner.setClickable(true);

				dateSetCheck.setClickable(true);
				dateSetCheck.setChecked(C.dateSet.equals("1"));
				dateSetCheckSpinner.setClickable(true);
				final String[] arrDateFmt = mAct.getResources().getStringArray(
						R.array.date_format_array);
				// Selects the format equal to the saved one; if none matches, the spinner keeps
				// its current item. The week and time loops below work the same way.
				for (int i = 0; i < arrDateFmt.length; i++) {
					if (arrDateFmt[i].equals(C.dateContent)) {
						dateSetCheckSpinner.setSelection(i);
						break;
					}
				}

				dateSetColorSpinner.setClickable(true);

				weekSetCheck.setClickable(true);
				weekSetCheck.setChecked(C.weekSet.equals("1"));
				weekSetCheckSpinner.setClickable(true);
				final String[] arrWeekFmt = mAct.getResources().getStringArray(
						R.array.week_array);
				for (int i = 0; i < arrWeekFmt.length; i++) {
					if (arrWeekFmt[i].equals(C.weekContent)) {
						weekSetCheckSpinner.setSelection(i);
						break;
					}
				}
				weekSetColorSpinner.setClickable(true);

				timeSetCheck.setClickable(true);
				timeSetCheck.setChecked(C.timeSet.equals("1"));
				timeSetCheckSpinner.setClickable(true);
				final String[] arrTimeFmt = mAct.getResources().getStringArray(
						R.array.time_array);
				for (int i = 0; i < arrTimeFmt.length; i++) {
					if (arrTimeFmt[i].equals(C.timeContent)) {
						timeSetCheckSpinner.setSelection(i);
						break;
					}
				}
				timeSetColorSpinner.setClickable(true);

				llTextClockSet.setVisibility(View.VISIBLE);
				lpProClockBtns.addRule(RelativeLayout.BELOW, R.id.llTextClockSet);
			}
		}

		// Reassigning the params makes the changed rule take effect.
		llProClockBtns.setLayoutParams(lpProClockBtns);
	}

	/**
	 * Returns the label text of the checked button, so the comparisons with the line-mode labels
	 * depend on the layout text; with neither button checked it reports multi-line.
	 */
	private String getTimeLine() {
		return singleLineRadioBtn.isChecked() ? singleLineRadioBtn.getText()
				.toString() : muliLineRadioBtn.getText().toString();
	}

	/**
	 * 计算时钟宽度 </p>
	 * 
	 * @return 时钟宽度
	 */
	private float calcDigitClockWidth() {
		// 获取最长文本内容
		String timeStr = Tools.getCurrentDate(
				getTimeLine().equals("单行") ? true : false,
				dateSetCheck.isChecked(), timeSetCheck.isChecked(),
				weekSetCheck.isChecked(), dateSetCheckSpinner
						.getSelectedItem().toString(), timeSetCheckSpinner
						.getSelectedItem().toString(), weekSetCheckSpinner
						.getSelectedItem().toString());
		// Stays 0 if the gb2312 charset is unavailable.
		float digitClockWidth = 0;
		if (getTimeLine().equals("多行")) {
			// Keeps the line with the most gb2312 bytes. isLonger compares against the longest line so
			// far, and a tie keeps the earlier line.
			String[] strArr = timeStr.split("\n");
			for (int i = 0; i < strArr.length; i++) {
				boolean isLonger = false;
				try {
					isLonger = strArr[i].getBytes("gb2312").length > timeStr
							.getBytes("gb2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (i == 0) {
					timeStr = strArr[0];
				} else {
					if (isLonger) {
						timeStr = strArr[i];
					}
				}
			}
		}

		// The width is the gb2312 byte count of the chosen text times half the font size, in
		// integer arithmetic: 10 bytes at font size "16" gives 10 * (16 / 2) = 80, and at "12"
		// gives 60. The ok handler writes the selected size into C before calling here, so the new
		// size is used.
		try {
			digitClockWidth = timeStr.getBytes("gb2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		digitClockWidth *= Integer.valueOf(C.fontSize) / 2;

		return digitClockWidth;
	}

	/**
	 * Creates a fresh dialog on each call and rebinds every view field to it, so the fields and
	 * initTimeControls always refer to the latest dialog.
	 */
	public void showTimeDialog(final OkListener okListener) {
		final Dialog lDialog = new Dialog(mAct,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		lDialog.setContentView(R.layout.dialog_program_time_settings);
		// The back key does not close it; only ok, after its checks pass, or cancel dismiss it.
		lDialog.setCancelable(false);

		this.timeTypeSpinner = (Spinner) lDialog
				.findViewById(R.id.timeTypeSpinner);
		this.muliOrSingpleLineGroup = (RadioGroup) lDialog
				.findViewById(R.id.muliOrSingpleLineGroup);
		this.muliLineRadioBtn = (RadioButton) lDialog
				.findViewById(R.id.muliLineRadioBtn);
		this.singleLineRadioBtn = (RadioButton) lDialog
				.findViewById(R.id.singleLineRadioBtn);
		this.fontSizeSpinner = (Spinner) lDialog
				.findViewById(R.id.fontSizeSpinner);
		this.dateSetCheck = (CheckBox) lDialog.findViewById(R.id.dateSetCheck);
		this.dateSetCheckSpinner = (Spinner) lDialog
				.findViewById(R.id.dateSetCheckSpinner);
		this.dateSetColorSpinner = (Spinner) lDialog
				.findViewById(R.id.dateSetColorSpinner);
		this.weekSetCheck = (CheckBox) lDialog.findViewById(R.id.weekSetCheck);
		this.weekSetCheckSpinner = (Spinner) lDialog
				.findViewById(R.id.weekSetCheckSpinner);
		this.weekSetColorSpinner = (Spinner) lDialog
				.findViewById(R.id.weekSetColorSpinner);
		this.timeSetCheck = (CheckBox) lDialog.findViewById(R.id.timeSetCheck);
		this.timeSetCheckSpinner = (Spinner) lDialog
				.findViewById(R.id.timeSetCheckSpinner);
		this.timeSetColorSpinner = (Spinner) lDialog
				.findViewById(R.id.timeSetColorSpinner);
		this.llTextClockSet = (LinearLayout) lDialog
				.findViewById(R.id.llTextClockSet);
		this.llProClockBtns = (LinearLayout) lDialog
				.findViewById(R.id.llProClockDlgBtns);

		// apply adapter to spinner
		dateSetColorSpinner.setAdapter(mAdpColor);
		// A label other than the three known ones leaves the spinner at its default item; the same
		// holds for the week and time colors below.
		if (C.dateColor.equals("红")) {
			dateSetColorSpinner.setSelection(0);
		} else if (C.dateColor.equals("绿")) {
			dateSetColorSpinner.setSelection(1);
		} else if (C.dateColor.equals("黄")) {
			dateSetColorSpinner.setSelection(2);
		}

		weekSetColorSpinner.setAdapter(mAdpColor);
		if (C.weekColor.equals("红")) {
			weekSetColorSpinner.setSelection(0);
		} else if (C.weekColor.equals("绿")) {
			weekSetColorSpinner.setSelection(1);
		} else if (C.weekColor.equals("黄")) {
			weekSetColorSpinner.setSelection(2);
		}

		timeSetColorSpinner.setAdapter(mAdpColor);
		if (C.timeColor.equals("红")) {
			timeSetColorSpinner.setSelection(0);
		} else if (C.timeColor.equals("绿")) {
			timeSetColorSpinner.setSelection(1);
		} else if (C.timeColor.equals("黄")) {
			timeSetColorSpinner.setSelection(2);
		}

		// An unknown size selects position 1, the same spot as "16".
		if (C.fontSize.equals("12")) {
			fontSizeSpinner.setSelection(0);
		} else if (C.fontSize.equals("16")) {
			fontSizeSpinner.setSelection(1);
		} else if (C.fontSize.equals("32")) {
			fontSizeSpinner.setSelection(2);
		} else {
			fontSizeSpinner.setSelection(1);
		}

		if (C.programId != -1) {
			// The database is read only when C has no type yet; with several rows the loop keeps
			// the last row's type. C.timeType must hold a number for the valueOf that follows.
			if (C.timeType.equals("")) {
				List<ProgramTimeTypeBean> programTimeTypeBeans = dbHelper
						.queryProgramTimeTypeById(dbHelper.getReadableDatabase(),
								C.programId + "");
				for (int i = 0; i < programTimeTypeBeans.size(); i++) {
					ProgramTimeTypeBean programTimeTypeBean = programTimeTypeBeans
							.get(i);
					C.timeType = programTimeTypeBean.getTimeType();
				}
			}
			timeTypeSpinner.setSelection(Integer
					.valueOf(C.timeType));
		} else {
			// For a new program an empty type leaves the spinner at its default item.
			if (!C.timeType.equals("")) {
				timeTypeSpinner.setSelection(Integer
						.valueOf(C.timeType));
			}
		}

		// Called directly so the controls match the restored type before any selection event.
		initTimeControls();

		timeTypeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						initTimeControls();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					};
				});

		lDialog.findViewById(R.id.ok)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View argView) {
						// change fontSize value
						final Object item = fontSizeSpinner.getSelectedItem();
						if (item.equals("32")) {
							C.fontSize = "32";
						} else if (item.equals("16")) {
							C.fontSize = "16";
						} else if (item.equals("12")) {
							C.fontSize = "12";
						}

						if (C.pContent == null
								|| C.pContent.trim().length() == 0) {
							Tools.showDialog(mAct, "请输入节目文本内容！");
							return;
						}

						// Types 1 and 2 need at least one of date, time or week checked; other
						// types skip this check.
						if (!dateSetCheck.isChecked()
								&& !timeSetCheck.isChecked()
								&& !weekSetCheck.isChecked()
								&& (timeTypeSpinner.getSelectedItemPosition() == 1 || timeTypeSpinner
										.getSelectedItemPosition() == 2)) {
							Tools.showDialog(mAct, "请选择日期格式！");
							return;
						}

						if (!okListener
								.onClick(calcDigitClockWidth())) {
							return;
						}

						// Reached only after every check passes: flags become "1" or "0", formats
						// and colors become their labels.
						C.timeType = getTimeType();
						C.timeLine = getTimeLine();
						C.dateSet = dateSetCheck
								.isChecked() ? "1" : "0";
						C.dateContent = dateSetCheckSpinner
								.getSelectedItem().toString();
						C.dateColor = dateSetColorSpinner
								.getSelectedItem().toString();
						C.weekSet = weekSetCheck
								.isChecked() ? "1" : "0";
						C.weekContent = weekSetCheckSpinner
								.getSelectedItem().toString();
						C.weekColor = weekSetColorSpinner
								.getSelectedItem().toString();
						C.timeSet = timeSetCheck
								.isChecked() ? "1" : "0";
						C.timeContent = timeSetCheckSpinner
								.getSelectedItem().toString();
						C.timeColor = timeSetColorSpinner
								.getSelectedItem().toString();

						// 根据字符串设置对应的颜色值
						int ymdColor = 0, hmsColor = 0, weekColor = 0;
						if (C.dateColor.equals("红")) {
							ymdColor = 0xffff0000;
						} else if (C.dateColor.equals("绿")) {
							ymdColor = 0xff00ff00;
						} else if (C.dateColor.equals("黄")) {
							ymdColor = 0xffffff00;
						}
						if (C.timeColor.equals("红")) {
							hmsColor = 0xffff0000;
						} else if (C.timeColor.equals("绿")) {
							hmsColor = 0xff00ff00;
						} else if (C.timeColor.equals("黄")) {
							hmsColor = 0xffffff00;
						}
						if (C.weekColor.equals("红")) {
							weekColor = 0xffff0000;
						} else if (C.weekColor.equals("绿")) {
							weekColor = 0xff00ff00;
						} else if (C.weekColor.equals("黄")) {
							weekColor = 0xffffff00;
						}

						// 根据设置完毕的各参数生成时钟图片
						okListener.createClock();

						if (C.timeType.equals("1")) {
							okListener.setTimeType1(ymdColor, hmsColor, weekColor);
						} else if (C.timeType.equals("2")) {
							okListener.setTimeType2(ymdColor, hmsColor, weekColor);
						} else {
							// 当选择无时钟时清空之前设置过的时钟
							dateSetCheck.setChecked(false);
							timeSetCheck.setChecked(false);
							weekSetCheck.setChecked(false);

							// C.timeType keeps its committed value, e.g. "3", while every date,
							// time and week field is emptied; if the type is later switched to 1
							// or 2, initTimeControls finds these fields empty and leaves the boxes
							// unchecked.
							C.dateSet = "";
							C.timeSet = "";
							C.weekSet = "";
							C.dateContent = "";
							C.timeContent = "";
							C.weekContent = "";
							C.dateColor = "";
							C.timeColor = "";
							C.weekColor = "";
						}
						
						lDialog.dismiss();
					}
				});
		// Cancel commits nothing; only C.fontSize may already have changed through an earlier ok
		// press that failed its checks.
		lDialog.findViewById(R.id.cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View argView) {
						lDialog.dismiss();
					}
				});

		lDialog.show();
	}
}
