/*
 * List adapter for the select-list dialog. It inflates each row from the item's own layout, fills
 * in the row's text, enabled state and selected state, and sends taps to an OnMenuListener. An
 * item's id doubles as its view type, so the list recycles rows only among items with the same id.
 * updateMenuList swaps in a new list and user name and redraws.
 */
package com.valbetro.mvwebrtc.Component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.Utils;

import java.util.List;

public class SelectListAdapter extends BaseAdapter {
    /**
     * Receives the tapped item's id and the selected state it had when the row was bound.
     */
    interface OnMenuListener {
        void onClickMenu(int id, boolean isSelected);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<SelectListDialog.SelectListItem> mMenuList;
    private OnMenuListener mListener;
    private String mUserName;

    SelectListAdapter(Context context, List<SelectListDialog.SelectListItem> menuList, OnMenuListener listener) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuList = menuList;
        mListener = listener;
    }

    public void updateMenuList(String userName, List<SelectListDialog.SelectListItem> menuList) {
        mUserName = userName;
        mMenuList = menuList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SelectListDialog.SelectListItem getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return SelectListDialog.MENU_TYPE_COUNT;
    }

    /**
     * The id must lie in 0..MENU_TYPE_COUNT-1, the range the list view accepts for view types.
     */
    @Override
    public int getItemViewType(int position) {
        return mMenuList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectListDialog.SelectListItem item = mMenuList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(item.getLayoutId(), parent, false);
        }
        // Bound on every call, so a recycled row clicks the item it shows now.
        convertView.setOnClickListener(v -> procClickMenu(item));
        TextView tv = convertView.findViewById(R.id.dialog_select_list_item_text);
        tv.setTextColor(this.mContext.getResources().getColor(R.color.colorBlack));
        // Titles are compared with two string resources: the context_line title draws a blank 1dp
        // row, and the context_user_name title shows mUserName in yellow.
        if (item.getTitle().equals(this.mContext.getString(R.string.context_line))) {
            tv.setText("");
            convertView.getLayoutParams().height = Utils.getDp(1, mContext);
        } else if (item.getTitle().equals(this.mContext.getString(R.string.context_user_name))) {
            tv.setText(mUserName);
            tv.setTextColor(this.mContext.getResources().getColor(R.color.colorPointYellow));
        } else {
            tv.setText(item.getTitle());
        }
        // Disabled rows get the disabled text color, which overrides any color set above.
        convertView.setEnabled(item.bEnable);
        if (!item.bEnable) {
            tv.setTextColor(this.mContext.getResources().getColor(R.color.colorTextDisabled));
        }
        convertView.setSelected(item.bSelected);
        convertView.findViewById(R.id.dialog_select_list_item_check).setVisibility(item.bSelected ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Id 0 is never reported, so tapping such an item has no effect.
     */
    private void procClickMenu(SelectListDialog.SelectListItem item) {
        if (item.getId() != 0)
            mListener.onClickMenu(item.getId(), item.bSelected);
    }
}
