/*
 * Lists the rows in ResponseBean.data.rows, showing only each row's SINGLE_NAME. It reuses the
 * Wi-Fi row layout with the signal icon and the status flag hidden. The text size comes from
 * Utl_AutoDimens for a base of 14. The row at select gets the pressed-item drawable, and all other
 * rows are white. setSelect moves that index and rebinds.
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

import hc.upload_zhihuigongdi.Datas;
import hc.upload_zhihuigongdi.ResponseBean;
import hc.util.Utl_AutoDimens;

public class Adt_UploadZhiHuiGD extends BaseAdapter {
    ViewHolder holder;
    private Context mContext;
    private ResponseBean list;
    /**
     * -1 matches no position, so nothing is highlighted until setSelect is called.
     */
    private int select = -1;

    public Adt_UploadZhiHuiGD(Context context, ResponseBean data) {
        this.mContext = context;
        this.list = data;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The response, its data and its rows list must all be non-null before the list view asks
        // for rows.
        return list.data.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return list.data.rows.get(position);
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
            // Shares the Wi-Fi list layout, so the ViewHolder below looks up the same view ids as
            // Adt_Comm_WifiAdapter.
            convertView = View.inflate(mContext, R.layout.dlg_item_comm_wificon, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Datas row = list.data.rows.get(position);

        holder.mTvWifiName.setText(row.SINGLE_NAME);
        // Applied on every bind, so new and recycled rows end up with the same text size.
        holder.mTvWifiName.setTextSize(Utl_AutoDimens.getInstance(mContext).applyDimension(14));
        // The icon and flag are hidden on every bind, so recycled rows also keep them hidden and
        // only the name shows.
        holder.mIvWifiStart.setVisibility(View.GONE);
        holder.mTvWifiFlag.setVisibility(View.GONE);
        if (select == position) {
            holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
        } else {
            holder.mBackGround.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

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
