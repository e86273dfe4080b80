/*
 * Shows a list of extra products that the user can tick and set a quantity for. Clicks on the
 * check area and on the minus and plus buttons change the Product objects in the list directly and
 * then call notifyDataSetChanged. The rows are then redrawn from the updated objects, and whoever
 * holds the same list sees the new checked state and quantities.
 */
package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.entity.Product;

import java.util.List;

public class OtherServiceAdapter extends BaseAdapter {
    private LayoutInflater minflater;

    /**
     * Held by reference; the click handlers write into these items.
     */
    private List<Product> datas;

    public OtherServiceAdapter(LayoutInflater minflater, List<Product> datas) {
        this.minflater = minflater;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product's hashCode.
        return datas.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.other_service_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.reduction = (ImageButton) convertView
                    .findViewById(R.id.reduction);
            holder.add = (ImageButton) convertView
                    .findViewById(R.id.add);
            holder.checked = (ImageButton) convertView
                    .findViewById(R.id.checked);
            holder.ll_checked = (LinearLayout) convertView
                    .findViewById(R.id.ll_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listeners can capture it; the listeners are replaced on every bind, so a
        // recycled row's buttons act on the product now shown.
        final Product c = datas.get(position);
        holder.name.setText(c.getName());
        // Price and unit are joined with no separator, so current price 30 with unit "/月" shows
        // "￥30/月".
        holder.price.setText("￥" + c.getCurrentPrice() + c.getUnit());
        holder.number.setText(Integer.toString(c.getNumber()));
        // The checked state is shown only by this drawable, so both branches set it, because a
        // recycled row keeps the previous background.
        if (c.isIschecked()) {
            holder.checked
                    .setBackgroundResource(R.drawable.btn_shoppingcar_smallchoice_pre);
        } else {
            holder.checked
                    .setBackgroundResource(R.drawable.btn_shoppingcar_smallchoice_nor);
        }

        holder.ll_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag on the item itself, then redraws so getView picks the matching
                // drawable.
                c.setIschecked(!c.isIschecked());
                notifyDataSetChanged();
            }
        });

        holder.reduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at zero: from 0 a tap computes -1 and stores 0 again, and from 3 it
                // stores 2.
                int n = c.getNumber() - 1;
                if (n < 0) {
                    n = 0;
                }
                c.setNumber(n);
                notifyDataSetChanged();
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one per tap, so 2 becomes 3, then redraws the number.
                int n = c.getNumber() + 1;
                c.setNumber(n);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views and is stored as the row's tag for reuse.
     */
    public final class ViewHolder {
        TextView name;
        TextView price;
        TextView number;
        ImageButton reduction;
        ImageButton add;
        ImageButton checked;
        LinearLayout ll_checked;
    }
}
