/*
 * Shows a list of Bean_PointT0List records, one row each, with a 1-based number, the record's name
 * and six T0 values rounded to one decimal. One row, indexed by m_nSelect, gets a yellow
 * background, and the others are white. setSelect moves that index and rebinds, getSelectBean
 * returns the record at it, and removeBean drops a record and rebinds. The index is stored apart
 * from the list, so the caller keeps it in range.
 */
package hc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.bean.Bean_PointT0List;

import java.text.DecimalFormat;
import java.util.List;

public class Adt_FileT0 extends BaseAdapter {
    ViewHolder holder;
    private Context mContext;
    private List<Bean_PointT0List> list;
    private int m_nSelect = 0;
    /**
     * The pattern always gives at least one integer digit and exactly one fraction digit, so 0.04
     * becomes "0.0" and 12 becomes "12.0".
     */
    private DecimalFormat dft = new DecimalFormat("0.0");

    public Adt_FileT0(Context context, List<Bean_PointT0List> data) {
        this.mContext = context;
        this.list = data;
    }

    public void setSelect(int select) {
        this.m_nSelect = select;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list; otherwise m_nSelect must be below the list size, or
     * get throws IndexOutOfBoundsException.
     */
    public Bean_PointT0List getSelectBean() {
        if (this.list != null && this.list.size() > 0) {
            return this.list.get(this.m_nSelect);
        }
        return null;
    }

    /**
     * m_nSelect is left as it is, so after a removal the highlight falls on whichever record
     * shifts into that index.
     */
    public void removeBean(Bean_PointT0List bean) {
        this.list.remove(bean);
        notifyDataSetChanged();
    }

    public int getSelect() {
        return m_nSelect;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // listview的优化
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_daibiaozhi_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are numbered from 1, so position 0 shows "1".
        holder.mTvNo.setText((position + 1) + "");
        holder.mTvName.setText(list.get(position).getName() + "");

        // getList() must hold at least six entries. Indices 0 to 5 fill the fields 12, 13, 23, 14,
        // 24 and 34. The replace turns a locale's comma decimal separator into a dot, so 3.46
        // shows as "3.5" everywhere.
        holder.mTv12.setText(dft.format(list.get(position).getList()[0].getT0()).replace(",", "."));
        holder.mTv13.setText(dft.format(list.get(position).getList()[1].getT0()).replace(",", "."));
        holder.mTv23.setText(dft.format(list.get(position).getList()[2].getT0()).replace(",", "."));
        holder.mTv14.setText(dft.format(list.get(position).getList()[3].getT0()).replace(",", "."));
        holder.mTv24.setText(dft.format(list.get(position).getList()[4].getT0()).replace(",", "."));
        holder.mTv34.setText(dft.format(list.get(position).getList()[5].getT0()).replace(",", "."));
        // Both branches set a color, so a recycled row always loses the highlight it had for a
        // previous position.
        if (m_nSelect == position) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Holds the row's number, name and six T0 text views, found once when a row is inflated and
     * reused through the view tag.
     */
    class ViewHolder {
        TextView mTvNo;
        TextView mTvName;

        TextView mTv12;
        TextView mTv13;
        TextView mTv14;
        TextView mTv23;
        TextView mTv24;
        TextView mTv34;

        ViewHolder(View convertView) {
            mTvNo = (TextView) convertView.findViewById(R.id.mTvNo);
            mTvName = (TextView) convertView.findViewById(R.id.mTvName);

            mTv12 = (TextView) convertView.findViewById(R.id.mTv12);
            mTv13 = (TextView) convertView.findViewById(R.id.mTv13);
            mTv14 = (TextView) convertView.findViewById(R.id.mTv14);
            mTv23 = (TextView) convertView.findViewById(R.id.mTv23);
            mTv24 = (TextView) convertView.findViewById(R.id.mTv24);
            mTv34 = (TextView) convertView.findViewById(R.id.mTv34);
        }
    }
}
