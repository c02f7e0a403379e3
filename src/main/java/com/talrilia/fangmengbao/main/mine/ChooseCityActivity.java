/*
 * Lets the user set the session city, either by picking from a server-loaded list sorted by pinyin
 * initial and narrowed by typed text, or by tapping the city the location service reports.
 * loadCity fills SourceDateList, which backs the adapter and is searched by both filterData and
 * getCityCode. A tapped list row, or a located name that matches a loaded entry, goes through
 * chooseCityEvent, which asks for confirmation, stores the city in Session, fires
 * "ChangeCityEvent" and finishes. Location runs between onStart and onStop. Meanwhile a Timer
 * posts to a Handler every 500 ms to animate a waiting text in cityName until a KVO location event
 * stops it and writes the result.
 */
package com.talrilia.fangmengbao.main.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CommonApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.location.LocationPoint;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.mitenia.sortlistview.CharacterParser;
import com.mitenia.sortlistview.PinyinComparator;
import com.mitenia.sortlistview.SideBar;
import com.mitenia.sortlistview.SortAdapter;
import com.mitenia.sortlistview.SortModel;
import com.mitenia.util.AppLog;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChooseCityActivity extends IDLActivity implements KVO.Observer {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private TextView cityName;
	private EditText mClearEditText;
	/**
	 * Full loaded list, replaced on the UI thread after each successful load. It stays empty until
	 * loadCity succeeds, so a tap on the located name before then finds no code.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	/**
	 * frame is the animation step, 0 to 4. running stops startLocationDisplay from scheduling
	 * twice. handler is created once and kept, while timer and task are dropped in
	 * stopLocationDisplay because a cancelled Timer or TimerTask cannot be scheduled again.
	 */
	int frame = 0;
	boolean running;
	Handler handler;
	TimerTask task;
	Timer timer;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.city_choose_activity;
	}

	@Override
	protected void postOnCreate() {
		View back = findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		cityName = (TextView) findViewById(R.id.cityName);
		cityName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is true only after onEvent's success branch. onStart, refreshLocation
				// and the failure branch clear it, so taps on the waiting text or on "网络异常" do
				// nothing.
				Boolean tag = (Boolean) cityName.getTag();
				if (null != tag) {
					String name = cityName.getText().toString();
					AppLog.debug("city = " + name);
					final City city = new City();
					// The lookup needs an exact name match, so the located name counts only if,
					// after onEvent trims a trailing 市, it equals a loaded city name; otherwise
					// the code is null and the toast shows.
					city.setCode(getCityCode(name));
					city.setName(name);
					AppLog.debug("city = " + city.getCode());
					if (!StringUtil.isEmpty(city.getCode())) {
						chooseCityEvent(city);
					} else {
						//提醒选择支持城市
						Toast.makeText(ChooseCityActivity.this, "暂不支持此城市", Toast.LENGTH_LONG).show();
					}
				}
				
			}
			
		});
		View refreshLocation = findViewById(R.id.refreshLocation);
		refreshLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshLocation();
			}
		});
		
		initViews();
	}

	@Override
	protected void preOnCreate() {
		// Each registration here is paired with a removal in onDestroy.
		IDLApplication.getInstance().getKvo().registerObserver("KVOLocationSuccess", this);
		IDLApplication.getInstance().getKvo().registerObserver("KVOLocationFailure", this);
	}

	@Override
	protected String getActivityName() {
		return "选择城市";
	}

	/**
	 * Guards against calling finish again once the activity is already finishing.
	 */
	void close() {
		if (!isFinishing()) {
			finish();
		}
	}
	
	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (null != adapter) {
					// The section is looked up by the touched letter's first character; -1 means
					// no city has that letter, and the list is left where it is.
					int position = adapter.getPositionForSection(s.charAt(0));

					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.listView);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from City.fromListMap in loadCity and are cast back to City here.
				City city = (City)adapter.getItem(position);
				AppLog.debug("city:" + city.getName());
				chooseCityEvent(city);
			}
		});
		mClearEditText = (EditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke and always filters the full list, not the previous
				// result.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		loadCity();
	}
	
	private void loadCity() {
		// Dismissed in onComplete, whatever the outcome of the request.
		final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
		CommonApiInvoker.getInstance().loadCityList(new BaseApiCallback(this) {

			@Override
			public void onComplete(int statusCode) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSucceed(int statusCode, ApiResponse apiResponse) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> items = (List<Map<String, Object>>) apiResponse.getBizDataMap().get("items");
				final List<SortModel> rest = City.fromListMap(items);
				if (null != rest) {
					for (SortModel item : rest) {
						// Only entries with no sort letter from the server get one. It is the
						// first pinyin character, upper-cased: a name whose spelling starts with
						// "b" files under "B", and anything outside A–Z files under "#".
						if (StringUtil.isEmpty(item.getSortLetters()) && !StringUtil.isEmpty(item.getName())) {
							String sortString = characterParser.getSelling(item.getName()).substring(0, 1).toUpperCase();
							if (sortString.matches("[A-Z]")) {
								item.setSortLetters(sortString.toUpperCase());
							} else {
								item.setSortLetters("#");
							}
						}
					}
					// Sorting happens in the callback; only the list swap is posted to the UI
					// thread, so the adapter and SourceDateList change together.
					Collections.sort(rest, pinyinComparator);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SourceDateList.clear();
							SourceDateList.addAll(rest);
							adapter.updateListView(SourceDateList);
						}
					});

				}
			}
		});
	}
	
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// With an empty filter the list shown is SourceDateList itself, so the sort below reorders
		// the backing list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			// The filter is lower-cased, then matched as a substring of the name or as a prefix of
			// the name's pinyin spelling. For example, "bei" keeps every city whose spelling
			// starts with "bei".
			String filter = filterStr.toLowerCase();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filter.toString()) != -1 || characterParser.getSelling(name).startsWith(filter.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	
	private void chooseCityEvent(final City city) {
		// Nothing changes until the user presses the positive button; the negative button only
		// closes the dialog.
		new AlertDialog.Builder(this).setMessage("确认选择" + city.getName() + "吗").setPositiveButton("切换", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Session is updated before the event fires, so listeners that read Session during
				// the event already see the new city.
				Session.getInstance().setCity(city);
				IDLApplication.getInstance().getKvo().fire("ChangeCityEvent", city);
				close();
			}
		}).setNegativeButton("取消", null).create().show();
	}
	
	private String getCityCode(String cityName) {
		// Returns null when no loaded entry has exactly this name, and the caller treats that as
		// an unsupported city.
		String code = null;
		for (SortModel sortModel : SourceDateList) {
			String descName = sortModel.getName();
			if (cityName.equals(descName)) {
				code = sortModel.getCode();
				break;
			}
		}
		return code;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clears the tag so the old located name cannot be chosen while a new lookup runs.
		cityName.setTag(null);
		IDLApplication.getInstance().startLocating();
		startLocationDisplay();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops both the location lookup and the timer while the screen is hidden; onStart
		// restarts them.
		IDLApplication.getInstance().stopLocating();
		stopLocationDisplay();
	}
	/**
	 * True while a manual refresh is pending. Repeat taps are ignored until a success or failure
	 * event clears it.
	 */
	private boolean location;
	void refreshLocation() {
		if (!location) {
			location = true;
			cityName.setTag(null);
			IDLApplication.getInstance().stopLocating();
			// stopLocationDisplay must come first: it resets running, and startLocationDisplay
			// skips its work while running is still true.
			stopLocationDisplay();
			IDLApplication.getInstance().startLocating();
			startLocationDisplay();
		}
	}

	@Override
	public void onEvent(String event, Object... args) {
		if ("KVOLocationSuccess".equals(event)) {
			// Events may arrive off the UI thread, so every view change is posted through
			// runOnUiThread.
			final LocationPoint point = (LocationPoint)args[0];
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					location = false;
					stopLocationDisplay();
					String name = point.getCity();
					// Only names longer than two characters lose a trailing 市. A three-character
					// name ending in 市 keeps its first two characters, while a two-character name
					// stays as it is.
					if (name.length() > 2) {
						int lastIndexOf = name.lastIndexOf("市");
						if (lastIndexOf == name.length()-1) {
							name = name.substring(0, name.length()-1);
						}
					}
					cityName.setText(name);
					cityName.setTag(true);
				}
			});
		} else if ("KVOLocationFailure".equals(event)) {
			location = false;
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// location is cleared both before posting and inside the runnable.
					location = false;
					stopLocationDisplay();
					cityName.setText("网络异常");
					cityName.setTag(null);
				}
			});
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IDLApplication.getInstance().getKvo().removeObserver("KVOLocationSuccess", this);
		IDLApplication.getInstance().getKvo().removeObserver("KVOLocationFailure", this);
	}

	
	public void startLocationDisplay() {
		if (!running) {
			if(handler == null){
				// Created with no Looper argument, so it binds to the calling thread, which is the
				// UI thread from onStart and refreshLocation.
				handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						// The running check drops ticks that were already queued when
						// stopLocationDisplay ran, so a late tick cannot overwrite the located
						// name.
						if (msg.what == 1 && running) {
	                        String chars = ".....";
	                        // j = frame % 5 + 1, so frames 0 to 4 show one to five dots. After
	                        // frame 4, frame resets to 0 and the cycle repeats every 2.5 s.
	                        int j = frame%chars.length();
	                        j++;
	                        cityName.setText("重新获取地理位置"+chars.substring(0, j));
	                        frame++;
	                        if (frame > chars.length()-1) {
	                            frame = 0;
	                        }

						}
						super.handleMessage(msg);
					}
				};
			}
			if(timer == null){
				timer = new Timer();
			}
			
			if(task == null){
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
			}
		
			// The first tick fires at once, then one every 500 ms on the timer thread; the task
			// only posts a message to the handler.
			timer.schedule(task, 0, 500);
			running = true;
		}
        
	}
	public void stopLocationDisplay() {
		// Both are cancelled and set to null so the next start builds fresh ones; frame resets so
		// the animation restarts at one dot.
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		task = null;
        timer = null;
        running = false;
        frame = 0;
	}
	
}
