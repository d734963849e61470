/*
 * Lets the user choose day and night brightness levels and the times at which each mode starts,
 * then sends them to the controller. init reads saved values from C.sph and fills two time fields
 * and two spinners. Each time field opens a 24-hour picker through its own lisClickTimeEt. On
 * confirm, the chosen values are written to the static fields of C and to C.sph before
 * initLightSettingCmd is called, because that method reads those C fields into the command frame.
 * The frame is sent with a CardRequest, and the reply decides which message dialog appears.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.bean.ScreenOnOffBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.template.Template;
import com.android.controller.tools.SharedPreferencesHelper;
import com.android.controller.tools.Tools;
import com.android.controller.udp.CardRequest;
import com.android.controller.udp.Protocol;

/**
 * 功   能：亮度设置中日间模式、夜间模式配置界面
 */
public class LightSettingActivity extends Activity{
	
	private static final String TAG=LightSettingActivity.class.getName();
	
	/**
	 * Preference keys under which the brightness levels and switch times are saved in C.sph; init
	 * reads them and the confirm button writes them.
	 */
	public static final String sLightDay="lightDay";
	public static final String sLightNight="lightNight";
	public static final String sLightDayHour="lightDayHour";
	public static final String sLightDayMinute="lightDayMinute";
	public static final String sLightNightHour="lightNightHour";
	public static final String sLightNightMinute="lightNightMinute";

	
	private  Button sureButton=null;
	private EditText et_light_setting_day_time=null;
	private Spinner sp_light_setting_day=null;
	private EditText et_light_setting_night_time=null;
	private Spinner sp_light_setting_night=null;
	private Protocol mProtocol;
	private lisClickTimeEt mLisLight;
	private  lisClickTimeEt   mLisNight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_light_setting) ;
		Template.setActivityAnimIn(this);
		
		init();
		setCtrlListener();
		mProtocol=new Protocol();
		mProtocol.setC(this);
	}

	/*******************************************************************
	 * 函  数：init
	 * 参  数：无
	 * 功  能：初始化控件对象
	 ******************************************************************/
	private void init() {
		et_light_setting_day_time=(EditText)findViewById(R.id.et_light_setting_day_time);
		sp_light_setting_day=(Spinner)findViewById(R.id.sp_light_setting_day);
		et_light_setting_night_time=(EditText)findViewById(R.id.et_light_setting_night_time);
		sp_light_setting_night=(Spinner)findViewById(R.id.sp_light_setting_night);
		sureButton=(Button)findViewById(R.id.sureButton);
		
		// Saved times seed each listener; without a saved value the day mode starts at 07:00 and
		// the night mode at 19:00.
		mLisLight=new lisClickTimeEt(this, et_light_setting_day_time, C.sph.getInt(sLightDayHour, 7), C.sph.getInt(sLightDayMinute, 0)) ;
		String lightDayHour = getTimeString(mLisLight.hourOfDay) ;
		String lightDayMinute = getTimeString(mLisLight.minute) ;
		et_light_setting_day_time.setText(lightDayHour + ":" + lightDayMinute) ;
		
		mLisNight=new lisClickTimeEt(this, et_light_setting_night_time, C.sph.getInt(sLightNightHour, 19), C.sph.getInt(sLightNightMinute, 0)) ;
		String lightNightHour = getTimeString(mLisNight.hourOfDay) ;
		String lightNightMinute = getTimeString(mLisNight.minute) ;
		et_light_setting_night_time.setText(lightNightHour + ":" + lightNightMinute) ;
		
		// Brightness defaults to 200 for both modes when nothing is saved; if no spinner item
		// matches, the spinner keeps its own default selection.
		setSpinnerSelect(sp_light_setting_day, C.sph.getInt(sLightDay, 200)) ;
		setSpinnerSelect(sp_light_setting_night, C.sph.getInt(sLightNight, 200)) ;
	}
	
	/**
	 * Click listener that keeps the hour and minute for one time field. The picker opens at these
	 * values and, on set, stores the new ones and writes them zero-padded into the field, so 9 and
	 * 5 become "09:05". The confirm button reads the field text, not these fields.
	 */
	static class lisClickTimeEt implements View.OnClickListener {
		EditText mEt;
		public int hourOfDay;
		public int minute;
		private Context mC ;
		public lisClickTimeEt(Context c, EditText et, int hourOfDay, int minute) {
			mC=c ;
			mEt = et;
			this.hourOfDay = hourOfDay;
			this.minute = minute;
		}

		@Override
		public void onClick(View arg0) {
			TimePickerDialog dialog = new TimePickerDialog(mC, 
					new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker arg0, int arg1, int arg2) { 
					hourOfDay = arg1 ;
					minute=arg2 ; 
					
					mEt.setText( ((arg1 < 10) ? ("0"+arg1) : arg1) 
							+ ":" + (arg2<10 ? ("0"+arg2) : arg2) );
				}
			}, hourOfDay, minute, true);
			dialog.show();
		}
	};
	
	/**
	 * Keeps the text before the first "(", so "200(x)" gives "200"; an item with no "(" or
	 * starting with one is returned whole.
	 */
	private String getValueFromSpItem(String item) {
		return item.indexOf("(")>0 ? item.substring(0, item.indexOf("(")) : item ;
	}
	
	/**
	 * Pads single digits with a leading zero: 7 gives "07", 15 gives "15".
	 */
	private String getTimeString(int text) {
		return text<10 ? ("0"+text) : ""+text ;
	}
	
	/**
	 * Selects the first item whose numeric prefix equals val, so every item must start with an
	 * integer.
	 */
	private void setSpinnerSelect(Spinner sp, int val) {
		int count = sp.getCount() ;
		for ( int i=0; i<count; i++ ) {
			Object item = sp.getItemAtPosition(i) ;
			if ( val == Integer.valueOf(getValueFromSpItem(item.toString()))) {
				sp.setSelection(i) ;
				break ;
			}
		}
	}
	
	/*******************************************************************
	 * 函  数：setCtrlListener
	 * 参  数：无
	 * 功  能：设置控件事件侦听函数
	 ******************************************************************/
	private void setCtrlListener() {
		
		//亮度设置-时间
		et_light_setting_day_time.setOnClickListener(mLisLight);
		
		//亮度设置-夜间模式时间设置事件侦听
		et_light_setting_night_time.setOnClickListener(mLisNight);
		
		//亮度设置-确认按钮事件侦听
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in order: no connection shows the check-screen dialog, then an empty
				// day or night time shows a toast. Nothing is saved or sent unless all checks
				// pass.
				if (!C.Connect) {
					Tools.showDialog(LightSettingActivity.this, R.layout.dialog_check_screen_view, null);
				} else if (et_light_setting_day_time.getText().toString().trim().length() == 0) {					
					Tools.printLog(LightSettingActivity.this, "请输入有效的调节时间！", Toast.LENGTH_LONG);
				}else if (et_light_setting_night_time.getText().toString().trim().length() == 0) {
					Tools.printLog(LightSettingActivity.this, "请输入有效的调节时间！", Toast.LENGTH_LONG);
				} else {
					String lightDay = getValueFromSpItem(sp_light_setting_day.getSelectedItem().toString()) ;
					String nightDay = getValueFromSpItem(sp_light_setting_night.getSelectedItem().toString()) ;
					
					C.lightDay=Integer.parseInt(lightDay);
					C.lightNight=Integer.parseInt(nightDay);
					
					// Time text is "HH:mm" as written by init or the picker, so "07:30" splits
					// into hour 7 and minute 30.
					String[] dayArr= et_light_setting_day_time.getText().toString().split(":");
					C.lightDayHour=Integer.parseInt(dayArr[0]);
					C.lightDayMinute=Integer.parseInt(dayArr[1]);
					String[] nightArr= et_light_setting_night_time.getText().toString().split(":");
					C.lightNightHour=Integer.parseInt(nightArr[0]);
					C.lightNightMinute=Integer.parseInt(nightArr[1]);
					
					C.sph.putIntValue(sLightDay, C.lightDay);
					C.sph.putIntValue(sLightNight, C.lightNight);
					C.sph.putIntValue(sLightDayHour, C.lightDayHour);
					C.sph.putIntValue(sLightDayMinute, C.lightDayMinute);
					C.sph.putIntValue(sLightNightHour, C.lightNightHour);
					C.sph.putIntValue(sLightNightMinute, C.lightNightMinute);
					
					//发送命令并显示
					byte[] sendMsg=initLightSettingCmd();
					AsyncTask<byte[], Void, byte[]> as = new CardRequest() {
						@Override
						protected void onPostExecute(byte[] result) {
							// The reply is first checked by mProtocol.decodeResult against
							// C.udpClient.realResultLength. A false result is reported as a wrong
							// password, then an empty reply as a broken connection, and anything
							// else as success.
							if(!mProtocol.decodeResult(result,C.udpClient.realResultLength)){
								Tools.showDialog(LightSettingActivity.this, "密码不正确");
							} else if (result==null || result.length==0){
								Tools.showDialog(LightSettingActivity.this, "亮度设置操作失败，通讯中断！");
							}else {
								Tools.showDialog(LightSettingActivity.this, "亮度设置操作完成！");
							}
						}
					};
					as.execute(sendMsg);
				}
			}
		});
		
		//监听后退按键
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Template.ActivityBack(LightSettingActivity.this) ;
			}
		});
	}
	
	/*******************************************************************
	 * 函  数：initLightSettingCmd
	 * 参  数：无
	 * 功  能：初始化亮度设置命令
	 ******************************************************************/
	private byte[] initLightSettingCmd() {
		// DD holds the whole 278-slot frame as ints, and ComData holds the data block that is
		// copied into DD from index 13 on. Slots never assigned stay 0 from array creation.
		byte[] rs=new byte[278];
		int[] DD=new int[278];
		int[] ComData=new int[278];
		
		DD[0]=C.dataHeader;//帧头
		DD[1]=C.groupId % 256;//群组ID，一般为固定值
		////操作类型：先编程后显示用0xE6，只显示或者下载资料则用0xE5；主要供用户设置
		DD[2]=ConstUtils.OPERTYPE_PARAM_EDIT;
		DD[3]=46;//帧头长度（不包括操作类型；命令长度；校验和）
		DD[4]=72;//命令编号(48)
		DD[5]=85;//命令编号(49)
		DD[6]=65;//命令编号(4A)
		DD[7]=66;//命令编号(4B)
		DD[8]=89;//命令编号(4C)
		// Without a MAC string of at least 12 characters, no frame is built and the method logs a
		// warning and returns null.
		if (C.mymac != null && C.mymac.trim().length() >= 12) {
			// The hex pairs at characters 4 to 11, the last four bytes of a 12-digit MAC, fill the
			// controller ID; "001122AABBCC" gives 0x22, 0xAA, 0xBB and 0xCC.
			int mac2 = Integer.valueOf(C.mymac.substring(4, 6), 16);
			int mac3 = Integer.valueOf(C.mymac.substring(6, 8), 16);
			int mac4 = Integer.valueOf(C.mymac.substring(8, 10), 16);
			int mac5 = Integer.valueOf(C.mymac.substring(10, 12), 16);
			
			DD[9]=mac2;//主控器ID0(5A)
			DD[10]=mac3;//主控器ID1(5B)
			DD[11]=mac4;//主控器ID2(5C)
			DD[12]=mac5;//主控器ID3(5D)
			
			ComData[0]=C.sensorId;//本机传感器ID
			ComData[1]=252;//数据块长度(高字节)(FC)
			ComData[2]=6;//数据块长度(低字节)(06)
			ComData[3]=0;//分包编号(00)
			ComData[4]= ConstUtils.COMM_TYPE_WIFI;//传输方式
			ComData[5]=C.screenParaColor;//颜色类型
			// Dimensions are sent in units of 8 pixels, with the width split into a high and a low
			// byte: width 2560 gives 320, sent as 1 and 64.
			ComData[6]= Integer.parseInt(C.screenParaHeight)/8;//点阵高度
			ComData[7]= Integer.parseInt(C.screenParaWidth)/8/256;//点阵宽度1
			ComData[8]= Integer.parseInt(C.screenParaWidth)/8%256;//点阵宽度0
			// The saved polarity index is inverted: a stored 0 sends 1, and any other value sends
			// 0.
			ComData[9]=C.sph.getIntValue("screenParaDataPolarId")==0?1:0;//数据极性0正1反
			ComData[10]=C.sph.getIntValue("screenParaOePolarId")==0?1:0;//使能极性0正1反
			ComData[11]=C.sph.getIntValue("screenParaScanTypeId");//扫描类型0静1动
			ComData[12]=C.cardType;//硬件类型(老卡0新卡1物联网2)
			ComData[13]=C.productYear;//Year
			ComData[14]=C.productMonth;//Month
			ComData[15]=C.agentNO;//代理商编号
			ComData[16]=1;//控制器类型1
			ComData[17]=1;//控制器类型0
			ComData[18]=C.lightDay;//相对亮度高
			ComData[19]=C.lightNight;//相对亮度低
			ComData[20]=C.lightDayHour;//日变夜时间时
			ComData[21]=C.lightDayMinute;//日变夜时间分
			ComData[22]=C.lightNightHour;//夜变日时间时
			ComData[23]=C.lightNightMinute;//夜变日时间分
			//调用 onOffbean类 的方法
			ScreenOnOffBean onOffBean=new ScreenOnOffBean(this);
			ComData[24]=onOffBean.getOnHour();//开
			ComData[25]=onOffBean.getOnMinute();//开;
			ComData[26]=onOffBean.getOffHour();//关
			ComData[27]=onOffBean.getOffMinute();//关
			ComData[48]=C.language;//Ident语言
			ComData[49]=C.userInfoFlag;//是否上传用户数据flag
			// IP, gateway and subnet mask are each held as 8 hex digits and split into four bytes,
			// so "C0A80101" gives 192, 168, 1 and 1.
			int ip1=Integer.valueOf(C.myip.substring(0,2),16);//静态IP设置，8bit
			int ip2=Integer.valueOf(C.myip.substring(2,4),16);//静态IP设置，8bit
			int ip3=Integer.valueOf(C.myip.substring(4,6),16);//静态IP设置，8bit
			int ip4=Integer.valueOf(C.myip.substring(6,8),16);//静态IP设置，8bit
			ComData[141]=ip1;//本机IP,4 Byte
			ComData[142]=ip2;//本机IP,4 Byte
			ComData[143]=ip3;//本机IP,4 Byte
			ComData[144]=ip4;//本机IP,4 Byte
			int gate1=Integer.valueOf(C.netGate.substring(0,2),16);//网关，8bit
			int gate2=Integer.valueOf(C.netGate.substring(2,4),16);//网关，8bit
			int gate3=Integer.valueOf(C.netGate.substring(4,6),16);//网关，8bit
			int gate4=Integer.valueOf(C.netGate.substring(6,8),16);//网关，8bit
			ComData[145]=gate1;//网关，4 Byte
			ComData[146]=gate2;//网关，4 Byte
			ComData[147]=gate3;//网关，4 Byte
			ComData[148]=gate4;//网关，4 Byte
			int subway1=Integer.valueOf(C.subway.substring(0,2),16);//子网掩码转换
			int subway2=Integer.valueOf(C.subway.substring(2,4),16);//子网掩码转换
			int subway3=Integer.valueOf(C.subway.substring(4,6),16);//子网掩码转换
			int subway4=Integer.valueOf(C.subway.substring(6,8),16);//子网掩码转换
			ComData[149]=subway1;//子网掩码
			ComData[150]=subway2;//子网掩码
			ComData[151]=subway3;//子网掩码
			ComData[152]=subway4;//子网掩码
			
			// The screen password fills exactly 12 slots, ComData[153] to [164]. A shorter
			// password is padded with 0x20 and a longer one is cut at 12 bytes, so "1234" is
			// followed by eight 0x20 bytes.
			String strScreenPwd=SharedPreferencesHelper.sGetScreenPwd(this);
			byte[] screenPwd=strScreenPwd.getBytes();
			for ( int i=0; i < 12; i++ ) {
				if ( screenPwd != null && i < screenPwd.length ) {
					ComData[i+153] = screenPwd[i] ;
				} else {
					ComData[i+153] = 0x20 ;
				}
			}
			
			// Slots 165 to 264 are the spare area and are kept at zero.
			for (int i=165;i<265;i++)
			{
	        	ComData[i]=0;//备用
	        }
			// Copies ComData[0..264] into DD[13..277]; ComData[3] lands in DD[16], which the
			// checksum below then overwrites.
			for (int j=13;j<264+14;j++)
	        {
	        	DD[j]=ComData[j-13];
	        }
			// The checksum adds DD[13] to DD[15] (the first three ComData values) and DD[17] to
			// DD[276]. It skips its own slot DD[16] and the last slot DD[277], and only the low
			// byte is kept.
			int Jyh=ComData[0]+ComData[1]+ComData[2];
			for (int k=17;k<277;k++)
	        {
				Jyh=Jyh+DD[k];
	        }
			DD[16]=Jyh%256;
			//将整形数组转化为byte数组
			for (int l=0;l<278;l++){
				// Each int is cast to byte, keeping its low 8 bits, so 200 becomes (byte)0xC8.
				rs[l]=(byte)(DD[l]);
			}
			return rs;

		}
		Log.w(TAG, "MAC地址为空！");
		return null;
	}
}
