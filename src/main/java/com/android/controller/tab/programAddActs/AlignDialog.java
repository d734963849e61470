/*
 * Shows a text-style dialog for a program: font style, horizontal and vertical alignment, a rotate
 * box and a top-margin spinner. The constructor loads the saved style for C.programId from the
 * database into the shared C fields, then checks the controls to match those fields. Pressing ok
 * runs funOk, which writes the checked options back into C, parses the margin for
 * getTextMarginTop, and passes bold and italic flags to the registered OnOk before the dialog
 * closes.
 */
package com.android.controller.tab.programAddActs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.controller.R;
import com.android.controller.bean.ProgramAlignTypeBean;
import com.android.controller.global.C;
import com.android.controller.tools.DBHelper;

import java.util.List;

/**
 * 对齐方式设置对话框
 */
public class AlignDialog extends Dialog {
	private RadioButton alignFontNormal, alignFontBold, alignFontItalic,
			alignFontUnderline;
	private RadioButton horizonAlignLeft, horizonAlignMiddle,
			horizonAlignRight, verticalAlignUp, verticalAlignMiddle,
			verticalAlignBottom;
	private CheckBox fontRotate90;
	private Spinner spinnerTextMarginTop;
	private OnOk mOnOk;
	private int textMarginTop;

	public AlignDialog(Context context, DBHelper dbHelper) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_program_align_settings);

		this.alignFontNormal = (RadioButton) findViewById(R.id.alignFontNormal);
		this.alignFontBold = (RadioButton) findViewById(R.id.alignFontBold);
		this.alignFontItalic = (RadioButton) findViewById(R.id.alignFontItalic);
		this.alignFontUnderline = (RadioButton) findViewById(R.id.alignFontUnderline);

		this.horizonAlignLeft = (RadioButton) findViewById(R.id.horizonAlignLeft);
		this.horizonAlignMiddle = (RadioButton) findViewById(R.id.horizonAlignMiddle);
		this.horizonAlignRight = (RadioButton) findViewById(R.id.horizonAlignRight);

		this.verticalAlignUp = (RadioButton) findViewById(R.id.verticalAlignUp);
		this.verticalAlignMiddle = (RadioButton) findViewById(R.id.verticalAlignMiddle);
		this.verticalAlignBottom = (RadioButton) findViewById(R.id.verticalAlignBottom);

		this.fontRotate90 = (CheckBox) findViewById(R.id.fontRotate);
		this.spinnerTextMarginTop = (Spinner) findViewById(R.id.spinnerTextMarginTop);

		// For a saved program only the first align-type row is used; a null or empty result leaves
		// the C fields unchanged. The label checks below always check one button per group, so the
		// defaults set in the else branch are always overridden.
		if (C.programId != -1) {
			List<ProgramAlignTypeBean> programAlignTypeBeans = dbHelper
					.queryProgramAlignTypeById(dbHelper.getReadableDatabase(),
							C.programId + "");
			if (programAlignTypeBeans != null
					&& programAlignTypeBeans.size() > 0) {
				ProgramAlignTypeBean programAlignTypeBean = programAlignTypeBeans
						.get(0);
				C.fontType = programAlignTypeBean.getFontType();
				C.horizontal = programAlignTypeBean.getHorizontal();
				C.vertical = programAlignTypeBean.getVertical();
				C.fontRotate = programAlignTypeBean.getFontRotate();
				C.fontLine = programAlignTypeBean.getFontLine();
			}

		} else {
			alignFontNormal.setChecked(true);
			horizonAlignLeft.setChecked(true);
			verticalAlignMiddle.setChecked(true);
		}

		// Each C label must be non-null here. An unrecognised font label falls back to normal;
		// unrecognised alignment labels fall back to the middle buttons.
		if (C.fontType.equals("正常")) {
			alignFontNormal.setChecked(true);
		} else if (C.fontType.equals("粗体")) {
			alignFontBold.setChecked(true);
		} else if (C.fontType.equals("斜体")) {
			alignFontItalic.setChecked(true);
		} else if (C.fontType.equals("下划线")) {
			alignFontUnderline.setChecked(true);
		} else {
			alignFontNormal.setChecked(true);
		}

		if (C.horizontal.equals("左对齐")) {
			horizonAlignLeft.setChecked(true);
		} else if (C.horizontal.equals("居中")) {
			horizonAlignMiddle.setChecked(true);
		} else if (C.horizontal.equals("右对齐")) {
			horizonAlignRight.setChecked(true);
		} else {
			horizonAlignMiddle.setChecked(true);
		}

		if (C.vertical.equals("上对齐")) {
			verticalAlignUp.setChecked(true);
		} else if (C.vertical.equals("居中")) {
			verticalAlignMiddle.setChecked(true);
		} else if (C.vertical.equals("下对齐")) {
			verticalAlignBottom.setChecked(true);
		} else {
			verticalAlignMiddle.setChecked(true);
		}

		// Only the exact string "1" checks the rotate box, matching what funOk writes.
		if (C.fontRotate.equals("1")) {
			fontRotate90.setChecked(true);
		} else {
			fontRotate90.setChecked(false);
		}

		// mLisOk is set by a field initializer, which runs before this constructor body, so it is
		// already assigned here.
		findViewById(R.id.ok).setOnClickListener(mLisOk);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnOk(OnOk onOk) {
		mOnOk = onOk;
	}

	private View.OnClickListener mLisOk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			funOk();
			dismiss();
		}
	};

	/**
	 * Underline gives the same flags as normal (both false); only C.fontType tells them apart. If
	 * no button in a group is checked, that C field keeps its old value.
	 */
	public void funOk() {
		boolean bold = false, italic = false;
		if (alignFontNormal.isChecked()) {
			bold = false;
			italic = false;
			C.fontType = "正常";
		} else if (alignFontBold.isChecked()) {
			bold = true;
			italic = false;
			C.fontType = "粗体";
		} else if (alignFontItalic.isChecked()) {
			bold = false;
			italic = true;
			C.fontType = "斜体";
		} else if (alignFontUnderline.isChecked()) {
			bold = false;
			italic = false;
			C.fontType = "下划线";
		}

		if (horizonAlignLeft.isChecked()) {
			C.horizontal = "左对齐";
		} else if (horizonAlignMiddle.isChecked()) {
			C.horizontal = "居中";
		} else if (horizonAlignRight.isChecked()) {
			C.horizontal = "右对齐";
		}

		if (verticalAlignUp.isChecked()) {
			C.vertical = "上对齐";
		} else if (verticalAlignMiddle.isChecked()) {
			C.vertical = "居中";
		} else if (verticalAlignBottom.isChecked()) {
			C.vertical = "下对齐";
		}

		if (fontRotate90.isChecked()) {
			C.fontRotate = "1";
		} else {
			C.fontRotate = "";
		}
		// The font-line field is always cleared, whatever the database held.
		C.fontLine = "";
		
		// A missing or non-numeric selection is ignored, leaving textMarginTop at its previous
		// value, 0 on the first call.
		try {
			textMarginTop = Integer
					.valueOf((String) spinnerTextMarginTop.getSelectedItem());
		} catch (Exception e) {
		}

		// Without a listener the values still land in C; only the callback is skipped.
		if (mOnOk != null) {
			mOnOk.onOk(bold, italic);
		}
	}

	public interface OnOk {
		public void onOk(boolean bold, boolean italic);
	}

	public int getTextMarginTop() {
		return textMarginTop;
	}
}
