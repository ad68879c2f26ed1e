/*
 * Feeds a string array into a grid of text cells and highlights one chosen position. SetnPos
 * stores the position and notifies the grid so the visible cells are rebound. getView then colours
 * the matching cell with the pressed background and yellow text, while the others get the normal
 * background and black text.
 */
package hc.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hc.cezhuang.R;

public class NomalAdapter extends BaseAdapter
{
	 private LayoutInflater   m_Inflater = null;
	 private String[] m_strData = null;
	 private Context m_context = null;
	 /**
	  * -1 highlights no cell until SetnPos is called.
	  */
	 private int m_nPos = -1;
	    
	 
	    
	    //构造Adapter
	 public NomalAdapter(Context context,String[] strData) 
	 {  
		 m_context=context;
	     m_strData=strData;
		 m_Inflater=LayoutInflater.from(m_context);   
		 
	 }
	 public void SetnPos(int nPos)
	 {
		 m_nPos = nPos;
		 this.notifyDataSetChanged();
	 }
	    //获取数据个数  
	    @Override  
	    public int getCount()
	    {
	        return m_strData.length;
	    }  
	  
	    //获取数据项  
	    @Override
	    public Object getItem(int position)   
	    {  
	        return m_strData[position];  
	    }  
	 
	  
	  
	    @Override
	    public long getItemId(int position)
	    {  
	        return position;  
	    }  
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {

	    	ViewHolder  viewHolder=null;  
	         
	        // A new cell is inflated with its TextView cached in a ViewHolder tag, and a recycled
	        // cell reads the holder back.
	        if (convertView == null) 
	        {  
	            viewHolder = new ViewHolder();  
	            convertView = m_Inflater.inflate(R.layout.item_keyboard_gv,null);   
                viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
	            convertView.setTag(viewHolder);          
	        }  
	        //取出
	        else
	        {  
	            viewHolder = (ViewHolder) convertView.getTag(); 
	            
	        } 
	        	        
	        viewHolder.tv_name.setText(""+m_strData[position]);
	        // Recycled cells keep their old look, so both branches set the background and colour
	        // every time.
	        if(m_nPos == position)
	        {
	        	viewHolder.tv_name.setBackgroundResource(R.drawable.key_gv_shape_down);
	        	viewHolder.tv_name.setTextColor(m_context.getResources().getColor(R.color.key_gb_item_yellow));
	        	
	        }else
	        {
	        	viewHolder.tv_name.setBackgroundResource(R.drawable.key_gv_shape_up);
	        	viewHolder.tv_name.setTextColor(m_context.getResources().getColor(R.color.black));
	        }
	        	
	 		return convertView;
	    }  
	    
	    public final class ViewHolder 
	    {
	        public TextView tv_name;  
	    }

}
