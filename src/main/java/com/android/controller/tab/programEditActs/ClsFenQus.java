/*
 * Lays out one program's display areas: a text area, plus an optional digital or dial clock area
 * beside it. The constructor derives the area height and the text's pixel length. Then init1 turns
 * the chosen date, time and week formats into style codes, and init2 resolves border images and
 * per-area border points. init3 writes widths, X/Y offsets and page counts into arrays supplied
 * through jms and areaInfoPageCnt. Finally one ClsFenQu is built per area with this object as its
 * source. Two-element arrays use slot 0 for the text area and slot 1 for the clock area.
 */
package com.android.controller.tab.programEditActs;

import android.graphics.Bitmap;
import android.os.Environment;

import com.android.controller.R;
import com.android.controller.bean.ProgramBean;
import com.android.controller.bean.ProgramBorderTypeBean;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.json.font.ClsLocal;
import com.android.controller.tab.ProgramEditActivity;
import com.android.controller.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Most per-area arrays start empty or with two zeroed slots and are replaced or filled by the
 * init3 branch that matches the time type, so they only hold layout values once the constructor
 * has finished.
 */
public class ClsFenQus {
	//区域属性信息
	public ProgramBean program;
	/**
	 * Border thickness in pixels on each side of the program; the layout special-cases 4 and 8,
	 * removing 8 or 16 pixels (1 or 2 width units) from the text area.
	 */
	public int          programBorderPoints;             //节目边框像素点
	/**
	 * Both areas get the same height, the screen height minus the program border on the top and
	 * bottom.
	 */
	public int[]				programAreaHeights;      //分区区域区域高度像素
	
	/**
	 * Starts as the count from the time settings, but init3 resets it to 1 (no clock) or 2
	 * (clock), and that reset value drives the ClsFenQu loop.
	 */
	int fenquCnt;                         //分区个数
	int areaInfoLength[];                 //分区字体长度
	int areaBorderWidth[];               //分区边框宽度
	
	/**
	 * Slot 1 holds the clock area's code from init1; slot 0 is never written and stays 0.
	 */
	int areaClockStyle[]     = new int[2];    //数字时钟年月日显示风格; 0 表示无
	int areaClockSFMStyle[]  = new int[2];    //时分秒显示风格: 0 表示无
	int areaClockWeekStyle[] = new int[2];    //星期显示风格：0 表示无
	
	//区域属性
	Bitmap  textAreaUpImage     = null;    //分区上边框样式
	Bitmap  textAreaRightImage  = null;    //分区右边框样式
	/**
	 * Height of the cached top-border image, or 0 when no area border is chosen; copied into both
	 * slots of areaBorderWidth.
	 */
	int     areaBorderWidthInt = 0;        //预留区域边框宽度
	
	/**
	 * Replaced with one element by setClockEmpty or two by the clock branches; the clock slot gets
	 * an empty effect name and code 0.
	 */
	String  areaType[]           = new String[0];
	String  areaEffects[]        = new String[0];
	int     areaEffectsNO[]      = new int[0];  //分区特技
	int     areaTejiMoveSpeed[]  = new int[0];  //分区特技移动速度
	String  areaClockFont[]      = new String[0];  //分区字体
	int     areaClockFontSize[] = new int[2];  //分区字号
	int     areaStayTime[]       = new int[0]; //分区停留时间
	
	String  ymdFontColor[]   = new String[0]; //年月日字体颜色
	String  hmsFontColor[]   = new String[0];  //时分秒字体颜色
	String  clockWeekFontColor[] = new String[0];  //星期字体颜色
	/**
	 * The clock coordinate arrays below are written only in slot 1 by the coordinate methods; slot
	 * 0 is always set to 0.
	 */
	int     areaClockYearX[]    = new int[2];   //年中心X坐标
	int     areaClockYearY[]    = new int[2];   //年中心Y坐标
	int     areaClockMonthX[]   = new int[2];   //月中心X坐标
	int     areaClockDayX[]     = new int[2];   //日期中心X坐标
	int     areaClockDayY[]     = new int[2];   //日期中心Y坐标
	int     clockHourX[]        = new int[2];  //小时中心X坐标
	int     clockHourY[]        = new int[2];  //小时中心Y坐标
	int     clockMinuteX[]      = new int[2];  //分钟中心X坐标
	int     clockMinuteY[]      = new int[2];  //分钟中心Y坐标
	int     clockSecondX[]      = new int[2];  //秒中心X坐标
	int     clockSecondY[]      = new int[2];  //秒中心Y坐标
	int     clockWeekX[]        = new int[2];  //星期居中X坐标
	int     clockWeekY[]        = new int[2];  //星期居中Y坐标
	int     areaDotX[]          = new int[2];  //时钟表点X坐标
	int     areaDotY[]          = new int[2];  //时钟表点Y坐标
	int     areaClockMonthY[]   = new int[2]; //月中心Y坐标
	
	int[] rightBorderDataCorrect = new int[2];   
	int[] leftBorderDataCorrectBC = new int[2];
	int[] rightBorderDataCorrectBC = new int[2];
	
	ProgramEditActivity programEditActivity;
	
