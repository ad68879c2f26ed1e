/*
 * Shows each entry of a Bean_BJD's pileList as one list row with its pile number and length, and
 * highlights at most one selected row. setSelect stores the chosen position and calls
 * notifyDataSetChanged, so the ListView rebinds every visible row through getView. There, only the
 * row whose position matches select gets the pressed drawable, and every other row is reset to
 * white.
 */
package hc.upload_tielv.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.upload_tielv.Bean_BJD;
import hc.upload_tielv.Bean_PileInfo;

public class Adt_BJDList extends BaseAdapter {
    private Context mContext;
    private Bean_BJD list;
    /**
     * One holder field is reassigned on every getView call, so it only refers to the row currently
     * being bound.
     */
    ViewHolder holder;
    /**
     * -1 means no row is selected. Dlg_BJD reads this value when confirming, and any other value
     * is an index into pileList.
     */
    private int select=-1;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        this.notifyDataSetChanged();
    }

    public Adt_BJDList(Context context, Bean_BJD list){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // The row count is read straight from the bean's pileList, so the adapter and its owner
        // share the same list.
        return list.pileList.size();
    }

    @Override
    public Object getItem(int position) {
        return list.pileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when there is no recycled row, and its holder is kept in the
        // view's tag for later reuse.
        if (convertView==null){
            convertView=View.inflate(mContext, R.layout.dlg_item_comm_wificon,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        Bean_PileInfo info=  list.pileList.get(position);
        holder.mTvWifiName.setText("桩号: "+info.getPileNo()+"       桩长: "+ info.getDesPileLength()+"m");
        // The shared row layout's icon and flag views are not used for pile entries, so they are
        // hidden on every bind.
        holder.mIvWifiStart.setVisibility(View.GONE);
        holder.mTvWifiFlag.setVisibility(View.GONE);
        // For example, after setSelect(2) only row 2 gets the drawable. The else branch matters
        // because a recycled view can still carry an old highlight.
        if (select==position){
            holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
        }else{
            holder.mBackGround.setBackgroundColor(0xFFFFFFFF);
        }
        return convertView;
    }


    class ViewHolder {
        TextView mTvWifiName;
        TextView mTvWifiFlag;
        ImageView mIvWifiStart;
        LinearLayout mBackGround;

        public ViewHolder(View v) {
            mTvWifiName = (TextView) v.findViewById(R.id.tv_wifiName);
            mTvWifiFlag = (TextView) v.findViewById(R.id.tv_content_flag);
            mIvWifiStart = (ImageView) v.findViewById(R.id.wifi_state);
            mBackGround=(LinearLayout)v.findViewById(R.id.ll_item_datast);
        }
    }
}
