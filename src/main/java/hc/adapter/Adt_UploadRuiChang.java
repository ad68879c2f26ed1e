/*
 * Lists the records in ResponseBeanSS.result, one row each, showing the project name, sgbwname and
 * uuid. The row at select gets the pressed-item drawable, and every other row gets a white
 * background. setSelect changes that index and rebinds the visible rows.
 */
package hc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.upload_hangzhouruichang.ResponseBeanSS;

public class Adt_UploadRuiChang extends BaseAdapter {
    ViewHolder holder;
    private Context mContext;
    private ResponseBeanSS list;
    /**
     * -1 matches no position, so no row is highlighted until setSelect is called.
     */
    private int select = -1;

    public Adt_UploadRuiChang(Context context, ResponseBeanSS data) {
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
        // Both the response and its result list must be non-null, or counting the rows throws.
        return list.result.size();
    }

    @Override
    public Object getItem(int position) {
        return list.result.get(position);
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
            convertView = View.inflate(mContext, R.layout.item_upload_ruichang, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvProName.setText(list.result.get(position).projectname);
        holder.mTvGjName.setText(list.result.get(position).sgbwname);
        holder.mTvUuid.setText(list.result.get(position).uuid);
        // Each branch sets a background, so a recycled row never keeps the highlight it had for a
        // previous position.
        if (select == position) {
            holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
        } else {
            holder.mBackGround.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    /**
     * Caches the three text views and the background layout of a row, so rebinding skips
     * findViewById.
     */
    class ViewHolder {
        TextView mTvProName; // 名称
        TextView mTvGjName;
        TextView mTvUuid;
        LinearLayout mBackGround;

        public ViewHolder(View view) {
            mTvProName = (TextView) view.findViewById(R.id.mTvProName);
            mTvGjName = (TextView) view.findViewById(R.id.mTvGjName);
            mTvUuid = (TextView) view.findViewById(R.id.mTvUuid);
            mBackGround = (LinearLayout) view.findViewById(R.id.ll_item_datast);
        }
    }
}
