/*
 * Feeds a list of L1Menu entries to an Android list view, showing each entry's catalog name in an
 * inflated row. The adapter owns the list and replaces it as a whole through updateOldAdapterData,
 * which then notifies the view. getView recycles rows by keeping an L1MenuViewHolder in each row's
 * tag, so later binds skip inflation and view lookups. returnChildPositionInListByName maps a
 * catalog name back to its row index.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.sections.catalognew.entity.L1Menu;

import java.util.ArrayList;
import java.util.List;

public class L1MenuAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Starts empty and is filled only by updateOldAdapterData; getCount, getItem and the name
	 * lookup all read this list.
	 */
	private List<L1Menu> itemList;
	
	public L1MenuAdapter(Activity activity) {
		mActivity = activity;
		itemList = new ArrayList<L1Menu>();
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public L1Menu getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and styled once; a recycled row reuses the holder stored in its
		// tag and only rebinds the text and the menu entry.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.catalogue_new_l1_single_item, null);
			TextView tvL1ItemName = (TextView) convertView.findViewById(R.id.tv_l1_item_name);
			// The text color is parsed from the theme's checkout button text color string, and is
			// applied only when a row is first inflated.
			tvL1ItemName.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
			View underline = convertView.findViewById(R.id.underline);
			underline.setBackgroundResource(android.R.color.transparent);
			L1Menu l1Menu = getItem(position);
			tvL1ItemName.setText(l1Menu.getCatalog().getName());
			L1MenuViewHolder menuViewHolder = new L1MenuViewHolder(tvL1ItemName, l1Menu, underline);
			convertView.setTag(menuViewHolder);
		} else {
			L1MenuViewHolder menuViewHolder = (L1MenuViewHolder) convertView.getTag();
			// Color value 0 is fully transparent, which matches the transparent background set on
			// freshly inflated rows.
			menuViewHolder.underline.setBackgroundColor(0);
			menuViewHolder.l1Menu = getItem(position);
			menuViewHolder.tvL1ItemName.setText(menuViewHolder.l1Menu.getCatalog().getName());
			convertView.setTag(menuViewHolder);
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the local data list displayed in the L1 Menu with the given list
	 * and refreshes the view.
	 * 
	 * @param dataList the new list of L1 menus
	 */
	public void updateOldAdapterData(List<L1Menu> dataList) {
		// dataList must not be null; clearing first means the adapter ends up holding exactly the
		// given entries.
		itemList.clear();
		itemList.addAll(dataList);
		
		notifyDataSetChanged();
		
		System.out.println("catalog updated");
	}
	/**
	 * Returns the index of the first entry whose catalog name equals defaultChildName, ignoring
	 * case, or -1 if none does; for names Pizza, Drinks and the argument drinks it returns 1. A
	 * null argument matches nothing and gives -1.
	 */
	public int returnChildPositionInListByName(String defaultChildName) {
		int position = -1;//default
		String savedName;
		for (int i = 0; i < itemList.size(); i++) {
			savedName = itemList.get(i).getCatalog().getName();
			
			if(savedName.equalsIgnoreCase(defaultChildName)){
				position = i;
				break;
			}
		}
		return position;
	}
	public class L1MenuViewHolder {
		private TextView tvL1ItemName;
		private L1Menu l1Menu;
		private View underline;

		public L1MenuViewHolder(TextView tvL1ItemName, L1Menu l1Menu, View underline) {
			super();
			this.tvL1ItemName = tvL1ItemName;
			this.l1Menu = l1Menu;
			this.underline = underline;
		}

		public TextView getTvL1ItemName() {
			return tvL1ItemName;
		}

		public void setTvL1ItemName(TextView tvL1ItemName) {
			this.tvL1ItemName = tvL1ItemName;
		}

		public L1Menu getL1Menu() {
			return l1Menu;
		}

		public void setL1Menu(L1Menu l1Menu) {
			this.l1Menu = l1Menu;
		}

		
	}
}
