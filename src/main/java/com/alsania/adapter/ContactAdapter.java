/*
 * Feeds a ListView with contact rows grouped by index letter. It shows a letter header above the
 * first row of each group and hides the row divider under the last row of each group. getView
 * finds group boundaries through the SectionIndexer methods: a row's section is the character code
 * of its index letter, and getPositionForSection scans for the first row with that letter. The
 * list is stored by reference. Grouping only comes out right when the list is already sorted by
 * index letter.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.ContactBean;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	private List<ContactBean> contacts = null;
	private Context context;

	public ContactAdapter(Context context, List<ContactBean> contacts) {
		super();
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// This is a linear scan on every call, and getView calls it up to twice per row. For
		// example, section 66 ('B') returns the index of the first contact whose letter
		// upper-cases to 'B'. It returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getIndexLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the raw character code of the first character, so "C" gives 67. An empty
		// index letter makes charAt throw.
		return contacts.get(position).getIndexLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		// Inflation and the view lookups run only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_home_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
			holder.firstDivider = (TextView) convertView.findViewById(R.id.fg0);
			holder.secondDivider = (TextView) convertView.findViewById(R.id.fg1);
			holder.itemDivider = (TextView) convertView.findViewById(R.id.fg2);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		ContactBean contact = contacts.get(position);
		
		// the first item of each letter group shows the letter header
		int section = getSectionForPosition(position);
		int firstPosition = getPositionForSection(section);

		// For rows A, A, B, row 2 has section 66 and the first position for 66 is 2, so it shows
		// the "B" header; row 1 maps back to row 0 and hides it.
		if (firstPosition == position) {
			holder.alphaText.setVisibility(View.VISIBLE);
			holder.firstDivider.setVisibility(View.VISIBLE);
			holder.secondDivider.setVisibility(View.VISIBLE);
			holder.alphaText.setText(contact.getIndexLetter());
		} else {
			holder.alphaText.setVisibility(View.GONE);
			holder.firstDivider.setVisibility(View.GONE);
			holder.secondDivider.setVisibility(View.GONE);
		}
		// The last row of each letter group hides the row divider.
		if (position == getCount() - 1
				|| getPositionForSection(getSectionForPosition(position + 1)) == position + 1) {
			// The final row takes this branch by the first condition, and the short-circuit keeps
			// position + 1 from being read past the end. With rows A, A, B, row 1 hides its
			// divider because row 2 starts the B group.
			holder.itemDivider.setVisibility(View.GONE);
		} else {
			holder.itemDivider.setVisibility(View.VISIBLE);
		}
		holder.nameText.setText(contacts.get(position).getName());
		return convertView;
	}

	/**
	 * Caches the row's views in the tag so recycled rows skip findViewById.
	 */
	final static class ContactViewHolder {
		TextView alphaText;
		TextView nameText;
		TextView firstDivider;
		TextView secondDivider;
		TextView itemDivider;
	}
}
