/*
 * Builds an on-device preview of an LED screen program: a text area and an optional digital or
 * analog clock area, framed by optional program and area borders, all sized in pixels from screen
 * and style values read from C fields. onCreate runs the steps in a fixed order: look up views
 * (initCtrl), apply text settings (setCtrl), derive C.clock_size, build the clock (createClock),
 * draw the program border (setJiemuImage), then lay out the area borders in two setFenquImage
 * passes. Each border is made by recolouring an asset bitmap, rotating it four ways and tiling
 * each copy along one edge. For analog time types a background myThread posts a message about once
 * a second to a main-thread Handler that replaces the DrawClock view, and onDestroy interrupts
 * that thread. Started with a timeStamp extra, the activity runs the same setup in portrait and
 * then finishes.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.tab.preImageShowers.ClsCreateFullImg;
import com.android.controller.tools.DBHelper;
import com.android.controller.tools.Tools;
import com.android.controller.ui.DrawClock;
import com.android.controller.ui.LedPreview;
import com.android.controller.ui.MyBitmap;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * Every layout decision here branches on C.timeType: "0" no clock, "1" digital text on the left,
 * "2" digital text on the right, "3" analog clock on the left, "4" analog clock on the right.
 */
public class PreImageShower extends Activity {

	/**
	 * Clock containers on either side of text1; createClock shows the left one for types 1 and 3,
	 * the right one for types 2 and 4, and neither for type 0.
	 */
	private RelativeLayout analogClockLeft1;
	private RelativeLayout analogClockRight1;
	/**
	 * Analog clock views created by the type 3 and type 4 handlers on each tick; both stay null
	 * until the first tick.
	 */
	private DrawClock drawClock1;
	private DrawClock drawClock2;
	/**
	 * RIGHT_OF anchor for the left digital text and for the dial image placed by drawDial.
	 */
	private RelativeLayout LinearLayoutThreeClockLeft;
	/**
	 * Root program area; setCtrl sizes it to C.screenParaWidth by C.screenParaHeight pixels.
	 */
	public RelativeLayout programBg;

	/**
	 * Text size strings from the size_array resource; setCtrl indexes it with C.sizeSp, so an
	 * index past its end throws ArrayIndexOutOfBoundsException.
	 */
	private String[] size_array;

	/**
	 * Plain TextView that carries the program text while sizes are measured and while
	 * ClsCreateFullImg is built; onCreate hides it at the end and shows ledTextView1 instead.
	 */
	private TextView ledPreview1;
	private LedPreview ledTextView1;

	/**
	 * 时间
	 */
	public TextView iv_textLeft1;
	/**
	 * Only the view matching C.timeType ("1" left, "2" right) is shown; setFenquImage measures its
	 * text to size the digital clock area.
	 */
	public TextView iv_textRight1;

	/**
	 * 表盘刻度画布
	 */
	ImageView iv_canvasLeft1;
	/**
	 * Dial image views; drawDial and drawDialRights each look theirs up right before drawing
	 * rather than in initCtrl.
	 */
	ImageView iv_canvasRight1;
	/**
	 * Dial bitmap drawn by drawDial as a C.clock_size square; drawDialRights draws into a local
	 * bitmap instead.
	 */
	private Bitmap baseBitmap;
	
	/**
	 * 文字区域的四条边框
	 */
	private ImageView imageOneText1;
    private ImageView imageTwoText1;
    private ImageView imageThreeText1;
    private ImageView imageFourText1;
    
    /**
     * Container of the text area; every layout path replaces its width and its RIGHT_OF anchor.
     */
    private RelativeLayout text1;

	/**
	 * 节目的四条边框
	 */
	private ImageView imageOneOuts;
	/**
	 * Filled by setJiemuImage: the One and Two strips tile across the full screen width, Three and
	 * Four tile down the height between them.
	 */
	private ImageView imageTwoOuts;
	private ImageView imageThreeOuts;
	private ImageView imageFourOuts;
	
	 /**
	  * Side containers of the program border; setJiemuImage hides both for a 1-pixel border and
	  * otherwise sets their width to the border thickness, and several layouts place the left area
	  * RIGHT_OF LinearLayoutThreeOuts.
	  */
	 private RelativeLayout linearLayoutThreeOuts = null;
	    private RelativeLayout linearLayoutFourOuts = null;
	/**
	 * 时钟区域的四条边框
	 */
	
    private ImageView imageOneClockLeft;
    /**
     * Left clock area border strips; setFenquImage shows or hides them together with the text and
     * right clock strips, twelve views at once.
     */
    private ImageView imageTwoClockLeft;
    private ImageView imageThreeClockLeft;
    private ImageView imageFourClockLeft;
    
    /**
     * Right clock area border strips, filled by setFenquImage for types 2 and 4.
     */
    private ImageView imageOneClockRight;
    private ImageView imageTwoClockRight;
    private ImageView imageThreeClockRight;
    private ImageView imageFourClockRight;

    /**
     * Asset bitmap last loaded by setJiemuImage or setFenquImage; each reloads it before reading,
     * so no value carries from one to the other.
     */
    private Bitmap drawable = null;
    /**
     * Drawing state set by drawDial; drawDialRights uses its own locals instead.
     */
    Canvas canvas = null;
    Paint paint = null;

	/**
	 * 静态字体
	 */
	public static Typeface sTextTypeface = null;

	/**
	 * Intent extra read in onCreate; null or empty gives the interactive landscape preview, any
	 * other value gives portrait and finishing right after setup.
	 */
	private String timeStamp = "";

