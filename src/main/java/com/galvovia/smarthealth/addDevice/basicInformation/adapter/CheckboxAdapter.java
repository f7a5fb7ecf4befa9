/*
 * Backs a list of checkbox rows, each labelled with one string from the list and checked according
 * to a position-keyed map that the caller passes in and can reach through the public field.
 * getView reuses row views through a ViewHolder stored as the view's tag and hides the divider on
 * the last row. Once two or more map entries are true, it greys the text of unchecked rows and
 * keeps checked rows black. The constructor keeps the caller's map reference, so editing that map
 * changes what the next redraw shows.
 */
package com.galvovia.smarthealth.addDevice.basicInformation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galvovia.smarthealth.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
* @descript 多选CheckBox
*/
public class CheckboxAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Keyed by row position. getView unboxes the value for its own position, so every position
     * below getCount needs a non-null entry.
     */
    public  HashMap<Integer, Boolean> isSelected;//用来控制CheckBox的选中状况
    private ArrayList<String> list;
    public CheckboxAdapter(Context context, ArrayList<String> list, HashMap<Integer, Boolean> isSelected) {
        mContext = context;
        this.list = list;
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Counts map entries whose value is true; a null map gives 0. Example: {0:true, 1:false,
     * 2:true} gives 2.
     */
    public int getSelectItemCount() {
        if (null == isSelected) {
            return 0;
        }

        int selectCount = 0;
        for (int position : isSelected.keySet()) {
            if (isSelected.get(position)) {
                selectCount++;
            }
        }

        return selectCount;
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
        ViewHolder viewHolder;
        String label = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_pop_more_choose,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = convertView.findViewById(R.id.item_checkbox);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so visibility is set on both branches; otherwise a view reused from
        // the last row would keep its divider hidden.
        if (position == list.size()-1){
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        //根据isSelected来设置checkbox的选中状况
        boolean checked = isSelected.get(position);
        // Example with four rows and positions 0 and 2 checked: the count is 2, so rows 1 and 3
        // get black30 text and rows 0 and 2 stay black. With one or no row checked, every row is
        // black. The count walks the whole map again for each row drawn.
        if (getSelectItemCount() >= 2) {
            if (checked) {
                viewHolder.checkBox.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                viewHolder.checkBox.setTextColor(mContext.getResources().getColor(R.color.black30));
            }
        } else {
            viewHolder.checkBox.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        viewHolder.checkBox.setChecked(checked);
        viewHolder.checkBox.setText(label);
        return convertView;
    }

    public class ViewHolder {
        public CheckBox checkBox;
        public View lineView;
    }

}
