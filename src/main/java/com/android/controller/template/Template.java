/*
 * Static helpers shared by the app's activities. They cover window setup with registration in
 * AppActLink, slide transitions on entering and leaving, and filling the global lists in C from
 * program beans and border image ids. Each list filler runs only while its flag in C is true and
 * then clears it. Because they append instead of replacing, setting the flag again adds duplicate
 * entries.
 */
package com.android.controller.template;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.android.controller.R;
import com.android.controller.bean.ProgramBean;
import com.android.controller.global.C;
import mx.brisarex.AppActLink;

import java.util.HashMap;
import java.util.List;

public class Template {
		
	/**
	 * ct must be an Activity, or the cast throws ClassCastException. requestFeature has to come
	 * before setContentView, because Android rejects it once content is set. Pair this with
	 * onDestroy so the activity is removed from AppActLink.
	 */
	public static void initMe(Context ct,int layoutID) {
		((Activity) ct).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ((Activity) ct).setContentView(layoutID);
        AppActLink.getInstance().addAct((Activity) ct);
	}
	
	public static void onDestroy(Activity act) {
		AppActLink.getInstance().removeAct(act);
	}
	
	public static void onResume() {
		
	}
		
	/**
	 * Appends one nine-key map per bean to C.list_program. Program ids are added only if
	 * C.programIds was empty on entry, so an existing selection is not extended. Integer.valueOf
	 * throws on a non-numeric id. With an empty list the flag stays true, but program_conut
	 * becomes "0".
	 */
	public static void updateProgramListInfo(Context ct,List<ProgramBean> programBeans) {
		if(C.program_add_flag){
			boolean isAiD=false;
			// Decided before the loop, because the loop itself adds to programIds.
			if(C.programIds.size()==0){
				isAiD=true;
			}
			for(int i=0;i<programBeans.size();i++){
				HashMap<String,String> map = new HashMap<String,String>();
				String id  = programBeans.get(i).getId();
				String pContent = programBeans.get(i).getpContent();
				String pSpecial = programBeans.get(i).getpSpecial();
				String pFont = programBeans.get(i).getpFont();
				String pSpeed = programBeans.get(i).getpSpeed();
				String pSize = programBeans.get(i).getpSize();
				String pDelayTime = programBeans.get(i).getpDelayTime();	
				String pColor = programBeans.get(i).getpColor();
				String timeStamp = programBeans.get(i).getTimeStamp();
				map.put("id",id);
				map.put("pContent",pContent);
				map.put("pSpecial", pSpecial);
				map.put("pFont", pFont);
				map.put("pSpeed", pSpeed);
				map.put("pSize", pSize);
				map.put("pDelayTime", pDelayTime);
				map.put("pColor", pColor);
				map.put("timeStamp", timeStamp);
				C.program_add_flag = false;
				C.list_program.add(map);
				if(isAiD)
					C.programIds.add(Integer.valueOf(id));
			}       					
			C.program_conut = String.valueOf(programBeans.size());
		}
	}
	
	/**
	 * Appends 91 ids to C.list_border_image: one1001–one1004 (4), four43001–four43032 (32),
	 * four44001–four44035 (35) and eight8001–eight8020 (20).
	 */
	public static void updateBorderListInfo(Context ct,int ping_flag) {
		if(C.border_image_add_flag){
			for(int index=1001;index<=1004;index++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("id","one"+index);
				C.border_image_add_flag = false;
				C.list_border_image.add(map);
			}
			for(int index=43001;index<=43032;index++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("id","four"+index);
				C.border_image_add_flag = false;
				C.list_border_image.add(map);
			}
			for(int index=44001;index<=44035;index++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("id","four"+index);
				C.border_image_add_flag = false;
				C.list_border_image.add(map);
			}
			for(int index=8001;index<=8020;index++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("id","eight"+index);
				C.border_image_add_flag = false;
				C.list_border_image.add(map);
			}
		}
	}
	/**
	 * Builds the same first three ranges (71 ids) into C.list_border_image2. It shares
	 * border_image_add_flag with updateBorderListInfo, so whichever runs first clears the flag and
	 * the other does nothing until the flag is set again.
	 */
	public static void updateBorderListInfoNo8(Context ct,int ping_flag) {
		if(C.border_image_add_flag){
			for(int index=1001;index<=1004;index++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("id","one"+index);
				C.border_image_add_flag = false;
				C.list_border_image2.add(map);
			}
			for(int index=43001;index<=43032;index++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("id","four"+index);
				C.border_image_add_flag = false;
				C.list_border_image2.add(map);
			}
			for(int index=44001;index<=44035;index++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("id","four"+index);
				C.border_image_add_flag = false;
				C.list_border_image2.add(map);
			}
		}
	}
	
	/**
	 * Forward navigation: the new screen slides in from the right, and updateBorderListInfo-style
	 * flags play no part here.
	 */
	public static void setActivityAnimIn(Context ct) {
		((Activity) ct).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Reverse slide, used when leaving a screen.
	 */
	public static void setActivityAnimOut(Context ct) {
		((Activity) ct).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Same steps as ActivityBack: set the back transition, then finish the activity.
	 */
	public static void SoftVersionActivityBack(Context ct) { 
		Template.setActivityAnimOut(ct);
		((Activity) ct).finish();
	}
	
	public static void ActivityBack(Context ct) { 
		Template.setActivityAnimOut(ct);
		((Activity) ct).finish();
	}
}