	/**
	 * Effect names from resources, indexed by the program's special-effect setting; getPSpecial
	 * turns the chosen name into its numeric code.
	 */
	String specialArr[];
	private List<String> fontArr;
	String size_array[];
	/**
	 * Text width in pixels, taken as half the font size per gb2312 byte: 4 bytes at size "16"
	 * gives 4*16/2 = 32. It stays 0 if the size or index fails to parse.
	 */
	int txtAreaLength;
	public ClsFenQus(ProgramBean program,int programBorderPoints, ClsJieMus jms,ProgramTimeTypeBean timeTypeBean,ProgramBorderTypeBean borderTypeBean, int xianshipk,int xianshipkPx ,int index, int[] areaInfoPageCnt,
		 int flashjiemu,int programId,int programBorderWidth,ClsJieMu jm,ClsLocal fonts) 
	{
		this.program = program;
		this.programBorderPoints = programBorderPoints;
		
		int areaHeight;
		// With no program border the full screen height is used; otherwise both edges are removed,
		// e.g. 32 with border 4 gives 24.
		if(programBorderPoints<1){
			areaHeight = jms.xianshiPG;
		}else{
			areaHeight = jms.xianshiPG - programBorderPoints * 2;
		}
		this.programAreaHeights = new int[]{areaHeight,areaHeight};
		
		// areaInfoLength is sized from this initial count, before init3 changes fenquCnt.
		fenquCnt 				 = timeTypeBean.getFenquCnt();
		areaInfoLength 				 = new int[fenquCnt];
		programEditActivity = jms.programEditActivity;
		specialArr = programEditActivity.getResources().getStringArray(R.array.special_effects_array);
		// Font display names, indexed by the program's font setting when the area fonts are filled
		// in.
		fontArr = fonts.getShowNames();
		size_array = programEditActivity.getResources().getStringArray(R.array.size_array);
		// The size setting is an index into size_array, and the entry found there is the font
		// pixel size.
		try {
			// 文本时的文字总长度
			txtAreaLength = program.getpContent()
					.getBytes("gb2312").length
					* Integer.parseInt(size_array[Integer.parseInt(program
							.getpSize())]) / 2;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// init2 must run before init3, because it fills jms.areaBorderPoints, which the page-count
		// and coordinate formulas read in slot 0 and slot 1.
		init1(timeTypeBean);//1、时间样式
		init2(borderTypeBean,jms.areaBorderPoints);//2、显示边框
		areaBorderWidth   = new int[]{areaBorderWidthInt,areaBorderWidthInt};
		// Any failure in the layout, such as a division by a zero width or an unparsable font
		// size, is printed and passed on, so no area is built from a partial layout.
		try {
			init3(timeTypeBean,xianshipk,xianshipkPx,index,borderTypeBean,jms.areaWidth,jms.areaWidthPx,areaInfoPageCnt,jms.programAreaX,jms.programAreaY,jms.xianshiPG,jms.areaBorderPoints,areaClockMonthY,jms.screenWidthPx);//3、显示内容
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// Runs once per area using fenquCnt as reset by init3, and hands each new ClsFenQu this
		// object so it can read the arrays computed above.
		for(int fqIndex=0;fqIndex<=fenquCnt-1;fqIndex++)
		{
			ClsFenQu fq = new ClsFenQu(flashjiemu,programId,programBorderWidth,this);
			fq.setFenQu(index,fqIndex,jm);
		}
	}

	/**
	 * Turns each chosen format text into a code from its position in a resource array, with 0
	 * meaning the part is off. If no entry matches, the slot keeps its earlier value.
	 */
	private void init1(ProgramTimeTypeBean timeTypeBean)
	{
		if (!timeTypeBean.getDateSet().equals("0"))
		{
			String[] timeYMDStyleArr =programEditActivity.getResources().getStringArray(R.array.date_format_array);
			for(int i=0;i<timeYMDStyleArr.length;i++){
				if(timeYMDStyleArr[i].equals(timeTypeBean.getDateContent())){
					// The first two date formats map to 1 and 2; later ones jump ahead by 12, so
					// index 2 becomes 14.
					if(i<2){
						areaClockStyle[1] = i+1;
					}else{
						areaClockStyle[1] = i+12;
					}
					break;
				}
			}
		}
		else
		{
			areaClockStyle[1] = 0;
		}
		if (!timeTypeBean.getTimeSet().equals("0"))
		{
			String[] timeHMSStyleArr =programEditActivity.getResources().getStringArray(R.array.time_array);
			for(int i=0;i<timeHMSStyleArr.length;i++){
				if(timeHMSStyleArr[i].equals(timeTypeBean.getTimeContent())){
					areaClockSFMStyle[1] = i+1;
					break;
				}
			}
		}
		else
		{
			areaClockSFMStyle[1] = 0;
		}
		if (!timeTypeBean.getWeekSet().equals("0"))
		{
			String[] timeWeekStyleArr =programEditActivity.getResources().getStringArray(R.array.week_array);
			for(int i=0;i<timeWeekStyleArr.length;i++){
				if(timeWeekStyleArr[i].equals(timeTypeBean.getWeekContent())){
					areaClockWeekStyle[1] = i+1;
					break;
				}
			}
		}
		else
		{
			areaClockWeekStyle[1] = 0;
		}
	}
	
	/**
	 * Any area border needs a non-empty border setting and a type other than blank or "0";
	 * otherwise every area's border points are zeroed. areaBorderPoints must have at least
	 * fenquCnt slots.
	 */
	private void init2(ProgramBorderTypeBean borderTypeBean, int areaBorderPoints[])
	{
		String fqGraphicIndex = borderTypeBean.getbType();
		if(borderTypeBean.getbBorder().equals("")||fqGraphicIndex==null||fqGraphicIndex.trim().length()==0||fqGraphicIndex.trim().equals("0")){
			//表示不存在边框
			for(int fqIndex=0;fqIndex<fenquCnt;fqIndex++)
			{
				areaBorderPoints[fqIndex] = 0;
			}
		}else{
			// The asset image named by the border type sets the border thickness through its
			// height, and every area gets the same value.
			Bitmap borderImg = Tools.getDrawableFromAssetFile(programEditActivity,fqGraphicIndex);
			for(int fqIndex=0;fqIndex<fenquCnt;fqIndex++)
			{
				areaBorderPoints[fqIndex] = borderImg.getHeight();
			}
			// The top and right border images are read from the external-storage cache, under file
			// names keyed by the program's time stamp.
			String urls = Environment.getExternalStorageDirectory().getAbsolutePath()+ C.cachpath
					+ "fenqu"+program.getTimeStamp()+"-up"+ConstUtils.EXTENDS_ICON_NAME;
			textAreaUpImage = Tools.decodeFile(urls);
			String urlsRight = Environment.getExternalStorageDirectory().getAbsolutePath()+ C.cachpath
					+ "fenqu"+program.getTimeStamp()+"-right"+ConstUtils.EXTENDS_ICON_NAME;
			textAreaRightImage = Tools.decodeFile(urlsRight);
			areaBorderWidthInt = textAreaUpImage.getHeight();
		}
	}

	private void init3(ProgramTimeTypeBean timeTypeBean,int xianshipk, int xianshipkPx,int index,
			ProgramBorderTypeBean borderTypeBean, int areaWidth[][], int areaWidthPx[][], int areaInfoPageCnt[],
			int[][] programAreaX, int[][] programAreaY, int xianshiPG,
			int[] areaBorderPoints, int[] areaClockMonthY,int screenWidthPx) throws Exception {

		// A missing, empty or "0" time type means no clock, so the whole width goes to one text
		// area.
		if (timeTypeBean.getTimeType()==null||timeTypeBean.getTimeType().equals("")||timeTypeBean.getTimeType().equals("0"))
		{
			//无数字时钟
			setClockEmpty(xianshipk,xianshipkPx,areaWidth,index,areaWidthPx,timeTypeBean,programAreaX,programAreaY,areaInfoPageCnt);
		} else {
			//有数字时钟
			setClock(timeTypeBean,borderTypeBean,xianshipk,xianshipkPx,index,areaWidth,areaWidthPx,xianshiPG,areaInfoPageCnt,programAreaX,programAreaY,areaBorderPoints,screenWidthPx);
		}
	}

	/**
	 * Builds a single text area covering the display width less any program border, placed at the
	 * origin. Its page count is a ceiling division of the text length by the area width.
	 */
	private void setClockEmpty(int xianshipk,
			int xianshipkPx, int areaWidth[][], int index,
			int[][] areaWidthPx, ProgramTimeTypeBean timeTypeBean,
			int[][] programAreaX, int[][] programAreaY, int[] areaInfoPageCnt) {
		// Later code and the ClsFenQu loop use this count, so exactly one area is built.
		fenquCnt = 1;
		areaType      	  = new String[]{"单行文本"};
		areaEffects               = new String[]{specialArr[Integer.parseInt(program.getpSpecial())]};
		areaEffectsNO             = new int[]{getPSpecial(specialArr[Integer.parseInt(program.getpSpecial())])};
		areaTejiMoveSpeed = new int[]{Integer.parseInt(program.getpSpeed())};
		int w,w0Px;
		//无边框、有边框
		if(programBorderPoints==4){
			w = xianshipk-1;
			w0Px = xianshipkPx-8;
		}else if(programBorderPoints==8){
			w = xianshipk-2;
			w0Px = xianshipkPx-16;
		}else{
			w = xianshipk;
			w0Px = xianshipkPx;
		}
		areaWidth[index-1] = new int[]{w};
		areaWidthPx[index-1] = new int[]{w0Px};
		areaClockFont    	  = new String[]{fontArr.get(Integer.parseInt(program.getpFont()))};
		// An empty clock font size becomes 0 instead of failing to parse.
		areaClockFontSize        = new int[]{timeTypeBean.getFontSize().equals("") ? 0: Integer.parseInt(timeTypeBean.getFontSize())};
		areaStayTime             = new int[]{Integer.parseInt(program.getpDelayTime())};

		ymdFontColor   = new String[]{timeTypeBean.getDateColor()};
		hmsFontColor   = new String[]{timeTypeBean.getTimeColor()};
		clockWeekFontColor = new String[]{timeTypeBean.getWeekColor()};
		programAreaX[index-1][0]=0;
		programAreaY[index-1][0]=0;
		areaInfoLength[0] = txtAreaLength;
		// Ceiling division: 100 pixels of text in a 48-pixel area gives (100+47)/48 = 3 pages. A
		// width of 0 throws, and the constructor rethrows it.
		areaInfoPageCnt[0] = (txtAreaLength+areaWidthPx[index-1][0]-1)/areaWidthPx[index-1][0];
	}

	/**
	 * Two areas: types 1 and 2 set up a digital clock and types 3 and 4 a dial clock. Then each
	 * type places the areas: the clock is on the left for 1 and 3, since the text starts after the
	 * clock width, and on the right for 2 and 4.
	 */
	private void setClock(ProgramTimeTypeBean timeTypeBean,
			ProgramBorderTypeBean borderTypeBean, int xianshipk, int xianshipkPx,
			int index, int areaWidth[][], int areaWidthPx[][],
			int xianshiPG, int[] areaInfoPageCnt, int[][] programAreaX,
			int[][] programAreaY, int[] areaBorderPoints,int screenWidthPx) throws Exception 
	{
		// areaInfoLength needs at least two slots from the time settings' area count, because the
		// clock parameter methods write slot 1.
		fenquCnt      = 2;
		areaInfoLength[0] = txtAreaLength;
		if (timeTypeBean.getTimeType().equals("1") || timeTypeBean.getTimeType().equals("2"))
		{
			setClockType1Para(borderTypeBean, timeTypeBean, xianshipk,
					xianshipkPx, index, areaWidth, areaWidthPx);
		}
		else if (timeTypeBean.getTimeType().equals("3") || timeTypeBean.getTimeType().equals("4"))
		{
			setClockType2Para(xianshiPG, xianshipk,
					xianshipkPx, index, areaWidth, areaWidthPx,timeTypeBean);
		}

		// The text area's usable width leaves out its border on both sides: 200 pixels in a
		// 96-pixel area with border 4 gives (200+96-8-1)/88 = 3 pages.
		areaInfoPageCnt[0] = (txtAreaLength + areaWidthPx[index - 1][0]-areaBorderPoints[0]*2 - 1) /(areaWidthPx[index - 1][0] - areaBorderPoints[0]*2);
		
		if (fenquCnt > 1)
			areaInfoPageCnt[1] = (areaInfoLength[1] + areaWidthPx[index - 1][1] - 1)/ areaWidthPx[index - 1][1];
		else
			areaInfoPageCnt[1] = 0;
		
		if (timeTypeBean.getTimeType().equals("1"))
		{
			setClockDigLeftCoordinate(borderTypeBean, timeTypeBean, index,
					programAreaX, programAreaY, areaBorderPoints, xianshiPG,
					areaWidthPx,screenWidthPx);
		}
		else if(timeTypeBean.getTimeType().equals("2")||timeTypeBean.getTimeType().equals("4"))
		{
			// Program borders under 4 are ignored; otherwise the clock's right edge sits inside
			// the border, e.g. screen 128, border 4 and clock width 40 give X = 128-8-40 = 80.
			if(programBorderPoints<4){
				programAreaX[index - 1][1] = screenWidthPx - areaWidthPx[index-1][1];
			}else{
				programAreaX[index - 1][1] = screenWidthPx - programBorderPoints*2 - areaWidthPx[index-1][1];
			}
			programAreaX[index - 1][0] = 0;
			programAreaY[index - 1][0] = 0;
			programAreaY[index - 1][1] = 0;
			if(timeTypeBean.getTimeType().equals("2")){
				setClockDigRightCoordinate(index,areaWidthPx,areaBorderPoints,timeTypeBean,xianshiPG,borderTypeBean,screenWidthPx,programAreaX);
			} else {
				setClockPicRightCoordinate(index,areaWidthPx,areaBorderPoints);
			}
		}
		else if (timeTypeBean.getTimeType().equals("3"))
		{
			setClockPicLeftCoordinate(index, programAreaX, areaWidthPx,
					programAreaY, areaBorderPoints);
		}
		else
		{
			// Time types other than 1 to 4 put both areas at the origin.
			programAreaX[index - 1][0] = 0;
			programAreaX[index - 1][1] = 0;
			programAreaY[index - 1][0] = 0;
			programAreaY[index - 1][1] = 0;
		}
	}

	/**
	 * Sets up the digital-clock pair. The clock width comes from Tools using half the area border
	 * thickness, and the text area gets the rest. Both areas share the program's speed, font, stay
	 * time and the clock colours.
	 */
	private void setClockType1Para(ProgramBorderTypeBean borderTypeBean,ProgramTimeTypeBean timeTypeBean,int xianshipk,
			int xianshipkPx, int index, int areaWidth[][], int areaWidthPx[][]) throws Exception {
		areaType      = new String[]{"单行文本","数字时钟"};
		areaEffects               = new String[]{specialArr[Integer.parseInt(program.getpSpecial())],""};
		areaEffectsNO             = new int[]{getPSpecial(specialArr[Integer.parseInt(program.getpSpecial())]),0};
		areaTejiMoveSpeed = new int[]{Integer.parseInt(program.getpSpeed()),Integer.parseInt(program.getpSpeed())};
		int areaBorder = Tools.getFenquBorderPoints(borderTypeBean.getbBorder(),borderTypeBean.getbType())/2;
		int clockAreaWidth = Tools.getDigitClockAreaWidth(timeTypeBean,areaBorder);
		int w,w0Px;
		//无边框、有边框
		if(programBorderPoints==4){
			// Pixel widths become 8-pixel units by integer division, so a 40-pixel clock takes 5
			// units from the text area.
			w = xianshipk-clockAreaWidth/8-1;
			w0Px = xianshipkPx-clockAreaWidth-8;
		}else if(programBorderPoints==8){
			w = xianshipk-clockAreaWidth/8-2;
			w0Px = xianshipkPx-clockAreaWidth-16;
		}else{
			w = xianshipk-clockAreaWidth/8;
			w0Px = xianshipkPx-clockAreaWidth;
		}
		areaWidth[index-1] = new int[]{w,clockAreaWidth/8};
		areaWidthPx[index-1] = new int[]{w0Px,clockAreaWidth};
		areaClockFont    	  = new String[]{fontArr.get(Integer.parseInt(program.getpFont())),fontArr.get(Integer.parseInt(program.getpFont()))};
		int clockFontSize = timeTypeBean.getFontSize().equals("") ? 0: Integer.parseInt(timeTypeBean.getFontSize());
		areaClockFontSize        = new int[]{clockFontSize,clockFontSize};
		areaStayTime             = new int[]{Integer.parseInt(program.getpDelayTime()),Integer.parseInt(program.getpDelayTime())};

		ymdFontColor   = new String[]{timeTypeBean.getDateColor(),timeTypeBean.getDateColor()};
		hmsFontColor   = new String[]{timeTypeBean.getTimeColor(),timeTypeBean.getTimeColor()};
		clockWeekFontColor = new String[]{timeTypeBean.getWeekColor(),timeTypeBean.getWeekColor()};
		
		int dateFontLength = 0;
		int ext = 0;
		// Single-line mode adds the gbk byte lengths of the enabled parts, plus one separator byte
		// each for week and time. A 10-byte date and an 8-byte time give 19, and font 16 gives
		// 8*19 = 152 pixels.
		if(timeTypeBean.getTimeLine().equals("单行")){
			if(timeTypeBean.getDateSet().equals("1")){
				dateFontLength += timeTypeBean.getDateContent().getBytes("gbk").length;  
			}
			if(timeTypeBean.getWeekSet().equals("1")){            
				dateFontLength += timeTypeBean.getWeekContent().getBytes("gbk").length;  
				ext++;
			}                         
			if(timeTypeBean.getTimeSet().equals("1")){            
				dateFontLength += timeTypeBean.getTimeContent().getBytes("gbk").length;  
				ext++;
			}
			dateFontLength += ext;//以空格分开 
			// The font size is halved first with integer division, so an odd size like 15 counts
			// as 7 per byte.
			areaInfoLength[1] = clockFontSize / 2 * dateFontLength;
		}else{//多行
			// Multi-line mode uses the longest enabled line, since the lines stack instead of
			// running side by side.
			int max = 0;
			if (timeTypeBean.getDateSet().equals("1")&& max < timeTypeBean.getDateContent().getBytes("gbk").length)
				max = timeTypeBean.getDateContent().getBytes("gbk").length;

			if (timeTypeBean.getTimeSet().equals("1")&& max < timeTypeBean.getTimeContent().getBytes("gbk").length)
				max = timeTypeBean.getTimeContent().getBytes("gbk").length;

			if (timeTypeBean.getWeekSet().equals("1")){
				int wlen = timeTypeBean.getWeekContent().getBytes("gbk").length;
				if(wlen>max){
					max = wlen;
				}
			}
			areaInfoLength[1] = clockFontSize / 2 * max;
		}
	}

	/**
	 * Sets up a square dial: its width equals the area height, which is the screen height less a
	 * border of 4 or 8 on both edges. For 32 and border 4 that is 24 pixels, or 3 units taken from
	 * the text area.
	 */
	private void setClockType2Para(int xianshiPG, int xianshipk,
			int xianshipkPx, int index, int areaWidth[][], int areaWidthPx[][],ProgramTimeTypeBean timeTypeBean) {
		areaType      = new String[]{"单行文本","表盘时钟"};
		areaEffects               = new String[]{specialArr[Integer.parseInt(program.getpSpecial())],""};
		areaEffectsNO             = new int[]{getPSpecial(specialArr[Integer.parseInt(program.getpSpecial())]),0};
		areaTejiMoveSpeed = new int[]{Integer.parseInt(program.getpSpeed()),Integer.parseInt(program.getpSpeed())};
		int clockAreaWidth;
		if(programBorderPoints==4){
			clockAreaWidth = xianshiPG - programBorderPoints*2;
		}else if(programBorderPoints==8){
			clockAreaWidth = xianshiPG - programBorderPoints*2;
		}else{
			clockAreaWidth = xianshiPG;
		}
		int w,w0Px;
		//无边框、有边框
		if(programBorderPoints==4){
			w = xianshipk-clockAreaWidth/8-1;
			w0Px = xianshipkPx-clockAreaWidth-8;
		}else if(programBorderPoints==8){
			w = xianshipk-clockAreaWidth/8-2;
			w0Px = xianshipkPx-clockAreaWidth-16;
		}else{
			w = xianshipk-clockAreaWidth/8;
			w0Px = xianshipkPx-clockAreaWidth;
		}
		areaWidth[index-1] = new int[]{w,clockAreaWidth/8};
		areaWidthPx[index-1] = new int[]{w0Px,clockAreaWidth};
		areaClockFont    	  = new String[]{fontArr.get(Integer.parseInt(program.getpFont())),fontArr.get(Integer.parseInt(program.getpFont()))};
		int fontSize = timeTypeBean.getFontSize().equals("") ? 0: Integer.parseInt(timeTypeBean.getFontSize());
		areaClockFontSize        = new int[]{fontSize,fontSize};
		areaStayTime             = new int[]{Integer.parseInt(program.getpDelayTime()),Integer.parseInt(program.getpDelayTime())};

		ymdFontColor   = new String[]{timeTypeBean.getDateColor(),timeTypeBean.getDateColor()};
		hmsFontColor   = new String[]{timeTypeBean.getTimeColor(),timeTypeBean.getTimeColor()};
		clockWeekFontColor = new String[]{timeTypeBean.getWeekColor(),timeTypeBean.getWeekColor()};
		
		// The dial's content length is the height less the program border for every border value,
		// unlike the width above, which only removes a border of 4 or 8.
		areaInfoLength[1] = xianshiPG - programBorderPoints*2;
		
	}
	
	/**
	 * Places a left-side digital clock. The text area starts at the recomputed clock width. The
	 * date, week and time rows are spread with equal gaps over the clock height, and all
	 * coordinates are then passed to programEditActivity.getDigitClockYearY with the gap and clock
	 * width.
	 */
	private void setClockDigLeftCoordinate(ProgramBorderTypeBean borderTypeBean,
			ProgramTimeTypeBean timeTypeBean, int index, int[][] programAreaX,
			int[][] programAreaY, int[] areaBorderPoints, int xianshiPG,int[][] areaWidthPx,int screenWidthPx) 
	{
		//重新计算时钟区域宽度
		int areaBorder = Tools.getFenquBorderPoints(borderTypeBean.getbBorder(),borderTypeBean.getbType())/2;
		int clockAreaWidth = Tools.getDigitClockAreaWidth(timeTypeBean,areaBorder);
		programAreaX[index - 1][0] = clockAreaWidth;
		programAreaX[index - 1][1] = 0;
		programAreaY[index - 1][0] = 0;
		programAreaY[index - 1][1] = 0;
		// 计算各点的位置坐标
		areaClockYearX[0] = 0;
		// Year, month and day start two font widths apart from the inner edge. Unlike the
		// parameter methods, these parse the font size directly, so an empty size throws and the
		// error reaches the constructor.
		areaClockYearX[1] = programBorderPoints + areaBorderPoints[1] + Integer.parseInt(timeTypeBean.getFontSize()) * 2;
		areaClockYearY[0] = 0;
		
		//竖中列布局Y位置计算
		int txtRows = 0;
		if(timeTypeBean.getDateSet().equals("1")){
			txtRows+=1;
		}if(timeTypeBean.getTimeSet().equals("1")){
			txtRows+=1;
		}if(timeTypeBean.getWeekSet().equals("1")){
			txtRows+=1;
		}
		// N text rows leave N+1 equal gaps. Height 32, no borders, font 8 and two rows give
		// (32-16)/3 = 5, so the year row starts at Y = 5.
		int blackRows = txtRows+1;
		//textOut10  计算每行文本上下空余区域
		int textOut10;
		if(areaBorderPoints[1]<4){//边框小于4
			textOut10 = (xianshiPG - programBorderPoints*2 - Integer.parseInt(timeTypeBean.getFontSize()) * txtRows) / blackRows;
		}else{//边框不小于4
			textOut10 = (xianshiPG - programBorderPoints*2 - areaBorderPoints[1]*2 - Integer.parseInt(timeTypeBean.getFontSize()) * txtRows) / blackRows;
		}
		areaClockYearY[1] = programBorderPoints + areaBorderPoints[1] + textOut10;
		
		areaClockMonthX[0] = 0;
		areaClockMonthX[1] = areaClockYearX[1] + Integer.parseInt(timeTypeBean.getFontSize()) + Integer.parseInt(timeTypeBean.getFontSize());
		areaClockMonthY[0] = 0;
		areaClockMonthY[1] = areaClockYearY[1];

		areaClockDayX[0] = 0;
		areaClockDayX[1] = areaClockMonthX[1] + Integer.parseInt(timeTypeBean.getFontSize()) + Integer.parseInt(timeTypeBean.getFontSize());
		areaClockDayY[0] = 0;
		areaClockDayY[1] = areaClockMonthY[1];

		clockHourX[0] = 0;
		// Centres six font widths of time text in the clock's inner width: (40-0-48)/2 would give
		// -4, so a narrow clock pushes the hour left of the inner edge.
		int leftMiddleTextWidth = areaWidthPx[index-1][1] -areaBorderPoints[1]*2 - Integer.parseInt(timeTypeBean.getFontSize())*6 ;
		leftMiddleTextWidth/=2;
		clockHourX[1] = programBorderPoints + areaBorderPoints[1] + leftMiddleTextWidth + Integer.parseInt(timeTypeBean.getFontSize());
		clockHourY[0] = 0;
		// The time row sits two font heights and two gaps below the date row, which leaves room
		// for the week row between them at one font and one gap.
		clockHourY[1] = areaClockDayY[1] + Integer.parseInt(timeTypeBean.getFontSize()) * 2 + textOut10*2;

		clockMinuteX[0] = 0;
		clockMinuteX[1] = clockHourX[1] + Integer.parseInt(timeTypeBean.getFontSize()) + Integer.parseInt(timeTypeBean.getFontSize());
		clockMinuteY[0] = 0;
		clockMinuteY[1] = clockHourY[1];

		clockSecondX[0] = 0;
		clockSecondX[1] = clockMinuteX[1] + Integer.parseInt(timeTypeBean.getFontSize()) + Integer.parseInt(timeTypeBean.getFontSize());
		clockSecondY[0] = 0;
		clockSecondY[1] = clockMinuteY[1];

		// 不用计算偏移
		clockWeekX[0] = 0;
		// The week text is centred as three font widths in the clock's inner width.
		clockWeekX[1] = programBorderPoints + areaBorderPoints[1] + (areaWidthPx[index - 1][1]-areaBorderPoints[1]*2 - Integer.parseInt(timeTypeBean.getFontSize()) * 3) / 2;
		clockWeekY[0] = 0;
		clockWeekY[1] = areaClockDayY[1] + Integer.parseInt(timeTypeBean.getFontSize()) + textOut10;
		//一些初始化
		programEditActivity.getDigitClockYearY(timeTypeBean,textOut10,programBorderPoints,areaBorderPoints,1,programAreaX,index,areaWidthPx,areaClockYearY,screenWidthPx,clockAreaWidth,areaClockYearX,areaClockMonthX,areaClockDayX,clockWeekY,clockWeekX,clockHourY,clockHourX,clockMinuteX,clockSecondX);
		
		
	}

	/**
	 * Same row and column formulas as the left-side layout, but every X is shifted right by the
	 * text area width. In single-line mode only one row is counted for the vertical gap.
	 */
	private void setClockDigRightCoordinate(int index, int[][] areaWidthPx, int[] areaBorderPoints, ProgramTimeTypeBean timeTypeBean, int xianshiPG, ProgramBorderTypeBean borderTypeBean,int screenWidthPx,int[][] programAreaX) {
		areaClockYearX[0] = 0;
		areaClockYearX[1] = programBorderPoints + areaWidthPx[index-1][0] + areaBorderPoints[1] + Integer.parseInt(timeTypeBean.getFontSize()) * 2;
		
		areaClockMonthX[0] = 0;
		areaClockMonthX[1] = areaClockYearX[1] + Integer.parseInt(timeTypeBean.getFontSize()) + Integer.parseInt(timeTypeBean.getFontSize());
	
		areaClockDayX[0] = 0;
		areaClockDayX[1] = areaClockMonthX[1] + Integer.parseInt(timeTypeBean.getFontSize()) + Integer.parseInt(timeTypeBean.getFontSize());
	
		clockHourX[0] = 0;
		int leftMiddleTextWidth = areaWidthPx[index-1][1] -areaBorderPoints[1]*2 - Integer.parseInt(timeTypeBean.getFontSize())*6 ;
		leftMiddleTextWidth/=2;
		clockHourX[1] = programBorderPoints + areaWidthPx[index-1][0] + areaBorderPoints[1] + leftMiddleTextWidth + Integer.parseInt(timeTypeBean.getFontSize());
	
		clockMinuteX[0] = 0;
		clockMinuteX[1] = clockHourX[1] + Integer.parseInt(timeTypeBean.getFontSize()) + Integer.parseInt(timeTypeBean.getFontSize());
	
		clockSecondX[0] = 0;
		clockSecondX[1] = clockMinuteX[1] + Integer.parseInt(timeTypeBean.getFontSize()) + Integer.parseInt(timeTypeBean.getFontSize());
	
		// 不用计算偏移
		clockWeekX[0] = 0;
		clockWeekX[1] = programBorderPoints + areaWidthPx[index-1][0] + areaBorderPoints[1] + (areaWidthPx[index - 1][1] - areaBorderPoints[1]*2 - Integer.parseInt(timeTypeBean.getFontSize()) * 3) / 2;
		
		areaClockYearY[0] = 0;
		
		//竖中列布局Y位置计算
		int txtRows = 0;
		if(timeTypeBean.getTimeLine().equals("单行")){
			txtRows = 1;
		}else{
			if(timeTypeBean.getDateSet().equals("1")){
				txtRows+=1;
			}if(timeTypeBean.getTimeSet().equals("1")){
				txtRows+=1;
			}if(timeTypeBean.getWeekSet().equals("1")){
				txtRows+=1;
			}
		}
		int blackRows = txtRows+1;
		//textOut10  计算每行文本上下空余区域
		int textOut10;
		if(areaBorderPoints[1]<4){//边框小于4
			textOut10 = (xianshiPG - programBorderPoints*2 - Integer.parseInt(timeTypeBean.getFontSize()) * txtRows) / blackRows;
		}else{//边框不小于4
			textOut10 = (xianshiPG - programBorderPoints*2 - areaBorderPoints[1]*2 - Integer.parseInt(timeTypeBean.getFontSize()) * txtRows) / blackRows;
		}
		areaClockYearY[1] = programBorderPoints + areaBorderPoints[1] + textOut10;
	
		areaClockMonthY[0] = 0;
		areaClockMonthY[1] = areaClockYearY[1];
	
		areaClockDayY[0] = 0;
		areaClockDayY[1] = areaClockMonthY[1];
	
		clockHourY[0] = 0;
		clockHourY[1] = areaClockDayY[1] + Integer.parseInt(timeTypeBean.getFontSize()) * 2 + textOut10*2;
	
		clockMinuteY[0] = 0;
		clockMinuteY[1] = clockHourY[1];
	
		clockSecondY[0] = 0;
		clockSecondY[1] = clockMinuteY[1];
	
		clockWeekY[0] = 0;
		clockWeekY[1] = areaClockDayY[1] + Integer.parseInt(timeTypeBean.getFontSize()) + textOut10;
		
		// 重新计算时钟区域宽度
		int areaBorder = Tools.getFenquBorderPoints(borderTypeBean.getbBorder(), borderTypeBean.getbType()) / 2;
		int clockAreaWidth = Tools.getDigitClockAreaWidth(timeTypeBean,areaBorder);
		
		//一些初始化
		programEditActivity.getDigitClockYearY(timeTypeBean,textOut10,programBorderPoints,areaBorderPoints,1,programAreaX, index,areaWidthPx, areaClockYearY,screenWidthPx,clockAreaWidth,areaClockYearX,areaClockMonthX,areaClockDayX,clockWeekY,clockWeekX,clockHourY,clockHourX,clockMinuteX,clockSecondX);
		
	}

	/**
	 * Finds the dial centre of a right-side dial from half its inner width, used for both X and Y
	 * because the dial is square. Area borders under 2 are ignored in X.
	 */
	private void setClockPicRightCoordinate(int index, int[][] areaWidthPx, int[] areaBorderPoints) {
		// 计算中心点
		areaDotX[0] = 0;
		areaDotY[0] = 0;
		// With width 24 and no area border, cx = 12. Program border 4 with an area border other
		// than 4 gives X = 16 and Y = 11.
		int cx = (areaWidthPx[index - 1][1] - areaBorderPoints[1]*2)/2;
		int cy = cx;
		int lsbk_k = areaBorderPoints[1];
		if(lsbk_k<2){
			lsbk_k = 0;
		}
		if(programBorderPoints==1){
			areaDotX[1] = programBorderPoints + lsbk_k + cx - 2;
			areaDotY[1] = programBorderPoints + cy - 2;
		}else if(programBorderPoints==4){
			if(areaBorderPoints[1]==4){
				areaDotX[1] = cx - 1;
			}else{
				areaDotX[1] = programBorderPoints + cx;
			}
			areaDotY[1] = cy - 1;
		}else{
			areaDotX[1] = lsbk_k + cx - 1;
			areaDotY[1] = cy - 1;
		}
	}

	/**
	 * Left-side dial: the text area starts right after the dial width, and the dial centre uses
	 * the same formula as the right-side case.
	 */
	private void setClockPicLeftCoordinate(int index, int[][] programAreaX, int[][] areaWidthPx, int[][] programAreaY, int[] areaBorderPoints) {
		programAreaX[index - 1][0] = areaWidthPx[index - 1][1];
		programAreaX[index - 1][1] = 0;
		programAreaY[index - 1][0] = 0;
		programAreaY[index - 1][1] = 0;

		// 计算中心点
		areaDotX[0] = 0;
		areaDotY[0] = 0;
		int cx = (areaWidthPx[index - 1][1] - areaBorderPoints[1]*2)/2;
		int cy = cx;
		int lsbk_k = areaBorderPoints[1];
		if(lsbk_k<2){
			lsbk_k = 0;
		}
		if(programBorderPoints==1){
			areaDotX[1] = programBorderPoints + lsbk_k + cx - 2;
			areaDotY[1] = programBorderPoints + cy - 2;
		}else if(programBorderPoints==4){

			if(areaBorderPoints[1]==4){
				areaDotX[1] = cx - 1;
			}else{
				areaDotX[1] = programBorderPoints + cx;
			}
			areaDotY[1] = cy - 1;
		}else{
			areaDotX[1] = lsbk_k + cx - 1;
			areaDotY[1] = cy - 1;
		}
	}
	
	/**
	 * Maps an effect's display name to its numeric code, 0 to 58 in the order listed. Any name not
	 * listed gets 17, the same code as "静止".
	 */
	private int getPSpecial(String special) {
		int Result;
		if (special.equals("随机")) {
			Result = 0;
		} else if (special.equals("翻页")) {
			Result = 1;
		} else if (special.equals("连续左移")) {
			Result = 2;
		} else if (special.equals("连续右移")) {
			Result = 3;
		} else if (special.equals("连续上移")) {
			Result = 4;
		} else if (special.equals("连续下移")) {
			Result = 5;
		} else if (special.equals("水平百叶")) {
			Result = 6;
		} else if (special.equals("垂直百叶")) {
			Result = 7;
		} else if (special.equals("下雨")) {
			Result = 8;
		} else if (special.equals("飘雪")) {
			Result = 9;
		} else if (special.equals("向左镭射")) {
			Result = 10;
		} else if (special.equals("向右镭射")) {
			Result = 11;
		} else if (special.equals("向上镭射")) {
			Result = 12;
		} else if (special.equals("向下镭射")) {
			Result = 13;
		} else if (special.equals("从中间扩散")) {
			Result = 14;
		} else if (special.equals("四面八方")) {
			Result = 15;
		} else if (special.equals("闪烁")) {
			Result = 16;
		} else if (special.equals("静止")) {
			Result = 17;
		} else if (special.equals("由小变大(中间)")) {
			Result = 18;
		} else if (special.equals("由小变大(左上)")) {
			Result = 19;
		} else if (special.equals("由小变大(右上)")) {
			Result = 20;
		} else if (special.equals("由小变大(左下)")) {
			Result = 21;
		} else if (special.equals("由小变大(右下)")) {
			Result = 22;
		} else if (special.equals("向左移")) {
			Result = 23;
		} else if (special.equals("向右移")) {
			Result = 24;
		} else if (special.equals("向上移")) {
			Result = 25;
		} else if (special.equals("向下移")) {
			Result = 26;
		} else if (special.equals("从上飞入")) {
			Result = 27;
		} else if (special.equals("从下飞入")) {
			Result = 28;
		} else if (special.equals("从左飞入")) {
			Result = 29;
		} else if (special.equals("从右飞入")) {
			Result = 30;
		} else if (special.equals("左右交叉移入")) {
			Result = 31;
		} else if (special.equals("上下交叉移入")) {
			Result = 32;
		} else if (special.equals("向左拉伸")) {
			Result = 33;
		} else if (special.equals("向右拉伸")) {
			Result = 34;
		} else if (special.equals("向上拉伸")) {
			Result = 35;
		} else if (special.equals("向下拉伸")) {
			Result = 36;
		} else if (special.equals("左覆盖")) {
			Result = 37;
		} else if (special.equals("右覆盖")) {
			Result = 38;
		} else if (special.equals("上覆盖")) {
			Result = 39;
		} else if (special.equals("下覆盖")) {
			Result = 40;
		} else if (special.equals("左上角覆盖(斜线)")) {
			Result = 41;
		} else if (special.equals("右上角覆盖(斜线)")) {
			Result = 42;
		} else if (special.equals("左下角覆盖(斜线)")) {
			Result = 43;
		} else if (special.equals("右下角覆盖(斜线)")) {
			Result = 44;
		} else if (special.equals("左上角覆盖(直线)")) {
			Result = 45;
		} else if (special.equals("右上角覆盖(直线)")) {
			Result = 46;
		} else if (special.equals("左下角覆盖(直线)")) {
			Result = 47;
		} else if (special.equals("右下角覆盖(直线)")) {
			Result = 48;
		} else if (special.equals("马赛克(小)")) {
			Result = 49;
		} else if (special.equals("马赛克(中)")) {
			Result = 50;
		} else if (special.equals("马赛克(大)")) {
			Result = 51;
		} else if (special.equals("左右对开")) {
			Result = 52;
		} else if (special.equals("上下对开")) {
			Result = 53;
		} else if (special.equals("左右闭合")) {
			Result = 54;
		} else if (special.equals("上下闭合")) {
			Result = 55;
		} else if (special.equals("画卷闭合")) {
			Result = 56;
		} else if (special.equals("画卷打开")) {
			Result = 57;
		} else if (special.equals("冒泡")) {
			Result = 58;
		} else {//默认静止
			Result = 17;
		}

		return Result;
	}
	
}
