/*
 * Holds the app's shared, mutable state as public static fields that any class can read or
 * overwrite, with no synchronization. The fields cover the UDP link to the controller, brightness
 * and schedule defaults, font download flags, storage subpaths, the program and border lists, and
 * the fields of the program being edited. empty() puts most edit fields back to blank or default
 * values before a new program is composed. The UDP client is built once, when the class loads, on
 * LocalPort.
 */
package com.android.controller.global;

import com.android.controller.tools.SharedPreferencesHelper;
import com.android.controller.udp.UdpClientSocket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局变量
 */


public class C {
	
	//默认超时
    public static int TIMEOUT_RECEIVE = 2000;
    public static  String HTTP_FONT = "http://www.ledvendor.example/m/";
	
	public static int screenH = 0;
	public static int screenW = 0;
	public static String netGate="C0A80401";
	public static String subway="FFFFFF00";
	public static int cardType=0x31;
	public static int productYear=15;
	public static int productMonth=6;
	public static int agentNO= 2;
	public static int lightDay=200;
	public static int lightDayHour=7;
	public static int lightDayMinute=0;
	public static int lightNight=200;
	public static int lightNightHour=19;
	public static int lightNightMinute=0;
	public static int cardCheckState=0;
	public static SharedPreferencesHelper sph;
	public static String wifiCmdStr="[*<write!>&ssid=X,*]";
	public static int autoLaunch=0;
	public static int language =1;
	public static int userInfoFlag = 0;
	public static int now_program_index = 0;
	public static int now_border_image_index = 0;
	public static int now_pborder_image_index = 0;
	public static int clock_size = 10;
	/**
	 * Row label tables; itemForProgramAdapter indexes them with the numbers stored as strings in
	 * each program's map. They are null until assigned, so they must be filled before any program
	 * row is shown.
	 */
	public static  String[] time_type_array;
	public static  String[] special_effects_array;
	public static  String speedSpSelect;
	public static boolean program_add_flag = false;
	public static boolean border_image_add_flag = false;
	public static boolean Connect = false;

	
	
	
	  /**
	   * Starts as null and is replaced by the static block below. That block has to stay after
	   * LocalPort's declaration because static initializers run top to bottom.
	   */
	  public static UdpClientSocket udpClient =null;

	   public  static int dataHeader=0xAB;
	   public  static int groupId =255;
	   public  static int sensorId = 1;
	   //字体下载状态
	   public static int songTiDownState = 0;
	   public static int kaiTiDownState = 0;
	   public static int mingXiTiDownState = 0;
	   public static String RemoteIP = "192.168.4.1";
	   public static int RemotePort = 26566;
	   /**
	    * Derived from RemotePort when the class loads: 26566 - 1 = 26565. Changing RemotePort
	    * later does not move LocalPort or the already bound client.
	    */
	   public static int LocalPort = RemotePort-1;
       public static int RemoteScreenId = 1;
       public static String WifiName = "";
       public static String WifiPassword = "";
       public static String mymac = "";
	   public static String myip = "";

	static {
		// 本地端口确定后再创建UDP客户端
		udpClient = new UdpClientSocket(LocalPort);
	}


	/**
	 * Resets the per-program edit fields and leaves the lists, programIds and screen parameters
	 * untouched. After a call, programId is -1, resid is "0", fontSp and fontSize are "16",
	 * colorSp is "0", and most other fields are "".
	 */
	public static void empty()
	{
		programId=-1;
		resid="0";
		residForfenqu="0";
		pContent="";
		specialSp="";
		fontSp="16";
		speedSp="";
		sizeSp="";
		delayTimeSp="";
		colorSp="0";
		timeStamp="";
		
		pBorder="";
		pGraphic="";
		pMoveMode="";
		pMoveSpeed="";
		pMoveStep="";
		bBorder="";
		bType="";
		bColor="";
		bMoveMode="";
		bMoveSpeed="";
		
		timeType="";
		timeLine="";
		fontSize="16";
		dateSet="";
		dateContent="";
		dateColor="";
		weekSet="";
		weekContent="";
		weekColor="";
		timeSet="";
		timeContent="";
		timeColor="";
		timeStamp="";
		
		fontType="";
		horizontal="";
		vertical="";
		fontRotate="";
		fontLine="";
		
		playType="";
		playTime="";		
		
	}
	

	
	
	/**
	 * Base for the subpaths below, which are concatenated once when the class loads, so changing
	 * path later does not update them.
	 */
	public static String path = "/LedController/";
	public static String cachpath = path+"cache/";
	public static String fontPath = path+"fonts/";
	public static String apkPath = path+"apks/";
	public static String logPath = path+"logs/";
	public static ArrayList<WeakReference> wr = new ArrayList<WeakReference>();
	/**
	 * Backs itemForProgramAdapter. Each map is read for "id" (an integer string), "pContent" and
	 * "pSpecial".
	 */
	public static ArrayList<HashMap<String, String>> list_program = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> list_border_image = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> list_border_image2 = new ArrayList<HashMap<String,String>>();
	public static String program_conut = "0";
	public static String resid="0";
	public static String residForfenqu="0";
	public static String result="";
	public static int programId=-1;
	public static String pContent="";
	public static String sizeSp="";
	public static String specialSp="";
	public static String speedSp="";
	public static String fontSp="16";
	public static String delayTimeSp="";
	public static String colorSp="0";
	public static String timeStamp="";
	
	public static String playType="";
	public static String playTime="";
	
	public static String timeType="";
	public static String timeLine="";
	public static String fontSize="16";
	
	public static String dateSet="";
	public static String dateContent="";
	public static String dateColor="";
	public static String weekSet="";
	public static String weekContent="";
	public static String weekColor="";
	public static String timeSet="";
	public static String timeContent="";
	public static String timeColor="";
	
	public static String pBorder="";
	public static String pColor="0";
	public static String pGraphic="";
	public static String pMoveMode="";
	public static String pMoveSpeed="";
	public static String pMoveStep="";
	
	public static String bBorder="";
	public static String bType="";
	public static String bColor="0";
	public static String bMoveMode="";
	public static String bMoveSpeed="";
	
	public static String fontType="";
	public static String horizontal="";
	public static String vertical="";
	public static String fontRotate="";
	public static String fontLine="";
	
	public static int screenParaColor=0;
	public static String screenParaHeight="";
	public static String screenParaWidth="";
	public static String screenParaOePolar="";
	public static String screenParaDataPolar="";
	public static String screenParaScanType="";
	
	/**
	 * Ids of the programs whose checkboxes are ticked, kept current by itemForProgramAdapter's
	 * listener. Duplicates are kept out by a contains check before each add.
	 */
	public static ArrayList<Integer> programIds = new ArrayList<Integer>();

}
