/*
 * Binds a list of ClasWifiInfo entries to list-view rows, one row per entry, each showing a name,
 * a signal-strength icon, a connection flag and a background. Callers push new state through
 * setwifiList, setnWifiPosition and setstrWifiStatus, and each of these calls notifyDataSetChanged
 * so visible rows rebind. getView sets the flag by comparing the row name with the SSID that
 * NetManager reports. For the selected row, it then replaces that flag with the stored status text
 * when the row name matches the stored connection name.
 */
package hc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.service.ClasWifiInfo;
import hc.util.NetManager;

import java.util.List;

@SuppressWarnings("unused")
public class Adt_Comm_WifiAdapter extends BaseAdapter {
	/**
	 * Held by reference, so clearList empties the caller's own list; getCount reads its size, so
	 * it must be non-null before the list view asks for rows.
	 */
	List<ClasWifiInfo> mWifiList;
	/**
	 * Shared across calls and overwritten by every getView, so it only refers to the row being
	 * bound at that moment.
	 */
	ViewHolder holder;
	private Context mContext;
	public static final int File = 0;

	/**
	 * Row index highlighted in getView; starts at 0, so the first row is highlighted until
	 * setnWifiPosition is called.
	 */
	private int m_nWifiPosition = 0;
	private String m_strWifiStatus = "未连接";
	private String m_strConnWifiName = "";

	public Adt_Comm_WifiAdapter(Context context, List<ClasWifiInfo> data) {
		this.mContext = context;
		this.mWifiList = data;
	}

	public void setwifiList(List<ClasWifiInfo> data) {
		this.mWifiList = data;
		notifyDataSetChanged();
	}

	public void setnWifiPosition(int pos) {
		this.m_nWifiPosition = pos;
		notifyDataSetChanged();
	}

	public void setstrWifiStatus(String strStatus, String strConnWifiName) {
		this.m_strWifiStatus = strStatus;
		this.m_strConnWifiName = strConnWifiName;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the list view keeps its old rows until some other
	 * call triggers a rebind.
	 */
	public void clearList() {
		if (mWifiList != null) {
			mWifiList.clear();
		}
	}

	public List<ClasWifiInfo> getData() {
		return mWifiList;
	}

	@Override
	public int getCount() {
		return mWifiList.size();
	}

	@Override
	public Object getItem(int position) {

		return mWifiList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// listview的优化
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.dlg_item_comm_wificon, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClasWifiInfo wifiInfo = mWifiList.get(position);

		holder.mTvWifiName.setText(wifiInfo.mStrWifiName);
		int nStartId = 0;
		// The level is bucketed by dBm ranges; for example -65 fails the first test and falls in
		// [-70, -50), giving single3, while a positive level or one below -100 reaches single5.
		if (wifiInfo.m_nWifiLevel <= 0 && wifiInfo.m_nWifiLevel >= -50) {
			nStartId = R.drawable.single4;
		} else if (wifiInfo.m_nWifiLevel < -50 && wifiInfo.m_nWifiLevel >= -70) {
			nStartId = R.drawable.single3;
		} else if (wifiInfo.m_nWifiLevel < -70 && wifiInfo.m_nWifiLevel >= -80) {
			nStartId = R.drawable.single2;
		} else if (wifiInfo.m_nWifiLevel < -80 && wifiInfo.m_nWifiLevel >= -100) {
			nStartId = R.drawable.single1;
		} else {
			nStartId = R.drawable.single5;
		}
		holder.mIvWifiStart.setImageResource(nStartId);

		// 当前获取的是每一个item条目的title。
		String title = mWifiList.get(position).mStrWifiName;
		// 获取我当前连接的wifi名称
		String showTitle = NetManager.getInstance().getSSID(mContext);
		// Only an item name equal to the current SSID, with or without surrounding quotes, counts
		// as connected. A status of 0 always shows the row as not
		// connected.
		if ((showTitle.equals(title) || showTitle.equals("\"" + title + "\""))
				&& NetManager.getInstance().getWifiStatus() != 0) {
			holder.mTvWifiFlag.setText(R.string.已连接);
		} else {
			holder.mTvWifiFlag.setText(R.string.未连接);
		}

		// 选中的条目需要换背景颜色
		if (m_nWifiPosition == position) {
			// Only when the selected row's name equals the name passed to setstrWifiStatus does
			// the caller's status text replace the flag set above.
			if (m_strConnWifiName.equals(wifiInfo.mStrWifiName))
				holder.mTvWifiFlag.setText(m_strWifiStatus + "");
			// 点击之后的背景颜色
			holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
		} else if (position % 2 == 0) {
			// Unselected rows alternate grey and white by position; every branch sets a
			// background, so a recycled view never keeps an old highlight.
			holder.mBackGround.setBackgroundColor(Color.parseColor("#F4F4F4"));
		} else {
			holder.mBackGround.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	/**
	 * Caches the four child views found once per inflated row, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView mTvWifiName; // 名称
		TextView mTvWifiFlag; // 标记
		ImageView mIvWifiStart; // wifi信号
		LinearLayout mBackGround;

		public ViewHolder(View view) {
			mTvWifiName = (TextView) view.findViewById(R.id.tv_wifiName);
			mTvWifiFlag = (TextView) view.findViewById(R.id.tv_content_flag);
			mIvWifiStart = (ImageView) view.findViewById(R.id.wifi_state);
			mBackGround = (LinearLayout) view.findViewById(R.id.ll_item_datast);
		}
	}
}
