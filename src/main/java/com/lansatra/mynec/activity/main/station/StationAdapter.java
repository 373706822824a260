/*
 * Lists station names from a StationInformation list and highlights one chosen row. Rows are
 * recycled through a holder that keeps the name view and the background it had when first
 * inflated; getView applies either the highlight colour or that saved background.
 * setSelectedPosition records the row and asks the list to redraw.
 */
package com.lansatra.mynec.activity.main.station;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.sql.StationInformation;

import java.util.List;

public class StationAdapter extends BaseAdapter {
    private List<StationInformation> stations;
    private Context context;
    /**
     * -1 matches no row, since positions start at 0, so nothing is highlighted until a position is
     * set.
     */
    private int selectedPosition = -1;
    public StationAdapter(Context context, List<StationInformation> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_station_name, null);
            holder.stationName = (TextView) convertView.findViewById(R.id.tv_item_sp_station_name);
            // Captured right after inflation, before any highlight is applied, so it is the
            // layout's own background.
            holder.defaultBackground = holder.stationName.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows that are not selected get their original background back, so a recycled row that
        // was highlighted does not keep the colour when it shows a different position.
        if (selectedPosition == position) {
            holder.stationName.setBackgroundResource(R.color.color_main_radioButton);
        } else {
            holder.stationName.setBackgroundDrawable(holder.defaultBackground);
        }

        holder.stationName.setText(stations.get(position).getStationName());
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // notifyDataSetChanged makes the visible rows redraw, moving the highlight to the new
        // position.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView stationName;
        private Drawable defaultBackground;
    }
}