	/**
	 * Runs the whole setup once, and the order matters because each step reads what an earlier one
	 * set: initCtrl fills the view fields that setCtrl dereferences, C.clock_size must exist
	 * before createClock draws the dial, and createClock must set the time text before
	 * setFenquImage measures it. An empty C.screenParaHeight shows a toast and finishes without
	 * running any of it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);
		// 如果没有设置屏参信息
		if (C.screenParaHeight.equals("")) {
			Toast.makeText(PreImageShower.this, "请设置屏参信息！",
					Toast.LENGTH_LONG).show();
			// The else branch is skipped in this case, so every view field stays null.
			finish();
		} else {

			// Decides the orientation and, at the end, whether the activity closes right after
			// setup.
			timeStamp = getIntent().getStringExtra("timeStamp");
			if (timeStamp == null || timeStamp.equals("")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			dbHelper = new DBHelper(PreImageShower.this);
			// Must run before setCtrl, which reads size_array and the view fields without null
			// checks.
			initCtrl();
			setCtrl();

			// 程序距离全屏的边框间距
			int pBorders = Tools.getProgramBorderPoints(C.pBorder,
					C.pGraphic);
			// 区域分区距离程序的边框间距
			int bBorders = Tools.getFenquBorderPoints(C.bBorder,
					C.bType);

			// 时钟绘制大小为去掉边框以后屏参的高度
			C.clock_size = Integer
					.valueOf(C.screenParaHeight)
					- pBorders - bBorders;
			// 处理时间格式，加载时钟
			createClock();
			// By now C.clock_size is the screen height minus both border counts, e.g. height "32"
			// with both helpers returning 1 gives 30. The program border is drawn only when
			// C.pBorder is non-empty.
			if (!C.pBorder.equals("")) {
				setJiemuImage();
			}
			// First pass always lays out the area borders as visible, sized for the current time
			// type.
			setFenquImage(true);
			try {
				// Blocks the thread running onCreate for one second between the two passes.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Second pass: with C.bBorder empty it hides all twelve area border strips and
			// reapplies the plain initTimeTypeN layout, otherwise it repeats the bordered layout.
			setFenquImage(C.bBorder.equals("") ? false : true);
			// The digital time text and then ledTextView1 are hidden so ClsCreateFullImg is
			// constructed without them; both are made visible again further down.
			if (C.timeType.equals("1")) {
				iv_textLeft1.setVisibility(View.GONE);
			} else if (C.timeType.equals("2")) {
				iv_textRight1.setVisibility(View.GONE);
			}

			ledTextView1.setVisibility(View.GONE);
			// Receives the timeStamp, this activity, both border counts and ledPreview1.
			ClsCreateFullImg fullImg = new ClsCreateFullImg(timeStamp, this,
					pBorders, bBorders, ledPreview1);
			// mthread is only created for time types 3 and 4, so the per-second redraw runs only
			// for analog clocks.
			if (mthread != null && !mthread.isInterrupted()) {
				mthread.start();
			}
			// Colour codes "0", "1" and "2" map to red, green and yellow, as in setCtrl; other
			// codes leave the digits' colour as it was.
			if (C.colorSp.equals("0")) {
				if (C.timeType.equals("1")) {
					Tools.setClockNumberColor(iv_textLeft1, Color.RED);
				} else if (C.timeType.equals("2")) {
					Tools.setClockNumberColor(iv_textRight1, Color.RED);
				}

			} else if (C.colorSp.equals("1")) {
				if (C.timeType.equals("1")) {
					Tools.setClockNumberColor(iv_textLeft1, Color.GREEN);
				} else if (C.timeType.equals("2")) {
					Tools.setClockNumberColor(iv_textRight1, Color.GREEN);
				}
			} else if (C.colorSp.equals("2")) {
				if (C.timeType.equals("1")) {
					Tools.setClockNumberColor(iv_textLeft1, Color.YELLOW);
				} else if (C.timeType.equals("2")) {
					Tools.setClockNumberColor(iv_textRight1, Color.YELLOW);
				}
			}
			// Final visible state: ledTextView1 shows the program text in place of ledPreview1.
			ledPreview1.setVisibility(View.GONE);
			ledTextView1.setVisibility(View.VISIBLE);

			if (C.timeType.equals("1")) {
				iv_textLeft1.setVisibility(View.VISIBLE);
			} else if (C.timeType.equals("2")) {
				iv_textRight1.setVisibility(View.VISIBLE);
			}

			// With a timeStamp the activity calls C.empty() and closes as soon as setup is done.
			if (timeStamp != null && !timeStamp.equals("")) {
				C.empty();
				finish();
			}

		}
	}

	
	/**
	 * @Description:设置控件属性
	 */
	private void setCtrl() {
		// Sizes programBg, then copies colour, text, size and line settings from C fields onto
		// both program text views. The dip-converted sizes passed to the constructor are replaced
		// on the next lines, so programBg ends up exactly screenParaWidth by screenParaHeight raw
		// pixels; a non-numeric value makes Integer.valueOf throw NumberFormatException.
		LinearLayout.LayoutParams imageParamss = new LinearLayout.LayoutParams(
				Tools.dip2px(this, Integer.valueOf(C.screenParaWidth)),
				Tools.dip2px(this,
						Integer.valueOf(C.screenParaHeight)));
		
		
		imageParamss.height = Integer
				.valueOf(C.screenParaHeight);
		imageParamss
				.width = Integer.valueOf(C.screenParaWidth);
		programBg.setLayoutParams(imageParamss);
		ledTextView1.setTextAlign(257);
		// 设置字体颜色
		if (C.colorSp.equals("0")) {
			ledTextView1.setTextColor(Color.RED);
			ledPreview1.setTextColor(Color.RED);
		} else if (C.colorSp.equals("1")) {
			ledTextView1.setTextColor(Color.GREEN);
			ledPreview1.setTextColor(Color.GREEN);
		} else if (C.colorSp.equals("2")) {
			ledTextView1.setTextColor(Color.YELLOW);
			ledPreview1.setTextColor(Color.YELLOW);
		}

		new RelativeLayout.LayoutParams(C.clock_size,
				C.clock_size).addRule(RelativeLayout.CENTER_VERTICAL, 1);

		new RelativeLayout.LayoutParams(C.clock_size,
				C.clock_size).addRule(RelativeLayout.CENTER_VERTICAL,
				1);

		// 显示默认信息
		if (C.programId == -1) {
			// With C.programId -1 both views show the welcome string at their layout size;
			// otherwise they show C.pContent at the size_array entry chosen by C.sizeSp.
			ledPreview1.setText(getString(R.string.welcome));
			ledTextView1.setText(getString(R.string.welcome));
		} else {
			ledPreview1.setText(C.pContent);
			// ledPreview1 takes the size as raw pixels; ledTextView1 gets the same number through
			// LedPreview's own setTextSize(int).
			ledPreview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.valueOf(
					size_array
							[Integer.valueOf(C.sizeSp)]).floatValue());
			ledTextView1.setText(C.pContent);
			ledTextView1.setTextSize(Integer.valueOf(size_array
					[Integer.valueOf(C.sizeSp)]));
		}
		// The "单行" value of C.timeLine switches to single-line mode: the preview text is cut with
		// an ellipsis at its end, and the shown digital time view is held to one line at
		// C.fontSize pixels.
		if (C.timeLine.equals("单行")) {
			ledPreview1.setEllipsize(TextUtils.TruncateAt.END);
			ledPreview1.setSingleLine(true);
			ledPreview1.setMaxLines(1);
			if (C.timeType.equals("1")) {
				iv_textLeft1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer
						.parseInt(C.fontSize));
				iv_textLeft1.setSingleLine(true);
				iv_textLeft1.setMaxLines(1);
			}

