/*
 * Lists the programs in C.list_program. Each row shows the content text, the special effect name
 * and the time type name, plus a checkbox. The checkbox adds or removes the program's id in the
 * shared C.programIds, then forwards the event to onChkChgLis if one is set. initMe must run
 * before the list is shown so that dbHelper exists. getView runs one database query per bound row
 * to find that program's time type.
 */
package com.android.controller.item;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.controller.R;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.tools.DBHelper;

import java.util.HashMap;
import java.util.List;

/**
 * @FileName : itemForProgramAdapter.java
 * @Project : LedController
 * @Comment : 节目列表适配器
 */
public class itemForProgramAdapter extends BaseAdapter {
	
	private Context context;
	private DBHelper dbHelper;
	private HandlerThread ht;
	public CompoundButton.OnCheckedChangeListener onChkChgLis = null;
	public void initMe(Context context){
		this.context=context;  
		
		ht=new HandlerThread(System.currentTimeMillis()+"7");
		ht.start();
		new Handler(ht.getLooper());
		dbHelper = new DBHelper(context);
		
	}

	public int getCount() {
		return C.list_program.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView = null;
		if (convertView == null) {
			contentView = View.inflate(this.context,R.layout.listview_item_program, null);
		} else {
			contentView = convertView;
		}
		CheckBox cb = (CheckBox) contentView.findViewById(R.id.checkId);
		TextView item = (TextView) contentView.findViewById(R.id.programItem);
		
		HashMap<String, String> map = C.list_program.get(position);
		String programId = map.get("id");
		String pContent = map.get("pContent");
		String pSpecial = map.get("pSpecial");
		// A missing or empty effect maps to index 0. Any other value must parse as an int within
		// special_effects_array.
		if(pSpecial == null || pSpecial.equals("")){
			pSpecial="0";
		}
		String SpecialEffects = C.special_effects_array[Integer.valueOf(pSpecial)];
		List<ProgramTimeTypeBean> pb = dbHelper.queryProgramTimeTypeById(dbHelper.getReadableDatabase(),programId);
		String TimeType="0";
		// When several records come back, the last one's time type wins. With no records, TimeType
		// stays "0".
		for (int i = 0; i < pb.size(); i++) {
			ProgramTimeTypeBean ptb = pb.get(i);
			TimeType=ptb.getTimeType();
		}
		if(TimeType == null || TimeType.equals("")){
			TimeType="0";
		}
		String time_type = C.time_type_array[Integer.valueOf(TimeType)];
		
		
		item.setText(pContent+"---"+SpecialEffects+"---"+time_type);
		// The id is stored on the checkbox rather than captured, so the listener reads whichever
		// program the recycled view shows now. Because the tag is set before setChecked, a
		// listener left over on a recycled view acts on this row's id. Since the checked state
		// mirrors programIds, that call leaves the list unchanged.
		cb.setTag(programId);
		if(C.programIds.contains(Integer.valueOf(programId))){
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				String programId = (String)arg0.getTag();
				if(arg1)
				{
					if(programId!=null&&!C.programIds.contains(Integer.valueOf(programId)))
					{
						C.programIds.add(Integer.valueOf(programId));
					}
				}
				else
				{
					Integer id = Integer.valueOf(programId);
					if(programId!=null&&C.programIds.contains(id))
					{
						// remove with an Integer object removes by value, not by position in the
						// list.
						C.programIds.remove(id);
					}
				}
				// The owner is notified only after C.programIds has been updated, so it sees the
				// new selection.
				if(onChkChgLis!=null)
				{
					onChkChgLis.onCheckedChanged(arg0, arg1);
				}
			}
		});
		
		return contentView;
	}
	
	
	
}
