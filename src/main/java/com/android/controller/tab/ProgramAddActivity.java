/*
 * Edits one LED display program: its text and text settings, its play mode, an optional digital or
 * analog clock beside the text, and program and area borders, all mirrored in an on-screen
 * preview. Settings travel through fields on C: init loads them from DBHelper rows when
 * C.programId is not -1 or seeds defaults, and the spinners, dialogs and text watcher rewrite
 * them. createClock lays out the clock and text boxes, then setJiemuImage and setFenquImage build
 * border strips and set programBorderPoints for later size checks. Saving checks sizes against the
 * screen, renders images under C.timeStamp, writes the rows and opens PreImageShower.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.bean.ProgramAlignTypeBean;
import com.android.controller.bean.ProgramBean;
import com.android.controller.bean.ProgramBorderTypeBean;
import com.android.controller.bean.ProgramPlayTypeBean;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.item.itemForBorderImageAdapter;
import com.android.controller.json.font.ClsLocal;
import com.android.controller.tab.programAddActs.AlignDialog;
import com.android.controller.tab.programAddActs.AlignDialog.OnOk;
import com.android.controller.tab.programAddActs.ClsTimeDlg;
import com.android.controller.template.Template;
import com.android.controller.tools.DBHelper;
import com.android.controller.tools.ImageUtils;
import com.android.controller.tools.Tools;
import com.android.controller.ui.DrawClock;
import com.android.controller.ui.LedPreview;
import com.android.controller.ui.MyBitmap;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Keeps references to the preview and dialog widgets plus a few values shared across methods:
 * programBorderPoints and height are set by the border builders and read by createClock and the
 * size checks, while mthread and handler drive the analog clock redraw.
 */
public class ProgramAddActivity extends Activity {
	protected static final String tag = ProgramAddActivity.class.getName();
	private Button play = null;
	private Button time = null;
	private Button border = null;
	/**
	 * Border pattern bitmap loaded from assets; setJiemuImage, setFenquImage and the timeType 2
	 * branch of createClock each overwrite it before reading its width, height and pixels.
	 */
	private Bitmap drawable = null;
	/**
	 * Dial bitmap drawn by drawDial, C.clock_size pixels on each side.
	 */
	private Bitmap baseBitmap ;
	private RadioButton playDefault = null;
	private RadioButton playTimer = null; 
	private RadioButton playOnDemand = null; 
	private TextView iv_textLeft = null ;
	private TextView iv_textRight = null ;
	private EditText playTimeInput = null;  
	private TextView sureButton = null;
	private EditText editContent = null;
	private Spinner sizeSp = null;
	
	private Spinner specialSp = null;
	private Spinner speedSp = null;
	private Spinner fontSp = null;
	private Spinner delayTimeSp = null;
	private Spinner colorSp = null;
	private Spinner borderColorSpinner = null ;
	private Spinner borderExternalMoveModeSpinner = null ;
	private Spinner borderExternalMoveSpeedSpinner = null ;
	private Spinner programBorderGraphicSpinner = null;
	private Spinner programBorderColorSpinner = null;
	private Spinner programBorderMoveModeSpinner = null ;
	private Spinner programBorderMoveSpeedSpinner = null ;
	private Spinner programBorderMoveStepSpinner = null ;
	private CheckBox programBorderCheck = null ;
	private CheckBox borderExternalCheck = null ;
	private Spinner borderTypeSpinner = null ;
	/**
	 * Canvas and paint that drawDial recreates on every call to draw into baseBitmap.
	 */
	Canvas canvas = null ;
	Paint paint = null;
	/**
	 * Message code that myThread posts once a second; each clock-type handler acts only on
	 * messages with this what value.
	 */
	protected static final int MESSAGE = 123; 
	/**
	 * ledPreview holds the text that the save button stores and carries the same typeface and
	 * colour as ledTextView, the preview drawn inside the area border; ledPreviews is measured
	 * off-screen by createImage to render the text at LED dot size.
	 */
	private TextView ledPreview = null;
	private TextView ledPreviews = null;
	private LedPreview ledTextView = null;
	ImageView iv_canvas = null ;
	ImageView iv_canvass = null ;
	/**
	 * Area border strips around the text box in the on-screen preview, shown or hidden together by
	 * setFenquImage.
	 */
	private ImageView imageOneText = null;
	private ImageView imageTwoText= null;
	private ImageView imageThreeText= null;
	private ImageView imageFourText= null;
	
	/**
	 * Program border strips around the whole preview, tiled to mPrivewWidthPiex and
	 * mPrevewHeightPiex by setJiemuImage.
	 */
	private ImageView imageOneOut = null;
	private ImageView imageTwoOut= null;
	private ImageView imageThreeOut= null;
	private ImageView imageFourOut= null;
	
	/**
	 * Hold the 128-long area border tiles built at the end of setFenquImage; createImage saves
	 * them as the fenqu-prefixed timestamp images.
	 */
	private ImageView imageOneTexts = null;//小屏用分区
	private ImageView imageTwoTexts= null;
	private ImageView imageThreeTexts= null;
	private ImageView imageFourTexts= null;

	/**
	 * Hold the 128-long program border tiles from setJiemuImage, which createImage saves as the
	 * timestamp -up, -down, -left and -right images.
	 */
	private ImageView imageOnes = null;//小屏用节目
	private ImageView imageTwos= null;
	private ImageView imageThrees= null;
	private ImageView imageFours= null;
	
	/**
	 * Area border strips around the left and right clock boxes; setFenquImage tiles them to the
	 * widths returned by the layout helpers, or to h for analog clocks.
	 */
	private ImageView imageOneClockLeft = null ;
	private ImageView imageTwoClockLeft = null ;
	private ImageView imageThreeClockLeft = null ;
	private ImageView imageFourClockLeft = null ;
	
	private ImageView imageOneClockRight = null ;
	private ImageView imageTwoClockRight = null ;
	private ImageView imageThreeClockRight = null ;
	private ImageView imageFourClockRight = null ;
	/**
	 * text wraps the preview text, analogClockLeft and analogClockRight the clock boxes beside it;
	 * their layout params are rebuilt whenever the clock type or borders change.
	 */
	private RelativeLayout text = null;
	private RelativeLayout analogClockLeft = null ;
	private RelativeLayout analogClockRight = null ;
	/**
	 * Analog clock views inside the two clock boxes; the tick handlers replace them with fresh
	 * instances so the dial redraws.
	 */
	private DrawClock drawClock1 = null ;
	private DrawClock drawClock2 = null ;
	/**
	 * Tick thread for the analog clock; only one is kept, and the previous one is interrupted
	 * before a new one starts.
	 */
	private Thread mthread;
	private Button align;
	/**
	 * Height of the area border pattern, plus the align dialog's top text margin after
	 * setFenquImage; used as the left margin of ledTextView and of the analog clock boxes.
	 * createClock's analog branches read it before setFenquImage updates it in the same call, so
	 * they see the value from the previous pass, 0 the first time.
	 */
	private int height = 0;
	/**
	 * Replaced by createClock for each clock type; myThread reads this field at every send, so
	 * ticks reach the handler of the latest layout.
	 */
	public Handler handler;
	/**
	 * Layouts for the analog clock views, kept so the tick handlers can re-add new DrawClock
	 * instances at the same size.
	 */
	RelativeLayout.LayoutParams paramsClock1 =null ;
	RelativeLayout.LayoutParams paramsClock2 =null ;
	/**
	 * Colour choices for the current screen colour mode, shared by the text colour spinner, both
	 * border colour spinners and ClsTimeDlg.
	 */
	ArrayAdapter<CharSequence> adpColor = null;
	private RelativeLayout programView;
	/**
	 * Typeface of the selected font, the base from which the align dialog's bold or italic choice
	 * is derived.
	 */
	private Typeface mBodyTypeface;
	private ClsLocal mFonts;
	/**
	 * Font size labels; C.sizeSp holds an index into this array and its entries parse as integers.
	 */
	private String[] size_array ;
	private ClsTimeDlg mTimeDlg;
	private AlignDialog mAlignDlg;
	private ImageButton backButton ;
	public DBHelper dbHelper;
	/**
	 * True until the play dialog's OK is pressed; while true, opening that dialog for a saved
	 * program reloads play type and time from the database instead of using C.
	 */
	private boolean isSavePlayType = true;
	/**
	 * Preview box size in pixels, computed once in onCreate from the display width and dimension
	 * resources.
	 */
	private int  mPrevewHeightPiex ,  mPrivewWidthPiex;
	/**
	 * Current text size value from size_array, added into the width checks of the border and time
	 * dialogs.
	 */
	private int mBodyFontSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // init below looks up views of R.layout.activity_program_add, so this call with that
	    // layout has to come first.
	    Template.initMe(this, R.layout.activity_program_add);
		Template.setActivityAnimIn(this);

		Resources res = getResources();
		// Preview width is the display width minus the preview's left and right margins, e.g. 1080
		// - 20 - 20 = 1040 pixels. Both sizes must be set before init, whose clock and border code
		// reads them.
		mPrivewWidthPiex = res.getDisplayMetrics().widthPixels
				- res.getDimensionPixelSize(R.dimen.add_program_preview_marginleft)
				- res.getDimensionPixelSize(R.dimen.add_program_preview_marginright);
		mPrevewHeightPiex = res.getDimensionPixelSize(R.dimen.add_program_ledpreview_height)
				- res.getDimensionPixelSize(R.dimen.add_program_margintop);

		// The font list must exist before init fills fontSp from it and calls setFontFace.
		mFonts = new ClsLocal(this);
		
		init();
				
