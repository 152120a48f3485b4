/*
 * Lists PutINCode entries as numbered rows showing each ProductCode, with a clear icon per row.
 * Tapping the icon hands that row's ProductCode to the removeInterface callback given by the
 * caller; the adapter never changes listProduct itself, so the caller has to drop the entry and
 * refresh the list for the row to go away.
 */
package com.telvolia.myhyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.mcslibrary.utils.UniversalInterface;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.entity.PutINCode;

import java.util.List;

public class PutInCodesViewAdapter extends BaseAdapter {

    private Context context;
    private List<PutINCode> listProduct;
    /**
     * Called with a row's ProductCode when its clear icon is tapped; it has to be non-null by
     * then.
     */
    private UniversalInterface<Void, String> removeInterface;
    public PutInCodesViewAdapter(Context context, List<PutINCode> listProduct,
                                 UniversalInterface<Void, String> removeInterface)
    {
        this.context = context;
        this.removeInterface = removeInterface;
        this.listProduct=listProduct;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_codes_item, null);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.iv_clearitem = (ImageView) convertView.findViewById(R.id.iv_clearitem);
            holder.tv_sortid=(TextView) convertView.findViewById(R.id.tv_sortid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       // Displayed numbers start at 1: position 0 shows 1, position 4 shows 5.
       holder.tv_sortid.setText(String.valueOf(position + 1));
        holder.tv_code.setText(listProduct.get(position).ProductCode);
        // The listener is set again on each bind, so a recycled row's icon acts on its current
        // position, not the one it showed before.
        holder.iv_clearitem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is read when the icon is tapped, not when the row is bound, so it is
                // whatever entry sits at the captured position at that moment.
                removeInterface.todo(listProduct.get(position).ProductCode);
            }
        });
        return convertView;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return listProduct == null ? 0 : listProduct.size();
    }

    @Override
    public Object getItem(int position) {
        return listProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    static class ViewHolder {

        public TextView tv_sortid;
        public TextView tv_code;
        public ImageView iv_clearitem;

    }
}
