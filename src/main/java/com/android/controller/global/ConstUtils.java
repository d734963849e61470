package com.android.controller.global;

/**
 * 常用常量全定义
 */
public class ConstUtils {
	
	
	/**
	 * 说明：
	 * 此处定义的常量不同C中定义的变量，此处定義的常量，不考慮动态修改这里的值；
	 * 而C中定義的变量，可以在程序中更新，达到不需无论软件目的；
	 * 如果一些常量再SharedPreferences中使用，请务必在C中定义；
	 */
	
	public static final int COLOR_SCREEN_0 = 0;   //表示全彩屏
	/**
	 * Only the final values here are compile-time constants usable as case labels. The others are
	 * ordinary statics that any code may reassign.
	 */
	public static final int COLOR_SCREEN_1 = 1;   //表示双基色
	public static int COLOR_SCREEN_2 = 2;   //表示三基色
	public static int COLOR_SCREEN_3 = 3;   //表示三行三基色屏
	public static int COLOR_SCREEN_4 = 4;   //表示单行三基色屏
	public static final int COLOR_SCREEN_6 = 6;   //表示单行单基色屏(数据线序反序)
	public static int COLOR_SCREEN_5 = 5;   //表示单基色屏
	public static final int OPERTYPE_SCREEN_Read=0x07; 		//读控制卡参数
	public static int OPERTYPE_SCREEN=0x01;					//初始化屏
	public static final int OPERTYPE_OFF=0x0c; 				//关电
	public static int OPERTYPE_LIGHT=0x06;					//年月日  时间 亮度设置
	public static int OPERTYPE_CLOCK=0x05;					//设置显示时间
	public static int OPERTYPE_USERINFO=0x35;				//设置时间
	public static int OPERTYPE_BOARD_TEST=0x0b;				//看门狗测试
	public static int OPERTYPE_USERINFO_READ
	=0x1b;					//读时间
	public static int OPERTYPE_WAKEUP=0x03;				//屏幕唤醒
	public static int OPERTYPE_SLEEP=0x04;				//屏幕睡眠
	public static int OPERTYPE_BOARD_TEST_OVER=0x33;				//看门狗测试完毕
	public static int OPERTYPE_COMMUNICATE_TEST=0x34;				//通信检测显示
	public static int OPERTYPE_DOWN_PROGRAM=0x08;				//下发显示文字命令
	public static int OPERTYPE_SEND_DATA=0x0A;				//发送数据命令帧
	public static int OPERTYPE_PARAM_EDIT=0x2F;				//参数修改
	

	public static int  COMM_TYPE_COM1 = 1;
	public static int  COMM_TYPE_WIFI = 2;
	public static int  COMM_TYPE_GPRS = 3;

	//类型全局变量
	public static int ASCII_H =0x48; //END
	/**
	 * Each value is the ASCII code of the letter in its name, e.g. 0x55 is 'U'.
	 */
	public static int ASCII_U =0x55; //END
	public static int ASCII_A =0x41; //END
	public static int ASCII_B =0x42; //END
	public static int ASCII_Y =0x59; //END


	//扩展icon名称后缀
	public static String EXTENDS_ICON_NAME=".bmp";

}
