/*
 * Lets the user pick products from one service category and either add them to the cart or buy
 * them. On start it sends a check request, and only when the server answers with success does it
 * chain a request for the goods list. The add and buy buttons turn the checked products into a
 * JSON array and post it. The command field is shared state: each request sets it first,
 * buildHttpParams reads it to fill mMap, and onSuccessResponse reads it again to choose how to
 * parse the reply. Server errors appear as modal alerts gated by Constant.dialogShow.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerel.finance.adapter.OtherServiceAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Product;
import com.talnerel.finance.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherServiceActivity extends BaseActivity {
    /**
     * Number of successful add-to-cart responses, shown as the badge on countTv. It counts
     * requests, not items: one add of three products raises it by 1.
     */
    private int count = 0;
    /**
     * Products parsed from the goods list, shared with the adapter. The add and buy buttons read
     * each entry's checked flag and number from here.
     */
    private List<Product> productList = new ArrayList<Product>();
    /**
     * Cart rows from the pay response. It is cleared before each refill and then passed whole to
     * the payment screen.
     */
    private List<Product> buyList = new ArrayList<Product>();
    private TextView countTv;
    private ListView listView;
    private OtherServiceAdapter adapter;
    /**
     * JSON array text sent as the "data" parameter for commands 1 and 2. It is rebuilt on every
     * add or buy press.
     */
    private String addData;
    /**
     * Created by showConfirmDialog. The bt_cancel and bt_ok cases in pressEvent dismiss it.
     */
    private Dialog dialog;
    private Button bt_ok;
    private Button bt_cancel;

    /**
     * 0：获取商品列表
     * 1:添加到购物车
     * 2:购买商品
     * 3:检查是否开放
     */
    private int command;

    @Override
    public void initView() {
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.other_service);
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.che)).setOnClickListener(this);
        ((Button) findViewById(R.id.addcar)).setOnClickListener(this);
        ((Button) findViewById(R.id.buy)).setOnClickListener(this);
        countTv = (TextView) findViewById(R.id.count);
        listView = (ListView) findViewById(R.id.list);
        // The request queue and the loading dialog are prepared before the first volleyRequest,
        // which needs both.
        initQueue(this);
        initLoadProgressDialog();
        // command must be set before buildHttpParams, because that method reads it to choose the
        // parameters. The goods list is not requested here; onSuccessResponse requests it only
        // after this check succeeds.
        command = 3;
        buildHttpParams();
        volleyRequest("app/accounting/phase2/check_cropid.php", mMap);
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.che:
                startActivity(new Intent(this, ShoppingTrolleyActivity.class));
                break;
            case R.id.addcar:
                // Reset so that a previous press's selection is never resent.
                addData = "";
                for (int i = 0; i < productList.size(); i++) {
                    Product p = productList.get(i);
                    // Only products that are checked and have a positive quantity are included.
                    if (p.isIschecked() && p.getNumber() > 0) {
                        // For example, checked products with id 5 × 2 and id 7 × 1 give
                        // {"number":2,"product_id":5},{"number":1,"product_id":7}, with a trailing
                        // comma. The id text is inserted without quotes.
                        addData += "{" + "\"number\":" + p.getNumber() + "," + "\"product_id\":" + p.getId() + "}"
                                + ",";
                    }
                }
                // If nothing qualified, addData stays empty and no request is sent.
                if (addData.length() > 0) {
                    // Drops the last comma and wraps the objects in brackets, giving a JSON array.
                    addData = "[" + addData.substring(0, addData.length() - 1) + "]";
                    command = 1;
                    buildHttpParams();
                    volleyRequest("app/accounting/phase2/cart_action.php", mMap);
                }
                break;
            case R.id.buy:
                // Same selection rule as add-to-cart, but the array is posted to the pay endpoint
                // with command 2.
                addData = "";
                for (int i = 0; i < productList.size(); i++) {
                    Product p = productList.get(i);
                    if (p.isIschecked() && p.getNumber() > 0) {
                        addData += "{" + "\"number\":" + p.getNumber() + "," + "\"product_id\":" + p.getId() + "}"
                                + ",";
                    }
                }
                if (addData.length() > 0) {
                    addData = "[" + addData.substring(0, addData.length() - 1) + "]";
                    command = 2;
                    buildHttpParams();
                    volleyRequest("app/accounting/phase2/cart_pay.php", mMap);
                }
                break;
            case R.id.bt_cancel:
                dialog.dismiss();
                break;
            case R.id.bt_ok:
                dialog.dismiss();
                startActivity(new Intent(this, ApplyJiZhangActivity.class));
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        // Base parameters are built first, and the command-specific entries below are put into the
        // same mMap.
        super.buildHttpParams();
        if (command == 0) {
            mMap.put("username", Constant.userName);
            mMap.put("cityId", Constant.currentCityId);
            // The goods list is filtered by the user's current city and a fixed class id.
            mMap.put("classId", "qt001");
        } else if (command == 1) {
            mMap.put("username", Constant.userName);
            mMap.put("action", "add");
            mMap.put("data", addData);
        } else if (command == 2) {
            mMap.put("username", Constant.userName);
            mMap.put("data", addData);
        } else if (command == 3) {
            mMap.put("username", Constant.userName);
        }

    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        try {
            JSONObject jobj = new JSONObject(jsonString);
            String no = jobj.getString("no");
            // A "no" value of "1" means success. Every other value is handled here and returns
            // false.
            if (!no.equals("1")) {
                // "-4" means the user is not logged in. Constant.dialogShow is a global guard: it
                // is set false while an alert is up, so overlapping responses don't stack alerts,
                // and it is set true again when the button is pressed.
                if (no.equals("-4") && Constant.dialogShow) {
                    Constant.isLogin = false;
                    Constant.dialogShow = false;
                    Utils.URLDecoder(jobj.getString("msg"));
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.alert_title)
                            .setMessage("老板，请登录")
                            .setCancelable(false)
                            .setPositiveButton(R.string.alert_positive,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(OtherServiceActivity.this, LoginActivity.class));
                                            Constant.dialogShow = true;
                                            finish();
                                        }
                                    }).create().show();
                } else if (!no.equals("-4") && Constant.dialogShow) {
                    Constant.dialogShow = false;
                    // A failed check (command 3) means the service is not open. Pressing OK calls
                    // Utils.exit and then opens TabActivity.
                    if (command == 3) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.alert_title)
                                .setMessage("您好，其他服务暂未开放")
                                .setCancelable(false)
                                .setPositiveButton(R.string.alert_positive,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Utils.exit();

                                                startActivity(new Intent(OtherServiceActivity.this, TabActivity.class));
                                                Constant.dialogShow = true;
                                            }
                                        }).create().show();
                    } else {
                        // For other failures the server's msg is URL-decoded and shown as is.
                        String msg = Utils.URLDecoder(jobj.getString("msg"));
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.alert_title)
                                .setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.alert_positive,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Constant.dialogShow = true;
                                            }
                                        }).create().show();
                    }
                }
                hideLoading();
                return false;
            }
            if (command == 0) {
                JSONArray data = jobj.getJSONArray("data");
                // An empty list shows a notice and returns before the adapter is set up.
                if (data.length() == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.alert_title)
                            .setMessage("暂无产品")
                            .setCancelable(false)
                            .setPositiveButton(R.string.alert_positive,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Constant.dialogShow = true;
                                        }
                                    }).create().show();
                    return false;
                }

                for (int i = 0; i < data.length(); i++) {
                    Product p = new Product();
                    JSONObject obj = data.getJSONObject(i);
                    p.setId(obj.getString("id"));
                    p.setGoodsNo(obj.getString("goodsNo"));
                    p.setClassId(obj.getString("classId"));
                    p.setName(obj.getString("productName"));
                    p.setPrice(obj.getString("price"));
                    p.setPriceFace(obj.getString("price_face"));
                    // A price of "0" falls back to the face price. For example, price "0" with
                    // price_face "30" gives a current price of "30", while price "25" gives "25".
                    if (p.getPrice().equals("0")) {
                        p.setCurrentPrice(p.getPriceFace());
                    } else {
                        p.setCurrentPrice(p.getPrice());
                    }
                    p.setSupplierId(obj.getString("supplierId"));
                    p.setCityId(obj.getString("cityId"));
                    p.setStock(obj.getString("stock"));
                    p.setValidMax(obj.getString("valid_max"));
                    p.setValidMin(obj.getString("valid_min"));
                    p.setDetailC(obj.getString("detail_c"));
                    p.setDetailV(obj.getString("detail_v"));
                    p.setDetailN(obj.getString("detail_n"));
                    p.setState(obj.getString("state"));
                    p.setImgUrl(obj.getString("productImg"));
                    p.setUnit(obj.getString("unit"));
                    // Each product starts with a quantity of 1, so a product that is only checked
                    // already qualifies for add or buy.
                    p.setNumber(1);
                    productList.add(p);
                }
                // The adapter is created once and wraps productList itself.
                if (adapter == null) {
                    adapter = new OtherServiceAdapter(getLayoutInflater(), productList);
                    listView.setAdapter(adapter);
                }
            } else if (command == 1) {
                count += 1;
                countTv.setText(Integer.toString(count));
                countTv.setVisibility(View.VISIBLE);
            } else if (command == 2) {
                // Cleared first so that repeated buys don't append to an earlier cart.
                buyList.clear();
                // The pay response nests the cart rows under data.msg. Each row is marked checked
                // and keeps its cart id in carId.
                JSONArray ps = jobj.getJSONObject("data").getJSONArray("msg");
                for (int i = 0; i < ps.length(); i++) {
                    JSONObject obj = ps.getJSONObject(i);
                    Product c = new Product();
                    c.setCarId(obj.getString("id"));
                    c.setId(obj.getString("product_id"));
                    c.setName(obj.getString("productName"));
                    c.setPrice(obj.getString("price"));
                    c.setPriceFace(obj.getString("price_face"));
                    if (c.getPrice().equals("0")) {
                        c.setCurrentPrice(c.getPriceFace());
                    } else {
                        c.setCurrentPrice(c.getPrice());
                    }
                    c.setNumber(Integer.parseInt(obj.getString("number")));
                    c.setIschecked(true);
                    buyList.add(c);
                }
                Intent intent = new Intent(this, ConfirmPaymentActivity.class);
                // The cast compiles because buyList is an ArrayList.
                intent.putExtra("datas", (Serializable) buyList);
                startActivity(intent);
            } else if (command == 3) {
                // A successful check switches to command 0 and requests the goods list, so the
                // next reply is parsed as products.
                command = 0;
                buildHttpParams();
                volleyRequest("app/accounting/phase2/goodlist.php", mMap);
            }
        } catch (JSONException e) {
            // A parse error is only logged. The code still hides the loading dialog and returns
            // true.
            e.printStackTrace();
        }
        hideLoading();
        return true;
    }

    /**
     * Builds a custom-styled dialog from transfer_dialog. Its two buttons use this activity as
     * their click listener and are handled by id in pressEvent.
     */
    private void showConfirmDialog() {
        dialog = new Dialog(this, R.style.confirm_dialog);
        View view = getLayoutInflater().inflate(R.layout.transfer_dialog, null);
        bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        bt_ok = (Button) view.findViewById(R.id.bt_ok);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.show();
    }
}