			if (C.timeType.equals("2")) {
				iv_textRight1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Integer.parseInt(C.fontSize));
				iv_textRight1.setSingleLine(true);
				iv_textRight1.setMaxLines(1);
			}
		}

		// sTextTypeface is static and so shared by every instance; whatever value it holds when
		// setCtrl runs is applied to both program views.
		ledTextView1.setTypeface(sTextTypeface);
		ledPreview1.setTypeface(sTextTypeface);
	}
	
	/**
	 * @Description:控件初始化
	 */

	private void initCtrl()
	{
		// Looks up every view field from the activity_image_shower layout; it has to run after
		// setContentView and before the other setup methods, which use these fields without null
		// checks.
		size_array = getResources().getStringArray(R.array.size_array);

		ledPreview1 = (TextView) findViewById(R.id.ledPreview1);
		programBg = (RelativeLayout)findViewById(R.id.programBg);
		ledTextView1 = (LedPreview) findViewById(R.id.ledTextView1);
		/***时间 **/
		iv_textLeft1 = (TextView) findViewById(R.id.iv_textLeft1);
		iv_textRight1 = (TextView) findViewById(R.id.iv_textRight1);
		
		imageOneOuts = (ImageView) findViewById(R.id.imageOneOuts);
        imageTwoOuts = (ImageView) findViewById(R.id.imageTwoOuts);
        imageThreeOuts = (ImageView) findViewById(R.id.imageThreeOuts);
        imageFourOuts = (ImageView) findViewById(R.id.imageFourOuts);
        
        imageOneText1 = (ImageView) findViewById(R.id.imageOneText1);
        imageTwoText1 = (ImageView) findViewById(R.id.imageTwoText1);
        imageThreeText1 = (ImageView) findViewById(R.id.imageThreeText1);
        imageFourText1 = (ImageView) findViewById(R.id.imageFourText1);
        
        imageOneClockLeft = (ImageView) findViewById(R.id.imageOneClockLeft);
        imageTwoClockLeft = (ImageView) findViewById(R.id.imageTwoClockLeft);
        imageThreeClockLeft = (ImageView) findViewById(R.id.imageThreeClockLeft);
        imageFourClockLeft = (ImageView) findViewById(R.id.imageFourClockLeft);
        
        
        
        imageOneClockRight = (ImageView) findViewById(R.id.imageOneClockRight);
        imageTwoClockRight = (ImageView) findViewById(R.id.imageTwoClockRight);
        imageThreeClockRight = (ImageView) findViewById(R.id.imageThreeClockRight);
        imageFourClockRight = (ImageView) findViewById(R.id.imageFourClockRight);
        
        text1 = (RelativeLayout) findViewById(R.id.text1);
        LinearLayoutThreeClockLeft = (RelativeLayout) findViewById(R.id.LinearLayoutThreeClockLeft);
        
        analogClockLeft1 = (RelativeLayout) findViewById(R.id.analogClockLeft1);
        analogClockRight1 = (RelativeLayout) findViewById(R.id.analogClockRight1);
        
        
		
		linearLayoutThreeOuts= (RelativeLayout) findViewById(R.id.LinearLayoutThreeOuts);
        linearLayoutFourOuts= (RelativeLayout) findViewById(R.id.LinearLayoutFourOuts);

	}
	/**
	 * @Description:创建时钟
	 */



	public Handler handler;


	/**
	 * Prepares the clock area for C.timeType. "0" hides both containers; "1" and "2" show date and
	 * time text on the left or right; "3" and "4" show an analog clock on the left or right and
	 * also create mthread, whose messages make the handler rebuild the DrawClock view. Types 1 and
	 * 2 get a handler too, but no thread is created for them in this class. Any other value leaves
	 * the layout as inflated.
	 */
	private void createClock()
	{


		if (C.timeType.equals("0"))
		{
			analogClockLeft1.setVisibility(View.GONE);
			analogClockRight1.setVisibility(View.GONE);

		} else if (C.timeType.equals("1")) {
			// A Handler built with no arguments binds to the looper of the creating thread, here
			// the main thread, so handleMessage may change views.
			handler = new Handler() {
				@Override
				public void handleMessage(Message mess) {
					if (mess.what == MESSAGE) {
						analogClockRight1.removeView(drawClock2);
						analogClockLeft1.removeView(drawClock1);
					}
					super.handleMessage(mess);
				}
			};
			analogClockLeft1.setVisibility(View.VISIBLE);
			analogClockRight1.setVisibility(View.GONE);
			iv_textLeft1.setVisibility(View.VISIBLE);
			iv_textRight1.setVisibility(View.GONE);
			// The new params copy the width and height the view already has but none of its rules,
			// then place it right of the left clock frame, centred vertically.
			RelativeLayout.LayoutParams paramTL = new RelativeLayout.LayoutParams(
					iv_textLeft1.getLayoutParams().width,iv_textLeft1.getLayoutParams().height);

			paramTL.addRule(RelativeLayout.RIGHT_OF,
					R.id.LinearLayoutThreeClockLeft);
			paramTL.addRule(RelativeLayout.CENTER_VERTICAL);
			iv_textLeft1.setGravity(Gravity.CENTER_VERTICAL);
			iv_textLeft1.setLayoutParams(paramTL);
			iv_textLeft1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(
                    C.fontSize));
			// Tools.getCurrentDate gets its flags from C: single line when C.timeLine is "单行", and
			// the date, time and week parts each enabled by a "1" setting. setFenquImage later
			// measures this text, so it has to be set here first.
			iv_textLeft1.setText(
                    Tools.getCurrentDate(C.timeLine.equals("单行"), C.dateSet.equals("1"),
                            C.timeSet.equals("1"), C.weekSet.equals("1"), C.dateContent,
                            C.timeContent, C.weekContent));
			// setLineSpacing(add, mult) with mult 0 makes each line step exactly C.fontSize
			// pixels, whatever the font's own height.
			iv_textLeft1.setLineSpacing(Integer.parseInt(
                    C.fontSize), 0);
			iv_textLeft1.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams paramTLs = new RelativeLayout.LayoutParams(iv_textLeft1.getLayoutParams().width, iv_textLeft1.getLayoutParams().height);
			paramTLs.addRule(RelativeLayout.CENTER_VERTICAL, 1);

			if (C.colorSp.equals("0")) {
				iv_textLeft1.setTextColor(Color.RED);
			} else if (C.colorSp.equals("1")) {
				iv_textLeft1.setTextColor(Color.GREEN);
			} else if (C.colorSp.equals("2")) {
				iv_textLeft1.setTextColor(Color.YELLOW);
			}
		} else if (C.timeType.equals("2")) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message mess) {
					if (mess.what == MESSAGE) {
						analogClockRight1.removeView(drawClock2);
						analogClockLeft1.removeView(drawClock1);
					}
					super.handleMessage(mess);
				}
			};
			analogClockLeft1.setVisibility(View.GONE);
			analogClockRight1.setVisibility(View.VISIBLE);
			iv_textLeft1.setVisibility(View.GONE);
			iv_textRight1.setVisibility(View.VISIBLE);
			// Mirror of type 1: the text sits left of the right clock frame instead.
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					iv_textRight1.getLayoutParams().width,iv_textRight1.getLayoutParams().height);
			param2.addRule(RelativeLayout.LEFT_OF,
					R.id.LinearLayoutThreeClockRight);
			param2.addRule(RelativeLayout.CENTER_VERTICAL);
			iv_textRight1.setLayoutParams(param2);
			iv_textRight1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(
                    C.fontSize));
			iv_textRight1.setText(
                    Tools.getCurrentDate(C.timeLine.equals("单行"), C.dateSet.equals("1"),
                            C.timeSet.equals("1"), C.weekSet.equals("1"), C.dateContent,
                            C.timeContent, C.weekContent));

			iv_textRight1.setLineSpacing(Integer.parseInt(
                    C.fontSize), 0);
			iv_textRight1.setGravity(Gravity.CENTER);
			if (C.colorSp.equals("0")) {
				iv_textRight1.setTextColor(Color.RED);
			} else if (C.colorSp.equals("1")) {
				iv_textRight1.setTextColor(Color.GREEN);
			} else if (C.colorSp.equals("2")) {
				iv_textRight1.setTextColor(Color.YELLOW);
			}
		} else if (C.timeType.equals("3")) {
			iv_textLeft1.setVisibility(View.GONE);
			/** 模拟时钟 **/
			/***左侧***/
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					C.clock_size,C.clock_size);

			// A C.clock_size square at the left edge, centred vertically.
			param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			param.addRule(RelativeLayout.RIGHT_OF, 3);

			analogClockLeft1.setLayoutParams(param);
			/***右侧***/
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					C.clock_size,C.clock_size);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			analogClockRight1.setLayoutParams(params);

			analogClockLeft1.setVisibility(View.VISIBLE);
			analogClockRight1.setVisibility(View.GONE);


			// On each tick the old DrawClock is removed and a fresh one added, so the face is
			// redrawn about once a second.
			handler = new Handler() {
				@Override
				public void handleMessage(Message mess) {
					if (mess.what == MESSAGE) {
						analogClockLeft1.removeView(drawClock1);

						drawClock1 = new DrawClock(PreImageShower.this);
						analogClockLeft1.addView(drawClock1);
						analogClockRight1.removeView(drawClock2);
					}
					super.handleMessage(mess);
				}
			};
			// Only created here; onCreate starts it after the layout passes.
			mthread = new myThread();
			// drawDial reads C.clock_size, which onCreate computes just before calling
			// createClock.
			drawDial();
		} else if (C.timeType.equals("4")) {

			iv_textLeft1.setVisibility(View.GONE);

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					C.clock_size,C.clock_size);

			param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			analogClockLeft1.setLayoutParams(param);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					C.clock_size,C.clock_size);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 1);

			// Places the analog clock after text1 and before the right program border container.
			params.addRule(RelativeLayout.RIGHT_OF, R.id.text1);
			params.addRule(RelativeLayout.LEFT_OF, R.id.LinearLayoutFourOuts);

			analogClockRight1.setLayoutParams(params);

			analogClockLeft1.setVisibility(View.GONE);
			analogClockRight1.setVisibility(View.VISIBLE);


			// Same tick handling as type 3, but for drawClock2 inside analogClockRight1; no static
			// dial is drawn for this type.
			handler = new Handler() {
				@Override
				public void handleMessage(Message mess) {
					if (mess.what == MESSAGE) {
						analogClockLeft1.removeView(drawClock1);

						analogClockRight1.removeView(drawClock2);

						drawClock2 = new DrawClock(PreImageShower.this);
						analogClockRight1.addView(drawClock2);
					}
					super.handleMessage(mess);
				}
			};
			mthread = new myThread();
		}


	}

	/**
	 * Draws twelve hour ticks into a black C.clock_size square bitmap in the C.colorSp colour and
	 * shows it in iv_canvasLeft1. Ticks at 3, 6, 9 and 12 are 4-pixel lines running in from one
	 * pixel inside each edge; the other eight are short vertical lines on a circle of radius
	 * center - 2 at 30° steps. For clock_size 64: center 32, radius 30, the 3 o'clock tick runs
	 * from x 63 to 59 at y 32 and the 1 o'clock tick sits at x 47 from y 6.0 to 7.8.
	 */
	private void drawDial() {
		iv_canvasLeft1= (ImageView) findViewById(R.id.iv_canvasLeft1);
		// Bitmap.createBitmap throws IllegalArgumentException when C.clock_size is zero or
		// negative, which happens when the border counts reach the screen height.
		baseBitmap = Bitmap.createBitmap(C.clock_size,
				C.clock_size, Bitmap.Config.ARGB_8888);

		canvas = new Canvas(baseBitmap);

		canvas.drawColor(Color.BLACK);

		paint = new Paint();
		paint.setAntiAlias(false);// 设置非锯齿
		// Black stays only if C.colorSp is none of "0" to "2", which draws black ticks on the
		// black background.
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);// 空心效果
		paint.setStrokeWidth(2);
		int size = C.clock_size;
		if (C.colorSp.equals("0")) {
			paint.setColor(android.graphics.Color.RED);
		} else if (C.colorSp.equals("1")) {
			paint.setColor(android.graphics.Color.GREEN);
		} else if (C.colorSp.equals("2")) {
			paint.setColor(android.graphics.Color.YELLOW);
		}
		// timeLineW (2) is the inset of the tick circle and the length factor of the 1, 5, 7 and
		// 11 ticks; timeLineW + timeLineB (4) is the length factor of the 2, 4, 8 and 10 ticks and
		// the length of the 3, 6, 9 and 12 ticks.
		int timeLineW = 2;
		int timeLineB = 2;
		int offsetY = timeLineW;
		float baseX;
		float unBaseX;
		float baseY;
		float unBaseY;
		int center = size / 2;
		int temp = center - offsetY;
		// 刻线1
		baseX = (float) (center + temp * Math.cos(Math.toRadians(60)));
		// Tick 1: x = center + r·cos 60°, y from center - r·cos 30° to center - (r - 2)·cos 30°, a
		// vertical segment about 1.7 pixels long.
		unBaseX = baseX;

		baseY = (float) (center - temp * Math.cos(Math.toRadians(30)));
		unBaseY = (float) (center - (temp - timeLineW)
				* Math.cos(Math.toRadians(30)));
		if ((unBaseY - baseY) < 1.5) {
			unBaseY += 1;
		}
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);

		// 刻线2
		baseX = (float) (center + temp * Math.cos(Math.toRadians(30)));
		// Tick 2 sits 30° above the horizontal; its segment spans radii r to r - 4 projected on
		// the vertical, 2 pixels long.
		baseY = (float) (center - temp * Math.cos(Math.toRadians(60)));
		unBaseX = baseX;
		unBaseY = (float) (center - (temp - timeLineW - timeLineB)
				* Math.cos(Math.toRadians(60)));
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 刻线3
		canvas.drawLine(size - 1, center, size - timeLineW - timeLineB - 1,
				center, paint);
		// 刻线4
		baseX = (float) (center + temp * Math.cos(Math.toRadians(30)));
		// Tick 4 mirrors tick 2 below the centre line.
		unBaseX = baseX;

		baseY = (float) (center + temp * Math.cos(Math.toRadians(60)));
		unBaseY = (float) (center + (temp - timeLineW - timeLineB)
				* Math.cos(Math.toRadians(60)));
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 刻线5
		baseX = (float) (center + temp * Math.cos(Math.toRadians(60)));
		// Tick 5 mirrors tick 1 below the centre line.
		unBaseX = baseX;

		baseY = (float) (center + temp * Math.cos(Math.toRadians(30)));
		unBaseY = (float) (center + (temp - timeLineW)
				* Math.cos(Math.toRadians(30)));
		if ((baseY - unBaseY) < 1.5) {
			baseY += 1;
		}
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 刻线6
		canvas.drawLine(center, size - 1, center, size - timeLineW - timeLineB
				- 1, paint);
		// 7
		baseX = (float) (center - temp * Math.cos(Math.toRadians(60)));
		// Ticks 7 and 8 mirror ticks 5 and 4 across the vertical axis.
		unBaseX = baseX;

		baseY = (float) (center + temp * Math.cos(Math.toRadians(30)));
		unBaseY = (float) (center + (temp - timeLineW)
				* Math.cos(Math.toRadians(30)));
		if ((baseY - unBaseY) < 1.5) {
			baseY += 1;
		}
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 8
		baseX = (float) (center - temp * Math.cos(Math.toRadians(30)));
		unBaseX = baseX;

		baseY = (float) (center + temp * Math.cos(Math.toRadians(60)));
		unBaseY = (float) (center + (temp - timeLineW - timeLineB)
				* Math.cos(Math.toRadians(60)));
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 9
		canvas.drawLine(0 + 1, center, 0 + timeLineW + timeLineB + 1, center,
				paint);
		// 10
		baseX = (float) (center - temp * Math.cos(Math.toRadians(30)));
		// Ticks 10 and 11 mirror ticks 2 and 1 across the vertical axis.
		unBaseX = baseX;
		baseY = (float) (center - temp * Math.cos(Math.toRadians(60)));
		unBaseY = (float) (center - (temp - timeLineW - timeLineB)
				* Math.cos(Math.toRadians(60)));
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 11
		baseX = (float) (center - temp * Math.cos(Math.toRadians(60)));
		unBaseX = baseX;
		baseY = (float) (center - temp * Math.cos(Math.toRadians(30)));
		unBaseY = (float) (center - (temp - timeLineW)
				* Math.cos(Math.toRadians(30)));
		if ((unBaseY - baseY) < 1.5) {
			unBaseY += 1;
		}
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 12
		canvas.drawLine(center, 1, center, 0 + timeLineW + timeLineB + 1,
				paint);
		canvas.save();

		iv_canvasLeft1.setImageBitmap(baseBitmap);


		// Places the dial as a C.clock_size square right of LinearLayoutThreeClockLeft, centred
		// vertically.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				C.clock_size,C.clock_size);

		param.addRule(RelativeLayout.CENTER_VERTICAL, 1);

		param.addRule(RelativeLayout.RIGHT_OF, LinearLayoutThreeClockLeft.getId());
		iv_canvasLeft1.setLayoutParams(param);
	}


	/**
	 * Same ticks as drawDial, drawn into a local bitmap, canvas and paint, shown in
	 * iv_canvasRight1 and placed right of LinearLayoutThreeClockRight; the baseBitmap, canvas and
	 * paint fields are left as they were.
	 */
	private void drawDialRights() {
		iv_canvasRight1= (ImageView) findViewById(R.id.iv_canvasRight1);
		Bitmap baseBitmap = Bitmap.createBitmap(C.clock_size,
				C.clock_size, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(baseBitmap);
		canvas.drawColor(Color.BLACK);
		// 创建画笔
		Paint paint = new Paint();
		paint.setAntiAlias(false);// 设置非锯齿
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);// 空心效果
		paint.setStrokeWidth(2);
		int size = C.clock_size;
		if (C.colorSp.equals("0")) {
			paint.setColor(android.graphics.Color.RED);
		} else if (C.colorSp.equals("1")) {
			paint.setColor(android.graphics.Color.GREEN);
		} else if (C.colorSp.equals("2")) {
			paint.setColor(android.graphics.Color.YELLOW);
		}
		float baseX;
		float unBaseX;
		float baseY;
		float unBaseY;
		int timeLineW = 2;
		int timeLineB = 2;
		int offsetY = timeLineW;
		int center = size / 2;
		int temp = center - offsetY;
		// 刻线1
		baseX = (float) (center + temp * Math.cos(Math.toRadians(60)));
		unBaseX = baseX;

		baseY = (float) (center - temp * Math.cos(Math.toRadians(30)));
		unBaseY = (float) (center - (temp - timeLineW)
				* Math.cos(Math.toRadians(30)));
		if ((unBaseY - baseY) < 1.5) {
			unBaseY += 1;
		}
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);

		// 刻线2
		baseX = (float) (center + temp * Math.cos(Math.toRadians(30)));
		baseY = (float) (center - temp * Math.cos(Math.toRadians(60)));
		unBaseX = baseX;
		unBaseY = (float) (center - (temp - timeLineW - timeLineB)
				* Math.cos(Math.toRadians(60)));
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 刻线3
		canvas.drawLine(size - 1, center, size - timeLineW - timeLineB - 1,
				center, paint);
		// 刻线4
		baseX = (float) (center + temp * Math.cos(Math.toRadians(30)));
		unBaseX = baseX;

		baseY = (float) (center + temp * Math.cos(Math.toRadians(60)));
		unBaseY = (float) (center + (temp - timeLineW - timeLineB)
				* Math.cos(Math.toRadians(60)));
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 刻线5
		baseX = (float) (center + temp * Math.cos(Math.toRadians(60)));
		unBaseX = baseX;

		baseY = (float) (center + temp * Math.cos(Math.toRadians(30)));
		unBaseY = (float) (center + (temp - timeLineW)
				* Math.cos(Math.toRadians(30)));
		if ((baseY - unBaseY) < 1.5) {
			baseY += 1;
		}
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 刻线6
		canvas.drawLine(center, size - 1, center, size - timeLineW - timeLineB
				- 1, paint);
		// 7
		baseX = (float) (center - temp * Math.cos(Math.toRadians(60)));
		unBaseX = baseX;

		baseY = (float) (center + temp * Math.cos(Math.toRadians(30)));
		unBaseY = (float) (center + (temp - timeLineW)
				* Math.cos(Math.toRadians(30)));
		if ((baseY - unBaseY) < 1.5) {
			baseY += 1;
		}
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 8
		baseX = (float) (center - temp * Math.cos(Math.toRadians(30)));
		unBaseX = baseX;

		baseY = (float) (center + temp * Math.cos(Math.toRadians(60)));
		unBaseY = (float) (center + (temp - timeLineW - timeLineB)
				* Math.cos(Math.toRadians(60)));
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 9
		canvas.drawLine(0 + 1, center, 0 + timeLineW + timeLineB + 1, center,
				paint);
		// 10
		baseX = (float) (center - temp * Math.cos(Math.toRadians(30)));
		unBaseX = baseX;
		baseY = (float) (center - temp * Math.cos(Math.toRadians(60)));
		unBaseY = (float) (center - (temp - timeLineW - timeLineB)
				* Math.cos(Math.toRadians(60)));
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 11
		baseX = (float) (center - temp * Math.cos(Math.toRadians(60)));
		unBaseX = baseX;
		baseY = (float) (center - temp * Math.cos(Math.toRadians(30)));
		unBaseY = (float) (center - (temp - timeLineW)
				* Math.cos(Math.toRadians(30)));
		if ((unBaseY - baseY) < 1.5) {
			unBaseY += 1;
		}
		canvas.drawLine(baseX, baseY, unBaseX, unBaseY, paint);
		// 12
		canvas.drawLine(center, 1, center, 0 + timeLineW + timeLineB + 1, paint);
		canvas.save();
		iv_canvasRight1.setImageBitmap(baseBitmap);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				C.clock_size,C.clock_size);
		param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		param.addRule(RelativeLayout.RIGHT_OF, R.id.LinearLayoutThreeClockRight);
		iv_canvasRight1.setLayoutParams(param);
	}
	// 绘画完成

	/**
	 * @Description:设置程序图片
	 */
	private void setJiemuImage()
	{
		// Draws the program border around the whole screen: loads the asset named by C.resid,
		// recolours it with C.pColor, rotates it four ways and tiles each copy along one edge,
		// then sizes the side containers by the border thickness.
		imageOneOuts.setVisibility(View.VISIBLE);
		imageTwoOuts.setVisibility(View.VISIBLE);
		imageThreeOuts.setVisibility(View.VISIBLE);
		imageFourOuts.setVisibility(View.VISIBLE);
		// An empty or "0" C.resid falls back to the "one1001" asset.
		if(!C.resid.equals("") && !C.resid.equals("0")){
			drawable = Tools.getDrawableFromAssetFile(this,
					C.resid);
		}else{
			drawable = Tools.getDrawableFromAssetFile(this,
					"one1001");
		}
			  
		  // Pixels are read row by row (stride w) into one w*h array for Tools.convertColorToByte,
		  // and MyBitmap.createMyBitmap builds a new bitmap from those bytes with the same w and h
		  // in the chosen colour.
		  int w = drawable.getWidth();
		  int h = drawable.getHeight();  
		  int[] pixels = new int[w * h];  
		  drawable.getPixels(pixels, 0, w, 0, 0, w, h);  
		  byte[] Linepixels = Tools.convertColorToByte(pixels);  
        
		  int color = Color.TRANSPARENT;
		  
		// Codes "1", "2" and "3" give red, green and yellow; any other code keeps
		// Color.TRANSPARENT.
		if (C.pColor.equals("1")) {
			color =  Color.RED;
		} else if (C.pColor.equals("2")) {
			color = Color.GREEN;
		} else if (C.pColor.equals("3")) {
			color = Color.YELLOW;
		}

		Bitmap bmp = MyBitmap.createMyBitmap(Linepixels, w, h, color);
		// One copy per edge: 0 and 180 degrees for the two horizontal strips, 270 and 90 for the
		// two vertical ones.
		Bitmap bm1 = Tools.rotateBitmap(0, bmp);
		Bitmap bm2 = Tools.rotateBitmap(180, bmp);
		Bitmap bm3 = Tools.rotateBitmap(270, bmp);
		Bitmap bm4 = Tools.rotateBitmap(90, bmp);
		
		
		
		int programBorderHeight = 0;
		
		// Thickness comes from the first of "one", "four" and "eight" found in C.pGraphic, giving
		// 1, 4 or 8 pixels; a null or empty name, or one containing none of them, gives 0.
		if(C.pGraphic != null && !C.pGraphic.equals("")){
			if (C.pGraphic.indexOf("one") >= 0) {
				programBorderHeight = 1;
			} else if (C.pGraphic.indexOf("four") >= 0) {
				programBorderHeight = 4;
			} else if (C.pGraphic.indexOf("eight") >= 0) {
				programBorderHeight = 8;
			}
			
		}else{
			programBorderHeight = 0;
		}
		// At thickness 1 both side containers are hidden; otherwise they show, even at thickness 0
		// with zero width.
		if (programBorderHeight == 1) {
			linearLayoutThreeOuts.setVisibility(View.GONE);
	        linearLayoutFourOuts.setVisibility(View.GONE);
	        
		}else{
			linearLayoutThreeOuts.setVisibility(View.VISIBLE);
	        linearLayoutFourOuts.setVisibility(View.VISIBLE);
		}
		// Horizontal strips span the full width and vertical ones fit between them, e.g. screen
		// height 32 with thickness 4 gives 24-pixel side strips.
		imageOneOuts.setImageBitmap(Tools.createRepeaterWidthImage(Integer
				.valueOf(C.screenParaWidth), bm1));
		imageTwoOuts.setImageBitmap(Tools.createRepeaterWidthImage(Integer
				.valueOf(C.screenParaWidth), bm2));
		imageThreeOuts.setImageBitmap(Tools.createRepeaterHeightImage(Integer
				.valueOf(C.screenParaHeight)
				- programBorderHeight
				* 2, bm3));
		imageFourOuts.setImageBitmap(Tools.createRepeaterHeightImage(Integer
				.valueOf(C.screenParaHeight)
				- programBorderHeight
				* 2, bm4));
		RelativeLayout.LayoutParams LinearLayoutThreeOutsParams = new RelativeLayout.LayoutParams(
				programBorderHeight, Integer.valueOf(
						C.screenParaHeight)
						- programBorderHeight * 2);
		// The left side container starts below the top strip's container.
		LinearLayoutThreeOutsParams.addRule(RelativeLayout.BELOW, R.id.LinearLayoutOneOuts);
		linearLayoutThreeOuts.setLayoutParams(LinearLayoutThreeOutsParams);

		RelativeLayout.LayoutParams LinearLayoutFourOutsParams = new RelativeLayout.LayoutParams(
				programBorderHeight, Integer.valueOf(
						C.screenParaHeight)
						- programBorderHeight * 2);
		LinearLayoutFourOutsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The right side container follows the last area in the row: text1 when the clock is on
		// the left (types 1 and 3), analogClockRight1 for every other type.
		if (C.timeType.equals("1") || C.timeType.equals("3")) {
			LinearLayoutFourOutsParams.addRule(RelativeLayout.RIGHT_OF,
					R.id.text1);
		} else if (C.timeType.equals("2") || C.timeType.equals("4")) {
			LinearLayoutFourOutsParams.addRule(RelativeLayout.RIGHT_OF,
					R.id.analogClockRight1);
		} else {
			LinearLayoutFourOutsParams.addRule(RelativeLayout.RIGHT_OF,
					R.id.analogClockRight1);
		}
		linearLayoutFourOuts.setLayoutParams(LinearLayoutFourOutsParams);
	}
	
	   // 按时间类型调整文字区域和时钟区域的布局
	private int[] initTimeType1Layout(int programBorderHeight,int h)throws Exception
	{
		// Lays out the borderless type 1 row: the digital clock on the left, sized from its text,
		// and text1 taking the rest of the inner width. Returns {0, clock width}; the encoding
		// exception propagates to setFenquImage, which catches it.
		int[] res = new int[2];
		int textSize = 0;
		// 左边的时间控件
		String[] textArra = iv_textLeft1.getText().toString()
				.split("\n");
		// Width is counted in GB2312 bytes, one per ASCII character and two per Chinese character,
		// so max is the widest of the first three lines in half-width units; any further lines are
		// ignored.
		int max = textArra[0].getBytes("gb2312").length;
		if (textArra.length > 1
				&& textArra[1].getBytes("gb2312").length > max) {
			max = textArra[1].getBytes("gb2312").length;
		}
		if (textArra.length > 2
				&& textArra[2].getBytes("gb2312").length > max) {
			max = textArra[2].getBytes("gb2312").length;
		}

		int w = Integer.parseInt(C.screenParaWidth);
		Paint paint = new Paint();
		paint.setTextSize(iv_textLeft1.getTextSize());
		// Clock width is max half-width units at half the text size each, truncated first: text
		// size 16 and a widest line of 8 bytes give 8 * 8 = 64 pixels.
		float clock_size = (int) (iv_textLeft1.getTextSize() / 2) * max;


		// text1 takes what is left inside the program border: width 128 and thickness 1 with that
		// clock give 128 - 2 - 64 = 62.
		int width = w - programBorderHeight * 2 - (int) (iv_textLeft1.getTextSize() / 2) * max;




		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				width,h);




		param.addRule(RelativeLayout.RIGHT_OF, analogClockLeft1.getId());
		param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		param.setMargins(0, 0, 0, 0);
		text1.setLayoutParams(param);


		int width2 = (int) clock_size;

		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				width2, h);
		param2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// A left margin of the border thickness keeps the clock off the left program border.
		param2.setMargins(programBorderHeight, 0, 0, 0);
		analogClockLeft1.setLayoutParams(param2);
		// res[0] stays 0 here; res[1] is the clock width in pixels.
		res[0]=textSize;
		res[1]=(int)clock_size;
		return res;
	}
	
		/**
		 * Lays out the borderless type 2 row: the clock on the right, sized from its text, and
		 * text1 on the left; the two widths are then balanced against the measured program text so
		 * they fill the inner width where possible. Returns {text width, clock width}.
		 */
		private int[] initTimeType2Layout(int programBorderHeight,int h)throws Exception
		{
			int[] res = new int[2];
			int clock_size = 0;
			// 右边的时间控件
			String[] textArr = iv_textRight1.getText().toString().split("\n");
			int max = textArr[0].getBytes("gb2312").length;
			if (textArr.length > 1
					&& textArr[1].getBytes("gb2312").length > max) {
				max = textArr[1].getBytes("gb2312").length;
			}
			if (textArr.length > 2
					&& textArr[2].getBytes("gb2312").length > max) {
				max = textArr[2].getBytes("gb2312").length;
			}
			// Same half-width estimate as initTimeType1Layout, using the right text view.
			Paint paint = iv_textRight1.getPaint();
			paint.setTextSize(iv_textRight1.getTextSize());
			clock_size = max * (int)( iv_textRight1.getTextSize() / 2);

			paint = ledPreview1.getPaint();
			paint.setTextSize(ledPreview1.getTextSize());

			// Width in pixels the program text needs on one line at ledPreview1's size.
			float textSize = paint.measureText(ledPreview1.getText().toString());
			int w = Integer.parseInt(C.screenParaWidth) - programBorderHeight * 2;
			// Balancing only happens when the text fits the inner width w: with w 126 and clock
			// 64, a 40-pixel text grows to 62; an 80-pixel text keeps 80 and the clock shrinks to
			// 46. If the text is at least w wide both values stay as measured and together exceed
			// w.
			if (textSize < w) {

				if(w - clock_size > textSize){
					textSize =  w - clock_size;
				}else{
					clock_size = w - (int) textSize;
				}
			}


			// text1 starts at the left, inset by the program thickness.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					(int)textSize,h);
			param.addRule(RelativeLayout.RIGHT_OF, R.id.analogClockLeft1);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			param.setMargins(programBorderHeight, 0, 0, 0);
			text1.setLayoutParams(param);

			// The clock goes right of text1 and left of LinearLayoutFourOut.
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					clock_size,h);
			param2.addRule(RelativeLayout.RIGHT_OF, R.id.text1);
			param2.addRule(RelativeLayout.LEFT_OF,
					R.id.LinearLayoutFourOut);
			param2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			analogClockRight1.setLayoutParams(param2);

			res[0] = (int)textSize;
			res[1] = clock_size;
			return res;

		}
	
		/**
		 * Lays out the borderless type 3 row: a square analog clock of side h right after the left
		 * border container, and text1 plus ledTextView1 taking the rest. With screen width 128, h
		 * 30 and thickness 1 the text gets 128 - 30 - 2 = 96. When h is not below the screen
		 * width, text1 keeps its current width.
		 */
		private void initTimeType3Layout(int programBorderHeight,int bBorders,int h)
		{
			// 时钟区域为边长等于分区高度的正方形
			float textSize = h;
			int width = 0;
			if(textSize<Integer.parseInt(C.screenParaWidth)){
				width = Integer.parseInt(C.screenParaWidth) 
						- (int)textSize-programBorderHeight*2;
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						width,h);
				param.addRule(RelativeLayout.RIGHT_OF, analogClockLeft1.getId());
				param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				param.setMargins(0, 0, 0, 0);
				RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
						(int)textSize,
						(int)textSize);
				param2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				param2.addRule(RelativeLayout.RIGHT_OF, R.id.LinearLayoutThreeOuts);
				param2.setMargins(0, 0, 0, 0);
				analogClockLeft1.setLayoutParams(param2);
				RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(
						width,h);
				param4.setMargins(0, 0, 0, 0);
				ledTextView1.setLayoutParams(param4);


				text1.setLayoutParams(param);

			}else{
				// Same placement as above, but the width is text1's existing one.
				width = text1.getLayoutParams().width;
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						text1.getLayoutParams().width,h);
				param.addRule(RelativeLayout.RIGHT_OF, analogClockLeft1.getId());
				param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				param.setMargins(0, 0, 0, 0);
				RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
						(int)textSize,
						(int)textSize);
				param2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				param2.addRule(RelativeLayout.RIGHT_OF, R.id.LinearLayoutThreeOuts);
				param2.setMargins(0, 0, 0, 0);
				analogClockLeft1.setLayoutParams(param2);
				RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(
						width,h);
				param4.setMargins(0, 0, 0, 0);
				ledTextView1.setLayoutParams(param4);


				text1.setLayoutParams(param);

			}
		}
		
		/**
		 * Lays out the borderless type 4 row: text1 right after the left border container, then an
		 * h-wide clock. The text width follows initTimeType3Layout's rule, falling back to
		 * ledTextView1's current width when h reaches the screen width.
		 */
		private void initTimeType4Layout(int programBorderHeight,int bBorders,int h)
		{
			// 时钟区域宽度等于分区高度
			float textSize = h;
			int width = 0;
			if(textSize<Integer.parseInt(C.screenParaWidth)){
				width = Integer.parseInt(C.screenParaWidth) 
						- (int)textSize-programBorderHeight*2;
			}else{
				width = ledTextView1.getLayoutParams().width;
			}

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						width,h);
				param.addRule(RelativeLayout.RIGHT_OF, R.id.LinearLayoutThreeOuts);
				param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				param.setMargins(0, 0, 0, 0);
			RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(
					width,h);
			// ledTextView1 is shifted right by the area border thickness.
			param4.setMargins(bBorders, 0, 0, 0);
			ledTextView1.setLayoutParams(param4);
				text1.setLayoutParams(param);
				RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
						(int)textSize,h);
				param2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				param2.addRule(RelativeLayout.RIGHT_OF, R.id.text1);
				param2.setMargins(0, 0, 0, 0);
				analogClockRight1.setLayoutParams(param2);
			
		}
		
	/**
	 * Lays out the text and clock areas for C.timeType. With b false the twelve area border strips
	 * are hidden and the plain initTimeTypeN layout applies. With b true the strips are shown,
	 * filled from the C.residForfenqu asset recoloured by C.bColor, and each area's width is
	 * computed here along with its strip lengths. onCreate calls it twice, and each call
	 * recomputes everything from C fields.
	 */
	private void setFenquImage(boolean b)
	{
		
		int programBorderHeight = 0;
		// Program thickness is read from the C.pGraphic name with the same 1/4/8 rule as
		// setJiemuImage, but only when C.pBorder is non-empty; otherwise it is 0.
		if(C.pBorder != null && !C.pBorder.equals("")){
			if (C.pGraphic.indexOf("one") >= 0) {
				programBorderHeight = 1;
			} else if (C.pGraphic.indexOf("four") >= 0) {
				programBorderHeight = 4;
			} else if (C.pGraphic.indexOf("eight") >= 0) {
				programBorderHeight = 8;
			}
		}else{
			programBorderHeight = 0;
		}
		
		int fenquBorderHeight = 0;
		// Area thickness uses the same rule on C.bType, gated on C.bBorder.
		if(C.bBorder != null && !C.bBorder.equals("")){
			if (C.bType.indexOf("one") >= 0) {
				fenquBorderHeight = 1;
			} else if (C.bType.indexOf("four") >= 0) {
				fenquBorderHeight = 4;
			} else if (C.bType.indexOf("eight") >= 0) {
				fenquBorderHeight = 8;
			}
		}else{
			fenquBorderHeight = 0;
		}
		
		// Inner height between the program borders, e.g. 32 with a 4-pixel border gives 24.
		int height = Integer
				.valueOf(C.screenParaHeight)
				- programBorderHeight * 2;
		
		if(!b){
			
			imageOneText1.setVisibility(View.GONE);
	        imageTwoText1.setVisibility(View.GONE);
	        imageThreeText1.setVisibility(View.GONE);
	        imageFourText1.setVisibility(View.GONE);
	        
	        imageOneClockLeft.setVisibility(View.GONE);
	        imageTwoClockLeft.setVisibility(View.GONE);
	        imageThreeClockLeft.setVisibility(View.GONE);
	        imageFourClockLeft.setVisibility(View.GONE);
	        
	        imageOneClockRight.setVisibility(View.GONE);
	        imageTwoClockRight.setVisibility(View.GONE);
	        imageThreeClockRight.setVisibility(View.GONE);
	        imageFourClockRight.setVisibility(View.GONE);
			
			// An encoding failure in type 1 or 2 is printed and leaves that area's layout as it
			// was.
			if(C.timeType.equals("1")){
				try {
					initTimeType1Layout(programBorderHeight,height);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (C.timeType.equals("2")) {
				try{
					initTimeType2Layout(programBorderHeight,height);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (C.timeType.equals("3")) {
				initTimeType3Layout(programBorderHeight,fenquBorderHeight,height);
			}else if (C.timeType.equals("4")) {
				initTimeType4Layout(programBorderHeight,fenquBorderHeight,height);
			}
			
		}else{
			
			imageOneText1.setVisibility(View.VISIBLE);
			imageTwoText1.setVisibility(View.VISIBLE);
			imageThreeText1.setVisibility(View.VISIBLE);
			imageFourText1.setVisibility(View.VISIBLE);
			
			imageOneClockLeft.setVisibility(View.VISIBLE);
			imageTwoClockLeft.setVisibility(View.VISIBLE);
			imageThreeClockLeft.setVisibility(View.VISIBLE);
			imageFourClockLeft.setVisibility(View.VISIBLE);
	        
	        imageOneClockRight.setVisibility(View.VISIBLE);
	        imageTwoClockRight.setVisibility(View.VISIBLE);
	        imageThreeClockRight.setVisibility(View.VISIBLE);
	        imageFourClockRight.setVisibility(View.VISIBLE);
			
			
			// An empty or "0" C.residForfenqu falls back to the "one1001" asset.
			if(!C.residForfenqu.equals("") && !C.residForfenqu.equals("0")){
				drawable = Tools.getDrawableFromAssetFile(this,
						C.residForfenqu);
			}else{
				drawable = Tools.getDrawableFromAssetFile(this,
						"one1001");
			}
				
				  
				  int w = drawable.getWidth();
				  int h = drawable.getHeight();  
				  int[] pixels = new int[w * h];  
				  drawable.getPixels(pixels, 0, w, 0, 0, w, h);  
				  byte[] Linepixels = Tools.convertColorToByte(pixels);  
		        
				  int color = Color.TRANSPARENT;
				  
				// Same colour codes as C.pColor: "1" red, "2" green, "3" yellow, anything else
				// transparent.
				if (C.bColor.equals("1")) {
					color =  Color.RED;
				} else if (C.bColor.equals("2")) {
					color = Color.GREEN;
				} else if (C.bColor.equals("3")) {
					color = Color.YELLOW;
				}

				Bitmap bmp = MyBitmap.createMyBitmap(Linepixels, w, h, color);
				Bitmap bm1;
				Bitmap bm2;
				Bitmap bm3;
				Bitmap bm4;
			// When both thicknesses are 4, the two horizontal copies swap rotations with each
			// other, and so do the two vertical ones, compared with the program border.
			if(programBorderHeight == 4 && fenquBorderHeight == 4){
					bm1 = Tools.rotateBitmap(180, bmp);
					bm2 = Tools.rotateBitmap(0, bmp);
					bm3 = Tools.rotateBitmap(90, bmp);
					bm4 = Tools.rotateBitmap(270, bmp);
			}else{
				bm1 = Tools.rotateBitmap(0, bmp);
				bm2 = Tools.rotateBitmap(180, bmp);
				bm3 = Tools.rotateBitmap(270, bmp);
				bm4 = Tools.rotateBitmap(90, bmp);
			}
			
			/** 文字显示块的宽度 **/
			float textSize = 0;
			/** 时钟显示块的宽度 **/
			float clock_size = 0;
			int width =0;
		        // Type 0 text area width: the full screen width under a thin program border, less
		        // both borders when the area border is absent and the program border is 1, and
		        // less both borders for thickness 4 or 8; e.g. width 128 with thickness 4 gives
		        // 120.
		        if (C.timeType.equals("0")) {

		        	if(programBorderHeight < 4){
		        		width = Integer.parseInt(C.screenParaWidth);
		        		if(fenquBorderHeight == 0 && programBorderHeight == 1){
				        	width = Integer.parseInt(C.screenParaWidth) - programBorderHeight * 2;
				        }
		        	}else{
		        		width = Integer.parseInt(C.screenParaWidth) - programBorderHeight * 2;
		        	}

		        	imageOneText1.setImageBitmap(Tools.createRepeaterWidthImage(width, bm1));
		            imageTwoText1.setImageBitmap(Tools.createRepeaterWidthImage(width, bm2));
		            // Vertical strips are filled only when the inner height exceeds 1 pixel, with
		            // length height minus both area borders.
		            if(height>1){
		            	 imageThreeText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
		                 imageFourText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));

		            }
		        	RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(width, height);
		        	paramText.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		        	paramText.addRule(RelativeLayout.RIGHT_OF, analogClockLeft1.getId());

		        	text1.setLayoutParams(paramText);

		    	} else {
		            if (C.timeType.equals("1") || C.timeType.equals("2")) {

		            	ProgramTimeTypeBean timeTypeBean = new ProgramTimeTypeBean();
		            	timeTypeBean.setTimeLine(C.timeLine);
		        		timeTypeBean.setTimeType(C.timeType);
		        		timeTypeBean.setDateSet(C.dateSet);
		        		timeTypeBean.setDateContent(C.dateContent);
		        		timeTypeBean.setTimeSet(C.timeSet);
		        		timeTypeBean.setTimeContent(C.timeContent);
		        		timeTypeBean.setWeekSet(C.weekSet);
		        		timeTypeBean.setWeekContent(C.weekContent);
		        		timeTypeBean.setFontSize(C.fontSize);

		                
		                if (C.timeType.equals("1")) {
		                	
		                	Paint paint = new Paint();
		                    paint.setTextSize(iv_textLeft1.getTextSize());
		                    
		                    try {
		                    	// Multi-line time text is sized by its longest line in GB2312
		                    	// bytes; unlike initTimeType1Layout every line counts, and ties
		                    	// keep the earlier line.
		                    	if (!C.timeLine.equals("单行")) {
			                        String[] textArra = iv_textLeft1.getText().toString().split("\n");
			                        String maxTxt = "";
			                        for(int i = 0;i<textArra.length;i++){
			                        	if(i == 0 ){
			                        		maxTxt = textArra[0];
			                        	}else{
			                        		if(textArra[i].getBytes("gb2312").length > maxTxt.getBytes("gb2312").length){
			                        			maxTxt = textArra[i]; 
			                                }
			                        	}
			                        }

		                            clock_size = maxTxt.getBytes("gb2312").length * iv_textLeft1.getTextSize() / 2;
		                        } else {
		                            // Single-line text counts all its bytes. Either way the width
		                            // is bytes times half the text size, then rounded up to a
		                            // multiple of 8: 61.5 gives (int)68.5 / 8 * 8 = 64, and 65
		                            // gives 72.
		                            clock_size = iv_textLeft1.getText().toString().getBytes("gb2312").length * (iv_textLeft1.getTextSize() / 2);
		
		                        }

									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
		                    
		                    // 向上取整到8的倍数
		                    clock_size = (int)(clock_size + 7) / 8 * 8;
		
		                    // ledPreview1's measured text width is kept as the text area width
		                    // only when the row has no room left after the clock.
		                    paint = ledPreview1.getPaint();
		                    paint.setTextSize(ledPreview1.getTextSize());
		                    textSize = paint.measureText(ledPreview1.getText().toString());
		                    // Full screen width is used only under a thin program border with a
		                    // 1-pixel area border; otherwise both program borders are taken off.
		                    if(programBorderHeight < 4&&fenquBorderHeight == 1){
		                    	width = Integer.parseInt(C.screenParaWidth);
		                    }else{
		                    	width = Integer.parseInt(C.screenParaWidth) - programBorderHeight * 2;
		                    }
		                    // With an area border thicker than 1 the clock's horizontal strips
		                    // grow by two thicknesses to span the side strips too.
		                    if(fenquBorderHeight > 1){
		                    	imageOneClockLeft.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size + fenquBorderHeight * 2, bm1));
				                imageTwoClockLeft.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size + fenquBorderHeight * 2, bm2));
		                    }else{
		                    	imageOneClockLeft.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size, bm1));
				                imageTwoClockLeft.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size, bm2));
		                    }
		                    
		                    imageThreeClockLeft.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
			                imageFourClockLeft.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));
			                // With width 128, area thickness 1 and clock 64: 128 - 2 - 64 = 62 >
			                // 0, so the text area gets 128 - 64 = 64; at thickness 4 or 8 both
			                // area borders are also taken off.
			                if(width - fenquBorderHeight * 2 - clock_size > 0){
			                	if(fenquBorderHeight < 4){
					                	textSize = width - clock_size;
						        }else{
						        	textSize = width - fenquBorderHeight * 2- clock_size;
						        }
					        }
			                imageOneText1.setImageBitmap(Tools.createRepeaterWidthImage((int) textSize, bm1));
		                    imageTwoText1.setImageBitmap(Tools.createRepeaterWidthImage((int) textSize, bm2));
		                    imageThreeText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
			                imageFourText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));
		                    
		                    // The clock container matches its horizontal strips' width, sits right
		                    // of the left border container and below the top one, with a top
		                    // margin of the program thickness.
		                    RelativeLayout.LayoutParams paramDigitLeft = new RelativeLayout.LayoutParams(fenquBorderHeight > 1 ? (int) clock_size + fenquBorderHeight * 2 : (int) clock_size, height);
		
		
		                    paramDigitLeft.addRule(RelativeLayout.ALIGN_LEFT);
		                    paramDigitLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		                    paramDigitLeft.addRule(RelativeLayout.RIGHT_OF, R.id.LinearLayoutThreeOuts);
		                    paramDigitLeft.addRule(RelativeLayout.BELOW, R.id.LinearLayoutOneOuts);
		                    paramDigitLeft.setMargins(0, programBorderHeight, 0, 0);
		                    analogClockLeft1.setLayoutParams(paramDigitLeft);
		                    
		                    // text1 follows the clock, also below the top border container.
		                    RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams((int) textSize, height);
		                    paramText.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		                    paramText.addRule(RelativeLayout.RIGHT_OF, analogClockLeft1.getId());
		                    paramText.addRule(RelativeLayout.BELOW, R.id.LinearLayoutOneOuts);
		                    
		                    
		                    text1.setLayoutParams(paramText);
		                    
		                } else if (C.timeType.equals("2")) {
		                    Paint paint = new Paint();
		                    paint.setTextSize(iv_textRight1.getTextSize());
		
		                    try {
		                    	if (!C.timeLine.equals("单行")) {
			                        String[] textArra = iv_textRight1.getText().toString().split("\n");
			                        String maxTxt = "";
			                        for(int i = 0;i<textArra.length;i++){
			                        	if(i == 0 ){
			                        		maxTxt = textArra[0];
			                        	}else{
			                        		if(textArra[i].getBytes("gb2312").length > maxTxt.getBytes("gb2312").length){
			                        			maxTxt = textArra[i]; 
			                                }
			                        	}
			                        }

			                        clock_size = maxTxt.getBytes("gb2312").length * iv_textRight1.getTextSize() / 2;
			                    } else {
			                        clock_size = iv_textRight1.getText().toString().getBytes("gb2312").length * (iv_textRight1.getTextSize() / 2);
			                    }

									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
		                    
		                    // 向上取整到8的倍数
		                    clock_size = (int)(clock_size + 7) / 8 * 8;
		
		                    paint = ledPreview1.getPaint();
		                    paint.setTextSize(ledPreview1.getTextSize());
		                    textSize = paint.measureText(ledPreview1.getText().toString());
		                    // For type 2 the full width depends only on the program border being
		                    // thinner than 4.
		                    if(programBorderHeight < 4 ){
		                    	width = Integer.parseInt(C.screenParaWidth);
		                    }else{
		                    	width = Integer.parseInt(C.screenParaWidth) - programBorderHeight * 2;
		                    }
		                    if(width - fenquBorderHeight * 2 - clock_size > 0){
		                    	if(fenquBorderHeight < 4){
		                    		textSize =  width - clock_size;
			                    }else{
			                    	textSize =  width - fenquBorderHeight * 2 -clock_size;
			                    }
		                    }

			    			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
			    					(int)textSize,height);
			    			param.addRule(RelativeLayout.RIGHT_OF, R.id.analogClockLeft1);
			    			param.addRule(RelativeLayout.CENTER_VERTICAL, 1);

		                    imageOneText1.setImageBitmap(Tools.createRepeaterWidthImage((int) textSize, bm1));
		                    imageTwoText1.setImageBitmap(Tools.createRepeaterWidthImage((int) textSize, bm2));
		                    imageThreeText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
			                imageFourText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));
			    			
			    			// ledTextView1 gets the text width and a left margin equal to h, the
			    			// border asset's pixel height.
			    			RelativeLayout.LayoutParams ledTextParams = new RelativeLayout.LayoutParams(
			    					(int)textSize,height);
			    			ledTextParams.setMargins(h, 0, 0, 0);
			    			ledTextView1.setLayoutParams(ledTextParams);
			    			text1.setLayoutParams(param);


		                    // Same strip widening as for the left clock.
		                    if(fenquBorderHeight > 1){
		                    	imageOneClockRight.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size + fenquBorderHeight * 2, bm1));
				                imageTwoClockRight.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size + fenquBorderHeight * 2, bm2));
		                    }else{
		                    	imageOneClockRight.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size, bm1));
				                imageTwoClockRight.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size, bm2));
		                    }
		                    
		                    imageThreeClockRight.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
			                imageFourClockRight.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));
		
		                    // The right clock follows text1 with a top margin of the program
		                    // thickness.
		                    RelativeLayout.LayoutParams paramDigitRightContent = new RelativeLayout.LayoutParams(fenquBorderHeight > 1 ? (int) clock_size + fenquBorderHeight * 2 : (int) clock_size, height);
		                    paramDigitRightContent.addRule(RelativeLayout.CENTER_VERTICAL);
		                    paramDigitRightContent.addRule(RelativeLayout.RIGHT_OF, R.id.text1);
		
		                    paramDigitRightContent.setMargins(0, programBorderHeight, 0, 0);
		
		                    analogClockRight1.setLayoutParams(paramDigitRightContent);
		                }
		            } else if (C.timeType.equals("3")) {
		            	// C.clock_size is reset to the inner height less both area borders; the
		            	// dial bitmap from createClock keeps its earlier size. Example with screen
		            	// 128×32 and both thicknesses 1: height 30, C.clock_size 28, text1 96
		            	// wide, clock container 32 by 30, clock strips 30, and text strips and
		            	// ledTextView1 94.
		            	C.clock_size = height;
		            	clock_size = C.clock_size;
		            	C.clock_size -= fenquBorderHeight * 2;
		            	RelativeLayout.LayoutParams param;
		            	if (clock_size < Integer.parseInt(C.screenParaWidth)) {
		            		width = Integer.parseInt(C.screenParaWidth) - (int) clock_size;
		            		width -= programBorderHeight * 2;
		            		param = new RelativeLayout.LayoutParams(width, height);
		            		textSize = width;
		            	} else {
		            		param = new RelativeLayout.LayoutParams(text1.getLayoutParams().width, height);
		            		textSize = text1.getLayoutParams().width;
		            	}
		            	param.addRule(RelativeLayout.RIGHT_OF, analogClockLeft1.getId());
		            	param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		            	param.setMargins(0, 0, 0, 0);
		            	// Under a program border thinner than 4 the clock container widens by two
		            	// program thicknesses while the text strips and ledTextView1 narrow by
		            	// two.
		            	int clockWidth = (int) clock_size;
		            	if (programBorderHeight < 4) {
		            		clockWidth += programBorderHeight * 2;
		            	}
		            	imageOneClockLeft.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size, bm1));
		            	imageTwoClockLeft.setImageBitmap(Tools.createRepeaterWidthImage((int) clock_size, bm2));
		            	imageThreeClockLeft.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
		            	imageFourClockLeft.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));
		            	RelativeLayout.LayoutParams leftClockParam = new RelativeLayout.LayoutParams(clockWidth, (int) clock_size);
		            	leftClockParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		            	leftClockParam.addRule(RelativeLayout.RIGHT_OF, R.id.LinearLayoutThreeOuts);
		            	leftClockParam.setMargins(0, 0, 0, 0);
		            	analogClockLeft1.setLayoutParams(leftClockParam);
		            	int textWidth = (int) textSize;
		            	if (programBorderHeight < 4) {
		            		textWidth -= programBorderHeight * 2;
		            	}
		            	imageOneText1.setImageBitmap(Tools.createRepeaterWidthImage(textWidth, bm1));
		            	imageTwoText1.setImageBitmap(Tools.createRepeaterWidthImage(textWidth, bm2));
		            	imageThreeText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
		            	imageFourText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));
		            	RelativeLayout.LayoutParams ledTextParams = new RelativeLayout.LayoutParams(textWidth, height);
		            	ledTextView1.setLayoutParams(ledTextParams);
		            	text1.setLayoutParams(param);
		            } else if (C.timeType.equals("4")) {
		            	// Type 4 mirrors type 3 with the clock on the right: the text width is the
		            	// screen width less the inner height and both program borders, or
		            	// ledTextView1's current width when the height reaches the screen width.
		            	C.clock_size = height;
		            	clock_size = C.clock_size;
		            	C.clock_size -= fenquBorderHeight * 2;
		            	if (clock_size < Integer.parseInt(C.screenParaWidth)) {
		            		width = Integer.parseInt(C.screenParaWidth) - (int) clock_size;
		            		width -= programBorderHeight * 2;
		            		textSize = width;
		            	} else {
		            		textSize = ledTextView1.getLayoutParams().width;
		            	}
		            	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) textSize, height);
		            	param.addRule(RelativeLayout.RIGHT_OF, R.id.LinearLayoutThreeOuts);
		            	param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		            	param.setMargins(0, 0, 0, 0);
		            	imageOneText1.setImageBitmap(Tools.createRepeaterWidthImage((int) textSize, bm1));
		            	imageTwoText1.setImageBitmap(Tools.createRepeaterWidthImage((int) textSize, bm2));
		            	imageThreeText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
		            	imageFourText1.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));
		            	RelativeLayout.LayoutParams ledTextParams = new RelativeLayout.LayoutParams((int) textSize, height);
		            	ledTextParams.setMargins(h, 0, 0, 0);
		            	ledTextView1.setLayoutParams(ledTextParams);
		            	text1.setLayoutParams(param);
		            	// Same widening as type 3, applied here to both the right clock strips and
		            	// its container.
		            	int clockWidth = (int) clock_size;
		            	if (programBorderHeight < 4) {
		            		clockWidth += programBorderHeight * 2;
		            	}
		            	imageOneClockRight.setImageBitmap(Tools.createRepeaterWidthImage(clockWidth, bm1));
		            	imageTwoClockRight.setImageBitmap(Tools.createRepeaterWidthImage(clockWidth, bm2));
		            	imageThreeClockRight.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm3));
		            	imageFourClockRight.setImageBitmap(Tools.createRepeaterHeightImage(height - fenquBorderHeight * 2, bm4));
		            	RelativeLayout.LayoutParams rightClockParam = new RelativeLayout.LayoutParams(clockWidth, height);
		            	rightClockParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		            	rightClockParam.addRule(RelativeLayout.RIGHT_OF, R.id.text1);
		            	rightClockParam.setMargins(0, 0, 0, 0);
		            	analogClockRight1.setLayoutParams(rightClockParam);
		            }
		        }
		}
		
	}

	/**
	 * 拦截所有触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true reports every touch that reaches the activity as consumed.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops the one-second clock thread of time types 3 and 4.
		if (mthread != null) {
			mthread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * 返回键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity and consumes the key; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Sends MESSAGE to handler about once a second until the thread is interrupted, between or
	 * during sleeps. onDestroy interrupts it.
	 */
	class myThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Thread.interrupted() clears the flag it reads; an interrupt during sleep throws
			// instead, and the catch leaves the loop.
			while (!Thread.interrupted()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					break;
				}
				// handler was assigned in createClock before this thread was created, so it is set
				// for both time types that start it.
				Message m = new Message();
				m.what = MESSAGE;
				handler.sendMessage(m);

			}
		}
	}
    
    /**
     * Replaces digits in each line with spaces, in place. A line containing the current year gets
     * year / 100 (its first two digits) in place of its first two characters, followed by the rest
     * of the line with digits blanked. Lines containing "星期" stay unchanged, and every other line
     * has all digits blanked.
     */
    public void clearClockTexts(String[] textArra) {// 将时钟文字中的数字替换为空格
        String numFormat = "[0-9]";
        for (int i = 0; i < textArra.length; i++) {
            if (textArra[i].indexOf(Calendar.getInstance().get(Calendar.YEAR) + "") >= 0) {
                String blankedRest = textArra[i].substring(2).replaceAll(numFormat, " ");
                textArra[i] = Calendar.getInstance().get(Calendar.YEAR)
                        / 100 + blankedRest;

            } else if (textArra[i].indexOf("星期") >= 0) {

            } else {
                textArra[i] = textArra[i].replaceAll(numFormat, " ");
            }

        }
        
    }
    /**
     * Null unless C.timeType is "3" or "4"; created by createClock, started in onCreate and
     * interrupted in onDestroy.
     */
    private Thread mthread;
	
	/**
	 * Message code sent by myThread and checked by each handler.
	 */
	protected static final int MESSAGE = 123;
	DBHelper dbHelper;
}
