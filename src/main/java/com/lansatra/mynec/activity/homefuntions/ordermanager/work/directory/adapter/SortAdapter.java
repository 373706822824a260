/*
 * Feeds a list of contacts to an Android list view, showing a letter header on the first row of
 * each sortLetter group and a check box on every row. A section is the first character of
 * sortLetter taken as an int, and getView asks getPositionForSection whether the current row is
 * the first with that character. Selection is kept as a list of SortModel objects matched by
 * equals, so it survives refreshList only for contacts equal by name, number and tag.
 * toggleSelection lets many rows be checked, while selectSingle keeps at most one.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SortAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Index last chosen through selectSingle, or -1 when there is none; toggleSelection does not
     * update it.
     */
    private int selectedPosition = -1;// 选中的位置
	private List<SortModel> models;
	private Context context;
    private List<SortModel> selectedModels;//选中的列表
    
	public SortAdapter(Context context, List<SortModel> sortModels) {
		this.context = context;
		selectedModels = new ArrayList<SortModel>();
		// A null list is replaced with an empty one, so getCount and getView never see null.
		if (sortModels == null) {
			setModels(new ArrayList<SortModel>());
		} else {
			setModels(sortModels);
		}
	}
	
	public void refreshList(List<SortModel> sortModels) {
		if (sortModels == null) {
			setModels(new ArrayList<SortModel>());
		} else {
			setModels(sortModels);
		}
		// The selection is not cleared here, so a row in the new list shows as checked if it
		// equals a selected model.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getModels().size();
	}

	@Override
	public Object getItem(int position) {
		return getModels().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final SortModel mContent = getModels().get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the item layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.numberView = (TextView) convertView.findViewById(R.id.number);
			viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cbChecked);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int section = getSectionForPosition(position);
		// The header shows only on the first row whose sortLetter starts with this character; with
		// letters A, A, B, row 1 gets no header and row 2 shows B.
		if (position == getPositionForSection(section)) {
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(mContent.sortLetter);
		} else {
			viewHolder.catalogView.setVisibility(View.GONE);
		}
		viewHolder.titleView.setText(this.getModels().get(position).name2);
		viewHolder.numberView.setText(this.getModels().get(position).number2);
        viewHolder.checkBox.setChecked(isSelected(mContent));

		return convertView;
	}
	
	public static class ViewHolder {
		public TextView catalogView;//字母导航
		public TextView titleView;//名称显示
		public TextView numberView;//号码显示
		public CheckBox checkBox;//选择框
	}

	public List<SortModel> getModels() {
		return models;
	}

	public void setModels(List<SortModel> models) {
		this.models = models;
	}

	@Override
	public int getSectionForPosition(int position) {

		// Returns the code of the first character, for example 65 for "A"; a null or empty
		// sortLetter throws here.
		return getModels().get(position).sortLetter.charAt(0);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan, so each getView call may make one pass over the whole list; -1 means no row
		// matched.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = getModels().get(i).sortLetter
					.toUpperCase(Locale.CHINESE).charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

    private boolean isSelected(SortModel item) {
        return selectedModels.contains(item);
    }

    public void toggleSelection(int pos) {
        if (isSelected(models.get(pos))) {
            deselectItem(pos);
        } else {
            selectItem(pos);
        }
    }

    /**
     * Keeps at most one row selected: selecting a new row first clears the previous selection
     * once selectedPosition has been set.
     */
    public void selectSingle(int pos) {
        if (isSelected(models.get(pos))) {
            deselectItem(pos);
            selectedPosition = -1;
        } else {
            // Clearing the whole list also drops rows checked through toggleSelection; while
            // selectedPosition is -1, rows toggled earlier are kept.
            if (selectedPosition > -1) selectedModels.clear();
            selectItem(pos);
            selectedPosition = pos;
        }
    }

    private void selectItem(int pos) {
        // The contains check keeps duplicates out, so the single remove in deselectItem fully
        // unselects the item.
        if (!selectedModels.contains(models.get(pos)))
            selectedModels.add(models.get(pos));
    }

    private void deselectItem(int pos) {
        if (selectedModels.contains(models.get(pos)))
            selectedModels.remove(models.get(pos));
    }

    /**
     * Returns the adapter's own list, so changes made by a caller alter which rows show as
     * checked.
     */
    public List<SortModel> getSelectedModels() {
        return selectedModels;
    }

}
