/*
 * Shows the points of one Bean_PointT0 as rows with a 1-based number, ceju, shengshi, bofu and
 * bosu, the last three rounded to two decimals. Negative readings show as "---". Rows alternate
 * white and grey, and the row at selectPosition is drawn in yellow. The class is also a touch
 * listener. When no collection is running, a touch opens ShowKeyBoard to edit the touched field,
 * with input limited to 1 to 30000.
 */
package hc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.bean.Bean_PointT0;
import hc.keyboard.ShowKeyBoard;

import java.text.DecimalFormat;

@SuppressWarnings("unused")
public class Adt_PointsList extends BaseAdapter implements View.OnTouchListener {
    ViewHolder holder;
    DecimalFormat dfz = new DecimalFormat("0.00");
    private Context mContext;
    private Bean_PointT0 mDaiBiaoZhi;
    /**
     * Row index of the most recently touched field, taken from its tag in onTouch.
     */
    private int etPosition;
    private int selectPosition = 0;
    /**
     * While true, onTouch does not open the keyboard, so the field cannot be edited during
     * collection.
     */
    private boolean isCollect = false; // 判断是否这里采集
    /**
     * Reused array that holds the lower and upper input bounds as strings; onTouch refills it
     * before each ShowKeyBoard call.
     */
    private String[] m_strRangValue = new String[2];


    public Adt_PointsList(Context context, Bean_PointT0 daibiaozhi) {
        this.mContext = context;
        this.mDaiBiaoZhi = daibiaozhi;
    }


    public void setCollectStart(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setData(Bean_PointT0 daibiaozhi) {
        this.mDaiBiaoZhi = daibiaozhi;
        notifyDataSetChanged();
    }


    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }

    @Override
    public int getCount() {
        // The bean passed in, and its point list, must be non-null before the list view asks for
        // rows.
        return mDaiBiaoZhi.getPoints().size();
    }

    @Override
    public Object getItem(int position) {
        return mDaiBiaoZhi.getPoints().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View conv, ViewGroup arg2) {
        // listview的优化
        if (conv == null) {
            conv = View.inflate(mContext, R.layout.item_hgquxian, null);
            holder = new ViewHolder(conv);
            conv.setTag(holder);
        } else {
            holder = (ViewHolder) conv.getTag();
        }

        // A negative value marks a reading that is not yet available and shows as "---"; for
        // example, 12.5 shows as "12.50" and -1 as "---".
        float st = mDaiBiaoZhi.getPoints().get(position).getShengshi();
        float sa = mDaiBiaoZhi.getPoints().get(position).getBofu();
        float sv = mDaiBiaoZhi.getPoints().get(position).getShengsv();

        holder.tv_no.setText((position + 1) + "");
        // The tag stores the row index as an Integer, which onTouch casts back to int to find the
        // touched row.
        holder.tv_ceju.setTag(position);
        holder.tv_ceju.setText(mDaiBiaoZhi.getPoints().get(position).getCeju() + "");
        holder.tv_shengshi.setText(st >= 0 ? dfz.format(st).replace(",", ".") : "---");
        holder.tv_bofu.setText(sa >= 0 ? dfz.format(sa).replace(",", ".") : "---");
        holder.tv_bosu.setText(sv >= 0 ? dfz.format(sv).replace(",", ".") : "---");

        // The alternating color is set first and then replaced for the selected row, so recycled
        // rows always get a fresh background.
        holder.mLayout.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.parseColor("#DEDEDE"));
        if (selectPosition == position) {
            holder.mLayout.setBackgroundColor(Color.parseColor("#FFCD00"));
        }

        return conv;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isCollect) {
            m_strRangValue[0] = "1";
            m_strRangValue[1] = "30000";

            // Expects v to be an EditText whose tag is an Integer, as set on tv_ceju in getView;
            // any other view would fail the casts here.
            this.etPosition = (int) v.getTag();
            ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.测管间距), ((EditText) v).getText().toString(), null, m_strRangValue, null, true, true,
                    true, mContext, (EditText) v);
        }
        // Returning true consumes every touch, even during collection, so the touched view gets no
        // further handling of the event.
        return true;
    }

    class ViewHolder {
        LinearLayout mLayout;
        TextView tv_no;
        TextView tv_ceju;
        TextView tv_shengshi;
        TextView tv_bofu;
        TextView tv_bosu;

        public ViewHolder(View view) {
            mLayout = (LinearLayout) view.findViewById(R.id.ll_spinner_item);
            tv_no = (TextView) view.findViewById(R.id.tv_no);
            tv_ceju = (TextView) view.findViewById(R.id.tv_ceju);
            tv_shengshi = (TextView) view.findViewById(R.id.tv_shengshi);
            tv_bofu = (TextView) view.findViewById(R.id.tv_bofu);
            tv_bosu = (TextView) view.findViewById(R.id.tv_bosu);
        }
    }
}
