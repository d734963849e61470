package mx.brisarex.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import mx.brisarex.R;

/**
 * ListView that asks nx for the next page when scrolled to its last row, and shows the footer view
 * while it waits.
 */
public class ClsListView extends ListView {

	public INextPage nx;

	public int pageSize = 10;
	public int count = 0;
	public boolean finish_load = true;

	private View footer;

	private boolean isFooter = false;

	public ClsListView(Context context) {
		this(context, null);
	}

	public ClsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the footer and registers the paging scroll listener.
		footer = LayoutInflater.from(context).inflate(R.layout.foot, null);
		init();
	}

	public ClsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		footer = LayoutInflater.from(context).inflate(R.layout.foot, null);
		init();
	}

	/**
	 * A change of the caller's data after the footer was added removes it and allows the next load,
	 * so a data change ends the loading state. The layout requests of the list's own rows leave it.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if(isFooter){
				if(getFooterViewsCount()>0){
					removeFooterView(footer);
				}
				finish_load = true;
				isFooter = false;
			}
		}
	};

	// 注册侦听器
	private void init() {
		Log.e("init", "init");
		this.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Fires at most once per load, because finish_load stays false until the caller's
				// data changes, and only once the list holds at least pageSize rows.
				if (totalItemCount >= pageSize
						&& getLastVisiblePosition() + 1 == totalItemCount
						&& totalItemCount > 0 && finish_load) {
					finish_load = false;

					addFooterView(footer);
					isFooter=true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Runs on a background thread three seconds later, so getPage is
							// called off the UI thread. Example: with count 25 and last visible
							// position 25 (the footer row), 24 is passed.
							int getReady = getLastVisiblePosition();
							if (getReady >= count)
								getReady = count - 1;
							nx.getPage(getReady);
						}
					}).start();
				}
			}

		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adding the footer before setAdapter makes the list wrap the adapter so footers can be
		// added later. Removing it right away leaves the list without a visible footer.
		addFooterView(footer);
		super.setAdapter(adapter);
		removeFooterView(footer);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
	}

	public interface INextPage {
		public void getPage(int lastIdx);
	}

}
