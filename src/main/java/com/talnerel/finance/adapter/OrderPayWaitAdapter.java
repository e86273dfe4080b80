/*
 * Lists unpaid orders with the same layout as the paid list, minus the payment time. Each row also
 * has two buttons that hand the row's order to the owning fragment: cancel passes the order id to
 * doCancelOrder, and pay passes the whole order to doPay. The fragment does that work; the adapter
 * only binds data and forwards clicks. Product sub-views are rebuilt on every bind, as in the paid
 * list.
 */
package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.OrderPayWaitFragment;
import com.talnerel.finance.R;
import com.talnerel.finance.entity.Order;

import java.util.List;

public class OrderPayWaitAdapter extends BaseAdapter {
    private LayoutInflater minflater;
    private List<Order> mOrderListsUnPayed;
    /**
     * Receives the cancel and pay callbacks from every row.
     */
    private OrderPayWaitFragment morderPayWaitFragment;

    public OrderPayWaitAdapter(OrderPayWaitFragment orderPayWaitFragment, LayoutInflater inflater,
            List<Order> OrderListsUnPayed) {
        this.minflater = inflater;
        this.mOrderListsUnPayed = OrderListsUnPayed;
        this.morderPayWaitFragment = orderPayWaitFragment;
    }

    @Override
    public int getCount() {
        return mOrderListsUnPayed.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderListsUnPayed.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the order's hashCode.
        return mOrderListsUnPayed.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.order_wait_item, null);
            holder.tv_orderNum2 = (TextView) convertView.findViewById(R.id.tv_orderNum2);
            holder.tv_orderNum3 = (TextView) convertView.findViewById(R.id.tv_orderNum3);
            holder.tv_orderCreateTime = (TextView) convertView.findViewById(R.id.tv_orderCreateTime);
            holder.tv_all_price1 = (TextView) convertView.findViewById(R.id.tv_all_price1);
            holder.btn_pay = (ImageButton) convertView.findViewById(R.id.btn_pay);
            holder.btn_quxiao = (ImageButton) convertView.findViewById(R.id.btn_quxiao);
            holder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below can capture it; both listeners are set again
        // on every bind, replacing those from the row's earlier use, so a recycled button acts on
        // the order now shown.
        final Order order = mOrderListsUnPayed.get(position);
        // The detail list must be non-null; an empty list shows "共0件商品" and no products.
        int productNum = order.getDetail().size();

        holder.tv_orderNum2.setText(order.getOrder_number());
        holder.tv_orderNum3.setText("共" + productNum + "件商品");
        holder.tv_orderCreateTime.setText(order.getCreate_time());
        holder.tv_all_price1.setText("￥" + order.getTotal_money());

        // Cleared first because a recycled row still holds the previous order's product views,
        // which would otherwise pile up.
        holder.ll_product.removeAllViews();
        if (productNum > 0) {
            for (int i = 0; i < order.getDetail().size(); i++) {
                // One inflated view per product; the holder's tv_product and tv_price end up
                // pointing at the last product's views.
                View view = minflater.inflate(R.layout.order_product_view, null);
                holder.tv_product = (TextView) view.findViewById(R.id.tv_product);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.tv_product.setText(order.getDetail().get(i)
                        .getProductName());
                // Price and unit are joined with no separator, so price 120 with unit "/年" shows
                // "￥120/年".
                holder.tv_price.setText("￥" + order.getDetail().get(i).getPrice()
                        + order.getDetail().get(i).getUnit());
                holder.ll_product.addView(view);
            }
        }

        // 取消订单
        holder.btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the id; what cancelling does, and any list refresh afterwards, is up
                // to the fragment.
                morderPayWaitFragment.doCancelOrder(order.getId());
            }
        });

        // 付款
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the whole order object, not just its id.
                morderPayWaitFragment.doPay(order);
            }
        });

        return convertView;
    }

    /**
     * Cached row views stored as the tag; tv_product and tv_price are scratch slots for the
     * product loop.
     */
    public final class ViewHolder {
        TextView tv_orderNum2;
        TextView tv_orderNum3;
        TextView tv_orderCreateTime;
        TextView tv_all_price1;
        ImageButton btn_pay;
        ImageButton btn_quxiao;
        LinearLayout ll_product;
        TextView tv_product;
        TextView tv_price;
    }
}
