package mx.brisarex;

public final class R {
	public static final class anim {
		public static final int activity_translate_in = 2130968576;
		public static final int activity_translate_out = 2130968577;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131034112;
		public static final int activity_vertical_margin = 2131034113;
	}

	public static final class drawable {
		public static final int dian = 2130837531;
		public static final int font_selector = 2130837598;
		public static final int ic_action_search = 2130837667;
		public static final int ic_launcher = 2130837668;
		public static final int icon_add_pic = 2130837669;
		public static final int icon_addpic = 2130837670;
		public static final int icon_addpic_on = 2130837671;
		public static final int icon_addpic_unfocused = 2130837672;
		public static final int listitem_selector = 2130837676;
		public static final int plubin_camera_del_focused = 2130837686;
		public static final int plugin_camera_back_btn = 2130837687;
		public static final int plugin_camera_back_btn_pressed = 2130837688;
		public static final int plugin_camera_bottom_bar = 2130837689;
		public static final int plugin_camera_cancel = 2130837690;
		public static final int plugin_camera_cancel_pressed = 2130837691;
		public static final int plugin_camera_choose_back = 2130837692;
		public static final int plugin_camera_choosed = 2130837693;
		public static final int plugin_camera_del_state = 2130837694;
		public static final int plugin_camera_del_unfocused = 2130837695;
		public static final int plugin_camera_no_pictures = 2130837696;
		public static final int plugin_camera_ok_btn_state = 2130837697;
		public static final int plugin_camera_pic_choose_selector = 2130837698;
		public static final int plugin_camera_preview_focused = 2130837699;
		public static final int plugin_camera_preview_pressed = 2130837700;
		public static final int plugin_camera_preview_unselected = 2130837701;
		public static final int plugin_camera_send_focused = 2130837702;
		public static final int plugin_camera_send_pressed = 2130837703;
		public static final int plugin_camera_send_unselected = 2130837704;
		public static final int plugin_camera_title_bar = 2130837705;
		public static final int plugin_camera_title_btn_back = 2130837706;
		public static final int plugin_camera_title_btn_cancel = 2130837707;
		public static final int plugin_camera_title_btn_preview = 2130837708;
	}

	public static final class id {
		public static final int GridviewActPic = 2131427341;
		public static final int action_settings = 2131427732;
		public static final int back = 2131427329;
		public static final int bottom_layout = 2131427331;
		public static final int btnRun = 2131427710;
		public static final int btn_Camera = 2131427350;
		public static final int btn_OpenImgLib = 2131427353;
		public static final int btn_UpPic = 2131427351;
		public static final int btn_del_sel = 2131427352;
		public static final int buttonCancel = 2131427708;
		public static final int buttonEnd = 2131427340;
		public static final int buttonInstall = 2131427349;
		public static final int buttonOk = 2131427707;
		public static final int buttonUp = 2131427706;
		public static final int cancel = 2131427330;
		public static final int checkBox_ImgUp = 2131427715;
		public static final int choosedbt = 2131427731;
		public static final int editText_Msg = 2131427354;
		public static final int gallery_back = 2131427336;
		public static final int gallery_del = 2131427337;
		public static final int gallery_mx_brisarex = 2131427339;
		public static final int headview = 2131427328;
		public static final int imageViewUpView = 2131427716;
		public static final int imageView_AppIcon = 2131427712;
		public static final int image_view = 2131427728;
		public static final int itemAlbum = 2131427734;
		public static final int itemCamera = 2131427733;
		public static final int item_grida_image = 2131427709;
		public static final int listViewDirBrowser = 2131427705;
		public static final int listView_Apps = 2131427711;
		public static final int listView_UpImgs = 2131427355;
		public static final int myGrid = 2131427334;
		public static final int myText = 2131427335;
		public static final int ok_button = 2131427333;
		public static final int preview = 2131427332;
		public static final int progressBarDown = 2131427718;
		public static final int progressBarUpgradeAct = 2131427346;
		public static final int send_button = 2131427338;
		public static final int textViewInfo = 2131427345;
		public static final int textViewMax = 2131427348;
		public static final int textViewNameApk = 2131427344;
		public static final int textViewNameApp = 2131427342;
		public static final int textViewNewVerInfo = 2131427717;
		public static final int textViewProgressCurr = 2131427347;
		public static final int textViewSpeed = 2131427719;
		public static final int textViewVer = 2131427343;
		public static final int toggle = 2131427729;
		public static final int toggle_button = 2131427730;
		public static final int tv_AppName = 2131427713;
		public static final int tv_PackageName = 2131427714;
	}

	public static final class layout {
		public static final int act_album = 2130903040;
		public static final int act_gallery_common = 2130903041;
		public static final int act_pic = 2130903042;
		public static final int act_upgrade = 2130903043;
		public static final int activity_act__up_pic = 2130903044;
		public static final int activity_act__up_pic__multi = 2130903045;
		public static final int dlg_dir_browser = 2130903077;
		public static final int foot = 2130903078;
		public static final int item_published_grida = 2130903079;
		public static final int lay_apps = 2130903080;
		public static final int lay_apps_item = 2130903081;
		public static final int lay_listitem_upimg = 2130903082;
		public static final int lay_listitem_upimg1 = 2130903083;
		public static final int lay_upgrade_notification_complete = 2130903084;
		public static final int lay_upgrade_notification_progress = 2130903085;
		public static final int plugin_camera_select_imageview = 2130903091;
	}

	public static final class menu {
		public static final int act__up_pic = 2131361792;
		public static final int act__up_pic__multi = 2131361793;
		public static final int act_pic = 2131361794;
		public static final int activity_main = 2131361795;
	}

	public static final class string {
		public static final int action_settings = 2131099651;
		public static final int app_name = 2131099648;
		public static final int btn_Camera = 2131099653;
		public static final int btn_OpenImgLib = 2131099652;
		public static final int btn_Run = 2131099649;
		public static final int btn_UpPic = 2131099654;
		public static final int btn_del_sel = 2131099655;
		public static final int menuAlbum = 2131099659;
		public static final int menuCamera = 2131099658;
		public static final int title_activity_act__up_pic = 2131099657;
		public static final int title_activity_act__up_pic__multi = 2131099650;
		public static final int txtZuiXin = 2131099660;
		public static final int txt_Msg = 2131099656;
	}
}
