/*
 * Lists paid orders. Each row shows the order number, a "共N件商品" count taken from the size of the
 * order's detail list, the creation and payment times, and the total with a "￥" prefix. One
 * sub-view per product is then rebuilt below them. Rows are recycled through a ViewHolder stored
 * as the view tag.
 */
package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.OrderPayOverFragment;
import com.talnerel.finance.R;
import com.talnerel.finance.entity.Order;

import java.util.List;

public class OrderPayOverAdapter extends BaseAdapter {
    private LayoutInflater minflater;
    private List<Order> mOrderListsPayed;
    private OrderPayOverFragment mOrderPayOverFragment;

    public OrderPayOverAdapter(OrderPayOverFragment orderPayOverFragment, LayoutInflater inflater,
            List<Order> OrderListsPayed) {
        this.minflater = inflater;
        this.mOrderListsPayed = OrderListsPayed;
        this.mOrderPayOverFragment = orderPayOverFragment;
    }

    @Override
    public int getCount() {
        return mOrderListsPayed.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderListsPayed.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the order's hashCode.
        return mOrderListsPayed.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.order_over_item, null);
            holder.tv_orderNum2 = (TextView) convertView.findViewById(R.id.tv_orderNum2);
            holder.tv_orderNum3 = (TextView) convertView.findViewById(R.id.tv_orderNum3);
            holder.tv_orderCreateTime = (TextView) convertView.findViewById(R.id.tv_orderCreateTime);
            holder.tv_orderPayTime = (TextView) convertView.findViewById(R.id.tv_orderPayTime);
            holder.tv_all_price1 = (TextView) convertView.findViewById(R.id.tv_all_price1);
            holder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Order order = mOrderListsPayed.get(position);
        // The order's detail list must be non-null; an empty list gives "共0件商品" and no product
        // sub-views.
        int productNum = order.getDetail().size();

        holder.tv_orderNum2.setText(order.getOrder_number());
        holder.tv_orderNum3.setText("共" + productNum + "件商品");
        holder.tv_orderCreateTime.setText(order.getCreate_time());
        holder.tv_orderPayTime.setText(order.getPay_time());
        holder.tv_all_price1.setText("￥" + order.getTotal_money());

        // Clearing first is required because a recycled row still holds the product views of the
        // order it showed before; without it, products would pile up across orders.
        holder.ll_product.removeAllViews();
        if (productNum > 0) {
            for (int i = 0; i < order.getDetail().size(); i++) {
                // Each product gets its own inflated view, added to the container in list order;
                // tv_product and tv_price in the holder are overwritten on each pass and end up
                // pointing at the last product's views.
                View view = minflater.inflate(R.layout.order_product_view, null);
                holder.tv_product = (TextView) view.findViewById(R.id.tv_product);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                // Price and unit are joined with no separator, so price 120 and unit "/年" show
                // "￥120/年".
                holder.tv_product.setText(order.getDetail().get(i)
                        .getProductName());
                holder.tv_price.setText("￥"
                        + order.getDetail().get(i).getPrice()
                        + order.getDetail().get(i).getUnit());
                holder.ll_product.addView(view);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's fixed views; tv_product and tv_price serve only as scratch slots for the
     * product loop.
     */
    public final class ViewHolder {
        TextView tv_orderNum2;
        TextView tv_orderNum3;
        TextView tv_orderCreateTime;
        TextView tv_orderPayTime;
        TextView tv_all_price1;
        LinearLayout ll_product;
        TextView tv_product;
        TextView tv_price;
    }
}
