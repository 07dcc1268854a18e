/*
 * A list adapter that shows one string per row, such as a serial number, with a remove icon, and
 * records removals in a shared action map. The first target id in `to` must be a TextView for the
 * value and the second an ImageView for removal. Tapping the icon opens a confirmation dialog. On
 * OK, the value is marked "remove" in srlActionList in upper case, dropped from the backing list,
 * and the rows are redrawn. setSrlAddAction marks serials "add" in the same map, so each key holds
 * the last action recorded for it.
 */
package com.obdenix.wms_hht.adc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class InputListAdapter extends BaseAdapter {
    private static String FRAG = InputListAdapter.class.getSimpleName();
    private Context mContext;
    private int listrowLayout;
    private LayoutInflater mInflater;
    private List<String> mList;
    /**
     * Keys are serial values and values are "add" or "remove". Removal stores the upper-cased
     * value, while setSrlAddAction stores the string exactly as passed.
     */
    public Map<String, String> srlActionList;
    private String[] keyString;
    private int[] valueViewID;


    /**
     * Holds the holder of the row bound most recently, not one per row. onClick only compares ids
     * against it, which works because every row comes from the same layout and shares the same
     * remove-icon id.
     */
    private buttonViewHolder holder;

    public InputListAdapter(Context context, List<String> list, Map<String, String> srlActionList, int rowResource,
                       String[] from, int[] to) {
        mList = list;
        this.srlActionList = srlActionList;
        // getCount() reads mList, so the list must be non-null before this log line runs.
        Logger.i(FRAG, "list size: " + getCount());
        mContext = context;
        listrowLayout = rowResource;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];
        valueViewID = new int[to.length];
        System.arraycopy(from, 0, keyString, 0, from.length);
        System.arraycopy(to, 0, valueViewID, 0, to.length);
        // This reads from[0], so `from` needs at least one entry; getView reads to[0] and to[1],
        // so `to` needs at least two.
        Logger.i(FRAG, "keyString: " + keyString[0]);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int pos) {
        return mList.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public List<String> getmList() {
        return mList;
    }
    public Map<String, String> getSrlActionList(){
        return srlActionList;
    }


    public void setSrlAddAction(String srl){
        srlActionList.put(srl, "add");
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as a tag, set when it was first inflated
        // below.
        if (convertView != null) {
            holder = (buttonViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(listrowLayout, null);
            holder = new buttonViewHolder();
            holder.inputValue = (TextView) convertView.findViewById(valueViewID[0]);
            holder.tv_btn_remove = (ImageView)convertView.findViewById(valueViewID[1]);
            convertView.setTag(holder);
        }
            String value = Func.parseNull(mList.get(position));

            // Rows whose value is empty are shown blank, and their remove icon gets no listener,
            // so they cannot be removed.
            if (!value.isEmpty()) {
                holder.inputValue.setText(value);
                // A new listener on each bind captures this row's current position. Rebinding
                // after a removal gives the shifted rows their new indexes.
                holder.tv_btn_remove.setOnClickListener(new lvButtonListener(position));
            } else {
                holder.inputValue.setText("");
                holder.tv_btn_remove.setOnClickListener(null);
            }
        return convertView;
    }

    class lvButtonListener implements View.OnClickListener {
        private int position;

        lvButtonListener(int pos) {
            position = pos;
        }
        @Override
        public void onClick(View v) {
            if (v.getId() == holder.tv_btn_remove.getId()) {
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(mContext);
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.inbound.removeserialfromlist","remove serial# from list,confirm?") );

                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (srlActionList != null){
                            // The key is upper-cased, so "ab12" is stored as "AB12" -> "remove".
                            // When the map is null, the item is still removed from the list.
                            srlActionList.put(mList.get(position).toUpperCase(), "remove");
                        }
                        // Removing shifts later items down by one. notifyDataSetChanged rebinds
                        // the rows so their listeners pick up the new positions.
                        mList.remove(position);
                        notifyDataSetChanged();
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                    }
                });
                // Not cancelable, so only the OK or NO button can close the dialog.
                dialog_box_selection.setCancelable(false);
                dialog_box_selection.show();
            }
        }
    }


    private class buttonViewHolder {
        TextView inputValue;
        ImageView tv_btn_remove;
    }
}
