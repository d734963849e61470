/*
 * A dialog that lets the user walk the external storage tree and pick an entry. The paths list
 * works as a stack of opened directories, and its last element is the one shown. refreshFiles
 * reloads files from that directory and notifies FileAdapter, which draws one TextView row per
 * entry. Clicking a directory pushes it onto the stack and Up pops it off. OK passes the last
 * clicked entry and its directory, with the id given to show, to OnSelected and then dismisses.
 */
package mx.brisarex.dlgs;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mx.brisarex.R;

/**
 * 文件/目录 浏览
 */
public class DirBorwser extends Dialog {
	private FileAdapter adapter;
	private OnSelected onSelected;
	private int eventId;
	/**
	 * Last clicked entry and the directory it was listed in; both stay null until an item is
	 * clicked and keep their values after Up.
	 */
	private File fCurr, fParent;
	/** 所有文件 */
	private List<File> files;
	/** 已浏览的目录路径 */
	private List<File> paths;
	private View.OnClickListener lisOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.buttonOk) {
				DirBorwser.this.onSelected.onSelected(eventId, fCurr, fParent);
				DirBorwser.this.dismiss();
			} else if (viewId == R.id.buttonCancel) {
				DirBorwser.this.dismiss();
			} else if (viewId == R.id.buttonUp) {
				// The size check keeps the storage root on the stack, so refreshFiles always has a
				// directory to list.
				if (paths.size() > 1) {
					paths.remove(paths.size() - 1);
					refreshFiles();
				}
			}
		}
	};

	public DirBorwser(Context context, OnSelected _onSelected) {
		super(context);
		setContentView(R.layout.dlg_dir_browser);
		setTitle("选择文件");
		onSelected = _onSelected;
		initData();
		initView();
		refreshFiles();
	}

	/**
	 * The id is stored before showing so OK can hand it back, letting one callback tell several
	 * uses of the dialog apart.
	 */
	public void show(final int thEventId) {
		eventId = thEventId;
		super.show();
	}

	private void initData() {
		paths = new ArrayList<File>();
		paths.add(Environment.getExternalStorageDirectory());
		files = new ArrayList<File>();
		adapter = new FileAdapter();
	}

	private void refreshFiles() {
		files.clear();
		// listFiles gives null for an unreadable directory or an I/O error, and the list then
		// stays empty instead of failing.
		File[] list = paths.get(paths.size() - 1).listFiles();
		if (list != null) {
			for (File f : list) {
				files.add(f);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		final ListView listViewDirBrowser = (ListView) findViewById(R.id.listViewDirBrowser);
		listViewDirBrowser
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> p, View v, int pos,
							long id) {
						fCurr = files.get(pos);
						fParent = paths.get(paths.size() - 1);
						// A file is selected without navigating; anything else is opened as a
						// directory and becomes the top of paths.
						if (!fCurr.isFile()) {
							paths.add(fCurr);
							refreshFiles();
						}
					}
				});
		listViewDirBrowser.setAdapter(adapter);
		findViewById(R.id.buttonOk).setOnClickListener(lisOnClick);
		findViewById(R.id.buttonCancel).setOnClickListener(lisOnClick);
		findViewById(R.id.buttonUp).setOnClickListener(lisOnClick);
	}

	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a TextView is built only when none is handed in, and its text is
			// set again on every call.
			if (convertView == null) {
				TextView tv = new TextView(DirBorwser.this.getContext());
				tv.setPadding(20, 20, 20, 20);
				tv.setBackgroundResource(R.drawable.listitem_selector);
				convertView = tv;
			}
			File f = files.get(position);
			TextView tv = (TextView) convertView;
			tv.setText(String.format("%s(%s)", f.getName(), f.isFile() ? "文件"
					: "目录"));
			return convertView;
		}
	}

	public interface OnSelected {
		public void onSelected(int eventId, File fSelected, File fCurr);
	}

}