		// Set after init so the first opening of the play dialog reloads the saved play settings.
		isSavePlayType = true;
		
	}
	@Override
	protected void onDestroy() {
		Template.onDestroy(this);
		try {
			// Interrupting the tick thread ends its loop, either at the interrupted check or
			// through the InterruptedException from sleep, so no more ticks are posted after the
			// activity is gone.
			if (mthread != null){
				if (!mthread.isInterrupted()) {
					mthread.interrupt();
				}
			}
			mthread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		programView = (RelativeLayout) findViewById(R.id.programView);
		// Recomputes the clock size from the preview height and the program border width: with
		// height 200 and programBorderPoints 4 it is 200 - (30 - 8) = 178.
		C.clock_size = mPrevewHeightPiex - (30 - programBorderPoints * 2);
		Template.onResume();
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key resets many program fields on C to empty or default values, with font sizes
		// back to "16" and colour and border ids to "0", so the next editor starts as a new
		// program; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			C.empty();
			C.programId = -1;
			C.pContent = "";
			C.sizeSp ="";
			C.specialSp ="";
			C.speedSp ="";
			C.fontSp ="16";
			C.delayTimeSp=""; 
			C.colorSp ="0";
			
			C.timeStamp ="";
			C.resid ="0";
			C.residForfenqu ="0";
			C.bBorder="";
			C.bType="";
			C.pBorder="";
			C.pGraphic="";
			C.timeType="";
			C.fontSize="16";
			
			Template.ActivityBack(this);
	      return true;
	    } else {
	      return super.onKeyDown(keyCode, event);
	    }
	}

	/**
	 * Builds the whole editor in a fixed order: load or default the program fields on C, find
	 * views and apply saved text, sizes and colour, attach spinner and button listeners, lay out
	 * the clock with createClock and drawDial, then wire the save button. mTimeDlg is created near
	 * the end, and setFontFace runs last because it needs ledPreview, ledTextView, the clock text
	 * views and mAlignDlg.
	 */
	public void init()
	{
		dbHelper = new DBHelper(this);
		mAlignDlg = new AlignDialog(this, dbHelper);
		mAlignDlg.setOnOk(new OnOk() {
			
			// Bold wins when both flags are set; with neither, the plain face is used. Nothing
			// happens until setFontFace has set mBodyTypeface. The chosen face is also copied to
			// PreImageShower.sTextTypeface so that preview matches.
			@Override
			public void onOk(boolean bold, boolean italic) {
				if (mBodyTypeface != null) {
					Typeface tf;
					if (bold) {
						tf = Typeface.create(mBodyTypeface, Typeface.BOLD);
					}
					else if (italic) {
						tf = Typeface.create(mBodyTypeface, Typeface.ITALIC);
					}
					else {
						tf = mBodyTypeface;
					}
						
					ledPreview.setTypeface(tf);
					ledTextView.setTypeface(tf);
					ledTextView.setText(C.pContent);
					PreImageShower.sTextTypeface = tf;
				}
				
			}
		});
		
		size_array = getResources().getStringArray(R.array.size_array);
		int sizeIndex = 0;
		// An empty or non-numeric C.sizeSp falls back to index 0; the parsed index must lie within
		// size_array. For example C.sizeSp "2" picks the third size label, and mBodyFontSize
		// becomes its integer value.
		if (!TextUtils.isEmpty(C.sizeSp)) {
			try {
				sizeIndex = Integer.valueOf(C.sizeSp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mBodyFontSize = Integer.valueOf(size_array[sizeIndex]);
		

		// Editing a saved program: each table is queried by C.programId as a string. Where several
		// rows come back, the loops keep the values of the last row.
		if (C.programId !=-1) {
			List<ProgramBean> program = dbHelper.queryProgramById(dbHelper.getReadableDatabase(), C.programId+"" );
			if (program.size()>0) {
				C.pContent = program.get(0).getpContent();
				C.colorSp = program.get(0).getpColor() ;
			}
			List<ProgramTimeTypeBean> pb = dbHelper.queryProgramTimeTypeById(dbHelper.getReadableDatabase(), C.programId+"");
			if (pb.size()>0) {
				for (int i = 0; i < pb.size(); i++) {
			C.timeType =pb.get(i).getTimeType();
			}
			}else{
				// No time row means no clock, type "0".
				C.timeType ="0";
			}
			
			List<ProgramPlayTypeBean> ptypeList = dbHelper.queryProgramPlayTypeById(dbHelper.getReadableDatabase(),C.programId+"" );
			for (int index=0;  index < ptypeList.size(); index++) {
				ProgramPlayTypeBean bean = ptypeList.get(index);
				C.playType = bean.getPlayType();
				C.playTime = bean.getPlayTime();
			}
			
			// Queried again to copy every clock field, not only the type.
			List<ProgramTimeTypeBean> ptimeList = dbHelper.queryProgramTimeTypeById(dbHelper.getReadableDatabase(),C.programId+"");
			for (int index=0;  index < ptimeList.size(); index++) {
				ProgramTimeTypeBean bean = ptimeList.get(index);
				C.timeType = bean.getTimeType();
				C.timeLine = bean.getTimeLine();
				C.fontSize = bean.getFontSize();	
				C.dateSet =bean.getDateSet();   //是否显示年月日
				C.dateContent =bean.getDateContent();
				C.dateColor  =bean.getDateColor();
				C.weekSet =bean.getWeekSet();        //是否显示星期
				C.weekContent=bean.getWeekContent();
				C.weekColor=bean.getWeekColor();
				C.timeSet =bean.getTimeSet();       //是否显示时分秒
				C.timeContent=bean.getTimeContent();
				C.timeColor=bean.getTimeColor();
				C.timeStamp = bean.getTimeStamp();
			}
			List<ProgramBorderTypeBean> pbs = dbHelper.queryProgramBorderTypeById(dbHelper.getReadableDatabase(), C.programId+"");
			if (pbs.size()>0) {
				for (int i = 0; i < pbs.size(); i++) {
				C.resid =pbs.get(i).getpGraphic();
				// A blank border index becomes 0 for the spinner, while C.pBorder keeps the blank,
				// which elsewhere means the border is off.
				C.now_pborder_image_index = pbs.get(i).getpBorder().trim().equals("") ?0 : Integer.parseInt(pbs.get(i).getpBorder());
				C.pBorder   =pbs.get(i).getpBorder();
				C.pColor=pbs.get(i).getpColor();
				C.pGraphic=pbs.get(i).getpGraphic();
				C.pMoveMode=pbs.get(i).getpMoveMode();
				C.pMoveSpeed=pbs.get(i).getpMoveSpeed();
				C.pMoveStep=pbs.get(i).getpMoveStep();
				C.residForfenqu =pbs.get(i).getbType();
				C.now_border_image_index = pbs.get(i).getbBorder().trim().equals("") ?0 : Integer.parseInt(pbs.get(i).getbBorder());
				C.bBorder =pbs.get(i).getbBorder();
				C.bType =pbs.get(i).getbType();
				C.bColor=pbs.get(i).getbColor();
				C.bMoveMode=pbs.get(i).getbMoveMode();
				C.bMoveSpeed=pbs.get(i).getbMoveSpeed();
			  }
			}else{
				// No border row: both border graphic ids reset to "0", which createImage treats as
				// no border image.
				C.resid ="0";
				C.residForfenqu="0";
			}
		
			List<ProgramAlignTypeBean> pAlignList = dbHelper.queryProgramAlignTypeById(dbHelper.getReadableDatabase(), C.programId+"");
			for (int index=0;  index < pAlignList.size(); index++) {
				ProgramAlignTypeBean bean = pAlignList.get(index);
				C.fontType = bean.getFontType();
				C.horizontal = bean.getHorizontal();
				C.vertical = bean.getVertical();
				C.fontRotate = bean.getFontRotate();
				C.fontLine = bean.getFontLine();			
			}
		
		}else{
			// New program: no clock, no borders, border colour ids "0". C.colorSp, C.sizeSp and
			// the other text settings keep whatever values C already holds.
			C.pColor = "0";
			C.timeType ="0";
			C.resid ="0";
			C.residForfenqu="0";
			C.pBorder   ="";
			C.pGraphic="";
			C.bBorder="";
			C.bType="";
			C.now_border_image_index=0;
			C.pMoveMode="";
			C.pMoveSpeed="";
			C.pMoveStep="";
			C.bColor="0";
			C.bMoveMode="";
			C.bMoveSpeed="";
		}

		// programView and C.clock_size must be ready before createClock below, which reads the
		// preview's layout height and the clock size.
		programView = (RelativeLayout) findViewById(R.id.programView);
		C.clock_size = mPrevewHeightPiex - (30 - programBorderPoints * 2);
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button resets every program field this activity uses, a longer list
				// than the back key, so values from this program do not carry into the next one.
				C.programId = -1;
				C.resid ="0";
				C.residForfenqu="0";
				C.pContent = "";
				C.specialSp ="";
				C.fontSp ="16";
				C.speedSp ="";
				C.sizeSp ="";
				C.delayTimeSp="";
				C.colorSp="0";
				C.pBorder="";
				C.pColor="0";
				C.pGraphic="";
				C.pMoveMode="";
				C.pMoveSpeed="";
				C.pMoveStep="";
				C.bBorder="";
				C.bType="";
				C.bColor="0";
				C.bMoveMode="";
				C.bMoveSpeed="";
				C.timeType="";
				C.timeLine="";
				C.fontSize="16";
				C.dateSet="";   //是否显示年月日
				C.dateContent ="";
				C.dateColor ="";
				C.weekSet ="";       //是否显示星期
				C.weekContent="";
				C.weekColor="";
				C.timeSet ="";       //是否显示时分秒
				C.timeContent="";
				C.timeColor="";
				C.timeStamp = "";
				C.fontType = "";
				C.horizontal = "";
				C.vertical = "";
				C.fontRotate = "";
				C.fontLine = "";
				C.playType = "";
				C.playTime = "";
				Template.ActivityBack(ProgramAddActivity.this);
			}
		});
		
		editContent = (EditText) findViewById(R.id.editContent);
		ledPreview = (TextView) findViewById(R.id.ledPreview);
		ledTextView = (LedPreview) findViewById(R.id.ledTextView);
		ledTextView.setTextAlign(257);
		// Colour ids "0", "1" and "2" map to red, green and yellow; other ids leave the colours
		// set by the layout.
		if(C.colorSp.equals("0")){
			ledTextView.setTextColor(Color.RED);
			ledPreview.setTextColor(Color.RED);
		}else if(C.colorSp.equals("1")){
			ledTextView.setTextColor(Color.GREEN);
			ledPreview.setTextColor(Color.GREEN);
		}else if(C.colorSp.equals("2")){
			ledTextView.setTextColor(Color.YELLOW);
			ledPreview.setTextColor(Color.YELLOW);
		}
		ledTextView.setId(6);
		iv_textLeft = (TextView) findViewById(R.id.iv_textLeft) ;
		iv_textRight =(TextView) findViewById(R.id.iv_textRight) ;
		/*节目边框设置*/
		imageOneOut=(ImageView) findViewById(R.id.imageOneOut);
		imageTwoOut=(ImageView) findViewById(R.id.imageTwoOut);
		imageThreeOut=(ImageView) findViewById(R.id.imageThreeOut);
		imageFourOut=(ImageView) findViewById(R.id.imageFourOut);
		
		imageOnes = (ImageView) findViewById(R.id.imageOnes);
		imageTwos= (ImageView) findViewById(R.id.imageTwos);
		imageThrees= (ImageView) findViewById(R.id.imageThrees);
		imageFours= (ImageView) findViewById(R.id.imageFours);
		
		imageOneTexts=(ImageView) findViewById(R.id.imageOneTexts);
		imageTwoTexts=(ImageView) findViewById(R.id.imageTwoTexts);
		imageThreeTexts=(ImageView) findViewById(R.id.imageThreeTexts);
		imageFourTexts=(ImageView) findViewById(R.id.imageFourTexts);
		
		ledPreviews = (TextView) findViewById(R.id.ledPreviews) ;
		imageOneText=(ImageView) findViewById(R.id.imageOneText);
		imageTwoText= (ImageView) findViewById(R.id.imageTwoText);
		imageThreeText= (ImageView) findViewById(R.id.imageThreeText);
		imageFourText= (ImageView) findViewById(R.id.imageFourText);
		imageOneClockLeft = (ImageView) findViewById(R.id.imageOneClockLeft) ;
		imageTwoClockLeft= (ImageView) findViewById(R.id.imageTwoClockLeft);
		imageThreeClockLeft= (ImageView) findViewById(R.id.imageThreeClockLeft);
		imageFourClockLeft= (ImageView) findViewById(R.id.imageFourClockLeft);
		imageOneClockRight= (ImageView) findViewById(R.id.imageOneClockRight);
		imageTwoClockRight= (ImageView) findViewById(R.id.imageTwoClockRight);
		imageThreeClockRight= (ImageView) findViewById(R.id.imageThreeClockRight);
		imageFourClockRight= (ImageView) findViewById(R.id.imageFourClockRight);
		
		text = (RelativeLayout) findViewById(R.id.text) ;
		analogClockLeft = (RelativeLayout) findViewById(R.id.analogClockLeft) ;
		analogClockRight = (RelativeLayout) findViewById(R.id.analogClockRight) ;
		
		// A new program starts with the welcome string in the editor, both previews and
		// C.pContent, so saving without typing stores that text.
		if (C.programId ==-1) {
			editContent.setText(R.string.welcome);
			ledTextView.setText(getString(R.string.welcome));
			ledPreview.setText(getString(R.string.welcome));
			C.pContent = getString(R.string.welcome);
		}else{
			editContent.setText(C.pContent);
			ledPreview.setText(C.pContent);	
			ledTextView.setText(C.pContent);
		}

		
		play = (Button) findViewById(R.id.play);
		time = (Button) findViewById(R.id.time);
		border = (Button) findViewById(R.id.border);
		align = (Button) findViewById(R.id.align);
		
		sizeSp= (Spinner) findViewById(R.id.sizeSp);
		specialSp= (Spinner) findViewById(R.id.specialSp);
		speedSp= (Spinner) findViewById(R.id.speedSp);
		fontSp= (Spinner) findViewById(R.id.fontSp);
		delayTimeSp= (Spinner) findViewById(R.id.delayTimeSp);
		colorSp= (Spinner) findViewById(R.id.colorSp);
		
		// Spinner positions follow ClsLocal's list order, so C.fontSp holds a position that
		// setFontFace passes to mFonts.getTypeface.
		List<String> fontList = mFonts.getShowNames();
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, fontList);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fontSp.setAdapter(adapter1);
		
		// Saved text settings are spinner positions stored as strings, so they must parse as
		// integers here. The previews get the size value from size_array, not the index.
		if (C.programId !=-1) {
			ledPreview.setTextSize(Float.valueOf(size_array[Integer.valueOf(C.sizeSp)]));
			ledTextView.setTextSize(Tools.sp2px(this, Integer.valueOf(size_array[Integer.valueOf(C.sizeSp)])));
			sizeSp.setSelection(Integer.valueOf(C.sizeSp.trim()), true);
			specialSp.setSelection(Integer.valueOf(C.specialSp), true);
			// Effects 13 and 14 store speed multiplied by 10, so it is divided back into a spinner
			// position: C.speedSp "50" selects position 5. C.speedSpSelect keeps that plain
			// position for the effect listener.
			if (C.specialSp.equals("13")||C.specialSp.equals("14")) {
				 int speedNum	=Integer.valueOf(C.speedSp);	 
			     C.speedSpSelect = String.valueOf(speedNum/10);
			    speedSp.setSelection(Integer.valueOf(C.speedSpSelect), true);
			}else{
				 speedSp.setSelection(Integer.valueOf(C.speedSp), true);	
			}
			fontSp.setSelection(Integer.valueOf(C.fontSp), true);
			delayTimeSp.setSelection(Integer.valueOf(C.delayTimeSp), true);
		}else{
				// New program defaults: first size, effect position 2, speed position 5, first
				// delay.
				sizeSp.setSelection(0);
				specialSp.setSelection(2);
				speedSp.setSelection(5);
				delayTimeSp.setSelection(0);
		}
		
		fontSp.setOnItemSelectedListener(mLisItemSelected_FontFace);
		sizeSp.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
		
				int pBorder = 0;
				int bBorder = 0;
				pBorder = Tools.getProgramBorderPoints(C.pBorder, C.pGraphic);
				bBorder = Tools.getFenquBorderPoints(C.bBorder, C.bType);
				float digitClockWidth = calcDigitClockWidth()	;
				
				// This check uses the size being selected. When it fails, C.sizeSp and the
				// preview keep the previous size.
				if(Integer.valueOf(C.screenParaWidth) - pBorder -bBorder < bBorder + digitClockWidth + Integer.valueOf(C.fontSize) + Integer.valueOf(size_array[position])){
					Tools.showDialog(ProgramAddActivity.this, "数字时钟宽度超出屏幕宽度，如要添加请先修改屏参设置！");
				}else{
				C.sizeSp =String.valueOf(position);
				// Only after the check passes are the stored index, mBodyFontSize and both
				// previews updated; ledTextView receives the size through Tools.dip2px while
				// ledPreview takes the raw value.
				mBodyFontSize = Integer.valueOf(size_array[Integer.valueOf(C.sizeSp)]);
				ledPreview.setTextSize(mBodyFontSize);
				ledTextView.setTextSize(Tools.dip2px(ProgramAddActivity.this, mBodyFontSize));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		specialSp.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Speed follows the new effect: for 13 or 14 the plain position in C.speedSpSelect
				// is multiplied by 10, so "5" becomes "50"; for any other effect the position is
				// stored as is.
				C.specialSp =String.valueOf(position);
				if (C.specialSp.equals("13")||C.specialSp.equals("14")) {
					C.speedSp = String.valueOf(Integer.valueOf(C.speedSpSelect)*10) ;
				}else{
					C.speedSp = C.speedSpSelect;
				}	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		speedSp.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
		
				// Both copies get the plain position; the x10 form for effects 13 and 14 is
				// produced only when the effect is selected.
				C.speedSp =String.valueOf(position);
				C.speedSpSelect = C.speedSp;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		
		delayTimeSp.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				C.delayTimeSp =String.valueOf(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		/**
		 * colorSp  
		 */
		if (adpColor != null) {
			adpColor.clear();

		}

		// The colour list depends on the screen colour mode: 0 gives the single, 1 the double and
		// 6 the full colour array. The lines below need adpColor to be set, so C.screenParaColor
		// must be one of these three values.
		if (C.screenParaColor == 0) {
			adpColor = ArrayAdapter.createFromResource(ProgramAddActivity.this,
					R.array.color_single_color_array,
					android.R.layout.simple_spinner_item);
		} else if (C.screenParaColor == 1) {
			adpColor = ArrayAdapter.createFromResource(ProgramAddActivity.this,
					R.array.color_double_color_array,
					android.R.layout.simple_spinner_item);

		} else if (C.screenParaColor == 6) {
			adpColor = ArrayAdapter.createFromResource(ProgramAddActivity.this,
					R.array.color_full_color_array,
					android.R.layout.simple_spinner_item);
		}
		
		adpColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//建立适配器与Spinner组件间的耦合
		colorSp.setAdapter(adpColor);
		// A saved colour id past the end of the list falls back to position 0, e.g. id 2 with a
		// two-entry list.
		colorSp.setSelection(Integer.parseInt(C.colorSp)>=adpColor.getCount()?0:Integer.parseInt(C.colorSp), true);

		colorSp.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Besides both text previews, the left and right digital clock texts take the new
				// colour, with the same 0, 1, 2 to red, green, yellow mapping.
				C.colorSp =String.valueOf(position);
				if(C.colorSp.equals("0")){
					ledTextView.setTextColor(Color.RED);
					ledPreview.setTextColor(Color.RED);
					iv_textLeft.setTextColor(Color.RED);
					iv_textRight.setTextColor(Color.RED);
				}else if(C.colorSp.equals("1")){
					ledTextView.setTextColor(Color.GREEN);
					ledPreview.setTextColor(Color.GREEN);
					iv_textLeft.setTextColor(Color.GREEN);
					iv_textRight.setTextColor(Color.GREEN);
				}else if(C.colorSp.equals("2")){
					ledTextView.setTextColor(Color.YELLOW);
					ledPreview.setTextColor(Color.YELLOW);
					iv_textLeft.setTextColor(Color.YELLOW);
					iv_textRight.setTextColor(Color.YELLOW);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});	
		play.setOnClickListener(new OnClickListener(){
            	
            @Override
			public void onClick(View v){
            	showPlayDialog();
            }
        });
		
		time.setOnClickListener(new OnClickListener(){
            	
            @Override
			public void onClick(View v){
            	// mTimeDlg is assigned later in init; clicks can only arrive after init returns,
            	// so it is set by then.
            	mTimeDlg.showTimeDialog(mTimeDlgOkLis);
            }
        });  
		
		border.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showBorderDialog();
			}
		});
		
		align.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlignDlg.show();
			}
		});
		
		editContent.addTextChangedListener(textWatcher);
				
		// createClock lays out the clock and border views from the loaded fields and itself calls
		// drawDial for analog types; the drawDial after it draws the dial for every type at
		// C.clock_size.
		createClock();
		drawDial();
		int ymdColor = 0;
		int hmsColor = 0;
		int weekColor = 0;
		// Stored date, time and week colours are names matched to red, green or yellow; any other
		// value stays 0, a fully transparent colour.
		if (C.dateColor.equals("红")) ymdColor = Color.RED;
		else if (C.dateColor.equals("绿")) ymdColor = Color.GREEN;
		else if (C.dateColor.equals("黄")) ymdColor = Color.YELLOW;
		
		if (C.timeColor.equals("红")) hmsColor = Color.RED;
		else if (C.timeColor.equals("绿")) hmsColor = Color.GREEN;
		else if (C.timeColor.equals("黄")) hmsColor = Color.YELLOW;
		
		if (C.weekColor.equals("红")) weekColor = Color.RED;
		else if (C.weekColor.equals("绿")) weekColor = Color.GREEN;
		else if (C.weekColor.equals("黄")) weekColor = Color.YELLOW;
		
		// Type 1 uses the left digital clock text and type 2 the right one; other types have no
		// digital text to colour.
		if (C.timeType.equals("1")) {
			Tools.setDigitClockColor(iv_textLeft, C.dateSet.equals("1"), C.timeSet.equals("1"), C.weekSet.equals("1"),
					C.dateContent, C.timeContent, C.weekContent, ymdColor, hmsColor, weekColor);
			
		} else if (C.timeType.equals("2")){
			Tools.setDigitClockColor(iv_textRight, C.dateSet.equals("1"), C.timeSet.equals("1"), C.weekSet.equals("1"),
					C.dateContent, C.timeContent, C.weekContent, ymdColor, hmsColor, weekColor);
		}
		
		sureButton = (TextView) findViewById(R.id.sureButton); 
		sureButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Content is read from ledPreview, which holds the text watcher's version with its
				// trailing space.
				C.pContent = ledPreview.getText().toString();
				// Graphic ids follow the border indexes: with no index the graphic is cleared,
				// otherwise the last picked id is used.
				if (C.pBorder == null || C.pBorder.equals("")) {
					C.pGraphic = "";
				}
				else {
					C.pGraphic = C.resid;
				}
				
				if (C.bBorder == null || C.bBorder.equals("")) {
					C.bType = "";
				}else{
					C.bType = C.residForfenqu;
				}
			
				int pBorder = 0;
				int bBorder = 0;
				int timeLines = 0;
				pBorder = Tools.getProgramBorderPoints(C.pBorder, C.pGraphic);
				bBorder = Tools.getFenquBorderPoints(C.bBorder, C.bType);
				// Height left for text is the screen height minus both border widths, less 2 more;
				// e.g. a screen height of 16 with 8-point program and area borders gives -2, so
				// saving is refused.
				int BorderHeighttxt = Integer.valueOf(C.screenParaHeight) - pBorder - bBorder;
				int hightText = BorderHeighttxt-2;
				
				if(C.timeType.equals("1")){
					String[] lines =iv_textLeft.getText().toString().split("\n");
					timeLines =lines.length;
				}else if(C.timeType.equals("2")){
					String[] lines =iv_textRight.getText().toString().split("\n");
					timeLines =lines.length;
				}
				if(hightText<=0){
					Tools.showDialog(ProgramAddActivity.this, "当前屏幕已经没有边框空间，如要添加边框，请先修改屏参设置！");
				}else{
					float digitClockWidth = calcDigitClockWidth()	;
					
					// The digital clock width check uses programBorderPoints from the latest
					// setFenquImage run, doubled for both sides.
					if(Integer.valueOf(C.screenParaWidth) - programBorderPoints*2  < bBorder +digitClockWidth){
						Tools.showDialog(ProgramAddActivity.this, "数字时钟宽度超出屏幕宽度，如要添加请先修改屏参设置！");
					}else {
				// The size value itself is treated as the font height in LED dots and must fit the
				// height left by the borders: size 16 on a 32-high screen with 4-point borders
				// leaves 24 and passes.
				int fontHeight =Integer.parseInt(size_array[(Integer.valueOf(C.sizeSp))]);
				if(fontHeight>Integer.valueOf(C.screenParaHeight) - pBorder - bBorder){
					Tools.showDialog(ProgramAddActivity.this, "字体大小超过了屏幕的高度，如要添加请先修改屏参设置！");
				}else{
					// createImage runs before the database writes because it fills C.timeStamp
					// when blank, and every row stores that timestamp.
					createImage();
				if (C.programId ==-1) {
					// A new program writes its main row first and records the returned id in
					// C.programIds and as C.programId, so the preview shows its own text. The play,
					// time, border and align rows are then tied to it only through C.timeStamp.
					int id = dbHelper.insertProgram(dbHelper.getReadableDatabase(), C.pContent,
							C.specialSp, C.fontSp, C.speedSp, C.sizeSp, 
							C.delayTimeSp, C.colorSp, C.timeStamp);
					C.programIds.add(id);
					C.programId = id;
					dbHelper.insertProgramPlayType(dbHelper.getReadableDatabase(),
							C.playType, C.playTime,
							C.timeStamp);
					dbHelper.insertProgramTimeType(dbHelper.getReadableDatabase(),
							C.timeType, C.timeLine, C.fontSize, C.dateSet,
							C.dateContent, C.dateColor, C.weekSet, C.weekContent,
							C.weekColor, C.timeSet, C.timeContent,
							C.timeColor, C.timeStamp);
					dbHelper.insertProgramBorderType(dbHelper.getReadableDatabase(),
							C.pBorder, C.pColor, C.pGraphic,C.pMoveMode, C.pMoveSpeed, 
							C.pMoveStep, C.bBorder, C.bType, 
							C.bColor,C.bMoveMode, C.bMoveSpeed, C.timeStamp);
					
					dbHelper.insertProgramAlignType(dbHelper.getReadableDatabase(),
							C.fontType, C.horizontal,
							C.vertical, C.fontRotate,
							C.fontLine,C.timeStamp);
					
				}else{
					
					// Existing program: every table is updated by C.programId with the current C
					// fields.
					dbHelper.updateProgramById(dbHelper.getReadableDatabase(),  C.pContent,
							C.specialSp, C.fontSp, C.speedSp, C.sizeSp, C.delayTimeSp, C.colorSp, C.timeStamp, C.programId+"") ;
					dbHelper.updateProgramPlayTypeById(dbHelper.getReadableDatabase(), 
							C.playType, C.playTime, C.timeStamp,C.programId+"");
					dbHelper.updateProgramTimeTypeById(dbHelper.getReadableDatabase(),
							C.timeType, C.timeLine, C.fontSize, C.dateSet, 
							C.dateContent, C.dateColor, C.weekSet, C.weekContent, 
							C.weekColor, C.timeSet, C.timeContent, C.timeColor, 
							C.timeStamp,C.programId+"");
					dbHelper.updateProgramBorderTypeById(dbHelper.getReadableDatabase(),
							C.pBorder, C.pColor, C.pGraphic, C.pMoveMode, 
							C.pMoveSpeed, C.pMoveStep, C.bBorder, C.bType, 
							C.bColor,C.bMoveMode, C.bMoveSpeed, C.timeStamp, C.programId+"");
					dbHelper.updateProgramAlignTypeById(dbHelper.getReadableDatabase(),
							C.fontType, C.horizontal, 
							C.vertical, C.fontRotate, 
							C.fontLine,C.timeStamp, C.programId+"");

				}
				
				// The timestamp is passed so PreImageShower can find the images createImage saved;
				// this editor then closes.
				Intent intent=new Intent();
				if (C.timeStamp != null) {
					intent.putExtra("timeStamp", C.timeStamp);
				}
				intent.setClass(ProgramAddActivity.this, PreImageShower.class);
				startActivity(intent);
				Template.ActivityBack(ProgramAddActivity.this);
				}
				}
				}
			}
			
		});
		
		// Shares adpColor so the time dialog offers the same colour list as the text.
		mTimeDlg = new ClsTimeDlg(this, adpColor, dbHelper);
		
		// Applies the font at the restored fontSp position; it runs after createClock because it
		// also sets the clock text typefaces.
		setFontFace(fontSp.getSelectedItemPosition());	
	}
	
	/****************************************
	 * createImage  生生图片
	 */
	private void createImage()
	{
		// Renders what the device needs under C.timeStamp: the text image through
		// ImageUtils.getImage, the LED-sized dial for analog clocks and the border tiles. The
		// timestamp is whole seconds since the epoch and is set only when blank, so an edited
		// program keeps its earlier image names.
		Long tsLong = System.currentTimeMillis()/1000; 
		
		if (C.timeStamp == null || C.timeStamp.equals("")) {
			C.timeStamp =tsLong.toString();
		}
          
		try {		
			// ledPreviews mirrors the text at LED size: text size in pixels equal to the size
			// value, height equal to the screen height minus both borders.
			ledPreviews.setText(ledPreview.getText());
			ledPreviews.setTextSize(TypedValue.COMPLEX_UNIT_PX,Integer.valueOf(size_array[Integer.valueOf(C.sizeSp)]));
			int areaBorder = Tools.getFenquBorderPoints(C.bBorder, C.bType);
			int borderPoints = Tools.getProgramBorderPoints(C.pBorder, C.pGraphic);
			ledPreviews.setHeight(Integer.parseInt(C.screenParaHeight)-borderPoints-areaBorder);
			int color = 0;
			// color stays 0 for ids outside 0 to 2 and is handed to ImageUtils.getImage along with
			// the measured height, text size, typeface and align margin.
			if(C.colorSp.equals("0")){
				ledPreviews.setTextColor(Color.RED);
				color = Color.RED;
			}else if(C.colorSp.equals("1")){
				ledPreviews.setTextColor(Color.GREEN);
				color = Color.GREEN;
			}else if(C.colorSp.equals("2")){
				ledPreviews.setTextColor(Color.YELLOW);
				color = Color.YELLOW;
			}
			ledPreviews.setDrawingCacheEnabled(true);
			// Measuring with UNSPECIFIED specs lets the view take its natural size for the whole
			// text; layout then applies that size so the drawing cache and the measured height
			// passed on below are valid.
			int widthSpec=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			ledPreviews.measure(widthSpec, heightSpec);  
			ledPreviews.layout(0, 0, ledPreviews.getMeasuredWidth(), ledPreviews.getMeasuredHeight());
			ledPreviews.buildDrawingCache();
			
			ImageUtils.getImage(ledPreviews.getMeasuredHeight(),
					ledPreviews.getText().toString(), (int)ledPreviews.getTextSize(), color, ledPreview.getTypeface(), mAlignDlg.getTextMarginTop());

			// Analog clock types 3 and 4 redraw the dial at LED size into iv_canvas and save it as
			// the timestamp plus -clock.
			if (C.timeType.equals("3") || C.timeType.equals("4")) {
				drawDialForImage();
				Tools.screenShot(iv_canvass, C.timeStamp + "-clock");
			}
		
			// Program border tiles are saved only when a graphic id is set and not "0"; area tiles
			// use the same rule with a fenqu prefix.
			if (!TextUtils.isEmpty(C.resid) && !C.resid.equals("0")) {
				Tools.screenShot(imageOnes, C.timeStamp + "-up");
				Tools.screenShot(imageTwos, C.timeStamp + "-down");
				Tools.screenShot(imageThrees, C.timeStamp + "-left");
				Tools.screenShot(imageFours, C.timeStamp + "-right");
			}
			
			if (!TextUtils.isEmpty(C.residForfenqu) && !C.residForfenqu.equals("0")) {
				Tools.screenShot(imageOneTexts, "fenqu" + C.timeStamp + "-up");
				Tools.screenShot(imageTwoTexts, "fenqu" + C.timeStamp + "-down");
				Tools.screenShot(imageThreeTexts, "fenqu" + C.timeStamp + "-left");
				Tools.screenShot(imageFourTexts, "fenqu" + C.timeStamp + "-right");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/****************************************
	 * setJiemuImage   生生节目边框图
	 * @param isShow
	 */
	private void setJiemuImage(boolean isShow)
	{
		// Shows or hides the program border strips and, when shown, rebuilds them; hiding only
		// changes visibility and leaves the last images in place.
		if (!isShow) {
			imageOneOut.setVisibility(View.GONE);
			imageTwoOut.setVisibility(View.GONE);
			imageThreeOut.setVisibility(View.GONE);
			imageFourOut.setVisibility(View.GONE);			
	    }else {		
	    	imageOneOut.setVisibility(View.VISIBLE);
	    	imageTwoOut.setVisibility(View.VISIBLE);
	    	imageThreeOut.setVisibility(View.VISIBLE);
	    	imageFourOut.setVisibility(View.VISIBLE);
	    	
	    	// With no program border selected, a fixed default pattern asset is used.
	    	if (C.pBorder.equals("")) {
	    		drawable = Tools.getDrawableFromAssetFile(ProgramAddActivity.this, "eight8020");
	    	}else{
	    		drawable = Tools.getDrawableFromAssetFile(ProgramAddActivity.this, C.pGraphic);	
	    	}

			// Pattern pixels are turned into bytes by Tools.convertColorToByte and redrawn by
			// MyBitmap.createMyBitmap in the border colour: ids 1, 2, 3 give red, green, yellow,
			// anything else 0.
			int width = drawable.getWidth();
			int height = drawable.getHeight();
			int[] pixels = new int[width * height];
			drawable.getPixels(pixels, 0, width, 0, 0, width, height);
			byte[] data = Tools.convertColorToByte(pixels);
			int borderColor = 0;
			if (C.pColor.equals("1")) {
				borderColor = Color.RED;
			} else if (C.pColor.equals("2")) {
				borderColor = Color.GREEN;
			} else if (C.pColor.equals("3")) {
				borderColor = Color.YELLOW;
			}
			Bitmap bmp1 = MyBitmap.createMyBitmap(data, width, height, borderColor);
			
			// One pattern serves all four sides: 0 degrees for the top, 180 for the bottom, 270
			// for the left and 90 for the right.
			Bitmap bm1 = Tools.rotateBitmap(0, bmp1);
			Bitmap bm2 = Tools.rotateBitmap(180, bmp1);
			Bitmap bm3 = Tools.rotateBitmap(270, bmp1);
			Bitmap bm4 = Tools.rotateBitmap(90, bmp1);
			
			// On-screen strips are tiled to the preview width for top and bottom and to the
			// preview height for the sides.
			imageOneOut.setImageBitmap(Tools.createRepeaterWidthImage(mPrivewWidthPiex, bm1));
			imageTwoOut.setImageBitmap(Tools.createRepeaterWidthImage(mPrivewWidthPiex, bm2));
			imageThreeOut.setImageBitmap(Tools.createRepeaterHeightImage(mPrevewHeightPiex, bm3));
			imageFourOut.setImageBitmap(Tools.createRepeaterHeightImage(mPrevewHeightPiex, bm4));
			
			// 128-long tiles for the saved images; the bottom and right ones are the top and left
			// tiles turned 180 degrees.
			Bitmap b1 = Tools.createRepeaterWidthImage16(128, bm1);
			imageOnes.setImageBitmap(b1);
			Bitmap b2 = Tools.rotateBitmap(180, b1);
			imageTwos.setImageBitmap(b2);
			
			Bitmap b3 = Tools.createRepeaterHeightImage16(128, bm3);
			imageThrees.setImageBitmap(b3);
			
			Bitmap b4 = Tools.rotateBitmap(180, b3);
			imageFours.setImageBitmap(b4);
		}
	}
	/****************************************
	 * setFenquImage   生生分区边框图片
	 * @param isShow
	 */
	int programBorderPoints = 0;
	private void setFenquImage(boolean isShow)
	{
		if (C.pGraphic!=null&&!C.pGraphic.equals("")) {//1，4，8点宽
			if (C.pGraphic.indexOf("one")>=0) {
				programBorderPoints = 1;
			} else if (C.pGraphic.indexOf("four")>=0) {
				programBorderPoints = 4;
			} else if (C.pGraphic.indexOf("eight")>=0) {
				programBorderPoints = 8;
			}
		}
		
		// Text and clock height inside the program border: e.g. a 200-pixel programView with
		// 4-point borders gives 200 - 8 = 192.
		int h = programView.getLayoutParams().height - programBorderPoints*2;
		int areaBorderPoints = 0;
		// Area border width uses the same one, four, eight rule on the area border graphic id and
		// stays 0 when none is set.
		if (C.bBorder!=null && !C.bBorder.equals("")) {//1，4，8点宽
			if (C.bType.indexOf("one")>=0) {
				areaBorderPoints = 1;
			} else if (C.bType.indexOf("four")>=0) {
				areaBorderPoints = 4;
			} else if (C.bType.indexOf("eight")>=0) {
				areaBorderPoints = 8;
			}
		}
		
		// Hiding all area strips still re-lays out the text and left clock box for digital type 1.
		if (!isShow) {
			imageOneText.setVisibility(View.GONE);
			imageTwoText.setVisibility(View.GONE);
			imageThreeText.setVisibility(View.GONE);
			imageFourText.setVisibility(View.GONE);
			
			imageOneClockLeft.setVisibility(View.GONE);
			imageTwoClockLeft.setVisibility(View.GONE);
			imageThreeClockLeft.setVisibility(View.GONE);
			imageFourClockLeft.setVisibility(View.GONE);
			
			imageOneClockRight.setVisibility(View.GONE);
			imageTwoClockRight.setVisibility(View.GONE);
			imageThreeClockRight.setVisibility(View.GONE);
			imageFourClockRight.setVisibility(View.GONE);
			
			if (C.timeType.equals("1")) {
				initTimeType1Layout(programBorderPoints, h);
			} else if (C.timeType.equals("2")) {
			}
		}else {
			
			// An area border graphic without a known width hides the strips, but the images and
			// layout below are still built.
			if(areaBorderPoints == 0)
			{		
				imageOneText.setVisibility(View.GONE);
				imageTwoText.setVisibility(View.GONE);
				imageThreeText.setVisibility(View.GONE);
				imageFourText.setVisibility(View.GONE);
				
				imageOneClockLeft.setVisibility(View.GONE);
				imageTwoClockLeft.setVisibility(View.GONE);
				imageThreeClockLeft.setVisibility(View.GONE);
				imageFourClockLeft.setVisibility(View.GONE);
				
				imageOneClockRight.setVisibility(View.GONE);
				imageTwoClockRight.setVisibility(View.GONE);
				imageThreeClockRight.setVisibility(View.GONE);
				imageFourClockRight.setVisibility(View.GONE);
			}else{
				imageOneText.setVisibility(View.VISIBLE);
				imageTwoText.setVisibility(View.VISIBLE);
				imageThreeText.setVisibility(View.VISIBLE);
				imageFourText.setVisibility(View.VISIBLE);
				
				imageOneClockLeft.setVisibility(View.VISIBLE);
				imageTwoClockLeft.setVisibility(View.VISIBLE);
				imageThreeClockLeft.setVisibility(View.VISIBLE);
				imageFourClockLeft.setVisibility(View.VISIBLE);
				
				imageOneClockRight.setVisibility(View.VISIBLE);
				imageTwoClockRight.setVisibility(View.VISIBLE);
				imageThreeClockRight.setVisibility(View.VISIBLE);
				imageFourClockRight.setVisibility(View.VISIBLE);
			}
			
			if (C.bBorder.equals("")) {
				drawable = Tools.getDrawableFromAssetFile(ProgramAddActivity.this, "eight8020");
			}else{
				drawable = Tools.getDrawableFromAssetFile(ProgramAddActivity.this, C.bType);	
			}
			
			int width = drawable.getWidth();
			height = drawable.getHeight();
			int[] pixels = new int[width * height];
			drawable.getPixels(pixels, 0, width, 0, 0, width, height);
			byte[] data = Tools.convertColorToByte(pixels);
			int borderColor = 0;
			if (C.bColor.equals("1")) {
				borderColor = Color.RED;
			} else if (C.bColor.equals("2")) {
				borderColor = Color.GREEN;
			} else if (C.bColor.equals("3")) {
				borderColor = Color.YELLOW;
			}
			Bitmap bmp1 = MyBitmap.createMyBitmap(data, width, height, borderColor);
			Bitmap bm1;
			Bitmap bm2;
			Bitmap bm3;
			Bitmap bm4;
			// When both borders are 4 points, top and bottom and left and right swap, turning each
			// strip 180 degrees relative to the other case.
			if (programBorderPoints == 4 && areaBorderPoints == 4) {
				bm1 = Tools.rotateBitmap(180, bmp1);
				bm2 = Tools.rotateBitmap(0, bmp1);
				bm3 = Tools.rotateBitmap(90, bmp1);
				bm4 = Tools.rotateBitmap(270, bmp1);
			} else {
				bm1 = Tools.rotateBitmap(0, bmp1);
				bm2 = Tools.rotateBitmap(180, bmp1);
				bm3 = Tools.rotateBitmap(270, bmp1);
				bm4 = Tools.rotateBitmap(90, bmp1);
			}
			// height becomes the pattern height plus the align dialog's top margin and is used as
			// ledTextView's left margin in every branch below.
			height = drawable.getHeight() + mAlignDlg.getTextMarginTop();
			Log.e(tag, "setFenquImage生成分区上边距：mAlignDlg.getTextMarginTop():"+mAlignDlg.getTextMarginTop() + ",height:" + height);
			// No clock: the text box takes the whole preview width minus both program border
			// sides, e.g. 1040 - 8 = 1032.
			if (C.timeType.equals("0")) {//无时钟文本 左, 右,上 下 
				float textSize = mPrivewWidthPiex- programBorderPoints*2;
				LayoutParams param = new LayoutParams((int)textSize,h);
				param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
				param.addRule(RelativeLayout.RIGHT_OF, analogClockLeft.getId());
		    	
				imageOneText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm1));
				imageTwoText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm2));
				imageThreeText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
				imageFourText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
		
				LayoutParams ledTextParams = new LayoutParams((int)textSize,h);
				ledTextParams.setMargins(height,0,0, 0);
				ledTextView.setLayoutParams(ledTextParams);
				text.setLayoutParams(param);
			} else {
				float textSize;
				float clockTextSize;
				// Digital clock on the left: widths come from initTimeType1Layout, which also
				// places the text and clock boxes.
				if (C.timeType.equals("1")) {
					int[] size = initTimeType1Layout(programBorderPoints, h);
					textSize = size[0];
					clockTextSize = size[1];
					imageOneClockLeft.setImageBitmap(Tools.createRepeaterWidthImage((int)clockTextSize, bm1));
					imageTwoClockLeft.setImageBitmap(Tools.createRepeaterWidthImage((int)clockTextSize, bm2));
					imageThreeClockLeft.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
					imageFourClockLeft.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
				
					imageOneText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm1));
					imageTwoText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm2));
					imageThreeText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
					imageFourText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
					
					LayoutParams ledTextParams = new LayoutParams((int)textSize,h);
					ledTextParams.setMargins(height, 0,0, 0);
					ledTextView.setLayoutParams(ledTextParams);
				} else if (C.timeType.equals("2")){
					// Digital clock on the right: the text box shrinks by two pattern widths and
					// the clock box grows by the same, e.g. 900 and 140 with an 8-wide pattern
					// become 884 and 156.
					int[] size = initTimeType2Layout(programBorderPoints, h);
					textSize = size[0] - width * 2;
					clockTextSize = size[1] + width * 2;
					
					imageOneText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm1));
					imageTwoText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm2));
					imageThreeText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
					imageFourText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
					LayoutParams ledTextParams = new LayoutParams((int)textSize,h);
					ledTextParams.setMargins(height,0, 0, 0);
					ledTextView.setLayoutParams(ledTextParams);
					
					LayoutParams param = new LayoutParams((int) textSize, h);
					param.addRule(RelativeLayout.RIGHT_OF, R.id.analogClockLeft);	
					param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					param.setMargins(programBorderPoints, 0, 0, 0);
					text.setLayoutParams(param);
					
					imageOneClockRight.setImageBitmap(Tools.createRepeaterWidthImage((int)clockTextSize, bm1));
					imageTwoClockRight.setImageBitmap(Tools.createRepeaterWidthImage((int)clockTextSize, bm2));
					imageThreeClockRight.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
					imageFourClockRight.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
				}else if(C.timeType.equals("3")) {
					// Analog clock on the left: clock size is h - (30 - 2 x border points), e.g.
					// 192 - 22 = 170, and the text takes the rest of the preview width, 1040 - 170
					// = 870; if the clock is not narrower, the text keeps its current width. The
					// clock box itself is h by h.
					C.clock_size = h - (30 - programBorderPoints * 2);
					LayoutParams param ;
					if (C.clock_size < mPrivewWidthPiex) {
						textSize = mPrivewWidthPiex - C.clock_size;
						param = new LayoutParams((int) textSize, h);
					} else {
						param = new LayoutParams(text.getLayoutParams().width ,h);
						textSize = text.getLayoutParams().width;
					}
					param.addRule(RelativeLayout.RIGHT_OF, analogClockLeft.getId());
					param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					param.setMargins(0, 0, programBorderPoints, 0);
					
					imageOneClockLeft.setImageBitmap(Tools.createRepeaterWidthImage(h, bm1));
					imageTwoClockLeft.setImageBitmap(Tools.createRepeaterWidthImage(h, bm2));
					imageThreeClockLeft.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
					imageFourClockLeft.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));

    				LayoutParams leftClockParam = new LayoutParams(h,h);
    				leftClockParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    				leftClockParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    				leftClockParam.setMargins(programBorderPoints, 0, 0, 0);
					analogClockLeft.setLayoutParams(leftClockParam);
					
					imageOneText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm1));
					imageTwoText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm2));
					imageThreeText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
					imageFourText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
					
					LayoutParams ledTextParams = new LayoutParams((int)textSize,h);
					ledTextParams.setMargins(height,0, 0, 0);
					ledTextView.setLayoutParams(ledTextParams);
					text.setLayoutParams(param);
				} else if (C.timeType.equals("4")) {
					// Analog clock on the right mirrors type 3, falling back to ledTextView's
					// width when the clock is not narrower than the preview.
					C.clock_size = h - (30 - programBorderPoints * 2);
					
					if(C.clock_size<mPrivewWidthPiex)
					{
						textSize = mPrivewWidthPiex - C.clock_size;
					}		
					else
					{
						textSize = ledTextView.getLayoutParams().width;
					}
					LayoutParams param = new LayoutParams((int) textSize, h);
					param.addRule(RelativeLayout.LEFT_OF, R.id.analogClockRight);
					param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					param.setMargins(programBorderPoints, 0, 0, 0);
					
					imageOneText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm1));
					imageTwoText.setImageBitmap(Tools.createRepeaterWidthImage((int)textSize, bm2));
					imageThreeText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
					imageFourText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
					
					LayoutParams ledTextParams = new LayoutParams((int)textSize,h);
					ledTextParams.setMargins(height,0, 0, 0);
					ledTextView.setLayoutParams(ledTextParams);
					text.setLayoutParams(param);
					
					imageOneClockRight.setImageBitmap(Tools.createRepeaterWidthImage(h, bm1));
    				imageTwoClockRight.setImageBitmap(Tools.createRepeaterWidthImage(h, bm2));
    				imageThreeClockRight.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
    				imageFourClockRight.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
    				
    				LayoutParams rightClockParam = new LayoutParams(h,h);
    				rightClockParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    				rightClockParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				rightClockParam.setMargins(0, 0, programBorderPoints, 0);
    				analogClockRight.setLayoutParams(rightClockParam);
    			}
			}

			// 128-long area tiles for the saved fenqu images, built after the branch so they use
			// its bm1 and bm3.
			Bitmap b1 = Tools.createRepeaterWidthImage16(128, bm1);
			imageOneTexts.setImageBitmap(b1);
			Bitmap b2 = Tools.rotateBitmap(180, b1);
			imageTwoTexts.setImageBitmap(b2);
			
			Bitmap b3 = Tools.createRepeaterHeightImage16(128, bm3);
			imageThreeTexts.setImageBitmap(b3);
			
			Bitmap b4 = Tools.rotateBitmap(180, b3);
			imageFourTexts.setImageBitmap(b4);
		}		
	}
	
	/**
	 * Sizes a left digital clock beside the text. The longest iv_textLeft line is found by GB2312
	 * byte count, where a CJK character counts 2 and ASCII 1, and Tools.getTextLength gives its
	 * pixel length. The clock box is twice that plus 8, e.g. 150 gives 308, and the text gets the
	 * rest of the screen width less 10dp, e.g. 1070 - 308 = 762. Returns text width then clock
	 * width, after applying both layouts.
	 */
	private int[] initTimeType1Layout(int programBorderPoints, int h) {
		int [] result = new int[2];
		int w = C.screenW - Tools.dip2px(this, 10);
    	String str = ""; 
    	int max = 0 ;
        String [] arr =iv_textLeft.getText().toString().split("\n");
        for(int j = 0 ; j < arr.length; j++){
        	try {
				if(arr[j].getBytes("gb2312").length >max){
					max = arr[j].getBytes("gb2312").length ;
					str = arr[j].toString(); //最长的字节
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }  
        float clockTextSize =Tools.getTextLength(ProgramAddActivity.this,str, (int)iv_textLeft.getTextSize());
        float ww = clockTextSize * 2 + 8;
        
		LayoutParams param;
		int textSize;
		// If the clock box is not narrower than the available width, the text keeps its current
		// layout width.
		if(ww<w)
		{
			param = new LayoutParams(w - (int)ww,h );
			textSize = w - (int)ww;
		}		
		else
		{
			param = new LayoutParams(text.getLayoutParams().width,h);
			textSize = text.getLayoutParams().width;
		}
		param.addRule(RelativeLayout.RIGHT_OF, analogClockLeft.getId());
		param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		param.setMargins(0, 0, programBorderPoints, 0);
		text.setLayoutParams(param);
		
		LayoutParams leftClockParam = new LayoutParams((int)ww, h);
		leftClockParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		leftClockParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftClockParam.setMargins(programBorderPoints, 0, 0, 0);
		analogClockLeft.setLayoutParams(leftClockParam);
		
		result[0] = textSize;
		result[1] = (int) ww;
		return result;
	}
	
	/**
	 * Sizes a right digital clock: the longest iv_textRight line by GB2312 bytes is measured,
	 * converted by Tools.sp2px, and the text box gets the preview width minus it, e.g. 1040 - 140
	 * = 900. The clock box sits right of the text and left of LinearLayoutFourOut. Returns text
	 * width then clock width.
	 */
	private int[] initTimeType2Layout(int programBorderPoints, int h) {
		int [] result = new int[2];
		String str = "";
        int max = 0 ;
        String [] arr =iv_textRight.getText().toString().split("\n");
        for(int j = 0 ; j < arr.length; j++){
        	try {
				if(arr[j].getBytes("gb2312").length >max){
					max = arr[j].getBytes("gb2312").length ;
					str = arr[j].toString(); //最长的字节
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }  
        int clockTextSize = Tools.sp2px(this,(int)Tools.getTextLength(ProgramAddActivity.this,str,(int)iv_textRight.getTextSize()));
        
		float textSize = mPrivewWidthPiex - clockTextSize;
		LayoutParams param = new LayoutParams((int) textSize, h);
		param.addRule(RelativeLayout.RIGHT_OF, R.id.analogClockLeft);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		param.setMargins(programBorderPoints, 0, 0, 0);
		text.setLayoutParams(param);
		
		LayoutParams rightClockParam = new LayoutParams(clockTextSize, h);
		rightClockParam.addRule(RelativeLayout.RIGHT_OF, R.id.text);
		rightClockParam.addRule(RelativeLayout.LEFT_OF, R.id.LinearLayoutFourOut);
		rightClockParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		analogClockRight.setLayoutParams(rightClockParam);
		
		result[0] = (int) textSize;
		result[1] = clockTextSize;
		return result;
	}
	
	
	/****************************************
	 *布局边框调整
	 */
	private void createClock(){
		// Lays out the clock and text boxes for C.timeType (0 none, 1 and 2 digital left or right,
		// 3 and 4 analog left or right), installs the matching tick handler, then rebuilds both
		// border previews. Clock boxes get the preview height less the area border points.
		int h = programView.getLayoutParams().height - Tools.getFenquBorderPoints(C.bBorder, C.bType);
		if (C.timeType.equals("0")) {
			analogClockLeft.setVisibility(View.GONE);
			analogClockRight.setVisibility(View.GONE);
		} else if (C.timeType.equals("1")) {
			// If a tick thread from an analog layout is still running, this handler's response to
			// its ticks is only to remove the analog views.
			handler=new Handler()
    		{
    			
    			public void handleMessage(Message mess)
    			{
    				if(mess.what == MESSAGE){         
    					analogClockRight.removeView(drawClock2);
    					analogClockLeft.removeView(drawClock1);
    				}
    				super.handleMessage(mess);
    			}
    			
    		};
    		
    		analogClockRight.setVisibility(View.GONE);
    	
    		iv_textRight.setVisibility(View.GONE); 
    		iv_textLeft.setVisibility(View.VISIBLE);
    		LayoutParams paramTL = new LayoutParams(iv_textLeft.getLayoutParams().width,
   				 			iv_textLeft.getLayoutParams().height);
    		paramTL.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
    		iv_textLeft.setLayoutParams(paramTL);
    		// The left clock text size is in dip, while type 2 uses sp for the right one. The text
    		// comes from Tools.getCurrentDate with the stored line mode and the date, time and
    		// week switches and labels.
    		iv_textLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(C.fontSize));
			iv_textLeft.setText(Tools.getCurrentDate(C.timeLine.equals("单行"),
					C.dateSet.equals("1"), C.timeSet.equals("1"),
					C.weekSet.equals("1"),
					C.dateContent, C.timeContent,
					C.weekContent));
			analogClockLeft.setVisibility(View.VISIBLE);
	    	if (C.colorSp.equals("0")) {
				iv_textLeft.setTextColor(Color.RED);
			} else if (C.colorSp.equals("1")) {
				iv_textLeft.setTextColor(Color.GREEN);
			} else if (C.colorSp.equals("2")) {
				iv_textLeft.setTextColor(Color.YELLOW);
			}  
		} else if (C.timeType.equals("2")) {
			handler=new Handler()
			{
				
				public void handleMessage(Message mess)
				{
					if(mess.what == MESSAGE){         
						analogClockRight.removeView(drawClock2);
						analogClockLeft.removeView(drawClock1);
					}
					super.handleMessage(mess);
				}
				
			};	
			
	    	analogClockLeft.setVisibility(View.GONE);
	    	analogClockRight.setVisibility(View.VISIBLE);
			iv_textLeft.setVisibility(View.GONE);
			iv_textRight.setVisibility(View.VISIBLE);
			LayoutParams param2 = new LayoutParams(iv_textRight.getLayoutParams().width,
    			iv_textRight.getLayoutParams().height);
			param2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			iv_textRight.setLayoutParams(param2);
			iv_textRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(C.fontSize));
			iv_textRight.setText(Tools.getCurrentDate(C.timeLine.equals("单行"),
					C.dateSet.equals("1"), C.timeSet.equals("1"),
					C.weekSet.equals("1"), 
					C.dateContent, C.timeContent,
					C.weekContent));

			if (C.colorSp.equals("0")) {
				iv_textRight.setTextColor(Color.RED);
			} else if (C.colorSp.equals("1")) {
				iv_textRight.setTextColor(Color.GREEN);
			} else if (C.colorSp.equals("2")) {
				iv_textRight.setTextColor(Color.YELLOW);
			}

			// Type 2 builds its own area border strips here, with the pattern turned as in
			// setFenquImage's 4-and-4 case, and sets height from the pattern before using it as
			// ledTextView's left margin.
			if (C.bBorder.equals("")) {
				drawable = Tools.getDrawableFromAssetFile(ProgramAddActivity.this, "eight8020");
			}else{
				drawable = Tools.getDrawableFromAssetFile(ProgramAddActivity.this, C.bType);	
			}
			int width = drawable.getWidth();
			height = drawable.getHeight();
			int[] size = initTimeType2Layout(programBorderPoints, h);
			// Text box narrower and clock box wider by two pattern widths, as in setFenquImage's
			// type 2 branch.
			int textSize = size[0] - width * 2;
			int clockTextSize = size[1] + width * 2;
			
			int[] pixels = new int[width * height];
			drawable.getPixels(pixels, 0, width, 0, 0, width, height);
			byte[] data = Tools.convertColorToByte(pixels);
			int borderColor = 0;
			if (C.bColor.equals("1")) {
				borderColor = Color.RED;
			} else if (C.bColor.equals("2")) {
				borderColor = Color.GREEN;
			} else if (C.bColor.equals("3")) {
				borderColor = Color.YELLOW;
			}
			Bitmap bmp1 = MyBitmap.createMyBitmap(data, width, height, borderColor);
			
			Bitmap bm1 = Tools.rotateBitmap(180, bmp1);
			Bitmap bm2 = Tools.rotateBitmap(0, bmp1);
			Bitmap bm3 = Tools.rotateBitmap(90, bmp1);
			Bitmap bm4 = Tools.rotateBitmap(270, bmp1);
			imageOneText.setImageBitmap(Tools.createRepeaterWidthImage(textSize, bm1));
			imageTwoText.setImageBitmap(Tools.createRepeaterWidthImage(textSize, bm2));
			imageThreeText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
			imageFourText.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
			
			imageOneClockRight.setImageBitmap(Tools.createRepeaterWidthImage(clockTextSize, bm1));
			imageTwoClockRight.setImageBitmap(Tools.createRepeaterWidthImage(clockTextSize, bm2));
			imageThreeClockRight.setImageBitmap(Tools.createRepeaterHeightImage(h, bm3));
			imageFourClockRight.setImageBitmap(Tools.createRepeaterHeightImage(h, bm4));
			
			LayoutParams ledTextParams = new LayoutParams(textSize,h);
			ledTextParams.setMargins(height, 0, 0,0);
			ledTextView.setLayoutParams(ledTextParams);
        	
			LayoutParams param = new LayoutParams(textSize, h);
			param.addRule(RelativeLayout.RIGHT_OF, R.id.analogClockLeft);		
			param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			param.setMargins(programBorderPoints, 0,0 ,0);
			text.setLayoutParams(param);
			
			LayoutParams rightClockParam = new LayoutParams(clockTextSize, h);
			rightClockParam.addRule(RelativeLayout.RIGHT_OF, R.id.text);			
			rightClockParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			analogClockRight.setLayoutParams(rightClockParam);
		} else if (C.timeType.equals("3")) {
    		// Analog clock on the left: both digital texts are hidden and both clock boxes get h
    		// by h layouts, but only the left one is shown.
    		iv_textLeft.setVisibility(View.GONE);
    		iv_textRight.setVisibility(View.GONE);
    		
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(h,h);
			param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			param.addRule(RelativeLayout.ALIGN_LEFT,1);
			param.setMargins(height, 0, 0, 0);
    		analogClockLeft.setLayoutParams(param);
    		
    		LayoutParams params = new RelativeLayout.LayoutParams(h,h);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			params.addRule(RelativeLayout.ALIGN_RIGHT,1);
			params.setMargins(0, 0, height, 0);
			analogClockRight.setLayoutParams(params);
			
			analogClockLeft.setVisibility(View.VISIBLE);
			analogClockRight.setVisibility(View.GONE);
			drawClock1 = new DrawClock(ProgramAddActivity.this);   
            // Dial views are 20 pixels smaller than their box so they sit inside it, centred.
            paramsClock1 = new RelativeLayout.LayoutParams(h-20,h-20);
            paramsClock1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            paramsClock1.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            analogClockLeft.addView(drawClock1, paramsClock1);
            drawClock2 = new DrawClock(ProgramAddActivity.this);   
            paramsClock2 = new RelativeLayout.LayoutParams(h-20,h-20);
            paramsClock2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            paramsClock2.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            analogClockRight.addView(drawClock2, paramsClock2);
            // Each tick swaps drawClock1 for a new instance with the same layout, making the left
            // dial redraw, and removes the hidden right dial.
            handler=new Handler()
    		{
    			
    			public void handleMessage(Message mess)
    			{
    				if(mess.what == MESSAGE){    
    					analogClockLeft.removeView(drawClock1);
    					drawClock1 = new DrawClock(ProgramAddActivity.this);    					
    					analogClockLeft.addView(drawClock1,paramsClock1);
    					analogClockRight.removeView(drawClock2);
    				}
    				super.handleMessage(mess);
    			}
    			
    		};
    		// The tick thread is stopped through onDestroy, which interrupts the thread held in
    		// mthread, or here when a new one replaces it.
    		if (mthread != null) mthread.interrupt();
    		mthread=new myThread();
    		mthread.start();                              
    		drawDial();
    		
    		RelativeLayout.LayoutParams txtParam;
			// The text takes the preview width left after an h-wide clock; otherwise it keeps its
			// current width.
			if(h<mPrivewWidthPiex)
			{
				txtParam = new RelativeLayout.LayoutParams(mPrivewWidthPiex-h,h);
			}		
			else
			{
				txtParam = new RelativeLayout.LayoutParams(text.getLayoutParams().width,h);
			}
        		txtParam.addRule(RelativeLayout.RIGHT_OF, analogClockLeft.getId());
        		txtParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        		txtParam.setMargins(0, 0, programBorderPoints, 0);
        		text.setLayoutParams(txtParam);
		} else if (C.timeType.equals("4")) {
    		// Analog clock on the right mirrors type 3: the right box is shown and each tick
    		// replaces drawClock2.
    		iv_textLeft.setVisibility(View.GONE);
    		iv_textRight.setVisibility(View.GONE);
    		
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(h,h);
			param.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			param.addRule(RelativeLayout.ALIGN_LEFT,1);
			param.setMargins(height, 0, 0, 0);
    		analogClockLeft.setLayoutParams(param);
    		
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(h,h);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);//11
			params.setMargins(0, 0, height, 0);
    		analogClockRight.setLayoutParams(params);
    		
    		analogClockLeft.setVisibility(View.GONE);
			analogClockRight.setVisibility(View.VISIBLE);
			drawClock1 = new DrawClock(ProgramAddActivity.this);   
            paramsClock1 = new RelativeLayout.LayoutParams(h-20,h-20);
            paramsClock1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            paramsClock1.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);		
            analogClockLeft.addView(drawClock1, paramsClock1);
            drawClock2 = new DrawClock(ProgramAddActivity.this);   
            paramsClock2 = new RelativeLayout.LayoutParams(h-20,h-20);
            paramsClock2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            paramsClock2.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);		
            analogClockRight.addView(drawClock2, paramsClock2);
            handler=new Handler()
    		{
    			
    			public void handleMessage(Message mess)
    			{
    				if(mess.what == MESSAGE){ 			
    					analogClockLeft.removeView(drawClock1);  	
    					analogClockRight.removeView(drawClock2);
    					drawClock2 = new DrawClock(ProgramAddActivity.this);  				
    					analogClockRight.addView(drawClock2,paramsClock2);
    				
    				}
    				super.handleMessage(mess);
    			}
    			
    		};
    		if (mthread != null) mthread.interrupt();
    		mthread=new myThread();                           
    		mthread.start(); 
    		
    		drawDial();
    		int textSize;
    		// Text width is the preview width minus the clock box, or ledTextView's current width
    		// when the clock is not narrower.
    		if(h<mPrivewWidthPiex)
			{
    			textSize = mPrivewWidthPiex - h ;		
			}		
			else
			{
				textSize = ledTextView.getLayoutParams().width;
			}
	
    		LayoutParams param1 = new LayoutParams(textSize, h);
			param1.addRule(RelativeLayout.LEFT_OF, R.id.analogClockRight);	
			param1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			param1.setMargins(programBorderPoints, 0, 0, 0);
			
			LayoutParams ledTextParams = new LayoutParams(textSize,h);
			ledTextParams.setMargins(height,0, 0, 0);
			ledTextView.setLayoutParams(ledTextParams);
    		
    		text.setLayoutParams(param1);
    		
    		LayoutParams rightClockParam = new LayoutParams(h, h);
			rightClockParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			rightClockParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightClockParam.setMargins(0, 0, programBorderPoints, 0);
			analogClockRight.setLayoutParams(rightClockParam);
		}
		// Border strips come last so setFenquImage can override the text and clock layouts set
		// above; it also updates programBorderPoints, which this method read earlier with its
		// previous value.
		setJiemuImage(!C.pBorder.equals(""));
		setFenquImage(true);
	}
	
	// Sends a MESSAGE to the handler once per second so the analog clock is redrawn, until the
	// thread is interrupted.
	class myThread extends Thread{       
		@Override
		public void run() {
			super.run();
			// Thread.interrupted clears the flag while checking it; an interrupt during sleep
			// throws instead and breaks the loop, so either way the thread ends.
			while(!Thread.interrupted()){
				try {
				  Thread.sleep(1000);
				} catch (InterruptedException e) {
				  break;
				}
				
				Message m=new Message();
				m.what=MESSAGE;
				                  
				// handler is read at each send, so after createClock swaps it, ticks go to the new
				// one.
				handler.sendMessage(m);
				}
		}
	}
	
	/**
	 * Draws the on-screen dial: a black square C.clock_size wide with 2-pixel tick strokes in the
	 * text colour. The 12, 3, 6 and 9 ticks run inward from 2 pixels to size/18, e.g. 9 pixels for
	 * 170; two more sets, rotated 32 and 60 degrees about the centre, end at size/32, e.g. 5.
	 * C.clock_size must be positive for createBitmap.
	 */
	private void drawDial() {
		iv_canvas = (ImageView)findViewById(R.id.iv_canvas);
		baseBitmap = Bitmap.createBitmap(C.clock_size, C.clock_size, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(baseBitmap);

	    canvas.drawColor(Color.BLACK);
	    paint = new Paint();
	    paint.setAntiAlias(true);//防止边缘的锯齿
	    paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		
		int x = C.clock_size;
		int y = x;
		if(C.colorSp.equals("0")){
			paint.setColor(Color.RED);
		}else if(C.colorSp.equals("1")){
			paint.setColor(Color.GREEN);
		}else if(C.colorSp.equals("2")){
			paint.setColor(Color.YELLOW);
		}
		canvas.drawCircle(0,0, 0, paint);
	    
		canvas.drawCircle(0,0, 0, paint);

	    Path path9 = new Path();
	    path9.moveTo(2, y/2);
	    path9.lineTo(y/18, y/2);
	    canvas.drawPath(path9, paint);
		
	    Path path12 = new Path();
	    path12.moveTo(x/2,  2);
	    path12.lineTo(x/2, y/18);
	    canvas.drawPath(path12, paint);
	    
	    Path path3 = new Path();
	    path3.moveTo(x -2,  y/2);
	    path3.lineTo(x - x/18, y/2);
	    canvas.drawPath(path3, paint);
	    
	    Path path6 = new Path();
	    path6.moveTo(x/2,  y-2);
	    path6.lineTo(x/2, y - y/18);
	    
	    canvas.drawPath(path6, paint);
		
	    /*32°*/
	    canvas.save();
	    // save and restore around each rotation make the next set start from the unrotated canvas.
	    canvas.rotate(32, x/2, y/2);
	    Path path10 = new Path();
	    path10.moveTo(2, y/2);
	    path10.lineTo(x/32, y/2);
	    canvas.drawPath(path10, paint);
	    
	    Path path1 = new Path();
	    path1.moveTo(x/2,  2);
	    path1.lineTo(x/2, y/32);
	    canvas.drawPath(path1, paint);
	    
	    Path path4 = new Path();
	    path4.moveTo(x -2,  y/2);
	    path4.lineTo(x - x/32, y/2);
	    canvas.drawPath(path4, paint);
	    
	    Path path7 = new Path();
	    path7.moveTo(x/2, y-2);
	    path7.lineTo(x/2, y - y/32);
	    
	    canvas.drawPath(path7, paint);
	    canvas.restore();
	    
	    /*60°*/
	    canvas.save();
	    canvas.rotate(60, x/2, y/2);
	    Path path11 = new Path();
	    path11.moveTo(2, y/2);
	    path11.lineTo(x/32, y/2);
	    
	    canvas.drawPath(path11, paint);
	    
	    Path path2 = new Path();
	    path2.moveTo(x/2,  2);
	    path2.lineTo(x/2, y/32);
	    
	    canvas.drawPath(path2, paint);
	    Path path5 = new Path();
	    path5.moveTo(x -2,  y/2);
	    path5.lineTo(x - x/32, y/2);
	    
	    canvas.drawPath(path5, paint);
	    
	    Path path8 = new Path();
	    path8.moveTo(x/2,  y-2);
	    path8.lineTo(x/2, y - y/32);
	    
	    canvas.drawPath(path8, paint);
	    canvas.restore();
		
		iv_canvas.setImageBitmap(baseBitmap);
	}
	/****************************************
	 *描述： 用于生成图片时钟
	 */
	private void drawDialForImage() {
		// Draws the dial that createImage saves, sized to the LED text height (screen height minus
		// both borders) with anti-aliasing off so each dot is fully on or off. Ticks sit every 30
		// degrees on a circle of radius centre - 2, placed with the cosines of 30 and 60 degrees.
		// The result replaces the image in iv_canvas for Tools.screenShot.
		int pBorder = 0;
		int bBorder = 0;
		pBorder = Tools.getProgramBorderPoints(C.pBorder, C.pGraphic);
		bBorder = Tools.getFenquBorderPoints(C.bBorder, C.bType);
		int clockSize = Integer.valueOf(C.screenParaHeight) - pBorder - bBorder;
		iv_canvass = (ImageView)findViewById(R.id.iv_canvas);
		Bitmap baseBitmaps = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(baseBitmaps);

	    canvas.drawColor(Color.BLACK);
	    Paint paint = new Paint();
	    paint.setAntiAlias(false);
	    paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		
		int x = clockSize;
		int y = x;
		if(C.colorSp.equals("0")){
			paint.setColor(Color.RED);
		}else if(C.colorSp.equals("1")){
			paint.setColor(Color.GREEN);
		}else if(C.colorSp.equals("2")){
			paint.setColor(Color.YELLOW);
		}
		
		int circleX = x/2;
		int bordWidth = 4;
		int timeLineB_H = 2;
		int r = circleX - bordWidth/2;
		float startX;
		float startY;
		float endX;
		float endY;
		startX = (float) (circleX+r*Math.cos(Math.toRadians(60)));
		endX = startX;
		startY = (float) (circleX-r*Math.cos(Math.toRadians(30)));
		endY = (float) (circleX-(r - timeLineB_H)*Math.cos(Math.toRadians(30)));
		// Short ticks are stretched to at least 2 dots: for size 16, centre 8 and r 6, the one
		// o'clock tick runs from y 2.80 to 4.54, only 1.73, so its end moves to 5.54.
		if ((endY - startY) < 2) {
			endY = endY + 1;
		}
		canvas.drawLine(startX, startY, endX, endY, paint);
		
		startX = (float) (circleX + r * Math.cos(Math.toRadians(30)));
		startY = (float) (circleX - r * Math.cos(Math.toRadians(60)));
		endX = startX;
		endY = (float) (circleX-(r - timeLineB_H - 2)*Math.cos(Math.toRadians(60)));
		canvas.drawLine(startX, startY, endX, endY, paint);
		
		// Three o'clock tick: a horizontal line from the right edge inward by the 4-dot border
		// width.
		canvas.drawLine(y-1, circleX,  y-bordWidth-1, circleX, paint);
    	
		startX = (float) (circleX+r*Math.cos(Math.toRadians(30)));
		endX = startX;
		startY = (float) (circleX+r*Math.cos(Math.toRadians(60)));
		endY = (float) (circleX+(r - timeLineB_H - 2)*Math.cos(Math.toRadians(60)));
		canvas.drawLine(startX, startY, endX, endY, paint);
		
		
		startX = (float) (circleX+r*Math.cos(Math.toRadians(60)));
		endX = startX;
		startY = (float) (circleX+r*Math.cos(Math.toRadians(30)));
		endY = (float) (circleX+(r - timeLineB_H)*Math.cos(Math.toRadians(30)));
		if ((startY - endY) < 2) {
			startY = startY + 1;
		}
		canvas.drawLine(startX,startY, endX, endY, paint);
		
		canvas.drawLine(circleX, y-1, circleX, y - bordWidth - 1, paint);
		
		startX = (float) (circleX-r*Math.cos(Math.toRadians(60)));
		endX = startX;
		startY = (float) (circleX+r*Math.cos(Math.toRadians(30)));
		endY = (float) (circleX+(r - timeLineB_H)*Math.cos(Math.toRadians(30)));
		if ((startY - endY) < 2) {
			startY = startY + 1;
		}
		canvas.drawLine(startX,startY, endX, endY, paint);
		
		startX = (float) (circleX-r*Math.cos(Math.toRadians(30)));
		endX = startX;
		startY = (float) (circleX+r*Math.cos(Math.toRadians(60)));
		endY = (float) (circleX+(r - timeLineB_H - 2)*Math.cos(Math.toRadians(60)));
		canvas.drawLine(startX,startY, endX, endY, paint);
		
		canvas.drawLine(1, circleX,  5, circleX , paint);
		
		startX = (float) (circleX-r*Math.cos(Math.toRadians(30)));
		endX = startX;
		startY = (float) (circleX-r*Math.cos(Math.toRadians(60)));
		endY = (float) (circleX-(r - timeLineB_H - 2)*Math.cos(Math.toRadians(60)));
		canvas.drawLine(startX,startY, endX, endY, paint);
		
		startX = (float) (circleX-r*Math.cos(Math.toRadians(60)));
		endX = startX;
		startY = (float) (circleX-r*Math.cos(Math.toRadians(30)));
		endY = (float) (circleX-(r - timeLineB_H)*Math.cos(Math.toRadians(30)));
		if ((endY - startY) < 2) {
			endY = endY + 1;
		}
		canvas.drawLine(startX,startY, endX, endY, paint);
		
		canvas.drawLine(circleX,  1, circleX, 5, paint);
		canvas.save();
		
		iv_canvass.setImageBitmap(baseBitmaps);
	}

	/**
	 * Play settings dialog: default, timer or on-demand mode plus a play time. It cannot be
	 * dismissed by touching outside, and only OK writes C.playType and C.playTime.
	 */
	private void showPlayDialog() {
		final Dialog lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_program_play_settings);
		lDialog.setCancelable(false);//点击外部不可dismiss
		playTimeInput = (EditText) lDialog.findViewById(R.id.playTimeInput);
		
		playDefault = (RadioButton) lDialog.findViewById(R.id.playDefault);
		playTimer = (RadioButton) lDialog.findViewById(R.id.playTimer);
		playOnDemand = (RadioButton) lDialog.findViewById(R.id.playOnDemand);

		// The first opening for a saved program reloads play settings from the database, keeping
		// the last row; once OK has been pressed, the values on C are used.
		if (C.programId != -1 && isSavePlayType) {
			List<ProgramPlayTypeBean> pb = dbHelper.queryProgramPlayTypeById(dbHelper.getReadableDatabase(), C.programId+"");
			for (int i = 0; i < pb.size(); i++) {
				ProgramPlayTypeBean playTypeBean = pb.get(i);
				playTypeBean.getId();
				C.playType = playTypeBean.getPlayType();
				C.playTime = playTypeBean.getPlayTime();
			}
		}else{
			playDefault.setChecked(true);
			if(playDefault.isChecked()){
				playTimeInput.setText("60");
				playTimeInput.setTextColor(Color.GRAY);
				playTimeInput.setFocusable(false);
				playTimeInput.setFocusableInTouchMode(false);	
			}	
		}
		// Default mode shows a fixed, greyed 60 that cannot be edited; timer and on-demand show
		// the stored time and allow editing; any other type falls back to default.
		if (C.playType.equals("默认")) {
			playDefault.setChecked(true);
			playTimeInput.setText("60");
			playTimeInput.setTextColor(Color.GRAY);
			playTimeInput.setFocusable(false);
			playTimeInput.setFocusableInTouchMode(false);		
			
		} else if (C.playType.equals("定时")) {
			playTimer.setChecked(true);
			playTimeInput.setText(C.playTime);
			playTimeInput.setTextColor(Color.BLACK);
			playTimeInput.setFocusable(true);
			playTimeInput.setFocusableInTouchMode(true);
			
		} else if (C.playType.equals("点播")) {
			playOnDemand.setChecked(true);
			playTimeInput.setText(C.playTime);
			playTimeInput.setTextColor(Color.BLACK);
			playTimeInput.setFocusable(true);
			playTimeInput.setFocusableInTouchMode(true);
			
		} else {
			playDefault.setChecked(true);
			if(playDefault.isChecked()){
				playTimeInput.setText("60");
				playTimeInput.setTextColor(Color.GRAY);
				playTimeInput.setFocusable(false);
				playTimeInput.setFocusableInTouchMode(false);	
			}	
		}
		
		playDefault.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (playDefault.isChecked()) {
					playTimeInput.setText("60");
					playTimeInput.setTextColor(Color.GRAY);
					playTimeInput.setFocusable(false);
					playTimeInput.setFocusableInTouchMode(false);
				}
			}
		});
		// Selecting timer resets the field to 60 and on-demand to 60000; both listeners run the
		// same checks, so whichever fires sets the text for the button now checked.
		playTimer.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {		
				if (playTimer.isChecked()) {
					playTimeInput.setText("60");
					playTimeInput.setTextColor(Color.BLACK);
					playTimeInput.setFocusable(true);
					playTimeInput.setFocusableInTouchMode(true);
				}else if (playOnDemand.isChecked()) {
					playTimeInput.setText("60000");
					playTimeInput.setTextColor(Color.BLACK);
					playTimeInput.setFocusable(true);
					playTimeInput.setFocusableInTouchMode(true);
				}else if (playDefault.isChecked()){
					playTimeInput.setText("60");
					playTimeInput.setTextColor(Color.GRAY);
					playTimeInput.setFocusable(false);
					playTimeInput.setFocusableInTouchMode(false);
				}
			}
		});
		playOnDemand.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (playTimer.isChecked()) {
					playTimeInput.setText("60");
					playTimeInput.setTextColor(Color.BLACK);
					playTimeInput.setFocusable(true);
					playTimeInput.setFocusableInTouchMode(true);
				}else if (playOnDemand.isChecked()) {
					playTimeInput.setText("60000");
					playTimeInput.setTextColor(Color.BLACK);
					playTimeInput.setFocusable(true);
					playTimeInput.setFocusableInTouchMode(true);
				}else if (playDefault.isChecked()) {
					playTimeInput.setText("60");
					playTimeInput.setTextColor(Color.GRAY);
					playTimeInput.setFocusable(false);
					playTimeInput.setFocusableInTouchMode(false);
				}
			}
		});
		
		Button okBtn = (Button) lDialog.findViewById(R.id.ok);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(playDefault.isChecked()){
					Tools.printLog(ProgramAddActivity.this, "选择了默认播放", Toast.LENGTH_SHORT);
					// Default mode stores an empty play time; the other modes store the field text
					// as typed.
					C.playTime = "";
					C.playType = "默认";
				}else if(playTimer.isChecked()){
					String str = playTimeInput.getText().toString();
					C.playTime = str;
					C.playType = "定时";
					Tools.printLog(ProgramAddActivity.this, "选择了定时播放，设置的值是：" + str, Toast.LENGTH_SHORT);
				}else if(playOnDemand.isChecked()){
					String str = playTimeInput.getText().toString();
					C.playTime = str;
					C.playType = "点播";
					Tools.printLog(ProgramAddActivity.this, "选择了点播播放，设置的值是：" + str, Toast.LENGTH_SHORT);
				}
				// From now on, reopening the dialog keeps the values just set instead of reloading
				// from the database.
				isSavePlayType = false;
				lDialog.dismiss();
			}
		});
		Button cancelBtn = (Button) lDialog.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * Estimates the digital clock width in LED dots from the clock text for the current settings.
	 * In multi-line mode it keeps the line with the most GB2312 bytes, the first on ties. Width is
	 * bytes times half the font size with integer division: "12:00:00" is 8 bytes, so font 16
	 * gives 8 x 8 = 64 and font 15 gives 8 x 7 = 56.
	 */
	private float calcDigitClockWidth()
	{
		String digitClockText = Tools.getCurrentDate(C.timeLine.equals("单行"), 
				C.dateSet.equals("1"), C.timeSet.equals("1"),
				C.weekSet.equals("1"), C.dateContent, C.timeContent, 
				C.weekContent);
		if(C.timeLine.equals("多行")) {
			String[] txts = digitClockText.split("\n"); 
			for(int i =0;i<txts.length;i++) {
				boolean txtBclock = false;
				try {
					// Each line is compared with the current pick; on the first pass the pick is
					// still the whole text, so that result is discarded and the first line taken.
					txtBclock = txts[i].getBytes("gb2312").length > digitClockText.getBytes("gb2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(i==0) {
					digitClockText = txts[0];
				} else if(txtBclock){
					digitClockText = txts[i];
				}
			} 
		}
		
		float digitClockWidth = 0;
		try {
			digitClockWidth = digitClockText.getBytes("gb2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return digitClockWidth * (Integer.valueOf(C.fontSize)/2);
	}
	
	/**
	 * Border dialog with a program border section and an area border section, each with a checkbox
	 * that toggles whether its spinners can be clicked. OK checks the resulting sizes and only
	 * then stores the choices on C and rebuilds the border previews; cancel leaves everything
	 * unchanged.
	 */
	private void showBorderDialog() {
		final Dialog lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_program_border_settings);
		lDialog.setCancelable(false);//点击外部不可dismiss
		programBorderCheck = (CheckBox)lDialog.findViewById(R.id.programBorderCheck);
		programBorderGraphicSpinner = (Spinner)lDialog.findViewById(R.id.programBorderGraphicSpinner);
		programBorderColorSpinner = (Spinner)lDialog.findViewById(R.id.programBorderColorSpinner);
		programBorderMoveModeSpinner = (Spinner)lDialog.findViewById(R.id.programBorderMoveModeSpinner);
		programBorderMoveSpeedSpinner = (Spinner)lDialog.findViewById(R.id.programBorderMoveSpeedSpinner);
		programBorderMoveStepSpinner = (Spinner)lDialog.findViewById(R.id.programBorderMoveStepSpinner);
		// Move mode and step are stored 1-based, so they are shifted down for the spinner; a blank
		// mode selects position 4 and a blank step position 0.
		programBorderMoveModeSpinner.setSelection(C.pMoveMode.equals("") ?4 : Integer.parseInt(C.pMoveMode)-1);
		
		// Move speed values 2, 4 and 10 map to positions 0, 1 and 2; other values keep the
		// spinner's default.
		if (C.pMoveSpeed.equals("2")) {
			programBorderMoveSpeedSpinner.setSelection(0);
		} else if (C.pMoveSpeed.equals("4")) {
			programBorderMoveSpeedSpinner.setSelection(1);
		} else if (C.pMoveSpeed.equals("10")) {
			programBorderMoveSpeedSpinner.setSelection(2);
		}
		
		programBorderMoveStepSpinner.setSelection(C.pMoveStep.equals("") ? 0 : Integer.parseInt(C.pMoveStep)-1);
		programBorderColorSpinner.setAdapter(adpColor);
		// Colour ids are stored 1-based with "0" meaning unset, so "0" or an id greater than the
		// list size selects 0, and id 3 selects position 2.
		programBorderColorSpinner.setSelection(Integer.parseInt(C.pColor)>adpColor.getCount()||C.pColor.equals("0")?0:Integer.parseInt(C.pColor)-1);
		
		if (C.pBorder.equals("")) {
			programBorderCheck.setChecked(false);
		} else {
			programBorderCheck.setChecked(true);
		}
		if (programBorderCheck.isChecked()) {
			programBorderGraphicSpinner.setClickable(true);
			programBorderColorSpinner.setClickable(true);
			programBorderMoveModeSpinner.setClickable(true);
			programBorderMoveSpeedSpinner.setClickable(true);
			programBorderMoveStepSpinner.setClickable(true);
		} else {
			programBorderGraphicSpinner.setClickable(false);
			programBorderColorSpinner.setClickable(false);
			programBorderMoveModeSpinner.setClickable(false);
			programBorderMoveSpeedSpinner.setClickable(false);
			programBorderMoveStepSpinner.setClickable(false);
		}
		
		programBorderCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					programBorderGraphicSpinner.setClickable(true);
					programBorderColorSpinner.setClickable(true);
					programBorderMoveModeSpinner.setClickable(true);
					programBorderMoveSpeedSpinner.setClickable(true);
					programBorderMoveStepSpinner.setClickable(true);
				} else {
					programBorderGraphicSpinner.setClickable(false);
					programBorderColorSpinner.setClickable(false);
					programBorderMoveModeSpinner.setClickable(false);
					programBorderMoveSpeedSpinner.setClickable(false);
					programBorderMoveStepSpinner.setClickable(false);
				}
			}
		});
		
		borderExternalCheck = (CheckBox)lDialog.findViewById(R.id.borderExternalCheck);
		borderTypeSpinner = (Spinner)lDialog.findViewById(R.id.borderTypeSpinner);
		borderColorSpinner = (Spinner)lDialog.findViewById(R.id.borderColorSpinner);
		borderExternalMoveModeSpinner = (Spinner)lDialog.findViewById(R.id.borderExternalMoveModeSpinner);
		borderExternalMoveSpeedSpinner = (Spinner)lDialog.findViewById(R.id.borderExternalMoveSpeedSpinner);

			borderColorSpinner.setAdapter(adpColor);
			borderColorSpinner.setSelection(Integer.parseInt(C.bColor)>=adpColor.getCount()?0:Integer.parseInt(C.bColor));
			// Same 1-based colour mapping for the area border; blank or "0" selects position 0.
			borderColorSpinner.setSelection(C.bColor.equals("")||C.bColor.equals("0")?0:Integer.parseInt(C.bColor)-1);
			borderExternalMoveModeSpinner.setSelection(C.bMoveMode.equals("") ? 4 : Integer.parseInt(C.bMoveMode)-1);
			if (C.bMoveSpeed.equals("2")) {
				borderExternalMoveSpeedSpinner.setSelection(0);
			} else if (C.bMoveSpeed.equals("4")) {
				borderExternalMoveSpeedSpinner.setSelection(1);
			} else if (C.bMoveSpeed.equals("10")) {
				borderExternalMoveSpeedSpinner.setSelection(2);
			}
		
		if (C.bBorder.equals("")) {
			borderExternalCheck.setChecked(false);
		} else {
			borderExternalCheck.setChecked(true);
		}
		if (borderExternalCheck.isChecked()) {
			borderTypeSpinner.setClickable(true);
			borderColorSpinner.setClickable(true);
			borderExternalMoveModeSpinner.setClickable(true);
			borderExternalMoveSpeedSpinner.setClickable(true);
		} else {
			borderTypeSpinner.setClickable(false);
			borderColorSpinner.setClickable(false);
			borderExternalMoveModeSpinner.setClickable(false);
			borderExternalMoveSpeedSpinner.setClickable(false);
		}
		
		borderExternalCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					borderTypeSpinner.setClickable(true);
					borderColorSpinner.setClickable(true);
					borderExternalMoveModeSpinner.setClickable(true);
					borderExternalMoveSpeedSpinner.setClickable(true);
				} else {
					borderTypeSpinner.setClickable(false);
					borderColorSpinner.setClickable(false);
					borderExternalMoveModeSpinner.setClickable(false);
					borderExternalMoveSpeedSpinner.setClickable(false);
				}
			}
		});
		
		// Area border choices come from C.list_border_image2, cleared and refilled by
		// Template.updateBorderListInfoNo8 before the adapter is attached; the saved index is
		// reselected, 0 when blank.
		itemForBorderImageAdapter listadapter = new itemForBorderImageAdapter();
		listadapter.initMe(ProgramAddActivity.this, C.list_border_image2);

		C.border_image_add_flag = true;
		C.list_border_image2.clear();
		C.border_image_add_flag = true;
		Template.updateBorderListInfoNo8(this, 8);
		listadapter.notifyDataSetChanged();	
		borderTypeSpinner.setAdapter(listadapter);
		borderTypeSpinner.setSelection(C.bBorder.trim().length()>0?Integer.parseInt(C.bBorder):0);
		borderTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the index is recorded here; C.bBorder changes on OK.
				C.now_border_image_index = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		borderTypeSpinner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});

		borderTypeSpinner.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});
		// Program border choices use C.list_border_image, refilled by
		// Template.updateBorderListInfo.
		itemForBorderImageAdapter listapter = new itemForBorderImageAdapter();
		listapter.initMe(ProgramAddActivity.this, C.list_border_image);

		C.border_image_add_flag = true;
		C.list_border_image.clear();
		C.border_image_add_flag = true;
		Template.updateBorderListInfo(ProgramAddActivity.this, 8);
		listapter.notifyDataSetChanged();	
		programBorderGraphicSpinner.setAdapter(listapter);
		programBorderGraphicSpinner.setSelection(C.pBorder.trim().length()>0?Integer.parseInt(C.pBorder):0);
		programBorderGraphicSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			
				C.now_pborder_image_index = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		programBorderGraphicSpinner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});

		programBorderGraphicSpinner.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});
		Button okBtn = (Button) lDialog.findViewById(R.id.ok);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pBorder = 0;
				int bBorder = 0;
				// Border widths are worked out from the indexes picked in the dialog and the ids
				// at those positions in C.list_border_image, before anything is stored.
				pBorder = Tools.getProgramBorderPoints(String.valueOf(C.now_pborder_image_index),
						C.list_border_image.get(C.now_pborder_image_index).get("id"));
				bBorder = Tools.getFenquBorderPoints(String.valueOf(C.now_border_image_index), 
						C.list_border_image.get(C.now_border_image_index).get("id"));
				int BorderHeighttxt = Integer.valueOf(C.screenParaHeight) - pBorder - bBorder;
				int hightText = BorderHeighttxt-2;
				
				// The same height and width limits as the save button and time dialog, here with
				// mBodyFontSize; on failure a message is shown and the dialog stays open.
				if(hightText<=0){
					Tools.showDialog(ProgramAddActivity.this, "当前屏幕已经没有边框空间，如要添加边框，请先修改屏参设置！");
				}else{
					float digitClockWidth = calcDigitClockWidth()	;
					if(Integer.valueOf(C.screenParaWidth) - programBorderPoints*2 - bBorder < bBorder +digitClockWidth+Integer.valueOf(C.fontSize)+mBodyFontSize){
						Tools.showDialog(ProgramAddActivity.this, "数字时钟宽度超出屏幕宽度，如要添加请先修改屏参设置！");
					}else {	
				
			
				// The program border stores the picked index in C.pBorder and its id in C.resid
				// and C.pGraphic; unchecked clears all three.
				if (programBorderCheck.isChecked()) {
					C.pBorder = String.valueOf(C.now_pborder_image_index);
					C.resid = C.list_border_image.get(C.now_pborder_image_index).get("id");
					C.pGraphic  = C.resid ;
				} else {
					C.pBorder = "";
					C.pGraphic  = "";
					C.resid = "";
				}
				
				// Colours are stored as position + 1, matching the 1-based ids that setJiemuImage
				// and setFenquImage map to red, green and yellow.
				C.pColor = String.valueOf(programBorderColorSpinner.getSelectedItemPosition()+1);
				C.bColor = String.valueOf(borderColorSpinner.getSelectedItemPosition()+1);
				
					// Program strips are rebuilt right away; setFenquImage must wait until the
					// area fields below are stored, since it reads C.bBorder and C.bType.
					setJiemuImage(programBorderCheck.isChecked());
			
				
				if (borderExternalCheck.isChecked()) {
					C.residForfenqu = C.list_border_image.get(C.now_border_image_index).get("id");
					C.bBorder = String.valueOf(C.now_border_image_index);
					C.bType = C.residForfenqu;	
				} else {
					C.bBorder = "";
					C.bType = "";
					C.residForfenqu = "";
				}
					setFenquImage(borderExternalCheck.isChecked());
	
				// Movement settings do not affect the preview, so they are stored after the
				// images: mode and step as position + 1, speed as 2, 4 or 10.
				C.pMoveMode = String.valueOf(programBorderMoveModeSpinner.getSelectedItemPosition()+1);
				
				if (programBorderMoveSpeedSpinner.getSelectedItemPosition() == 0) {
					C.pMoveSpeed = "2";
				} else if (programBorderMoveSpeedSpinner.getSelectedItemPosition() == 1) {
					C.pMoveSpeed = "4";
				} else if (programBorderMoveSpeedSpinner.getSelectedItemPosition() == 2) {
					C.pMoveSpeed = "10";
				}
				
				C.pMoveStep = String.valueOf(programBorderMoveStepSpinner.getSelectedItemPosition()+1);
	
				C.bMoveMode = String.valueOf(borderExternalMoveModeSpinner.getSelectedItemPosition()+1);
				
				if (borderExternalMoveSpeedSpinner.getSelectedItemPosition() == 0) {
					C.bMoveSpeed = "2";
				} else if (borderExternalMoveSpeedSpinner.getSelectedItemPosition() == 1) {
					C.bMoveSpeed = "4";
				} else if (borderExternalMoveSpeedSpinner.getSelectedItemPosition() == 2) {
					C.bMoveSpeed = "10";
				}
				lDialog.dismiss();
		
					}
				}
			}
		});
		Button cancelBtn = (Button) lDialog.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
	
	/**
	 * Keeps the previews and C.pContent in step with the editor, adding one trailing space when
	 * the text does not already end in one: "ABC" becomes "ABC ", while empty text stays empty.
	 * The editor itself keeps the raw text.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = "";
			if (!TextUtils.isEmpty(s)) {
				str = s.toString();
				if (!str.substring(str.length()-1).equals(" ")) {
					str += " ";
				}
			}
			ledPreview.setText(str);
			ledTextView.setText(str);
			C.pContent = str;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Opens PreImageShower without saving and without a timeStamp extra.
	 */
	public void showClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, PreImageShower.class);
		startActivity(intent);
	}

	/**
	 * Callbacks for ClsTimeDlg: a size check before a clock is accepted, recolouring of the
	 * digital clock texts, and a rebuild of the clock layout.
	 */
	private ClsTimeDlg.OkListener mTimeDlgOkLis = new ClsTimeDlg.OkListener() {

		// Returns true only when the height after borders is positive and the screen width minus
		// both program border sides and the area border still fits the area border, the clock
		// width passed in, the clock font size and mBodyFontSize; otherwise it shows a message and
		// returns false.
		@Override
		public boolean onClick(float digitClockWidth) {
			boolean ret = false;
			
			int pBorder = 0;
			int bBorder = 0;
			pBorder = Tools.getProgramBorderPoints(C.pBorder, C.pGraphic);
			bBorder = Tools.getFenquBorderPoints(C.bBorder, C.bType);
			int BorderHeighttxt = Integer.valueOf(C.screenParaHeight) - pBorder - bBorder;
			int hightText = BorderHeighttxt - 2;
			
			if(hightText<=0){
				Tools.showDialog(ProgramAddActivity.this, "当前屏幕已经没有边框空间，如要添加边框，请先修改屏参设置！");
			}else{
			if(Integer.valueOf(C.screenParaWidth) - programBorderPoints*2 - bBorder < bBorder + digitClockWidth+Integer.valueOf(C.fontSize) + mBodyFontSize){
				Tools.showDialog(ProgramAddActivity.this, "数字时钟宽度超出屏幕宽度，如要添加请先修改屏参设置！");
			}else {
				ret = true;
			}
			}
			return ret;
		}

		@Override
		public void setTimeType1(int color1, int color2 , int color3) {
			Tools.setDigitClockColor(iv_textLeft, 
					C.dateSet.equals("1"), C.timeSet.equals("1"), C.weekSet.equals("1"),
					C.dateContent, C.timeContent, C.weekContent, color1, color2, color3);
		}

		@Override
		public void setTimeType2(int color1, int color2, int color3) {
			Tools.setDigitClockColor(iv_textRight,
					C.dateSet.equals("1"), C.timeSet.equals("1"), C.weekSet.equals("1"),
					C.dateContent, C.timeContent, C.weekContent, color1, color2, color3);
		}

		// Drops the current analog views from both boxes before rerunning the activity's
		// createClock, which adds new ones for analog types.
		@Override
		public void createClock() {
			analogClockLeft = (RelativeLayout) findViewById(R.id.analogClockLeft) ;
			analogClockRight = (RelativeLayout) findViewById(R.id.analogClockRight) ;
			analogClockRight.removeView(drawClock2);  		
			analogClockLeft.removeView(drawClock1);
			ProgramAddActivity.this.createClock();
		}
	
	};
	private OnItemSelectedListener mLisItemSelected_FontFace = new OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the position and applies the face immediately.
			C.fontSp =String.valueOf(position);
			setFontFace(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	/**
	 * Applies the font at this position to both text previews and to PreImageShower.sTextTypeface
	 * and redraws ledTextView with C.pContent; the digital clock texts get the simsun face from
	 * assets whatever font is chosen, and mAlignDlg.funOk is called last.
	 */
	private void setFontFace(int position)
	{		
		mBodyTypeface = mFonts.getTypeface(position);
		
		ledPreview.setTypeface(mBodyTypeface);
		ledTextView.setTypeface(mBodyTypeface);
		ledTextView.setText(C.pContent);
	
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/simsun.ttc");
		iv_textLeft.setTypeface(typeface);
		iv_textRight.setTypeface(typeface);
		
		PreImageShower.sTextTypeface = mBodyTypeface;
		mAlignDlg.funOk();
	}
}
